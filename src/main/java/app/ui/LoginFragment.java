/*
 * Runs the PIN login screen: a six-digit keypad builds a password string, which login or the punch
 * button passes to the activity's login presenter, and login also starts a background LoginTask
 * whose success appends the default printer header to the license info and sends it. The lifecycle
 * ties the state together: onAttach stores the activity, onCreateView binds the views,
 * onActivityCreated creates the preferences, license store and presenter and registers a receiver,
 * and onResume starts a one-second clock timer that onPause cancels. Printer connection broadcasts
 * update status rows for each printer. Before a printer is marked disconnected, a USB lookup or a
 * LAN host scan is tried. The presenter reports back through onPunchStatus, onWorkTimeSaved and
 * onServerResponse.
 */
package app.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.License;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.LoginActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.DeviceSetup;
import com.dormevo.ixvovex.util.PosUtils;
import app.bluetooth.BluetoothRes;
import app.dialog.AlertDialogHelper;
import app.dialog2.LicenseDialog;
import app.dialog2.PhoneInputDialog;
import app.dialog2.SimpleDialog;
import app.fragment.BaseFragment;
import app.messages.MessageIds;
import app.print.ReceiptPrinter;
import app.presenter.LoginPresenter2;
import app.remote.LicenseApi;
import com.dormevo.ixvovex.StringIds;
import app.sync.SyncScheduler;
import app.task.ImportCallback;
import app.task.LoginTask;
import app.task.PrintOrderTask;
import app.ui.helpers.LanScanner;
import app.ui.helpers.LicenseManager;
import app.util.FormatUtils;
import app.util.NetworkUtils;
import app.util.TimeUtils;
import app.util2.CrashReporter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every button and link it binds in onCreateView; onClick
 * dispatches on the view id.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Digits entered so far, kept equal to the input field's text. onClick caps it at six
     * characters, and it is refilled from the saved-state bundle or from preferences.
     */
    private String password = "";
    /**
     * Created empty in onActivityCreated. validatePassword copies the PIN into it before the
     * presenter's verifyUser receives it.
     */
    private User user;
    /**
     * A new instance is created in every onResume and cancelled in onPause, because a cancelled
     * Timer cannot be scheduled again.
     */
    private Timer timer;
    /**
     * Set in onAttach by a cast, so this fragment can only be hosted by a LoginActivity; any other
     * host throws ClassCastException.
     */
    private LoginActivity activity;
    private TextView timeText;
    private EditText passwordInput;
    private ImageView clearButton;
    private TextView hintText;
    private TextView titleText;
    private TextView forgotLink;
    private TextView connectButton;
    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so printer status updates
     * arrive for the whole life of the fragment.
     */
    private PrinterStatusReceiver printerStatusReceiver;
    private ImageView scanButton;
    private TextView serverHintText;

    /**
     * Status rows for printers. Rows 1, 3, 7 and 8 are selected by print type alone; rows 21 to 26
     * are selected by print type 2 together with the setting id.
     */
    private LinearLayout printerOneLayout;
    private LinearLayout printerTwentyOneLayout;
    private LinearLayout printerTwentyTwoLayout;
    private LinearLayout printerTwentyThreeLayout;
    private LinearLayout printerTwentyFourLayout;
    private LinearLayout printerTwentyFiveLayout;
    private LinearLayout printerTwentySixLayout;
    private LinearLayout printerSevenLayout;
    private LinearLayout printerEightLayout;
    private LinearLayout printerThreeLayout;

    /**
     * The preferences, license store and presenter are all created in onActivityCreated, so click
     * handlers and onResume depend on that having run first.
     */
    private AppPreferences appSettings;
    private LicenseManager licenseStore;
    private LoginPresenter2 loginService;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // activity is already set here because onAttach runs before onActivityCreated.
        appSettings = new AppPreferences(activity);
        licenseStore = new LicenseManager(activity);
        loginService = activity.getLoginPresenter();
        // The crash reporter tags its reports with the serial number of the stored license.
        CrashReporter.setUserId(licenseStore.loadLicense().getSerialNumber());

        // When no install date is recorded, the host activity is told to finish.
        if (TextUtils.isEmpty(licenseStore.getInstalledDate())) {
            activity.finish();
        }

        printerStatusReceiver = new PrinterStatusReceiver();
        // From Android 13 (API 33), a receiver registered at runtime must say whether it is
        // exported; this broadcast stays inside the app. Older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverRegistrar.registerReceiver(activity, printerStatusReceiver, new IntentFilter("broadcastPrinterConn"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(printerStatusReceiver, new IntentFilter("broadcastPrinterConn"));
        }

        // On a restore, the typed PIN is read back and the user and header are set up again.
        // Device setup happens only on a fresh start.
        if (savedInstanceState != null) {
            // Reads the text that onSaveInstanceState stored. onResume later calls
            // updatePasswordView, which replaces this value with the remembered password or an
            // empty string.
            password = savedInstanceState.getString("bundlePassword");
            user = new User();
            bindHeader();
        } else {
            user = new User();
            // Configuration runs only when the device is not yet configured, but save is called on
            // every fresh start.
            DeviceSetup setup = new DeviceSetup(activity);
            if (!setup.isConfigured()) {
                setup.configure();
            }
            setup.save();
            bindHeader();

            // Builds a local scheduler with zero initial delay, an interval of 7, repeat off and
            // enabled set to false.
            SyncScheduler syncScheduler = new SyncScheduler(activity);
            syncScheduler
                    .setInitialDelay(0L)
                    .setInterval(7L)
                    .setRepeat(false)
                    .setEnabled(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes onAttach the point where a wrong host type fails.
        this.activity = (LoginActivity) activity;
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view, so each new button must be wired in
        // onCreateView and handled by its id here.
        int id = view.getId();

        if (id == R.id.clear_pw_button) {
            resetPassword();
        } else if (id == R.id.add_1_button) {
            // Each digit button appends its digit only while fewer than six are entered. For
            // example, after 123456 a further press changes nothing. The clear icon is then shown.
            if (password.length() < 6) {
                password += "1";
                passwordInput.setText(password);
                showClearIcon();
            }
        } else if (id == R.id.add_2_button) {
            if (password.length() < 6) {
                password += "2";
                passwordInput.setText(password);
                showClearIcon();
            }
        } else if (id == R.id.add_3_button) {
            if (password.length() < 6) {
                password += "3";
                passwordInput.setText(password);
                showClearIcon();
            }
        } else if (id == R.id.add_4_button) {
            if (password.length() < 6) {
                password += "4";
                passwordInput.setText(password);
                showClearIcon();
            }
        } else if (id == R.id.add_5_button) {
            if (password.length() < 6) {
                password += "5";
                passwordInput.setText(password);
                showClearIcon();
            }
        } else if (id == R.id.add_6_button) {
            if (password.length() < 6) {
                password += "6";
                passwordInput.setText(password);
                showClearIcon();
            }
        } else if (id == R.id.add_7_button) {
            if (password.length() < 6) {
                password += "7";
                passwordInput.setText(password);
                showClearIcon();
            }
        } else if (id == R.id.add_8_button) {
            if (password.length() < 6) {
                password += "8";
                passwordInput.setText(password);
                showClearIcon();
            }
        } else if (id == R.id.add_9_button) {
            if (password.length() < 6) {
                password += "9";
                passwordInput.setText(password);
                showClearIcon();
            }
        } else if (id == R.id.add_0_button) {
            if (password.length() < 6) {
                password += "0";
                passwordInput.setText(password);
                showClearIcon();
            }
        } else if (id == R.id.punch_button) {
            // The punch button validates the PIN and asks the presenter for the work time. Unlike
            // login, it starts no LoginTask.
            if (validatePassword()) {
                loginService.loadWorkTime(password);
            }
        } else if (id == R.id.del_button) {
            // Removes the last digit, so 1234 becomes 123. When the last digit goes, the hint
            // returns and the clear icon hides, the same visual state resetPassword produces.
            if (password.length() != 0) {
                password = password.substring(0, password.length() - 1);
                passwordInput.setText(password);
                if (password.length() == 0) {
                    hintText.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
            }
        } else if (id == R.id.login_button) {
            login();
        } else if (id == R.id.tvConnect || id == R.id.scanButton) {
            searchServer();
        } else if (id == R.id.tvForgotPassword) {
            showResetDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(LayoutResIds.fragmentLogin, container, false);
        Button add1Button = rootView.findViewById(R.id.add_1_button);
        Button add2Button = rootView.findViewById(R.id.add_2_button);
        Button add3Button = rootView.findViewById(R.id.add_3_button);
        Button add4Button = rootView.findViewById(R.id.add_4_button);
        Button add5Button = rootView.findViewById(R.id.add_5_button);
        Button add6Button = rootView.findViewById(R.id.add_6_button);
        Button add7Button = rootView.findViewById(R.id.add_7_button);
        Button add8Button = rootView.findViewById(R.id.add_8_button);
        Button add9Button = rootView.findViewById(R.id.add_9_button);
        Button add0Button = rootView.findViewById(R.id.add_0_button);
        Button delButton = rootView.findViewById(R.id.del_button);
        Button loginButton = rootView.findViewById(R.id.login_button);
        connectButton = rootView.findViewById(R.id.tvConnect);
        passwordInput = rootView.findViewById(R.id.et_input);
        clearButton = rootView.findViewById(R.id.clear_pw_button);
        timeText = rootView.findViewById(R.id.tvTime);
        Button punchButton = rootView.findViewById(R.id.punch_button);
        hintText = rootView.findViewById(R.id.textViewHint);
        forgotLink = rootView.findViewById(R.id.tvForgotPassword);
        titleText = rootView.findViewById(R.id.tvTitle);
        serverHintText = rootView.findViewById(R.id.tvServerHint);
        scanButton = rootView.findViewById(R.id.scanButton);
        printerOneLayout = rootView.findViewById(R.id.layoutPrinter1);
        printerTwentyOneLayout = rootView.findViewById(R.id.layoutPrinter21);
        printerTwentyTwoLayout = rootView.findViewById(R.id.layoutPrinter22);
        printerTwentyThreeLayout = rootView.findViewById(R.id.layoutPrinter23);
        printerTwentyFourLayout = rootView.findViewById(R.id.layoutPrinter24);
        printerTwentyFiveLayout = rootView.findViewById(R.id.layoutPrinter25);
        printerTwentySixLayout = rootView.findViewById(R.id.layoutPrinter26);
        printerSevenLayout = rootView.findViewById(R.id.layoutPrinter7);
        printerEightLayout = rootView.findViewById(R.id.layoutPrinter8);
        printerThreeLayout = rootView.findViewById(R.id.layoutPrinter3);

        add1Button.setOnClickListener(this);
        add2Button.setOnClickListener(this);
        add3Button.setOnClickListener(this);
        add4Button.setOnClickListener(this);
        add5Button.setOnClickListener(this);
        add6Button.setOnClickListener(this);
        add7Button.setOnClickListener(this);
        add8Button.setOnClickListener(this);
        add9Button.setOnClickListener(this);
        add0Button.setOnClickListener(this);
        delButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        punchButton.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        forgotLink.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        // Lets Enter from a keyboard trigger login once the field holds text that is non-empty
        // after trimming.
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events proceed, so a single press of Enter calls login once, not
                // twice.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                String m = passwordInput.getText().toString().trim();
                if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(m)) {
                    showClearIcon();
                    login();
                    return true;
                }
                return false;
            }
        });
        //check pos function to show punch card or backspace.
        POSApp application = POSApp.getInstance();
        // When function id 10401 is present, the delete key replaces the punch button. Otherwise
        // the punch button shows, so only one of the two is visible.
        if (application.hasFunctionId(10401)) {
            punchButton.setVisibility(View.GONE);
            delButton.setVisibility(View.VISIBLE);
        } else {
            delButton.setVisibility(View.GONE);
            punchButton.setVisibility(View.VISIBLE);
        }

        // The connect text is always hidden here, which leaves the scan icon as the visible way
        // into searchServer.
        connectButton.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Reads a broadcast that carries a printer setting, a retry flag and a connection status, and
     * decides whether to show the result or to try reconnecting first.
     */
    private class PrinterStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                POSPrinterSetting setting = bundle
                        .getParcelable("bundlePrinter");
                boolean isRetry = bundle.getBoolean("bundleRetry");
                boolean printerStatus = bundle.getBoolean("bundleStatus");
                // On success the row turns to connected. If this came from a retry, the changed
                // setting (a new USB name or host IP) is saved through the presenter.
                if (printerStatus) {
                    updatePrinterStatus(setting, true);
                    if (isRetry) {
                        loginService.savePrinterSetting(setting);
                    }
                } else {
                    // On a first failure, printer types 21 and 33 look for an attached USB printer
                    // and rebroadcast with its device name and retry set; type 30 starts a LAN
                    // host scan. Any other type gets no status change on this path.
                    if (!isRetry) {
                        if (setting.getPrinterType() == 21
                                || setting.getPrinterType() == 33) {
                            ReceiptPrinter rpu = new ReceiptPrinter(context);
                            UsbDevice mDevice = rpu.findUsbPrinter(context);
                            if (mDevice != null) {
                                setting.setUsbName(mDevice.getDeviceName());
                                ActivityUtils.broadcastPrinterSetting(context,
                                        setting, true);
                            } else {
                                updatePrinterStatus(setting, false);
                            }
                        } else if (setting.getPrinterType() == 30) {
                            scanHostingPrinter(setting);
                        }
                    } else {
                        updatePrinterStatus(setting, false);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated.
        activity.unregisterReceiver(printerStatusReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel stops any further clock ticks while the screen is hidden.
        if (timer != null) {
            timer.cancel();
        }

        // Status rows are hidden on pause. A row becomes visible again only when a disconnected
        // status is reported for it.
        hidePrinterLayouts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // start time updating timer.
        timer = new Timer();
        // The first tick comes after one second, then one every second.
        timer.schedule(new TimeUpdateTask(), 1000, 1000);

        // The connect label reflects the stored server-connected flag each time the screen
        // returns.
        if (appSettings.isServerConnect()) {
            connectButton.setText(StringIds.prefPortConnected);
        } else {
            connectButton.setText(StringIds.prefPortConnect);
        }

        // Runs on every resume, after any restore, so preferences decide the PIN shown, not the
        // restored bundle.
        updatePasswordView();
    }

    private void updatePasswordView() {
        // With remember-password on, the saved password is loaded each time; otherwise the PIN is
        // cleared.
        if (appSettings.isRememberPassword()) {
            this.password = appSettings.getUserPassword();
        } else {
            this.password = "";
        }

        // The server hint is hidden, and the generic hint used, unless the default account is to
        // be shown.
        if (!appSettings.isShowDefaultAccount()) {
            serverHintText.setVisibility(View.GONE);
            hintText.setHint(MessageIds.passwordHint);
        } else {
            hintText.setHint(StringIds.defaultAccountHint);
        }

        // A non-empty PIN is shown in the field with the clear icon. An empty one goes through
        // resetPassword so the hint shows.
        if (!TextUtils.isEmpty(password)) {
            hintText.setVisibility(View.GONE);
            clearButton.setVisibility(View.VISIBLE);
            passwordInput.setText(password);
        } else {
            resetPassword();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the field's text, which onClick keeps equal to password.
        outState.putString("bundlePassword", passwordInput.getText()
                .toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * show current time.
     */
    private class TimeUpdateTask extends TimerTask {
        /**
         * new Handler() binds to the looper of the thread that creates it. TimeUpdateTask is built
         * in onResume on the main thread, so the posted update runs there. Timer.run itself runs
         * on the Timer's own thread, where views must not be touched.
         */
        final Handler handler;

        {
            handler = new Handler();
        }

        @Override
        public void run() {
            // Posts to the main thread so the clock text is set where view updates are allowed.
            handler.post(new Runnable() {
                public void run() {
                    timeText.setText(
                            FormatUtils.formatSeconds(TimeUtils.currentTime(), appSettings.getLongTimeFormat()));
                }
            });
        }
    }

    private void bindHeader() {
        // The title depends on the license's purchase type. The forgot-password text is wrapped in
        // an HTML underline so it looks like a link.
        titleText.setText(PosUtils.getVersionTitle(activity, licenseStore.getPurchaseType()));
        forgotLink.setText(Html.fromHtml("<u>" + getString(BluetoothRes.forgotPassword) + "</u>"));
    }

    private void hidePrinterLayouts() {
        // Hides all ten status rows, including any that a disconnected report made visible.
        printerOneLayout.setVisibility(View.GONE);
        printerSevenLayout.setVisibility(View.GONE);
        printerEightLayout.setVisibility(View.GONE);
        printerThreeLayout.setVisibility(View.GONE);
        printerTwentyOneLayout.setVisibility(View.GONE);
        printerTwentyTwoLayout.setVisibility(View.GONE);
        printerTwentyThreeLayout.setVisibility(View.GONE);
        printerTwentyFourLayout.setVisibility(View.GONE);
        printerTwentyFiveLayout.setVisibility(View.GONE);
        printerTwentySixLayout.setVisibility(View.GONE);
    }

    private void showResetDialog() {
        // Once the license dialog reports activation, recreating the activity reloads the login
        // screen.
        LicenseDialog dialog = new LicenseDialog(activity, true);
        dialog.setListener(new LicenseDialog.LicenseListener() {
            @Override
            public void onActivated() {
                activity.recreate();
            }
        });
        dialog.show();
    }

    /**
     * Shows the clear icon and hides the hint, the state for a non-empty PIN.
     */
    private void showClearIcon() {
        hintText.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);
    }

    private void updatePrinterStatus(POSPrinterSetting setting,
                                     boolean isConnected) {
        // Print types 1, 7, 8 and 3 each map to one row; type 2 maps to rows 21 to 26 by setting
        // id. Any other combination changes nothing. The name is always set. Connected only
        // changes the indicator background and leaves a hidden row hidden; disconnected also makes
        // the row visible. For example, type 2 with id 24 reported disconnected shows row 24 with
        // the disconnected background.
        if (setting.getPrintType() == 1) {
            ((TextView) printerOneLayout.findViewById(R.id.tvPrinter1)).setText(setting
                    .getPrinterName());
            if (isConnected) {
                printerOneLayout.findViewById(R.id.tvPrinter1Status)
                        .setBackgroundResource(ResourceIds.statusConnectedBg);
            } else {
                printerOneLayout.setVisibility(View.VISIBLE);
                printerOneLayout.findViewById(R.id.tvPrinter1Status)
                        .setBackgroundResource(ResourceIds.statusDisconnectedBg);
            }
        } else if (setting.getPrintType() == 7) {
            ((TextView) printerSevenLayout.findViewById(R.id.tvPrinter7)).setText(setting
                    .getPrinterName());
            if (isConnected) {
                printerSevenLayout.findViewById(R.id.tvPrinter7Status)
                        .setBackgroundResource(ResourceIds.statusConnectedBg);
            } else {
                printerSevenLayout.setVisibility(View.VISIBLE);
                printerSevenLayout.findViewById(R.id.tvPrinter7Status)
                        .setBackgroundResource(ResourceIds.statusDisconnectedBg);
            }
        } else if (setting.getPrintType() == 8) {
            ((TextView) printerEightLayout.findViewById(R.id.tvPrinter8)).setText(setting
                    .getPrinterName());
            if (isConnected) {
                printerEightLayout.findViewById(R.id.tvPrinter8Status)
                        .setBackgroundResource(ResourceIds.statusConnectedBg);
            } else {
                printerEightLayout.setVisibility(View.VISIBLE);
                printerEightLayout.findViewById(R.id.tvPrinter8Status)
                        .setBackgroundResource(ResourceIds.statusDisconnectedBg);
            }
        } else if (setting.getPrintType() == 3) {
            ((TextView) printerThreeLayout.findViewById(R.id.tvPrinter3)).setText(setting
                    .getPrinterName());
            if (isConnected) {
                printerThreeLayout.findViewById(R.id.tvPrinter3Status)
                        .setBackgroundResource(ResourceIds.statusConnectedBg);
            } else {
                printerThreeLayout.setVisibility(View.VISIBLE);
                printerThreeLayout.findViewById(R.id.tvPrinter3Status)
                        .setBackgroundResource(ResourceIds.statusDisconnectedBg);
            }
        } else if (setting.getPrintType() == 2
                && setting.getId() == 21) {
            ((TextView) printerTwentyOneLayout.findViewById(R.id.tvPrinter21)).setText(setting
                    .getPrinterName());
            if (isConnected) {
                printerTwentyOneLayout.findViewById(R.id.tvPrinter21Status)
                        .setBackgroundResource(ResourceIds.statusConnectedBg);
            } else {
                printerTwentyOneLayout.setVisibility(View.VISIBLE);
                printerTwentyOneLayout.findViewById(R.id.tvPrinter21Status)
                        .setBackgroundResource(ResourceIds.statusDisconnectedBg);
            }
        } else if (setting.getPrintType() == 2
                && setting.getId() == 22) {
            ((TextView) printerTwentyTwoLayout.findViewById(R.id.tvPrinter22))
                    .setText(setting.getPrinterName());
            if (isConnected) {
                printerTwentyTwoLayout.findViewById(R.id.tvPrinter22Status)
                        .setBackgroundResource(ResourceIds.statusConnectedBg);
            } else {
                printerTwentyTwoLayout.setVisibility(View.VISIBLE);
                printerTwentyTwoLayout.findViewById(R.id.tvPrinter22Status)
                        .setBackgroundResource(ResourceIds.statusDisconnectedBg);
            }
        } else if (setting.getPrintType() == 2
                && setting.getId() == 23) {
            ((TextView) printerTwentyThreeLayout
                    .findViewById(R.id.tvPrinter23)).setText(setting
                    .getPrinterName());
            if (isConnected) {
                printerTwentyThreeLayout.findViewById(R.id.tvPrinter23Status)
                        .setBackgroundResource(ResourceIds.statusConnectedBg);
            } else {
                printerTwentyThreeLayout.setVisibility(View.VISIBLE);
                printerTwentyThreeLayout.findViewById(R.id.tvPrinter23Status)
                        .setBackgroundResource(ResourceIds.statusDisconnectedBg);
            }
        } else if (setting.getPrintType() == 2
                && setting.getId() == 24) {
            ((TextView) printerTwentyFourLayout.findViewById(R.id.tvPrinter24))
                    .setText(setting.getPrinterName());
            if (isConnected) {
                printerTwentyFourLayout.findViewById(R.id.tvPrinter24Status)
                        .setBackgroundResource(ResourceIds.statusConnectedBg);
            } else {
                printerTwentyFourLayout.setVisibility(View.VISIBLE);
                printerTwentyFourLayout.findViewById(R.id.tvPrinter24Status)
                        .setBackgroundResource(ResourceIds.statusDisconnectedBg);
            }
        } else if (setting.getPrintType() == 2
                && setting.getId() == 25) {
            ((TextView) printerTwentyFiveLayout.findViewById(R.id.tvPrinter25))
                    .setText(setting.getPrinterName());
            if (isConnected) {
                printerTwentyFiveLayout.findViewById(R.id.tvPrinter25Status)
                        .setBackgroundResource(ResourceIds.statusConnectedBg);
            } else {
                printerTwentyFiveLayout.setVisibility(View.VISIBLE);
                printerTwentyFiveLayout.findViewById(R.id.tvPrinter25Status)
                        .setBackgroundResource(ResourceIds.statusDisconnectedBg);
            }
        } else if (setting.getPrintType() == 2
                && setting.getId() == 26) {
            ((TextView) printerTwentySixLayout.findViewById(R.id.tvPrinter26)).setText(setting
                    .getPrinterName());
            if (isConnected) {
                printerTwentySixLayout.findViewById(R.id.tvPrinter26Status)
                        .setBackgroundResource(ResourceIds.statusConnectedBg);
            } else {
                printerTwentySixLayout.setVisibility(View.VISIBLE);
                printerTwentySixLayout.findViewById(R.id.tvPrinter26Status)
                        .setBackgroundResource(ResourceIds.statusDisconnectedBg);
            }
        }
    }

    private void searchServer() {
        // With no network, the dialog is not opened at all.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, MessageIds.noNetworkMsg,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Opens an input dialog filled with the stored server IP and port 8080.
        final PhoneInputDialog phoneDialog = new PhoneInputDialog(activity, appSettings.getServerIp(),
                8080);
        phoneDialog.setTitle(getString(StringIds.serverIpTitle));
        phoneDialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
            @Override
            public void onResult(String value) {
                appSettings.setServerIp(value);
                loginService.submitPassword(phoneDialog);
            }
        });
        phoneDialog.show();

    }


    public void setServerConnect(boolean connect) {
        // Writes the flag, then reads it back through isServerConnect to choose the label. A false
        // value also shows the no-server message.
        appSettings.putBoolean("prefServerConnect", connect);
        if (appSettings.isServerConnect()) {
            connectButton.setText(StringIds.prefPortConnected);
        } else {
            connectButton.setText(StringIds.prefPortConnect);
            //report error
            Toast.makeText(activity,
                    StringIds.noServerAppMsg, Toast.LENGTH_LONG).show();
        }
    }


    private boolean validatePassword() {
        // Text in the field takes priority over password; if the field is empty, the current
        // password is used. When both are empty, a toast is shown and false returned, and no
        // presenter call follows.
        if (!TextUtils.isEmpty(passwordInput.getText())) {
            password = passwordInput.getText().toString();
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, StringIds.emptyPin, Toast.LENGTH_LONG).show();
            return false;
        } else {
            // user is created in onActivityCreated.
            user.setPassword(password);
            return true;
        }
    }

    private void resetPassword() {
        // Clears both the field and password, then restores the hint and hides the clear icon.
        passwordInput.setText("");
        password = "";
        hintText.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
    }

    private void login() {
        if (validatePassword()) {
            // In password-punch mode the work time is loaded first; otherwise the user is verified
            // directly. The LoginTask below starts in both cases.
            if (appSettings.isUsePasswordPunch()) {
                loginService.loadWorkTimeAlt(password);
            } else {
                loginService.verifyUser(user, false);
            }
            // Runs on the thread pool executor so it does not wait behind other AsyncTasks on the
            // default serial executor.
            new LoginTask(new ImportCallback() {
                @Override
                public void onScanSucceeded() {
                    // After a successful scan, the license's app info gains a newline and the
                    // default printer header, so info plus header becomes info, line break,
                    // header. The result is then sent through updateInfo.
                    LicenseApi api = new LicenseApi(activity);
                    LicenseManager store = new LicenseManager(activity);
                    License license = store.loadLicense();
                    String header = POSApp.getInstance().getDefaultPrinterSetting()
                            .getHeader();
                    license.setAppInfo(license.getAppInfo() + "\n" + header);
                    api.updateInfo(license);
                }

                @Override
                public void onScanFailed() {
                    // not used.
                }
            }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    public void onPunchStatus(WorkTime workTime) {
        // Punch status 1 goes on to verify the user. Any other status shows a generic error alert.
        if (workTime.getPunchStatus() == 1) {
            loginService.verifyUser(user, false);
        } else {
            AlertDialogHelper.showAlert(activity,
                    StringIds.errorTitle, StringIds.errorUnknown);
        }
    }

    public void onWorkTimeSaved(WorkTime workTime) {
        // The activity shows the work time. The PIN stays only when remember-password is on.
        activity.showWorkTime(workTime);
        if (!appSettings.isRememberPassword()) {
            resetPassword();
        }
    }

    public void onServerResponse(String response) {
        // Maps the server reply: 1 marks the server connected, 0 means rejected and clears the
        // stored IP, and 92, 93 and 9 each show their own message. Any other value, including null
        // since equals on a literal is null-safe, shows the connection-failure message.
        if ("1".equals(response)) {
            setServerConnect(true);
        } else if ("0".equals(response)) {
            appSettings.setServerIp("");
            Toast.makeText(activity, StringIds.serverRejectMsg,
                    Toast.LENGTH_LONG).show();
        } else if ("92".equals(response)) {
            Toast.makeText(activity, StringIds.noServerAppMsg,
                    Toast.LENGTH_LONG).show();
        } else if ("93".equals(response)) {
            Toast.makeText(activity, StringIds.serverNeedUpdateMsg,
                    Toast.LENGTH_LONG).show();
        } else if ("9".equals(response)) {
            Toast.makeText(activity, MessageIds.serverErrorMsg,
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, MessageIds.connectFailMsg,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void scanHostingPrinter(POSPrinterSetting setting) {
        // The callback receives the setting so the scan result can rewrite that setting's hosting
        // IP.
        new PrintOrderTask(new HostScanCallback(setting)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Scan callback for hosted printers; it either rebroadcasts the setting with the found host or
     * marks the printer disconnected.
     */
    private class HostScanCallback implements ImportCallback {
        private final POSPrinterSetting setting;
        private List<String> hostList;

        HostScanCallback(POSPrinterSetting setting) {
            this.setting = setting;
        }

        @Override
        public void onScanSucceeded() {
            // Drops the last dot-separated part of the hosting IP to get the subnet prefix, so a
            // four-part address a.b.c.d becomes a.b.c. That subnet is then scanned on port 8080.
            String subNet = setting.getHostingIp();
            subNet = subNet.substring(0, subNet.lastIndexOf("."));
            hostList = LanScanner.scanHosts(subNet, 8080);
            // The first host found becomes the hosting IP, and the setting is rebroadcast with
            // retry set, so the receiver saves it if the printer then connects. When no host is
            // found, nothing changes here.
            if (!hostList.isEmpty()) {
                setting.setHostingIp(hostList.get(0));
                ActivityUtils.broadcastPrinterSetting(activity, setting, true);
            }
        }

        @Override
        public void onScanFailed() {
            // hostList is assigned only in onScanSucceeded. The printer is marked disconnected
            // when that scan did not run or found no hosts.
            if (hostList == null || hostList.isEmpty()) {
                updatePrinterStatus(setting, false);
            }
        }
    }
}
