package config.store

import app.file.FileUtils
import java.io.File

object ZipUtils {

    /** Unpacks into destDir, made first: FileUtils.unzip makes only the folders the archive lists. */
    @JvmStatic
    fun unzip(zipPath: String, destDir: String) {
        File(destDir).mkdirs()
        FileUtils.unzip(File(zipPath), destDir)
    }
}
