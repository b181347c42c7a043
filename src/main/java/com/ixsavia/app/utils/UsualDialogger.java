/*
 * Builds a dialog from a fixed layout. Builder collects the texts and listeners, build creates the
 * dialog and wires its two buttons, and shown displays it and returns it for chaining. Nothing
 * appears until shown or show is called, and each call to build creates a new dialog.
 */
package com.ixsavia.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixsavia.app.R;

/**
 * 通用提示对话框：标题、内容、取消和确定按钮，由 Builder 组装，shown() 显示并返回自身
 */
public class UsualDialogger extends Dialog {

    public interface onCancelClickListener {
        void onClick(View v);
    }

    public interface onConfirmClickListener {
        void onClick(View v);
    }

    private UsualDialogger(Context context) {
        // Content is set in the constructor, so the views exist for findViewById as soon as the
        // dialog object exists.
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_common);
    }

    /**
     * A static method named Builder returns a new Builder; it is the only way to create a dialog
     * because both constructors are private.
     */
    public static Builder Builder(Context context) {
        return new Builder(context);
    }

    public UsualDialogger shown() {
        show();
        return this;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String cancelText;
        private String confirmText;
        private onCancelClickListener cancelListener;
        private onConfirmClickListener confirmListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnCancelClickListener(String text, onCancelClickListener listener) {
            cancelText = text;
            cancelListener = listener;
            return this;
        }

        public Builder setOnConfirmClickListener(String text, onConfirmClickListener listener) {
            confirmText = text;
            confirmListener = listener;
            return this;
        }

        /**
         * Reads the Builder's fields at this moment, so setters called after build do not affect
         * the returned dialog.
         */
        public UsualDialogger build() {
            final UsualDialogger dialog = new UsualDialogger(context);
            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(message);
            TextView cancel = dialog.findViewById(R.id.tv_dialog_cancel);
            TextView confirm = dialog.findViewById(R.id.tv_dialog_submit);
            // A null text leaves whatever text the layout gives that button.
            if (cancelText != null) cancel.setText(cancelText);
            if (confirmText != null) confirm.setText(confirmText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A cancel listener replaces the default dismiss, so it must dismiss the
                    // dialog itself if the dialog should close.
                    if (cancelListener != null) cancelListener.onClick(v);
                    else dialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm never dismisses on its own; with no listener, the button does
                    // nothing.
                    if (confirmListener != null) confirmListener.onClick(v);
                }
            });
            return dialog;
        }
    }
}
