/*
 * Holds a list of resource-key strings as one immutable value.
 */
package com.bralerix.shader.model

data class BlockThemeRequest(
    val resourceKeys:List<String>
)
