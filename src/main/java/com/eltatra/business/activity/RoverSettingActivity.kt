/*
 * Shows the settings title as a single TextView built in code, with no layout file. start launches
 * it from the given context.
 */
package com.eltatra.business.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.hello.rover.R

/** The me tab's settings screen. */
class RoverSettingActivity : FragmentActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RoverSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is set from a string resource by id, so it follows the device locale.
        setContentView(TextView(this).apply { setText(R.string.rover_setting_title) })
    }
}
