// Stands in for the bundled library's value type whose default converter ConverterRegistry
// registers.
package unnamed;

public final class tn {
    private tn() {}
}
