// Stand-in for a bundled components library's lazily made value.
package unnamed;

public interface Result {
    Object get();
}
