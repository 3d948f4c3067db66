/*
 * Notification listener service with no overrides, marked for API 21 and up.
 */
package com.bralerix.phoneshow

import android.service.notification.NotificationListenerService

import androidx.annotation.RequiresApi

@RequiresApi(21)
class CallReceiverService : NotificationListenerService()
