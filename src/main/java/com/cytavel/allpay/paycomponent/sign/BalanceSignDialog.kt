/*
 * Shows a non-cancelable two-button dialog offering balance signing. Its content is styled text
 * built from a JSON list of segments. The "go to sign" button sets goSigning, dismisses the dialog
 * and starts signing through AllPaySignApi, with success and failure forwarded to the caller's
 * lambdas. Any dismissal without that button, including the cancel button, reaches onCancel
 * through the dismiss listener. Both buttons report their label through onGoSignClick.
 */
package com.cytavel.allpay.paycomponent.sign

import android.app.Activity
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.allpay.AllPaySignApi
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.entity.BalanceSignContentTextModel
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.allpay.utils.SpannableString
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 余额签约提示弹窗
 */
class BalanceSignDialog(var context: Activity) {

    /**
     * @param actionOrigin  签约来源
     * @param contentText   提示内容
     * @param title         标题，为空时使用默认标题
     * @param onSuccess     签约成功回调
     * @param onCancel      未去签约而关闭弹窗时的回调
     * @param onFailed      签约失败
     * @param onGoSignClick 按钮点击回调，参数为按钮文案
     */
    fun showSignDialog(actionOrigin: String,
                       contentText: String,
                       title: String?,
                       onSuccess: () -> Unit,
                       onCancel: () -> Unit,
                       onFailed: (Int, String?) -> Unit,
                       onGoSignClick: (dialogContent: String) -> Unit) {
        // title!! cannot be null here, because TextUtils.isEmpty returns true for null, which
        // selects the default string instead.
        val realTitle = if (TextUtils.isEmpty(title)) context.getString(R.string.all_pay_balance_sign_title) else title!!
        // Captured by both the button lambda and the dismiss listener, so it is how the dismiss
        // listener tells a sign request apart from a cancel.
        var goSigning = false
        val builder = HMUIDialogHelper.Builder02(context)
        builder.setTitle(realTitle)
        builder.setContent(context.getString(R.string.all_pay_balance_sign_title))
        builder.setCancelable(false)
        //设置1个负面按钮
        val negativeContentProvider = IDialogContentProvider.ButtonContent()
        negativeContentProvider.setText(context.getString(R.string.all_pay_cancel))
        negativeContentProvider.setButtonType(1)
        // 设置负面按钮点击事件
        negativeContentProvider.setOnClickListener { dialog ->
            HMUIDialogHelper.dismissDialog(dialog)
            // The cancel button calls no cancel callback itself. onCancel comes from the dismiss
            // listener, since goSigning is still false.
            onGoSignClick.invoke(negativeContentProvider.getText().toString())
        }
        builder.addButton(negativeContentProvider)

        //设置1个正面按钮
        val positiveContentProvider = IDialogContentProvider.ButtonContent()
        positiveContentProvider.setText(context.getString(R.string.all_pay_go_to_sign))
        positiveContentProvider.setButtonType(0)
        //设置正面按钮点击事件
        positiveContentProvider.setOnClickListener { dialog ->
            goSigning = true
            // goSigning is set before this dismiss, so the dismiss listener sees true and skips
            // onCancel.
            HMUIDialogHelper.dismissDialog(dialog)
            requestSign(actionOrigin, onSuccess, onFailed)
            onGoSignClick.invoke(positiveContentProvider.getText().toString())
        }
        builder.addButton(positiveContentProvider)
        val entityDialog = builder.build()

        // The content view is looked up by tag after build(), and its text replaces whatever the
        // builder's setContent put there.
        val contentTv = entityDialog.findViewByTag("tag_content_text_view") as TextView
        contentTv.text = buildContentText(contentText)
        // The listener runs on every dismissal, so onCancel fires for any close except the path
        // through the sign button.
        entityDialog.setOnDismissListener {
            if (!goSigning) {
                onCancel.invoke()
            }
        }

        entityDialog.show()
    }

    //拼装弹窗内容
    private fun buildContentText(contentText: String): SpannableStringBuilder {
        val builder = SpannableString.SpannableFactory.newBuilder("")
        try {
            // The JSON is expected to be a list of segments, each with text, an optional color and
            // a bold flag. A null or empty list yields an empty result.
            val listModel = JsonUtils.parseList(contentText, BalanceSignContentTextModel::class.java)
            if (listModel.isNullOrEmpty()) {
                return builder.create()
            }
            listModel.forEach {
                if (!it.text.isNullOrBlank()) {
                    // 拼接文案，值空则展示默认色
                    builder.append(it.text!!)
                    if (!it.color.isNullOrBlank()) {
                        // Color.parseColor throws on an invalid string. In that case the segment's
                        // text is already appended, but the loop stops, so later segments are
                        // dropped and the partial text is returned below.
                        builder.setForegroundColor(Color.parseColor(it.color))
                    }
                    if (it.getBold()) {
                        builder.setBold()
                    }
                }
            }
        } catch (e: Exception) {
            // 解析失败时返回已拼接的内容
        }
        // Reached after a normal loop or a caught exception, so the text built so far is always
        // returned.
        return builder.create()
    }

    /**
     * 请求签约
     */
    private fun requestSign(actionType: String, signSuccessAct: () -> Unit, signFailAct: (errCode: Int, errMsg: String?) -> Unit) {
        // The callback's action and businessType arguments are dropped. Only success, or the error
        // code and message, reach the caller.
        AllPaySignApi.startSign(context, actionType, object : SignCallback {
            //签约成功
            override fun onSignSuccess(action: String, businessType: String) {
                signSuccessAct.invoke()
            }

            //签约失败
            override fun onSignFailed(action: String, businessType: String, errorCode: Int, errorMessage: String?) {
                signFailAct.invoke(errorCode, errorMessage)
            }

        })
    }
}
