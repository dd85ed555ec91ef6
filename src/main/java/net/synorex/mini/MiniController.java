/*
 * Ties native streaming state to the Android UI. The constructor hands the saved download mode to
 * native code and posts dismissTask to the main looper. applyState reads a JSON snapshot to
 * refresh the resource version, the current dialog, the activity's status line and a floating
 * progress panel. onPressResult sends a dialog choice back to native code and acts on its reply.
 * dialog, dialogActivity and dialogId change together, and a press counts only while all three
 * still match. close sets closed, cancels the posted task and removes the dialog and panel.
 */
package net.synorex.mini;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import net.synorex.customtab.CustomTabUtils;
import net.jalvovia.sdk.BaseDialog;
import net.jalvovia.sdk.ButtonDialog;
import net.jalvovia.sdk.RadioDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libsdl.app.SDLActivity;

import unnamed.InstallPermissionTask;

public final class MiniController implements AutoCloseable {
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final SDLActivity sdlActivity;
	public final InstallPermissionTask dismissTask = new InstallPermissionTask(this, (byte) 26);
	public BaseDialog dialog;
	public Activity dialogActivity;
	public long dialogId;
	public ProgressPanel panel;
	public long lastCompletedSession;
	public WeakReference<GtMiniActivity> completedActivity = new WeakReference<>(null);
	public boolean closed;

	public MiniController(final SDLActivity activity) {
		sdlActivity = activity;
		// The saved downloadMode comes from private preferences, with -1 when none is stored.
		GtMiniNative.cpp_streaming_mode(activity
			.getSharedPreferences("resource_streaming", Context.MODE_PRIVATE)
			.getInt("downloadMode", -1));
		handler.post(dismissTask);
	}

	@Override
	public void close() {
		closed = true;
		handler.removeCallbacks(dismissTask);
		dismissDialog();
		final ProgressPanel currentPanel = panel;
		if (currentPanel != null) {
			currentPanel.close();
		}
		panel = null;
	}

	public void dismissDialog() {
		final BaseDialog current = dialog;
		if (current != null) {
			current.dismiss();
		}
		dialog = null;
		dialogActivity = null;
		dialogId = 0L;
	}

	public void onPressResult(final Activity activity, final long session, final int selected) {
		// A press is ignored after close, when it belongs to an older dialog (dismissDialog resets
		// dialogId to 0), or when its activity is no longer the dialog's host or is finishing. It
		// must also come from the foreground activity: the live GtMiniActivity instance if there
		// is one, otherwise the SDL activity.
		if (!closed && session == dialogId && dialogActivity == activity && !activity.isFinishing() && !activity.isDestroyed()) {
			Activity current = GtMiniActivity.instance;
			if (current != null && (current.isFinishing() || current.isDestroyed())) {
				current = null;
			}
			if (activity == (current != null ? current : sdlActivity)) {
				// The dialog is dismissed before the native call, so a second press on the same
				// dialog finds dialogId changed and is dropped.
				dismissDialog();
				final int result = GtMiniNative.cpp_streaming_press(session, selected);
				// The native reply picks the follow-up: 1 closes and finishes every activity in
				// the task, 2 restarts the app, and any other value stops after the dismissal.
				if (result == 1) {
					close();
					sdlActivity.finishAffinity();
				} else if (result == 2) {
					final Intent next = sdlActivity.getPackageManager().getLaunchIntentForPackage(sdlActivity.getPackageName());
					// Without a launch intent for this package there is nothing to restart, so the
					// press ends after the dismissal.
					if (next == null || next.getComponent() == null) {
						return;
					}
					// The restart builds a fresh task for the launcher activity and adds the
					// pending web callbacks as an extra when buildCommandUrl returns a URL. After
					// starting that task, the current process exits.
					final Intent trampoline = Intent.makeRestartActivityTask(next.getComponent());
					final MiniState localState = GtMiniNative.current;
					if (localState != null) {
						final String webCallback = CustomTabUtils.buildCommandUrl(localState.pendingCallbacks);
						if (webCallback != null) {
							trampoline.putExtra(SDLActivity.EXTRA_WEB_CALLBACK, webCallback);
						}
					}
					close();
					sdlActivity.startActivity(trampoline);
					Runtime.getRuntime().exit(0);
				}
			}
		}
	}

	public void applyState(final JSONObject object, final GtMiniActivity gtActivity) throws JSONException {
		final long session = object.getLong("session");
		final String version = object.getString("version");
		final MiniState localState = GtMiniNative.current;
		if (localState != null) {
			// The version is copied into secondaryLabel and pushed to native code only when it
			// differs, so identical snapshots cause no update.
			final String safeVersion = version == null ? "" : version;
			if (!localState.secondaryLabel.equals(safeVersion)) {
				localState.secondaryLabel = safeVersion;
				GtMiniNative.updateResourceVersion(localState);
			}
		}
		final Activity activity = gtActivity == null ? sdlActivity : gtActivity;
		final JSONObject dialogObject = object.optJSONObject("dialog");
		final long requestedDialogId = dialogObject != null ? dialogObject.getLong("id") : 0L;
		// The shown dialog is dropped when the snapshot names another dialog id (0 when it has
		// none), or when its host activity changed, was destroyed or stopped showing. A new dialog
		// may then be built below from the same snapshot.
		if (dialog != null && dialogId != requestedDialogId || dialog != null && (dialogActivity != activity || dialogActivity.isDestroyed() || !dialog.isShowing())) {
			dismissDialog();
		}
		// A dialog is built only while the target activity has window focus. Otherwise dialog
		// stays null and a later snapshot retries.
		if (dialogObject != null && dialog == null && activity.hasWindowFocus()) {
			final JSONArray titles = dialogObject.getJSONArray("buttons");
			final String[] buttons = new String[titles.length()];
			for (int index = 0; index < buttons.length; index++) {
				buttons[index] = titles.getString(index);
			}
			final JSONArray choices = dialogObject.getJSONArray("choices");
			// With choices, the radio dialog uses only the first button title, so buttons must not
			// be empty; without choices, every title becomes a button.
			if (choices.length() > 0) {
				final String[] choiceTitles = new String[choices.length()];
				final String[] details = new String[choices.length()];
				for (int index = 0; index < choices.length(); index++) {
					final JSONObject choice = choices.getJSONObject(index);
					choiceTitles[index] = choice.getString("title");
					details[index] = choice.getString("detail");
				}
				dialog = new RadioDialog(activity, dialogObject.getString("title"), dialogObject.getString("message"), buttons[0], choiceTitles, details, dialogObject.getInt("selected"), new PressCallback(this, activity, requestedDialogId, (byte) 0));
			} else {
				dialog = new ButtonDialog(activity, dialogObject.getString("title"), dialogObject.getString("message"), buttons, new PressCallback(this, activity, requestedDialogId, (byte) 1));
			}
			dialogId = requestedDialogId;
			dialogActivity = activity;
			dialog.show();
		}
		final JSONObject status = object.getJSONObject("status");
		// Completion is reported once per session and activity pair: a repeated snapshot for the
		// same pair is skipped, but a new activity on the same session is notified again.
		if (session != 0L && gtActivity != null) {
			gtActivity.showStatus(status.getString("label"), status.getString("downloaded"), status.getString("network"), (float) status.getDouble("percent"));
			if (object.getBoolean("completed") && (lastCompletedSession != session || completedActivity.get() != gtActivity)) {
				lastCompletedSession = session;
				completedActivity = new WeakReference<>(gtActivity);
				gtActivity.onDownloadStatus(0, "", "", "", -1.0F);
				// onDownloadStatus may have closed this controller; in that case the panel is left
				// untouched.
				if (closed) {
					return;
				}
			}
		}
		final JSONObject panelState = object.getJSONObject("panel");
		// The panel is created on the first visible snapshot and kept afterwards; later hidden
		// snapshots only set it GONE.
		if (panelState.getBoolean("visible") && panel == null) {
			panel = new ProgressPanel(sdlActivity);
		}
		final ProgressPanel currentPanel = panel;
		if (currentPanel != null) {
			final boolean visible = panelState.getBoolean("visible");
			final String message = panelState.getString("message");
			final String netLabel = panelState.getString("netLabel");
			final String netValue = panelState.getString("net");
			final String downloadedLabel = panelState.getString("downloadedLabel");
			final String downloadedValue = panelState.getString("downloaded");
			currentPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (visible) {
				// A message replaces the value rows and widens the panel
				final boolean hasMessage = !message.isEmpty();
				final int rowVisibility = hasMessage ? View.GONE : View.VISIBLE;
				((View) currentPanel.netValueView.getParent()).setVisibility(rowVisibility);
				((View) currentPanel.downloadedValueView.getParent()).setVisibility(rowVisibility);
				currentPanel.messageView.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
				// Layout params are reassigned only when the width actually changes, which avoids
				// a relayout on every snapshot.
				final int width = hasMessage ? currentPanel.wideWidth : currentPanel.narrowWidth;
				final ViewGroup.LayoutParams layoutParams = currentPanel.getLayoutParams();
				if (layoutParams != null && layoutParams.width != width) {
					layoutParams.width = width;
					currentPanel.setLayoutParams(layoutParams);
				}
				currentPanel.messageView.setText(message);
				currentPanel.netLabelView.setText(netLabel);
				currentPanel.netValueView.setText(netValue);
				currentPanel.downloadedLabelView.setText(downloadedLabel);
				currentPanel.downloadedValueView.setText(downloadedValue);
			}
		}
	}
}
