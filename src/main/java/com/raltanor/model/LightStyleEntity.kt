package com.raltanor.model

import androidx.annotation.Keep

/**
 * One page of keyboard lighting styles (halo/theme/list).
 */
@Keep
data class LightStyleEntity(
    val theme_list: List<LightingStyle>?,
    val list: List<LightingStyle>?
)
