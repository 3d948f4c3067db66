// Replacement for material-dialogs' MaterialDialog and its Builder (the published 0.9.x needs the old support library): an AlertDialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

/**
 * An AlertDialog that Builder fills from a layout, button texts, colours and callbacks; a zero
 * layout or text resource leaves that part out, and colours go on the buttons only when the dialog
 * is shown. The library's own MaterialDialog extends its DialogBase, not AlertDialog.
 */
public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Context context) {
        super(context);
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private int layoutRes;
        private int positiveText;
        private int negativeText;
        private Integer positiveColor;
        private Integer negativeColor;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /** The dialog's content; wrapInScrollView is not used. */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            // The library puts the custom view in a ScrollView when wrapInScrollView is true; here
            // the flag is dropped and the view is set as is.
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder positiveText(int textRes) {
            positiveText = textRes;
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = textRes;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialDialog build() {
            final MaterialDialog dialog = new MaterialDialog(context);
            if (layoutRes != 0) {
                dialog.setView(LayoutInflater.from(context).inflate(layoutRes, null));
            }
            if (positiveText != 0) {
                dialog.setButton(BUTTON_POSITIVE, context.getText(positiveText), (d, w) -> {
                    if (onPositive != null) {
                        onPositive.onClick(dialog, DialogAction.POSITIVE);
                    }
                });
            }
            if (negativeText != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getText(negativeText), (d, w) -> {
                    if (onNegative != null) {
                        onNegative.onClick(dialog, DialogAction.NEGATIVE);
                    }
                });
            }
            dialog.setOnShowListener((DialogInterface d) -> {
                if (positiveColor != null && dialog.getButton(BUTTON_POSITIVE) != null) {
                    dialog.getButton(BUTTON_POSITIVE).setTextColor(positiveColor);
                }
                if (negativeColor != null && dialog.getButton(BUTTON_NEGATIVE) != null) {
                    dialog.getButton(BUTTON_NEGATIVE).setTextColor(negativeColor);
                }
            });
            return dialog;
        }
    }
}
