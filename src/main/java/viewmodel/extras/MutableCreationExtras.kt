/*
 * A writable CreationExtras that starts with a copy of a map's entries or of another instance's
 * entries.
 */
package viewmodel.extras

public class MutableCreationExtras(initialExtras: Map<CreationExtras.Key<*>, Any?>) : CreationExtras() {
  public constructor(initialExtras: CreationExtras = CreationExtras.Empty) : this(initialExtras.extras)

  init {
    extras.putAll(initialExtras)
  }

  override fun <T> get(key: Key<T>): T? {
    // The cast relies on each value matching its key's type, which set enforces but the initial
    // map does not.
    @Suppress("UNCHECKED_CAST")
    return extras[key] as T?
  }

  public operator fun <T> set(key: Key<T>, t: T) {
    extras[key] = t
  }
}
