/*
 * Helpers for closing streams, finding or creating the app's storage directory, and reading one
 * Java-serialized object from a file. getSubDir builds on getStorageDir, which prefers the first
 * external app-specific files directory and falls back to internal files storage when that one is
 * missing or cannot be created. Errors are logged, printed or swallowed rather than thrown, so
 * callers see null or false instead of exceptions.
 */
package app.keyboard.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Utility methods for IO operations.
 *
 */
public final class FileUtils {
    public static final String logTag = AppLog.truncateTag("FileUtils");

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ex) {
            AppLog.logErrorOptionally(logTag, ex, false);
        }
    }

    /**
     * Closes in argument order; an IOException from one closeable ends the loop, so entries after
     * it in the array are not closed.
     */
    public static void closeAll(Closeable... closeableArray) {
        if (closeableArray == null) {
            return;
        }
        try {
            for (Closeable closeable : closeableArray) {
                if (closeable != null) {
                    closeable.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        // True when the directory already exists or mkdirs succeeds; false when the path exists as
        // a regular file, since mkdirs then fails.
        return (dir.exists() && dir.isDirectory()) || dir.mkdirs();
    }

    public static File getStorageDir(@NonNull Context context) {
        File[] subDir = null;
        try {
            // Index 0 is the primary external location; array entries can be null when that
            // storage is unavailable, which both ensureDirectory and isExistingDirectory accept.
            subDir = ContextCompat.getExternalFilesDirs(context, null);
        } catch (Throwable throwable) {
            AppLog.logThrowable(throwable);
        }

        if (subDir != null && subDir.length > 0) {
            File storageDir = subDir[0];
            ensureDirectory(storageDir);

            // Checked again because ensureDirectory's result is ignored; a directory that could
            // not be created falls through to internal storage.
            if (isExistingDirectory(storageDir)) {
                return storageDir;
            }
        }

        File storageDir = context.getFilesDir();
        ensureDirectory(storageDir);
        return storageDir;
    }

    public static boolean isRegularFile(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static boolean isExistingDirectory(File file) {
        return file != null && file.exists() && file.isDirectory();
    }

    public static File getSubDir(@NonNull Context context, @NonNull String subDirName) {
        File parentDir = getStorageDir(context);
        // The File is returned even if mkdirs failed, so the directory may not exist.
        File subDir = new File(parentDir, subDirName);
        ensureDirectory(subDir);
        return subDir;
    }

    @Nullable
    public static <T> T readObject(File source) {
        if (!FileUtils.isRegularFile(source)) {
            return null;
        }

        T value = null;
        FileInputStream in = null;
        ObjectInputStream inputStream = null;

        try {
            in = new FileInputStream(source);
            inputStream = new ObjectInputStream(in);
            // Unchecked cast: an object of the wrong type does not fail here but at the caller's
            // first use of it as T.
            value = (T) inputStream.readObject();
        } catch (Exception e) {
            value = null;
        } finally {
            // The ObjectInputStream is closed first, then the FileInputStream; the second close
            // also covers the case where the ObjectInputStream constructor threw and inputStream
            // is still null.
            closeAll(inputStream, in);
        }
        return value;
    }
}
