/*
 * Shared mutable state: the SDL activity, queued web callbacks, display labels, dialog and overlay
 * references, and dismissal and readiness flags.
 */
package net.synorex.mini;

import java.util.ArrayDeque;

import net.jalvovia.sdk.WebViewDialog;

import org.libsdl.app.SDLActivity;

public final class MiniState {
	public SDLActivity activity = null;
	public final ArrayDeque<String> pendingCallbacks = new ArrayDeque<>();
	public String subtitle = "", primaryLabel = "", secondaryLabel = "";
	public WebViewDialog webViewDialog;
	public UpdaterOverlay panelRef;
	public boolean dismissed;
	public boolean ready;

	/**
	 * Returns whichever label is non-empty, or both joined by " / ": "A" and "" give "A", "A" and
	 * "B" give "A / B".
	 */
	public final String combinedLabel() {
		return primaryLabel.isEmpty() ? secondaryLabel : secondaryLabel.isEmpty() ? primaryLabel : primaryLabel + " / " + secondaryLabel;
	}
}
