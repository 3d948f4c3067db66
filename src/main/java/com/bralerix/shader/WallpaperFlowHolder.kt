/*
 * Keeps two process-wide shared flows in a companion object. The state functions hand out the
 * mutable flows for emitting, and the icon functions give read-only views of those same flows.
 */
package com.bralerix.shader

import com.bralerix.model.Wallpaper
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class WallpaperFlowHolder {

    companion object {
        /**
         * Built with no replay and no buffer. emit suspends until subscribers take the value, and
         * values sent with no subscriber are lost.
         */
        private val wallpaperState: MutableSharedFlow<Wallpaper> = MutableSharedFlow()
        private val stringState: MutableSharedFlow<String> = MutableSharedFlow()

        fun stringIconFlow() = stringFlowState().asSharedFlow()

        fun wallpaperIconFlow() = wallpaperFlowState().asSharedFlow()

        fun wallpaperFlowState(): MutableSharedFlow<Wallpaper> {
            return wallpaperState
        }

        fun stringFlowState(): MutableSharedFlow<String> {
            return stringState
        }

    }
}
