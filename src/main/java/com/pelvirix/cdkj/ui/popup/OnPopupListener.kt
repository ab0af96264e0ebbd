/*
 * Lets a popup report that the user chose next or closed it.
 */
package com.pelvirix.cdkj.ui.popup

interface OnPopupListener {
    //下一步
    fun onNext()

    //关闭
    fun onClose()
}
