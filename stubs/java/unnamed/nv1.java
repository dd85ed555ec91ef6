// Stands in for the bundled protobuf runtime's generated builder of ProtoMessage.
package unnamed;

public final class nv1 extends ap1 {
    public nv1(fp1 defaultInstance) {
        super(defaultInstance);
    }
}
