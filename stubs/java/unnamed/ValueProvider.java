// Stands in for the bundled library's supplier interface (implemented by ErrorThrower).
package unnamed;

public interface ValueProvider {
    Object get();
}
