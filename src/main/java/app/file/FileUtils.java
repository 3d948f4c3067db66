/*
 * Holds static file helpers for recursive deletion and zip extraction into a directory. unzip
 * streams each entry through buffered output and skips entries whose canonical path falls outside
 * the target. It logs failures rather than throwing them, and its finally block closes every
 * stream it opened through closeQuietly.
 */
package app.file;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    private static final String TAG = "a";

    /**
     * 安静地关闭一个流
     */
    private static void closeQuietly(Object stream) {
        // Accepts any object, but only InputStream and OutputStream instances are closed; close
        // errors are logged, not thrown.
        if (stream == null) {
            return;
        }
        if (stream instanceof InputStream) {
            InputStream inputStream = (InputStream) stream;
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "close InputStream Exception:" + e.toString());
            }
        }
        if (stream instanceof OutputStream) {
            OutputStream outputStream = (OutputStream) stream;
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "close OutputStream Exception:" + e.toString());
            }
        }
    }

    /**
     * Children are deleted before their directory, since a directory must be empty to delete. The
     * result reflects only the top-level delete, so a failed child deletion shows up as false
     * there.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static void unzip(File zip, String path) {
        InputStream is = null;
        ZipInputStream zis = null;
        OutputStream os = null;
        OutputStream tempOs = os;
        try {
            is = new FileInputStream(zip);
            zis = new ZipInputStream(is);
            while (true) {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                    break;
                }
                String name = entry.getName();
                String fileName = path + "/" + name;
                // skip entries that would be written outside the target directory
                String targetDir = new File(path + "/").getCanonicalPath() + File.separator;
                if (!new File(fileName).getCanonicalPath().startsWith(targetDir)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    new File(path + "/" + name).mkdirs();
                } else {
                    // Parent directories are created here because an archive may list a file
                    // without a preceding directory entry.
                    new File(fileName).getParentFile().mkdirs();
                    os = new FileOutputStream(fileName);
                    tempOs = new BufferedOutputStream(os);
                    byte[] buffer = new byte[256];
                    int bytesRead;
                    while ((bytesRead = zis.read(buffer)) != -1) {
                        tempOs.write(buffer, 0, bytesRead);
                    }
                    // Each entry's streams are closed before the next entry opens new ones, so
                    // only the last pair can still be open when the finally block runs.
                    zis.closeEntry();
                    tempOs.close();
                    os.close();
                }
            }
            zis.close();
        } catch (Throwable e) {
            Log.e(TAG, "unzip Exception:" + e.toString());
        } finally {
            if (zis != null) {
                try {
                    zis.closeEntry();
                } catch (IOException e) {
                    Log.e(TAG, "unzip Exception:" + e.toString());
                }
            }
            closeQuietly(tempOs);
            closeQuietly(os);
            closeQuietly(zis);
            closeQuietly(is);
        }
    }
}
