package com.icon.model.model

import android.content.pm.ActivityInfo

/**
 * A launcher app: its label and its launcher activity.
 */
class AppInfo(val appName: String, val activityInfo: ActivityInfo)
