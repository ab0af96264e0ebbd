/*
 * Keeps an "ad_type" custom parameter in the WindMill SDK in step with the value saved in SpUtil
 * under "sp.csj_ad_type". initCustomMap sends the saved type once for the whole SDK.
 * updateCustomMap saves a new type and sends it to each placement. setSuperRewardCustomMap forces
 * the reward placement to type "2" and clears the reward helper's cache. It stays in force until
 * resetRewardCustomMap puts the saved type back.
 */
package com.pelvirix.cdkj.advert.tobid

import com.windmill.sdk.WindMillAd
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.utils.SpUtil

/**
 * <pre>
 *     desc   :  ToBid 广告自定义参数
 * </pre>
 */
object ToBidUtils {

    /**
     * True while the reward placement is forced to "2". setSuperRewardCustomMap returns early
     * while it is set, and resetRewardCustomMap clears it.
     */
    var isResetRewardType: Boolean = false

    //设置ad数据
    fun initCustomMap() {
        try {
            // A saved type of 0 is not sent, so the SDK-wide map is left untouched.
            if(SpUtil.getInt("sp.csj_ad_type")!=0){
                val map = java.util.HashMap<String, String>()
                map["ad_type"] = SpUtil.getInt("sp.csj_ad_type").toString()
                WindMillAd.sharedAds().initCustomMap(map)
            }

        } catch (e: Exception) {

        }

    }

    //设置ad数据
    fun updateCustomMap(adType: Int) {
        try {
            // Only a changed type is pushed. It is saved first so initCustomMap sends the same
            // value on the next start. It is applied to all six placements.
            if(SpUtil.getInt("sp.csj_ad_type")!=adType){
                SpUtil.put("sp.csj_ad_type",adType)

                val map = java.util.HashMap<String, String>()
                map["ad_type"] = adType.toString()
                WindMillAd.sharedAds().initPlacementCustomMap(SigMobAdConstants.SM_Splash_Code, map);
                WindMillAd.sharedAds().initPlacementCustomMap(SigMobAdConstants.SM_Native_Code, map);
                WindMillAd.sharedAds().initPlacementCustomMap(SigMobAdConstants.SM_Banner_Code, map);
                WindMillAd.sharedAds().initPlacementCustomMap(SigMobAdConstants.SM_NewInter_Code, map);
                WindMillAd.sharedAds().initPlacementCustomMap(SigMobAdConstants.SM_Reward_Code, map);
                WindMillAd.sharedAds().initPlacementCustomMap(SigMobAdConstants.SM_Draw_Code, map);
            }
        } catch (e: Exception) {

        }
    }
    //设置ad数据
    fun setSuperRewardCustomMap() {

        try {
            if(isResetRewardType){
                return
            }
            // Applies only when MyApp.isCsjDownloadOpen() is false and the saved type is not
            // already 2. For example, saved 1 forces the reward placement to "2", while saved 2
            // changes nothing and leaves the flag false.
            if(!MyApp.isCsjDownloadOpen() && SpUtil.getInt("sp.csj_ad_type")!=2){
                val map = java.util.HashMap<String, String>()
                map["ad_type"] = "2"
                WindMillAd.sharedAds().initPlacementCustomMap(SigMobAdConstants.SM_Reward_Code, map);
                // After the reward placement's map changes, clearCache is called on the reward
                // helper singleton.
                RewardSigMobUtils.getInstance()!!.clearCache()
                isResetRewardType=true
            }
        } catch (e: Exception) {

        }
    }
    //设置ad数据
    fun  resetRewardCustomMap() {
        // The flag is always cleared. The saved type is sent again only when it is not 2, because
        // setSuperRewardCustomMap never overrides a saved type of 2.
        isResetRewardType=false
        if(SpUtil.getInt("sp.csj_ad_type")!=2){
            val map = java.util.HashMap<String, String>()
            map["ad_type"] = SpUtil.getInt("sp.csj_ad_type").toString()
            WindMillAd.sharedAds().initPlacementCustomMap(SigMobAdConstants.SM_Reward_Code, map);
        }
    }


}
