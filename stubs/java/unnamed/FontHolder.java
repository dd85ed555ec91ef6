// Stand-in for a bundled compat library's font callback: applies a loaded typeface to its view if it still exists.
package unnamed;

import android.graphics.Typeface;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class FontHolder {
    private final WeakReference<TextView> view;

    public FontHolder(TextView view) {
        this.view = new WeakReference<>(view);
    }

    public void applyTypeface(Typeface typeface) {
        TextView textView = view.get();
        if (textView != null) {
            textView.setTypeface(typeface);
        }
    }
}
