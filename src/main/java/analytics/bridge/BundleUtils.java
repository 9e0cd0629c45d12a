/*
 * Moves loosely typed values into and out of Android Bundles, writing under one fixed key and
 * checking the type when reading back.
 */
package analytics.bridge;

import android.os.Bundle;

public abstract class BundleUtils {
    /**
     * Double and Long keep their types; anything else, such as Integer 5, is stored as the string
     * "5". A null value throws from toString.
     */
    public static void putValue(Bundle bundle, Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", ((Double) value).doubleValue());
        } else if (value instanceof Long) {
            bundle.putLong("value", ((Long) value).longValue());
        } else {
            bundle.putString("value", value.toString());
        }
    }

    public static Object getValue(Bundle bundle, String key, Class type, Object defaultValue) {
        Object stored = bundle.get(key);
        if (stored == null) {
            return defaultValue;
        }

        // Subclasses are accepted too, because isAssignableFrom passes any stored class that
        // extends or implements type.
        if (type.isAssignableFrom(stored.getClass())) {
            return stored;
        }
        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, type.getCanonicalName(), stored.getClass().getCanonicalName()));
    }
}
