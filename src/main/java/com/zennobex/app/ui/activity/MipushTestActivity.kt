package com.zennobex.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log

import com.zennobex.app.R
import com.umeng.message.UmengNotifyClickActivity

/**
 * Opened from a push notification click; it forwards to the main screen and closes itself.
 */
class MipushTestActivity : UmengNotifyClickActivity() {

    private val TAG = "javaClass"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mipush_test)
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        val body = intent.getStringExtra("body")
        // The extra may be absent, in which case body is null and "null" is logged.
        Log.i(TAG + "#onMessage", "$body")
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing removes this screen from the back stack, so back does not return to it.
        finish()
    }

}
