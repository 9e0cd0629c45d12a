package app.codec;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates instances of ConnectionResult from a Parcel.
 */
public final class ConnectionResultCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    PendingIntent pendingIntent = null;
    String message = null;
    // Boxed, so a missing field 5 decodes as null rather than 0.
    Integer statusCode = null;
    int errorCode = 0;
    int version = 0;
    // The header is validated only after the defaults are set; it supplies the end position.
    int end = serial.ParcelReader.validateHeader(in);
    while (in.dataPosition() < end) {
      int field = serial.ParcelReader.readHeader(in);
      switch (serial.ParcelReader.getFieldId(field)) {
        case 1:
          version = serial.ParcelReader.readInt(in, field);
          break;
        case 2:
          errorCode = serial.ParcelReader.readInt(in, field);
          break;
        case 3:
          // Field 3 is decoded with PendingIntent.CREATOR.
          pendingIntent = (PendingIntent) serial.ParcelReader.readParcelable(in, field, PendingIntent.CREATOR);
          break;
        case 4:
          message = serial.ParcelReader.readString(in, field);
          break;
        case 5:
          statusCode = serial.ParcelReader.readInteger(in, field);
          break;
        // Unknown ids are skipped so extra fields do not break decoding.
        default:
          serial.ParcelReader.skipField(in, field);
          break;
      }
    }
    // Fails if reading did not finish exactly at the object's end.
    serial.ParcelReader.ensureAtEnd(in, end);
    return new ConnectionResult(version, errorCode, pendingIntent, message, statusCode);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ConnectionResult[size];
  }
}
