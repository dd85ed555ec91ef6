/*
 * Checks OriginRecord's parcel round trip, its text form origin=...,name=...,params=..., and its
 * copy constructor. The copy keeps the same EventParams object but takes a new timestamp. A record
 * built from nulls still prints, while copying from a null record throws NullPointerException.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OriginRecordTest {
    @Test
    public void recordTravelsThroughAParcelAndPrintsOriginNameParams() {
        Bundle bundle = new Bundle();
        bundle.putLong("value", 5L);
        bundle.putString("item", "sword");
        OriginRecord record = new OriginRecord("purchase", new EventParams(bundle), "app", 1000L);

        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // The parcel must be rewound to 0 before reading back what was just written.
        parcel.setDataPosition(0);
        OriginRecord read = OriginRecord.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("purchase", read.name);
        assertEquals("app", read.origin);
        assertEquals(1000L, read.timestamp);
        // The params print as item then value, not in the order they were put.
        assertEquals("origin=app,name=purchase,params={item=sword, value=5}", read.toString());
        assertEquals(record.toString(), read.toString());
    }

    @Test
    public void copyKeepsParamsObjectWithNewTimestampAndNullsAreHandled() {
        EventParams params = new EventParams(new Bundle());
        OriginRecord copy = new OriginRecord(new OriginRecord("n", params, "o", 1L), 2L);
        assertSame(params, copy.params);
        assertEquals(2L, copy.timestamp);
        assertEquals("origin=null,name=null,params=null", new OriginRecord(null, null, null, 0L).toString());
        // Copying from a null record must throw NullPointerException, so reaching fail ends the
        // test as failed.
        try {
            new OriginRecord(null, 3L);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
