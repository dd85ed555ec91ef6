/*
 * Static pass-throughs to View methods for reading state description and dispatching window
 * insets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public abstract class ViewCompatHelper
{
	public static CharSequence getStateDescription(View view)
	{
		return view.getStateDescription();
	}
	
	public static WindowInsets dispatchWindowInsets(View view, WindowInsets insets)
	{
		return view.dispatchApplyWindowInsets(insets);
	}
}
