package com.dormevo.ixvovex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dormevo.ixvovex.R;

import dialog.BaseDialog;

/**
 * Asks whether to save the current data. Confirm runs the confirm listener; the exit button,
 * shown only after showExitButton, runs the exit listener. Back closes the dialog. The title
 * asks the question, so the layout's message line is hidden.
 */
public class SaveConfirmDialog extends BaseDialog {

    private final Button confirmButton;
    private final Button exitButton;
    private OnConfirmListener onConfirmListener;

    public SaveConfirmDialog(Context context) {
        super(context, R.layout.dialog_confirm);
        confirmButton = findViewById(R.id.button1);
        exitButton = findViewById(R.id.button2);
        exitButton.setVisibility(View.GONE);
        findViewById(R.id.tv_message).setVisibility(View.GONE);
        confirmButton.setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    public void setConfirmButtonText(int resId) {
        confirmButton.setText(resId);
    }

    public void showExitButton() {
        exitButton.setVisibility(View.VISIBLE);
    }

    public void setOnExitClickListener(View.OnClickListener listener) {
        exitButton.setOnClickListener(listener);
    }

    public void setOnConfirmClickListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
