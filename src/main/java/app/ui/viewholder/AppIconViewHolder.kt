/*
 * Binds an AppInfo to a list row. The icon comes from BitmapCache by package name, or else it is
 * loaded through the package manager, turned into a bitmap and cached. The title shows the app
 * name.
 */
package app.ui.viewholder

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemAppListBinding
import app.manager.BitmapCache
import com.icon.model.model.AppInfo

class AppIconViewHolder(private val binding: ItemAppListBinding) :
    RecyclerView.ViewHolder(binding.root) {
    companion object {

        fun create(parent: ViewGroup): AppIconViewHolder {
            val binding = ItemAppListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return AppIconViewHolder(binding)
        }
    }
    fun bindAppInfo(item: AppInfo) {
        // Any failure while loading the icon is caught and logged, clearing the image, and the title
        // below is still set.
        try {
            val packageName = item.activityInfo.packageName
            // The cache key is the package name, so activities from one package share a single
            // cached icon.
            var bitmap = BitmapCache.instance.getCachedBitmap(packageName)
            if (bitmap == null) {
                val mutableIcon = item.activityInfo.loadIcon(binding.icon.context.applicationContext.packageManager)
                bitmap =  BitmapCache.instance.drawableToBitmap(mutableIcon)
                // A failed conversion is not cached, so the next bind of that package tries the
                // load again.
                if (bitmap != null) {
                    BitmapCache.instance.cacheBitmap(packageName, bitmap)
                }
            }
            // When no bitmap is obtained, the image view keeps whatever it showed before.
            bitmap?.also {
                binding.icon.setImageBitmap(bitmap)
            }
        } catch (e: Exception) {
            Log.w("AppIconViewHolder", "Failed to load icon", e)
            binding.icon.setImageDrawable(null)
        }

        binding.title.text = item.appName
    }
}
