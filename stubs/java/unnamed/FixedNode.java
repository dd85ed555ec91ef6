// Stand-in for the sign-in library's batch of token refreshes waiting for their responses.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class FixedNode {
    public final List<PendingRequest> pendingRequests = new ArrayList<>();
}
