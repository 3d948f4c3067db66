package app.ads

interface AdShowListener {

    /**
     * Reports whether the step succeeded, with a message.
     */
    fun onShowResult(success: Boolean, message: String?)

}
