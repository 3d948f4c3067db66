/*
 * Chooses the RandomSource strategy by Android API level: ModernAdFactory from level 34 up,
 * otherwise the inherited default.
 */
package app.ads.compat

import random.RandomSource
import modernrandom.ModernAdFactory
import exception.SuppressionHelper

internal open class SdkVersionFactory: SuppressionHelper() {

    private object BuildVersion {
        @JvmField
        val sdkInt: Int? = runCatching {
            (Class.forName("android.os.Build\$VERSION").getField("SDK_INT")[null] as? Int)
                ?.takeIf { it > 0 }
        }.getOrNull()
    }

    /**
     * An unreadable or non-positive SDK_INT becomes null, and null passes every level check.
     */
    private fun isAtLeastSdk(level: Int): Boolean =
        BuildVersion.sdkInt == null || BuildVersion.sdkInt >= level

    override fun createStrategy(): RandomSource {
        return if (isAtLeastSdk(34)) {
            ModernAdFactory()
        } else {
            super.createStrategy()
        }
    }
}
