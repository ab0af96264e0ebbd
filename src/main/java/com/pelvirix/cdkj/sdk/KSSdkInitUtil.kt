package com.pelvirix.cdkj.sdk

import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene

/**
 * Kuaishou content SDK access: the scene builder for a position id and the load manager that
 * turns a scene into a content page.
 */
object KSSdkInitUtil {

    private val loadManager = KsLoadManager()

    fun createKSSceneBuilder(posId: Long): KsScene.Builder {
        return KsScene.Builder(posId)
    }

    fun getLoadManager(): KsLoadManager {
        return loadManager
    }
}
