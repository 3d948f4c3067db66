package com.raltanor.model

/**
 * A row of the lighting-style list.
 */
interface StyleItem

class LightStyleItem(val style: LightingStyle) : StyleItem

object LightLoadingItem : StyleItem
