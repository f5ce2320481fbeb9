/*
 * Helpers that drive the wallet screens under Robolectric. start sets the sign-in state. open
 * routes a link through UriRequest and builds whichever activity the route started. openOffline
 * chains open and idleUntil so the screen reaches its error state before BackendServer starts.
 * texts and click walk only the shown part of the view tree, depth-first, so tests read and press
 * what a user would see.
 */
package com.cytavel.platform.balance.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountDbManager
import com.cytavel.dbbundle.account.UserInfo
import com.cytavel.platform.service.account.LocalAccountService
import com.hello.rover.R
import com.sankuai.waimai.router.core.UriRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/** Shared steps of the wallet tests: backend, sign-in, routes, waiting and reading the screen. */
object WalletTests {
    val app get() = RuntimeEnvironment.getApplication()

    fun start(signedIn: Boolean = true) {
        // When signedIn is false, no sign-in happens; instead a user record with all five fields
        // null is saved.
        if (signedIn) LocalAccountService().startLogin(app)
        else AccountDbManager.getInstance().saveUserInfo(UserInfo(null, null, null, null, null))
    }

    /** Routes the link and opens the activity it starts. */
    fun open(link: String): Activity {
        val request = UriRequest(app, "examplepet://app.example$link")
        request.start()
        // nextStartedActivity removes the intent from the application's queue. If the route
        // started nothing, the error names the link and the request's result code.
        val intent = shadowOf(app).nextStartedActivity ?: error("$link -> ${request.resultCode}")
        return open(intent)
    }

    fun open(intent: android.content.Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Opens the link with the backend unreachable; once the error shows, the backend is back. */
    fun openOffline(link: String): Pair<Activity, View> {
        // The backend property is set before open, so the activity's first load already fails.
        System.setProperty(BackendServer.URL_PROPERTY, "http://127.0.0.1:1")
        val activity = open(link)
        val state = activity.findViewById<View>(R.id.state_view)
        idleUntil { state.isShown }
        BackendServer.start()
        return activity to state
    }

    fun idleUntil(done: () -> Boolean) {
        // Each of up to 500 rounds runs the due main-looper tasks, then checks done, then sleeps
        // 10 ms so background threads can progress. That is roughly five seconds before the error.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        error("timed out")
    }

    /** The texts shown under the view, in order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        // Empty texts are dropped. A hidden view yields nothing, and neither do its children.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun click(root: View, text: String) {
        // This returns the first match in depth-first order. The !! throws when no shown TextView
        // has exactly this text.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(root)!!.performClick()
    }
}
