package phoneshow.adapter

/**
 * Wraps the resource id that a guide page loads as its image.
 */
class GuideItem(val resId: Int)
