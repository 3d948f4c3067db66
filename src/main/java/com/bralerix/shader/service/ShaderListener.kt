/*
 * Callback contract reporting completion and integer state changes.
 */
package com.bralerix.shader.service

interface ShaderListener {
    fun onFinished()
    fun onStateChanged(state: Int)
}
