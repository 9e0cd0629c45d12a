package com.google.android.gms.measurement.internal;

/** Stand-in for a renamed play-services-measurement type that MeasurementService names only as a parameter. */
public class g0_2 {
}
