/*
 * Carries a list of integer source codes across a parcel as safe-parcel field 1. SourceListCreator
 * reads it back and MeasurementService.uploadBatches consumes it.
 */
package analytics.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;
import java.util.List;

public final class SourceListParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SourceListParcelable> CREATOR = new SourceListCreator();
    /**
     * Holds AnalyticsSource codes; may be null when read from a parcel without field 1.
     */
    public final List sources;

    SourceListParcelable(List list) {
        this.sources = list;
    }

    /**
     * Records only sources[0]. For example, ofSource(SGTM) gives [2], and a call with no arguments
     * throws ArrayIndexOutOfBoundsException.
     */
    public static SourceListParcelable ofSource(AnalyticsSource... sources) {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(Integer.valueOf(sources[0].getCode()));
        return new SourceListParcelable(arrayList);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header lets SourceListCreator find the end position with validateObjectHeader.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null list writes nothing, and the creator then reads it back as
        // null.
        SafeParcelWriter.writeIntegerList(parcel, 1, sources, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
