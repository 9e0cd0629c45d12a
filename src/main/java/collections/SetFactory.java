package collections;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SetFactory {
    private SetFactory() {
    }

    /** A set of the elements in array order; repeats collapse into one. */
    public static <T> Set<T> of(T[] elements) {
        return new LinkedHashSet<>(Arrays.asList(elements));
    }
}
