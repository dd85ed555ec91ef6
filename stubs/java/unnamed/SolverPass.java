// Stands in for the bundled layout solver's dependency callback: something told that a node it
// depends on has changed.
package unnamed;

public interface SolverPass {
    void update(SolverPass changed);
}
