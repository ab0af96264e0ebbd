/*
 * Base class for screens. onCreate sets the layout from setLayoutId, applies the status bar,
 * registers the activity with AppManager, then calls initView and initData in that order.
 * onDestroy unregisters from EventBus and removes the activity from AppManager. The class also
 * offers a reused loading popup, one-step fragment transactions and EventBus helpers. A permission
 * flow through EasyPermissions ends in the onPermissionSuccess or onPermissionFail hooks. Umeng
 * MobclickAgent is told about each resume and pause.
 */
package com.pelvirix.cdkj.base

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.umeng.analytics.MobclickAgent
import com.pelvirix.cdkj.utils.AppManager
import com.pelvirix.cdkj.utils.statusbar.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * <pre>
 *     desc   :  activity 基类
 * </pre>
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener,
    EasyPermissions.PermissionCallbacks {

    protected lateinit var mContext: Context
    /**
     * Both flags are read by setStatusBar(). Their defaults are used in onCreate, and subclasses
     * can change them later through the two-argument overload.
     */
    protected var isFit = false//是否需要动态适配底部导航栏
    protected var isDark = true //是否深色字体
    /**
     * Created on the first showProgressDialog and reused after that. dismissProgressDialog does
     * nothing if the popup was never created.
     */
    private var loadingPopupView: LoadingPopupView? = null
    /**
     * Kept so onPermissionsGranted can check that every permission from the last request was
     * granted.
     */
    private var requestedPermissions: Array<String> = arrayOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initView so views can be looked up there. mContext is assigned
        // before initView and initData, which may use it.
        setContentView(setLayoutId())
        setStatusBar()
        //添加进activity管理
        AppManager.getAppManager()?.addActivity(this)
        mContext = this
        initView()
        initData()
    }


    /**
     * Building and showing the popup are wrapped in a try block, and a failure only prints the
     * stack trace.
     */
    fun showProgressDialog() {
        try {
            if (null == loadingPopupView) {
                loadingPopupView =
                    XPopup.Builder(this)
                        .asLoading()
            }
            loadingPopupView!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun dismissProgressDialog() {
        try {
            if (null != loadingPopupView) {
                loadingPopupView!!.dismiss()
            }
        } catch (e: Exception) {
        }

    }

    override fun onClick(v: View?) {

    }

    abstract fun setLayoutId(): Int
    abstract fun initView()
    abstract fun initData()




    /**
     * Unregistering this activity is harmless even if it never registered, because
     * unregisterEventBus checks first.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterEventBus(this)
            //关闭activity移除app管理
            AppManager.getAppManager()?.removeActivity(this)
        } catch (e: java.lang.Exception) {
        }
    }


    fun isEventBusRegistered(subscribe: Any): Boolean {
        return EventBus.getDefault().isRegistered(subscribe)
    }

    fun registerEventBus(subscribe: Any) {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!isEventBusRegistered(subscribe)) {
            EventBus.getDefault().register(subscribe)
        }
    }

    fun unregisterEventBus(subscribe: Any) {
        if (isEventBusRegistered(subscribe)) {
            EventBus.getDefault().unregister(subscribe)
        }
    }

    /**
     * Runs func on a new transaction and commits it. func must return the transaction, which add,
     * replace, show and hide all do.
     */
    inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
        beginTransaction().func().commit()
    }

    /**
     * The tag lets getFragmentByTag find this fragment later. replaceFragment sets no tag.
     */
    fun addFragment(fragment: Fragment, frameId: Int, tag: String) {
        supportFragmentManager.inTransaction {
            add(frameId, fragment, tag)
        }
    }

    fun replaceFragment(fragment: Fragment, frameId: Int) {
        supportFragmentManager.inTransaction {
            replace(frameId, fragment)
        }
    }

    fun getFragmentByTag(frameTag: String?): Fragment? {
        return supportFragmentManager.findFragmentByTag(frameTag)
    }

    fun showFragment(fragment: Fragment) {
        supportFragmentManager.inTransaction {
            show(fragment)
        }
    }

    fun hideFragment(fragment: Fragment?) {
        // A null fragment is ignored, and no transaction is started.
        if (fragment != null)
            supportFragmentManager.inTransaction {
                hide(fragment)
            }
    }


    /**
     * @param isfit 是否需要动态设置底部导航栏
     * @param isdark 是否深色字体
     */
    open fun setStatusBar(isfit: Boolean = true, isdark: Boolean = true) {
        // The call below without arguments resolves to the overload with no parameters, so it
        // applies the new flags and does not call this method again.
        this.isFit = isfit
        this.isDark = isdark
        setStatusBar()
    }

    fun setStatusBar() {
        try {
            // Applies fits-system-windows from isFit, then the translucent status bar, then dark
            // or light status text from isDark. Errors are ignored.
            StatusBarUtil.setRootViewFitsSystemWindows(this, isFit)
            StatusBarUtil.setTranslucentStatus(this)
            StatusBarUtil.setStatusBarDarkTheme(this, isDark)
        } catch (e: Exception) {
        }
    }

    companion object {
        /**
         * Request code passed to EasyPermissions. The callbacks here do not check it.
         */
        const val PERMISSION_CODE = 1
    }

    /**
     * 申请权限
     */
    protected fun requestPermission(permission: Array<String>) {
        // Saved before the check so the granted callback can compare against this request.
        requestedPermissions = permission
        // If everything is already granted, onPermissionSuccess runs at once and no dialog is
        // shown.
        if (EasyPermissions.hasPermissions(this, *permission)) {
            onPermissionSuccess()
        } else {
            EasyPermissions.requestPermissions(this, "为了正常使用，需要获取以下权限", PERMISSION_CODE, *permission)
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results to EasyPermissions, which calls onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * 申请权限成功
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Granted and denied permissions are reported separately: success needs every requested one.
        if (perms.containsAll(requestedPermissions.asList())) onPermissionSuccess()
    }

    /**
     * 申请权限失败
     * 权限申请失败
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // If any denied permission is permanently denied, the app settings dialog is shown
        // instead, and onPermissionFail is not called.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {//完全拒绝权限申请
            AppSettingsDialog.Builder(this).build().show()
        } else {
            onPermissionFail()
        }
    }

    /**
     * 权限申请成功
     */
    protected open fun onPermissionSuccess() {}

    /**
     * 权限申请失败
     */
    protected open fun onPermissionFail() {}

    override fun onResume() {
        super.onResume()
        // onResume and onPause are reported in pairs so MobclickAgent can track time on this page.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

}
