/*
 * Collects notification settings through chained setters and turns them into a Notification in
 * build, filling in defaults for anything left unset. From Android O on, build first registers a
 * high-importance channel with lights and vibration and attaches the notification to it; older
 * versions use the builder without a channel.
 */
package app.keyboard.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.halokeyboard.led.theme.rgb.R;

public class NotificationBuilder {
    /**
     * Every notification from this class shares this one channel id.
     */
    private static String channelId = "NotificationBuilder";
    private static String channelName = "Nova";
    private String title;
    private String text;
    private int priority;
    private PendingIntent contentIntent;
    private int icon;
    private Bitmap largeIcon;
    private Uri sound;
    private NotificationCompat.Style style;
    private boolean autoCancel;
    /**
     * Vibration duration in milliseconds, used for both steps of the pattern in build.
     */
    private long vibrate;

    public Notification build(Context context) {
        NotificationCompat.Builder builder;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context);
        } else {
            NotificationChannel channel;
            // Registration runs on every build call with the same id, and a channel that already
            // exists is not created a second time.
            channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(context, channelId);
        }

        // The field starts at 0, so a builder that never called setSmallIcon gets the default
        // drawable.
        if (icon > 0) {
            builder.setSmallIcon(icon);
        } else {
            
            
            builder.setSmallIcon(R.drawable.ic_notification);
        }

        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        // An empty or null title falls back to the app name string, and an empty text falls back
        // to that name followed by " is running".
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        } else {
            builder.setContentTitle(context.getString(R.string.english_ime_name));
        }

        if (!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        } else {
            builder.setContentText(context.getString(R.string.english_ime_name) + " is running");
        }

        if (sound != null) {
            builder.setSound(sound);
        }

        if (vibrate > 0) {
            // The pattern waits twice the duration and then vibrates for one duration, so
            // setVibrate(100) gives {200, 100}. A value of 0 or less adds no pattern.
            long[] pattern = {vibrate * 2, vibrate};
            builder.setVibrate(pattern);
        }

        // autoCancel is always applied and is false when it was never set.
        builder.setAutoCancel(autoCancel);

        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }


        if (style != null) {
            builder.setStyle(style);
        }

        // The level is PRIORITY_HIGH from O on, matching the channel's high importance above.
        // Below O it is PRIORITY_MAX.
        int level = NotificationCompat.PRIORITY_HIGH;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            level = Notification.PRIORITY_MAX;
        }
        builder.setPriority(level);

        return builder.build();
    }

    /**
     * Returns the stored text, not the fallback that build uses, so this is null when setContent
     * was never called.
     */
    public String getContent() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public NotificationBuilder setContent(String text) {
        this.text = text;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        this.contentIntent = intent;
        return this;
    }

    public NotificationBuilder setSmallIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public NotificationBuilder setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public NotificationBuilder setImportance(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationBuilder setStyle(NotificationCompat.Style style) {
        this.style = style;
        return this;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setVibrate(long duration) {
        this.vibrate = duration;
        return this;
    }
}
