/*
 * Shows a list of AppInfo rows, each bound by an AppIconViewHolder. setApps replaces the whole
 * list and redraws it, and a row click passes that row's AppInfo to onAppClicked.
 */
package app.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.halokeyboard.led.theme.rgb.R
import com.icon.model.model.AppInfo
import app.ui.viewholder.AppIconViewHolder

open class AppListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val apps: MutableList<AppInfo> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AppIconViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as AppIconViewHolder
        holder.bindAppInfo(apps[position])
        holder.itemView.setOnClickListener {
            onAppClicked(apps[position])
        }
    }

    fun setApps(apps: List<AppInfo>) {
        this.apps.clear()
        this.apps.addAll(apps)
        notifyDataSetChanged()
    }

    /**
     * The base version throws, so a subclass must override it before any row is clicked.
     */
    open fun onAppClicked(appInfo: AppInfo) {
        throw NullPointerException()
    }


    /**
     * Every row shares one view type, the item layout's resource id.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_app_list
    }

    override fun getItemCount(): Int {
        return apps.size
    }

}
