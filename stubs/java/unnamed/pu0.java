// Stands in for the bundled platform-backed scroll feedback (API 35+): it wraps the platform
// provider made for the scroll view.
package unnamed;

import android.view.ScrollFeedbackProvider;

import androidx.core.widget.NestedScrollView;

public final class pu0 implements qu0 {
    public final ScrollFeedbackProvider provider;

    public pu0(NestedScrollView view) {
        this.provider = ScrollFeedbackProvider.createProvider(view);
    }
}
