// Stand-in for the Volcengine MetaSec SDK (com.volcengine.mobsecBiz.metasec): not the real SDK;
// the SDK's own start step after its native layer is set up (obfuscated name kept). The stand-in
// has nothing to start.
package com.volcengine.mobsecBiz.metasec.ml;

public class a {

    public static void a() {
    }
}
