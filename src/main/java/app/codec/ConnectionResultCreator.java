/*
 * Reads a ConnectionResult from a SafeParcel object: a version, an error code, an optional
 * PendingIntent, a message and a status code, then passes them to the ConnectionResult constructor
 * in that order.
 */
package app.codec;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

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
    // Held as an Integer so an absent field 5 stays null instead of becoming 0.
    Integer statusCode = null;
    int errorCode = 0;
    int version = 0;
    int end = SafeParcelReader.validateObjectHeader(in);
    while (in.dataPosition() < end) {
      int field = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(field)) {
        case 1:
          version = SafeParcelReader.readInt(in, field);
          break;
        case 2:
          errorCode = SafeParcelReader.readInt(in, field);
          break;
        case 3:
          // The PendingIntent is rebuilt through its own CREATOR within this field; an absent
          // field 3 leaves it null.
          pendingIntent = SafeParcelReader.createParcelable(in, field, PendingIntent.CREATOR);
          break;
        case 4:
          message = SafeParcelReader.createString(in, field);
          break;
        case 5:
          statusCode = SafeParcelReader.readIntegerObject(in, field);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, field);
          break;
      }
    }
    // Checks that reading ended exactly at the object's end.
    SafeParcelReader.ensureAtEnd(in, end);
    return new ConnectionResult(version, errorCode, pendingIntent, message, statusCode);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ConnectionResult[size];
  }
}
