package com.icon.model.model

import androidx.annotation.Keep

/**
 * One icon of an icon pack: its image url and the package it is meant for.
 */
@Keep
class Icon(val url: String?, val target: String?)
