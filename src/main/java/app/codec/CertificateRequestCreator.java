/*
 * Reads a CertificateRequest from a SafeParcel object, taking each field by its id and passing the
 * collected values to the CertificateRequest constructor, which unwraps the binder into a Context.
 */
package app.codec;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates instances of CertificateRequest from a Parcel.
 */
public final class CertificateRequestCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    // validateObjectHeader returns the end position of this object, bounding the field loop.
    int end = SafeParcelReader.validateObjectHeader(in);
    // Each value starts at what the request gets when its field is absent: null for the name and
    // binder, false for every flag.
    String packageName = null;
    boolean allowTestKeys = false;
    boolean isGoogleOrPlatformOnly = false;
    IBinder context = null;
    boolean allowAnyVersion = false;
    boolean checkPackage = false;
    boolean requireDebugCheck = false;
    while (in.dataPosition() < end) {
      int field = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(field)) {
        case 1:
          packageName = SafeParcelReader.createString(in, field);
          break;
        case 2:
          allowTestKeys = SafeParcelReader.readBoolean(in, field);
          break;
        case 3:
          isGoogleOrPlatformOnly = SafeParcelReader.readBoolean(in, field);
          break;
        case 4:
          context = SafeParcelReader.readIBinder(in, field);
          break;
        case 5:
          allowAnyVersion = SafeParcelReader.readBoolean(in, field);
          break;
        case 6:
          checkPackage = SafeParcelReader.readBoolean(in, field);
          break;
        // Id 8 matches the id that CertificateRequest.writeToParcel uses for requireDebugCheck;
        // there is no case 7.
        case 8:
          requireDebugCheck = SafeParcelReader.readBoolean(in, field);
          break;
        default:
          // A field with an id not listed above, such as 7, is skipped so its bytes do not shift
          // later reads.
          SafeParcelReader.skipUnknownField(in, field);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    return new CertificateRequest(packageName, allowTestKeys, isGoogleOrPlatformOnly, context, allowAnyVersion, checkPackage, requireDebugCheck);
  }

  @Override
  public final Object[] newArray(int size) {
    return new CertificateRequest[size];
  }
}
