/*
 * Simulates tilt-driven gravity on bitmap elements and draws them as textured quads over a
 * background that is scaled to cover the screen. Other threads hand over the background, elements,
 * colour and gravity through volatile fields. Each onDrawFrame first takes those in takePending,
 * then advances the physics in step by the frame time, then draws. step accelerates and moves
 * every body, keeps it inside the surface and resolves each pair in collide: as circles when both
 * elements are round, otherwise as axis-aligned boxes. onSurfaceCreated builds the program and
 * clears stale texture handles before drawing can work.
 */
package renderer

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.SystemClock
import app.element.OrientationSensorBase
import app.gl.GlHelper
import com.bralerix.model.BitmapElement
import graphics.VertexBuffer
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Draws the background and lets the elements fall the way the phone is tilted, bouncing off the
 * screen edges and each other. Round elements collide as circles, the others as boxes.
 */
class GravityRenderer(private val sensor: OrientationSensorBase) : GLSurfaceView.Renderer {
    /**
     * Each vertex is four floats: position x and y, then texture u and v, where v equals 1 minus
     * y. The four corners form a unit square, which the vertex shader scales into place with
     * u_Rect.
     */
    private val quad = VertexBuffer(floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f, 0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f))

    @Volatile
    private var pendingElements: List<BitmapElement>? = null

    @Volatile
    private var pendingBackground: Bitmap? = null

    @Volatile
    private var bgColor = Color.BLACK

    @Volatile
    private var gravityX = 0f

    @Volatile
    private var gravityY = 9.8f

    private val bodies = ArrayList<Body>()
    private var background: Bitmap? = null
    private var backgroundTexture = 0
    private var program = 0
    /**
     * These start at 1, not 0, which keeps the divisions in drawQuad finite before
     * onSurfaceChanged.
     */
    private var width = 1
    private var height = 1
    /**
     * 0 marks that no frame has run yet, so the first step gets a dt of 0.
     */
    private var lastFrame = 0L

    init {
        // Each reading from the sensor is copied into the volatile gravity fields, which step
        // reads every frame.
        sensor.callback = { x, y ->
            gravityX = x
            gravityY = y
        }
    }

    fun setBackground(bitmap: Bitmap) {
        pendingBackground = bitmap
    }

    fun setElements(elements: List<BitmapElement>) {
        pendingElements = elements
    }

    fun setBgColor(color: String?) {
        // A null colour gives black. Color.parseColor throws IllegalArgumentException for a string
        // it cannot parse.
        bgColor = color?.let { Color.parseColor(it) } ?: Color.BLACK
    }

    fun onResume() {
        sensor.register()
    }

    fun onPause() {
        sensor.unregister()
    }

    /**
     * The elements are dropped on the GL thread.
     */
    fun release() {
        sensor.unregister()
        // An empty list rather than null, so the next takePending recycles every current element
        // and leaves no bodies.
        pendingElements = emptyList()
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        program = GlHelper.buildProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        // a new context holds none of the old textures
        backgroundTexture = 0
        // These handles belong to the lost context. They are zeroed before onDrawFrame calls
        // loadTextureIfNeeded for each body.
        bodies.forEach { it.element.texture = 0 }
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        this.width = width
        this.height = height
        GLES20.glViewport(0, 0, width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        takePending()
        val now = SystemClock.elapsedRealtime()
        // dt is in seconds and capped at 1/30. A 200 ms stall therefore steps 0.033 s instead of
        // 0.2 s, so no body moves far in one step.
        val dt = if (lastFrame == 0L) 0f else min((now - lastFrame) / 1000f, 1f / 30f)
        lastFrame = now
        step(dt)

        val color = bgColor
        // The ARGB int is split into 0..1 channels, and its alpha is ignored.
        GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, 1f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // With no program only the clear colour shows, although step has still moved the bodies.
        if (program == 0) return
        GLES20.glUseProgram(program)
        // These two calls read the position pair and the texture pair of each four-float, 16-byte
        // vertex.
        quad.bindAttribute(0, GLES20.glGetAttribLocation(program, "a_Position"), 2, 16)
        quad.bindAttribute(2, GLES20.glGetAttribLocation(program, "a_TextureCoordinates"), 2, 16)
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_TextureUnit"), 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        background?.let {
            if (backgroundTexture == 0) backgroundTexture = GlHelper.createTexture(it)
            // cover the screen, centred
            val scale = max(width.toFloat() / it.width, height.toFloat() / it.height)
            val w = it.width * scale
            val h = it.height * scale
            drawQuad(backgroundTexture, (width - w) / 2, (height - h) / 2, w, h)
        }
        for (body in bodies) {
            body.element.loadTextureIfNeeded()
            drawQuad(body.element.texture, body.x - body.halfWidth, body.y - body.halfHeight, body.halfWidth * 2, body.halfHeight * 2)
        }
    }

    private fun takePending() {
        pendingBackground?.let {
            pendingBackground = null
            // The old texture is freed here, and the new one is created lazily in onDrawFrame.
            if (backgroundTexture != 0) GLES20.glDeleteTextures(1, intArrayOf(backgroundTexture), 0)
            backgroundTexture = 0
            background = it
        }
        pendingElements?.let { elements ->
            pendingElements = null
            // The previous elements are recycled before their bodies are dropped.
            bodies.forEach { it.element.recycle() }
            bodies.clear()
            // start in rows across the top of the screen
            var x = 0f
            var y = 0f
            var rowHeight = 0f
            for (element in elements) {
                // Starts a new row when the element would cross the right edge, unless the row is
                // still empty; an element wider than the screen then gets a row of its own. With a
                // 1000 px width and 400 px elements, x goes 0, 400, and the third element wraps
                // because 800 + 400 > 1000.
                if (x + element.width > width && x > 0f) {
                    x = 0f
                    y += rowHeight
                    rowHeight = 0f
                }
                // A body's position is its centre, so half the element's size is added to the row
                // corner.
                bodies.add(Body(element, x + element.width / 2, y + element.height / 2))
                x += element.width
                rowHeight = max(rowHeight, element.height)
            }
        }
    }

    private fun step(dt: Float) {
        // The first frame, with dt 0, moves nothing.
        if (dt == 0f) return
        // an upright phone sends y > 0, towards the screen's bottom; 1 m/s² is a tenth of the screen height
        val ax = gravityX * height / 10f
        val ay = gravityY * height / 10f
        for (body in bodies) {
            // Velocity is updated first and the position then moves with the new velocity.
            body.vx += ax * dt
            body.vy += ay * dt
            body.x += body.vx * dt
            body.y += body.vy * dt
            // A body that crosses an edge is clamped back inside and its speed reversed, keeping
            // BOUNCE (30%) of it.
            if (body.x - body.halfWidth < 0f) { body.x = body.halfWidth; body.vx = -body.vx * BOUNCE }
            if (body.x + body.halfWidth > width) { body.x = width - body.halfWidth; body.vx = -body.vx * BOUNCE }
            if (body.y - body.halfHeight < 0f) { body.y = body.halfHeight; body.vy = -body.vy * BOUNCE }
            if (body.y + body.halfHeight > height) { body.y = height - body.halfHeight; body.vy = -body.vy * BOUNCE }
        }
        // Each unordered pair is checked once per step.
        for (i in bodies.indices) {
            for (j in i + 1 until bodies.size) {
                collide(bodies[i], bodies[j])
            }
        }
    }

    private fun collide(a: Body, b: Body) {
        var nx: Float
        var ny: Float
        val depth: Float
        val dx = b.x - a.x
        val dy = b.y - a.y
        // Both round: halfWidth serves as the radius.
        if (a.element.circle && b.element.circle) {
            val distance = sqrt(dx * dx + dy * dy)
            depth = a.halfWidth + b.halfWidth - distance
            // A distance of 0 returns early, which avoids dividing by it when normalising.
            if (depth <= 0f || distance == 0f) return
            nx = dx / distance
            ny = dy / distance
        } else {
            val overlapX = a.halfWidth + b.halfWidth - abs(dx)
            val overlapY = a.halfHeight + b.halfHeight - abs(dy)
            if (overlapX <= 0f || overlapY <= 0f) return
            // Boxes are pushed apart along the axis of least overlap. With overlapX 3 and overlapY
            // 10, they separate by 3 along x.
            if (overlapX < overlapY) {
                depth = overlapX; nx = if (dx < 0f) -1f else 1f; ny = 0f
            } else {
                depth = overlapY; nx = 0f; ny = if (dy < 0f) -1f else 1f
            }
        }
        // push apart by inverse mass, then exchange momentum along the normal
        val total = a.inverseMass + b.inverseMass
        a.x -= nx * depth * a.inverseMass / total
        a.y -= ny * depth * a.inverseMass / total
        b.x += nx * depth * b.inverseMass / total
        b.y += ny * depth * b.inverseMass / total
        val closing = (b.vx - a.vx) * nx + (b.vy - a.vy) * ny
        // When closing is 0 or more the bodies are already separating, so only their positions
        // were corrected.
        if (closing >= 0f) return
        // Two equal bodies at vx 10 and -10 with nx 1 give closing -20. With inverse mass w,
        // impulse = 1.3·20/(2w). Velocities become -3 and 3, keeping 0.3 of the closing speed.
        val impulse = -(1 + BOUNCE) * closing / total
        a.vx -= impulse * a.inverseMass * nx
        a.vy -= impulse * a.inverseMass * ny
        b.vx += impulse * b.inverseMass * nx
        b.vy += impulse * b.inverseMass * ny
    }

    private fun drawQuad(texture: Int, left: Float, top: Float, w: Float, h: Float) {
        // pixels, y down, to GL's -1..1, y up
        GLES20.glUniform4f(
            GLES20.glGetUniformLocation(program, "u_Rect"),
            left / width * 2 - 1, 1 - (top + h) / height * 2, w / width * 2, h / height * 2
        )
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    private class Body(val element: BitmapElement, var x: Float, var y: Float) {
        var vx = 0f
        var vy = 0f
        val halfWidth = element.width / 2
        val halfHeight = element.height / 2
        /**
         * Mass is density times area, with density floored at 0.01.
         */
        val inverseMass = 1f / (max(element.density, 0.01f) * element.width * element.height)
    }

    private companion object {
        /**
         * The fraction of normal speed kept after a wall or body hit.
         */
        const val BOUNCE = 0.3f
        /**
         * u_Rect.xy is the bottom-left corner and u_Rect.zw the size, both in clip units.
         */
        const val VERTEX_SHADER = "attribute vec2 a_Position;" +
                "attribute vec2 a_TextureCoordinates;" +
                "uniform vec4 u_Rect;" +
                "varying vec2 v_TextureCoordinates;" +
                "void main() {" +
                "    gl_Position = vec4(u_Rect.xy + a_Position * u_Rect.zw, 0.0, 1.0);" +
                "    v_TextureCoordinates = a_TextureCoordinates;" +
                "}"
        const val FRAGMENT_SHADER = "precision mediump float;" +
                "uniform sampler2D u_TextureUnit;" +
                "varying vec2 v_TextureCoordinates;" +
                "void main() {" +
                "    gl_FragColor = texture2D(u_TextureUnit, v_TextureCoordinates);" +
                "}"
    }
}
