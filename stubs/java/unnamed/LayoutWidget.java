// Stands in for the bundled layout solver's widget: its parent and its horizontal and vertical
// runs.
package unnamed;

public class LayoutWidget {
    public final LayoutWidget parent;
    public final BaseSolver horizontalRun = new BaseSolver(this);
    public final BaseSolver verticalRun = new BaseSolver(this);

    public LayoutWidget(LayoutWidget parent) {
        this.parent = parent;
    }
}
