// Stands in for the bundled protobuf runtime's generated-builder base: it keeps the default
// instance and builds into a fresh mutable instance that the message's setters change.
package unnamed;

public abstract class ap1 {
    public final fp1 defaultInstance;
    public final fp1 instance;

    protected ap1(fp1 defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (fp1) defaultInstance.h(4);
    }
}
