package unnamed;

/**
 * Stands in for the Custom Tabs library's default colour-scheme parameters (minified as a71). The
 * kind is stored and written into the tab intent by kc.
 */
public final class a71 {
    public final byte kind;

    public a71(byte kind) {
        this.kind = kind;
    }
}
