/*
 * Holds everything a type-2 notification needs. When run on the manager's main-looper handler, it
 * starts a Glide bitmap load of the image URL, and ImageLoadCallback reads these fields back to
 * show the result.
 */
package app.push;

import android.app.Notification;

import com.bumptech.glide.Glide;

class ImageLoadRunnable implements Runnable {
    final PushNotificationManager owner;
    final String url;
    final PushMessage message;
    final int notifyId;
    final Notification notification;

    ImageLoadRunnable(PushNotificationManager owner,
                      String url, PushMessage message, int notifyId,
                      Notification notification) {
        this.owner = owner;
        this.url = url;
        this.message = message;
        this.notifyId = notifyId;
        this.notification = notification;
    }

    @Override
    public void run() {
        Glide.with(owner.context).asBitmap().load(url).into(new ImageLoadCallback(this));
    }
}
