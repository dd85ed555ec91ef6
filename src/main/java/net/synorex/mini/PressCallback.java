/*
 * Adapts a dialog's int selection callback to MiniController.onPressResult, passing the stored
 * activity and dialog id with the selected value; both kind values forward the same way.
 */
package net.synorex.mini;

import android.app.Activity;

import java.util.function.IntConsumer;

public final class PressCallback implements IntConsumer {

	public final byte kind;
	public final MiniController owner;
	public final Activity activity;
	public final long sessionId;

	public PressCallback(final MiniController owner, final Activity activity, final long sessionId, final byte kind) {
		this.kind = kind;
		this.owner = owner;
		this.activity = activity;
		this.sessionId = sessionId;
	}

	@Override
	public void accept(final int value) {
		switch (kind) {
			case 0: {
				owner.onPressResult(activity, sessionId, value);
			}
			break;
			default: {
				owner.onPressResult(activity, sessionId, value);
			}
			break;
		}
	}
}
