/*
 * Gates app entry on a stored privacy consent, then requests a batch of runtime permissions and
 * routes to the main or login screen. The consent flag "PRIVACY_AGREE" is kept through SPUtils.
 * Once the user agrees, later launches skip the dialog and go straight to goRequestPermission.
 * Rejecting only closes the activity and leaves the flag unset, so the dialog appears again on the
 * next launch.
 */
package com.zennobex.app.ui.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zennobex.app.R
import com.zennobex.app.common.CommonData
import com.zennobex.app.common.SPUtils
import com.zennobex.app.extensions.mAppContext
import com.zennobex.app.extensions.requestPermission
import com.zennobex.app.ui.weight.PrivacyDialog

class GuideActivity : AppCompatActivity() {
    /**
     * lateinit because it is built in onCreate; both listener callbacks close it themselves.
     */
    private lateinit var privacyDialog: PrivacyDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)

        privacyDialog = PrivacyDialog(this)
        privacyDialog.setListener(object : PrivacyDialog.CallBackListener {
            override fun onRejust() {
                privacyDialog.dismiss()
                this@GuideActivity.finish()
            }

            override fun onAgree() {
                // Persisting the flag here is what lets the check below bypass the dialog on later
                // launches.
                SPUtils.put(mAppContext,"PRIVACY_AGREE",true)
                privacyDialog.dismiss()
                goRequestPermission()
            }
        })
        // The cast is needed because SPUtils.get returns an untyped value; the false default means
        // a first run shows the dialog.
        if (SPUtils.get(mAppContext,"PRIVACY_AGREE",false) as Boolean){
            goRequestPermission()
        }else{
            privacyDialog.show()
        }
    }

    private fun goRequestPermission() {
        requestPermission(
            this, arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // Runs inside the lambda handed to requestPermission; stored login state picks the
            // destination, and finish() drops this screen so back does not return to it.
            if (CommonData.isLogin()) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            finish()
        }
    }
}
