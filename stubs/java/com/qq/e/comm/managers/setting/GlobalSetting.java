// Stand-in for the GDT (优量汇) ad SDK (com.qq.e): not the real SDK; its global settings.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    private static volatile int personalizedState;

    /** 0: personalized ads allowed, 1: not. */
    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }
}
