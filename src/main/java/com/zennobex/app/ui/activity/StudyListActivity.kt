/*
 * Study menu screen whose exam row opens StudyActivity, where the timed quiz runs.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import android.widget.RelativeLayout
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity

class StudyListActivity : BaseActivity() {
    override fun contentId(): Int {
        return R.layout.activity_study_list
    }

    override fun initViews() {
        initTitle("学习提升")
        findViewById<RelativeLayout>(R.id.llExam).setOnClickListener{
            startActivity(Intent(this, StudyActivity::class.java))
        }

    }

}
