package sudoku2;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class Sets {

    /**
     * Builds a two-element set through Kotlin's setOf.
     */
    public static Set setOf(Object first, Object second) {
        return SetsKt.setOf(new Object[]{first, second});
    }

}
