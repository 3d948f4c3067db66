/*
 * Provides hex-encoded MD5 and SHA-1 helpers and an ASCII check. Both hashes return "" for null or
 * empty input or a missing algorithm, and otherwise encode UTF-8 bytes through the shared toHex.
 * HashUtils exposes md5 as a static method for Java callers.
 */
package app.adconfig

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

private const val MD5 = "MD5"
private const val SHA_1 = "SHA-1"

/**
 * Returns true only when every character is in the range 32 to 126; an empty string returns true.
 */
fun String.isAscii(): Boolean {
    for (i in 0 until length) {
        if (this[i].code <= 31 || this[i].code >= 127) {
            return false
        }
    }
    return true
}

fun md5(input: String?): String {

    return if (input.isNullOrEmpty()) {
        ""
    } else try {

        val digest = MessageDigest.getInstance(MD5)

        toHex(digest.digest(input.toByteArray(Charsets.UTF_8)))
    } catch (e: NoSuchAlgorithmException) {

        ""
    }
}

fun sha1(input: String?): String {

    return if (input.isNullOrEmpty()) {
        ""
    } else try {

        val digest = MessageDigest.getInstance(SHA_1)

        toHex(digest.digest(input.toByteArray(Charsets.UTF_8)))
    } catch (e: NoSuchAlgorithmException) {

        ""
    }
}

private fun toHex(bytes: ByteArray?): String {
    if (bytes == null || bytes.isEmpty()) {
        return ""
    }

    val buffer = StringBuffer()
    for (eachByte in bytes) {
        // Masking turns signed bytes into 0 to 255: byte -1 becomes 255, written as "ff", and byte
        // 10 becomes "a", padded to "0a". Every byte therefore yields two characters, so MD5 gives
        // 32 and SHA-1 gives 40.
        val unsignedVal = eachByte.toInt() and 0xff
        if (unsignedVal < 16) {
            buffer.append("0")
        }
        buffer.append(Integer.toHexString(unsignedVal))
    }
    return buffer.toString()
}

object HashUtils {

    @JvmStatic
    fun md5(input: String?): String = app.adconfig.md5(input)
}
