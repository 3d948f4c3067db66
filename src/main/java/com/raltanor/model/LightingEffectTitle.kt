/*
 * Holds only a title string and has no other behavior.
 */
package com.raltanor.model

class LightingEffectTitle(val title: String)
