// Stand-in for the sign-in library's access to the current token.
package unnamed;

public final class Sessions {
    private Sessions() {}

    public static AuthToken currentToken() {
        return SessionManager.holder.getManager().currentToken;
    }
}
