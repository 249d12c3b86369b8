/*
 * Collects dialog settings and turns them into a MaterialStyledDialog in build. Title,
 * description, custom view, cancelable and showOnBuild are public fields set directly. The header,
 * icon and buttons go through chained setters that return this. build copies only the values that
 * were set, falls back to a default header drawable, runs the library's build and shows the dialog
 * only when showOnBuild is true. Values are never reset, so build can run again for another
 * dialog.
 */
package com.brasano.tid_widgets;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

/**
 * Use it to build a custom Styled dialog.
 * */
public final class StyledDialogBuilder {
    @Nullable
    public String title, description;
    /**
     * Header values are boxed so that null means unset, which build uses to decide whether the
     * default header applies.
     */
    @ColorRes
    @Nullable
    private Integer headerColor;
    @DrawableRes
    @Nullable
    private Integer iconRes, headerDrawable;
    @ColorInt
    @Nullable
    private Integer iconTint;
    private boolean animateIcon = false;
    @Nullable
    public View customView;
    private String positiveText, negativeText;
    private MaterialDialog.SingleButtonCallback positiveCallback, negativeCallback;

    /**
     * Both fields are read only inside build, so they must be set before it runs. By default build
     * returns the dialog unshown and not cancelable.
     */
    public boolean cancelable = false, showOnBuild = false;

    public StyledDialogBuilder() {}

    /**
     * bgColor: header background color resource
     * */
    public StyledDialogBuilder setHeaderColor(@ColorRes int bgColor) {
        headerColor = bgColor;
        return this;
    }

    /**
     * @param iconRes reference Drawable
     * @param iconTint optional tint color
     * @param animate whether the icon is animated
     * */
    public StyledDialogBuilder setIcon(@DrawableRes int iconRes, @ColorInt Integer iconTint, boolean animate) {
        // A null iconTint keeps the drawable's own colors when build loads it.
        this.iconRes = iconRes;
        this.iconTint = iconTint;
        animateIcon = animate;
        return this;
    }

    /** @param headerDrawable reference Drawable else default header drawable will be set */
    public StyledDialogBuilder setHeaderDrawable(@DrawableRes int headerDrawable) {
        this.headerDrawable = headerDrawable;
        return this;
    }

    /**
     * positive button.
     *
     * @param btnText display label
     * @param onPositive optional callback handler
     * */
    public StyledDialogBuilder setPositive(@NonNull String btnText, final MaterialDialog.SingleButtonCallback onPositive) {
        positiveText = btnText;
        positiveCallback = onPositive;
        return this;
    }

    /**
     * negative button.
     *
     * @param btnText display label
     * @param onNegative optional callback handler
     * */
    public StyledDialogBuilder setNegative(@NonNull String btnText, final MaterialDialog.SingleButtonCallback onNegative) {
        negativeText = btnText;
        negativeCallback = onNegative;
        return this;
    }

    /** Render the dialog view */
    public MaterialStyledDialog build(@NonNull Context context) {
        MaterialStyledDialog dialog = new MaterialStyledDialog(context).setCancelable(cancelable);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (description != null) {
            dialog.setDescription(description);
        }
        if (headerColor != null) {
            dialog.setHeaderColor(headerColor);
        }
        if (headerDrawable != null) {
            dialog.setHeaderDrawable(headerDrawable);
        }
        // With neither a header color nor a drawable set, R.drawable.material_blue_background is
        // used. When both are set, both are passed, color first.
        if(headerColor == null && headerDrawable == null) {
            dialog.setHeaderDrawable(R.drawable.material_blue_background);
        }
        if (iconRes != null) {
            // The drawable is mutated before tinting, so the tint does not spread to other users
            // of the same resource.
            dialog.setIcon(WidgetUtils.getTintedDrawable(context, iconRes, iconTint))
                    .withIconAnimation(animateIcon);
        }
        if (customView != null) {
            dialog.setCustomView(customView, 30, 30, 30, 30);
        }
        // A button appears only once its text is set. Its callback may be null and is passed along
        // as is.
        if (positiveText != null) {
            dialog.setPositive(positiveText, positiveCallback);
        }
        if (negativeText != null) {
            dialog.setNegative(negativeText, negativeCallback);
        }
        // The library's build runs before show, and the dialog is returned whether or not it was
        // shown.
        dialog.build();
        if(showOnBuild) {
            dialog.show();
        }
        return dialog;
    }

}
