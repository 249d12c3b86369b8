/*
 * Stand-in for com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog (the library is
 * not served by any registry). Written from StyledDialogBuilder's calls only: a builder that shows
 * a coloured header with an icon, the title, the description and an optional custom view, and
 * hands the dialog and its buttons to material-dialogs.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Setters only record values, except cancelable and the button texts and callbacks, which go
 * straight to a material-dialogs builder; build() then stacks a 120dp header (colour resource
 * preferred over drawable), the title, the description and any custom view in a vertical layout
 * and wraps it in one MaterialDialog, while show() builds only on first call and reuses that
 * dialog, so setters called afterwards no longer take effect.
 */
public class MaterialStyledDialog {

    private final Context context;
    private final MaterialDialog.Builder builder;
    private String title, description;
    private Integer headerColor, headerDrawable;
    private Drawable icon;
    private boolean iconAnimation;
    private View customView;
    private int[] customViewPadding;
    private MaterialDialog dialog;

    public MaterialStyledDialog(Context context) {
        this.context = context;
        this.builder = new MaterialDialog.Builder(context);
    }

    public MaterialStyledDialog setCancelable(boolean cancelable) {
        builder.cancelable(cancelable);
        return this;
    }

    public MaterialStyledDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MaterialStyledDialog setDescription(String description) {
        this.description = description;
        return this;
    }

    /** @param headerColor a colour resource */
    public MaterialStyledDialog setHeaderColor(Integer headerColor) {
        this.headerColor = headerColor;
        return this;
    }

    /** @param headerDrawable a drawable resource */
    public MaterialStyledDialog setHeaderDrawable(Integer headerDrawable) {
        this.headerDrawable = headerDrawable;
        return this;
    }

    public MaterialStyledDialog setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public MaterialStyledDialog withIconAnimation(boolean animate) {
        this.iconAnimation = animate;
        return this;
    }

    public MaterialStyledDialog setCustomView(View view, int left, int top, int right, int bottom) {
        this.customView = view;
        this.customViewPadding = new int[]{left, top, right, bottom};
        return this;
    }

    public MaterialStyledDialog setPositive(String text, MaterialDialog.SingleButtonCallback callback) {
        builder.positiveText(text);
        if (callback != null) {
            builder.onPositive(callback);
        }
        return this;
    }

    public MaterialStyledDialog setNegative(String text, MaterialDialog.SingleButtonCallback callback) {
        builder.negativeText(text);
        if (callback != null) {
            builder.onNegative(callback);
        }
        return this;
    }

    /** Builds the styled content and the material dialog holding it. */
    public MaterialDialog build() {
        int padding = dp(16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        FrameLayout header = new FrameLayout(context);
        if (headerColor != null) {
            header.setBackgroundColor(ContextCompat.getColor(context, headerColor));
        } else if (headerDrawable != null) {
            header.setBackgroundResource(headerDrawable);
        }
        final ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        header.addView(iconView, new FrameLayout.LayoutParams(dp(64), dp(64), Gravity.CENTER));
        content.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(120)));

        addText(content, title, 20, padding);
        addText(content, description, 16, padding);
        if (customView != null) {
            customView.setPadding(customViewPadding[0], customViewPadding[1], customViewPadding[2], customViewPadding[3]);
            content.addView(customView);
        }
        if (iconAnimation && icon != null) {
            iconView.setScaleX(0f);
            iconView.setScaleY(0f);
            iconView.animate().scaleX(1f).scaleY(1f).setStartDelay(200).setDuration(300);
        }
        dialog = builder.customView(content, true).build();
        return dialog;
    }

    public MaterialDialog show() {
        if (dialog == null) {
            build();
        }
        dialog.show();
        return dialog;
    }

    private void addText(LinearLayout parent, String text, int sizeSp, int padding) {
        if (text != null) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setPadding(padding, padding / 2, padding, 0);
            parent.addView(view);
        }
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
