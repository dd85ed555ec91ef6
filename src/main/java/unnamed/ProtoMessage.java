/*
 * Message with a type and a timestamp whose shared default instance is registered with fp1 at
 * class load. Builders come from that default. The static setters record presence in bitField0,
 * and h answers numbered requests.
 */
package unnamed;

public final class ProtoMessage extends fp1 {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int bitField0;
    private ut1 type;
    private long timestamp;

    static {
        ProtoMessage protoMessage = new ProtoMessage();
        DEFAULT_INSTANCE = protoMessage;
        fp1.p(ProtoMessage.class, protoMessage);
    }

    public static nv1 newBuilder() {
        return (nv1) DEFAULT_INSTANCE.i();
    }

    public static void setType(ProtoMessage message, ut1 type) {
        message.type = type;
        // Type sets bit 1 and timestamp sets bit 2, so setting both gives bitField0 == 3.
        message.bitField0 |= 1;
    }

    public static void setTimestamp(ProtoMessage message, long timestamp) {
        message.bitField0 |= 2;
        message.timestamp = timestamp;
    }

    /**
     * Codes 1, 3, 4, 5 and 6 return a byte 1, an ir1 over the default, a new message, a new nv1
     * builder and the default. Any other code, including 2, hits throw null and raises
     * NullPointerException.
     */
    @Override 
    public final Object h(int i) {
        if (i == 1) {
            return (byte) 1;
        }
        if (i == 3) {
            return new ir1(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
        }
        if (i == 4) {
            return new ProtoMessage();
        }
        if (i == 5) {
            return new nv1(DEFAULT_INSTANCE);
        }
        if (i != 6) {
            throw null;
        }
        return DEFAULT_INSTANCE;
    }
}
