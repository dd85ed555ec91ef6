/*
 * Callback that receives the whole new set after its values change.
 */
package unnamed;

import java.util.Set;

public abstract class SetChangeListener {

    public abstract void onValuesChanged(final Set newValue);
}
