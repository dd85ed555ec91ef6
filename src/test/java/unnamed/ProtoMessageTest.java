/*
 * Checks ProtoMessage's builder and its numbered generic operation h, reading private fields by
 * reflection. newBuilder pairs the shared default instance from fp1.defaultInstances with a
 * separate message that can be changed. Each static setter stores its value and sets its own
 * presence bit in bitField0, leaving the default instance untouched.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtoMessageTest {
    /**
     * The name must match a declared field of ProtoMessage exactly, or getDeclaredField throws
     * NoSuchFieldException.
     */
    private static Object field(ProtoMessage message, String name) throws Exception {
        Field f = ProtoMessage.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(message);
    }

    @Test
    public void newBuilderWrapsAFreshMessageWhoseSettersMarkPresence() throws Exception {
        nv1 builder = ProtoMessage.newBuilder();
        ProtoMessage defaults = (ProtoMessage) fp1.defaultInstances.get(ProtoMessage.class);
        assertSame(defaults, builder.defaultInstance);
        ProtoMessage message = (ProtoMessage) builder.instance;
        assertNotSame(defaults, message);

        ProtoMessage.setTimestamp(message, 42L);
        // timestamp owns bit 2 and type owns bit 1, so setting both gives 3.
        assertEquals(2, field(message, "bitField0"));
        ProtoMessage.setType(message, ut1.FIRST);
        assertEquals(3, field(message, "bitField0"));
        assertEquals(ut1.FIRST, field(message, "type"));
        assertEquals(42L, field(message, "timestamp"));
        assertEquals(0, field(defaults, "bitField0"));
    }

    @Test
    public void genericOperationsAnswerByNumber() {
        ProtoMessage message = new ProtoMessage();
        // h(1) answers the byte 1, and the ir1 from h(3) carries as its default the same object
        // h(6) returns. h(4) answers a ProtoMessage.
        assertEquals((byte) 1, message.h(1));
        assertSame(message.h(6), ((ir1) message.h(3)).defaultInstance);
        assertTrue(message.h(4) instanceof ProtoMessage);
        assertTrue(message.i() instanceof nv1);
        assertTrue(new ProtoBuilder(message).instance instanceof ProtoMessage);
        try {
            // h(2) throws NullPointerException, so reaching fail ends the test as failed.
            message.h(2);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
