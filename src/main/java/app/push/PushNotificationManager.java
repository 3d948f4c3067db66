/*
 * Receives push payloads, turns their JSON into PushMessage objects, and either acts on them at
 * once or stores them in MessageDb until a matching trigger check. onPushReceived and onTrigCheck
 * move work onto AppExecutors threads; handleMessage deduplicates, validates with
 * checkMessageValidity and routes by msgType, builtinType and trigCondition. Messages to show
 * reach postNotify, which hops to the main-looper handler, and doNotify then gates them through
 * checkBeforeExec and builds one of three notification layouts. The singleton keeps notifyId, the
 * recent pubId list and the image-load flags and refs in fields, so each doNotify call overwrites
 * what the previous one set.
 */
package app.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.halokeyboard.led.theme.rgb.R;
import com.bralerix.application.AppContextHolder;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.Sticker2StoreActivity;
import com.bralerix.ui.WebPageActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.keyboard.util.AppExecutors;
import app.keyboard.util.NotificationBuilder;
import event.EventParams;
import inputmethod.KeyboardStatusUtil;
import app.manager.Analytics;
import app.manager.StickerManager;
import service.ServiceLocator;
import service.ServiceType;
import app.icon.KeyboardSettings;
import config.store.ColorArrays;
import config.store.DeviceInfoProvider;
import config.store.DrawableUtils;
import config.store.FileUtil;
import config.store.Logger;
import config.store.PrefUtils;
import okhttp3.HttpUrl;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotificationManager {
    private static final String TAG = Logger.createTag("FCM");
    /**
     * Application context taken in the constructor, used for system services, resources, Glide
     * loads and intents.
     */
    Context context;
    /**
     * Id that showNotification passes to NotificationManager.notify; doNotify and both image
     * callbacks set it to the message's pubId before showing, so every repost updates the same
     * notification entry.
     */
    private int notifyId;
    /**
     * The last pubIds handled in this process, capped at 10 by handleMessage with the oldest
     * removed first, and checked alongside PushStatusStore to drop repeats.
     */
    private List<Integer> recentPubIds = new ArrayList();
    private static PushNotificationManager instance = null;
    /**
     * Main-looper handler: postNotify and postImageLoad run doNotify and the type-2 Glide load on
     * the main thread through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * These flags and references are fields, not locals, because the two image callbacks in
     * doNotify finish in either order and releaseBitmaps needs both results.
     */
    private boolean iconLoaded = false;
    private boolean bigPictureLoaded = false;
    /**
     * Set on each doNotify from whether icon or img1 is non-empty; releaseBitmaps reads them to
     * know which downloads it must wait for.
     */
    private boolean hasIconUrl = false;
    private boolean hasBigPictureUrl = false;
    /**
     * Soft references let the bitmaps be reclaimed under memory pressure; each Glide callback
     * reads the other's ref so both images can appear in one repost.
     */
    private SoftReference<Bitmap> iconRef = null;
    private SoftReference<Bitmap> bigPictureRef = null;

    /**
     * Only to_theme's ordinal is used here, as the push_type extra for target type 5; ordinals
     * follow declaration order, so to_theme is 4 and reordering the constants changes that value.
     */
    private enum TargetType {
        open_app,
        to_theme_base,
        to_emoji,
        to_font,
        to_theme,
        open_web,
        to_app_store
    }

    /**
     * Input carrier for the two public entry points: onPushReceived reads source and json, and
     * onTrigCheck reads trigCondition; type and extra are not read in this class.
     */
    public static class PushPayload{
        public String source;
        public String json;
        public String type;
        public int trigCondition;
        public String extra;
    }

    /**
     * Private, so getInstance is the only way to obtain the manager; the context comes from the
     * app-wide holder at first use.
     */
    private PushNotificationManager() {
        this.context = AppContextHolder.getInstance().getContext();
    }

    /**
     * Runs on an AppExecutors thread. Only the "data" object is read; if it is absent,
     * optJSONObject gives null, parseMessage returns null and handleMessage returns at once.
     * Malformed JSON throws here and is only printed. isPull is always false on this path, and
     * source goes into handleMessage's type parameter.
     */
    private void handlePushJson(String json, String source) {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            handleMessage(parseMessage(data), false, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the trigger check so a failure is reported through Logger with the message suffixed,
     * rather than escaping into the executor thread.
     */
    private void checkSavedMessage(int trigCondition) {
        try {
            doCheckByTrigCondition(trigCondition);
        } catch (Exception e) {
            Logger.reportError(new Exception(e.getMessage() + ", check saved msg error.", e));
        }
    }

    /**
     * Called first with the default icon and then again from each Glide callback. Each call builds
     * a new Notification from the same mutable builder and reposts it under notifyId, so the entry
     * updates in place and a large icon set earlier stays unless replaced.
     */
    private void showNotification(NotificationBuilder builder, Bitmap icon, Bitmap bigPicture) {
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        // The builder's style is replaced only when a big picture exists. Otherwise the text style
        // set in doNotify stays.
        if (bigPicture != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(builder.getTitle());
            style.setSummaryText(builder.getContent());
            style.bigPicture(bigPicture);
            builder.setStyle(style);
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the notifyId field, which doNotify sets to the pubId of the message being shown.
        nm.notify(notifyId, builder.build(context));
        PushStatusStore.getInstance().updateShowRecord(context);
    }

    /**
     * Reached from ImageLoadCallback for msgType 6 on Glide's callback. It puts the downloaded
     * img1 bitmap into the type-2 layout, replacing whatever contentView the builder produced, and
     * posts under pubId.
     */
    final void showTypeTwoNotification(PushMessage message, int pubId, Notification notification, Bitmap bm) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_notify_type_2);
        views.setImageViewBitmap(R.id.notify_img, bm);
        notification.contentView = views;
        postNotification(message, pubId, notification);
        PushStatusStore.getInstance().updateShowRecord(context);
    }

    /**
     * Runs on the AppExecutors thread after doNotify's msgType 7 downloads. Each image slot is
     * filled only when FileUtil.isValidFile accepts its file, so a null or unusable file leaves
     * that view as the layout defines it; images are set by absolute path parsed as a Uri.
     */
    private void showTypeThreeNotification(PushMessage message, int pubId, Notification notification, String title, @Nullable File icon, @Nullable File img1, @Nullable File img2, @Nullable File img3, @Nullable File img4, @Nullable File img5) {

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_notify_type_3);
        views.setTextViewText(R.id.notify_title, title);
        if (FileUtil.isValidFile(icon)) {
            views.setImageViewUri(R.id.notify_icon, Uri.parse(icon.getAbsolutePath()));
        }
        if (FileUtil.isValidFile(img1)) {
            views.setImageViewUri(R.id.notify_img1, Uri.parse(img1.getAbsolutePath()));
        }
        if (FileUtil.isValidFile(img2)) {
            views.setImageViewUri(R.id.notify_img2, Uri.parse(img2.getAbsolutePath()));
        }
        if (FileUtil.isValidFile(img3)) {
            views.setImageViewUri(R.id.notify_img3, Uri.parse(img3.getAbsolutePath()));
        }
        if (FileUtil.isValidFile(img4)) {
            views.setImageViewUri(R.id.notify_img4, Uri.parse(img4.getAbsolutePath()));
        }
        if (FileUtil.isValidFile(img5)) {
            views.setImageViewUri(R.id.notify_img5, Uri.parse(img5.getAbsolutePath()));
        }
        notification.contentView = views;
        postNotification(message, pubId, notification);
        PushStatusStore.getInstance().updateShowRecord(context);
    }

    /**
     * Unlike showNotification, exceptions from notify are caught and logged here, so both
     * custom-layout callers go on to updateShowRecord either way.
     */
    private void postNotification(PushMessage message, int pubId, Notification notification) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(pubId, notification);
        } catch (Exception e) {
            Logger.logError(e, false);
        }
    }

    // Drops the cached bitmaps once every pending image download has finished.
    private void releaseBitmaps() {
        // With both downloads pending, this waits until both callbacks have set their loaded flag,
        // so the second one to finish clears both refs. Example: the icon finishes first, so
        // iconLoaded is true but bigPictureLoaded is false and this returns; when the picture
        // finishes, both refs are cleared.
        if (hasIconUrl && hasBigPictureUrl) {
            if (!iconLoaded || !bigPictureLoaded) {
                return;
            }
            if (iconRef != null) {
                iconRef.clear();
                iconRef = null;
            }
            if (bigPictureRef != null) {
                bigPictureRef.clear();
                bigPictureRef = null;
                return;
            }
            return;
        }
        // With only an icon URL, the ref is cleared once its callback has fired, whether it
        // succeeded or failed.
        if (hasIconUrl) {
            if (!iconLoaded || iconRef == null) {
                return;
            }
            iconRef.clear();
            iconRef = null;
            return;
        }
        // With only a picture URL, this clears after its callback. With neither URL, nothing is
        // cleared, and the default-icon ref set in doNotify stays.
        if (!hasBigPictureUrl || !bigPictureLoaded || bigPictureRef == null) {
            return;
        }
        bigPictureRef.clear();
        bigPictureRef = null;
    }

    /**
     * Central router for a parsed message. The pull report and dedupe steps run before validation,
     * so a repeated pubId returns early with no further work; msgType 4 skips dedupe entirely. The
     * pubId enters recentPubIds before checkMessageValidity runs, so it counts as handled even
     * when registering it later fails or throws.
     */
    private void handleMessage(PushMessage message, boolean isPull, String type) {
        if (message == null) {
            return;
        }
        if (4 != message.msgType) {
            if (!isPull) {
                boolean flag = PushStatusStore.getInstance().isPullMessage(AppContextHolder.getInstance().getContext(), message.pubId);
                long startTime = TimeUtil.parseTime(message.startTime);
                long endTime = TimeUtil.parseTime(message.endTime);
                long curTime = System.currentTimeMillis();
                // Reports only when a pushed copy arrives for a pubId already marked as a pull
                // message and the current time lies within [startTime, endTime], inclusive at both
                // ends.
                boolean needReport = flag && curTime >= startTime && curTime <= endTime;
                if (needReport) {
                    EventParams.Builder params = new EventParams.Builder();
                    params.put("pubId", "" + message.pubId);
                    Analytics.getInstance().trackEventWithParams("p_m_v_p_r_p", params.build(), 2);
                }
            }
            // Dedupes against both the in-memory list and the persisted received record; a match
            // in either drops the message.
            if (recentPubIds.contains(message.pubId) || PushStatusStore.getInstance().hasReceived(AppContextHolder.getInstance().getContext(), message.pubId)) {
                return;
            }
            if (isPull) {
                PushStatusStore.getInstance().markPullReceived(AppContextHolder.getInstance().getContext(), message.pubId);
                Analytics.getInstance().trackEvent("pull_msg_get", 2);
            } else {
                Analytics.getInstance().trackEvent("push_msg_get", 2);
            }
            // Keeps at most 10 entries: adding the 11th removes index 0, the oldest. remove(0) is
            // the int-index overload, not removal of the value 0.
            recentPubIds.add(message.pubId);
            if (recentPubIds.size() > 10) {
                recentPubIds.remove(0);
            }
        }
        // Every pubId except this one value triggers the core receive report.
        if (isValidPubId(message.pubId)) {
            Analytics.getInstance().report(context, "core_count_push_receive");
        }
        Object redDotMsgStr = null;
        try {
            if (0 == checkMessageValidity(message)) {
                // msgType 3 with builtinType 2 or 4 is the only case that passes validity without
                // being a notification type, and both return below without saving anything.
                if (3 == message.msgType) {
                    int builtinType = message.builtinType;
                    if (4 == builtinType) {
                        return;
                    }
                    if (2 == builtinType) {
                        if (message.redDots != null) {
                            if (Logger.isLoggable(TAG)) {
                                Log.d(TAG, "ed dot data is received!!");
                            }
                            Map<String, Object> itemMap = new HashMap();
                            itemMap.put("pub_id", message.pubId);
                            RedDotInfo redDot = message.redDots;
                            // Concatenates the 14 red-dot ints with no separator, in this fixed
                            // order, into one string. The order here defines the string's layout;
                            // for example, values 1, 0 and 2 in the first three fields start it
                            // with "102".
                            StringBuilder sb = new StringBuilder();
                            sb.append(redDot.kbTheme);
                            sb.append(redDot.kbEmojiFont);
                            sb.append(redDot.apTheme);
                            sb.append(redDot.apFont);
                            sb.append(redDot.apSound);
                            sb.append(redDot.apEmoji);
                            sb.append(redDot.apSticker);
                            sb.append(redDot.kbGif);
                            sb.append(redDot.kbSticker);
                            sb.append(redDot.kbEmojiArt);
                            sb.append(redDot.kbEmotion);
                            sb.append(redDot.menuZallerio);
                            sb.append(redDot.menuStyle);
                            sb.append(redDot.stickerRight);
                            redDotMsgStr = sb.toString();
                            itemMap.put("msg", redDotMsgStr);
                            // The string is persisted under "msg" with the pubId, handed to the
                            // settings service, then announced with a local rd_action broadcast
                            // that reaches only receivers registered in this process.
                            PrefUtils.save(itemMap);
                            ((KeyboardSettings) ServiceLocator.getService(ServiceType.SERVICE_SETTING)).setMessage(((String) redDotMsgStr));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("rd_action"));
                        }
                        if (StickerManager.getInstance().isOnlineEnabled()) {
                            int itemCount = message.contentCount;
                            // Adds contentCount to the unread total only for a pubId newer than
                            // the last one counted, then records that pubId, so a replay of the
                            // same or an older pubId is not counted twice. Example: unread 3, last
                            // id 40, pubId 41 with count 2 gives unread 5 and last id 41.
                            if (itemCount > 0 && message.pubId > StickerManager.getInstance().getUnreadLastUpdateId()) {
                                int newCount = StickerManager.getInstance().getUnreadCount() + itemCount;
                                StickerManager.getInstance().setUnreadCount(newCount);
                                StickerManager.getInstance().setUnreadLastUpdateId(message.pubId);
                            }
                            return;
                        }
                        return;
                    }
                }
                // trigCondition 101 messages are never stored. If notifiable, they go straight to
                // postNotify with isPull true whatever their source, which also means trigDelay is
                // ignored. All other messages are saved with their intent and wait for
                // onTrigCheck.
                boolean isAdMessage = message.trigCondition == 101;
                if (isAdMessage) {
                    if (isNotificationType(message)) {
                        if (isPull) {
                            PushStatusStore.getInstance().markPullReceived(AppContextHolder.getInstance().getContext(), message.pubId);
                        }
                        postNotify(message, true);
                    }
                } else {
                    Intent intent = buildIntent(message);
                    // A null intent, from target types 3 or 4, a version check needing no update,
                    // or any type without a case, means the message is not saved at all.
                    if (intent != null) {
                        // Stored as a URI string because doNotify rebuilds it with
                        // Intent.parseUri after loading from the database.
                        message.intentUri = intent.toUri(0);
                        boolean result = MessageDb.getInstance().save(message);
                        if (Logger.isLoggable(TAG)) {
                            Log.d(TAG, "PubId: " + message.pubId + ", save to db, result: " + result);
                        }
                        // Pull receipt is recorded only after a successful save, so a failed save
                        // leaves the pubId unmarked.
                        if (result && isPull) {
                            PushStatusStore.getInstance().markPullReceived(AppContextHolder.getInstance().getContext(), message.pubId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Exception exception = new Exception("Register message error, ", e);
            Logger.reportError(exception);
        }
    }

    /**
     * Maps targetType to the Intent a tap opens. The base NavigationActivity intent carries
     * is_pull_msg (2 when PushStatusStore marks the pubId as pulled, else 1) and the payload's
     * isPull. Cases 6, 24 and 29-31 replace the whole intent and so drop those extras; unhandled
     * types return null.
     */
    private Intent buildIntent(PushMessage message) {
        Intent intent = NavigationActivity.createIntent(context, "push_notif");
        boolean flag = PushStatusStore.getInstance().isPullMessage(AppContextHolder.getInstance().getContext(), message.pubId);
        intent.putExtra("is_pull_msg", flag ? 2 : 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("is_pull", message.isPull);
        int targetType = message.targetType;
        switch (targetType) {
            // In each NavigationActivity branch, open_page carries the case number itself. Case 2
            // differs from case 1 only by adding the theme fragment.
            case 1:
                intent.setClass(context, NavigationActivity.class);
                intent.putExtra("pub_id", message.pubId);
                intent.putExtra("theme_key", message.targetValue);
                intent.putExtra("position", message.position);
                intent.putExtra("count", message.count);
                intent.putExtra("open_page", 1);
                break;
            case 2:
                intent.setClass(context, NavigationActivity.class);
                intent.putExtra("currentFragment", "theme");
                intent.putExtra("pub_id", message.pubId);
                intent.putExtra("theme_key", message.targetValue);
                intent.putExtra("position", message.position);
                intent.putExtra("count", message.count);
                intent.putExtra("open_page", 2);
                break;
            case 3:
            case 4:
                return null;
            case 5:
                intent.setClass(context, NavigationActivity.class);
                intent.putExtra("currentFragment", "theme");
                intent.putExtra("pub_id", message.pubId);
                intent.putExtra("open_page", 5);
                intent.putExtra("theme_key", message.themeKey);
                intent.putExtra("push_type", TargetType.to_theme.ordinal());
                break;
            // Builds a fresh view intent for the raw targetValue URL, with no activity flags;
            // checkMessageValidity has already rejected an empty targetValue for types 6 and 7.
            case 6:
                String url = message.targetValue;
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                break;
            // Keeps the base intent's extras and flags but points a market details link for the
            // targetValue package at a fixed store activity by class name.
            case 7:
                String targetValue = message.targetValue;
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + targetValue));
                intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                break;
            // targetValue is a version code, and the update link is built only when it exceeds the
            // installed versionCode. Example: server 120 against local 118 opens this package's
            // store page, while 118 against 118 returns null. If the package lookup throws, break
            // returns the base NavigationActivity intent.
            case 8:
                try {
                    String packageName = context.getPackageName();
                    int serverVersionCode = Integer.parseInt(message.targetValue);
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                    int localVersionCode = packageInfo.versionCode;
                    if (Logger.isLoggable(TAG)) {
                        Log.d(TAG, "serverVersionCode: " + serverVersionCode + ", localVersionCode:" + localVersionCode);
                    }
                    if (serverVersionCode > localVersionCode) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                        break;
                    }
                    return null;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.logError(e, false);
                    break;
                }
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 25:
            case 26:
            case 27:
            case 28:
            // The listed cases and any number without its own case yield null.
            default:
                return null;
            case 21:
                intent.setClass(context, NavigationActivity.class);
                intent.putExtra("currentFragment", "sticker");
                intent.putExtra("pub_id", message.pubId);
                intent.putExtra("open_page", 21);
                break;
            case 23:
                intent.setClass(context, NavigationActivity.class);
                intent.putExtra("pub_id", message.pubId);
                intent.putExtra("open_page", 23);
                intent.putExtra("key", message.targetValue);
                break;
            case 22:
                intent.setClass(context, NavigationActivity.class);
                intent.putExtra("pub_id", message.pubId);
                intent.putExtra("open_page", 22);
                break;
            case 24:
                // Web page intent: targetValue gets a query appended by ColorArrays.appendQuery,
                // and img2 is passed as the extra argument.
                intent = WebPageActivity.newIntent(context, message.pubId, ColorArrays.appendQuery(message.targetValue, "clavier"), message.img2);
                break;
            case 29:
                // NEW_TASK and CLEAR_TASK are added again because newIntent replaces the base
                // intent that carried them.
                intent = Sticker2StoreActivity.newIntent(context, 29);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case 30:
                intent = Sticker2StoreActivity.newIntent(context, 30);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case 31:
                intent = Sticker2StoreActivity.newIntent(context, 31);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case 54:
                intent.setClass(context, NavigationActivity.class);
                intent.putExtra("pub_id", message.pubId);
                intent.putExtra("open_page", 54);
                break;
        }
        return intent;
    }


    /**
     * Final gate in doNotify. force == 1 overrides a disabled push setting; trigCondition 101
     * skips the time window but not the keyboard and network preconditions. checkStartEndTime may
     * delete the stored message as a side effect, so the message is dropped even though this
     * returns false.
     */
    private boolean checkBeforeExec(PushMessage message) {
        boolean mIsPushAlive = KeyboardSettings.isPushEnabled();
        if (mIsPushAlive || 1 == message.force) {
            if (message.trigCondition == 101 || checkStartEndTime(message, message.startTime, message.endTime)) {
                if (!checkPreCondition(message)) {
                    if (Logger.isLoggable(TAG)) {
                        Log.d(TAG, "checkBeforeExec() check preCondition FALSE.");
                    }
                    return false;
                }
                return true;
            }
            if (!Logger.isLoggable(TAG)) {
                return false;
            }
            Log.d(TAG, "checkBeforeExec() time is not among [startTime, endTime].");
            return false;
        }
        return false;
    }

    // Returns 0 when the message can be registered, otherwise an error code.
    private int checkMessageValidity(PushMessage message) {
        int pubId = message.pubId;
        // Checks run in this order and the first failure wins; callers only compare the result
        // with 0.
        if (4 == message.msgType) {
            return 1003;
        }
        // Built-in messages with type 2 or 4 bypass every later check.
        if (3 == message.msgType) {
            int type = message.builtinType;
            if (2 == type || 4 == type) {
                return 0;
            }
        }
        // Duplicate check against stored messages; 101 messages are never stored, so they skip it.
        if (message.trigCondition != 101 && MessageDb.getInstance().find(pubId) != null) {
            if (Logger.isLoggable(TAG)) {
                Log.e(TAG, "Message is exist, and pubId: " + pubId);
            }
            return 1006;
        }
        // 0 is also what optInt gives when the trigCondition key is missing.
        if (message.trigCondition == 0) {
            if (Logger.isLoggable(TAG)) {
                Log.e(TAG, "Trigger condition is invalid!!");
            }
            return 1007;
        }
        int msgType = message.msgType;
        // Only types 1, 6 and 7 pass, the same set isNotificationType accepts, so msgType 3 with
        // any other builtinType fails here.
        if (msgType != 1 && msgType != 6 && msgType != 7) {
            return 1014;
        }
        int targetType = message.targetType;
        // Types 6 and 7 need a non-empty targetValue, and type 8 needs one that parses as an int,
        // matching buildIntent's Integer.parseInt; other target types are not checked.
        if (targetType != 6 && targetType != 7) {
            if (targetType == 8) {
                try {
                    Integer.parseInt(message.targetValue);
                } catch (Exception e) {
                    if (Logger.isLoggable(TAG)) {
                        Log.e(TAG, "TargetValue is not int for notification msg!!");
                    }
                    return 1011;
                }
            }
        } else if (TextUtils.isEmpty(message.targetValue)) {
            if (Logger.isLoggable(TAG)) {
                Log.e(TAG, "TargetValue is empty for notification msg!!");
            }
            return 1010;
        }
        // Image messages need at least one non-empty image field, and every non-empty field must
        // pass isValidUrl. Example: an empty icon, a valid http img1 and an img2 with another
        // scheme gives 1016.
        if (msgType == 6 || msgType == 7) {
            String icon = message.icon;
            String img1 = message.img1;
            String img2 = message.img2;
            String img3 = message.img3;
            String img4 = message.img4;
            String img5 = message.img5;
            if (TextUtils.isEmpty(icon) && TextUtils.isEmpty(img1) && TextUtils.isEmpty(img2) && TextUtils.isEmpty(img3) && TextUtils.isEmpty(img4) && TextUtils.isEmpty(img5)) {
                if (Logger.isLoggable(TAG)) {
                    Log.e(TAG, "There is no image!!");
                }
                return 1015;
            }
            if ((!TextUtils.isEmpty(icon) && !isValidUrl(icon)) || ((!TextUtils.isEmpty(img1) && !isValidUrl(img1)) || ((!TextUtils.isEmpty(img2) && !isValidUrl(img2)) || ((!TextUtils.isEmpty(img3) && !isValidUrl(img3)) || ((!TextUtils.isEmpty(img4) && !isValidUrl(img4)) || (!TextUtils.isEmpty(img5) && !isValidUrl(img5))))))) {
                if (Logger.isLoggable(TAG)) {
                    Log.e(TAG, "Some url is invalid!!");
                }
                return 1016;
            }
        }
        // Checked only when both strings are present. An already-ended window or one ending before
        // it starts is rejected; a window not yet started passes and is left to checkStartEndTime.
        if (!TextUtils.isEmpty(message.startTime) && !TextUtils.isEmpty(message.endTime)) {
            long curTime = System.currentTimeMillis();
            long startTime = TimeUtil.parseTime(message.startTime);
            long endTime = TimeUtil.parseTime(message.endTime);
            if (curTime > endTime || endTime < startTime) {
                if (Logger.isLoggable(TAG)) {
                    Log.e(TAG, "startTime, endTime is invalid!!");
                }
                return 1017;
            }
        }
        return 0;
    }

    /**
     * Each sub-condition is true when its field is 0, which is also the value for a missing key.
     * kbActive 1 needs this keyboard current, 2 needs it not current, 3 accepts either, and any
     * other non-zero value fails. For network, 1 needs type 1, 2 needs type 0, 3 needs a
     * connection, and any other non-zero value passes.
     */
    private boolean checkPreCondition(PushMessage message) {
        boolean isKeyboardCondition, isNetWorkCondition;
        int curNetWorkType;
        boolean isNetworkConn;
        int keyboardActiveStatus = message.kbActive;
        if (keyboardActiveStatus != 0) {
            InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isKBCurrent = KeyboardStatusUtil.isCurrentKeyboard(context, mInputMethodManager);
            if (Logger.isLoggable(TAG)) {
                Log.d(TAG, "checkPreCondition() isKBCurrent:" + isKBCurrent + ", KbActive(DB):" + message.kbActive);
            }
            int kbActive = message.kbActive;
            if (kbActive == 3 || (kbActive == 1 && isKBCurrent) || (kbActive == 2 && !isKBCurrent)) {
                isKeyboardCondition = true;
            } else {
                if (Logger.isLoggable(TAG)) {
                    Log.e(TAG, "Keyboard status don't meet condition.");
                }
                isKeyboardCondition = false;
            }
        } else {
            isKeyboardCondition = true;
        }
        if (message.network != 0) {
            isNetworkConn = DeviceInfoProvider.isNetworkConnected(context);
            curNetWorkType = DeviceInfoProvider.getNetworkType(context);
            if (Logger.isLoggable(TAG)) {
                Log.d(TAG, "checkPreCondition() isNetworkConn: " + isNetworkConn + ", network type: " + curNetWorkType + ", condition(DB)" + message.network);
            }
            int network = message.network;
            if (network == 1) {
                if (1 != curNetWorkType) {
                    isNetWorkCondition = false;
                    if (Logger.isLoggable(TAG)) {
                        Log.e(TAG, "Network is not wifi.");
                    }
                } else {
                    isNetWorkCondition = true;
                }
            } else if (network == 2) {
                if (curNetWorkType != 0) {
                    isNetWorkCondition = false;
                    if (Logger.isLoggable(TAG)) {
                        Log.e(TAG, "Network is not mobile.");
                    }
                } else {
                    isNetWorkCondition = true;
                }
            } else if (network != 3 || isNetworkConn) {
                isNetWorkCondition = true;
            } else {
                isNetWorkCondition = false;
                if (Logger.isLoggable(TAG)) {
                    Log.e(TAG, "Network is not connected.");
                }
            }
        } else {
            isNetWorkCondition = true;
        }
        return isKeyboardCondition && isNetWorkCondition;
    }

    /**
     * Returns true only strictly inside (startTime, endTime), and false if either parsed time is
     * not positive. An expired or inverted window deletes the message from MessageDb and, for
     * pulled messages, reports pull_msg_expired. Example: with start 100 and end 200, cur 150
     * gives true, cur 100 false, and cur 250 a delete and false.
     */
    private boolean checkStartEndTime(PushMessage message, String stTime, String etTime) {
        long curTime = System.currentTimeMillis();
        long startTime = TimeUtil.parseTime(stTime);
        long endTime = TimeUtil.parseTime(etTime);
        if (startTime > 0 && endTime > 0) {
            if (curTime > endTime || endTime < startTime) {
                if (Logger.isLoggable(TAG)) {
                    Log.e(TAG, "checkStartEndTime() delete invalid data, endTime: " + etTime);
                }
                boolean isPulled = PushStatusStore.getInstance().isPullMessage(AppContextHolder.getInstance().getContext(), message.pubId);
                EventParams.Builder builder = EventParams.builder();
                builder.put("push_id", String.valueOf(message.pubId));
                builder.put("push_type", isPulled ? "pull" : "push");
                if (isPulled) {
                    Analytics.getInstance().trackEventWithParams("pull_msg_expired", builder.build(), 2);
                }
                MessageDb.getInstance().delete(message.pubId);
            } else {
                if (startTime > curTime) {
                    return false;
                }
                if (curTime > startTime && curTime < endTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows at most one message per trigger check: the first notification-type message MessageDb
     * returns goes to postNotify with isPull false, honoring trigDelay, and the loop stops. The
     * others stay stored for later checks.
     */
    private void doCheckByTrigCondition(int trigCondition) {
        List<PushMessage> messageList = MessageDb.getInstance().findByTrigCondition(trigCondition);
        if (messageList == null) {
            return;
        }
        if (Logger.isLoggable(TAG)) {
            Log.d(TAG, "doCheckByTrigCondition() msg list size: " + messageList.size());
        }
        for (PushMessage message : messageList) {
            if (isNotificationType(message)) {
                postNotify(message, false);
                return;
            }
        }
    }

    /**
     * Delays by trigDelay seconds only for non-pull calls; a trigDelay of 5 posts doNotify 5000 ms
     * later. Either way, doNotify runs on the main looper.
     */
    private void postNotify(final PushMessage message, boolean isPull) {
        int delay = message.trigDelay;
        if (!isPull && delay != 0) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doNotify(message);
                }
            }, 1000 * delay);
        } else {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    doNotify(message);
                }
            });
        }
    }

    /**
     * Main-thread step that shows a message; target types 21 and 23 never show one here. Once
     * checkBeforeExec passes, the pubId is marked shown and a stored message is deleted before its
     * intent is parsed, so it is not shown again even if later steps fail. msgType 6 and 7 hand
     * off to custom layouts; others post a standard notification at once, then repost as Glide
     * delivers the icon and img1.
     */
    @SuppressLint({"PrivateResource"})
    private void doNotify(final PushMessage message) {
        if (message == null) {
            return;
        }
        int targetType = message.targetType;
        if (targetType == 21 || targetType == 23) {
            return;
        }
        if (!checkBeforeExec(message)) {
            if (Logger.isLoggable(TAG)) {
                Log.d(TAG, "doNotify() check preCondition FALSE.");
                return;
            }
            return;
        }
        if (Logger.isLoggable(TAG)) {
            Log.d(TAG, "Send message to notification bar, PubId: " + message.pubId);
        }
        try {
            PushStatusStore.getInstance().markShown(AppContextHolder.getInstance().getContext(), message.pubId);
            Intent intent = null;
            // 101 messages were never stored, so their intent is built now. Stored messages carry
            // the URI saved by handleMessage, and an empty one ends here after the delete.
            if (message.trigCondition == 101) {
                intent = buildIntent(message);
            } else {
                MessageDb.getInstance().delete(message.pubId);
                String intentStr = message.intentUri;
                if (TextUtils.isEmpty(intentStr)) {
                    return;
                } else {
                    intent = Intent.parseUri(intentStr, 0);
                }
            }
            this.notifyId = message.pubId;
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Using pubId as request code keeps each message's PendingIntent separate.
                pendingIntent = PendingIntent.getActivity(this.context, message.pubId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this.context, message.pubId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (pendingIntent == null) {
                return;
            }
            final NotificationBuilder mNotificationBuilder = new NotificationBuilder()
                    .setSmallIcon(R.drawable.ic_notification)
                    .setTitle(message.title)
                    .setContent(message.subTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message.subTitle));
            mNotificationBuilder.setContentIntent(pendingIntent);
            mNotificationBuilder.setAutoCancel(true);
            mNotificationBuilder.setImportance(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW);
            if (message.remindRing == 1) {
                mNotificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            if (message.remindShock == 1) {
                mNotificationBuilder.setVibrate(500L);
            }
            int msgType = message.msgType;
            // Type 6 builds the notification now but posts an ImageLoadRunnable, so nothing
            // appears until Glide delivers img1 into the type-2 layout; if that load fails,
            // nothing is shown.
            if (msgType == 6) {
                postImageLoad(message, message.pubId, mNotificationBuilder.build(context), message.img1);
                return;
            }
            if (msgType == 7) {
                // Type 7 work runs on an AppExecutors thread. Each non-empty image is requested
                // into <pubId>_<slot> in the push temp directory in sequence, and
                // showTypeThreeNotification then checks which files are valid, so slots that
                // produced no file are left out.
                AppExecutors.execute(new Runnable() {
                    @Override
                    public void run() {
                        File newIcon = null;
                        File newImg1 = null;
                        File newImg2 = null;
                        File newImg3 = null;
                        File newImg4 = null;
                        File newImg5 = null;
                        // ensureDir runs first so every download target has a parent directory.
                        FileUtil.ensureDir(FileUtil.getPushTempDir(context));
                        if (!TextUtils.isEmpty(message.icon)) {
                            newIcon = new File(FileUtil.getPushTempDir(context), message.pubId + "_icon");
                            RequestManager.getInstance().download(new Request.Builder().url(message.icon).build(), newIcon.getAbsolutePath());
                        }
                        if (!TextUtils.isEmpty(message.img1)) {
                            newImg1 = new File(FileUtil.getPushTempDir(context), message.pubId + "_img1");
                            RequestManager.getInstance().download(new Request.Builder().url(message.img1).build(), newImg1.getAbsolutePath());
                        }
                        if (!TextUtils.isEmpty(message.img2)) {
                            newImg2 = new File(FileUtil.getPushTempDir(context), message.pubId + "_img2");
                            RequestManager.getInstance().download(new Request.Builder().url(message.img2).build(), newImg2.getAbsolutePath());
                        }
                        if (!TextUtils.isEmpty(message.img3)) {
                            newImg3 = new File(FileUtil.getPushTempDir(context), message.pubId + "_img3");
                            RequestManager.getInstance().download(new Request.Builder().url(message.img3).build(), newImg3.getAbsolutePath());
                        }
                        if (!TextUtils.isEmpty(message.img4)) {
                            newImg4 = new File(FileUtil.getPushTempDir(context), message.pubId + "_img4");
                            RequestManager.getInstance().download(new Request.Builder().url(message.img4).build(), newImg4.getAbsolutePath());
                        }
                        if (!TextUtils.isEmpty(message.img5)) {
                            newImg5 = new File(FileUtil.getPushTempDir(context), message.pubId + "_img5");
                            RequestManager.getInstance().download(new Request.Builder().url(message.img5).build(), newImg5.getAbsolutePath());
                        }
                        showTypeThreeNotification(message, message.pubId, mNotificationBuilder.build(context), message.title, newIcon, newImg1, newImg2, newImg3, newImg4, newImg5);
                    }
                });
                return;
            }
            // Large-icon size from the platform dimension resources, used both to scale the
            // default icon and as Glide's override so the downloaded icon matches.
            final int iconWidth = this.context.getResources().getDimensionPixelSize(R.dimen.notification_large_icon_width);
            int iconHeight = this.context.getResources().getDimensionPixelSize(R.dimen.notification_large_icon_height);
            final String iconPath = message.icon;
            Bitmap defaultIcon = DrawableUtils.decodeResource(this.context.getResources(), R.drawable.notification_default);
            // The default icon is scaled without filtering; if decoding gives null, largeIcon
            // stays null and showNotification sets no large icon.
            Bitmap largeIcon = defaultIcon != null ? Bitmap.createScaledBitmap(defaultIcon, iconWidth, iconHeight, false) : defaultIcon;
            // Posted immediately so the text notification appears before any download completes.
            showNotification(mNotificationBuilder, largeIcon, null);
            // Resets the per-message refs: iconRef holds the default icon so the picture callback
            // can reuse it if the icon download has not finished.
            this.iconRef = new SoftReference(largeIcon);
            this.bigPictureRef = null;
            this.hasIconUrl = !TextUtils.isEmpty(iconPath);
            if (this.hasIconUrl) {
                if (Logger.isLoggable(TAG)) {
                    Log.d(TAG, "Use download image. imgPath: " + iconPath);
                }
                // The icon callback reposts with the downloaded icon plus the picture if that
                // arrived first. It sets notifyId again because the shared field may have changed
                // since doNotify ran.
                Glide.with(this.context).asBitmap().load(iconPath).apply(new com.bumptech.glide.request.RequestOptions().override(iconWidth, iconHeight)).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            notifyId = message.pubId;
                            showNotification(mNotificationBuilder, resource, bigPictureRef != null ? bigPictureRef.get() : null);
                            iconRef = new SoftReference(resource);
                        }
                        // The loaded flag is set on success and failure alike, so releaseBitmaps
                        // can tell this download is over either way.
                        iconLoaded = true;
                        releaseBitmaps();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        iconLoaded = true;
                        releaseBitmaps();
                    }
                });
            }
            final String bigPicturePath = message.img1;
            this.hasBigPictureUrl = !TextUtils.isEmpty(bigPicturePath);
            if (this.hasBigPictureUrl) {
                if (Logger.isLoggable(TAG)) {
                    Log.d(TAG, "Use download bigPicturePath. bigPicturePath: " + bigPicturePath);
                }
                // Unlike the icon load, no override size is applied here. The callback pairs the
                // picture with whichever icon iconRef still holds, default or downloaded.
                Glide.with(this.context).asBitmap().load(bigPicturePath).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            notifyId = message.pubId;
                            showNotification(mNotificationBuilder, iconRef != null ? iconRef.get() : null, resource);
                            bigPictureRef = new SoftReference(resource);
                        }
                        bigPictureLoaded = true;
                        releaseBitmaps();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        bigPictureLoaded = true;
                        releaseBitmaps();
                    }
                });
            }
        } catch (Exception e) {
            Logger.logError(e, false);
        }
    }


    /**
     * Lazily creates the single instance. The static synchronized method and the inner block lock
     * the same class monitor, so creation happens once.
     */
    public static synchronized PushNotificationManager getInstance() {
        PushNotificationManager pushNotificationManager;
        synchronized (PushNotificationManager.class) {
            if (instance == null) {
                instance = new PushNotificationManager();
            }
            pushNotificationManager = instance;
        }
        return pushNotificationManager;
    }

    /**
     * Accepts only URLs that URLUtil treats as http or https and that HttpUrl.parse parses without an
     * exception or null result.
     */
    private boolean isValidUrl(String url) {
        boolean isValidUri = true;
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        HttpUrl urlParser;
        try {
            urlParser = HttpUrl.parse(url);
        } catch (Exception e) {
            Logger.logError(e, false);
            return false;
        }
        if (urlParser == null) {
            isValidUri = false;
        }
        return isValidUri;
    }

    /**
     * Public entry for incoming pushes. A null payload or empty json is ignored; otherwise parsing
     * and handling run on an AppExecutors thread.
     */
    public void onPushReceived(final PushPayload payload) {
        if (payload != null && !TextUtils.isEmpty(payload.json)) {
            final String source = payload.source;
            final String json = payload.json;
            AppExecutors.execute(() -> handlePushJson(json, source));
        }
    }

    /**
     * Public entry that asks for stored messages with the given trigCondition to be checked on an
     * AppExecutors thread; a null payload does nothing.
     */
    public void onTrigCheck(final PushPayload payload) {
        if (payload == null) {
            return;
        }
        final int trigCondition = payload.trigCondition;
        AppExecutors.execute(() -> checkSavedMessage(trigCondition));
    }

    /**
     * Maps JSON into a PushMessage with opt getters, so missing keys become 0 for ints and empty
     * strings for strings rather than errors, and missing nested objects leave their fields at
     * PushMessage defaults. Only a null root gives null.
     */
    public PushMessage parseMessage(JSONObject root) throws Exception {
        if (root == null) {
            return null;
        }
        PushMessage message = new PushMessage();
        message.pubId = root.optInt("pubId");
        message.msgType = root.optInt("msgType");
        message.trigCondition = root.optInt("trigCondition");
        JSONObject trigConditionExtra = root.optJSONObject("trigConditionExtra");
        if (trigConditionExtra != null) {
            JSONArray packNameArray = trigConditionExtra.optJSONArray("packName");
            if (packNameArray != null && packNameArray.length() > 0) {
                message.packNames = "";
                int len = packNameArray.length();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    sb.append(packNameArray.get(i)).append(",");
                }
                // packName entries are joined with commas and the trailing comma is cut, so
                // ["a","b"] gives "a,b"; the length check above keeps the substring end from going
                // negative.
                message.packNames = sb.substring(0, sb.length() - 1);
            }
        }
        JSONObject preCondition = root.optJSONObject("preCondition");
        if (preCondition != null) {
            message.kbActive = preCondition.optInt("kbActive");
            message.network = preCondition.optInt("network");
        }
        message.startTime = root.optString("startTime");
        message.endTime = root.optString("endTime");
        message.trigDelay = root.optInt("trigDelay");
        message.isPull = root.optInt("isPull");
        JSONObject content = root.optJSONObject("content");
        if (content != null) {
            JSONObject notification = content.optJSONObject("notification");
            if (notification != null) {
                message.title = notification.optString("title");
                message.subTitle = notification.optString("subTitle");
                message.icon = notification.optString("icon");
                message.img1 = notification.optString("img1");
                message.img2 = notification.optString("img2");
                message.img3 = notification.optString("img3");
                message.img4 = notification.optString("img4");
                message.img5 = notification.optString("img5");
                message.remindShock = notification.optInt("remindShock");
                message.remindRing = notification.optInt("remindRing");
                message.force = notification.optInt("force");
                message.newsType = notification.optString("newsType");
                message.newsId = notification.optInt("newsId");
                JSONObject targetInfo = notification.optJSONObject("targetInfo");
                if (targetInfo != null) {
                    message.targetType = targetInfo.optInt("targetType");
                    message.targetValue = targetInfo.optString("targetValue");
                    JSONObject targetThemeInfo = targetInfo.optJSONObject("targetThemeInfo");
                    if (targetThemeInfo != null) {
                        message.themeKey = targetThemeInfo.optString("themeKey");
                    }
                    message.count = targetInfo.optInt("count");
                    message.position = targetInfo.optString("position");
                }
            }
            // contentCount is read even when there is no notification object; handleMessage uses
            // it for sticker unread counts.
            message.contentCount = content.optInt("count");
            JSONObject builtin = content.optJSONObject("builtin");
            if (builtin != null) {
                message.builtinType = builtin.optInt("type");
                JSONObject rd = builtin.optJSONObject("redDots");
                if (rd != null) {
                    message.redDots = new RedDotInfo();
                    message.redDots.kbTheme = rd.optInt("kbTheme");
                    message.redDots.kbEmojiFont = rd.optInt("kbEmojiFont");
                    message.redDots.apTheme = rd.optInt("apTheme");
                    message.redDots.apFont = rd.optInt("apFont");
                    message.redDots.apSound = rd.optInt("apSound");
                    message.redDots.apEmoji = rd.optInt("apEmoji");
                    message.redDots.apSticker = rd.optInt("apSticker");
                    message.redDots.kbGif = rd.optInt("kbGif");
                    message.redDots.kbSticker = rd.optInt("kbSticker");
                    message.redDots.kbEmojiArt = rd.optInt("kbEmojiArt");
                    message.redDots.kbEmotion = rd.optInt("kbEmotion");
                    message.redDots.menuZallerio = rd.optInt("menuZallerio");
                    message.redDots.menuStyle = rd.optInt("menuStyle");
                    message.redDots.stickerRight = rd.optInt("stickerRight");
                }
            }
        }
        return message;
    }

    private boolean isValidPubId(int pubId) {
        return pubId != 99999999;
    }

    /**
     * Posts through the main-looper handler; ImageLoadRunnable then starts the Glide load, and
     * ImageLoadCallback shows the type-2 notification.
     */
    private void postImageLoad(PushMessage message, int pubId, Notification notification, String imgUrl) {
        this.handler.post(new ImageLoadRunnable(this, imgUrl, message, pubId, notification));
    }

    /**
     * Types 1, 6 and 7 are notifiable, and both postNotify call sites check this first, so no
     * other type is ever posted.
     */
    public boolean isNotificationType(PushMessage message) {
        int iType = message.msgType;
        if (iType != 1 && iType != 6 && iType != 7) {
            return false;
        }
        return true;
    }
}
