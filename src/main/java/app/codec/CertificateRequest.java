package app.codec;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request naming a package and the certificate checks to apply to it.
 */
public final class CertificateRequest extends serial.ParcelableBase {

  /**
   * Parcel field ids must stay in step with CertificateRequestCreator; id 7 is never written.
   */
  public static final Parcelable.Creator<CertificateRequest> CREATOR = new CertificateRequestCreator();

  private final String packageName;
  private final boolean allowTestKeys;
  private final boolean googleOrPlatformOnly;
  private final Context context;
  private final boolean allowAnyVersion;
  private final boolean checkPackage;
  private final boolean requireDebugCheck;

  CertificateRequest(
      String packageName,
      boolean allowTestKeys,
      boolean isGoogleOrPlatformOnly,
      IBinder context,
      boolean allowAnyVersion,
      boolean checkPackage,
      boolean requireDebugCheck) {
    this.packageName = packageName;
    this.allowTestKeys = allowTestKeys;
    this.googleOrPlatformOnly = isGoogleOrPlatformOnly;
    // The binder arrives wrapped as a remote object handle; unwrapping restores the Context it
    // carries.
    this.context = (Context) remote.ObjectBox.unwrap(remote.ObjectHandle.Stub.asInterface(context));
    this.allowAnyVersion = allowAnyVersion;
    this.checkPackage = checkPackage;
    this.requireDebugCheck = requireDebugCheck;
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    String packageName = this.packageName;
    // beginObject returns the header position, which finishObject needs to patch in the object's
    // length.
    int beginPos = serial.ParcelWriter.beginObject(parcel);
    serial.ParcelWriter.writeString(parcel, 1, packageName, false);
    serial.ParcelWriter.writeBoolean(parcel, 2, allowTestKeys);
    serial.ParcelWriter.writeBoolean(parcel, 3, googleOrPlatformOnly);
    // A Context cannot be parceled directly, so it is wrapped as a binder for field 4.
    serial.ParcelWriter.writeBinder(parcel, 4, (IBinder) remote.ObjectBox.wrap(this.context), false);
    serial.ParcelWriter.writeBoolean(parcel, 5, allowAnyVersion);
    serial.ParcelWriter.writeBoolean(parcel, 6, checkPackage);
    // Field id 8 follows 6; id 7 is skipped, and readers must use the same ids.
    serial.ParcelWriter.writeBoolean(parcel, 8, requireDebugCheck);
    serial.ParcelWriter.finishObject(parcel, beginPos);
  }
}
