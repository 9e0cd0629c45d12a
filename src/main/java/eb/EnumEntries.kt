@file:JvmName("b_2")

package eb

/**
 * Wraps the given array without copying, so later writes to it show through the list.
 */
fun <E : Enum<E>> a(entries: Array<E>): a_2<E> =
    c_2(entries)
