package app.home

import com.icon.model.model.IconBean
import com.icon.model.model.IconsTip
import app.ui.viewholder.IconItemProvider
import app.ui.viewholder.IconsTipAdapter

class IconListAdapter : x5.a_2(), e6.d_2 {
    /**
     * Runs once per instance and pairs each model class with one provider object.
     */
    init {
        w0(IconBean::class.java, IconItemProvider())
        w0(IconsTip::class.java, IconsTipAdapter())
    }
}
