package com.eltatra.support.scope.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity

/**
 * Base of the rover activities: shows [getLayoutId] as content.
 */
abstract class RoverBaseActivity : FragmentActivity() {
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
    }

    /** Transparent status bar over the content, with dark or light status bar text. */
    fun initWindow(activity: Activity, darkFont: Boolean) {
        activity.window.statusBarColor = Color.TRANSPARENT
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or (if (darkFont) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0)
    }
}
