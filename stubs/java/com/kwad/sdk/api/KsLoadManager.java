// Stand-in for the Kuaishou content SDK (com.kwad.sdk.api): not the real SDK; loads the stand-in
// content page for a scene.
package com.kwad.sdk.api;

public class KsLoadManager {

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(scene.getPosId());
    }
}
