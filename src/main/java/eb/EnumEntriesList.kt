/*
 * Wraps an enum's entries array as a read-only list whose lookups use each constant's ordinal
 * instead of scanning, so contains and indexOf take constant time.
 */
package eb

import java.io.Serializable
import xa.d_2

internal class EnumEntriesList<E : Enum<E>>(
    private val entries: Array<E>
) : d_2<E>(), EnumEntries<E>, Serializable {
    override val size: Int
        get() = entries.size

    override fun get(index: Int): E {
        d_2.r.b(index, entries.size)
        return entries.get(index)
    }

    // An enum constant is contained when it sits at its own ordinal
    override fun contains(element: E): Boolean =
        entries.getOrNull(element.ordinal) === element

    /**
     * An element that is not stored at its own ordinal gives -1, and lastIndexOf agrees because a
     * constant can appear only once.
     */
    override fun indexOf(element: E): Int =
        element.ordinal.takeIf { contains(element) } ?: -1

    override fun lastIndexOf(element: E): Int =
        indexOf(element)
}
