// Stand-in for outside code: the Kotlin standard library's AbstractList, with the element index
// check (internal in the standard library) that eb.EnumEntriesList calls as d_2.r.b.
package xa

abstract class d_2<E> : AbstractList<E>() {
    companion object r {
        fun b(index: Int, size: Int) {
            if (index < 0 || index >= size) throw IndexOutOfBoundsException("index: $index, size: $size")
        }
    }
}
