/*
 * Holds a package name and two certificate flags, and turns them into a parcelable
 * CertificateRequest for a given Context.
 */
package app.codec;

import android.content.Context;
import android.os.IBinder;

import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Configuration for certificate verification.
 */
final class CertificateConfig {

  private final String packageName;
  private final boolean allowTestKeys;
  private final boolean googleOrPlatformOnly;

  CertificateConfig(String packageName, boolean allowTestKeys, boolean allowPlatform, boolean allowAosp, boolean googleOrPlatformOnly, boolean checkDebugBuilds, byte[] pendingIntent) {
    this.packageName = packageName;
    this.allowTestKeys = allowTestKeys;
    this.googleOrPlatformOnly = googleOrPlatformOnly;
  }

  final boolean getGoogleOrPlatformOnly() {
    return googleOrPlatformOnly;
  }

  /**
   * The context is wrapped as an IBinder, which the CertificateRequest constructor unwraps again;
   * the request always gets false for googleOrPlatformOnly and true for checkPackage.
   */
  final CertificateRequest toRequest(Context context) {
    return new CertificateRequest(this.packageName, this.allowTestKeys, false, (IBinder) ObjectWrapper.wrap(context), false, true, false);
  }
}
