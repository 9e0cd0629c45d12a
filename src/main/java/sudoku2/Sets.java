package sudoku2;

import java.util.Set;

import collections.SetFactory;

public abstract class Sets {

    /**
     * Builds a two-element set through SetFactory.
     */
    public static Set setOf(Object first, Object second) {
        return SetFactory.of(new Object[]{first, second});
    }

}
