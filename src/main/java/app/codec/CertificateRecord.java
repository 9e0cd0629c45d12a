/*
 * Parcelable record of one package's certificate check: an enabled flag, the package name, a
 * level, a type and a timestamp. Level and type are stored as zero-based indices and turned back
 * into values by the getters; CertificateRecordCreator reads the parcel written here and passes
 * the indices back through the constructor.
 */
package app.codec;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of a certificate check result for a package.
 */
public final class CertificateRecord extends AbstractSafeParcelable {

  public static final Parcelable.Creator<CertificateRecord> CREATOR = new CertificateRecordCreator();

  private final boolean enabled;
  private final String packageName;
  private final int levelIndex;
  private final int typeIndex;
  private final long timestamp;

  CertificateRecord(boolean enabled, String packageName, int level, int type, long timestamp) {
    this.enabled = enabled;
    this.packageName = packageName;
    // toValue(level) is level + 1 for 0 to 5 and 1 otherwise, so the index is level itself in that
    // range and 0 outside it: level 3 gives 3, level 9 gives 0. Re-parceling therefore keeps an
    // index in that range unchanged.
    levelIndex = AvailabilityMapper.toValue(level) - 1;
    typeIndex = SequenceLookup.findNext(type) - 1;
    this.timestamp = timestamp;
  }

  /**
   * Gets the package name of the record.
   */
  public final String getPackageName() {
    return packageName;
  }

  /**
   * Gets the timestamp of the record.
   */
  public final long getTimestamp() {
    return timestamp;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final int getLevel() {
    return AvailabilityMapper.toValue(levelIndex);
  }

  public final int getType() {
    return SequenceLookup.findNext(typeIndex);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int beginPos = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeBoolean(parcel, 1, enabled);
    SafeParcelWriter.writeString(parcel, 2, packageName, false);
    SafeParcelWriter.writeInt(parcel, 3, levelIndex);
    SafeParcelWriter.writeInt(parcel, 4, typeIndex);
    SafeParcelWriter.writeLong(parcel, 5, timestamp);
    SafeParcelWriter.finishObjectHeader(parcel, beginPos);
  }
}
