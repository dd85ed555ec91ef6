// Stands in for the bundled language runtime's holder of a Java class.
package unnamed;

public interface JavaClassContainer {
    Class getJavaClass();
}
