/*
 * Shows one web page full screen. launch passes the address as the url extra, and onCreate hands
 * it to a WebFragment with its top bar hidden. The fragment is added only on a fresh start, and a
 * recreated activity reuses the restored one, so no second copy is stacked. The live instance is
 * published in a companion weak reference and cleared on destroy.
 */
package com.eltatra.support.scope.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.hello.rover.R
import com.cytavel.bundlelibrary.web.WebFragment
import java.lang.ref.WeakReference

class RoverWebActivity :RoverBaseActivity(){

    companion object {
        private var currentActivity: WeakReference<Activity>? = null

        fun getCurrentActivity(): WeakReference<Activity>? {
            return currentActivity
        }
        fun setCurrentActivity(currentActivity: WeakReference<Activity>?) {
            this.currentActivity = currentActivity
        }

        fun launch(activity: Activity, url: String) {
            val intent = Intent(activity, RoverWebActivity::class.java)
            intent.putExtra("url", url)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.rover_web_activity
    }

    /**
     * This is set on creation in both paths, and setWebFragment can replace it afterwards.
     */
    private var webFragment: WebFragment? = null


    fun setWebFragment(webFragment: WebFragment?) {
        this.webFragment = webFragment
    }

    fun getWebFragment(): WebFragment? {
        return this.webFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow(this, false)
        // This is null when the activity was started without the url extra, and it is passed on
        // unchanged.
        val url = intent.getStringExtra("url")
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putInt("style", WebFragment.STYLE_TOPBAR_GONE)
        if (savedInstanceState == null) {
            webFragment = WebFragment.newInstance(bundle)
            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            transaction.add(R.id.rover_web_root, webFragment!!)
            transaction.commit()
        } else {
            // A recreated activity takes back the web page that the fragment manager restored.
            webFragment = supportFragmentManager.findFragmentById(R.id.rover_web_root) as WebFragment?
        }
        // The reference is held weakly so the static field does not keep a finished activity in
        // memory.
        currentActivity = WeakReference(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        currentActivity = null
    }
}
