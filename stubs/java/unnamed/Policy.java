// Stand-in for the sign-in library's source of an AuthToken.
package unnamed;

public enum Policy {
    NONE, WEB_VIEW, CLIENT_TOKEN
}
