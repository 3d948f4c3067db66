package com.bralerix.dinosaur.model

import android.graphics.Rect
import app.touch.FrameCanvas

/**
 * A moving part of the dinosaur scene: its position, speed and size, moved by update and drawn by
 * drawing.
 */
abstract class ObjectPuz {
    var x = 0.0
    var y = 0.0
    var speed = 0
    var weight = 0
    var height = 0
    var maxScreenX = 0
    var maxScreenY = 0

    /**
     * left and top hold the position, right and bottom the width and height.
     */
    var hitBox: Rect? = null

    abstract fun update()

    abstract fun drawing(graphicsPuz: FrameCanvas)
}
