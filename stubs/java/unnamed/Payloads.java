// Stand-in for the app indexer's request builder: the fields an index upload would carry.
package unnamed;

import android.os.Bundle;

public final class Payloads {
    private Payloads() {}

    public static Bundle build(String contents, AuthToken token, String appId) {
        Bundle payload = new Bundle();
        payload.putString("tree", contents);
        payload.putString("app_id", appId);
        payload.putString("access_token", token == null ? null : token.token);
        return payload;
    }
}
