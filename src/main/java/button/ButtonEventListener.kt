package button

/** Events of an AllAngleExpandableButton. */
interface ButtonEventListener {
    fun onButtonClick(index: Int)

    fun onExpand()

    fun onCollapse()
}
