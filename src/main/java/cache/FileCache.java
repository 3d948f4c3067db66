package cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One text file on disk; its last save time is the file's modification time (0 before the first
 * save).
 */
public class FileCache {

    private final File file;

    public FileCache(File file) {
        this.file = file;
    }

    /**
     * A failed write leaves the previous content and save time.
     */
    public void write(String content) {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            // java.nio.file needs API 26; a rename replaces the file in one step.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } catch (IOException ignored) {
            tmp.delete();
        }
    }

    public long getLastSaveTime() {
        return file.exists() ? file.lastModified() : 0L;
    }
}
