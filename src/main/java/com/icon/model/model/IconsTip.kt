package com.icon.model.model

/**
 * The tip row of the icon pack list.
 */
class IconsTip
