package com.zennobex.app

import android.app.Activity
import android.view.View
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the backend stand-in and the app from its launcher under Robolectric, and prints what
 * each screen shows on the way: `mvn -B test -Dtest=AppStart [-Duser=admin]` (see README).
 * Not part of the test suite (its name matches no test pattern).
 */
class AppStart : AppTest() {

    private fun print(title: String, root: View) =
        println("==== $title\n" + texts(root).filter { it.isNotBlank() }.joinToString("\n"))

    private fun print(activity: Activity) = print(activity.javaClass.simpleName, activity.window.decorView)

    @Test
    fun start() {
        println("backend stand-in at ${server.baseUrl}")
        val guide = launch(com.zennobex.app.ui.activity.GuideActivity::class.java)
        // The launcher shows its privacy dialog on first start, so it is the latest dialog shown
        // once the launcher is set up.
        val privacy = ShadowDialog.getLatestDialog()
        print("GuideActivity: " + privacy.javaClass.simpleName, privacy.window!!.decorView)
        val user = System.getProperty("user")
        // Without -Duser the run ends here, with the privacy dialog left open.
        if (user.isNullOrEmpty()) return
        // Permissions are granted before agreeing, so nothing stops to ask for them on the way to
        // login.
        grantAll()
        privacy.findViewById<View>(R.id.tvOk).performClick()
        val main = loginFrom(guide, user)
        idle()
        print(main)
    }
}
