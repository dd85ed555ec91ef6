package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class OriginRecord extends ParcelableBase {

    public static final Parcelable.Creator<OriginRecord> CREATOR = new ParcelCreators((byte) 29);

    public final String name;

    public final EventParams params;

    public final String origin;

    public final long timestamp;

    /**
     * Copies name, params and origin from the source, but gives the record a new timestamp. params
     * is the same object, not a copy.
     */
    public OriginRecord(OriginRecord source, long timestamp) {
        Checks.notNull(source);
        this.name = source.name;
        this.params = source.params;
        this.origin = source.origin;
        this.timestamp = timestamp;
    }

    public OriginRecord(String name, EventParams eventParams, String origin, long timestamp) {
        this.name = name;
        this.params = eventParams;
        this.origin = origin;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        String str = this.origin;
        String str2 = this.name;
        // A null params prints as "null".
        String valueOf = String.valueOf(this.params);
        int length = valueOf.length();
        // 13 is the length of "origin=" (7) plus ",name=" (6), and 8 is the length of ",params=".
        StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 13 + String.valueOf(str2).length() + 8 + length);
        sb.append("origin=");
        sb.append(str);
        sb.append(",name=");
        sb.append(str2);
        return StringFormatter.appendTail(sb, ",params=", valueOf);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        ParcelCreators.write(this, parcel, flags);
    }
}
