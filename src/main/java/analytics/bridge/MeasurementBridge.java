/*
 * Declares the calls one side makes into measurement: log events, set session id, user id and
 * default parameters, and read conditional and plain user properties filtered by origin and a
 * regex. It also reports app instance id, app id, name, origin, clock time and the user-property
 * limit.
 */
package analytics.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementBridge {
    void setSessionId(String sessionId);

    void logEvent(String origin, String name, Bundle params);

    void setConditionalUserProperty(String origin, String name, Bundle params);

    List getConditionalUserPropertyList(String origin, String regex);

    Map getUserPropertyMap(String origin, String regex, boolean includeInternal);

    void setDefaultEventParameters(Bundle params);

    String getAppInstanceId();

    int getMaxUserProperties(String origin);

    long getCurrentTimeMillis();

    String getAppId();

    String getAppName();

    String getOrigin();

    void setUserId(String userId);
}
