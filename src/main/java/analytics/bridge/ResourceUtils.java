/*
 * Reads configuration values from Android string and bool resources by fixed name, returning null,
 * not throwing, when the resource is absent.
 */
package analytics.bridge;

import android.content.Context;
import android.content.res.Resources;

import app.codec.ResourceIds;

public abstract class ResourceUtils {
    /**
     * Asks which package owns a known resource id. If that id cannot be resolved, it falls back to
     * the app's own package name.
     */
    public static String getResourcePackage(Context context) {
        try {
            return context.getResources().getResourcePackageName(ResourceIds.errorTextId);
        } catch (Resources.NotFoundException e) {
            return context.getPackageName();
        }
    }

    public static final String getGoogleAppId(String name, Resources resources, String packageName) {
        int identifier = resources.getIdentifier("google_app_id", "string", packageName);
        // getIdentifier returns 0 when packageName has no such resource, so 0 means absent.
        if (identifier == 0) {
            return null;
        }
        try {
            return resources.getString(identifier);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * A boxed Boolean gives three outcomes: true, false, or null when the resource is missing.
     */
    public static final Boolean getForceDisableUpdates(String name, Resources resources, String packageName) {
        int identifier = resources.getIdentifier("google_analytics_force_disable_updates", "bool", packageName);
        if (identifier == 0) {
            return null;
        }
        try {
            return Boolean.valueOf(resources.getBoolean(identifier));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
