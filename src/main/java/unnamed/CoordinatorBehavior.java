/*
 * Gives a default for every hook a CoordinatorLayout child behavior can receive. Touch, measure,
 * dependency and nested-scroll queries return false, meaning not handled. Lifecycle and restore
 * callbacks do nothing, and saving returns the empty state. The nested-scroll callback is the only
 * one that changes its arguments. Subclasses override just the hooks they need.
 */
package unnamed;

import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {

    public CoordinatorBehavior() {}

    /**
     * By default a child never blocks interaction with views beneath it.
     */
    public boolean blocksInteraction(View child) {
        return false;
    }

    public void onAttached(View child) {}

    public void onChildAdded(ChildLayoutParams params) {
    }

    public boolean onInterceptTouch(CoordinatorLayout parent, View child, MotionEvent event) {
        return false;
    }

    public boolean onDependencyChanged(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void onDetached() {
    }

    /**
     * Returning false leaves measuring of the child to the parent.
     */
    public boolean onMeasure(CoordinatorLayout parent, View child, int parentWidthMeasureSpec) {
        return false;
    }

    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View view, int i, int dyConsumed, int type, int[] consumed) {
        // Adds the fourth argument into consumed[0] and the fifth into consumed[1]; with consumed
        // {0, 0}, dyConsumed 5 and type 3 it becomes {5, 3}. The array needs at least two slots or
        // this throws.
        consumed[0] += dyConsumed;
        consumed[1] += type;
    }

    public void onNestedScrollAccepted(
            CoordinatorLayout coordinatorLayout, View view, View target, int dx, int dy, int[] consumed, int axes) {
    }

    public void onNestedScrollStopped(View view, View target, int nestedScrollAxes) {
    }

    public void onRestoreState(View child, Parcelable state) {
    }

    public boolean isNestedScrollTarget(View child) {
        return false;
    }

    public boolean onNestedPreScroll(CoordinatorLayout coordinatorLayout, View view, int dy, int type, int nestedScrollAxes) {
        return false;
    }

    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View view) {
    }

    public Parcelable onSaveState(View child) {
        // Returning the shared empty state means nothing is saved for the child, which pairs with
        // the no-op onRestoreState.
        return View.BaseSavedState.EMPTY_STATE;
    }

    public boolean onStartNestedScroll(View view, int forAxes, int dx) {
        return false;
    }

    public boolean onTouchEvent(View child, MotionEvent event) {
        return false;
    }
}
