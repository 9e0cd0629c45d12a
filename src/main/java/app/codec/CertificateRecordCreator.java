/*
 * Rebuilds a CertificateRecord from a SafeParcel object written by
 * CertificateRecord.writeToParcel, matching its field ids 1 to 5.
 */
package app.codec;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates instances of CertificateRecord from a Parcel.
 */
public final class CertificateRecordCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    // The returned end position bounds the field loop below, so reading stops at this object's
    // end.
    int end = SafeParcelReader.validateObjectHeader(in);
    boolean enabled = false;
    String packageName = null;
    int level = 0;
    int type = 0;
    // Fields absent from the parcel keep these defaults; a missing timestamp stays -1, and a
    // missing level gives index 0.
    long timestamp = -1L;
    while (in.dataPosition() < end) {
      int field = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(field)) {
        case 1:
          enabled = SafeParcelReader.readBoolean(in, field);
          break;
        case 2:
          packageName = SafeParcelReader.createString(in, field);
          break;
        case 3:
          level = SafeParcelReader.readInt(in, field);
          break;
        case 4:
          type = SafeParcelReader.readInt(in, field);
          break;
        case 5:
          timestamp = SafeParcelReader.readLong(in, field);
          break;
        default:
          // Unknown field ids are skipped rather than rejected, so a parcel with extra fields
          // still reads.
          SafeParcelReader.skipUnknownField(in, field);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(in, end);
    return new CertificateRecord(enabled, packageName, level, type, timestamp);
  }

  @Override
  public final Object[] newArray(int size) {
    return new CertificateRecord[size];
  }
}
