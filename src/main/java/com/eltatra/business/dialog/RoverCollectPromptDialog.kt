package com.eltatra.business.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.eltatra.business.map.RoverMapDetailActivity
import com.hello.rover.R

/**
 * Tells that something was collected. Its confirm button runs [onConfirm], or without one opens
 * the map it was collected into (when given).
 */
class RoverCollectPromptDialog(context: Context) : Dialog(context) {
    fun setContent(layoutRes: Int, mapId: String?, title: String? = null, onConfirm: (() -> Unit)? = null) {
        setContentView(layoutRes)
        if (!title.isNullOrEmpty()) findViewById<TextView>(R.id.rover_collect_prompt_title)?.text = title
        findViewById<View>(R.id.rover_collect_prompt_confirm)?.setOnClickListener {
            dismiss()
            onConfirm?.invoke() ?: mapId?.takeIf { it.isNotEmpty() }?.let { RoverMapDetailActivity.open(context, it) }
        }
        findViewById<View>(R.id.rover_collect_prompt_close)?.setOnClickListener { dismiss() }
    }

    fun showPrompt() = show()
}
