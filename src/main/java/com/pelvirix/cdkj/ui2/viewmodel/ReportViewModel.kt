/*
 * Sends ad-event reports to the server as JSON bodies through
 * RetrofitHelper.apiService.reportAdInfo. Each call is wrapped in a CallbackListener that is
 * handed to baseHttp. reportAdInfo posts the basic load, reward, source, ecpm and click fields.
 * When reportId is 1, it also copies two limit flags from the reply into MyApp. reportRewardOther
 * posts the same base fields plus scene, playback, device and battery data, and ignores the reply.
 * Both leave onFail empty, so a failed report is dropped without a retry.
 */
package com.pelvirix.cdkj.ui2.viewmodel

import android.app.Activity
import android.os.Build
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.base.BaseViewModel
import com.pelvirix.cdkj.http.CallbackListener
import com.pelvirix.cdkj.http.RetrofitHelper
import com.pelvirix.cdkj.utils.Utils
import org.json.JSONObject

class ReportViewModel : BaseViewModel(){



    //上报广告加载时间
    fun reportAdInfo(reportId:Int,loadSucTime:Long,rewardTime:Long,adType:Int,adSource:String,ecpm:String,codeId:String,isClick:Int=0) {
        // The JSON keys are the server's field names; "code" carries reportId, which decides below
        // whether the reply is used.
        baseHttp(object : CallbackListener {
            override suspend fun todo() {
                val jsonObject = JSONObject()
                jsonObject.put("req_success_time", loadSucTime)
                jsonObject.put("callback_success_time", rewardTime)
                jsonObject.put("ad_type", adType)
                jsonObject.put("ad_source", adSource)
                jsonObject.put("ecpm", ecpm)
                jsonObject.put("code_id",codeId)
                jsonObject.put("is_click",isClick)
                jsonObject.put("code", reportId)
                val baseResultEntity = RetrofitHelper.apiService.reportAdInfo(getRequestBody(jsonObject.toString()))
                try {
                    // Only a reportId of 1 updates the flags. Each flag is true only when its
                    // field equals 1, so an is_ylh_inspire_limit of 0 or 2 sets it false. An
                    // exception while reading data is swallowed and stops the rest of the update.
                    if (reportId==1&&baseResultEntity!=null){
                        MyApp.setYlhIntersRequest(baseResultEntity.data.is_ylh_table_screen_limit==1)
                        MyApp.setYlhRewardRequest(baseResultEntity.data.is_ylh_inspire_limit==1)
                    }
                } catch (e: Exception) {
                }
            }

            override suspend fun onFail() {

            }

        })
    }

    //上报广告加载时间
    fun reportRewardOther(activity:Activity,reportId:Int, sceneId:Int, loadSucTime:Long, rewardTime:Long, adType:Int, adSource:String, ecpm:String, codeId:String, isClick:Int=0, groupId:String, loadId:String,
                          playStartTime:Int,playEndTime:Int,isReward:Boolean,isCompleted:Boolean,adIntervalTime:Int) {
        baseHttp(object : CallbackListener {
            override suspend fun todo() {
                val jsonObject = JSONObject()
                jsonObject.put("req_success_time", loadSucTime)
                jsonObject.put("callback_success_time", rewardTime)
                jsonObject.put("ad_type", adType)
                jsonObject.put("ad_source", adSource)
                jsonObject.put("ecpm", ecpm)
                jsonObject.put("code_id",codeId)
                jsonObject.put("is_click",isClick)
                jsonObject.put("code", reportId)
                jsonObject.put("scene", sceneId)
                jsonObject.put("ad_group_id", groupId)
                jsonObject.put("load_id", loadId)
                jsonObject.put("playback_start_time", playStartTime)
                jsonObject.put("playback_end_time", playEndTime)
                jsonObject.put("brand", Build.BRAND)
                jsonObject.put("device", Build.DEVICE)
                jsonObject.put("battery", Utils.getBatteryPercentage(activity))
                // Booleans are sent as 1 or 0, so isReward true gives "is_reward": 1. Battery is
                // read from the passed activity at send time.
                jsonObject.put("is_reward", if (isReward) 1 else 0)
                jsonObject.put("is_completed_playback", if (isCompleted) 1 else 0)
                jsonObject.put("ad_time_interval", adIntervalTime)
                // The reply is not inspected, so this report never changes the MyApp flags.
                RetrofitHelper.apiService.reportAdInfo(getRequestBody(jsonObject.toString()))
            }
            override suspend fun onFail() {
            }
        })
    }

}
