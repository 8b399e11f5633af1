/*
 * Asks the user to accept terms. The layout's cancel and OK views forward to a CallBackListener,
 * and every occurrence of the agreement title inside the body text becomes a link that opens
 * WebViewActivity on an article page. Neither button dismisses the dialog itself, so closing it is
 * left to the listener.
 */
package com.zennobex.app.ui.weight

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.zennobex.app.R
import com.zennobex.app.ui.activity.WebViewActivity
import java.util.regex.Pattern

class PrivacyDialog(mContext: Context) : Dialog(mContext,R.style.Theme_AppCompat_Dialog) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val attributes = window?.attributes
        // 90% of the screen width, truncated: 1080 px gives 972 px.
        attributes?.width = (context.resources.displayMetrics.widthPixels*.9).toInt()
        window?.attributes = attributes
        window?.setBackgroundDrawable(null)
    }

    /**
     * Declared before init, so it is already set when init searches the text for it.
     */
    private val serverStr = "《服务协议与隐私政策》"
    private var listener:CallBackListener?=null

    fun setListener(listener: CallBackListener){
        this.listener=listener
    }

    init {
        val rootView = layoutInflater.inflate(R.layout.dialog_privacy,null)

        val cancelBtn = rootView.findViewById<TextView>(R.id.tvCancel)
        val okBtn = rootView.findViewById<TextView>(R.id.tvOk)
        val tvContent = rootView.findViewById<TextView>(R.id.tvDialogContent)

        // Without this movement method the ClickableSpan below would not receive taps.
        tvContent.movementMethod= LinkMovementMethod.getInstance()
        cancelBtn.setOnClickListener {
            // With no listener set, both buttons do nothing.
            listener?.onRejust()
        }
        okBtn.setOnClickListener {
            listener?.onAgree()
        }
        val spannableString= SpannableString(context.getString(R.string.str_privacy))
        try{
            // None of the title's characters are regex operators, so the pattern matches the text
            // literally.
            val pattern = Pattern.compile(serverStr, Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(spannableString.toString())
            while (matcher.find()){
                // Each match gets its own span covering exactly the matched characters; if the
                // title is absent, the text stays plain.
                spannableString.setSpan(object :ClickableSpan(){
                    override fun onClick(widget: View) {
                        context.startActivity(Intent(context,WebViewActivity::class.java).apply {
                            putExtra("INTENT_EXTRA_URL","http://site.example/starter-tomcat-1.0/article/4")
                        })
                    }
                },matcher.start(),matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }catch (e:Exception){
            // On an exception the text is still set below, with whatever spans were added before
            // it.
            e.printStackTrace()
        }
        tvContent.text = spannableString

        setContentView(rootView)
    }
    interface CallBackListener{
        fun onAgree()
        fun onRejust()
    }
}
