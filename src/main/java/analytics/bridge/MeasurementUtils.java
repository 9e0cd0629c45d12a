/*
 * Static helpers for measurement setup. One resolves the google_app_id string resource for a
 * package, one deep-copies objects through a Java serialization round trip, and one looks up a
 * value in parallel key and value arrays. The app id lookup relies on ResourceUtils for both the
 * package fallback and the resource read.
 */
package analytics.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class MeasurementUtils {
    public static String getGoogleAppId(Context context, String key, String packageName) {
        Preconditions.checkNotNull(context);
        // A null or empty packageName falls back to ResourceUtils.getResourcePackage, so an empty
        // string behaves the same as null.
        return ResourceUtils.getGoogleAppId("google_app_id", context.getResources(), TextUtils.isEmpty(packageName) ? ResourceUtils.getResourcePackage(context) : packageName);
    }

    /**
     * The object and everything it reaches must be Serializable. Otherwise writeObject throws
     * NotSerializableException, an IOException, and the method returns null. Other runtime errors
     * still propagate.
     */
    public static Object deepCopy(Object object) {
        if (object == null) {
            return null;
        }

        ObjectOutputStream objectOutputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            Object readObject;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                objectOutputStream.writeObject(object);
                objectOutputStream.flush();
                objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
                readObject = objectInputStream.readObject();
            } catch (Throwable th) {
                // close whatever was opened before passing the failure on
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                throw th;
            }
            objectOutputStream.close();
            objectInputStream.close();
            return readObject;
        } catch (IOException | ClassNotFoundException e) {
            // a failed round trip yields no copy
            return null;
        }
    }

    /**
     * Pairs keys and values by index up to the shorter array. A null key matches a null entry, and
     * the first match wins. For example, key "b" with keys {"a","b"} and values {"1"} gives null,
     * because index 1 lies past the end of values.
     */
    public static String findMapping(String key, String[] keys, String[] values) {
        Preconditions.checkNotNull(keys);
        Preconditions.checkNotNull(values);
        int min = Math.min(keys.length, values.length);
        for (int i = 0; i < min; i++) {
            if ((key == null && keys[i] == null) || (key != null && key.equals(keys[i]))) {
                return values[i];
            }
        }
        return null;
    }
}
