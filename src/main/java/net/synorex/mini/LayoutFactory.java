/*
 * Builds Android views in code: a full-screen overlay with a background image and status, speed,
 * version and debug labels over a thin horizontal progress bar, an input column, styled buttons,
 * titled panels and a padded bitmap drawable. Every view builder casts host to a Context and sizes
 * through dpToPx, which casts resources to Resources, so both fields must hold those types before
 * any builder runs. Widgets get fixed numeric ids, and the relative-layout rules position the
 * labels by those ids. The static color strings are read when each view is built, so changing them
 * affects only views built afterwards.
 */
package net.synorex.mini;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.synorex.resource.LayoutMarginListener;

public final class LayoutFactory {
    /**
     * Each color goes through Color.parseColor at build time, so it must be a form that method
     * accepts, such as #RRGGBB or #AARRGGBB, or the builder throws IllegalArgumentException;
     * titleColor styles only the status label, textColor the speed, version and debug labels.
     */
    public static String titleColor = "#ffffffff";
    public static String textColor = "#ffffffff";
    /**
     * trackColor fills the unfilled bar, progressColor the secondary-progress layer and
     * accentColor the primary-progress layer.
     */
    public static String trackColor = "#2a2723";
    public static String progressColor = "#df8a1d";
    public static String accentColor = "#df8a1d";

    /**
     * Held as Object and cast on use: the builders cast host to Context and dpToPx casts resources
     * to Resources, so any other type shows up as a ClassCastException at the first such call.
     */
    public final Object host;
    public  final Object resources;

    public LayoutFactory(MiniState state, net.jalvovia.sdk.WebViewDialog dialog) {
        this.host = state;
        this.resources = dialog;
    }
    /**
     * Stores the context and its Resources, the two types the builders and dpToPx cast these
     * fields to.
     */
    public LayoutFactory(Context context) {
        this.host = context;
        this.resources = context.getResources();
    }
    /**
     * Base64.decode throws IllegalArgumentException on malformed text, and
     * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, so
     * callers must handle both outcomes.
     */
    public static Bitmap decodeBase64Bitmap(String pngBase64) {
        byte[] imageBytes = Base64.decode(pngBase64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    /**
     * The tree is a FrameLayout holding a full-size background ImageView (id 5) and a transparent
     * RelativeLayout, which holds a bottom-aligned component inset 5 dp per side. Inside the
     * component, the progress bar (id 3) sits at the bottom, the status (1), speed (2) and version
     * (10) labels sit just above it, and the debug label (4) sits above the speed label. The
     * returned root is not attached to any window.
     */
    public FrameLayout createOverlayLayout() {
        Context host = (Context) this.host;

        FrameLayout glComponentRoot = new FrameLayout(host);
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        glComponentRoot.setLayoutParams(rootParams);

        // Background image
        ImageView backgroundImageView = new ImageView(host);
        // CENTER_CROP scales the image to cover the whole overlay and crops whichever dimension
        // overflows.
        backgroundImageView.setId(5);
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImageView.setBackgroundColor(Color.parseColor("#00000000"));
        backgroundImageView.setContentDescription("Background mini client");

        ViewGroup.LayoutParams backgroundParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        backgroundImageView.setLayoutParams(backgroundParams);

        glComponentRoot.addView(backgroundImageView);

        // Relative layout root
        RelativeLayout relativeLayoutRoot = new RelativeLayout(host);
        relativeLayoutRoot.setBackgroundColor(Color.parseColor("#00000000"));

        RelativeLayout.LayoutParams relativeRootParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        relativeLayoutRoot.setLayoutParams(relativeRootParams);
        glComponentRoot.addView(relativeLayoutRoot);


        // Relative layout component
        RelativeLayout relativeLayoutComponent = new RelativeLayout(host);
        relativeLayoutComponent.setBackgroundColor(Color.parseColor("#00000000"));

        RelativeLayout.LayoutParams compParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // These same params are handed to the layout listener below, so any change it makes to
        // them applies to this component.
        compParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        compParams.setMargins(
            dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5)
        );
        relativeLayoutComponent.setLayoutParams(compParams);
        relativeLayoutRoot.addView(relativeLayoutComponent);

        // A global layout listener runs on every layout pass of the root's view tree, not only the
        // first. It receives this factory, the root, the component's params and the component.
        relativeLayoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(
            new LayoutMarginListener(this, relativeLayoutRoot, compParams, relativeLayoutComponent)
        );

        // Status label
        TextView statusLabel = new TextView(host);
        statusLabel.setId(1);
        statusLabel.setText("Loading text ...");
        statusLabel.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        statusLabel.setTextColor(Color.parseColor(titleColor));
        statusLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        statusParams.setMargins(0, 0, 0, dpToPx(3));
        statusParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // ABOVE 3 names the progress bar's id, which is set further down. RelativeLayout resolves
        // the rule at layout time, so the bar may be added after the labels. If the bar's id
        // changes, the rule no longer matches and the labels are placed as if it were absent.
        statusParams.addRule(RelativeLayout.ABOVE, 3);
        statusLabel.setLayoutParams(statusParams);
        relativeLayoutComponent.addView(statusLabel);

        // Speed label
        TextView speedLabel = new TextView(host);
        speedLabel.setId(2);
        speedLabel.setText("100 MB/s");
        speedLabel.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        speedLabel.setTextColor(Color.parseColor(textColor));
        speedLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        RelativeLayout.LayoutParams speedParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        speedParams.setMargins(0, 0, 0, dpToPx(3));
        speedParams.addRule(RelativeLayout.ABOVE, 3);
        // Right and end rules are both set, so the label is right-aligned whether or not start/end
        // rules are resolved.
        speedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        speedParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        speedLabel.setLayoutParams(speedParams);
        relativeLayoutComponent.addView(speedLabel);

        // Version label
        TextView versionLabel = new TextView(host);
        versionLabel.setId(10);
        versionLabel.setText("Version");
        versionLabel.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        versionLabel.setTextColor(Color.parseColor(textColor));
        versionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        RelativeLayout.LayoutParams versionParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        versionParams.setMargins(0, 0, 0, dpToPx(3));
        versionParams.addRule(RelativeLayout.ABOVE, 3);
        versionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        versionParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        versionLabel.setLayoutParams(versionParams);
        relativeLayoutComponent.addView(versionLabel);


        // Debug label
        TextView debugLabel = new TextView(host);
        debugLabel.setId(4);
        debugLabel.setText("Debug Text");
        debugLabel.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        debugLabel.setTextColor(Color.parseColor(textColor));
        debugLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

        RelativeLayout.LayoutParams debugParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // ABOVE 2 stacks the debug label on the speed label, two rows above the bar on the right.
        debugParams.addRule(RelativeLayout.ABOVE, 2);
        debugParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        debugParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        debugLabel.setLayoutParams(debugParams);
        relativeLayoutComponent.addView(debugLabel);


        // Progress bar
        ProgressBar progressBar = new ProgressBar(host, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(3);

        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            dpToPx(6)
        );
        progressBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressBar.setLayoutParams(progressBarParams);

        // Progress bar style
        ShapeDrawable backgroundDrawable = new ShapeDrawable();
        backgroundDrawable.getPaint().setStyle(Paint.Style.FILL);

        // background resource
        backgroundDrawable.getPaint().setColor(Color.parseColor(trackColor));

        ShapeDrawable secondaryDrawable = new ShapeDrawable();
        secondaryDrawable.getPaint().setStyle(Paint.Style.FILL);

        // secondary resource
        secondaryDrawable.getPaint().setColor(Color.parseColor(progressColor));
        // A ClipDrawable with LEFT gravity and HORIZONTAL orientation draws the left part of its
        // shape in proportion to its level (0 to 10000). ProgressBar sets that level from its
        // values, so progress 40 of the default max 100 becomes level 4000 and fills the left 40%.
        ClipDrawable secondaryProgress = new ClipDrawable(secondaryDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        ShapeDrawable progressDrawable = new ShapeDrawable();
        progressDrawable.getPaint().setStyle(Paint.Style.FILL);

        // progress resource
        progressDrawable.getPaint().setColor(Color.parseColor(accentColor));
        ClipDrawable clipProgressDrawable = new ClipDrawable(progressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable progressLayer = new LayerDrawable(new Drawable[]{
            backgroundDrawable,
            secondaryProgress,
            clipProgressDrawable
        });
        // ProgressBar finds its layers by these ids, not by position. The background stays
        // unclipped, while the secondary and primary layers are clipped to their own values. The
        // primary layer is added last, so it draws on top.
        progressLayer.setId(0, android.R.id.background);
        progressLayer.setId(1, android.R.id.secondaryProgress);
        progressLayer.setId(2, android.R.id.progress);
        progressBar.setProgressDrawable(progressLayer);
        progressBar.setMinimumHeight(dpToPx(10));
        // Determinate mode makes setProgress move the clip levels instead of running an animation.
        progressBar.setIndeterminate(false);
        relativeLayoutComponent.addView(progressBar);

        return glComponentRoot;

    }

    /**
     * The result is dp times the display density, truncated by the int cast: 5 dp at density 2.75
     * gives 13.75, which becomes 13 px, and anything under one pixel becomes 0.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            ((Resources) resources).getDisplayMetrics()
        );
    }
    /**
     * Same truncating computation as dpToPx.
     */
    public int dpToPixels(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                ((Resources) resources).getDisplayMetrics()
        );
    }

    /**
     * Builds a vertical, horizontally centered column with a prompt TextView (id 16) over a text
     * field (id 17), both full width. The prompt text is left empty here.
     */
    public LinearLayout createInputLayout(){
        Context context = (Context) host;

        LinearLayout linearLayoutRoot = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        linearLayoutRoot.setLayoutParams(linearLayoutParams);
        linearLayoutRoot.setOrientation(LinearLayout.VERTICAL);
        linearLayoutRoot.setGravity(Gravity.CENTER_HORIZONTAL);

        // Prompt label
        TextView promptLabel = new TextView(context);
        promptLabel.setId(16);
        ViewGroup.LayoutParams  promptLabel_layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        promptLabel.setLayoutParams(promptLabel_layoutParams);
        linearLayoutRoot.addView(promptLabel);

        EditText editText = new EditText(context);
        editText.setId(17);

        ViewGroup.LayoutParams  editText_layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        editText.setLayoutParams(editText_layoutParams);
        // Select-all on focus lets typing replace an existing value. Horizontal scrolling keeps
        // the entry on one sideways-scrolling line instead of wrapping, and the minimum width
        // holds the field at 250 dp even in a narrow column.
        editText.setSelectAllOnFocus(true);
        editText.setHorizontallyScrolling(true);
        editText.setMinimumWidth(dpToPx(250));
        linearLayoutRoot.addView(editText);
        return linearLayoutRoot;
    }

    /**
     * primary chooses filled backgrounds with white text; otherwise each background gets a 1 dp
     * outline in the same color as the text.
     */
    public Button createButton(String text, boolean primary) {
        Context context = (Context) host;
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        button.setTextColor(primary ? Color.WHITE : 0xFF004D79);
        button.setPadding(dpToPx(12), 0, dpToPx(12), 0);
        button.setMinimumHeight(dpToPx(48));

        // StateListDrawable uses the first added state set that matches, so order matters:
        // pressed-and-enabled first, then enabled, then the empty set, which matches anything and
        // so applies only to a disabled button. Adding the empty set earlier would hide the other
        // states. For non-primary buttons, enabled and disabled share one color.
        StateListDrawable background = new StateListDrawable();
        for (int i = 0; i < 3; i++) {
            GradientDrawable stateBackground = new GradientDrawable();
            if (primary) {
                stateBackground.setColor(i == 0 ? Color.parseColor("#006598") : i == 1 ? 0xFF004D79 : Color.parseColor("#454f53"));
            } else {
                stateBackground.setColor(i == 0 ? Color.parseColor("#e8f1f5") : Color.WHITE);
                stateBackground.setStroke(dpToPx(1), 0xFF004D79);
            }
            int[] states = i == 0 ? new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}
                    : i == 1 ? new int[]{android.R.attr.state_enabled}
                    : new int[0];
            background.addState(states, stateBackground);
        }
        button.setBackground(background);
        return button;
    }
    /**
     * The header is the first child, so anything the caller adds appears below it. The 1 dp
     * padding on the top and sides keeps the 1 dp outline visible around the header, and the 8 dp
     * bottom padding spaces the last child from the border.
     */
    public LinearLayout createTitledPanel(String title) {
        Context context = (Context) host;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(dpToPx(1), 0xFF004D79);
        panel.setBackground(border);
        panel.setPadding(dpToPx(1), dpToPx(1), dpToPx(1), dpToPx(8));

        TextView header = new TextView(context);
        header.setText(title);
        header.setTextColor(Color.WHITE);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        header.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        header.setGravity(Gravity.CENTER);
        header.setPadding(dpToPx(12), dpToPx(7), dpToPx(12), dpToPx(7));
        header.setBackgroundColor(0xFF004D79);
        panel.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return panel;
    }

    /**
     * Places src unscaled in the middle of a larger canvas whose width-to-height ratio is aspect;
     * the border area is never written and nothing is cut off. aspect must be positive. Example: a
     * 400x300 source (ratio 1.33) with aspect 2.0 takes the first branch, giving a 600x300 canvas.
     */
    public BitmapDrawable cropToAspectDrawable(Bitmap src, float aspect) {
        int width = src.getWidth();
        int height = src.getHeight();

        int targetW;
        int targetH;

        // Compared against the fractional ratio of the source
        if (aspect > (float) width / height) {
            // Keep the source height, widen to the aspect
            targetH = height;
            targetW = (int) (aspect * height);
        } else {
            // Keep the source width, heighten to the aspect
            targetH = (int) (width / aspect);
            // Example: 400x300 with aspect 1.0 gives a 400x400 canvas.
            targetW = width;
        }

        // Fit the whole source inside the target canvas
        float scale = Math.min(
                targetW / (float) width,
                targetH / (float) height
        );

        // In either branch one canvas side equals the source side and the other is at least as
        // large, so scale is exactly 1 and the copy keeps the source size.
        int scaledW = Math.round(width * scale);
        int scaledH = Math.round(scale * height);

        Bitmap scaled = Bitmap.createScaledBitmap(
                src,
                scaledW,
                scaledH,
                false
        );

        int[] pixels = new int[scaledW * scaledH];
        scaled.getPixels(
                pixels,
                0,
                scaledW,
                0,
                0,
                scaledW,
                scaledH
        );

        // createBitmap with the scaled bitmap's config returns a mutable bitmap, which setPixels
        // requires.
        Bitmap result = Bitmap.createBitmap(
                targetW,
                targetH,
                scaled.getConfig()
        );

        // The offsets center the copy: (600 - 400) / 2 = 100 across and 0 down in the first
        // example, or 0 across and (400 - 300) / 2 = 50 down in the second. Integer division
        // leaves any odd pixel on the right or bottom.
        result.setPixels(
                pixels,
                0,
                scaledW,
                (targetW - scaledW) / 2,
                (targetH - scaledH) / 2,
                scaledW,
                scaledH
        );

        // Passing resources gives the drawable the display's density, so it is sized for the
        // screen rather than by raw bitmap pixels.
        return new BitmapDrawable(
                (Resources) resources,
                Bitmap.createBitmap(result)
        );
    }

}
