// Stand-in for the sign-in library's token refresh in flight: the old token, its response and its progress flag.
package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PendingRequest {
    public final AuthToken token;
    public final RequestSpec spec = new RequestSpec();
    public final AtomicBoolean permissionsChanged = new AtomicBoolean();
    public final Set permissions = new HashSet();
    public final Set declinedPermissions = new HashSet();
    public final Set expiredPermissions = new HashSet();
    public final Holder progress = new Holder();

    public PendingRequest(AuthToken token, AtomicBoolean inProgress) {
        this.token = token;
        progress.value = inProgress;
    }

    public static final class Holder {
        public Object value;
    }
}
