/*
 * Base fragment that inflates setLayoutId(), then calls initView and initData in that order once
 * the view exists. It creates its view model on first request and shows a single loading popup
 * that it reuses.
 */
package com.pelvirix.cdkj.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import org.greenrobot.eventbus.EventBus

abstract class BaseViewModelFragment<VM : BaseViewModel> : Fragment() {

    private var viewModel: VM? = null
    private var loadingPopupView: LoadingPopupView? = null

    abstract fun providerVMClass(): Class<VM>?
    abstract fun setLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    fun getViewModel(): VM {
        // Created on the first call and kept; throws if providerVMClass returns null.
        if (viewModel == null) viewModel = ViewModelProvider(this).get(providerVMClass()!!)
        return viewModel!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    fun registerEventBus(subscribe: Any) {
        // EventBus throws when one subscriber is registered twice, so this checks first.
        if (!EventBus.getDefault().isRegistered(subscribe)) EventBus.getDefault().register(subscribe)
    }

    fun showProgressDialog() {
        try {
            // The popup is built once and reused; errors are swallowed, such as having no context
            // while detached.
            if (loadingPopupView == null) loadingPopupView = XPopup.Builder(requireContext()).asLoading()
            loadingPopupView!!.show()
        } catch (e: Exception) {
        }
    }

    fun dismissProgressDialog() {
        try {
            loadingPopupView?.dismiss()
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only the fragment itself; any other object passed to registerEventBus stays
        // registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
