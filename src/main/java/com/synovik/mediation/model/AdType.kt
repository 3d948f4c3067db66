package com.synovik.mediation.model

/**
 * Marks a SlotUnit.adtype value, such as "NATIVE" or "BANNER".
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class AdType
