/*
 * Supplies the load-more footer for the adapter library. getRootView inflates the library's stock
 * footer layout, and each state getter returns the matching child view from that layout by id, so
 * the base class can find the view for each loading, failed, ended or completed state.
 */
package app.loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.R as LoadMoreR
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Default loading more view implements
 */
class DefaultLoadMoreView : BaseLoadMoreView() {

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(LoadMoreR.id.load_more_loading_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(LoadMoreR.id.load_more_load_fail_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(LoadMoreR.id.load_more_load_end_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(LoadMoreR.id.load_more_load_complete_view)
    }

    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(LoadMoreR.layout.brvah_quick_view_load_more)
    }

}
