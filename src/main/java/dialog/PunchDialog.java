/*
 * Builds a four-button punch dialog whose message view and buttons are public, so the host can
 * change their text and visibility directly. Each button has its own single-method listener
 * interface and setter. onClick closes the dialog first, then matches the clicked view by identity
 * against the four buttons and calls the listener paired with it. The pairing goes by position:
 * login with the first listener, break-in with the second, logout with the third and break-out
 * with the fourth.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevo.ixvovex.R;

/**
 * The time-clock dialog shown at login: a greeting with the time and four punch buttons. The host
 * sets the texts and which buttons show; a click closes the dialog and runs that button's listener.
 */
public class PunchDialog extends BaseDialog implements View.OnClickListener {

    public interface FirstListener {
        void onClick();
    }

    public interface SecondListener {
        void onClick();
    }

    public interface ThirdListener {
        void onClick();
    }

    public interface FourthListener {
        void onClick();
    }

    /**
     * Public and final so the host can write the greeting and time into it, but cannot swap the
     * view itself.
     */
    public final TextView messageView;
    public final Button loginButton;
    public final Button breakInButton;
    public final Button logoutButton;
    public final Button breakOutButton;

    /**
     * Any of these may stay unset; a click on its button then only closes the dialog.
     */
    private FirstListener firstListener;
    private SecondListener secondListener;
    private ThirdListener thirdListener;
    private FourthListener fourthListener;

    public PunchDialog(Context context) {
        super(context, R.layout.dialog_punch);
        messageView = findViewById(R.id.punchMessage);
        loginButton = findViewById(R.id.punchLoginButton);
        breakInButton = findViewById(R.id.punchBreakInButton);
        logoutButton = findViewById(R.id.punchLogoutButton);
        breakOutButton = findViewById(R.id.punchBreakOutButton);
        loginButton.setOnClickListener(this);
        breakInButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        breakOutButton.setOnClickListener(this);
    }

    public void setFirstListener(FirstListener firstListener) {
        this.firstListener = firstListener;
    }

    public void setSecondListener(SecondListener secondListener) {
        this.secondListener = secondListener;
    }

    public void setThirdListener(ThirdListener thirdListener) {
        this.thirdListener = thirdListener;
    }

    public void setFourthListener(FourthListener fourthListener) {
        this.fourthListener = fourthListener;
    }

    @Override
    public void onClick(View v) {
        // Closing happens before the match, so every click closes the dialog, including one on a
        // button without a listener.
        dismiss();
        // Comparing with == works because these fields hold the very view instances that received
        // this click listener in the constructor.
        if (v == loginButton && firstListener != null) {
            firstListener.onClick();
        } else if (v == breakInButton && secondListener != null) {
            secondListener.onClick();
        } else if (v == logoutButton && thirdListener != null) {
            thirdListener.onClick();
        } else if (v == breakOutButton && fourthListener != null) {
            fourthListener.onClick();
        }
    }
}
