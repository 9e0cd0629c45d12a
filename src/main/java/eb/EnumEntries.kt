package eb

/**
 * The entries of an enum class as a list, in declaration order.
 */
interface EnumEntries<E : Enum<E>> : List<E>

/**
 * Wraps the given array without copying, so later writes to it show through the list.
 */
fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> =
    EnumEntriesList(entries)
