/*
 * Glide target for type-2 push notifications. When the img1 bitmap arrives, it passes the bitmap
 * and the fields carried by its ImageLoadRunnable to
 * PushNotificationManager.showTypeTwoNotification. A failed load only defers to the base class, so
 * no notification appears.
 */
package app.push;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class ImageLoadCallback extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

    final ImageLoadRunnable runnable;

    ImageLoadCallback(ImageLoadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        if (resource != null) {
            runnable.owner.showTypeTwoNotification(
                    runnable.message, runnable.notifyId,
                    runnable.notification, resource);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }

}
