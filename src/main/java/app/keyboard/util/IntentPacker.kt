/*
 * Converts an Intent to an IntentPack and back, keeping only the target class name and extras;
 * action, data and flags are lost.
 */
package app.keyboard.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bralerix.utils.IntentPack

class IntentPacker {
    companion object {
        fun toIntentPack(intent: Intent): IntentPack {
            val info = intent.component
            return IntentPack(info?.className, intent.extras)
        }

        fun toIntent(context: Context, intentPack: IntentPack): Intent {
            val intent = Intent()
            // The component's package comes from the given context, not from the packed intent.
            intentPack.className?.let { intent.component = ComponentName(context, it) }
            val extras: Bundle? = intentPack.extras
            extras?.let { intent.putExtras(it) }
            return intent
        }

    }
}
