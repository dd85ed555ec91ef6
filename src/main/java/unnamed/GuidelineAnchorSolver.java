/*
 * Places a guideline's single anchor node, in a graph of solver nodes, at an offset or a fraction
 * of its parent's extent. apply() links the start node to the parent's horizontal run (orientation
 * 1) or vertical run: to the run start with margin begin, to the run end with margin -end, or,
 * when both are -1, to the run end with the node marked delegated. apply() then makes the widget's
 * own run ends depend on that node. update() later resolves the node from its first target.
 */
package unnamed;

public final class GuidelineAnchorSolver extends BaseSolver {
    @Override
    public final void update(SolverPass pass) {
        SolverNode anchor = start;
        if (!anchor.ready || anchor.resolved) {
            return;
        }
        // targets.get(0) is the parent-run node that apply() linked, so apply() must run before
        // update().
        SolverNode source = anchor.targets.get(0);
        GuidelineWidget guideline = (GuidelineWidget) widget;
        // Adding 0.5f before the int cast rounds non-negative products to nearest, e.g. value 300
        // and percent 0.25 give 75.5, truncated to 75.
        anchor.resolve((int) (0.5f + source.value * guideline.percent));
    }

    @Override
    public final void apply() {
        GuidelineWidget guideline = (GuidelineWidget) widget;
        int begin = guideline.begin;
        int end = guideline.end;
        if (guideline.orientation == 1) {
            if (begin != -1) {
                start.targets.add(widget.parent.horizontalRun.start);
                widget.parent.horizontalRun.start.dependents.add(start);
                start.margin = begin;
            } else if (end != -1) {
                start.targets.add(widget.parent.horizontalRun.end);
                widget.parent.horizontalRun.end.dependents.add(start);
                start.margin = -end;
            } else {
                start.delegated = true;
                start.targets.add(widget.parent.horizontalRun.end);
                widget.parent.horizontalRun.end.dependents.add(start);
            }
            addDependency(widget.horizontalRun.start);
            addDependency(widget.horizontalRun.end);
            return;
        }
        if (begin != -1) {
            start.targets.add(widget.parent.verticalRun.start);
            widget.parent.verticalRun.start.dependents.add(start);
            start.margin = begin;
        } else if (end != -1) {
            start.targets.add(widget.parent.verticalRun.end);
            widget.parent.verticalRun.end.dependents.add(start);
            start.margin = -end;
        } else {
            start.delegated = true;
            start.targets.add(widget.parent.verticalRun.end);
            widget.parent.verticalRun.end.dependents.add(start);
        }
        addDependency(widget.verticalRun.start);
        addDependency(widget.verticalRun.end);
    }

    /**
     * Links the edge in both directions: start lists the given node as a dependent, and that node
     * lists start as a target.
     */
    public final void addDependency(SolverNode anchor) {
        SolverNode parent = start;
        parent.dependents.add(anchor);
        anchor.targets.add(parent);
    }

    public GuidelineAnchorSolver(LayoutWidget widget) {
        super(widget);
    }
}
