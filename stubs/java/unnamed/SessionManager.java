// Stand-in for the sign-in library's token manager: keeps the current AuthToken in memory.
package unnamed;

public final class SessionManager {
    public static final SessionManager holder = new SessionManager();
    public volatile AuthToken currentToken;
    /** True when the current token was set to be saved. */
    public boolean saved;

    public SessionManager getManager() {
        return this;
    }

    /**
     * Unlike the library, nothing is cached or broadcast.
     */
    public synchronized void setCurrentToken(AuthToken token, boolean save) {
        currentToken = token;
        saved = save;
    }
}
