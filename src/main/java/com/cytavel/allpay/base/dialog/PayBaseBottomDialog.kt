/*
 * A title-less Dialog whose window becomes transparent, bottom-aligned and full width and height
 * once a View is set as content.
 */
package com.cytavel.allpay.base.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * 底部弹出、铺满宽度的弹窗
 */
class PayBaseBottomDialog(activity: Activity) : Dialog(activity) {
    init {
        // Window features must be requested before content is set, so this runs in init.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // Only the View overload applies this styling.
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
