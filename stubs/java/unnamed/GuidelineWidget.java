// Stands in for the bundled layout solver's guideline: placed by begin or end offset (-1 when
// unset) or by percent of the parent, along orientation 1 (horizontal run) or 0 (vertical run).
package unnamed;

public class GuidelineWidget extends LayoutWidget {
    public int orientation;
    public int begin = -1;
    public int end = -1;
    public float percent = -1f;

    public GuidelineWidget(LayoutWidget parent) {
        super(parent);
    }
}
