// Stands in for the bundled library's converter key; m is the default key.
package unnamed;

public final class dv0 {
    public static final dv0 m = new dv0("default");

    public final String name;

    private dv0(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
