package analytics.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelReader;

import java.util.ArrayList;

public final class SourceListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeaderEnd(parcel);
        ArrayList arrayList = null;
        // Fields other than id 1 are skipped. Without field 1, the result holds a null list.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            if (ParcelReader.getFieldId(header) != 1) {
                ParcelReader.skipField(parcel, header);
            } else {
                arrayList = ParcelReader.readIntegerList(parcel, header);
            }
        }
        ParcelReader.checkAtEnd(parcel, end);
        return new SourceListParcelable(arrayList);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SourceListParcelable[size];
    }
}
