/*
 * Stores emoticon entities as JSON files named by the upper-cased title, along with two key lists:
 * built-in (res) keys and user keys. Each key list is cached in a static field and mirrored to its
 * own file. loadKeys reads a list from disk once and then returns the cached list, so edits from
 * addKey, saveEntity and removeEntity show in memory at once, while saveKeys writes the file later
 * on an IO worker. Saving a res entity moves its key from the res list to the front of the user
 * list, and removing it moves the key back.
 */
package app.store;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.gson.Gson;
import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.application.AppContextHolder;
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;

import java.util.ArrayList;

import config.store.FileUtil;
import config.store.Logger;
import config.store.PrefUtils;

public class EmoticonStore {

    private static boolean initialized;

    private static int initState = -1;

    /**
     * Returns false: the first call only moves initState from -1 to 1, and no code in this class
     * sets initialized to true.
     */
    public static boolean isInitialized() {
        if (initState == -1) {
            initialized = false;
            initState = 1;
        }
        return initialized;
    }


    /**
     * 用户自定义数据保存key列表
     */
    private static ArrayList<String> userKeys;

    /**
     * 系统默认数据key列表
     */
    private static ArrayList<String> resKeys;

    /**
     * Res keys are appended at the end and user keys go to index 0, so the user list runs newest
     * first. The contains check is case-sensitive, so "abc" and "ABC" are separate keys. Only a
     * changed list is written.
     */
    public static void addKey(String key, boolean isResData) {
        try {
            if (isResData) {
                resKeys = loadKeys(true);
                if (resKeys == null) resKeys = new ArrayList<>();
                if (!resKeys.contains(key)) {
                    resKeys.add(key);
                    saveKeys(resKeys, true);
                }
            } else {
                userKeys = getUserKeys();
                if (userKeys == null) userKeys = new ArrayList<>();
                if (!userKeys.contains(key)) {
                    userKeys.add(0, key);// 添加在首位
                    saveUserKeys(userKeys);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the preference flag stored under key and returns true when setFlag has never written
     * it.
     */
    public static boolean hasResource(String key) {
        return PrefUtils.getBoolean(key, true);
    }

    /**
     * Returns null when the file named key.toUpperCase() is empty or fails to parse, and also when
     * key is null, because the outer catch absorbs that exception.
     */
    public static EmoticonEntity getEntity(String key) {
        EmoticonEntity entity = null;
        try {
            String result = FileUtil.readString(AppContextHolder.getInstance().getContext(), key.toUpperCase());
            if (!TextUtils.isEmpty(result)) {
                try {
                    entity = LoganSquare.parse(result, EmoticonEntity.class);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Once a load succeeds, the cached field is returned and the file is not read again.
     */
    public static ArrayList<String> loadKeys(boolean isResData) {
        if (isResData && resKeys != null) return resKeys;
        else if (!isResData && userKeys != null) return userKeys;
        ArrayList<String> list = null;
        try {
            String path;
            if (isResData) path = "emoticon_res_keys";
            else path = "emoticon_keys";
            String result = FileUtil.readString(AppContextHolder.getInstance().getContext(), path);
            // An empty file sets the cache to a new empty list, but this call still returns null.
            // The next call returns that empty list from the cache.
            if (!TextUtils.isEmpty(result)) {
                try {
                    // If parsing fails, the cache and the returned list both stay null.
                    if (isResData) list = resKeys = new Gson().fromJson(result, ArrayList.class);
                    else list = userKeys = new Gson().fromJson(result, ArrayList.class);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else {
                // 文件内容为空，重置初始变量值
                if (isResData) resKeys = new ArrayList<>();
                else userKeys = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes the entity file on an IO worker, so this method returns before the file is gone.
     */
    private static void deleteEntity(final String key) {
        WorkMan.getInstance().obtain(Void.class)
                .next(WorkMode.IO(), new WorkMan.WorkNextCallback<Void, Class<Void>>() {
                    @Override
                    public Void work(Class<Void> inputDataType) {
                        try {
                            FileUtil.delete(AppContextHolder.getInstance().getContext(), key.toUpperCase());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .submit(WorkMode.UI(), null);
    }

    /**
     * Only the user key list is rewritten here. A user entity has its file deleted and its key
     * removed in the given case. A res entity keeps its file: for example, "smile" adds "SMILE" to
     * the res keys and removes "SMILE" from the user keys.
     */
    public static void removeEntity(final EmoticonEntity entity) {
        if (entity == null) return;
        try {
            String key = entity.title;
            ArrayList<String> list = getUserKeys();
            // 默认表情先存入编辑的key值
            if (entity.isResData) addKey(key.toUpperCase(), true);
            if (list != null && !list.isEmpty()) {
                if (list.contains(key) || list.contains(key.toUpperCase())) {
                    if (!entity.isResData) {
                        deleteEntity(key);
                        list.remove(key);
                    } else {
                        list.remove(key.toUpperCase());
                    }
                    saveKeys(list, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A res entity is only relisted. If "SMILE" is in the res keys, it leaves that list and goes
     * to the front of the user keys. A user entity is serialized to its upper-cased file name, and
     * its title enters the user keys in its own case.
     */
    public static void saveEntity(EmoticonEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.title)) return;
        try {
            if (entity.isResData) {
                ArrayList<String> list = loadKeys(true);
                if (list != null && !list.isEmpty()) {
                    if (list.contains(entity.title.toUpperCase())) {
                        list.remove(entity.title.toUpperCase());
                        saveKeys(list, true);
                        addUserKey(entity.title.toUpperCase());
                    }
                }
            } else {
                String value = LoganSquare.serialize(entity);
                FileUtil.writeString(AppContextHolder.getInstance().getContext(), entity.title.toUpperCase(), value);
                addUserKey(entity.title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the list as a JSON array on an IO worker after this method returns. In-process
     * readers already see the change through the cached fields.
     */
    private static void saveKeys(final ArrayList<String> list, final boolean isResData) {
        WorkMan.getInstance().obtain(Void.class)
                .next(WorkMode.IO(), new WorkMan.WorkNextCallback<Void, Class<Void>>() {
                    @Override
                    public Void work(Class<Void> inputDataType) {
                        try {
                            String path;
                            if (isResData) path = "emoticon_res_keys";
                            else path = "emoticon_keys";
                            String keys = new Gson().toJson(list);
                            FileUtil.writeString(AppContextHolder.getInstance().getContext(), path, keys);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .submit(WorkMode.UI(), null);
    }

    private static void addUserKey(String key) {
        addKey(key, false);
    }

    private static void saveUserKeys(ArrayList<String> list) {
        saveKeys(list, false);
    }

    public static ArrayList<String> getUserKeys() {
        return loadKeys(false);
    }

    public static void setFlag(String key, boolean flag) {
        PrefUtils.putBoolean(key, flag);
    }
}
