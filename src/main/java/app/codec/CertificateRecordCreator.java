package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates instances of CertificateRecord from a Parcel.
 */
public final class CertificateRecordCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    int end = serial.ParcelReader.validateHeader(in);
    boolean enabled = false;
    String packageName = null;
    // Level and type default to 0 when absent, and are then remapped by the constructor.
    int level = 0;
    int type = 0;
    // A missing timestamp decodes as -1.
    long timestamp = -1L;
    while (in.dataPosition() < end) {
      int field = serial.ParcelReader.readHeader(in);
      switch (serial.ParcelReader.getFieldId(field)) {
        case 1:
          enabled = serial.ParcelReader.readBoolean(in, field);
          break;
        case 2:
          packageName = serial.ParcelReader.readString(in, field);
          break;
        case 3:
          level = serial.ParcelReader.readInt(in, field);
          break;
        case 4:
          type = serial.ParcelReader.readInt(in, field);
          break;
        case 5:
          timestamp = serial.ParcelReader.readLong(in, field);
          break;
        default:
          serial.ParcelReader.skipField(in, field);
          break;
      }
    }
    serial.ParcelReader.ensureAtEnd(in, end);
    // The constructor remaps the parceled level and type again instead of storing them as read.
    return new CertificateRecord(enabled, packageName, level, type, timestamp);
  }

  @Override
  public final Object[] newArray(int size) {
    return new CertificateRecord[size];
  }
}
