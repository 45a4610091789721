/*
 * Base for confirm-style dialogs: a subclass supplies onConfirm, and each show method builds a
 * fresh Dialog from a layout, applies a day or night colour scheme read from shared preferences,
 * wires the buttons to small listener classes and shows it. Each show call replaces the dialog
 * field, which dismiss and every listener act on, so they affect only the most recently shown
 * dialog and need a show call first. The tip dialog closes itself before calling onConfirm, while
 * the two-button dialog calls onConfirm with the dialog still open and leaves closing it to the
 * subclass.
 */
package com.dormerel.juniorhelp.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.juniorhelp.R;

import java.util.Calendar;

public abstract class CommonDialog {
    private Context context;
    /**
     * Opened on the app's shared preference file; applyTheme reads the night mode from it, and
     * subclasses read it directly.
     */
    public SharedPreferences preferences;
    /**
     * The dialog from the latest show call; dismiss and every listener act on this one.
     */
    Dialog dialog;

    public CommonDialog(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(AppConstants.prefName, Context.MODE_PRIVATE);
    }

    /**
     * Views are looked up by id and any the layout lacks are skipped, so the same code serves all
     * three layouts.
     */
    private void applyTheme(View currentView) {
        boolean nightTheme = false;
        int nightByClock = 0;
        View layout = currentView.findViewById(R.id.dialog_content_layout);
        View bottomLayout = currentView.findViewById(R.id.commondialog_bottom_layout);
        TextView contentField = (TextView) currentView.findViewById(R.id.commondialog_tipmsg);
        Button okButton = (Button) currentView.findViewById(R.id.commondialog_ok);
        Button cancelButton = (Button) currentView.findViewById(R.id.commondialog_cancel);
        ImageView imageView = (ImageView) currentView.findViewById(R.id.commondialog_row_line);
        // Mode 1 is always night, mode 2 follows the clock, and any other value is day.
        if (preferences.getInt(AppConstants.nightDayKey, 0) == 1) {
            nightTheme = true;
        } else if (preferences.getInt(AppConstants.nightDayKey, 0) == 2) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(System.currentTimeMillis());
            int time = instance.get(Calendar.HOUR_OF_DAY);
            // Night runs from 21:00 to 7:59: hour 7 is night, while hours 8 and 20 are day.
            if (time >= 21 || time <= 7)
                nightByClock = 1;
            else
                nightByClock = 0;
            if (nightByClock != 0)
                nightTheme = true;
        }
        if (nightTheme) {
            if (layout != null) {
                layout.setBackgroundColor(context.getResources().getColor(R.color.dark_bg_color));
            }
            if (contentField != null) {
                contentField.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            }
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
            }
            if (okButton != null) {
                okButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if (cancelButton != null) {
                cancelButton.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if (imageView != null) {
                imageView.setBackgroundColor(context.getResources().getColor(R.color.black));
            }

        } else {
            if (layout != null) {
                layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            if (contentField != null) {
                contentField.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            }
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
            }
            if (okButton != null) {
                okButton.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
            if (cancelButton != null) {
                cancelButton.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
            if (imageView != null) {
                imageView.setBackgroundColor(context.getResources().getColor(R.color.line_grey_color));
            }
        }
    }

    public void dismiss() {
        dialog.cancel();
    }

    /**
     * Called when the user confirms; some show methods close the dialog first, and others leave it
     * open for the subclass to close.
     */
    public abstract void onConfirm(Dialog dialog);

    /**
     * Single-button notice whose button only closes the dialog and never calls onConfirm.
     */
    public final void showListenDialog(String content) {
        dialog = new Dialog(context, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_show_listen, null);
        TextView contentView = (TextView) view.findViewById(R.id.listen_dialog_content);
        contentView.setText(content);
        applyTheme(view);
        ((Button) view.findViewById(R.id.commondialog_ok)).setOnClickListener(new CommonDialogCloseListener(this));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Uses the same layout as showMessageDialog, but its button closes the dialog and then calls
     * onConfirm.
     */
    public final void showTipDialog(String content, String confirmText) {
        dialog = new Dialog(context, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_tip, null);
        TextView contentView = (TextView) view.findViewById(R.id.tipdialog_tipmsg);
        contentView.setText(content);
        applyTheme(view);
        Button okButton = (Button) view.findViewById(R.id.commondialog_ok);
        okButton.setText(confirmText);
        okButton.setOnClickListener(new CommonDialogConfirmListener(this));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Simply calls showCommonDialog with the same arguments.
     */
    public final void showDialog(String content, String okText, String cancelText, boolean centered) {
        showCommonDialog(content, okText, cancelText, centered);
    }

    /**
     * Single-button message whose button only closes the dialog.
     */
    public final void showMessageDialog(String content, String confirmText) {
        dialog = new Dialog(context, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_tip, null);
        TextView contentView = (TextView) view.findViewById(R.id.tipdialog_tipmsg);
        contentView.setText(content);
        applyTheme(view);
        Button okButton = (Button) view.findViewById(R.id.commondialog_ok);
        okButton.setText(confirmText);
        okButton.setOnClickListener(new CommonDialogDismissListener(this));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * OK calls onConfirm while the dialog is still open and Cancel closes it through dismiss;
     * centered switches the text between centre and left alignment.
     */
    public final void showCommonDialog(String content, String okText, String cancelText, boolean centered) {
        dialog = new Dialog(context, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_common, null);
        TextView contentView = (TextView) view.findViewById(R.id.commondialog_tipmsg);
        if (centered) {
            contentView.setGravity(Gravity.CENTER);
        } else {
            contentView.setGravity(Gravity.LEFT);
        }
        contentView.setText(content);
        applyTheme(view);
        Button okButton = (Button) view.findViewById(R.id.commondialog_ok);
        okButton.setText(okText);
        okButton.setOnClickListener(new CommonDialogOkListener(this));
        Button cancelButton = (Button) view.findViewById(R.id.commondialog_cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new CommonDialogCancelListener(this));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }
}
