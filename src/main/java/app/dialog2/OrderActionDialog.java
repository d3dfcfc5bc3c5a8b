/*
 * Shows four action buttons and routes each tap to its own single-method listener interface. The
 * dialog registers itself as click listener for all four buttons in its constructor and tells them
 * apart by view id. A tap calls the matching listener and then dismisses. A button whose listener
 * was never set does nothing and leaves the dialog open.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import dialog.BaseDialog;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

public class OrderActionDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Exposed as public fields; the dialog itself only uses them to attach itself as click
     * listener.
     */
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;

    /**
     * Each listener stays null until its setter is called, and onClick checks for null before use.
     */
    private OnFirstActionListener firstActionListener;
    private OnSecondActionListener secondActionListener;
    private OnThirdActionListener thirdActionListener;
    private OnFourthActionListener fourthActionListener;

    /**
     * Creates a new dialog.
     *
     * @param context application context
     */
    public OrderActionDialog(Context context) {
        super(context, LayoutResIds.dialogOrderAction);
        this.firstButton = findViewById(ResourceIds.btnFirstAction);
        this.secondButton = findViewById(ResourceIds.btnSecondAction);
        this.thirdButton = findViewById(ResourceIds.btnThirdAction);
        this.fourthButton = findViewById(ResourceIds.btnFourthAction);
        this.firstButton.setOnClickListener(this);
        this.secondButton.setOnClickListener(this);
        this.thirdButton.setOnClickListener(this);
        this.fourthButton.setOnClickListener(this);
    }

    public void setFirstActionListener(OnFirstActionListener listener) {
        this.firstActionListener = listener;
    }

    public void setFourthActionListener(OnFourthActionListener listener) {
        this.fourthActionListener = listener;
    }

    public void setSecondActionListener(OnSecondActionListener listener) {
        this.secondActionListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Matching goes by id rather than by button reference, so only views with these four ids
        // have any effect.
        int id = view.getId();
        if (id == ResourceIds.btnFirstAction) {
            if (this.firstActionListener != null) {
                this.firstActionListener.onFirstAction();
                // Dismiss happens after the callback returns, so the listener runs while the
                // dialog is still showing.
                dismiss();
            }
        } else if (id == ResourceIds.btnSecondAction) {
            if (this.secondActionListener != null) {
                this.secondActionListener.onSecondAction();
                dismiss();
            }
        } else if (id == ResourceIds.btnThirdAction) {
            if (this.thirdActionListener != null) {
                this.thirdActionListener.onThirdAction();
                dismiss();
            }
        } else if (id == ResourceIds.btnFourthAction) {
            if (this.fourthActionListener != null) {
                this.fourthActionListener.onFourthAction();
                dismiss();
            }
        }
    }

    /**
     * Any setter can be called again to replace the listener; passing null disables that button's
     * action.
     */
    public void setThirdActionListener(OnThirdActionListener l) {
        this.thirdActionListener = l;
    }

    /**
     * Order Action Dialog Listener.
     */
    public interface OnFirstActionListener {
        /**
         * On dialog clicked.
         */
        void onFirstAction();
    }

    public interface OnSecondActionListener {
        void onSecondAction();
    }

    public interface OnThirdActionListener {
        void onThirdAction();
    }

    public interface OnFourthActionListener {
        void onFourthAction();
    }
}
