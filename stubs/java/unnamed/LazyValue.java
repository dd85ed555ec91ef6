// Stands in for the bundled library's lazily computed value (implemented by ErrorThrower).
package unnamed;

public interface LazyValue {
    Object get();
}
