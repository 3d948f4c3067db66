/*
 * Drives the push service directly. One test feeds it a data message and reads the posted
 * notification through Robolectric's shadow of the notification manager. The other hands it a new
 * token and polls the local backend's recorded posts, after first storing the same token through
 * FirebaseWorkerTest.saveFcmToken.
 */
package com.bralerix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FcmInstanceIdServiceTest {

    @Test
    public void pushMessageIsShownAsANotification() throws InterruptedException {
        // The payload sits under the data key. Its pubId of 7 is the id the notification is looked
        // up by below, and title and subTitle are expected back as the notification's title and
        // text.
        String push = "{\"pubId\":7,\"msgType\":1,\"trigCondition\":101,\"content\":{\"notification\":"
                + "{\"title\":\"New themes\",\"subTitle\":\"Try them\",\"targetInfo\":{\"targetType\":1}}}}";
        FcmInstanceIdService service = Robolectric.buildService(FcmInstanceIdService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("data", push).build());

        ShadowNotificationManager notifications = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        // Polls up to 200 times at 20 ms, about four seconds, and idles the main looper each round
        // so work posted to it can run.
        for (int i = 0; i < 200 && notifications.size() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification shown = notifications.getNotification(7);
        assertEquals("New themes", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try them", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsPostedToTheBackend() throws Exception {
        BackendServer.start();
        FirebaseWorkerTest.saveFcmToken("token-new");
        FcmInstanceIdService service = Robolectric.buildService(FcmInstanceIdService.class).create().get();
        service.onNewToken("token-new");
        // Waits up to 500 rounds of 10 ms, about five seconds, until the backend has recorded the
        // token post.
        for (int i = 0; i < 500 && !BackendServer.getPosts().contains("fcm/token token=token-new"); i++) {
            Thread.sleep(10);
        }
        assertTrue(BackendServer.getPosts().contains("fcm/token token=token-new"));
    }
}
