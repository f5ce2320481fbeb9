// Stand-in for the camera QR scanner (a device): the scanned text is typed in and returned as the
// result extra "SCAN_RESULT".
package com.eltatra.business.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.hello.rover.R

class RoverScannerActivity : FragmentActivity() {
    companion object {
        fun createIntent(activity: Activity): Intent = Intent(activity, RoverScannerActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rover_scanner_activity)
        findViewById<android.view.View>(R.id.rover_scanner_done).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("SCAN_RESULT", findViewById<EditText>(R.id.rover_scanner_text).text.toString()))
            finish()
        }
    }
}
