package eb

/**
 * The entries of an enum class as a list, in declaration order.
 */
interface a_2<E : Enum<E>> : List<E>
