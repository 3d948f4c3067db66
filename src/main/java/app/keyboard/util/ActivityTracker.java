/*
 * Keeps a static, process-wide record of activities: a list that callers append to with
 * pushActivity and shrink with removeActivity, plus a weakly held reference to whichever activity
 * was last passed to setCurrentActivity. The list holds strong references, so a pushed activity
 * stays reachable until removeActivity is called for it, while the current-activity slot does not
 * keep its activity alive. The classification helpers test an activity's component class name
 * against fixed substrings to decide whether it counts as an ad page or a wallpaper page. None of
 * the shared state is synchronized.
 */
package app.keyboard.util;

import android.app.Activity;
import android.content.ComponentName;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理运行的Activity.
 */
public class ActivityTracker {
    /**
     * Weak so that this slot does not stop the activity from being garbage collected; get()
     * returns null once it has been.
     */
    private static WeakReference<Activity> currentActivityRef;

    /**
     * Kept in push order, so index 0 is the earliest pushed activity still present; add does no
     * duplicate check, so the same activity can appear more than once.
     */
    private static List<Activity> activityStack = new ArrayList<Activity>();

    /**
     * 新增一个Activity.
     * 
     * @param activity 新增的Activity
     */
    public static void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new ArrayList<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * Check if any tracked activity is an ad activity
     * @return true if an ad activity is tracked, false otherwise
     */
    public static boolean hasAdActivity() {
        // Applies the same substring test as isAdActivity to each tracked activity and stops at
        // the first match.
        for (Activity activity : activityStack) {
            ComponentName componentName = activity.getComponentName();
            String className = componentName.getClassName();
            if (!TextUtils.isEmpty(className) && (
                    className.contains("AdActivity")
                            || className.contains("applovin")
                            || className.contains("vungle")
                            || className.contains("mbridge")
                            || className.contains("unity")
                            || className.contains("facebook"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 取得当前的Activity
     * 
     * @return 当前的Activity
     */
    public static Activity getCurrentActivity() {
        if (currentActivityRef != null) {
            return currentActivityRef.get();
        }
        return null;
    }

    /**
     * Returns the activity pushed earliest and not yet removed, or null when the list is empty.
     */
    public static Activity getBottomActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.get(0);
        }
        return null;
    }

    /**
     * 是否是广告页面
     */
    public static boolean isAdActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        ComponentName componentName = activity.getComponentName();
        String className = componentName.getClassName();
        return !TextUtils.isEmpty(className) && (
                className.contains("AdActivity")
                        || className.contains("applovin")
                        || className.contains("vungle")
                        || className.contains("mbridge")
                        || className.contains("unity")
                        || className.contains("facebook"));
    }

    /**
     * 是否是壁纸页面
     */
    public static boolean isWallpaperActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Matching is by substring of the component class name, so any class whose name contains
        // one of these fragments counts, whatever its package.
        ComponentName componentName = activity.getComponentName();
        String className = componentName.getClassName();
        return !TextUtils.isEmpty(className) && className.contains("LiveWallpaperActivity")
                || className.contains("ParallaxWallpaperActivity")
                || className.contains("GdxWallpaperActivity")
                || className.contains("ThreeDGravityWallpaperActivity")
                || className.contains("GalriLiaWallpaperActivity")
                || className.contains("GravityWallpaperDetailActivity")
                || className.contains("DinosaurWallpaperDetailActivity")
                || className.contains("PhoneSetActivity")
                || className.contains("DiyListActivity");
    }

    /**
     * 移除指定的Activity
     */
    public static void removeActivity(Activity activity) {
        if (activityStack != null) {
            // List.remove(Object) drops only the first equal entry, so an activity pushed twice
            // needs two removals.
            activityStack.remove(activity);
        }
    }

    public static void setCurrentActivity(Activity activity) {
        if (currentActivityRef != null) {
            // Only the old weak reference is cleared; the previous activity itself is not touched.
            currentActivityRef.clear();
            currentActivityRef = null;
        }
        currentActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Only finishes the activity; it stays in the list until removeActivity is called for it.
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
