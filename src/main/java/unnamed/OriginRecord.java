/*
 * Holds an event name, its parameters, an origin and a timestamp as a Parcelable. Writing is
 * delegated to ParcelCreators, and reading back goes through the shared CREATOR. A second
 * constructor copies another record's fields but takes a new timestamp.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class OriginRecord extends ParcelableBase {

    public static final Parcelable.Creator<OriginRecord> CREATOR = new ParcelCreators((byte) 29);

    public final String name;

    public final EventParams params;

    public final String origin;

    public final long timestamp;

    public OriginRecord(OriginRecord source, long timestamp) {
        // The source must not be null. Its name, params and origin are shared, not duplicated, and
        // only the timestamp differs.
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
        String paramsText = String.valueOf(this.params);
        // The capacity adds 13 for "origin=" and ",name=" and 8 for ",params=" to the three value
        // lengths. The result reads like "origin=app,name=open,params=...".
        StringBuilder sb = new StringBuilder(String.valueOf(this.origin).length() + 13 + String.valueOf(this.name).length() + 8 + paramsText.length());
        sb.append("origin=");
        sb.append(this.origin);
        sb.append(",name=");
        sb.append(this.name);
        return StringFormatter.appendTail(sb, ",params=", paramsText);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Parcel writing goes through ParcelCreators.write, so field order is set there and must
        // match what CREATOR reads.
        ParcelCreators.write(this, parcel, flags);
    }
}
