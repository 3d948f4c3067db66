/*
 * Shows a help page on installing icons and closes when the close button is tapped. Its guide text
 * is followed by a subscription note in parentheses, and that note is drawn at a smaller size.
 */
package com.bralerix.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.halokeyboard.led.theme.rgb.R
import app.binding.IconHelpBinding
import app.keyboard.util.StatusBarStyler

class IconHelpActivity : base.BaseBindActivity<IconHelpBinding>() {

    companion object {
        fun launch(context: Activity) {
            // The screen is started with no extras.
            val intent = Intent(context, IconHelpActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun setupGuideText() {
        /** 构建指南文本内容 */
        val content = getString(R.string.install_icons_guide)
        val needPremium = getString(R.string.feature_available_after_subscription)
        // The note goes after the guide text. If the guide is 20 characters long, indices 0 to 19
        // stay at full size, and everything from index 20, parentheses included, is drawn at 0.75
        // times the size.
        val text = "$content($needPremium)"

        /** 使用SpannableStringBuilder构建可设置样式的文本 */
        val spannableStringBuilder = android.text.SpannableStringBuilder(text)

        /** 设置正常文本大小 */
        spannableStringBuilder.setSpan(
            android.text.style.RelativeSizeSpan(1.0f),
            0,
            content.length,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        /** 设置缩小尺寸的文本 */
        spannableStringBuilder.setSpan(
            android.text.style.RelativeSizeSpan(0.75f),
            content.length,
            spannableStringBuilder.length,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        /** 设置TextView的内容 */
        binding.tvThree.text = spannableStringBuilder
    }

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 设置关闭按钮点击事件
        binding.ivClose.setOnClickListener {
            finish()
        }

        // 设置指南文本内容
        setupGuideText()
    }

    override fun createBinding() = IconHelpBinding.inflate(layoutInflater)

    override fun getPageName(): String = "IconHelpActivity"
}
