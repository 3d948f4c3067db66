/*
 * Marks String fields as ad source names; the companion holds the known source strings.
 */
package com.synovik.mediation.model

@Retention(AnnotationRetention.RUNTIME)
annotation class AdSource {
    companion object {
        const val APPLOVIN = "applovin"
        const val ADMOB = "admob"
        const val A4G = "a4g"
        const val FB = "fb"
        const val HUAWEI = "huawei"
    }
}
