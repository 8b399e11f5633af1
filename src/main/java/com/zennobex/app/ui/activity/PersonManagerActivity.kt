/*
 * Menu screen with two entries: one opens the employee list with no status extra, so that screen
 * uses STATUS_NORMAL, and the other opens the authorization screen.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import kotlinx.android.synthetic.main.activity_person_manager.*

/**
 * 伙伴管理
 */
class PersonManagerActivity : BaseActivity() {
    override fun contentId(): Int = R.layout.activity_person_manager

    override fun initViews() {
        initTitle("伙伴管理")
        tvPersonList.setOnClickListener {
            startActivity(Intent(this, PersonnelListActivity::class.java))
        }
        tvPersonPermission.setOnClickListener {
            startActivity(Intent(this, PersonAuthorizationActivity::class.java))
        }
    }
}
