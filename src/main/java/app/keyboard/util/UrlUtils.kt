package app.keyboard.util

import app.adconfig.HashUtils
import java.net.URLEncoder

object UrlUtils {

    /**
     * Extracts the file name from a URL or local file path (removing a parameter part)
     * For example："https://example.com/image.png?width=100" → "image.png"
     */
    @JvmStatic
    fun extractFileName(urlOrPath: String?): String {
        // Null or empty input yields the current time in milliseconds as the name.
        if (urlOrPath.isNullOrEmpty()) {
            return System.currentTimeMillis().toString()
        }
        var fileName = urlOrPath
        // A "#" fragment is kept, and a trailing slash yields an empty name.
        val lastSlashIndex = fileName.lastIndexOf('/')
        if (lastSlashIndex != -1) {
            fileName = fileName.substring(lastSlashIndex + 1)
        }
        val queryIndex = fileName.indexOf('?')
        if (queryIndex != -1) {
            fileName = fileName.substring(0, queryIndex)
        }
        return fileName
    }

    /** The url's MD5 (lowercase hex), a key for caches and file names. */
    @JvmStatic
    fun hash(url: String?): String = HashUtils.md5(url)

    @JvmStatic
    fun getFileKey(url: String?): String = HashUtils.md5(url)

    /** The url made safe for a file name. */
    @JvmStatic
    fun encode(url: String?): String = URLEncoder.encode(url ?: "", "UTF-8")
}
