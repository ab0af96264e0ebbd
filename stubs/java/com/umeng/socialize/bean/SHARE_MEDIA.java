// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize): not the real SDK; the platforms
// the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
