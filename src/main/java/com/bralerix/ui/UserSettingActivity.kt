/*
 * A screen that places a UserSettingFragment in fragment_container, with a close button that
 * finishes the activity.
 */
package com.bralerix.ui

import android.os.Bundle
import android.view.View
import app.binding.UserSettingActivityBinding
import app.keyboard.util.StatusBarStyler
import fragment.UserSettingFragment
import base.BaseBindActivity

class UserSettingActivity : BaseBindActivity<UserSettingActivityBinding>() {

    override fun initStatusBar() {
        StatusBarStyler.applyStatusBarStyleNoKeyboard(this)
    }

    override fun getPageName(): String {
        return "UserSettingActivity"
    }

    override fun createBinding() = UserSettingActivityBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupFragment()
    }

    private fun setupFragment() {
        binding.ivClose.setOnClickListener {
            onCloseClicked(it)
        }
        // Replace runs on every onCreate, so after recreation the restored fragment is swapped for
        // a new instance.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(com.halokeyboard.led.theme.rgb.R.id.fragment_container, UserSettingFragment())
        transaction.commit()
    }

    private fun onCloseClicked(it: View) {
        finish()
    }
}
