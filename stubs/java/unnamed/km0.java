package unnamed;

/**
 * Stands in for the Custom Tabs library's built tab intent (minified as km0); l is the Intent.
 */
public final class km0 {
    public final Object l;

    public km0(Object l) {
        this.l = l;
    }
}
