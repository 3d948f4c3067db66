package app.ads

interface AdShowListener {

    /**
     * Reports whether showing the ad for slotUnitId succeeded.
     */
    fun onShowResult(success: Boolean, slotUnitId: String)

}
