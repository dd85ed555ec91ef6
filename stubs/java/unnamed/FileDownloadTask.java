// Stands in for the bundled SDK's download task: fetches a URL into a file in the background and,
// on success only, reports the file on the main thread.
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloadTask extends AsyncTask<String, Void, Boolean> {
    public final String uriStr;
    public final File destFile;
    public final FileLoadCallback onSuccess;

    public FileDownloadTask(String uriStr, File destFile, FileLoadCallback onSuccess) {
        this.uriStr = uriStr;
        this.destFile = destFile;
        this.onSuccess = onSuccess;
    }

    @Override
    protected Boolean doInBackground(String... args) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uriStr).openConnection();
            try {
                if (conn.getResponseCode() / 100 != 2) {
                    return false;
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(destFile)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return true;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.w("FileDownloadTask", "download failed: " + uriStr, e);
            destFile.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if (isSuccess) {
            onSuccess.onComplete(destFile);
        }
    }
}
