/*
 * Hosts the bottom-tab screen: a content-page fragment for the first tab and one shared
 * WebFragment that serves positions 2 to 4 after openFragment sets the companion FirstUrl.
 * initView builds the content page, adds both fragments and opens tab 0; initData then wires the
 * radio group, where every tab except home needs a login. Other components steer the screen
 * through EventBus MessageEvents handled in event(), which can switch tabs, hide the tab bar or
 * bottom view, and show or hide a native ad strip. curTabIndex is the shared state those handlers
 * and showNative consult.
 */
package com.pelvirix.cdkj.ui2

import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RadioButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.kwad.sdk.api.KsContentPage
import com.umeng.analytics.MobclickAgent
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.WEB_CHAT_URL
import com.pelvirix.cdkj.WEB_INVITE_URL
import com.pelvirix.cdkj.WEB_MINE_URL
import com.pelvirix.cdkj.advert.OnInteractionAdListener
import com.pelvirix.cdkj.advert.tobid.NativeSigMobUtils
import com.pelvirix.cdkj.advert.tobid.RewardSigMobUtils
import com.pelvirix.cdkj.base.BaseActivity
import com.pelvirix.cdkj.sdk.KSSdkInitUtil
import com.pelvirix.cdkj.sdk.SuperRewardManager
import com.pelvirix.cdkj.ui2.fragment.WebFragment
import com.pelvirix.cdkj.ui2.viewmodel.UserViewModel
import com.pelvirix.cdkj.utils.AppUtils
import com.pelvirix.cdkj.utils.toast
import com.pelvirix.cdkj.utils.eventbus.MessageEvent

import kotlinx.android.synthetic.main.act_tab_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class TabMainActivity:BaseActivity() {
    /**
     * Taken from mKsContentPage in initFragment; openFragment shows it only for position 0.
     */
    var ksFragment: Fragment? =null
    /**
     * One instance reused for positions 2, 3 and 4; only FirstUrl and tabJumpType differ between
     * them.
     */
    var webFragment: WebFragment? =null
    private var mKsContentPage: KsContentPage?=null
    /**
     * Updated only after a tab actually opens, so a refused tab leaves it on the previous tab.
     */
    var lastTabId=0
    /**
     * Fragment tags in the same order initFragment adds the fragments: index 0 for ksFragment, 1
     * for webFragment.
     */
    var tags=arrayOf("home","web")
    /**
     * Position last passed to openFragment, 0 to 4; event 304, event 301 and showNative branch on
     * it.
     */
    var curTabIndex=0
    /**
     * Set true by event 312 and false by event 311; while true, showNative returns without
     * loading.
     */
    var isDrawHide=false
    /**
     * Starts at 0, so the first back press always falls in the toast branch.
     */
    private var exitTime:Long=0
    companion object{
        /**
         * Companion field shared across instances; openFragment writes it before showing
         * webFragment.
         */
        var FirstUrl = WEB_INVITE_URL
    }

    override fun initView() {
        setStatusBar(isdark = false)
        registerEventBus(this)
        initContentPage()
        // The fragment comes from mKsContentPage, so initContentPage must run first. lastTabId
        // is passed back to tabs_rg.check().
        initFragment()
        openFragment(0)
        // openFragment(0) does not touch lastTabId, so it is set here, and a refused first tap
        // reverts to home.
        lastTabId=R.id.tab_home
    }

    //初始化快手
    private fun initContentPage(){
        // Kuaishou content page scene id
        val scene=KSSdkInitUtil.createKSSceneBuilder(13432003214L).build()
        // initFragment dereferences this with !!, so a null result here makes initView throw.
        mKsContentPage=KSSdkInitUtil.getLoadManager().loadContentPage(scene)
    }

    override fun initData() {
        // When the user is not logged in, check(lastTabId) reverts the selection. That call
        // fires this listener again with the previous id, which reopens that tab without a login
        // check.
        tabs_rg.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.tab_home->{
                    openFragment(0)
                    lastTabId=checkedId
                }
                R.id.tab_recommend->{
                    if (AppUtils.isLogin(this,true)){
                        // Posted to every type 102 subscriber before the web tab opens; the same
                        // post precedes positions 2, 3 and 4.
                        EventBus.getDefault().post(MessageEvent(102,"no_show_inters"))
                        openFragment(1)
                        lastTabId=checkedId
                    }else{
                        tabs_rg.check(lastTabId)
                    }
                }
                R.id.tab_task->{
                    if (AppUtils.isLogin(this,true)){
                        EventBus.getDefault().post(MessageEvent(102,"no_show_inters"))
                        openFragment(2)
                        lastTabId=checkedId
                    }else{
                        tabs_rg.check(lastTabId)
                    }
                }
                R.id.tab_invite->{
                    if (AppUtils.isLogin(this,true)){
                        EventBus.getDefault().post(MessageEvent(102,"no_show_inters"))
                        openFragment(3)
                        lastTabId=checkedId
                    }else{
                        tabs_rg.check(lastTabId)
                    }
                }
                R.id.tab_mine->{
                    if (AppUtils.isLogin(this,true)){
                        EventBus.getDefault().post(MessageEvent(102,"no_show_inters"))
                        openFragment(4)
                        lastTabId=checkedId
                    }else{
                        tabs_rg.check(lastTabId)
                    }
                }
            }
        }
        // Tapping the bottom view hides it; event 304 can show it again.
        view_bottom.setOnClickListener {
            view_bottom.visibility= View.GONE
        }
        initReceiver()
        UserViewModel().reportDeviceInfo(this)
        // Device info is reported for every user; user info and the reward preload run only when a
        // user id is stored.
        if (AppUtils.getUserId().isNotEmpty()){
            UserViewModel().getUserInfo()
            RewardSigMobUtils.getInstance()!!.preLoadReward(this)
        }
    }
    private fun initFragment() {
        ksFragment=mKsContentPage!!.fragment
        webFragment= WebFragment()
        // Both fragments share layout_content, and openFragment switches between them by showing
        // and hiding.
        addFragment(ksFragment!!,R.id.layout_content,tags[0])
        addFragment(webFragment!!,R.id.layout_content,tags[1])
    }

    /**
     * Maps a position to fragment visibility. For example, pos 3 sets FirstUrl to WEB_INVITE_URL,
     * shows webFragment, hides ksFragment and calls tabJumpType(3). Position 1 hides both
     * fragments. A position outside 0 to 4 only updates curTabIndex.
     */
    private fun openFragment(pos: Int){
        curTabIndex=pos
        when(pos){
            0->{
                showFragment(ksFragment!!)
                hideFragment(webFragment)
                setTabStyle(true,pos)
            }
            1->{
                hideFragment(ksFragment!!)
                hideFragment(webFragment)
                setTabStyle(false,pos)
            }
            2,3,4->{
                when(pos){
                    2-> FirstUrl = WEB_CHAT_URL
                    3-> FirstUrl = WEB_INVITE_URL
                    4-> FirstUrl = WEB_MINE_URL
                }
                showFragment(webFragment!!)
                hideFragment(ksFragment)
                // Any exception from tabJumpType is swallowed, so setTabStyle still runs.
                try {
                    webFragment!!.tabJumpType(pos)
                }catch (e:Exception){}
                setTabStyle(false,pos)
            }
        }
    }
    private var mHandler= Handler(Looper.getMainLooper())
    private fun setTabStyle(isDark: Boolean=false,index:Int){
    }
    private fun setTopDrawable(rbButton: RadioButton,resId: Int){
        // Places the drawable above the text at its intrinsic size and clears the other three
        // sides.
        rbButton.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(this,resId),null,null)
    }

    override fun setLayoutId()= R.layout.act_tab_main

    @Subscribe(threadMode= ThreadMode.MAIN)
    fun event(messageEvent: MessageEvent){
        try {
            when(messageEvent.type){
                304->{
                    if (messageEvent.message!!.toInt()==1){
                        if (curTabIndex==2||curTabIndex==3||curTabIndex==4){
                            view_bottom.visibility= View.VISIBLE
                        }else{
                            view_bottom.visibility= View.GONE
                        }
                    }else{
                        view_bottom.visibility= View.GONE
                    }
                }
                311->{
                    isDrawHide=false
                    showNative()
                }
                312->{
                    isDrawHide=true
                    ll_native.visibility=View.GONE
                }
                306->{ //预加载视频
                    RewardSigMobUtils.getInstance()!!.preLoadReward(this)
                }
                305->{
                    openFragment(0)
                }
                303->{
                    // The parsed position goes straight to openFragment, so neither the radio
                    // selection nor lastTabId changes.
                    openFragment(messageEvent.message!!.toInt())
                }
                302->{
                    tabs_rg.visibility=View.VISIBLE
                }
                301->{
                    // The tab bar is hidden only on the web positions; 302 restores it
                    // unconditionally, and onBackPressed reads this state.
                    if (curTabIndex==2||curTabIndex==3||curTabIndex==4){
                        tabs_rg.visibility=View.GONE
                    }
                }
            }
        }catch (e:Exception){}
    }
    private fun initReceiver(){
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_PACKAGE_ADDED)
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        filter.addDataScheme("package")
        registerReceiver(receiver,filter)
    }
    private val receiver= SuperRewardManager.superRewardBroadcastReceiver
    override fun onResume() {
        super.onResume()
        // updateSuperState runs 800 ms after each resume, posted on the main looper.
        mHandler.postDelayed({ SuperRewardManager.instance!!.updateSuperState() },800)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered in initData. The catch covers the case where it was never
        // registered, and unregisterReceiver then throws.
        try {
            unregisterReceiver(receiver)
        }catch (e:Exception){}
    }
    override fun onBackPressed() {
        // With the tab bar hidden, back goes first to webFragment; a true result from onWebBack
        // consumes the press.
        if (tabs_rg.visibility==View.GONE){
            if (webFragment?.onWebBack()==true) return
        }
        // Double-press exit: a press at t=10000 shows the toast and stores the time. A press at
        // 11500 is within 2000 ms and exits. A press at 12500 would show the toast again.
        if ((System.currentTimeMillis() -exitTime)>2000){
            toast("再按一次退出程序")
            exitTime=System.currentTimeMillis()
        }else{
            MobclickAgent.onKillProcess(applicationContext)
            finish()
            System.exit(0)
        }
    }

    private fun showNative(){
        // No ad on tab 0 or while event 312 has hidden the strip.
        if (curTabIndex==0||isDrawHide) return
        try {
            NativeSigMobUtils.getInstance().loadExpressAd(this, object : OnInteractionAdListener {
                override fun onError() {
                    ll_native.visibility=View.GONE
                }

                override fun onRenderSuccess(view: View?) {
                    try {
                        if (view!=null){
                            // Old ad views are removed first, so fl_native_ad holds only the
                            // latest render; a null view hides the strip.
                            fl_native_ad.removeAllViews()
                            fl_native_ad.addView(view)
                            ll_native.visibility=View.VISIBLE
                        }else ll_native.visibility=View.GONE
                    }catch (e:Exception){}
                }
            })
        }catch (e:Exception){ll_native.visibility=View.GONE}
    }
}
