// Stand-in for a bundled app-events library's input tracker: keeps the text fields it is attached to.
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class EditTextHelper {
    public final List<View> attached = new ArrayList<>();

    public void attach(View view) {
        attached.add(view);
    }
}
