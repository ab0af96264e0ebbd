package com.pelvirix.cdkj.advert.tobid

/**
 * <pre>
 *     desc   :   ToBid 广告代码位id
 * </pre>
 */
object SigMobAdConstants {

    /**
     * 聚合SDK App ID
     */
    const val  SIGMOB_APPID = "YOUR_SIGMOB_APP_ID"

    /** 激励视频
     */
    const val SM_Reward_Code = "YOUR_SIGMOB_REWARD_PLACEMENT_ID"

    /** 信息流
     */
    const val SM_Native_Code = "YOUR_SIGMOB_NATIVE_PLACEMENT_ID"

    /** 插屏
     */
    const val SM_NewInter_Code = "YOUR_SIGMOB_INTERSTITIAL_PLACEMENT_ID"

    /** 开屏
     */
    const val SM_Splash_Code = "YOUR_SIGMOB_SPLASH_PLACEMENT_ID"

    /**
     * banner
     */
    const val SM_Banner_Code = ""

    /**
     * draw
     */
    const val SM_Draw_Code = ""


}
