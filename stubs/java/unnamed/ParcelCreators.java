// Stands in for the bundled analytics library's multi-kind Parcelable creator. Kind 29, the only
// one used here, reads and writes OriginRecord: name, params (as a Bundle), origin, timestamp.
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreators implements Parcelable.Creator {
    public final byte kind;

    public ParcelCreators(byte kind) {
        this.kind = kind;
    }

    public static void write(OriginRecord record, Parcel parcel, int flags) {
        parcel.writeString(record.name);
        parcel.writeBundle(record.params == null ? null : record.params.bundle);
        parcel.writeString(record.origin);
        parcel.writeLong(record.timestamp);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        String name = parcel.readString();
        Bundle bundle = parcel.readBundle(ParcelCreators.class.getClassLoader());
        String origin = parcel.readString();
        long timestamp = parcel.readLong();
        return new OriginRecord(name, bundle == null ? null : new EventParams(bundle), origin, timestamp);
    }

    @Override
    public Object[] newArray(int size) {
        return new OriginRecord[size];
    }
}
