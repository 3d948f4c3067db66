package config.store

import app.file.FileUtils
import java.io.File

object ZipUtils {

    @JvmStatic
    fun unzip(zipPath: String, destDir: String) = FileUtils.unzip(File(zipPath), destDir)
}
