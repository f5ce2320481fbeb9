/*
 * Describes dialog content by its text. ButtonContent is a mutable holder whose text, type and
 * listener Builder02 reads once at build time. OnButtonClickListener receives the dialog that
 * holds the clicked button.
 */
package com.cytavel.ui.app.dialog;

import android.app.Dialog;

/** Content that a UI-kit dialog shows; ButtonContent is one button. */
public interface IDialogContentProvider {
    CharSequence getText();

    interface OnButtonClickListener {
        void onClick(Dialog dialog);
    }

    /** A dialog button: its text, type (0 positive, 1 negative) and click listener. */
    class ButtonContent implements IDialogContentProvider {
        private CharSequence text;
        /**
         * Starts at 0, so a button whose type is never set is drawn as positive.
         */
        private int buttonType;
        /**
         * May stay null, in which case Builder02's button does nothing on click.
         */
        private OnButtonClickListener onClickListener;

        @Override
        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public int getButtonType() {
            return buttonType;
        }

        public void setButtonType(int buttonType) {
            this.buttonType = buttonType;
        }

        public OnButtonClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(OnButtonClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }
}
