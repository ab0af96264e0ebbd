// Stand-in for the Volcengine MetaSec SDK (com.volcengine.mobsecBiz.metasec): not the real SDK;
// the observer that is told when a security token has been loaded.
package com.volcengine.mobsecBiz.metasec.listener;

public interface ITokenObserver {

    void onTokenLoaded(String token);
}
