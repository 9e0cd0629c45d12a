/*
 * Reads a ClientRequest from a SafeParcel object, collecting the package name, a binder and two
 * flags by field ids 1 to 4 and passing them in that order to the ClientRequest constructor.
 */
package app.codec;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates instances of ClientRequest from a Parcel.
 */
public final class ClientRequestCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    String packageName = null;
    // The binder is passed on raw; nothing here unwraps it, unlike CertificateRequest, whose
    // constructor turns its binder into a Context.
    IBinder binder = null;
    boolean hideDialogs = false;
    boolean enableGms = false;
    while (in.dataPosition() < end) {
      int field = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(field)) {
        case 1:
          packageName = SafeParcelReader.createString(in, field);
          break;
        case 2:
          binder = SafeParcelReader.readIBinder(in, field);
          break;
        case 3:
          hideDialogs = SafeParcelReader.readBoolean(in, field);
          break;
        case 4:
          enableGms = SafeParcelReader.readBoolean(in, field);
          break;
        default:
          // Ids other than 1 to 4 are skipped, so their data is consumed without changing any
          // value.
          SafeParcelReader.skipUnknownField(in, field);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    return new ClientRequest(packageName, binder, hideDialogs, enableGms);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ClientRequest[size];
  }
}
