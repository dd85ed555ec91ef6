// Stands in for the bundled layout solver's per-axis run of a widget: its start and end nodes.
// A plain run has nothing of its own to compute; solvers such as GuidelineAnchorSolver override
// apply (link the nodes) and update (compute a delegated node).
package unnamed;

public class BaseSolver implements SolverPass {
    public final LayoutWidget widget;
    public final SolverNode start = new SolverNode(this);
    public final SolverNode end = new SolverNode(this);

    public BaseSolver(LayoutWidget widget) {
        this.widget = widget;
    }

    @Override
    public void update(SolverPass changed) {}

    public void apply() {}
}
