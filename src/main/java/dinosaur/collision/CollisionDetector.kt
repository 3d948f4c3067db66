package dinosaur.collision

import com.bralerix.dinosaur.model.ObjectPuz

object CollisionDetector {

    /**
     * Hit boxes hold x and y in left and top, width and height in right and bottom.
     */
    fun collides(first: ObjectPuz, second: ObjectPuz): Boolean {
        val a = first.hitBox ?: return false
        val b = second.hitBox ?: return false
        return a.left < b.left + b.right && b.left < a.left + a.right &&
            a.top < b.top + b.bottom && b.top < a.top + a.bottom
    }
}
