// Stands in for the bundled protobuf runtime's raw message info: default instance, field layout
// string and the field objects it names.
package unnamed;

public final class ir1 {
    public final fp1 defaultInstance;
    public final String info;
    public final Object[] objects;

    public ir1(fp1 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        // Info isn't parsed here, unlike protobuf's RawMessageInfo.
        this.info = info;
        this.objects = objects;
    }
}
