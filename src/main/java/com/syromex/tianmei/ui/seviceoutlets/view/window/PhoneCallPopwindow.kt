/*
 * Shows a popup with a phone number that places a call when tapped. The constructor inflates the
 * layout, binds the listeners, then writes the number into the label. Tapping the number row calls
 * the number and then dismisses the popup. show and dismiss dim and restore the host Activity,
 * which must be the context.
 */
package com.syromex.tianmei.ui.seviceoutlets.view.window

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import com.syromex.tianmei.R
import com.syromex.tianmei.ui.seviceoutlets.view.base.BasePopWindow

class PhoneCallPopwindow(context: Context, num: String) : BasePopWindow(context) {

    private var phoneNum: String = num

    init {
        mView = LayoutInflater.from(mContext).inflate(R.layout.popup_phone_call, null)
        setPopupWindow(mView!!)
        initListener()
        // Runs last because the label it fills lives in the view inflated above.
        setPhoneNum(phoneNum)
    }

    override fun show(view: View) {
        super.show(view)
        backgroundAlpha((mContext as Activity), 0.5f)
    }

    override fun dismiss() {
        super.dismiss()
        backgroundAlpha((mContext as Activity), 1f)
    }

    private fun initListener() {
        setOnClickListener(R.id.cl_phone_num ) {
            callPhone(phoneNum)
            dismiss()
        }

        setOnClickListener(R.id.tv_cancel) {
            dismiss()
        }
    }

    fun setPhoneNum(num: String) {
        this.phoneNum = num
        Log.d("setPhoneNum", "呼叫 $phoneNum")
        setText(R.id.tv_phone_num, "呼叫 $phoneNum")
    }

    private fun callPhone(phoneNum: String) {
        // An empty number launches nothing, but the click handler still dismisses the popup.
        if (phoneNum.isEmpty()) {
            return
        }
        // ACTION_CALL dials immediately and needs the CALL_PHONE permission. Without it,
        // startActivity throws SecurityException, which nothing here catches.
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:$phoneNum")
        intent.setData(data)
        mContext.startActivity(intent)
    }

}
