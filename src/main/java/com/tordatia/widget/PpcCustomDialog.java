/*
 * Builds a confirm dialog from a message and up to two optional buttons. Builder collects the
 * texts and listeners. create inflates the layout with the dialog style, fills in the message and
 * binds each button. The returned dialog still has to be shown by the caller.
 */
package com.tordatia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tordatia.sharedpower.R;

/**
 * 确认对话框：一段提示文字和确定、取消两个按钮
 */
public class PpcCustomDialog extends Dialog {

    public PpcCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder so calls can be chained; nothing is built until create is
     * called.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public PpcCustomDialog create() {
            // Each create call makes a new dialog and a new view from the builder's current
            // values, so one builder can produce several dialogs.
            final PpcCustomDialog dialog = new PpcCustomDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.ppc_custom_dialog, null);
            ((TextView) layout.findViewById(R.id.ppc_message_tv)).setText(message);
            // The which value passed is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one shared listener
            // can tell the two buttons apart.
            bindButton(dialog, (TextView) layout.findViewById(R.id.ppc_positive_tv), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.ppc_negative_tv), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        // 未设置的按钮不显示；点击时先回调再关闭
        private void bindButton(final PpcCustomDialog dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button that has text but no listener still closes the dialog when clicked.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // The dialog is dismissed after the callback, so the listener still sees the
                    // dialog open while it runs.
                    dialog.dismiss();
                }
            });
        }
    }
}
