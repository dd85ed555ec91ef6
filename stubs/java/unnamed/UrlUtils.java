// Stands in for the sign-in SDK's URL helper: substring test and query-string parsing.
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public final class UrlUtils {
    private UrlUtils() {}

    public static boolean contains(String url, String part) {
        return url != null && url.contains(part);
    }

    /**
     * "a=1&b=x%20y" gives a -> "1", b -> "x y"; a pair without "=" is skipped.
     */
    public static Bundle parseQuery(String query) {
        Bundle params = new Bundle();
        if (StringUtils.isNullOrEmpty(query))
            return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
        }
        return params;
    }
}
