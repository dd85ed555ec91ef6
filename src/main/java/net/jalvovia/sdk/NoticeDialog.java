/*
 * Builds a modal notice panel entirely in code: a fixed-width white card with a dark blue title
 * bar, a centered message and two buttons side by side. The message and button labels can be set
 * before or after creation. Before onCreate they are held in fields, which onCreate then copies
 * into the views. After that, the setters write to the views directly. Each button gets a
 * DialogClickListener built with this dialog and a byte code: 0 for positiveButton and 1 for
 * negativeButton.
 */
package net.jalvovia.sdk;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.synorex.mini.GtMiniActivity;
import net.synorex.mini.GtMiniNative;
import net.synorex.mini.LayoutFactory;

public final class NoticeDialog extends BaseDialog {
    public final Retryable listener;
    /**
     * Null until onCreate runs, and setMessage uses that to choose between writing to the view and
     * writing to the message field.
     */
    public TextView contentView = null;
    /**
     * Both buttons are null before onCreate. That method sets positiveButton to the right-hand
     * button (id 9) and negativeButton to the left-hand one (id 8).
     */
    public Button positiveButton;
    public Button negativeButton;
    /**
     * Pending values that onCreate applies. The empty default leaves the message area blank,
     * because it replaces the placeholder text set during layout.
     */
    public String message = "";
    public String positiveText = "Ok";
    public String negativeText = "Cancel";

    /**
     * Does nothing here. setCancelable(false) in onCreate separately stops the back key and
     * outside touches from cancelling the dialog.
     */
    @Override
    public final void handleBackPress() {
    }

    public NoticeDialog(GtMiniActivity context, Retryable retryable) {
        super(context);
        listener = retryable;
    }

    /**
     * Passing null hides a button with GONE, so it takes no space, and a non-null label shows it
     * again. After creation the text fields are not updated. For example, setButtonLabels("Retry",
     * null) on a created dialog shows only the right-hand button, labelled Retry.
     */
    public void setButtonLabels(String positiveLabel, String negativeLabel) {
        if(positiveButton != null) {
            if(positiveLabel == null) positiveButton.setVisibility(View.GONE);
            else {
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveLabel);
            }
        } else {
            positiveText = positiveLabel;
        }
        if(negativeButton != null) {
            if(negativeLabel == null) negativeButton.setVisibility(View.GONE);
            else {
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeLabel);
            }
        } else {
            negativeText = negativeLabel;
        }
    }

    /**
     * Uses the same deferral as setButtonLabels: after creation the text goes only to the view,
     * and the message field keeps its old value.
     */
    public void setMessage(String message){
        if(contentView != null) {
            contentView.setText(message);
        } else {
            this.message = message;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background means only the rounded card drawn below is visible,
        // with no default dialog frame around it.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // This must come before setContentView further down, because requesting a window feature
        // after the content is set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);

        final LayoutFactory factory = new LayoutFactory(this.getContext());

        RelativeLayout rl = new RelativeLayout(this.getContext());

        // The card is fixed at 330 dp wide and grows in height with its content. Every size here
        // goes through factory.dpToPx.
        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(factory.dpToPx(330), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.setLayoutParams(rlParam);

        int bgStrokeWidthGr = factory.dpToPx(1);
        int bgRadius = factory.dpToPx(3);
        int bgStrokeColor = Color.parseColor("#ffffff");
        int bgColor = Color.parseColor("#ffffff");

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(bgColor);
        gd.setCornerRadius(bgRadius);
        gd.setStroke(bgStrokeWidthGr, bgStrokeColor);

        rl.setBackgroundDrawable(gd);

        rl.setPadding(0, 0, 0, factory.dpToPx(10));

        rl.setFocusable(true);
        rl.setFocusableInTouchMode(true);

        TextView titleView = new TextView(this.getContext());
        // Ids 6 to 9 link the layout together. The BELOW and RIGHT_OF rules refer to them, and the
        // end of onCreate finds the views again by them, so they must stay distinct and
        // consistent.
        titleView.setId(6);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setLayoutParams(titleParams);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(GtMiniNative.translate("Notice"));

        Typeface typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        titleView.setTypeface(typeface, Typeface.BOLD);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTextColor(Color.parseColor("#ffffff"));

        int bgStrokeWidth = factory.dpToPx(0);
        int titleStrokeColor =  Color.parseColor("#004d79");
        int titleColor =  Color.parseColor("#004d79");
        int cornerRadius = factory.dpToPx(3);

        // Only the top corners are rounded
        float[] topRadii = new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};

        // Radii come in x,y pairs per corner, clockwise from top-left. So the four leading values
        // cover the top-left and top-right corners, and the zeros keep the edge that meets the
        // message square.
        GradientDrawable titleBackground = new GradientDrawable();
        titleBackground.setColor(titleColor);
        titleBackground.setCornerRadii(topRadii);
        titleBackground.setStroke(bgStrokeWidth, titleStrokeColor);

        titleView.setBackgroundDrawable(titleBackground);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        titleView.setPadding(factory.dpToPx(3), factory.dpToPx(3), factory.dpToPx(3), factory.dpToPx(3));
        rl.addView(titleView);

        TextView messageView = new TextView(this.getContext());
        messageView.setId(7);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.BELOW, 6);
        messageParams.setMargins(factory.dpToPx(10), factory.dpToPx(10), factory.dpToPx(10), factory.dpToPx(10));
        messageView.setLayoutParams(messageParams);
        // Keeps at least 100 dp of message area, even when the message is empty.
        messageView.setMinHeight(factory.dpToPx(100));
        // This is a placeholder that onCreate later overwrites with the message field.
        messageView.setText(GtMiniNative.translate("Notice content test"));
        typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        messageView.setTypeface(typeface);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        messageView.setTextColor(Color.parseColor("#000000"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        rl.addView(messageView);

        RelativeLayout rlButtons = new RelativeLayout(this.getContext());
        RelativeLayout.LayoutParams rlParamRlButtons = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParamRlButtons.addRule(RelativeLayout.BELOW, 7);
        rlButtons.setLayoutParams(rlParamRlButtons);
        rlButtons.setGravity(Gravity.CENTER);

        // This left-hand outlined button becomes negativeButton. At the end of onCreate its label
        // is replaced by negativeText (Cancel by default), or the button is hidden if negativeText
        // is null.
        Button leftButton = new Button(this.getContext());
        leftButton.setId(8);
        RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(factory.dpToPx(120), factory.dpToPx(35));
        leftButtonParams.setMargins(factory.dpToPx(5), factory.dpToPx(5), factory.dpToPx(5), factory.dpToPx(5));
        leftButton.setLayoutParams(leftButtonParams);

        bgStrokeWidthGr = factory.dpToPx(2);
        bgRadius = factory.dpToPx(3);
        bgStrokeColor = Color.parseColor("#004d79");
        bgColor = Color.parseColor("#ffffff");

        gd = new GradientDrawable();
        gd.setColor(bgColor);
        gd.setCornerRadius(bgRadius);
        gd.setStroke(bgStrokeWidthGr, bgStrokeColor);

        leftButton.setBackgroundDrawable(gd);
        leftButton.setText(GtMiniNative.translate("Try again"));
        typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        leftButton.setTypeface(typeface, Typeface.BOLD);
        leftButton.setTextColor(Color.parseColor("#004d79"));
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Zero padding lets the 13 sp label fit inside the 35 dp height.
        leftButton.setPadding(0, 0, 0, 0);
        rlButtons.addView(leftButton);

        // This filled right-hand button becomes positiveButton, and its label is likewise replaced
        // by positiveText (Ok by default).
        Button rightButton = new Button(this.getContext());
        rightButton.setId(9);
        RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(factory.dpToPx(120), factory.dpToPx(35));
        rightButtonParams.addRule(RelativeLayout.RIGHT_OF, 8);
        rightButtonParams.setMargins(factory.dpToPx(5), factory.dpToPx(5), factory.dpToPx(5), factory.dpToPx(5));
        rightButton.setLayoutParams(rightButtonParams);

        bgStrokeWidthGr = factory.dpToPx(2);
        bgRadius = factory.dpToPx(3);
        bgStrokeColor = Color.parseColor("#004d79");
        bgColor = Color.parseColor("#004d79");

        gd = new GradientDrawable();
        gd.setColor(bgColor);
        gd.setCornerRadius(bgRadius);
        gd.setStroke(bgStrokeWidthGr, bgStrokeColor);

        rightButton.setBackgroundDrawable(gd);
        rightButton.setText(GtMiniNative.translate("Continue"));
        typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        rightButton.setTypeface(typeface, Typeface.BOLD);
        rightButton.setTextColor(Color.parseColor("#FFFFFF"));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        rightButton.setPadding(0, 0, 0, 0);
        rlButtons.addView(rightButton);

        rl.addView(rlButtons);

        // Dialog.setContentView gives its view match-parent params, so the card is wrapped in this
        // parent to keep its own 330 dp width.
        RelativeLayout rlParent = new RelativeLayout(this.getContext());
        RelativeLayout.LayoutParams rlParentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParent.setLayoutParams(rlParentParams);
        rlParent.addView(rl);
        this.setContentView(rlParent);

        // The lookups only work after setContentView, because findViewById searches the window's
        // content.
        positiveButton = this.findViewById(9);
        positiveButton.setOnClickListener(new DialogClickListener(this, (byte) 0));
        negativeButton = this.findViewById(8);
        negativeButton.setOnClickListener(new DialogClickListener(this, (byte) 1));

        contentView = this.findViewById(7);
        contentView.setText(this.message);
        // Applies any labels given before creation, using the same null-hides rule as
        // setButtonLabels.
        if(positiveText == null) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveText);
        }
        if(negativeText == null) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }
    }
}
