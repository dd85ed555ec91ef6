/*
 * Shows a non-cancelable dialog, built in code, that holds a WebView under a small bar with close,
 * back and "do not show today" controls. The url field has to be set before onCreate runs, because
 * onCreate is the only place it is read to start loading. The close button, the label and the back
 * path with no history left all lead to dismiss. dismiss clears the page and closes the loading
 * dialog. When a NoShowStore record is attached, dismiss may save the record's day id and then
 * finishes the record's activity.
 */
package net.jalvovia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.synorex.customtab.CustomTabUtils;
import net.synorex.mini.GtMiniActivity;
import net.synorex.mini.GtMiniNative;
import net.synorex.mini.LayoutFactory;

import unnamed.DialogWebViewClient;
import unnamed.NoShowStore;

public final class PopupWebDialog
       extends BaseDialog
       implements View.OnClickListener {

  /**
   * Set to true at the start of dismiss; nothing in this class clears it.
   */
  public boolean dismissed;
  /**
   * Set only by a click on the label; dismiss reads it to decide whether to save the day id.
   */
  public boolean notShowToday;
  /**
   * When null, dismiss skips both the preference write and finishing the activity.
   */
  public NoShowStore noShowRecord;
  /**
   * Created in onCreate, and dismiss calls isShowing on it, so dismiss needs onCreate to have run
   * first.
   */
  public LoadingDialog loadingDialog;
  /**
   * Assigned in onCreate from the view with id 18; handleBackPress and dismiss both dereference
   * it.
   */
  public WebView webView;
  /**
   * Null or empty means onCreate loads nothing.
   */
  public String url;

  public PopupWebDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  public final void handleBackPress() {
    // Steps back through web history first, so back closes the dialog only once the page has no
    // earlier entry.
    if (webView.canGoBack())
      webView.goBack();
    else dismiss();
  }

  @Override
  public final void dismiss() {
    dismissed = true;
    if (loadingDialog.isShowing())
      loadingDialog.dismiss();
    // Stops any load in progress and then replaces the page with a blank one, before the window
    // itself is removed.
    webView.stopLoading();
    webView.loadUrl("about:blank");
    super.dismiss();
    NoShowStore record = this.noShowRecord;
    if (record != null) {
      // The record's activity is finished whether or not the flag is set; only the preference
      // write depends on it.
      if (notShowToday) {
        SharedPreferences.Editor editor = ((SharedPreferences) record.preferences).edit();
        // Stores the record's day id under a fixed key; apply writes it in the background.
        editor.putInt("popupweb_notshow_dayid", record.dayId);
        editor.apply();
      }
      ((GtMiniActivity) record.activity).finish();
    }
  }

  @Override
  public final void onClick(View view) {
    // These ids match the ones given to the close button, back button and label in onCreate; other
    // ids are ignored.
    switch (view.getId()) {
      case 19: // close
        dismiss();
        break;

      case 20: // back
        webView.goBack();
        break;

      case 21: // do not show today
        // Set before dismiss so that dismiss sees it and saves the day id.
        notShowToday = true;
        dismiss();
        break;
    }
  }

  @Override
  public final void onCreate(Bundle b) {
    super.onCreate(b);
    // A transparent window background leaves only the column's translucent tint drawn.
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    // requestWindowFeature has to come before setContentView, which is called further down.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Framework cancel is off, so the dialog closes only through dismiss, reached from the buttons
    // or handleBackPress.
    setCancelable(false);

    LayoutFactory factory = new LayoutFactory(getContext());
    DisplayMetrics metrics =
            ((Resources) factory.resources).getDisplayMetrics();
    // Converts pixels to dp as px * 160 / dpi; for example, 1080 x 1920 px at 480 dpi gives 360 x
    // 640 dp.
    float widthDp = metrics.widthPixels * 160.0F / metrics.densityDpi;
    float heightDp = metrics.heightPixels * 160.0F / metrics.densityDpi;
    // Ten percent of the height goes above and below; for 640 dp that is 64 dp each. The content
    // is then 512 dp tall, twice that is 1024, 0.9 * 360 is 324, the smaller value is 324, and the
    // side padding is (360 - 324) / 2 = 18 dp.
    float verticalPadding = 0.1F * heightDp;
    // content is at most twice as wide as it is tall and at most 90% of the screen width
    float horizontalPadding =
            (widthDp - Math.min((heightDp - verticalPadding * 2.0F) * 2.0F, 0.9F * widthDp)) * 0.5F;

    // The root fills the window, and its padding centres the visible column inside it.
    LinearLayout root = new LinearLayout(getContext());
    root.setOrientation(LinearLayout.VERTICAL);
    root.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    root.setPadding(
            factory.dpToPx(horizontalPadding),
            factory.dpToPx(verticalPadding),
            factory.dpToPx(horizontalPadding),
            factory.dpToPx(verticalPadding));
    root.setFocusable(true);
    root.setFocusableInTouchMode(true);


    // The 2 dp padding with a semi-transparent black background draws a frame around the bar and
    // the web view.
    LinearLayout col = new LinearLayout(getContext());
    col.setOrientation(LinearLayout.VERTICAL);
    col.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    col.setPadding(factory.dpToPixels(2.0F), factory.dpToPixels(2.0F), factory.dpToPixels(2.0F), factory.dpToPixels(2.0F));
    col.setBackgroundColor(Color.parseColor("#99000000"));
    root.addView(col);


    // The bar is a fixed 35 dp tall and transparent, so the column's tint shows through it.
    RelativeLayout navbar = new RelativeLayout(getContext());
    navbar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, factory.dpToPx(35.0F)));
    navbar.setBackgroundColor(Color.parseColor("#00000000"));
    col.addView(navbar);


    ImageButton closeButton = new ImageButton(getContext());
    // The label is placed relative to this id, and onClick switches on it.
    closeButton.setId(19);
    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(factory.dpToPx(35.0F), ViewGroup.LayoutParams.MATCH_PARENT);
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    closeParams.setMargins(0, 0, 0, 0);
    closeButton.setLayoutParams(closeParams);
    // The icon is decoded from an embedded image and passed with a ratio of 1.0.
    closeButton.setBackgroundDrawable(factory.cropToAspectDrawable(LayoutFactory.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAACjklEQVR4nO2ZPU7DQBCFF0SVFDQg9yktWvsAuQIHoKfjBpyCGg7AFXIAu0Uu6VJEpEmRVEigF2kUMLHZn5nZlbJPQkTJRvPeB96f2bMvYx7NCev8lMNDGUACHqIqA0jAQ1RlAAl4iKoMIAEPUZUBJOAhqngAXF5eqIdgqhkOoGluzXL5YMpyymHISqiFmqgdqDAAMFBVN2Y6nZi2vVeBgBqohZqoHQjBHwCFJ00m8hAoPGqRAiH4AeiHJ0lCOBaeFADBHQAmn7KcDX4uAWEs/GHMzGdidAew2Xyaun4yu91ucAwnBJvw8AJP8OYov0eg67amquQh2IaHF3jykP8kKA1BITwUtgxKQVAKD4VvhLghKIaHeLbCXBCUw0N8h6FQCBHCQ7ynQVsIi8XdLwh4jfeUw0MyN0M2f83V6sPM5y/71whfFNeDY4XCQ3JXY3YQ1vvfRXE1OEYwPCR7N2gDYUzC4SHZjhDNCfh3dxW+Ixwekm+JIQCedRcIND8Ih4d0eoIHCOt/x2KMUngoN0VVqtA6PzbbkzCmv08QlDyAQ/jhdb4vjFWCIAuAlkGX8CR8R6HRKgfAdiM0NjEqNFplANhvhZ/3P2NLpDAEfgAu5wAsdTb7BEEIvABsj7T9dZ4gaDVaf4gPQOh5XqvR2hMPAK5mRgQI4QC4OznKEMIASLWxFCH4A5Du4SlB8AOg1cBUgOB3Odo0et1bWwjwpHY52nXvg59LtLFsIMCT2uVoXb+atn37875kD28MArzAk4f8J8E+BIUG5lEIAeGhsGWQIGy38uFJBAE1A8NDPG1xTD4ez18KNXm2wtrhGWvmpmgCHqIqA0jAQ1RlAAl4iKoMIAEPUZUBJOAhqk4bgDHmG4C5OEkhR5E3AAAAAElFTkSuQmCC"), 1.0F));
    closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    closeButton.setPadding(0, 0, 0, 0);
    navbar.addView(closeButton);

    ImageButton backButton = new ImageButton(getContext());
    // Pinned to the left edge, opposite the close button.
    backButton.setId(20);
    RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(factory.dpToPx(35.0F), ViewGroup.LayoutParams.MATCH_PARENT);
    backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    backParams.setMargins(0, 0, 0, 0);
    backButton.setLayoutParams(backParams);
    backButton.setBackgroundDrawable(factory.cropToAspectDrawable(LayoutFactory.decodeBase64Bitmap("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAChUlEQVR4nO2bzasSURiHz9wbKF7CjekETrsK3IWIizYhrRXXXUwhRZf+B/UXiAvBcaNBgVv1mpt0FxR30U5m5aKo0FZSiUJkvAs3F4Y5OnM+5zw74TDv+3sYPB8zoyGEXiIfc+bn8IASwEEPTFECOOiBKUoABz0wRQngoAemKAEc9MAUqgLC4fAt3wpIJBIXlmWVG43GI1o1cThHCD0hXQTCz2az57quR9Pp9MNIJPJ7Mpn8IF0XB+ICDuFjsdgd+K1pGkqlUg90Xd+Mx+PvJGvjQFTAzfAHQEIymbwfj8e3o9HoG6n6OBD7D7ALfwAkRKPR26Tq40JEgFN4YDgcfsjlcu9J1D8GzwWIFB7wVIBo4QHPBIgYHvBEgKjhAdcCRA4PuBIgenjgZAEyhAdOEiBLeOBoAaFQ6EyW8MBRAvL5vG5Z1gtZwgPYD0cLhYJhmuazYDAYIN+Wt2ia9sruglh3QLFYNDqdjpDhnXAUUCqV7rXb7ctAICBdeEAdijoN6Ha7X6rV6pvdbrej0xJdsO6AXq/3tVKpvN1ut9JJOOoVGZgGm81m1jCMu3ZjpJ0GD8BCaLFYVH25EAI2m82/TCbzerlc/rQbk81mHw8Gg6euu6PASbPAfD7/I4uEk6dBWSS4WgfIIMH1Qkh0CZ6sBEWW4NlSWFQJnu4FRJTg+WZINAlEdoMiSSC2HXaSsN/v0Wq1+kWqPi5EzwPsJEB40zTflcvlTyTr40D8QOSmBAjfarWuarXaNenaOFD7YgSeJUyn00K/3/9Yr9c/06iJA9VPZuA1ufV6/ZdWPRyongnyFh5Qh6Ic9MAUJYCDHpiiBHDQA1OUAA56YIoSwEEPTPG3AITQfxOaYwAvqgvsAAAAAElFTkSuQmCC"), 1.0F));
    backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    backButton.setPadding(0, 0, 0, 0);
    navbar.addView(backButton);


    TextView textView = new TextView(getContext());
    // A plain TextView given a click listener acts as the third control.
    textView.setId(21);
    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Sits just left of the close button; the 30 dp right margin keeps a gap between them.
    labelParams.addRule(RelativeLayout.LEFT_OF, 19);
    labelParams.setMargins(factory.dpToPx(2.0F), factory.dpToPx(2.0F), factory.dpToPx(30.0F), factory.dpToPx(2.0F));
    labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
    textView.setLayoutParams(labelParams);
    textView.setPadding(0, 0, factory.dpToPx(5.0F), 0);
    // The label text goes through translate before it is shown.
    textView.setText(GtMiniNative.translate("Do not show this message today again"));
    textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
    textView.setTextColor(Color.parseColor("#ffffffff"));
    textView.setGravity(Gravity.CENTER);
    textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
    navbar.addView(textView);


    // This local view is added to the column; the field is assigned from it later by id.
    final WebView webView = new WebView(getContext());
    // Zero height with weight 1 gives the web view all the column height left under the 35 dp bar.
    LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    webViewParams.weight = 1.0F;
    webView.setLayoutParams(webViewParams);
    webView.setId(18);
    col.addView(webView);

    setContentView(root);
    CustomTabUtils.configureWindow(getWindow());
    loadingDialog = new LoadingDialog(getContext());
    // findViewById(18) returns the view added above once setContentView has run.
    WebView popupWebView = this.webView = findViewById(18);
    CustomTabUtils.configureWebSettings(popupWebView.getSettings());
    // Loads the page only when url was set before the dialog was created.
    if (url != null && url.length() > 0)
      popupWebView.loadUrl(url);
    popupWebView.setWebChromeClient(new DialogChromeClient(getContext(), (byte) 1));
    // The web view client is given this dialog.
    popupWebView.setWebViewClient(new DialogWebViewClient(this, (byte) 3));
    // Sends clicks on all three controls to onClick, which tells them apart by id.
    findViewById(19).setOnClickListener(this);
    findViewById(20).setOnClickListener(this);
    findViewById(21).setOnClickListener(this);
  }

}
