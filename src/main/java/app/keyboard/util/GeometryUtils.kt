/*
 * Point-in-quad tests and bounding boxes for float coordinates: isPointInQuad splits the quad into
 * two triangles and checks each with cross-product signs, while boundsOf reduces a flat x,y array
 * to a rounded RectF.
 */
package app.keyboard.util

import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object GeometryUtils {
    private fun isPointInTriangle(
        corner1: PointF,
        corner2: PointF,
        corner3: PointF,
        point: PointF
    ): Boolean {
        // Calculate vectors from each corner to the point
        val v1 = PointF(point.x - corner1.x, point.y - corner1.y)
        val v2 = PointF(point.x - corner2.x, point.y - corner2.y)
        val v3 = PointF(point.x - corner3.x, point.y - corner3.y)

        // Calculate the cross products of the vectors
        val cross1 = v1.x * v2.y - v1.y * v2.x
        // Each product gives the side of the point relative to two corners; for corners (0,0),
        // (1,0), (0,1) and point (0.2,0.2) the values are 0.2, 0.6 and 0.2, all positive, so
        // inside.
        val cross2 = v2.x * v3.y - v2.y * v3.x
        val cross3 = v3.x * v1.y - v3.y * v1.x

        // The point is inside when all cross products are non-positive or all are positive
        return (cross1 <= 0 && cross2 <= 0 && cross3 <= 0) || (cross1 > 0 && cross2 > 0 && cross3 > 0)
    }

    fun isPointInQuad(
        ax: Float,
        ay: Float,
        bx: Float,
        by: Float,
        cx: Float,
        cy: Float,
        dx: Float,
        dy: Float,
        ex: Float,
        ey: Float
    ): Boolean {
        val A = PointF(ax, ay)
        val B = PointF(bx, by)
        val C = PointF(cx, cy)
        val D = PointF(dx, dy)
        val E = PointF(ex, ey)
        // Covers the quad only when A and C are opposite corners, so corners must be passed in
        // order around the shape.
        val one = GeometryUtils.isPointInTriangle(A, B, C, E)
        val other = GeometryUtils.isPointInTriangle(A, D, C, E)
        return one || other
    }

    fun boundsOf(array: FloatArray): RectF {
        val bounds = RectF(
            Float.POSITIVE_INFINITY,
            Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY,
            Float.NEGATIVE_INFINITY
        )
        var i = 1
        while (i < array.size) {
            // Coordinates are rounded to one decimal place; NaN becomes 0
            val scaledX = array[i - 1] * 10f
            // roundToInt throws on NaN, hence the check; 3.14159 becomes 31.4159, rounds to 31 and
            // ends as 3.1.
            val x = if (scaledX.isNaN()) 0f else scaledX.roundToInt().toFloat() / 10f
            val scaledY = array[i] * 10f
            val y = if (scaledY.isNaN()) 0f else scaledY.roundToInt().toFloat() / 10f
            bounds.left = min(bounds.left, x)
            bounds.top = min(bounds.top, y)
            bounds.right = max(bounds.right, x)
            bounds.bottom = max(bounds.bottom, y)
            i += 2
        }
        // With fewer than two values no pair is read, and sort swaps the infinite edges, giving a
        // rect from negative to positive infinity.
        bounds.sort()
        return bounds
    }
}
