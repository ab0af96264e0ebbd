package com.pelvirix.cdkj.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider

abstract class BaseViewModelActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        // initView runs inside super.onCreate and already uses the view model.
        providerVMClass()?.let { viewModel = ViewModelProvider(this).get(it) }
        super.onCreate(savedInstanceState)
    }

    abstract fun providerVMClass(): Class<VM>?
}
