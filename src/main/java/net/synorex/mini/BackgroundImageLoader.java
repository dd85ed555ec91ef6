/*
 * Loads the updater artwork off the UI thread and sets it on an ImageView afterwards. A downloaded
 * bg.png under the app's files directory wins. If it is missing, unreadable or does not decode,
 * the bundled bg.png asset is used instead. The view is held weakly, so a pending load does not
 * keep a removed overlay's view alive.
 */
package net.synorex.mini;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class BackgroundImageLoader extends AsyncTask<Void, Void, Bitmap> {
    public final Context context;
    public final WeakReference<ImageView> viewRef;

    public BackgroundImageLoader(Context context, WeakReference<ImageView> viewRef) {
        this.context = context;
        this.viewRef = viewRef;
    }

    @Override
    public final Bitmap doInBackground(Void[] voids) {
        Path downloadedArtwork = Paths.get(context.getFilesDir().getAbsolutePath(), "application_support", "Data", "bg.png");

        // A decode failure returns null from decodeStream and falls through to the bundled asset
        // instead of ending the task.
        if (Files.exists(downloadedArtwork)) {
            try (InputStream stream = Files.newInputStream(downloadedArtwork)) {
                Bitmap artwork = BitmapFactory.decodeStream(stream);
                if (artwork != null) return artwork;
            } catch (IOException exception) {
                Log.w("MUUpdater", "Cannot load downloaded updater artwork", exception);
            }
        }

        try (InputStream bundledArtwork = context.getAssets().open("bg.png")) {
            return BitmapFactory.decodeStream(bundledArtwork);
        } catch (IOException e) {
            Log.w("MUUpdater", "Cannot load bundled updater artwork", e);
            // Null leaves the view untouched in onPostExecute.
            return null;
        }
    }

    @Override
    public final void onPostExecute(Bitmap bitmap) {
        ImageView imageView = viewRef.get();

        // Runs on the UI thread and skips the update when the view was collected or both sources
        // failed.
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
