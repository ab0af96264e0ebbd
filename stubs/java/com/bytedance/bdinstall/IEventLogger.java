// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// the type of the event logger that j.a(...) takes (name made for the stand-in).
package com.bytedance.bdinstall;

public interface IEventLogger {

    void onEvent(String name, String params);
}
