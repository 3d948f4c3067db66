/*
 * Keeps the keyboard's sticker groups in a JSON file in app storage, and can refresh them from a
 * remote sticker API and preload their images with Glide. Every change to the stored list reads
 * the whole file with queryAllGroups, edits that list, and writes it all back with writeAllGroups,
 * all under one shared lock. A separate in-memory list, filled only through replaceGroups, feeds
 * the periodic remote refresh in flushPending, and each fetched group goes back into the file
 * through updateGroup. Two AsyncTask classes run the loading and saving off the main thread and
 * report back to listeners they hold weakly. Recent stickers, unread counters and a 50 MiB disk
 * cache for downloaded resources sit beside the group store.
 */
package app.manager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.LatinSettings;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.Glide;
import com.halokeyboard.led.theme.rgb.R;
import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.application.AppContextHolder;
import com.bralerix.model.Sticker2;
import com.bralerix.model.Sticker2.StickerGroup;
import com.bralerix.model.Sticker2.Stickers;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.io.FileSystem;
import common.CollectionPool;
import app.lottie.EventLogger;
import panel.PanelType;
import config.store.ColorArrays;
import config.store.DimenUtils;
import config.store.FileUtil;
import config.store.Logger;
import config.store.PrefUtils;
import app.keyboard.util.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * One process-wide instance, reached through getInstance; the constructor is public as well, but a
 * second instance would have its own lock and would not serialize its file access against the
 * first.
 */
public class StickerManager {
    /**
     * Filled once, with the single key "1", by the constructor through initHiddenGroupKeys;
     * nothing in this class reads it, so any use of it happens in callers.
     */
    public static final HashSet<String> hiddenGroupKeys = new HashSet<>(2);
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile StickerManager instance;
    /**
     * In-memory group list that only replaceGroups writes; it is independent of the file, and
     * flushPending walks it to decide which keys to refresh remotely.
     */
    private final List<Sticker2.StickerGroup> groups;
    /**
     * Guards both the in-memory list and every read-modify-write of the group file. Java monitors
     * are reentrant, so the synchronized methods can call queryAllGroups and writeAllGroups while
     * they already hold it.
     */
    private final Object lock = new Object();
    /**
     * Throttles the remote refresh in flushPending; only isExpired and refresh are called on it
     * here.
     */
    private final IntervalTimer updatePrefs;
    private final IntervalTimer settingLogPrefs;
    /**
     * okhttp disk cache used by getCachedResource and flushed in flushPending.
     */
    private DiskLruCache diskCache;
    /**
     * Wall-clock time of the last markInputField call; isRecentInputField compares it with the
     * current time.
     */
    private long lastInputTime;
    private long lastInputFieldId;
    /**
     * Starts true and only markRefreshPending writes it again, also setting it to true.
     */
    private boolean refreshPending = true;
    public boolean enabled = false;
    /** Stickers go out animated, as WebP where they have one. */
    public boolean animated = ColorArrays.isWebpEnabled();

    /**
     * Builds the instance on first use from getInstance and sets up the hidden keys, the two
     * interval timers and the disk cache.
     */
    public StickerManager() {
        Logger.log("xthkb", "Sticker2Manager()");
        initHiddenGroupKeys();
        groups = new ArrayList<>();
        updatePrefs = new IntervalTimer("pref_sitcker2_update");
        settingLogPrefs = new IntervalTimer("pref_sticker2_setting_log_report");
        // Cache version 1 with one value per entry. The size limit is 50 * 1024 * 1024 =
        // 52,428,800 bytes, after which okhttp evicts the least recently used entries.
        diskCache = new DiskLruCache(FileSystem.SYSTEM, FileUtil.getCacheDir(AppContextHolder.getInstance().getContext()), 1, 1, 50 * 1024 * 1024, TaskRunner.INSTANCE);
    }

    /**
     * Parses the bundled default_stickers raw resource into groups. Returns null when opening or
     * parsing throws, after reporting the error, so callers must check for null; the stream is
     * closed in every case.
     */
    @Nullable
    public static List<StickerGroup> loadDefaultGroups() {
        InputStream inputStream = null;
        List<StickerGroup> stickerGroups = null;
        try {
            inputStream = AppContextHolder.getInstance().getContext().getResources().openRawResource(R.raw.default_stickers);
            // parsedGroups is final so the lazily built log message below can capture it; that
            // message is built only if the logger asks for it.
            final List<StickerGroup> parsedGroups = LoganSquare.parseList(inputStream, StickerGroup.class);
            stickerGroups = parsedGroups;
            Logger.logLazily("Sticker2", new Logger.MessageBuilder() {
                @Override
                public String build() {
                    StringBuilder sb = new StringBuilder();
                    sb.append("get sticker2group list from R.raw.default_stickers");
                    for (StickerGroup stickerGroup : parsedGroups) {
                        sb.append(stickerGroup.toString());
                        sb.append("\n");
                    }
                    return sb.toString();
                }
            });
        } catch (Exception e) {
            Logger.report(e, false);
            return null;
        } finally {
            FileUtil.closeQuietly(inputStream);
        }
        return stickerGroups;
    }

    /**
     * Double-checked lazy creation: the first null check skips locking once the instance exists,
     * and the second stops two threads that both passed the first check from each building one.
     */
    public static StickerManager getInstance() {
        if (instance == null) {
            synchronized (StickerManager.class) {
                if (instance == null) {
                    instance = new StickerManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only when the editor currently focused in the IME has the same fieldId as the one
     * markInputField recorded, and that call was less than 5000 ms ago. With the mark at t=1000 ms
     * and a check at t=4000 ms, 3000 < 5000 passes; at t=7000 ms it fails. A null EditorInfo
     * always gives false.
     */
    private boolean isRecentInputField() {
        LatinIME latinIme = LatinIME.getInstance();
        EditorInfo editorInfo = latinIme.getCurrentInputEditorInfo();
        if (editorInfo == null) {
            return false;
        }
        return System.currentTimeMillis() - lastInputTime < 5000L
                && lastInputFieldId == editorInfo.fieldId;
    }

    /**
     * Replaces the in-memory list under the lock, so flushPending's iteration never sees it
     * half-changed. The file on disk is not touched.
     */
    public void replaceGroups(List<StickerGroup> stickerGroups) {
        synchronized (lock) {
            groups.clear();
            groups.addAll(stickerGroups);
        }
    }

    /**
     * Replaces the stored group whose key matches and rewrites the whole file, returning the write
     * result. If no stored group has that key, nothing is added and the file is rewritten as it
     * was read. A null group returns false with no disk access.
     */
    public boolean updateGroup(@NonNull Context context, StickerGroup stickerGroup) {
        if (stickerGroup == null) {
            return false;
        }
        synchronized (lock) {
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", "update->stickerGroup." + stickerGroup.key);
            }
            long now = SystemClock.elapsedRealtime();
            List<StickerGroup> stickerGroups = queryAllGroups(context);
            int size = stickerGroups.size();
            for (int i = 0; i < size; i++) {
                StickerGroup cached = stickerGroups.get(i);
                // Only the first match is replaced because of the break; a later entry with the
                // same key keeps its old content.
                if (TextUtils.equals(cached.key, stickerGroup.key)) {
                    stickerGroups.set(i, stickerGroup);
                    break;
                }
            }
            long cost = SystemClock.elapsedRealtime() - now;
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", String.format("update->done.%1$s cost %2$sms", stickerGroup.key, cost));
            }
            return writeAllGroups(context, stickerGroups);
        }
    }

    /**
     * Records the current time, and the fieldId of the focused editor when there is one, for
     * isRecentInputField. With no EditorInfo the time is still updated but the previous fieldId is
     * kept.
     */
    public void markInputField() {
        LatinIME latinIme = LatinIME.getInstance();
        EditorInfo editorInfo = latinIme.getCurrentInputEditorInfo();
        lastInputTime = System.currentTimeMillis();
        if (editorInfo != null) {
            lastInputFieldId = editorInfo.fieldId;
        }
    }

    /**
     * Upserts a batch of groups by key: every stored group whose key equals any incoming key is
     * dropped, then the incoming groups are appended at the end in their given order. With the
     * file as [A,B,C] and input [B,D], the result is [A,C,B,D]. Incoming entries with a duplicate
     * key are all appended.
     */
    public boolean mergeGroups(@NonNull Context context, List<StickerGroup> stickerGroups) {
        synchronized (lock) {
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", "save->stickerGroups." + stickerGroups.size());
            }
            long now = SystemClock.elapsedRealtime();
            List<StickerGroup> allGroups = queryAllGroups(context);
            int size = allGroups.size();
            int groupSize = stickerGroups.size();
            // Walks backwards so that removing index i does not shift the entries not yet visited.
            for (int i = size - 1; i >= 0; i--) {
                StickerGroup cached = allGroups.get(i);
                for (int j = 0; j < groupSize; j++) {
                    StickerGroup group = stickerGroups.get(j);
                    if (TextUtils.equals(cached.key, group.key)) {
                        allGroups.remove(i);
                        break;
                    }
                }
            }
            allGroups.addAll(stickerGroups);
            boolean success = writeAllGroups(context, allGroups);
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", String.format("save->stickerGroup.%1$s, cost %2$s", stickerGroups.size(),
                        SystemClock.elapsedRealtime() - now));
            }
            return success;
        }
    }

    /**
     * Starts background downloads into Glide's disk cache for each sticker's static image and,
     * when present, its WebP image, without showing anything. It copies the sticker list first, so
     * later changes to the group's list do not disturb the loop. A null group or an empty sticker
     * list does nothing.
     */
    public void preloadGroupImages(StickerGroup group) {
        if (group == null) {
            return;
        }
        if (group.stickers == null || group.stickers.isEmpty()) {
            return;
        }
        Context context = AppContextHolder.getInstance().getContext();
        List<Sticker2> stickers = new ArrayList<>(group.stickers);
        for (Sticker2 sticker2 : stickers) {
            String staticUrl = sticker2.image == null ? null : sticker2.image.url;
            if (!TextUtils.isEmpty(staticUrl)) {
                // cache the static resource
                Glide.with(context)
                        .load(staticUrl)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .preload();
            }
            // The WebP request carries a CircleCrop transform that applies only if it decodes to
            // an animated WebpDrawable. With DiskCacheStrategy.DATA only the raw downloaded bytes
            // are cached, so the transform does not change what is stored.
            String webpUrl = sticker2.im_webp == null ? null : sticker2.im_webp.url;
            if (!TextUtils.isEmpty(webpUrl)) {
                com.bumptech.glide.load.resource.bitmap.CircleCrop transformation = new com.bumptech.glide.load.resource.bitmap.CircleCrop();
                Glide.with(context)
                        .load(webpUrl)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                        .optionalTransform(com.bumptech.glide.integration.webp.decoder.WebpDrawable.class, new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(transformation))
                        .preload();
            }
        }
    }

    /**
     * Saves one group: it replaces the stored group with the same key in place, or inserts it at
     * the front when the key is new.
     */
    public boolean putGroup(@NonNull Context context, StickerGroup stickerGroup) {
        return saveOrRemoveGroup(context, stickerGroup, true);
    }

    /**
     * Removes the last stored group with this key, because the scan runs from the end and stops at
     * the first hit, then rewrites the file. It returns 1 when a group was removed and 0
     * otherwise; the result of the write does not affect that value.
     */
    public int removeGroup(@NonNull Context context, @NonNull String groupKey) {
        synchronized (lock) {
            List<StickerGroup> stickerGroups = queryAllGroups(context);
            boolean found = false;
            for (int i = stickerGroups.size() - 1; i >= 0; i--) {
                StickerGroup sg = stickerGroups.get(i);
                if (TextUtils.equals(sg.key, groupKey)) {
                    stickerGroups.remove(i);
                    found = true;
                    break;
                }
            }
            writeAllGroups(context, stickerGroups);
            return found ? 1 : 0;
        }
    }

    /**
     * Deletes the whole group file under the lock. Afterwards queryAllGroups returns an empty
     * list, until something writes the file again.
     */
    public boolean deleteLocalInfo(@NonNull Context context) {
        synchronized (lock) {
            File file = FileUtil.getFile(context, ".sticker2_local_info");
            return FileUtil.delete(file);
        }
    }

    /**
     * Fetches one sticker series by key, for the keyboard's current locale language, with a
     * blocking Retrofit call, so it runs on worker threads such as the tasks below. It returns the
     * group that getTargetStickerGroup(0) gives from the response data. On a failed HTTP status,
     * an IOException or empty data it returns null.
     */
    public StickerGroup fetchGroupFromRemote(@NonNull String group) {
        long startTime = SystemClock.elapsedRealtime();
        Call<ResultData<Sticker2.Stickers>> request = RequestManager.getInstance().stickerResourceApi()
                .getStickerSeries(group, LatinSettings.getInstance().getLocale().getLanguage());
        Sticker2.StickerGroup stickerGroup = null;
        try {
            // execute blocks the calling thread until the response arrives or an IOException is
            // thrown; exceptions other than IOException are not caught here.
            Response<ResultData<Stickers>> exec = request.execute();
            if (exec.isSuccessful()) {
                final Sticker2.Stickers result = exec.body().data;
                if (result != null) {
                    stickerGroup = result.getTargetStickerGroup(0);
                }
                if (Logger.isLoggable("Sticker2")) {
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    Log.v("Sticker2", String.format("fetch stickerGroup from remote, result \n %1$s\ncost %2$s", String.valueOf(stickerGroup), String.valueOf(cost)));
                }
                return stickerGroup;
            }
        } catch (IOException e) {
            Logger.logError("Sticker2", e, false);
        }
        if (Logger.isLoggable("Sticker2")) {
            long cost = SystemClock.elapsedRealtime() - startTime;
            Log.v("Sticker2", String.format("fetch stickerGroup from remote failed, \ncost %1$s", String.valueOf(cost)));
        }
        // Reached only on failure, where stickerGroup is still null.
        return stickerGroup;
    }

    /**
     * Looks up a cached resource by the UrlUtils.hash of its URL rather than the URL itself.
     * Returns null on a cache miss and also when the lookup throws IOException. A non-null
     * Snapshot holds open sources, which the caller is responsible for closing.
     */
    public DiskLruCache.Snapshot getCachedResource(String url) {
        String key = UrlUtils.hash(url);
        if (diskCache != null) {
            try {
                return diskCache.get(key);
            } catch (IOException e) {
                // ignored
            }
        }
        return null;
    }

    /**
     * Reads the recent-stickers JSON from the "sticker2_recent" file. A missing or empty file, or
     * JSON that fails to parse, gives the shared empty list from CollectionPool instead of null.
     */
    public List<Sticker2> getRecentStickers() {
        String json = FileUtil.readString(AppContextHolder.getInstance().getContext(), "sticker2_recent");
        if (TextUtils.isEmpty(json)) {
            return CollectionPool.emptyList();
        }
        List<Sticker2> result = null;
        try {
            result = LoganSquare.parseList(json, Sticker2.class);
        } catch (Exception e) {
            Logger.logException("json parse error", e);
        }
        return result == null ? CollectionPool.emptyList() : result;
    }

    /**
     * Flushes the disk cache, then, when updatePrefs reports it has expired and the in-memory list
     * is not empty, refreshes the timer and queues IO work that requests every listed group again.
     * Refreshing the timer before queuing means calls that follow keep seeing it unexpired and do
     * not queue the same work twice.
     */
    public void flushPending() {
        if (diskCache != null) {
            try {
                diskCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only the timer is refreshed for this one; no other work is tied to it in this method.
        if (settingLogPrefs.isExpired()) {
            settingLogPrefs.refresh();
        }
        if (groups != null && groups.size() > 0) {
            if (updatePrefs.isExpired()) {
                updatePrefs.refresh();
                // update each group
                WorkMan.getInstance()
                        .obtain(groups)
                        .next(WorkMode.IO(),
                                new WorkMan.WorkNextCallback<Void, List<StickerGroup>>() {
                                    @Override
                                    public Void work(List<StickerGroup> stickerGroups) {
                                        // The loop reads the groups field, not the stickerGroups
                                        // argument, and holds the lock so replaceGroups cannot
                                        // change the list mid-iteration. The lock covers only the
                                        // queuing of requests: each enqueue returns at once, and
                                        // its callback runs later and takes the lock again inside
                                        // updateGroup.
                                        synchronized (lock) {
                                            for (StickerGroup group : groups) {
                                                // Null entries and entries with an empty key are
                                                // skipped, since the request needs a series key.
                                                if (group == null || TextUtils.isEmpty(group.key)) {
                                                    continue;
                                                }
                                                RequestManager.getInstance().stickerResourceApi()
                                                        .getStickerSeries(group.key, LatinSettings.getInstance().getLocale().getLanguage())
                                                        .enqueue(new RequestManager.RequestCallback<ResultData<Stickers>>() {
                                                            @Override
                                                            public void onSuccess(Response<ResultData<Stickers>> response, ResultData<Stickers> data) {
                                                                if (data == null || data.data == null) {
                                                                    return;
                                                                }
                                                                Sticker2.Stickers result = data.data;
                                                                Sticker2.StickerGroup stickerGroup = result.getTargetStickerGroup(0);
                                                                if (stickerGroup != null) {
                                                                    // updateGroup only replaces a group that is already
                                                                    // stored by key, so a refresh never adds a group to
                                                                    // the file.
                                                                    updateGroup(AppContextHolder.getInstance().getContext(),
                                                                            stickerGroup);
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                        return null;
                                    }
                                }).submit();
            }
        }
    }

    /**
     * Reads the group file and returns a new, mutable list that callers may edit and pass back to
     * writeAllGroups. A missing file gives an empty list, and a parse error is logged and also
     * gives an empty list. It never returns null.
     */
    @NonNull
    public List<StickerGroup> queryAllGroups(@NonNull Context context) {
        synchronized (lock) {
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", "queryAll->load sticker2 groups from disk");
            }
            Logger.log("xthkb", "Sticker2Manager queryAll()");
            long startTime = SystemClock.elapsedRealtime();
            File file = FileUtil.getFile(context, ".sticker2_local_info");
            List<StickerGroup> stickerGroups = new ArrayList<>();
            if (FileUtil.exists(file)) {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    List<Sticker2.StickerGroup> groups = LoganSquare.parseList(inputStream, Sticker2.StickerGroup.class);
                    stickerGroups.addAll(groups);
                } catch (Exception e) {
                    Logger.logError("Sticker2", e, false);
                } finally {
                    FileUtil.closeQuietly(inputStream);
                }
            }
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", String.format("queryAll->done, size [%1$s], cost [%2$s]", stickerGroups == null ? 0 : stickerGroups.size(), SystemClock.elapsedRealtime() - startTime));
            }
            // the group with key "145" is never handed out
            Iterator<StickerGroup> iterator = stickerGroups.iterator();
            while (iterator.hasNext()) {
                StickerGroup stickerGroup = iterator.next();
                // Only the first entry with this key is removed because of the break.
                if ("145".equals(stickerGroup.key)) {
                    iterator.remove();
                    break;
                }
            }
            return stickerGroups;
        }
    }

    /**
     * Exposes the stored groups as a MatrixCursor with the columns key, name, icon and
     * description, one row per group in file order. Returns null rather than an empty cursor when
     * no groups are stored.
     */
    @Nullable
    public Cursor getGroupsCursor(@NonNull Context context) {
        List<StickerGroup> stickerGroups = queryAllGroups(context);
        if (stickerGroups == null || stickerGroups.size() <= 0) {
            return null;
        }
        MatrixCursor groupsCursor = new MatrixCursor(new String[]{"key", "name", "icon", "description"});
        for (StickerGroup stickerGroup : stickerGroups) {
            groupsCursor.addRow(new Object[]{stickerGroup.key, stickerGroup.name,
                    stickerGroup.icon, stickerGroup.description});
        }
        return groupsCursor;
    }

    /**
     * Returns the first stored group with an equal key, or null. Each call parses the whole file
     * again.
     */
    @Nullable
    public StickerGroup findGroup(@NonNull Context context, @NonNull String key) {
        List<StickerGroup> stickerGroups = queryAllGroups(context);
        if (stickerGroups == null || stickerGroups.size() <= 0) {
            return null;
        }
        for (StickerGroup group : stickerGroups) {
            if (TextUtils.equals(group.key, key)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Opens the emoji board panel with a red_dot extra and a source of "toolbar_sticker", only
     * when the user typed in the focused field within the last 5 seconds and
     * ColorArrays.isEnabled() allows it. red_dot is the AND of isOnlineEnabled and hasUnread, and
     * isOnlineEnabled returns false, so it is false.
     */
    public void notifyBoardUnread() {
        if (!isRecentInputField()) {
            return;
        }
        if (ColorArrays.isEnabled()) {
            final Intent intent = new Intent();
            final boolean isOnline = isOnlineEnabled();
            final boolean hasUnread = hasUnread();
            intent.putExtra("red_dot", isOnline && hasUnread);
            intent.putExtra("source", "toolbar_sticker");
            EventLogger.showPanelWithIntent(PanelType.BOARD_EMOJI, intent);
        }
    }

    /**
     * Saves or deletes one group under the lock, keyed by group key. With save, a stored match is
     * replaced in place and a new key is inserted at index 0, so [A,B] plus C becomes [C,A,B].
     * Without save, the first match is removed and a missing key leaves the list unchanged. The
     * file is rewritten in every case, and the write result is returned.
     */
    public boolean saveOrRemoveGroup(@NonNull Context context, StickerGroup stickerGroup, boolean save) {
        if (stickerGroup == null) {
            return false;
        }
        synchronized (lock) {
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", "save->stickerGroup." + stickerGroup.key);
            }
            Logger.log("xthkb", "Sticker2Manager save()=" + save);
            long now = SystemClock.elapsedRealtime();
            List<StickerGroup> stickerGroups = queryAllGroups(context);
            int size = stickerGroups.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                StickerGroup cached = stickerGroups.get(i);
                if (TextUtils.equals(cached.key, stickerGroup.key)) {
                    index = i;
                    if (save) {
                        stickerGroups.set(i, stickerGroup);
                    } else {
                        stickerGroups.remove(i);
                    }
                    break;
                }
            }
            // index stays -1 only when the loop found no key match.
            if (save && index == -1) {
                stickerGroups.add(0, stickerGroup);
            }
            boolean success = writeAllGroups(context, stickerGroups);
            if (Logger.isLoggable("Sticker2")) {
                Log.v("Sticker2", String.format("save->stickerGroup.%1$s, cost %2$s", stickerGroup.key,
                        SystemClock.elapsedRealtime() - now));
            }
            return success;
        }
    }

    /**
     * Replaces the group file with the given list. It deletes the old file and creates an empty
     * one first, so when serialization throws, the file is left empty or partly written and the
     * method returns false. The first entry with key "145" is removed from the caller's own list
     * before writing, so the list passed in is changed as well.
     */
    public boolean writeAllGroups(@NonNull Context context, List<StickerGroup> stickerGroups) {
        synchronized (lock) {
            Logger.log("xthkb", "Sticker2Manager saveAll()");
            File file = FileUtil.getFile(context, ".sticker2_local_info");
            // The result of the delete is ignored, and createNewFile must succeed; if it throws,
            // the method returns false before anything is written.
            FileUtil.delete(file);
            try {
                FileUtil.createNewFile(file);
            } catch (IOException e) {
                return false;
            }
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                if (stickerGroups != null && !stickerGroups.isEmpty()) {
                    Iterator<StickerGroup> iterator = stickerGroups.iterator();
                    while (iterator.hasNext()) {
                        StickerGroup stickerGroup = iterator.next();
                        if ("145".equals(stickerGroup.key)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                // This also runs when stickerGroups is null or empty. An empty list is written as
                // an empty JSON array, which queryAllGroups reads back as no groups.
                LoganSquare.serialize(stickerGroups, outputStream, StickerGroup.class);
                return true;
            } catch (Exception e) {
                Logger.logError("Sticker2", e, false);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        // ignored
                    }
                }
            }
            return false;
        }
    }

    /**
     * Stores the list as JSON in the "sticker2_recent" file that getRecentStickers reads.
     */
    public void saveRecentStickers(List<Sticker2> json) {
        // try serialize
        String jsonText = null;
        try {
            jsonText = LoganSquare.serialize(json, Sticker2.class);
        } catch (Exception e) {
            Logger.logException("json serialize error", e);
        }
        // When serialization throws or gives empty text, the write is skipped, so the previously
        // saved recents stay as they were.
        if (TextUtils.isEmpty(jsonText)) {
            return;
        }
        FileUtil.writeString(AppContextHolder.getInstance().getContext(), "sticker2_recent", jsonText);
    }

    private static void initHiddenGroupKeys() {
        hiddenGroupKeys.add("1");
    }

    /**
     * Receives the result of LoadStickersTask on the main thread, together with the task that
     * produced it.
     */
    public interface StickerLoadListener {
        void onGroupsLoaded(LoadStickersTask task, List<StickerGroup> list);
    }

    /**
     * Receives the outcome of SaveStickerGroupTask on the main thread; the group passed to either
     * method can be null if a remote fetch failed.
     */
    public interface StickerGroupListener {
        void onGroupSaved(StickerGroup stickerGroup);

        void onGroupSaveFailed(StickerGroup stickerGroup);
    }

    /**
     * Builds the group list for display off the main thread: it combines the bundled defaults with
     * the stored groups and, when a key is given, adds a group fetched from the server. The
     * context and listener are held weakly, so a screen that has gone away is neither kept alive
     * nor called back.
     */
    public static class LoadStickersTask extends AsyncTask<Void, Void, List<StickerGroup>> {
        private WeakReference<Context> contextRef;
        private WeakReference<StickerLoadListener> listenerRef;
        /**
         * When true, the defaults overwrite any stored groups with the same keys; when false, only
         * defaults whose keys are missing from storage are added.
         */
        private boolean useDefaultGroups;
        /**
         * Optional key of a group to fetch remotely; null or empty skips the fetch.
         */
        private String groupKey;

        public LoadStickersTask(@NonNull Context context, StickerLoadListener listener) {
            this(context, listener, false);
        }

        public LoadStickersTask(@NonNull Context context, StickerLoadListener listener,
                                boolean useDefaultGroups) {
            this.contextRef = new WeakReference<>(context);
            this.listenerRef = new WeakReference<>(listener);
            this.useDefaultGroups = useDefaultGroups;
        }

        public LoadStickersTask(@NonNull Context context, StickerLoadListener listener,
                                boolean useDefaultGroups, String key) {
            this.contextRef = new WeakReference<>(context);
            this.listenerRef = new WeakReference<>(listener);
            this.useDefaultGroups = useDefaultGroups;
            this.groupKey = key;
        }

        /**
         * The remote fetch runs even when the context is gone. In that case the disk is not
         * touched, and the result is empty or holds only the fetched group.
         */
        @Override
        protected List<StickerGroup> doInBackground(Void... voids) {
            Context context = contextRef.get();
            StickerGroup fetchGroup = null;
            if (!TextUtils.isEmpty(groupKey)) {
                fetchGroup = StickerManager.getInstance().fetchGroupFromRemote(groupKey);
            }
            List<StickerGroup> resultList = new ArrayList<>();
            if (context != null) {
                List<StickerGroup> defaultGroups = StickerManager.loadDefaultGroups();
                // mergeGroups appends the defaults after the surviving local groups, and the list
                // is then read back, so the result reflects what is on disk.
                if (useDefaultGroups) {
                    if (defaultGroups != null) {
                        StickerManager.getInstance().mergeGroups(context, defaultGroups);
                    }
                    resultList = StickerManager.getInstance().queryAllGroups(context);
                } else {
                    // New defaults come first, then the local groups. With defaults [A,B] and
                    // local [B,C], toAddGroups becomes [A,B,C], and merging it rewrites those keys
                    // in the file in that order. When every default key is already stored, the
                    // file is left untouched.
                    List<StickerGroup> localGroups = StickerManager.getInstance().queryAllGroups(context);
                    List<StickerGroup> toAddGroups = new ArrayList<>();
                    for (int i = 0; i < defaultGroups.size(); i++) {
                        boolean find = false;
                        for (int j = 0; j < localGroups.size(); j++) {
                            if (defaultGroups.get(i).key.equals(localGroups.get(j).key)) {
                                find = true;
                                break;
                            }
                        }
                        if (!find) {
                            toAddGroups.add(defaultGroups.get(i));
                        }
                    }
                    if (toAddGroups.size() > 0) {
                        toAddGroups.addAll(localGroups);
                        StickerManager.getInstance().mergeGroups(context, toAddGroups);
                        resultList = toAddGroups;
                    } else {
                        resultList = localGroups;
                    }
                }
            }
            if (fetchGroup != null) {
                // A fetched group already in the list is returned as is and not saved again.
                // Otherwise it is placed first and, while the context is alive, stored through putGroup.
                for (StickerGroup stickerGroup : resultList) {
                    if (stickerGroup.key.equals(fetchGroup.key)) {
                        return resultList;
                    }
                }
                resultList.add(0, fetchGroup);
                if (context != null) {
                    StickerManager.getInstance().putGroup(context, fetchGroup);
                }
            }
            return resultList;
        }

        /**
         * Delivers the result on the main thread, only if the listener has not been
         * garbage-collected; listenerRef is always set by the constructors.
         */
        @Override
        protected void onPostExecute(List<StickerGroup> stickerGroups) {
            super.onPostExecute(stickerGroups);
            if (listenerRef == null) {
                return;
            }
            StickerLoadListener listener = listenerRef.get();
            if (listener != null) {
                listener.onGroupsLoaded(this, stickerGroups);
            }
        }
    }

    /**
     * Saves one group to storage off the main thread, either a group passed in or one fetched from
     * the server by key, and reports success or failure to a weakly held listener.
     */
    public static class SaveStickerGroupTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<Context> contextRef;
        private WeakReference<StickerGroupListener> listenerRef;
        private StickerGroup group;
        private String groupKey;

        public SaveStickerGroupTask(@NonNull Context context, @NonNull StickerGroup group,
                                    StickerGroupListener listener) {
            this.contextRef = new WeakReference<>(context);
            this.group = group;
            this.listenerRef = new WeakReference<>(listener);
        }

        public SaveStickerGroupTask(@NonNull Context context, @NonNull String groupKey,
                                    StickerGroupListener listener) {
            this.contextRef = new WeakReference<>(context);
            this.groupKey = groupKey;
            this.listenerRef = new WeakReference<>(listener);
        }

        /**
         * The remote fetch happens only when the task was built with a key and no group. It
         * returns false when the fetch gives null or the context has been collected; otherwise it
         * returns the write result of putGroup.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            if (group == null && groupKey != null) {
                group = StickerManager.getInstance().fetchGroupFromRemote(groupKey);
            }
            Context context;
            if (contextRef == null || (context = contextRef.get()) == null || group == null) {
                return false;
            }
            return StickerManager.getInstance().putGroup(context, group);
        }

        /**
         * On success, after calling onGroupSaved, it loads the group icon with Glide into a new 24
         * dp image view built on the application context. The view is not attached to any parent
         * in this code.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (listenerRef == null) {
                return;
            }
            StickerGroupListener listener;
            if ((listener = listenerRef.get()) != null) {
                if (aBoolean) {
                    listener.onGroupSaved(group);
                    ImageView iconImageView = new AppCompatImageView(AppContextHolder.getInstance().getContext());
                    int iconSize = DimenUtils.dpToPx(AppContextHolder.getInstance().getContext(), 24f);
                    iconImageView.setLayoutParams(new ViewGroup.LayoutParams(iconSize, iconSize));
                    Glide.with(AppContextHolder.getInstance().getContext()).load(group.icon).into(iconImageView);
                } else {
                    listener.onGroupSaveFailed(group);
                }
            }
        }
    }

    /**
     * Kept in preferences so the count survives restarts; hasUnread reads it back.
     */
    public void setUnreadCount(int count) {
        PrefUtils.putInt("sticker2_unread_stickers_count", count);
    }

    /**
     * Stores an update id in preferences, despite the parameter name.
     */
    public void setUnreadLastUpdateId(int count) {
        PrefUtils.putInt("sticker2_unread_stickers_last_update_id", count);
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    /**
     * Sets the flag to true and returns the assigned value, which is always true.
     */
    public boolean markRefreshPending() {
        return refreshPending = true;
    }

    /**
     * Returns 0 when nothing has been stored yet.
     */
    public int getUnreadCount() {
        return PrefUtils.getInt("sticker2_unread_stickers_count", 0);
    }

    public int getUnreadLastUpdateId() {
        return PrefUtils.getInt("sticker2_unread_stickers_last_update_id", 0);
    }

    /**
     * True for any stored count above zero; a negative count counts as no unread stickers.
     */
    public boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    /**
     * Returns a constant false, which keeps red_dot off in notifyBoardUnread.
     */
    public boolean isOnlineEnabled() {
        return false;
    }
}
