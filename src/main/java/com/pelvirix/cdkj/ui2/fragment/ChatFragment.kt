/*
 * Runs a chat screen that plays server-fed messages one at a time, turns some of them into timed
 * red packets, and chains reward-ad playback, reward claims and a group-join popup. UserViewModel
 * LiveData drives the flow: each chatMsgDataLD batch restarts a main-looper Handler loop that
 * appends a message every few seconds and, once the batch is used up, asks for the next one. A red
 * packet opens ChatRpPop, which plays a rewarded ad; what happens after the ad closes depends on
 * isUp, the "sp.chat_float_auto" preference and needShowQQ. The flags filled in by qqConfigLD
 * (needShowQQ, qqCoin, qqLink) decide whether the group popup is offered.
 */
package com.pelvirix.cdkj.ui2.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.pelvirix.cdkj.MyApp
import com.pelvirix.cdkj.R
import com.pelvirix.cdkj.WEB_QQ_CHAT_URL
import com.pelvirix.cdkj.WEB_WITHDRAW_URL
import com.pelvirix.cdkj.advert.OnRewardListener
import com.pelvirix.cdkj.advert.OnRewardLoadListener
import com.pelvirix.cdkj.advert.tobid.RewardSigMobUtils
import com.pelvirix.cdkj.base.BaseViewModelFragment
import com.pelvirix.cdkj.bean.ChatMsgInfo
import com.pelvirix.cdkj.ui.MyX5WebViewAct
import com.pelvirix.cdkj.ui.popup.OnPopupListener
import com.pelvirix.cdkj.ui2.adapter.ChatListAdapter
import com.pelvirix.cdkj.ui2.popup.ChatRpPop
import com.pelvirix.cdkj.ui2.popup.ChatRpRewardPop
import com.pelvirix.cdkj.ui2.popup.QQCodePop
import com.pelvirix.cdkj.ui2.popup.QQJoinSucPop
import com.pelvirix.cdkj.ui2.viewmodel.UserViewModel
import com.pelvirix.cdkj.utils.AppUtils
import com.pelvirix.cdkj.utils.FastClickUtil
import com.pelvirix.cdkj.utils.SpUtil
import com.pelvirix.cdkj.utils.Utils
import com.pelvirix.cdkj.utils.eventbus.MessageEvent
import com.pelvirix.cdkj.utils.toast
import kotlinx.android.synthetic.main.fragment_chat.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatFragment : BaseViewModelFragment<UserViewModel>() {

    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_chat
    }

    /**
     * Position of the next message to append from curMsgList; the handler advances it and each new
     * batch sets it back to 0.
     */
    private var curMsgIndex = 0
    /**
     * Messages appended since the last red packet. A new batch does not reset it, so the count
     * carries across batches.
     */
    private var curRpIndex = 0
    /**
     * Set only by the qqConfigLD observer; it hides or shows img_qq and decides whether
     * needShowQQPop shows anything.
     */
    private var needShowQQ = false
    private var curMsgList: ArrayList<ChatMsgInfo> = ArrayList()
    /**
     * The value curRpIndex must reach for the next appended message to become a red packet;
     * resetRpPosition picks it again after each packet.
     */
    private var msgRpNumber = 3

    private var adapter = ChatListAdapter(ArrayList())
    /**
     * Reward text shown in QQCodePop until qqConfigLD replaces it with official_group_reward.
     */
    private var qqCoin = "2000"
    /**
     * Stays empty until a contact with state 1 and a non-empty and_jump_link is found.
     */
    private var qqLink = ""
    /**
     * ecpm reported by the last onShow; added to MyApp.rpTotalEcpm when the ad closes with a
     * reward.
     */
    private var curEcpm = "0"

    override fun initView() {
        rv_chat.layoutManager = LinearLayoutManager(context)
        adapter.animationEnable = true
        rv_chat.adapter = adapter
        // Picks the first red-packet threshold before any message is appended.
        resetRpPosition()
        // Needed so that event() receives MessageEvent posts.
        registerEventBus(this)
    }

    override fun initData() {
        //消息列表中点击事件，用于达到条件后打开红包雨
        adapter.setOnItemClickListener { adapter, _, position ->
            try {
                val info = adapter.getItem(position) as ChatMsgInfo
                // Only type 2 items react to clicks; the handler sets type 2 and an expiry time in
                // times.
                if (info.type == 2) {
                    // For example, a packet created at time T with a random value of 10 has times
                    // = T + 10000, so clicks open the popup for 10 seconds and show the toast
                    // after that.
                    if (info.times >= System.currentTimeMillis()) {
                        showChatRewardPop()
                    } else {
                        toast(requireContext(), "红包已经被抢完了")
                    }

                }
            } catch (e: Exception) {
            }
        }
        //进入提现界面
        img_withdraw.setOnClickListener {
            if (AppUtils.isLogin(requireActivity(), true)) {
                val intent = Intent()
                intent.setClass(requireActivity(), MyX5WebViewAct::class.java)
                intent.putExtra("wb_url", WEB_WITHDRAW_URL)
                intent.putExtra("show_title", false)
                intent.putExtra("wb_title", "提现")
                startActivity(intent)
            }
        }
        //红包悬浮球点击，显示红包弹窗
        img_rp_float.setOnClickListener {
            if (AppUtils.isLogin(requireActivity(), true)) {
                showChatRewardPop()
            }
        }
        //QQ图标点击
        img_qq.setOnClickListener {
            if (FastClickUtil.isFastClick()) return@setOnClickListener
            showQQPop()
        }
        getViewModel().apply {
            //toast信息
            toastLD.observe(requireActivity()) {
                if (it.isNotEmpty()) {
                    toast(requireContext(), it)
                }
            }
            //聊天消息数据
            chatMsgDataLD.observe(requireActivity()) {
                dismissProgressDialog()
                if (it != null) {
                    // Set before playback starts, so later reward flows can read the ecpm rate of
                    // the current batch.
                    MyApp.rpEcpmRate = it.ecpm
                    tv_rp_title.text = it.title
                    // The handler reads this list by index while it appends, so it must be swapped
                    // before the loop restarts.
                    curMsgList = it.list as ArrayList<ChatMsgInfo>
                    curMsgIndex = 0
                    // One loop plays the new batch: the old one's pending message is dropped.
                    mHandler.removeCallbacksAndMessages(null)
                    mHandler.sendEmptyMessage(1)
                }
            }
            //聊天打开红包返回
            chatRewardLD.observe(requireActivity()) {
                dismissProgressDialog()
                if (it != null) {
                    // Claim result from the isUp == false ad path; closing this popup may lead on
                    // to the group popup.
                    showRpRewardPop(it.point.toString())
                }
            }
            //获取QQ配置
            qqConfigLD.observe(requireActivity()) {
                if (it == null) {
                    img_qq.visibility = View.GONE
                } else {
                    try {
                        //official_group_popup 为 0 时才可能显示QQ图标，否则直接隐藏
                        if (it.official_group_popup == 0) {
                            // State 99 takes a separate path: the icon stays hidden and the join
                            // reward is claimed at once, and the result arrives through
                            // qqRewardLD.
                            if (it.user_group_state == 99) {
                                needShowQQ = false
                                img_qq.visibility = View.GONE

                                //直接发放QQ入群奖励
                                getViewModel().getQQReward()
                            } else {
                                //初始化数据
                                if (it.group_config == null || it.group_config.popup_config == null || it.group_config.contacts.isEmpty()) {
                                    needShowQQ = false
                                    img_qq.visibility = View.GONE
                                    return@observe
                                } else {
                                    // The reward amount comes from the popup config, and the link
                                    // comes from the first usable contact.
                                    qqCoin = it.group_config.popup_config.official_group_reward.toString()
                                    // needShowQQ is set false for each contact that does not
                                    // match, so it ends true only when the loop breaks on a match.
                                    for (item in it.group_config.contacts) {
                                        if (item.state == 1 && item.and_jump_link.isNotEmpty()) {
                                            qqLink = item.and_jump_link
                                            needShowQQ = true
                                            break
                                        } else {
                                            needShowQQ = false
                                        }
                                    }

                                    if (needShowQQ) {
                                        img_qq.visibility = View.VISIBLE
                                    } else {
                                        img_qq.visibility = View.GONE
                                    }
                                }
                            }
                        } else {
                            img_qq.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        img_qq.visibility = View.GONE
                    }
                }
            }
            // Join reward from the state-99 path; it reuses the same reward popup as the chat red
            // packet.
            qqRewardLD.observe(requireActivity()) {
                if (it != null) {
                    showRpRewardPop(it.point.toString())
                }
            }
        }

        //刷新聊天列表
        getViewModel().getChatMsgList()
        // Loads the config that sets needShowQQ, qqCoin and qqLink. Until it arrives,
        // needShowQQPop does nothing.
        getViewModel().getQQConfig()
    }

    //显示Chat弹窗,用于触发红包雨
    private fun showChatRewardPop() {
        // Login is checked here as well, because the ad-close chain in showRewardAd can call this
        // method without a click.
        if (!AppUtils.isLogin(requireActivity(), true)) return

        showProgressDialog()
        // The progress dialog stays up until the ecpm lookup calls onRewardLoad or onError; both
        // of them dismiss it.
        RewardSigMobUtils.getInstance()!!.getRpRewardEcpm(requireActivity(), object : OnRewardLoadListener {
            override fun onRewardLoad(ecpm: String) {
                dismissProgressDialog()

                // ChatRpPop gets the loaded ecpm. Both of its buttons play a rewarded ad and
                // differ only in isUp.
                val chatPop = ChatRpPop(requireActivity(), ecpm)
                //设置监听器
                chatPop.setPopupListener(object : OnPopupListener {

                    override fun onNext() {
                        //播放激励视频
                        showRewardAd(true)
                    }

                    override fun onClose() {
                        //播放激励视频
                        showRewardAd(false)
                    }
                })
                //显示Pop
                XPopup.Builder(requireContext())
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(chatPop)
                    .show()
            }

            override fun onError() {
                dismissProgressDialog()
                toast(requireContext(), "红包正在准备中，请稍后再试！")
            }
        })

    }

    //加载激励视频广告
    fun showRewardAd(isUp: Boolean) {
        // Any close of the ad continues the flow in onAdClose. None of the other callbacks moves
        // it forward.
        RewardSigMobUtils.getInstance()!!.showAdvert(requireActivity(), AppUtils.getUserId(), "", 0, null, "", object : OnRewardListener {
            override fun onShow(ecpm: String) {
                // Only stored here; it is used in onAdClose after the ad has finished.
                curEcpm = ecpm
            }

            override fun onVideoComplete() {

            }

            override fun onVideoError() {

            }

            override fun onAdClose() {
                // isUp true collects ecpm and either offers the group popup or opens another red
                // packet; false claims the reward from the server.
                if (isUp) {
                    try {
                        //播放成功后累计ecpm
                        if (RewardSigMobUtils.getInstance()!!.isReward) {
                            // A non-numeric ecpm throws in toInt, which is caught, so the total is
                            // simply not increased.
                            MyApp.rpTotalEcpm += curEcpm.toInt()
                        }
                    } catch (e: java.lang.Exception) {

                    }
                    // The first time, the group popup is offered, and needShowQQPop sets the flag
                    // if it shows. Once the flag is true, each close on this path opens a new
                    // red-packet popup.
                    if (SpUtil.getBoolean("sp.chat_float_auto", false) == false) {
                        needShowQQPop(true)
                    } else {
                        showChatRewardPop()
                    }
                } else {
                    // The result comes back asynchronously through chatRewardLD.
                    getAdReward()
                }
            }

            override fun onAdClick() {

            }

            override fun onCheckApp() {
            }

        })
    }

    //给服务器发送领取红包奖励
    fun getAdReward() {
        showProgressDialog()
        // The dialog opened here is dismissed by the chatRewardLD observer.
        getViewModel().getChatReward()
    }

    fun showRpRewardPop(coin: String) {
        // Serves both the chat red-packet claim and the join reward.
        val rewardPop = ChatRpRewardPop(requireContext(), coin)
        rewardPop.setPopupListener(object : OnPopupListener {
            override fun onNext() {
            }

            override fun onClose() {
                // needShowQQPop does nothing when needShowQQ is false.
                needShowQQPop(true)
            }
        })
        //显示Pop
        XPopup.Builder(requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(rewardPop)
            .show()
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and may change the
     * RecyclerView. What 1 appends one message, and what 2 fetches the next batch.
     */
    private val mHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // When the fragment is not visible and more than 5 items are already shown,
                // nothing is appended and only the next tick is rescheduled. The first 5 items
                // still fill in while the fragment is hidden.
                1 -> {
                    //用于前后台切换时使用，减少不必要的信息添加
                    if (userVisibleHint || adapter.data.size <= 5) {
                        // With 10 messages, indexes 0–9 are added, then message 2 fetches the
                        // next batch.
                        if (curMsgIndex < curMsgList.size) {
                            val info = curMsgList[curMsgIndex]
                            // For example, with msgRpNumber 3 the packet lands on the fourth
                            // message after a reset. The reset then sets the count to 0, the
                            // increment below makes it 1, and with a new threshold of 3 two plain
                            // messages come before the next packet.
                            if (curRpIndex == msgRpNumber) {
                                info.type = 2
                                // Expiry time in milliseconds, later compared in the click
                                // listener. The object in curMsgList itself is changed.
                                info.times = System.currentTimeMillis() + Utils.getRandom(8, 15) * 1000
                                // Chooses the next threshold. The shared curRpIndex++ below means
                                // the count after a packet starts at 1.
                                resetRpPosition()
                            }
                            //添加到adapter
                            adapter.addData(adapter.data.size, info)
                            // Refreshes the whole list after addData, so each append rebinds every
                            // visible row.
                            adapter.notifyDataSetChanged()
                            //滑动到底部
                            rv_chat.scrollToPosition(adapter.data.size - 1)
                            //添加下一条消息
                            sendEmptyMessageDelayed(1, Utils.getRandom(2, 6) * 1000L)
                            // The indexes go up only after the next tick has been queued; both run
                            // on the looper thread before that tick can fire.
                            curMsgIndex++
                            curRpIndex++
                        } else {
                            //一批消息添加结束,随机2-6秒后取下一批数据
                            sendEmptyMessageDelayed(2, Utils.getRandom(2, 6) * 1000L)
                        }
                    } else {
                        // Keeps the loop going while appends are skipped, so messages carry on
                        // once the fragment becomes visible again.
                        sendEmptyMessageDelayed(1, Utils.getRandom(2, 6) * 1000L)
                    }
                }
                // The reply arrives through chatMsgDataLD, which clears pending messages and
                // restarts what 1.
                2 -> {
                    //获取下一批消息
                    getViewModel().getChatMsgList()
                }
            }
        }
    }

    override fun onDestroyView() {
        // The message loop touches the list view, so it ends with it; a new view fetches again.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    //重置聊天红包位置
    fun resetRpPosition() {
        curRpIndex = 0
        // Threshold for the next red packet, taken from Utils.getRandom(2, 4).
        msgRpNumber = Utils.getRandom(2, 4)
    }

    /**
     * Delivered on the main thread, so the handlers may change views and start view-model
     * requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(messageEvent: MessageEvent) {
        try {
            when (messageEvent.type) {
                // Only updates the balance text from MyApp.userInfo.
                2001 -> {
                    refreshBalance()
                }
                // Reloads messages, the group config and user info. A new chatMsgDataLD reply
                // restarts playback from index 0.
                2002 -> {
                    getViewModel().getChatMsgList()
                    getViewModel().getQQConfig()

                    getViewModel().getUserInfo()
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Does nothing while MyApp.userInfo is null.
     */
    private fun refreshBalance() {
        try {
            val userInfo = MyApp.userInfo
            if (userInfo != null) {
                tv_balance.text = userInfo.point.toString()
            }
        } catch (e: Exception) {
        }
    }

    //是否需要显示QQ弹窗
    private fun needShowQQPop(isAuto: Boolean) {
        if (needShowQQ) {
            // The flag is set only on the automatic path, and only when a popup is actually shown.
            // showRewardAd checks it to choose its branch.
            if (isAuto && SpUtil.getBoolean("sp.chat_float_auto", false) == false) {
                showQQPop()
                SpUtil.put("sp.chat_float_auto", true)
            } else {
                showQQPop()
            }
        }
    }

    //显示QQ群弹窗
    private fun showQQPop() {
        // Uses whatever qqCoin and qqLink the last config left behind.
        val qqCodePop = QQCodePop(requireActivity(), qqCoin, qqLink)
        //设置监听器
        qqCodePop.setPopupListener(object : OnPopupListener {

            override fun onNext() {
                //2秒后打开QQ社区审核页面
                mHandler.postDelayed({
                    // Cleared before launch, so a true value seen in onActivityResult was set
                    // after this page was opened.
                    MyApp.qqSubmit = false
                    // Started through the fragment with request code 1001, which onActivityResult
                    // checks.
                    startActivityForResult(Intent().apply {
                        setClass(requireActivity(), MyX5WebViewAct::class.java)
                        putExtra("wb_url", WEB_QQ_CHAT_URL)
                        putExtra("show_title", false)
                        putExtra("wb_title", "QQ社区审核")
                    }, 1001)
                }, 2000)

            }

            // Closing the popup does nothing further and does not touch the auto flag.
            override fun onClose() {

            }
        })
        //显示Pop
        XPopup.Builder(requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(qqCodePop)
            .show()

        //上报查看事件
        getViewModel().reportQQPop()
    }

    //显示提交成功的提示
    private fun showQQSubmitSucPop() {
        // Shown only from onActivityResult when MyApp.qqSubmit is true.
        val qqSubmitPop = QQJoinSucPop(requireActivity())
        //显示Pop
        XPopup.Builder(requireContext())
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(qqSubmitPop)
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code set in showQQPop is handled, whatever resultCode comes back.
        if (requestCode == 1001) {
            try {
                //从系统配置更新中获取当前QQ的状态信息
                getViewModel().getQQConfig()

                // The config is fetched again here whether or not a submission was made, so the
                // icon state updates after the page closes.
                if (MyApp.qqSubmit) {
                    //已提交申请
                    showQQSubmitSucPop()
                }
            } catch (e: Exception) {

            }
        }
    }
}
