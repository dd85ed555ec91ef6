// Stands in for the bundled analytics library's component base class.
package unnamed;

public abstract class ComponentBase {}
