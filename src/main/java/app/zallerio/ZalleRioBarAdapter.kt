/*
 * Binds a bar of rows through BaseMultiItemQuickAdapter. Each row is either a ZalleRioBarItem
 * showing a font preview or a ZalleRioBarActionItem showing an icon. Both kinds share one layout,
 * so each bind method switches the action icon and the name text on or off itself, because a
 * recycled view may still carry what the other kind set.
 */
package app.zallerio

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.zallerio.model.ZalleRioBarActionItem
import com.bralerix.zallerio.model.ZalleRioBarItem
import fonts.CoolFontManager

class ZalleRioBarAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>() {

    init {
        // The one layout is registered under item type 5891, so items must report that type to get
        // it.
        addItemType(5891, R.layout.item_selector_bar_cool_font)
    }

    private fun bindBarItem(helper: BaseViewHolder, item: ZalleRioBarItem?) {
        helper.setVisible(R.id.iv_cool_font_action, false)
            .setVisible(R.id.tv_cool_font_name, true)
        if (item == null) {
            return
        }
        val zalleRioRes = item.zalleRioRes ?: return
        helper.setText(R.id.tv_cool_font_name, zalleRioRes.preview)
        val applyFontRes = CoolFontManager.getInstance().getCurrentFont()
        // A row is marked selected only when CoolFontManager's current font has a non-empty
        // preview equal to this item's preview.
        if (applyFontRes != null && !applyFontRes.mPreview.isNullOrEmpty() && applyFontRes.mPreview == zalleRioRes.preview) {
            helper.setVisible(R.id.iv_cool_font_select, true)
                .setBackgroundResource(
                    R.id.tv_cool_font_name,
                    R.drawable.btn_zallerio_menu_selected
                )
        } else {
            helper.setVisible(R.id.iv_cool_font_select, false)
                .setBackgroundResource(
                    R.id.tv_cool_font_name,
                    R.drawable.btn_zallerio_menu_unselected
                )
        }
    }

    private fun bindActionItem(helper: BaseViewHolder, item: ZalleRioBarActionItem?) {
        if (item == null) {
            return
        }
        helper.setImageResource(R.id.iv_cool_font_action, item.iconResId)
        // Action rows clear the name text and use the unselected background, so a recycled row
        // shows no leftover preview or selected state.
        helper.setText(R.id.tv_cool_font_name, "")
            .setBackgroundResource(
                R.id.tv_cool_font_name,
                R.drawable.btn_zallerio_menu_unselected
            )
        helper.setVisible(R.id.iv_cool_font_select, false)
            .setVisible(R.id.iv_cool_font_action, true)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Anything that is not an action item is cast to ZalleRioBarItem. If it is neither type,
        // the cast yields null and the row is left with only the name view visible.
        if (item is ZalleRioBarActionItem) {
            bindActionItem(holder, item as? ZalleRioBarActionItem)
        } else {
            bindBarItem(holder, item as? ZalleRioBarItem)
        }
    }
}
