/*
 * Keeps up to maxSize released instances in a fixed array used as a stack. release pushes an
 * instance unless the array is full, and throws if that same instance is already pooled. acquire
 * pops the most recently released instance, or returns null when the pool is empty.
 */
package pool

import androidx.core.util.Pools.Pool

open class ObjectPool<T : Any>(maxSize: Int) : Pool<T> {

    private val items: Array<Any?>

    private var size: Int = 0

    /**
     * Compares by identity (===), so an equal but distinct object does not count as pooled.
     */
    private operator fun contains(`object`: Any): Boolean {
        for (i in 0 until size) {
            if (items[i] === `object`) {
                return true
            }
        }
        return false
    }

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        } else {
            items = arrayOfNulls<Any>(maxSize)
        }
    }

    override fun release(instance: T): Boolean {
        if (contains(instance)) {
            throw IllegalStateException("Already in the pool!")
        } else {
            return if (size < items.size) {
                items[size] = instance
                size++
                true
            } else {
                false
            }
        }
    }

    override fun acquire(): T? {
        return if (size > 0) {
            val instance = items[--size] as T
            // Clearing the slot drops the pool's reference to the instance it hands out.
            items[size] = null
            instance
        } else {
            null
        }
    }
}
