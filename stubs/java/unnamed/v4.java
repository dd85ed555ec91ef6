package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import java.util.ArrayList;

/**
 * Stands in for AppCompat's activity (minified as v4) on the platform Activity. n.c is its saved
 * state registry, h adds a context-available listener run before onCreate, and q gives the action
 * bar. Like AppCompat it draws its own bar (a platform Toolbar set as action bar) when the theme
 * asks for one, so the bar stays even after requestWindowFeature(FEATURE_NO_TITLE).
 */
public class v4 extends Activity {
    public final SavedState n = new SavedState();
    private final ArrayList<u4> contextListeners = new ArrayList<>();
    private za1 supportActionBar;

    public static final class SavedState {
        public final Object c = new c5();
    }

    public final void h(u4 listener) {
        // A listener added after onCreate never runs; ComponentActivity calls such a listener at
        // once.
        contextListeners.add(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((c5) n.c).restore(savedInstanceState);
        for (u4 listener : contextListeners)
            listener.a(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((c5) n.c).save(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        TypedArray a = obtainStyledAttributes(new int[] {android.R.attr.windowActionBar});
        boolean wantsBar = a.getBoolean(0, false);
        a.recycle();
        if (!wantsBar || getActionBar() != null) {
            super.setContentView(layoutResID);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        super.setContentView(root);
        setActionBar(toolbar);
        toolbar.setTitle(getTitle());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        ActionBar bar = getActionBar();
        if (bar != null)
            bar.setTitle(title);
    }

    /**
     * The action bar, or null when the theme has none.
     */
    public final za1 q() {
        if (supportActionBar == null) {
            ActionBar bar = getActionBar();
            if (bar != null)
                supportActionBar = new za1(bar);
        }
        return supportActionBar;
    }
}
