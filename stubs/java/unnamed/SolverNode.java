// Stands in for the bundled layout solver's dependency node: a position that resolves once all
// its targets have resolved, either to the first target plus margin or, when delegated, by its run.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SolverNode implements SolverPass {
    public final BaseSolver run;
    public final List<SolverNode> targets = new ArrayList<>();
    public final List<SolverNode> dependents = new ArrayList<>();
    public int value;
    public int margin;
    public boolean ready;
    public boolean resolved;
    public boolean delegated;

    public SolverNode(BaseSolver run) {
        this.run = run;
    }

    @Override
    public void update(SolverPass changed) {
        for (SolverNode target : targets) {
            if (!target.resolved) {
                return;
            }
        }
        ready = true;
        if (delegated) {
            run.update(this);
        } else if (!resolved && !targets.isEmpty()) {
            resolve(targets.get(0).value + margin);
        }
    }

    /** Sets the value once and tells every dependent. */
    public void resolve(int value) {
        if (resolved) {
            return;
        }
        resolved = true;
        this.value = value;
        for (SolverNode dependent : new ArrayList<>(dependents)) {
            dependent.update(this);
        }
    }
}
