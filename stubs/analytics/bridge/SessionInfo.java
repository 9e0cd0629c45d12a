package analytics.bridge;

/** Stand-in for the renamed play-services-measurement session record that MeasurementService returns. */
public class SessionInfo {
}
