// Stands in for the bundled library's converter; l is the default converter.
package unnamed;

public final class i5 {
    public static final i5 l = new i5("default");

    public final String name;

    private i5(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
