/*
 * Builder for fp1 messages, wrapping the given base instance.
 */
package unnamed;

public final class ProtoBuilder extends ap1 {
    public ProtoBuilder(fp1 base) {
        super(base);
    }
}
