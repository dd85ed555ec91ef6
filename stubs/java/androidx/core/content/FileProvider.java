// Stand-in for androidx.core's FileProvider: only getUriForFile, mapped through the roots that the
// provider's android.support.FILE_PROVIDER_PATHS meta-data declares.
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Here it is a plain class; the androidx FileProvider extends ContentProvider.
 */
public class FileProvider {

    public static Uri getUriForFile(@NonNull Context context, @NonNull String authority, @NonNull File file) {
        var info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        String bestName = null;
        String bestRoot = null;
        try (XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            if (in == null) throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            String path = file.getCanonicalPath();
            for (int type; (type = in.next()) != XmlPullParser.END_DOCUMENT; ) {
                if (type != XmlPullParser.START_TAG) continue;
                // Only these four tags are mapped here. root-path, external-path and
                // external-media-path fall to null and are skipped, whereas the androidx class
                // maps those too.
                File base = switch (in.getName()) {
                    case "files-path" -> context.getFilesDir();
                    case "cache-path" -> context.getCacheDir();
                    case "external-files-path" -> context.getExternalFilesDir(null);
                    case "external-cache-path" -> context.getExternalCacheDir();
                    default -> null;
                };
                if (base == null) continue;
                String sub = in.getAttributeValue(null, "path");
                String root = new File(base, sub == null ? "" : sub).getCanonicalPath();
                if ((path.equals(root) || path.startsWith(root + "/"))
                        && (bestRoot == null || root.length() > bestRoot.length())) {
                    bestName = in.getAttributeValue(null, "name");
                    bestRoot = root;
                }
            }
            if (bestRoot == null) throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            String rest = path.substring(Math.min(bestRoot.length() + 1, path.length()));
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath("/" + Uri.encode(bestName) + "/" + Uri.encode(rest, "/")).build();
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to resolve " + file, e);
        }
    }
}
