package app.codec;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates instances of ClientRequest from a Parcel.
 */
public final class ClientRequestCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    // The header gives the end position that bounds the field loop below.
    int end = serial.ParcelReader.validateHeader(in);
    String packageName = null;
    IBinder binder = null;
    boolean hideDialogs = false;
    boolean enableGms = false;
    // Reads fields by id in any order until the end position.
    while (in.dataPosition() < end) {
      int field = serial.ParcelReader.readHeader(in);
      switch (serial.ParcelReader.getFieldId(field)) {
        case 1:
          packageName = serial.ParcelReader.readString(in, field);
          break;
        case 2:
          binder = serial.ParcelReader.readBinder(in, field);
          break;
        case 3:
          hideDialogs = serial.ParcelReader.readBoolean(in, field);
          break;
        case 4:
          enableGms = serial.ParcelReader.readBoolean(in, field);
          break;
        // Unknown field ids are skipped so newer parcels still decode.
        default:
          serial.ParcelReader.skipField(in, field);
          break;
      }
    }
    serial.ParcelReader.ensureAtEnd(in, end);
    // Fields absent from the parcel stay null or false.
    return new ClientRequest(packageName, binder, hideDialogs, enableGms);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ClientRequest[size];
  }
}
