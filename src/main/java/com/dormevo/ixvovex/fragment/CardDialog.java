package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

/**
 * What the card reader asks of the customer during a card payment (tap, insert or swipe the card,
 * remove it), with a progress indicator; cancelling it tells the listener.
 */
public class CardDialog extends AppCompatDialog {

    public interface Listener {
        void onCancel();
    }

    private final TextView messageView;
    private final ProgressBar progressBar;

    public CardDialog(Context context, final Listener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        progressBar = new ProgressBar(context);
        layout.addView(messageView);
        layout.addView(progressBar);
        setContentView(layout);
        setOnCancelListener(dialog -> listener.onCancel());
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? ProgressBar.VISIBLE : ProgressBar.GONE);
    }
}
