package app.styleable

import com.halokeyboard.led.theme.rgb.R

/** The attribute arrays of the app's own views, as the views read them by index. */
object StyleableAttrIds {
    @JvmField
    val GradientBorderView: IntArray = R.styleable.GradientBorderView

    @JvmField
    val CardNeonSelectedView: IntArray = R.styleable.CardNeonSelectedView

    @JvmField
    val CardNeonColorsView: IntArray = R.styleable.CardNeonColorsView
}
