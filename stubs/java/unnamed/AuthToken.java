// Stand-in for the sign-in library's access token.
package unnamed;

import java.util.Date;
import java.util.Set;

public final class AuthToken {
    public static final Date DEFAULT_DATE = new Date(Long.MAX_VALUE);
    public final String token;
    public final String applicationId;
    public final String userId;
    public final Set permissions;
    public final Set declinedPermissions;
    public final Set expiredPermissions;
    public final Policy source;
    public final Date expires;
    public final Date lastRefresh;
    public final Date dataAccessExpiration;
    public final String graphDomain;

    public AuthToken(String token, String applicationId, String userId, Set permissions, Set declinedPermissions, Set expiredPermissions, Policy source, Date expires, Date lastRefresh, Date dataAccessExpiration, String graphDomain) {
        // Fields are stored as given, unlike the library's token, which rejects an empty token,
        // application id or user id.
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = permissions;
        this.declinedPermissions = declinedPermissions;
        this.expiredPermissions = expiredPermissions;
        this.source = source;
        this.expires = expires;
        this.lastRefresh = lastRefresh;
        this.dataAccessExpiration = dataAccessExpiration;
        this.graphDomain = graphDomain;
    }
}
