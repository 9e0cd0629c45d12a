package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates instances of ClientInfo from a Parcel.
 */
public final class ClientInfoCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    int end = serial.ParcelReader.validateHeader(in);
    String packageName = null;
    int version = 0;
    // A missing field 3 decodes as -1.
    long longValue = -1L;
    boolean realClient = false;
    // Fields are read by id until the end position given by the header.
    while (in.dataPosition() < end) {
      int field = serial.ParcelReader.readHeader(in);
      switch (serial.ParcelReader.getFieldId(field)) {
        case 1:
          packageName = serial.ParcelReader.readString(in, field);
          break;
        case 2:
          version = serial.ParcelReader.readInt(in, field);
          break;
        case 3:
          longValue = serial.ParcelReader.readLong(in, field);
          break;
        case 4:
          realClient = serial.ParcelReader.readBoolean(in, field);
          break;
        // Unknown field ids are skipped.
        default:
          serial.ParcelReader.skipField(in, field);
          break;
      }
    }
    // Fails if reading did not end exactly at the object boundary.
    serial.ParcelReader.ensureAtEnd(in, end);
    return new ClientInfo(packageName, version, longValue, realClient);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ClientInfo[size];
  }
}
