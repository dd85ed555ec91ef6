/*
 * Builds a full-screen black loading overlay that copies its title and artwork from the updater
 * panel. It adds the overlay on top of the activity's window, where it stays until close removes
 * it. ActivityTask closes it after the first loading frame, and GtMiniNative.shutdown closes it on
 * teardown.
 */
package net.synorex.mini;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.libsdl.app.SDLActivity;

public final class UpdaterOverlay implements AutoCloseable {
    public final FrameLayout root;
    public final TextView statusText;

    public UpdaterOverlay(SDLActivity activity, GtMiniActivity updaterPanel) {
        LayoutFactory factory = new LayoutFactory(activity);
        root = factory.createOverlayLayout();
        root.setBackgroundColor(Color.BLACK);
        // Clickable, so touches are consumed here instead of reaching the views beneath; not
        // focusable, so it takes no focus.
        root.setClickable(true);
        root.setFocusable(false);

        // View ids are the ones assigned by LayoutFactory to the overlay layout
        statusText = root.findViewById(1);

        TextView titleView = root.findViewById(10);
        titleView.setText(updaterPanel.titleText.getText());

        TextView versionView = root.findViewById(2);
        versionView.setText("");

        TextView gameNameView = root.findViewById(4);
        gameNameView.setText("");

        ProgressBar progressBar = root.findViewById(3);
        // With ProgressBar's default maximum of 100, this shows a full bar.
        progressBar.setProgress(100);

        ImageView artworkView = root.findViewById(5);
        Drawable artwork = updaterPanel.artworkImage.getDrawable();

        // Reusing the panel's drawable through its constant state gives the overlay its own
        // instance. Without a constant state, the artwork is loaded again in the background.
        if(artwork != null && artwork.getConstantState() != null) {
            artworkView.setImageDrawable(artwork.getConstantState().newDrawable(activity.getResources()));
        } else {
            new BackgroundImageLoader(artworkView.getContext().getApplicationContext(), new WeakReference<>(artworkView)).execute();
        }

        setLoadingText("");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i("MUUpdater", "Keeping updater visible until the first loading frame");
    }

    public void setLoadingText(String label) {
        if (label != null && !label.isEmpty()) {
            // A label of 42% fills the translated pattern, giving Loading game ... (42%). A null
            // or empty label drops the parentheses.
            statusText.setText(String.format(GtMiniNative.translate("Loading game ... (%s)"), label));
        } else {
            statusText.setText(GtMiniNative.translate("Loading game ..."));
        }
    }

    @Override
    public void close() {
        // Removes the overlay only while it is attached, so repeated calls do nothing further.
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
