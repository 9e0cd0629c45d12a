/*
 * Builds read-only sets from arrays, rejecting nulls and repeats, so the result holds exactly the
 * given elements.
 */
package analytics.bridge;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class ImmutableSets {
    public static Set of(Object[] elements) {
        HashSet hashSet = new HashSet(elements.length);
        for (Object element : elements) {
            // A null element throws NullPointerException before any set is returned.
            Objects.requireNonNull(element);
            if (!hashSet.add(element)) {
                throw new IllegalArgumentException("duplicate element: " + String.valueOf(element));
            }
        }
        return Collections.unmodifiableSet(hashSet);
    }
}
