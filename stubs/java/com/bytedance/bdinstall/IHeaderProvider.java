// Stand-in for the ByteDance install SDK (com.bytedance.bdinstall): not the real SDK;
// the type of the header provider the builder takes (name made for the stand-in): extra headers
// that go with a registration.
package com.bytedance.bdinstall;

import java.util.Map;

public interface IHeaderProvider {

    Map<String, String> getHeaders();
}
