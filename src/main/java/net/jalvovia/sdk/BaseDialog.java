/*
 * Dialog base that keeps the window immersive and routes back presses to an overridable
 * handleBackPress. On API 33 and later, onStart registers an OnBackInvokedCallback through
 * BackCallbackHandle, wrapping this dialog in an InstallPermissionTask; onStop closes and drops
 * it, so the registration lives only between start and stop. The legacy onBackPressed is final and
 * forwards to handleBackPress, whose default is Dialog's own back handling. Whenever the window
 * regains focus, the fullscreen and hidden-navigation flags are set again.
 */
package net.jalvovia.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;

import unnamed.InstallPermissionTask;

public abstract class BaseDialog extends Dialog {

   public BackCallbackHandle backHandler;

   public BaseDialog(Context context) {
      super(context);
   }

   public BaseDialog(Context context, int themeResId) {
      super(context, themeResId);
   }

   /**
    * Prefers the owner activity, otherwise walks the ContextWrapper chain until it meets an
    * Activity; returns null when none is found.
    */
   public final Activity getActivity() {
      Activity activity = this.getOwnerActivity();
      if (activity == null) {
         for(Context context = this.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper)context).getBaseContext()) {
            if (context instanceof Activity) {
               return (Activity)context;
            }
         }
         if (activity == null && this.getContext() instanceof Activity) {
            return (Activity)this.getContext();
         }
      }
      return activity;
   }

   public void handleBackPress() {
      super.onBackPressed();
   }

   @Override
   public final void onBackPressed() {
      this.handleBackPress();
   }

   @Override
   public final void onStart() {
      super.onStart();
      this.backHandler = new BackCallbackHandle(this.getWindow(), new InstallPermissionTask(this, (byte)27));
   }

   @Override
   public final void onStop() {
      if (this.backHandler != null) {
         this.backHandler.close();
      }

      this.backHandler = null;
      super.onStop();
   }

   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if (hasFocus) {
         Window window = this.getWindow();
         View decorView = window.getDecorView();
         decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                 | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
      }
   }
}
