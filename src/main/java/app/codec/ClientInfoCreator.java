/*
 * Reads a ClientInfo from a SafeParcel object: it walks the field headers up to the object's end,
 * keeps the package name, version, a long value and the realClient flag by id, and passes them to
 * the ClientInfo constructor.
 */
package app.codec;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates instances of ClientInfo from a Parcel.
 */
public final class ClientInfoCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    int end = SafeParcelReader.validateObjectHeader(in);
    String packageName = null;
    int version = 0;
    // An absent field 3 leaves -1; absent fields 1, 2 and 4 leave null, 0 and false.
    long longValue = -1L;
    boolean realClient = false;
    while (in.dataPosition() < end) {
      int field = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(field)) {
        case 1:
          packageName = SafeParcelReader.createString(in, field);
          break;
        case 2:
          version = SafeParcelReader.readInt(in, field);
          break;
        case 3:
          longValue = SafeParcelReader.readLong(in, field);
          break;
        case 4:
          realClient = SafeParcelReader.readBoolean(in, field);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, field);
          break;
      }
    }
    // Confirms that reading stopped exactly at the object's end before building the result.
    SafeParcelReader.ensureAtEnd(in, end);
    return new ClientInfo(packageName, version, longValue, realClient);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ClientInfo[size];
  }
}
