package viewmodel.extras

import java.util.LinkedHashMap

/**
 * Values looked up by [Key] through [get].
 * [MutableCreationExtras] is the variant that can also [MutableCreationExtras.set] them.
 */
public abstract class CreationExtras internal constructor() {
  public interface Key<T>

  /**
   * Insertion-ordered, so toString lists keys in the order they were added; equals and hashCode
   * compare only these entries.
   */
  internal val extras: MutableMap<Key<*>, Any?> = LinkedHashMap()

  public abstract operator fun <T> get(key: Key<T>): T?

  override fun equals(other: Any?): Boolean =
    other is CreationExtras && extras == other.extras

  override fun hashCode(): Int = extras.hashCode()

  override fun toString(): String = "CreationExtras(extras=$extras)"

  /**
   * Empty answers null for every key.
   */
  public object Empty : CreationExtras() {
    override operator fun <T> get(key: Key<T>): T? = null
  }

  public companion object
}
