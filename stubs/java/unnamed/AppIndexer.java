// Stand-in for the app-events library's view indexer: uploads are kept in sent, nothing is sent.
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public final class AppIndexer {
    public static final String TAG = "AppIndexer";
    public Timer timer;
    public volatile String lastHash;
    public final List<Bundle> sent = Collections.synchronizedList(new ArrayList<>());

    public void sendIndex(Bundle payload, String hash) {
        sent.add(payload);
        lastHash = hash;
    }
}
