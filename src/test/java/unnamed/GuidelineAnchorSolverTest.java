/*
 * Builds GuidelineWidgets under a LayoutWidget, applies a GuidelineAnchorSolver to each, then
 * gives the parent's runs both ends to show when and where each guideline resolves. Orientation 1
 * follows the parent's horizontalRun and orientation 0 its verticalRun. The solver's start anchor
 * stays delegated and unresolved until that run is sized. It then takes its value from begin, end
 * or percent and pushes it to both ends of the guideline's own run.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidelineAnchorSolverTest {
    /**
     * The tests pass -1 for begin or end and -1f for percent to leave that option unused.
     */
    private static GuidelineAnchorSolver place(LayoutWidget parent, int orientation, int begin, int end, float percent) {
        GuidelineWidget guideline = new GuidelineWidget(parent);
        guideline.orientation = orientation;
        guideline.begin = begin;
        guideline.end = end;
        guideline.percent = percent;
        GuidelineAnchorSolver solver = new GuidelineAnchorSolver(guideline);
        solver.apply();
        return solver;
    }

    private static void size(BaseSolver run, int length) {
        // Giving a run both ends sizes it, which is what lets guidelines that depend on it
        // resolve.
        run.start.resolve(0);
        run.end.resolve(length);
    }

    @Test
    public void percentGuidelineResolvesOnceTheParentIsSizedAndMovesItsRun() {
        LayoutWidget parent = new LayoutWidget(null);
        GuidelineAnchorSolver solver = place(parent, 1, -1, -1, 0.25f);
        assertTrue(solver.start.delegated);
        assertFalse(solver.start.resolved);

        size(parent.horizontalRun, 300);
        // A percent of 0.25 over a length of 300 gives 75.
        assertEquals(75, solver.start.value);
        assertEquals(75, solver.widget.horizontalRun.start.value);
        assertEquals(75, solver.widget.horizontalRun.end.value);
        // Resolved once: a later update keeps the value.
        solver.update(solver.start);
        assertEquals(75, solver.start.value);
    }

    @Test
    public void beginWinsOverEndAndEndCountsBackFromTheParentEnd() {
        LayoutWidget parent = new LayoutWidget(null);
        GuidelineAnchorSolver both = place(parent, 0, 40, 10, -1f);
        GuidelineAnchorSolver fromEnd = place(parent, 0, -1, 50, -1f);
        GuidelineAnchorSolver rounded = place(parent, 0, -1, -1, 0.5f);
        GuidelineAnchorSolver horizontal = place(parent, 1, 5, -1, -1f);
        size(parent.verticalRun, 101);
        // Begin 40 is used even though end 10 is also set.
        assertEquals(40, both.start.value);
        // An end of 50 is kept as margin -50 from the parent end, so with length 101 the value is
        // 101 - 50 = 51.
        assertEquals(-50, fromEnd.start.margin);
        assertEquals(51, fromEnd.start.value);
        // Half of 101 is 50.5, which rounds up to 51.
        assertEquals(51, rounded.start.value);
        assertEquals(51, rounded.widget.verticalRun.end.value);
        // Orientation 1 follows the horizontal run, which is not sized yet.
        assertFalse(horizontal.start.resolved);
        size(parent.horizontalRun, 20);
        assertEquals(5, horizontal.start.value);
    }
}
