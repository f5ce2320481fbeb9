/*
 * Checks that RoverWebActivity.launch opens the web page for a URL. The intent that launch sends
 * from a plain caller activity is taken from the caller's shadow and used to build the real
 * activity, whose web fragment's WebView must have loaded that URL. After recreate, the activity
 * must hold only that one fragment, still on the same URL.
 */
package com.eltatra.support.scope.activity

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RoverWebActivityTest {
    @Test
    fun launchShowsTheGivenUrl() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        RoverWebActivity.launch(caller, "https://m.rover-h5.example/recruit.html")
        val controller = Robolectric.buildActivity(RoverWebActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        assertEquals("https://m.rover-h5.example/recruit.html", shadowOf(controller.get().getWebFragment()!!.webView).lastLoadedUrl)
        // re-created, the page keeps its one web page
        val page = controller.recreate().get()
        assertEquals(listOf(page.getWebFragment()), page.supportFragmentManager.fragments)
        assertEquals("https://m.rover-h5.example/recruit.html", shadowOf(page.getWebFragment()!!.webView).lastLoadedUrl)
    }
}
