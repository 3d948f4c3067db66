package app.loadmore

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import resources.LoadMoreIds
import resources.LoadMoreLayouts
import view.ViewInflater

/**
 * Default loading more view implements
 */
class DefaultLoadMoreView : BaseLoadMoreView() {

    /**
     * Every id looked up here must exist in the layout that createItemView inflates.
     */
    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(LoadMoreIds.loadingView)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(LoadMoreIds.loadFailView)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(LoadMoreIds.loadEndView)
    }

    override fun getLoadCompleteView(holder: BaseViewHolder): View {
        return holder.getView(LoadMoreIds.loadCompleteView)
    }

    /**
     * The four state views are children of this one inflated item view.
     */
    override fun createItemView(parent: ViewGroup): View {
        return ViewInflater.inflate2(parent, LoadMoreLayouts.loadMoreView)
    }

}
