// Stand-in for the sign-in library's token refresh response: a zero or null field was absent.
package unnamed;

public final class RequestSpec {
    public String token;
    /** Absolute expiry in seconds. */
    public int expiresAt;
    /** Expiry in seconds from now. */
    public int expiresIn;
    public Long dataAccessExpiration;
    public String graphDomain;
}
