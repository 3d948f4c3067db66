/*
 * Binds the get-VIP row with its label and a debounced click that sets clicked to true, leaving
 * observers to act on the tap.
 */
package app.coins

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.coins.model.GemsCenterItem
import app.ui.click.DebouncedClickListener

class GetVipViewModel : ViewModel() {

    private val mutableClicked = MutableLiveData<Boolean>()
    val clicked: LiveData<Boolean> = mutableClicked

    fun bindGetVip(holder: BaseViewHolder, data: GemsCenterItem.GetVip) {
        holder.setText(R.id.tvContent, R.string.get_vip)
        holder.itemView.setOnClickListener(DebouncedClickListener {
            mutableClicked.value = true
        })
    }

}
