/*
 * Rebuilds a SourceListParcelable from a parcel written by its writeToParcel, reading the integer
 * list stored as field 1.
 */
package analytics.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class SourceListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList arrayList = null;
        // Walks fields until the end offset taken from the header. Ids other than 1 are skipped,
        // so extra fields do not break reading. If field 1 never appears, the list stays null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                arrayList = SafeParcelReader.createIntegerList(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SourceListParcelable(arrayList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SourceListParcelable[size];
    }
}
