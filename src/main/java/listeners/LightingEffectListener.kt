package listeners

/** Told when a press effect or a key-style row is tapped (the effect, or the style's holder). */
interface LightingEffectListener {
    fun onEffectSelected(effect: Any, position: Int, isShow: Boolean)
}
