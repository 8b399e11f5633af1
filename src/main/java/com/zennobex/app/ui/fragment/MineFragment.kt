/*
 * Shows the signed-in user's profile page: avatar, name, app version and entries that open other
 * screens or log out. initDatas reads the cached user from CommonData and wires every click
 * handler after the view exists. Tapping the avatar starts an image pick; the result comes back
 * through onActivityResult, is uploaded by UpLoadImgPresenter, and the returned key is saved to
 * the server by changeHeader before the avatar is redrawn.
 */
package com.zennobex.app.ui.fragment

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zennobex.app.R
import com.zennobex.app.base.BaseFragment
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.PERSONNAL_LIST_STATUS
import com.zennobex.app.extensions.getVersionName
import com.zennobex.app.extensions.loadCircleFromUrl
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.startSelectCircleImage
import com.zennobex.app.presenter.UpLoadImgPresenter
import com.zennobex.app.ui.activity.ChangePasswordActivity
import com.zennobex.app.ui.activity.CouponActivity
import com.zennobex.app.ui.activity.LoginActivity
import com.zennobex.app.ui.activity.MyClassManagerActivity
import com.zennobex.app.ui.activity.MySalaryActivity
import com.zennobex.app.ui.activity.PersonnelListActivity
import com.zennobex.app.ui.activity.StudyListActivity
import com.zennobex.app.ui.activity.WebViewActivity
import com.zennobex.app.ui.weight.MyDialog
import com.zennobex.app.utils.AppManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia

class MineFragment : BaseFragment() {

    /**
     * Only the avatar gets a handler here; the argument 1 is passed to startSelectCircleImage
     * unchanged.
     */
    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.ivMainHeader)
            .setOnClickListener {
                startSelectCircleImage(1)
            }
    }

    /**
     * Calls requireView, so it must run only after the fragment's view is created, otherwise it
     * throws IllegalStateException.
     */
    override fun initDatas() {
        // The avatar URL is the image host prefix plus the stored image key, the same prefix
        // changeHeader uses after an upload.
        loadCircleFromUrl(
            requireView().findViewById<ImageView>(R.id.ivMainHeader),
            "http://img.app-host.example/" + CommonData.userInfo?.imgKey,
            R.drawable.icon_header_default
        )

        // Uses the first employee entry only; a null user, null list or empty list all leave the
        // name blank.
        requireView().findViewById<TextView>(R.id.tvMineUserName).text =
            CommonData.userInfo?.employeeList?.getOrNull(0)?.name ?: ""

        requireView().findViewById<LinearLayout>(R.id.llMineColleague)
            .setOnClickListener {
                val intent = Intent(mActivity, PersonnelListActivity::class.java)
                // The enum is sent by its name as a String, so the receiving screen has to turn it
                // back by name.
                intent.putExtra(
                    "PERSONNAL_LIST_STATUS",
                    PERSONNAL_LIST_STATUS.STATUS_CALL.name
                )
                mActivity.startActivity(intent)
            }
        requireView().findViewById<LinearLayout>(R.id.llMineStudy)
            .setOnClickListener {
                val intent = Intent(mActivity, StudyListActivity::class.java)
                mActivity.startActivity(intent)
            }
        requireView().findViewById<LinearLayout>(R.id.llMineCoupon)
            .setOnClickListener {
                val intent = Intent(mActivity, CouponActivity::class.java)
                mActivity.startActivity(intent)
            }
        requireView().findViewById<LinearLayout>(R.id.llMineClass)
            .setOnClickListener {
                val intent = Intent(mActivity, MyClassManagerActivity::class.java)
                mActivity.startActivity(intent)
            }
        requireView().findViewById<LinearLayout>(R.id.llMineSalary)
            .setOnClickListener {
                val intent = Intent(mActivity, MySalaryActivity::class.java)
                mActivity.startActivity(intent)
            }
        requireView().findViewById<LinearLayout>(R.id.llMineChangePwd)
            .setOnClickListener {
                val intent = Intent(mActivity, ChangePasswordActivity::class.java)
                mActivity.startActivity(intent)
            }
        requireView().findViewById<Button>(R.id.btnMineLogout)
            .setOnClickListener {
                // Only the first button is given an action, which runs logout; the second is added
                // without one.
                val myDialog = MyDialog(mActivity)
                myDialog.title("退出登录？")
                myDialog.button("确定") { logout() }
                myDialog.button("取消")
                myDialog.show()
            }

        requireView().findViewById<TextView>(R.id.tvVersionCode).text =
            "版本号：" + activity?.getVersionName()

        // activity?.let skips the launch when the fragment is no longer attached; the privacy
        // entry below opens the same URL.
        requireView().findViewById<TextView>(R.id.tvServiceRule).setOnClickListener {
            activity?.let {
                val intent = Intent(it, WebViewActivity::class.java)
                intent.putExtra("INTENT_EXTRA_URL", "http://app-host.example/starter-tomcat-1.0/article/4")
                it.startActivity(intent)
            }
        }

        requireView().findViewById<TextView>(R.id.tvPrivacyRule).setOnClickListener {
            activity?.let {
                val intent = Intent(it, WebViewActivity::class.java)
                intent.putExtra("INTENT_EXTRA_URL", "http://app-host.example/starter-tomcat-1.0/article/4")
                it.startActivity(intent)
            }
        }
    }

    /**
     * The stored session is cleared before the login screen starts, and every tracked activity is
     * finished so Back cannot return into a logged-in screen.
     */
    private fun logout() {
        CommonData.logout()
        AppManager.getInstance().finishAllActivity()
        mActivity.startActivity(Intent(mActivity, LoginActivity::class.java))
    }

    /**
     * Any result other than RESULT_OK, and any request code other than
     * PictureConfig.CHOOSE_REQUEST, is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Reads only the first selected item, so the list must not be empty. Example:
                    // isCut true gives cutPath; isCut false with realPath null gives path;
                    // otherwise realPath.
                    val selectList: MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                    // Prefer the cropped image, then the real path, falling back to the plain path
                    UpLoadImgPresenter.uploadImg(this, if (selectList[0].isCut) selectList[0].cutPath else if (selectList[0].realPath == null) selectList[0].path else selectList[0].realPath,
                        {
                            // The success callback passes on the uploaded image's key, which
                            // changeHeader stores as the new header.
                            changeHeader(it)
                        },
                        {
                            Log.e("MineFragment", "uploadImage fail")
                        })
                }
            }
        }
    }

    /**
     * Redraws the avatar only after the server accepts the new key, so a failed request leaves the
     * old image on screen.
     */
    private fun changeHeader(path: String) {
        mApiService.changeUserHeader(imgKey = path)
            .sendNetRequest(this, {
                loadCircleFromUrl(requireView().findViewById<ImageView>(R.id.ivMainHeader), "http://img.app-host.example/$path")
            })
    }

    /**
     * Layout that holds every view id looked up above.
     */
    override fun contentId() = R.layout.fragment_mine
}
