/*
 * Signs the user in through Umeng's WEIXIN platform authorization and sends the returned profile
 * to UserViewModel.wechatLogin. A tap on tv_login must pass a fast-click guard, the agreement
 * checkbox and an installed-app check before it requests platform info. onComplete builds a JSON
 * body from the profile, a MsSafeUtils token and, when present, an inviter code, then waits for an
 * HTProtect token before calling the view model. The inviter code is read from the clipboard 500
 * ms after initView and after each onResume. The view model's LiveData drive the screen: toastLD
 * shows messages, and a non-null loginUserInfoLD closes the activity.
 */
package com.pelvirix.cdkj.ui2

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Observer
import com.netease.htprotect.HTProtect
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.base.BaseViewModelActivity
import com.pelvirix.cdkj.ui.MyX5WebViewAct
import com.pelvirix.cdkj.ui2.viewmodel.UserViewModel
import com.pelvirix.cdkj.utils.FastClickUtil
import com.pelvirix.cdkj.utils.MsSafeUtils
import com.pelvirix.cdkj.utils.Utils
import com.pelvirix.cdkj.utils.longToast
import com.pelvirix.cdkj.utils.toast
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject

class LoginActivity : BaseViewModelActivity<UserViewModel>() {
    /**
     * Empty means no inviter; it is filled from clipboard text and sent as share_uid only when
     * non-empty.
     */
    private var inviterCode = ""
    override fun initView() {
        viewModel.apply {
            toastLD.observe(this@LoginActivity, Observer { message ->
                if (message.isNotEmpty()) {
                    this@LoginActivity.toast(message)
                }
            })

            loginUserInfoLD.observe(this@LoginActivity, Observer { loginInfo ->
                dismissProgressDialog()
                if (loginInfo != null) {
                    this@LoginActivity.longToast("登录成功")
                    finish()
                }

            })


        }
        img_back.setOnClickListener { finish() }
        tv_agreement.setOnClickListener {
            // Both links open the same web view activity and pass the page address under "wb_url"
            // and the title under "wb_title".
            val intent = Intent(mContext, MyX5WebViewAct::class.java)
            intent.putExtra("wb_url", "https://static.example/common/user.html?appName=彩豆空间&gs=示例企业")
            intent.putExtra("wb_title", "用户服务协议")
            startActivity(intent)

        }
        tv_privacy.setOnClickListener {
            val intent = Intent(mContext, MyX5WebViewAct::class.java)
            intent.putExtra("wb_url", "https://static.example/common/userys.html?appName=彩豆空间&gs=示例企业")
            intent.putExtra("wb_title", "隐私政策")
            startActivity(intent)
        }

        val handler = Handler(Looper.getMainLooper())
        // Runs 500 ms later on the main thread; if reading the clipboard throws, inviterCode keeps
        // its previous value.
        handler.postDelayed({
            // Read the inviter code from the clipboard
            try {
                this@LoginActivity.apply {
                    inviterCode = Utils.getCopyText(this)
                    Log.e("*****获取到邀请码1", inviterCode)
                }

            } catch (_: Exception) {

            }

        }, 500)

    }

    override fun initData() {
        tv_login.setOnClickListener {
            // The checks run in this order: rapid repeat taps are dropped first, then the
            // checkbox, then the installed-app check, and any failure returns before authorization
            // starts.
            if (FastClickUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (!cb_check.isChecked) {
                this@LoginActivity.longToast("请先阅读《用户协议》和《隐私协议》")
                return@setOnClickListener
            }
            if (!Utils.checkAppInstalled(mContext, "com.tencent.mm")) {
                this@LoginActivity.longToast("确认微信是否安装!")
                return@setOnClickListener
            }
            UMShareAPI.get(mContext).getPlatformInfo(
                this@LoginActivity,
                SHARE_MEDIA.WEIXIN,
                object : UMAuthListener {
                    override fun onStart(platform: SHARE_MEDIA?) {
                    }

                    override fun onComplete(
                        platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?
                    ) {
                        try {
                            val param = JSONObject()
                            // The body's keys are mapped from the platform's map keys, for example
                            // unionid from "uid" and avatar from "iconurl"; org.json drops a key
                            // whose value is null, so missing fields are left out.
                            param.put("openid", data?.get("openid"))
                            param.put("unionid", data?.get("uid"))
                            param.put("nickname", data?.get("name"))
                            param.put("avatar", data?.get("iconurl"))
                            param.put("gender", data?.get("gender"))

                            // If getInstance returns null, this line throws, and the catch below
                            // shows the exception message instead of logging in.
                            val token = MsSafeUtils.getInstance()!!.getMsToken("login")
                            param.put("vol_id", token)

                            if (inviterCode.isNotEmpty()) {
                                param.put("share_uid", inviterCode)
                            }
                            // This dialog stays up until the loginUserInfoLD observer dismisses
                            // it.
                            showProgressDialog()
                            // Login goes ahead whatever the token result: yd_token is added only
                            // when the result code is 200, and wechatLogin is called once from
                            // inside the callback.
                            HTProtect.getTokenAsync(3000, "YOUR_HTPROTECT_APP_ID") { result ->
                                if (result.code == 200) {
                                    param.put("yd_token", result.token)
                                }
                                viewModel.wechatLogin(param.toString())
                            }


                        } catch (e: Exception) {
                            this@LoginActivity.longToast(e.message.toString())
                        }

                    }

                    override fun onError(
                        platform: SHARE_MEDIA?, action: Int, t: Throwable?
                    ) {
                        this@LoginActivity.longToast(t!!.message.toString())
                    }

                    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                        this@LoginActivity.longToast("取消授权")
                    }

                })
        }
    }

    override fun providerVMClass() = UserViewModel::class.java

    override fun setLayoutId() = R.layout.activity_login

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onResume() {
        super.onResume()

        val handler = Handler(Looper.getMainLooper())
        // Reading the clipboard again on each resume picks up a code copied while the app was in
        // the background, replacing the value read in initView.
        handler.postDelayed({
            // Read the inviter code from the clipboard
            try {
                this@LoginActivity.apply {
                    inviterCode = Utils.getCopyText(this)
                    Log.e("*****获取到邀请码2", inviterCode)
                }

            } catch (_: Exception) {

            }

        }, 500)

    }

}
