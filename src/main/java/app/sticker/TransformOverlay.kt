/*
 * Keeps an editable overlay as a quad of four corners transformed by a Matrix, and handles
 * drawing, hit testing and drag gestures for it. Subclasses supply drawContent, capabilities and
 * the edit callbacks. Each rotate, scale or translate post-multiplies matrix and then remaps
 * originalPoints into points, which drawing and every hit test read. Corner 0 carries the delete
 * icon and the diagonally opposite corner 2 carries the rotate/scale handle. draw copies selected
 * into wasSelected, so isTouchInside, called on a press, judges hits by the last drawn frame and
 * decides whether later onMove calls scale and rotate or translate.
 */
package app.sticker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import app.keyboard.util.GeometryUtils
import bm.ActionListener
import bm.DeleteCallback
import com.halokeyboard.led.theme.rgb.R
import com.bralerix.application.AppContextHolder
import config.store.DimenUtils
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.round
import kotlin.math.sqrt

abstract class TransformOverlay(
    boundaryRectF: RectF,
    deleteCallback: DeleteCallback?,
    actionListener: ActionListener?
) {
    /**
     * 是否在编辑状态
     */
    private var selected = false
    /**
     * 是否在放大缩小状态
     */
    private var scaling = false
    /**
     * The rotation pivot, which onMove sets to the midpoint of the corner 0 to corner 2 diagonal
     * before rotateTo uses it.
     */
    private var pivotX = 0f
    private var pivotY = 0f

    /**
     * Holds the same RectF object the constructor received, so setBoundaryRect also changes the
     * caller's rectangle.
     */
    val boundaryRect: RectF = boundaryRectF
    /**
     * 之前是否处于选中状态
     */
    private var wasSelected = false
    /**
     * 按下时是否处于选中状态
     */
    protected var selectedAtTouch = false
        private set
    private val deleteCallback: DeleteCallback? = deleteCallback
    private val actionListener: ActionListener? = actionListener
    /**
     * decodeResource returns null if decoding fails; a null icon is then neither drawn nor
     * hit-tested.
     */
    private val rotateBitmap: Bitmap? =
        BitmapFactory.decodeResource(
            AppContextHolder.getInstance().application.resources,
            R.drawable.ic_layer_ccw_90
        )
    private val deleteBitmap: Bitmap? =
        BitmapFactory.decodeResource(
            AppContextHolder.getInstance().application.resources,
            R.drawable.ic_layer_delete
        )
    /**
     * Four untransformed x,y corner pairs that updateMatrixPoints maps through matrix into points;
     * they stay zero until written.
     */
    val originalPoints = FloatArray(8)
    /**
     * 经矩阵变换后的四个顶点坐标
     */
    val points = FloatArray(8)
    /**
     * Transforms accumulate by post-multiplication, so each new rotate, scale or translate applies
     * in screen coordinates after all earlier ones.
     */
    val matrix = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val matrixValues = FloatArray(9)
    private var modified = false

    init {
        // One white stroke paint, 2dp wide, serves for the border lines and for both icon bitmaps.
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#FFFFFFFF")
        paint.strokeWidth =
            DimenUtils.dpToPx(AppContextHolder.getInstance().application, 2f).toFloat()
    }

    /**
     * Returns the signed change in degrees from direction s→f to direction nf→ns, wrapped into
     * [-180, 180]. Example: angle1 10 and angle2 -170 give -180, which is kept; angle1 -170 and
     * angle2 170 give 340, which wraps to -20.
     */
    private fun angleBetweenLines(
        fX: Float, fY: Float,
        sX: Float, sY: Float, nfX: Float, nfY: Float, nsX: Float, nsY: Float
    ): Float {
        val angle1 =
            Math.toDegrees(atan2((fY - sY).toDouble(), (fX - sX).toDouble()))
                .toFloat()
        val angle2 =
            Math.toDegrees(atan2((nfY - nsY).toDouble(), (nfX - nsX).toDouble()))
                .toFloat()

        var angle = angle2 % 360 - angle1 % 360
        if (angle < -180f) {
            angle += 360.0f
        } else if (angle > 180f) {
            angle -= 360.0f
        }
        return angle
    }

    abstract fun drawContent(canvas: Canvas)

    /**
     * Links the corners in the order 0→1→2→3→0, so corners 0 and 2 are diagonal opposites.
     */
    protected open fun drawBorder(canvas: Canvas) {
        points.let {
            canvas.drawLine(it[0], it[1], it[2], it[3], paint)
            canvas.drawLine(it[2], it[3], it[4], it[5], paint)
            canvas.drawLine(it[4], it[5], it[6], it[7], paint)
            canvas.drawLine(it[6], it[7], it[0], it[1], paint)
        }
    }

    private fun drawDeleteIcon(canvas: Canvas) {
        deleteBitmap?.let { bitmap ->
            canvas.save()
            // Turning the canvas by the overlay's own rotation around corner 0 keeps the icon
            // aligned with the quad; save and restore confine this rotation to the icon.
            canvas.rotate(
                getRotation(matrix),
                points[0],
                points[1]
            )
            canvas.drawBitmap(
                bitmap,
                points[0] - bitmap.width * 0.5f,
                points[1] - bitmap.height * 0.5f,
                paint
            )
            canvas.restore()
        }
    }

    private fun drawRotateIcon(canvas: Canvas) {
        rotateBitmap?.let {
            canvas.save()
            canvas.rotate(
                getRotation(matrix),
                points[4],
                points[5]
            )
            canvas.drawBitmap(
                it,
                points[4] - it.width * 0.5f,
                points[5] - it.height * 0.5f,
                paint
            )
            canvas.restore()
        }
    }

    /**
     * 获取旋转角度（角度制）
     */
    private fun getRotation(matrix: Matrix): Float {
        // For a matrix of scale s and rotation θ, MSCALE_X is s·cosθ and MSKEW_X is −s·sinθ, so
        // the negated atan2 gives θ; 57.2957… converts radians to degrees.
        return -(atan2(
            getMatrixValue(matrix, Matrix.MSKEW_X).toDouble(),
            getMatrixValue(matrix, Matrix.MSCALE_X).toDouble()
        )
                * 57.29577951308232).toFloat()
    }

    private fun getMatrixValue(matrix: Matrix, valueIndex: Int): Float {
        // Each call overwrites all nine entries of the reused matrixValues array before it reads
        // one.
        matrix.getValues(matrixValues)
        return matrixValues[valueIndex]
    }

    /**
     * Uniform scale regardless of rotation: sqrt((s·cosθ)² + (s·sinθ)²) = s. Example: scale 2
     * rotated 90° gives MSCALE_X 0 and MSKEW_Y 2, hence 2.
     */
    protected val scaleFactor: Float
        get() = sqrt(
            Math.pow(
                getMatrixValue(
                    matrix,
                    Matrix.MSCALE_X
                ).toDouble(), 2.0
            ) +
                    Math.pow(
                        getMatrixValue(
                            matrix,
                            Matrix.MSKEW_Y
                        ).toDouble(), 2.0
                    )
        )
            .toFloat()

    /**
     * Hook for subclasses to limit the per-move scale ratio; the default passes it through
     * unchanged.
     */
    protected open fun clampScale(factor: Float): Float {
        return factor
    }


    /**
     * Each transform updates points immediately, so later hit tests and draws see the new corners;
     * the result is always true.
     */
    private fun rotate(degrees: Float, px: Float, py: Float): Boolean {
        matrix.postRotate(degrees, px, py)
        updateMatrixPoints()
        return true
    }

    fun scale(factor: Float, px: Float, py: Float): Boolean {
        matrix.postScale(factor, factor, px, py)
        updateMatrixPoints()
        return true
    }

    fun translate(tx: Float, ty: Float): Boolean {
        matrix.postTranslate(tx, ty)
        updateMatrixPoints()
        return true
    }

    fun isTouchInside(event: MotionEvent): Boolean {
        // Resets the per-gesture state on every press, so a scaling flag from a previous gesture
        // never carries over.
        selectedAtTouch = wasSelected
        scaling = false

        val x = event.x
        val y = event.y

        var isPointInQuad = false
        // Only an overlay that was selected in the last drawn frame offers its icon hit areas.
        if (wasSelected) {
            isPointInQuad =
                GeometryUtils.isPointInQuad(
                    points[0], points[1], points[2], points[3],
                    points[4], points[5], points[6], points[7],
                    x, y
                )

            if (!isPointInQuad && rotateBitmap != null) {
                val length = sqrt(
                    (Math.pow((x - points[4]).toDouble(), 2.0) +
                            Math.pow((y - points[5]).toDouble(), 2.0)).toFloat()
                )
                // The handle's hit circle is centered on corner 2 with radius half the icon's
                // larger side; a hit there also marks the press as scaling.
                if (length < rotateBitmap.width.coerceAtLeast(rotateBitmap.height) * 0.5f) {
                    scaling = true
                    isPointInQuad = true
                }
            }

            if (!isPointInQuad && deleteBitmap != null) {
                val length = sqrt(
                    (Math.pow((x - points[0]).toDouble(), 2.0) +
                            Math.pow((y - points[1]).toDouble(), 2.0)).toFloat()
                )
                if (length < deleteBitmap.width.coerceAtLeast(deleteBitmap.height) * 0.5f) {
                    isPointInQuad = true
                }
            }
        } else {
            isPointInQuad =
                GeometryUtils.isPointInQuad(
                    points[0], points[1], points[2], points[3],
                    points[4], points[5], points[6], points[7],
                    x, y
                )
        }

        return scaling || isPointInQuad
    }

    abstract fun onEditEnd()

    abstract fun onModifiedChanged(isModified: Boolean)

    open fun onTouchEvent(event: MotionEvent?, editStyle: TextStyle?): Boolean {
        return false
    }

    open fun onSingleTap(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        val ex = event.x
        val ey = event.y
        // With no delete bitmap, this whole block is skipped and every tap ends with onAction(4)
        // and false.
        deleteBitmap?.apply {
            val length = sqrt(
                (Math.pow((ex - points[0]).toDouble(), 2.0) +
                        Math.pow((ey - points[1]).toDouble(), 2.0)).toFloat()
            )

            // A tap within half the icon's larger side of corner 0 deletes; this test runs before
            // the quad test, so the icon wins where the two overlap.
            if (length < width.coerceAtLeast(height) * 0.5f) {

                deleteCallback?.onDelete()
                actionListener?.onAction(3)
                return true
            } else if (GeometryUtils.isPointInQuad(
                    points[0], points[1],
                    points[2], points[3],
                    points[4], points[5],
                    points[6], points[7],
                    ex, ey
                )
            ) {
                actionListener?.onAction(1)
                return true
            }
        }
        actionListener?.onAction(4)

        return false
    }

    fun onMove(event: MotionEvent, dx: Float, dy: Float): Boolean {
        // The flag stays set until consumeModified clears it.
        if (!modified) {
            modified = true
        }

        // 缩放旋转
        if (scaling) {
            val x = event.x
            val y = event.y
            // length1 is the diagonal from corner 0 to the handle and length2 is the distance from
            // corner 0 to the finger. Example: diagonal 100 and finger 150 away give a factor of
            // 1.5, so the handle follows the finger outward.
            val length1 = sqrt(
                (
                        Math.pow((points[0] - points[4]).toDouble(), 2.0) +
                                Math.pow((points[1] - points[5]).toDouble(), 2.0)
                        ).toFloat()
            )
            val length2 = sqrt(
                (Math.pow((
                        points[0] - x).toDouble(), 2.0
                        ) +
                        Math.pow(
                            (
                                    points[1] - y).toDouble(), 2.0
                        )
                        ).toFloat()
            )
            val factor = clampScale(length2 / length1)

            // Scaling about corner 0 keeps that corner fixed; the pivot is taken after scaling, so
            // the rotation turns about the new diagonal's midpoint.
            scale(factor, points[0], points[1])
            pivotX = (points[0] + points[4]) * 0.5f
            pivotY = (points[1] + points[5]) * 0.5f
            val angle = angleBetweenLines(
                pivotX, pivotY,
                points[4], points[5],
                pivotX, pivotY,
                x, y
            )
            if (angle != 0f) {
                val currentAngle = getRotation(matrix)
                val hasAngle = angle + currentAngle
                // Snaps when the resulting rotation lies within 0.3° beyond a multiple of 90.
                // Example: current 10 and angle 80.2 give 90.2, whose remainder 0.2 is below 0.3,
                // so the overlay rotates by round(90.2)−10 = 80 and lands on 90.
                if (abs(hasAngle % 90) < 0.3f) {
                    val snapAngle = round(hasAngle) - currentAngle
                    if (snapAngle != 0f) {
                        rotateTo(snapAngle)
                    }
                } else {
                    rotateTo(angle)
                }
            }
        } else if (selected) {
            val rect = GeometryUtils.boundsOf(points)
            // dx and dy are subtracted, so the move is accepted only if the shifted bounds still
            // overlap boundaryRect; otherwise the overlay stays where it is.
            val intersects = boundaryRect.intersects(
                rect.left - dx,
                rect.top - dy,
                rect.right - dx,
                rect.bottom - dy
            )
            if (intersects) {
                // An accepted translation returns true here, before the onEditEnd call below.
                return translate(-dx, -dy)
            }
        }

        if (modified) {
            // Reached after a scale or rotate move, a rejected translation, or a move while the
            // overlay is not selected.
            onEditEnd()
        }

        return false
    }

    private fun rotateTo(angle: Float): Boolean {
        return rotate(angle, pivotX, pivotY)
    }

    fun draw(canvas: Canvas) {
        drawContent(canvas)
        if (selected) {
            drawBorder(canvas)
            drawRotateIcon(canvas)
            drawDeleteIcon(canvas)
        }
        // Recorded after drawing, so the next isTouchInside sees the selection shown on screen
        // rather than a later setSelected.
        wasSelected = selected
    }

    protected fun updateMatrixPoints() {
        matrix.mapPoints(points, originalPoints)
    }

    abstract val capabilities: Int

    fun hasCapabilityFlag(): Boolean {
        // Tests bit 4 (value 16) of capabilities. Example: capabilities 18 (binary 10010) has that
        // bit set and gives true.
        return (capabilities and (1 shl 4)) == 1 shl 4
    }

    abstract val isEditable: Boolean

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    fun setBoundaryRect(src: RectF) {
        boundaryRect.set(src)
    }

    /**
     * Clears a pending modification and reports onModifiedChanged(false) just once; it returns
     * whether anything was pending.
     */
    open fun consumeModified(): Boolean {
        if (modified) {
            modified = false
            onModifiedChanged(false)
            return true
        }
        return false
    }

    companion object
}
