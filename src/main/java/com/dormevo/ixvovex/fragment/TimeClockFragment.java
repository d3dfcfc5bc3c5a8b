/*
 * The punch-in and punch-out buttons share one click handler that reads the password and starts a
 * ProgressTask. Its request looks up the user's active time card on a pool thread and either opens
 * it or closes it. The handler's punched flag carries whether anything was stored from request to
 * onSuccess, which shows the card and prints a slip only in that case. A failed save becomes an
 * error response carrying the save's status, and status "3" shows a wrong-password toast instead
 * of the handler's usual error.
 */
package com.dormevo.ixvovex.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.facade.WorkTimeFacade;
import app.res.ResourceIds;
import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.TimeClockActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;

import print.ErrorCodes;

/**
 * The time clock of TimeClockActivity: a user's password, then punch in or punch out. A punch stores
 * the user's time card through the activity's TimeClockManager as the login punch does (status 1
 * after punching in, 3 after punching out) and prints the slip when clock printing is on.
 */
public class TimeClockFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; punch and printSlip both use it, so they rely on the view having been
     * created.
     */
    private TimeClockActivity activity;
    private EditText accountEdit;
    private TextView messageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (TimeClockActivity) requireActivity();
        View view = inflater.inflate(R.layout.fragment_time_clock, container, false);
        accountEdit = view.findViewById(R.id.timeClockAccount);
        messageView = view.findViewById(R.id.punchMessage);
        view.findViewById(R.id.timeClockPunchIn).setOnClickListener(this);
        view.findViewById(R.id.timeClockPunchOut).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so a password of only spaces counts as empty and never reaches the lookup.
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            accountEdit.setError(getString(ResourceIds.errorAccountNotFound));
            return;
        }
        // Any clicked id other than the punch-in button means punch out.
        punch(account, v.getId() == R.id.timeClockPunchIn);
    }

    private void punch(final String account, final boolean punchIn) {
        final WorkTimeFacade manager = activity.getTimeClockManager();
        new ProgressTask<WorkTime>(new ApiResponseHandler<WorkTime>(activity) {
            // A new handler is built for each punch, so this starts false every time and is set
            // only once request gets past its checks.
            private boolean punched;

            @Override
            public ApiResponse<WorkTime> request() {
                ApiResponse<WorkTime> response = manager.findActiveWorkTime(account, false);
                WorkTime workTime = response.getData();
                // A non-"1" lookup is returned unchanged before the card is touched, so errors
                // never reach the punch logic.
                if (!"1".equals(response.getStatus())) {
                    return response;
                }
                // A user without an open time card gets a new one, with status 0.
                boolean open = workTime.getPunchStatus() == 1 || workTime.getPunchStatus() == 2;
                // Stays null when nothing is stored: a punch in on a card with status 1 or 2, or a
                // punch out on a card without one.
                ApiResponse<Void> saved = null;
                if (punchIn && !open) {
                    workTime.setPunchIn(DateUtils.getCurrentDateTime());
                    workTime.setPunchStatus(1);
                    saved = manager.addWorkTime(workTime);
                } else if (!punchIn && open) {
                    workTime.setPunchOut(DateUtils.getCurrentDateTime());
                    workTime.setPunchStatus(3);
                    saved = manager.updateWorkTime(workTime);
                }
                // A failed add or update is reported with the save's own status; for example, a
                // save status of "0" becomes ApiResponse.error("0"), and the lookup's card is not
                // shown.
                if (saved != null && !"1".equals(saved.getStatus())) {
                    return ApiResponse.error(saved.getStatus());
                }
                punched = saved != null;
                return response;
            }

            @Override
            public void onSuccess(ApiResponse<WorkTime> response) {
                WorkTime workTime = response.getData();
                // A punch out with no open card only shows the message. A punch in on an already
                // open card falls through and shows the existing card without printing.
                if (!punched && !punchIn) {
                    messageView.setText(R.string.msgNoWorkTime);
                    return;
                }
                String message = workTime.getUserName() + "\n" + getString(R.string.punchIn) + " "
                        + workTime.getPunchIn();
                // The punch-out line appears only once the card has one, so a fresh punch in shows
                // just the name and punch-in time.
                if (workTime.getPunchOut() != null) {
                    message += "\n" + getString(R.string.punchOut) + " " + workTime.getPunchOut();
                }
                messageView.setText(message);
                accountEdit.setText("");
                if (punched) {
                    printSlip(workTime);
                }
            }

            @Override
            public void handleError(ApiResponse<WorkTime> response) {
                // Status "3" from the lookup means a wrong password.
                if ("3".equals(response.getStatus())) {
                    Toast.makeText(activity, ResourceIds.errorWrongPassword, Toast.LENGTH_LONG).show();
                } else {
                    super.handleError(response);
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    private void printSlip(WorkTime workTime) {
        POSPrinterSetting printerSetting = POSApp.getInstance().getDefaultPrinterSetting();
        // The slip is printed only when clock printing is on in the app settings and the default
        // printer is enabled.
        if (new AppSettings(activity).isUseClockPrint() && printerSetting.isEnable()) {
            try {
                // The drawer stays shut for a time card slip.
                POSPrinterSetting setting = printerSetting.clone();
                setting.setEnableDrawer(false);
                activity.getPrinterHelper().printWorkTime(setting, workTime);
            } catch (Exception e) {
                // A print failure does not undo the punch already stored; it is recorded and shown
                // as a toast.
                CrashReporter.recordError(e);
                Toast.makeText(activity, ErrorCodes.getErrorMessage(e), Toast.LENGTH_LONG).show();
            }
        }
    }
}
