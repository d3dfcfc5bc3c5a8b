/*
 * Runs the PIN login screen: the keypad or the text field builds a password of at most six digits,
 * which applyPassword checks before it goes to the activity's presenter. The presenter either
 * starts a login or, when punching is on, loads work time. While the fragment is resumed, a Timer
 * updates the clock once a second. A broadcast receiver, registered in onActivityCreated and
 * unregistered in onDestroy, marks up to ten printer status rows and starts a LAN scan or USB
 * lookup for a printer that failed on its first try. Public methods take in server replies, punch
 * results and saved work time; the password string is the state that the keypad, the field, saved
 * state and applyPassword all share.
 */
package app.settings;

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
import com.dormevo.ixvovex.LoginActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.SetupHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.dormevo.ixvovex.fragment.BaseFragment;

import app.common.CommonStrings;

import core.CoreStrings;

import app.dialog2.LicenseDialog;
import app.dialog2.PhoneInputDialog;
import app.dialog2.SimpleDialog;

import app.util2.CrashReporter;

import dialog.MessageDialog;

import app.presenter.LoginPresenter;

import app.remote.LicenseApi;

import app.print.ReceiptPrinter;

import app.res.ids.StringResIds;

import schedule.ScheduleBuilder;

import task.PrintTask;
import task.TaskCallback;

import app.ui.helpers.DateUtils;
import app.util.NetworkUtils;

import app.ui.helpers.LanScanner;
import app.ui.helpers.LicenseManager;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onActivityCreated and read by onResume, the clock task and the server methods, so
     * none of them can run before it exists.
     */
    private AppSettings settings;
    /**
     * Written only on the main thread, through the Handler inside ClockTask.
     */
    private TextView clockView;
    /**
     * Hidden when the default account is not shown; nothing in this class makes it visible again.
     */
    private TextView statusView;
    /**
     * 定时器,每秒更新时间
     */
    private Timer timer;
    /**
     * Taken from the host activity's presenter in onActivityCreated; every login, punch and PIN
     * request goes through it.
     */
    private LoginPresenter loginManager;
    /**
     * Shown underlined; tapping it opens the licence dialog.
     */
    private TextView linkView;
    /**
     * Its text is what onSaveInstanceState stores, and applyPassword prefers it over the keypad
     * buffer when it is not empty.
     */
    private EditText passwordField;
    private ImageView clearImage;
    private ImageView scanImage;
    private TextView hintView;
    /**
     * There are ten status rows, one per printer slot. bindPrinterRow picks the row by print type
     * and, for type 2, also by id, and hidePrinterRows hides all ten in onPause.
     */
    private LinearLayout importRow1;
    private LinearLayout importRow2;
    private LinearLayout importRow3;
    private LinearLayout importRow4;
    private LinearLayout importRow5;
    private LinearLayout importRow6;
    private LinearLayout importRow7;
    private LinearLayout importRow8;
    private LinearLayout importRow9;
    private LinearLayout importRow10;
    /**
     * Registered for the "broadcastPrinterConn" action in onActivityCreated and unregistered in
     * onDestroy.
     */
    private PrinterStatusReceiver printerStatusReceiver;

    /**
     * Hidden in onCreateView, but its label still follows the stored server-connect flag in
     * onResume and setServerConnect.
     */
    private TextView serverToggleView;

    /**
     * Set in onAttach by a cast, so a host that is not a LoginActivity throws ClassCastException
     * there.
     */
    private LoginActivity activity;
    /**
     * Keypad buffer of the digits typed so far, capped at six by onClick; applyPassword replaces
     * it with the field text when the field is not empty.
     */
    private String password = "";
    /**
     * Created in onActivityCreated, with or without saved state. applyPassword copies the entered
     * password into it before each login or punch.
     */
    private User user;
    /**
     * Source of the licence data used for the version title, the crash-report user id and the
     * installed-date check.
     */
    private LicenseManager configHelper;
    private TextView infoView;

    /**
     * Runs on each onResume. It loads the remembered password or empties the buffer, picks the
     * hint for whether the default account is shown, then either shows the password or resets the
     * field.
     */
    private void refreshPasswordView() {
        if (settings.isRememberPassword()) {
            // 把存储密码显示
            password = settings.getUserPassword();
        } else {
            password = "";
        }
        if (!settings.isShowDefaultAccount()) {
            statusView.setVisibility(View.GONE);
            hintView.setHint(StringResIds.msgNoPin);
        } else {
            hintView.setHint(CoreStrings.msgPinHint);
        }
        // For example, a remembered "1234" hides the hint, shows the clear icon and fills the
        // field; an empty value goes through clearPassword, which also resets the buffer to "".
        if (!TextUtils.isEmpty(password)) {
            hintView.setVisibility(View.GONE);
            clearImage.setVisibility(View.VISIBLE);
            passwordField.setText(password);
        } else {
            clearPassword();
        }
    }

    private void bindInfoText() {
        // The version title depends on the licence's purchase type; the link text is wrapped in
        // <u> so Html.fromHtml renders it underlined.
        infoView.setText(PosUtils.getVersionTitle(activity, configHelper.getPurchaseType()));
        linkView.setText(Html.fromHtml("<u>" + getString(CommonStrings.LINK_TEXT) + "</u>"));
    }

    /**
     * Rows come back only when bindPrinterRow runs with isResult false, so a status from an
     * earlier visit is not left on screen.
     */
    private void hidePrinterRows() {
        importRow1.setVisibility(View.GONE);
        importRow2.setVisibility(View.GONE);
        importRow3.setVisibility(View.GONE);
        importRow4.setVisibility(View.GONE);
        importRow5.setVisibility(View.GONE);
        importRow6.setVisibility(View.GONE);
        importRow7.setVisibility(View.GONE);
        importRow8.setVisibility(View.GONE);
        importRow9.setVisibility(View.GONE);
        importRow10.setVisibility(View.GONE);
    }

    private void showRestartDialog() {
        // When activation succeeds, the activity is recreated so the screen reloads with the new
        // licence state.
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
     * password is entered.
     */
    private void showPasswordPresent() {
        hintView.setVisibility(View.GONE);
        clearImage.setVisibility(View.VISIBLE);
    }

    /**
     * Print type 1, 7, 8 and 3 map to rows 1, 7, 8 and 3. Type 2 with id 21 to 26 maps to rows 2,
     * 4, 5, 6, 9 and 10; for example, type 2 with id 23 lands in importRow5. Any other pair
     * changes nothing. With isResult true, the row gets the name and a check icon but its
     * visibility is left alone; with false, the row is shown with a loading icon.
     */
    private void bindPrinterRow(POSPrinterSetting printerSetting, boolean isResult) {
        if (printerSetting.getPrintType() == 1) {
            TextView typeNameDisplay = importRow1.findViewById(R.id.printerName1);
            typeNameDisplay.setText(printerSetting.getPrinterName());
            if (isResult) {
                (importRow1.findViewById(R.id.imageHint1)).setBackgroundResource(
                        R.drawable.icon_check);
            } else {
                importRow1.setVisibility(View.VISIBLE);
                (importRow1.findViewById(R.id.imageHint1)).setBackgroundResource(
                        R.drawable.icon_loading);
            }
        } else if (printerSetting.getPrintType() == 7) {
            TextView typeNameDisplay = importRow7.findViewById(R.id.printerName7);
            typeNameDisplay.setText(printerSetting.getPrinterName());
            if (isResult) {
                (importRow7.findViewById(R.id.imageHint7)).setBackgroundResource(
                        R.drawable.icon_check);
            } else {
                importRow7.setVisibility(View.VISIBLE);
                (importRow7.findViewById(R.id.imageHint7)).setBackgroundResource(
                        R.drawable.icon_loading);
            }
        } else if (printerSetting.getPrintType() == 8) {
            TextView typeNameDisplay = importRow8.findViewById(R.id.printerName8);
            typeNameDisplay.setText(printerSetting.getPrinterName());
            if (isResult) {
                (importRow8.findViewById(R.id.imageHint8)).setBackgroundResource(
                        R.drawable.icon_check);
            } else {
                importRow8.setVisibility(View.VISIBLE);
                (importRow8.findViewById(R.id.imageHint8)).setBackgroundResource(
                        R.drawable.icon_loading);
            }
        } else if (printerSetting.getPrintType() == 3) {
            TextView typeNameDisplay = importRow3.findViewById(R.id.printerName3);
            typeNameDisplay.setText(printerSetting.getPrinterName());
            if (isResult) {
                (importRow3.findViewById(R.id.imageHint3)).setBackgroundResource(
                        R.drawable.icon_check);
            } else {
                importRow3.setVisibility(View.VISIBLE);
                (importRow3.findViewById(R.id.imageHint3)).setBackgroundResource(
                        R.drawable.icon_loading);
            }
        } else if (printerSetting.getPrintType() == 2 && printerSetting.getId() == 21) {
            TextView typeNameDisplay = importRow2.findViewById(R.id.printerName2);
            typeNameDisplay.setText(printerSetting.getPrinterName());
            if (isResult) {
                (importRow2.findViewById(R.id.imageHint2)).setBackgroundResource(
                        R.drawable.icon_check);
            } else {
                importRow2.setVisibility(View.VISIBLE);
                (importRow2.findViewById(R.id.imageHint2)).setBackgroundResource(
                        R.drawable.icon_loading);
            }
        } else if (printerSetting.getPrintType() == 2 && printerSetting.getId() == 22) {
            TextView typeNameDisplay = importRow4.findViewById(R.id.printerName4);
            typeNameDisplay.setText(printerSetting.getPrinterName());
            if (isResult) {
                (importRow4.findViewById(R.id.imageHint4)).setBackgroundResource(
                        R.drawable.icon_check);
            } else {
                importRow4.setVisibility(View.VISIBLE);
                (importRow4.findViewById(R.id.imageHint4)).setBackgroundResource(
                        R.drawable.icon_loading);
            }
        } else if (printerSetting.getPrintType() == 2 && printerSetting.getId() == 23) {
            TextView typeNameDisplay = importRow5.findViewById(R.id.printerName5);
            typeNameDisplay.setText(printerSetting.getPrinterName());
            if (isResult) {
                (importRow5.findViewById(R.id.imageHint5)).setBackgroundResource(
                        R.drawable.icon_check);
            } else {
                importRow5.setVisibility(View.VISIBLE);
                (importRow5.findViewById(R.id.imageHint5)).setBackgroundResource(
                        R.drawable.icon_loading);
            }
        } else if (printerSetting.getPrintType() == 2 && printerSetting.getId() == 24) {
            TextView typeNameDisplay = importRow6.findViewById(R.id.printerName6);
            typeNameDisplay.setText(printerSetting.getPrinterName());
            if (isResult) {
                (importRow6.findViewById(R.id.imageHint6)).setBackgroundResource(
                        R.drawable.icon_check);
            } else {
                importRow6.setVisibility(View.VISIBLE);
                (importRow6.findViewById(R.id.imageHint6)).setBackgroundResource(
                        R.drawable.icon_loading);
            }
        } else if (printerSetting.getPrintType() == 2 && printerSetting.getId() == 25) {
            TextView typeNameDisplay = importRow9.findViewById(R.id.printerName9);
            typeNameDisplay.setText(printerSetting.getPrinterName());
            if (isResult) {
                (importRow9.findViewById(R.id.imageHint9)).setBackgroundResource(
                        R.drawable.icon_check);
            } else {
                importRow9.setVisibility(View.VISIBLE);
                (importRow9.findViewById(R.id.imageHint9)).setBackgroundResource(
                        R.drawable.icon_loading);
            }
        } else if (printerSetting.getPrintType() == 2 && printerSetting.getId() == 26) {
            TextView typeNameDisplay = importRow10.findViewById(R.id.printerName10);
            typeNameDisplay.setText(printerSetting.getPrinterName());
            if (isResult) {
                (importRow10.findViewById(R.id.imageHint10)).setBackgroundResource(
                        R.drawable.icon_check);
            } else {
                importRow10.setVisibility(View.VISIBLE);
                (importRow10.findViewById(R.id.imageHint10)).setBackgroundResource(
                        R.drawable.icon_loading);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        // Each digit, delete, next and in button routes to onClick, which tells them apart by view
        // id.
        Button bnt1 = rootView.findViewById(R.id.buttonDigit1);
        Button bnt2 = rootView.findViewById(R.id.buttonDigit2);
        Button bnt3 = rootView.findViewById(R.id.buttonDigit3);
        Button bnt4 = rootView.findViewById(R.id.buttonDigit4);
        Button bnt5 = rootView.findViewById(R.id.buttonDigit5);
        Button bnt6 = rootView.findViewById(R.id.buttonDigit6);
        Button bnt7 = rootView.findViewById(R.id.buttonDigit7);
        Button bnt8 = rootView.findViewById(R.id.buttonDigit8);
        Button bnt9 = rootView.findViewById(R.id.buttonDigit9);
        Button bnt10 = rootView.findViewById(R.id.buttonDigit0);
        Button bnt11 = rootView.findViewById(R.id.buttonDelete);
        Button bnt12 = rootView.findViewById(R.id.buttonNext);
        serverToggleView = rootView.findViewById(R.id.buttonEnterServer);
        passwordField = rootView.findViewById(R.id.passwordField);
        clearImage = rootView.findViewById(R.id.clearButton);
        clockView = rootView.findViewById(R.id.timeDisplay);
        Button bnt15 = rootView.findViewById(R.id.buttonIn);
        hintView = rootView.findViewById(R.id.hintDisplay);
        linkView = rootView.findViewById(R.id.ActivationCode);
        infoView = rootView.findViewById(R.id.InfoText);
        statusView = rootView.findViewById(R.id.status);
        scanImage = rootView.findViewById(R.id.scanButton);
        importRow1 = rootView.findViewById(R.id.importRow1);
        importRow2 = rootView.findViewById(R.id.importRow2);
        importRow3 = rootView.findViewById(R.id.importRow3);
        importRow4 = rootView.findViewById(R.id.importRow4);
        importRow5 = rootView.findViewById(R.id.importRow5);
        importRow6 = rootView.findViewById(R.id.importRow6);
        importRow7 = rootView.findViewById(R.id.importRow7);
        importRow8 = rootView.findViewById(R.id.importRow8);
        importRow9 = rootView.findViewById(R.id.importRow9);
        importRow10 = rootView.findViewById(R.id.importRow10);
        bnt1.setOnClickListener(this);
        bnt2.setOnClickListener(this);
        bnt3.setOnClickListener(this);
        bnt4.setOnClickListener(this);
        bnt5.setOnClickListener(this);
        bnt6.setOnClickListener(this);
        bnt7.setOnClickListener(this);
        bnt8.setOnClickListener(this);
        bnt9.setOnClickListener(this);
        bnt10.setOnClickListener(this);
        bnt11.setOnClickListener(this);
        bnt12.setOnClickListener(this);
        bnt15.setOnClickListener(this);
        serverToggleView.setOnClickListener(this);
        scanImage.setOnClickListener(this);
        clearImage.setOnClickListener(this);
        linkView.setOnClickListener(this);
        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false on ACTION_UP lets only the key-down event act, so a single Enter
                // press triggers one login, not two.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return false;
                }
                // Text is trimmed, so a field holding only spaces does not start a login on Enter;
                // any other key falls through to the default handling.
                String pswEdit = passwordField.getText().toString().trim();
                if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(pswEdit)) {
                    showPasswordPresent();
                    attemptLogin();
                    return true;
                }
                return false;

            }
        });

        // When the app has function id 10401, the in button is hidden and delete is shown;
        // otherwise it is the reverse.
        if (POSApp.getInstance().hasFunctionId(10401)) {
            bnt15.setVisibility(View.GONE);
            bnt11.setVisibility(View.VISIBLE);
        } else {
            bnt11.setVisibility(View.GONE);
            bnt15.setVisibility(View.VISIBLE);
        }
        serverToggleView.setVisibility(View.GONE);

        return rootView;

    }

    // 完成activity后，执行
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Relies on onAttach having set activity, since settings, the licence helper and the
        // presenter are all built from it.
        super.onActivityCreated(savedInstanceState);
        settings = new AppSettings(activity);
        configHelper = new LicenseManager(activity);
        loginManager = activity.getPresenter();
        // Crash reports are tagged with the licence serial number.
        CrashReporter.setUserId(configHelper.loadLicense().getSerialNumber());
        // finish only schedules the activity to close, so the registration and setup below still
        // run in this call.
        if (TextUtils.isEmpty(configHelper.getInstalledDate())) {
            activity.finish();
        }
        printerStatusReceiver = new PrinterStatusReceiver();
        // From Android 13 on, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this
        // receiver; older versions take the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(printerStatusReceiver, new IntentFilter("broadcastPrinterConn"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(printerStatusReceiver, new IntentFilter("broadcastPrinterConn"));
        }
        // On restore, the typed text is taken back and the first-time setup below is skipped.
        if (savedInstanceState != null) {
            //已经存在保存值
            password = savedInstanceState.getString("bundlePassword");
            // The fresh User holds no password; applyPassword sets one before each login or punch.
            user = new User();
            bindInfoText();
        } else {
            user = new User();
            // Configuration runs only when the helper reports it is not yet configured, while
            // apply runs on every fresh start.
            SetupHelper setupHelper = new SetupHelper(activity);
            if (!setupHelper.isConfigured()) {
                setupHelper.configure();
            }
            setupHelper.apply();

            bindInfoText();
            ScheduleBuilder sb = new ScheduleBuilder(activity);
            sb.setDelay(0L).setInterval(7L).setEnabled(false).setRepeat(false);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fields built in onActivityCreated depend on this reference.
        this.activity = (LoginActivity) activity;
    }

    @Override
    public void onClick(View v) {
        // Each digit branch appends only while the buffer is shorter than six. For example,
        // "12345" plus 6 gives "123456", and later digits are ignored.
        int id = v.getId();
        if (id == R.id.clearButton) {
            clearPassword();
        } else if (id == R.id.buttonDigit1) {
            if (password.length() < 6) {
                password = password + "1";
                passwordField.setText(password);
                showPasswordPresent();
            }
        } else if (id == R.id.buttonDigit2) {
            if (password.length() < 6) {
                password = password + "2";
                passwordField.setText(password);
                showPasswordPresent();
            }
        } else if (id == R.id.buttonDigit3) {
            if (password.length() < 6) {
                password = password + "3";
                passwordField.setText(password);
                showPasswordPresent();
            }
        } else if (id == R.id.buttonDigit4) {
            if (password.length() < 6) {
                password = password + "4";
                passwordField.setText(password);
                showPasswordPresent();
            }
        } else if (id == R.id.buttonDigit5) {
            if (password.length() < 6) {
                password = password + "5";
                passwordField.setText(password);
                showPasswordPresent();
            }
        } else if (id == R.id.buttonDigit6) {
            if (password.length() < 6) {
                password = password + "6";
                passwordField.setText(password);
                showPasswordPresent();
            }
        } else if (id == R.id.buttonDigit7) {
            if (password.length() < 6) {
                password = password + "7";
                passwordField.setText(password);
                showPasswordPresent();
            }
        } else if (id == R.id.buttonDigit8) {
            if (password.length() < 6) {
                password = password + "8";
                passwordField.setText(password);
                showPasswordPresent();
            }
        } else if (id == R.id.buttonDigit9) {
            if (password.length() < 6) {
                password = password + "9";
                passwordField.setText(password);
                showPasswordPresent();
            }
        } else if (id == R.id.buttonDigit0) {
            if (password.length() < 6) {
                password = password + "0";
                passwordField.setText(password);
                showPasswordPresent();
            }
        } else if (id == R.id.buttonIn) {
            // A validated password is sent to the presenter's work-time-start path instead of a
            // login.
            if (applyPassword()) {
                loginManager.loadWorkTimeForStart(password);
            }
        } else if (id == R.id.buttonDelete) {
            // Delete on an empty buffer does nothing; removing the last digit shows the hint again
            // and hides the clear icon.
            if (password.length() != 0) {
                password = password.substring(0, password.length() - 1);
                passwordField.setText(password);
                if (password.length() == 0) {
                    hintView.setVisibility(View.VISIBLE);
                    clearImage.setVisibility(View.GONE);
                }
            }
        } else if (id == R.id.buttonNext) {
            // Same path as pressing Enter in the field.
            attemptLogin();
        } else if (id == R.id.buttonEnterServer || id == R.id.scanButton) {
            // The hidden server button and the scan icon both open the server PIN dialog.
            searchServer();
        } else if (id == R.id.ActivationCode) {
            showRestartDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated; leaving it out would leak the
        // receiver.
        activity.unregisterReceiver(printerStatusReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // 停止计时器
        super.onPause();
        if (timer != null) {
            // A cancelled java.util.Timer cannot take new tasks, which is why onResume builds a
            // new one each time.
            timer.cancel();
        }

        // The printer rows are hidden here whenever the screen leaves the foreground.
        hidePrinterRows();
    }

    // 每次进入时，执行
    @Override
    public void onResume() {
        super.onResume();
        // 初始化计时器到时间
        timer = new Timer();
        // The first tick comes after one second and then one every second; ClockTask moves each
        // update to the main thread.
        timer.schedule(new ClockTask(), 1000, 1000);

        // 设置服务器按钮状态
        if (settings.isServerConnect()) {
            serverToggleView.setText(CoreStrings.buttonExitServer);
        } else {
            serverToggleView.setText(CoreStrings.buttonEnterServer);
        }

        refreshPasswordView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The field text, not the buffer, is what onActivityCreated reads back under the same key.
        outState.putString("bundlePassword", passwordField.getText().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * 记录当前服务器状态.
     */
    public void setServerConnect(boolean basicSync) {

        // The flag is stored first and then read back through isServerConnect, so the button label
        // follows the stored value; false also shows the cannot-connect toast.
        settings.putBoolean("prefServerConnect", basicSync);

        if (settings.isServerConnect()) {
            serverToggleView.setText(CoreStrings.buttonExitServer);
        } else {
            serverToggleView.setText(CoreStrings.buttonEnterServer);
            Toast.makeText(activity, CoreStrings.msgCantConnectToServer, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检查并解析密码.
     *
     * @return true 检查通过, false 检查失败
     */
    private boolean applyPassword() {
        // A non-empty field wins over the keypad buffer. For example, an empty field and buffer
        // give a toast and false, while a field of "42" sets both the buffer and the user's
        // password to "42" and returns true.
        if (!TextUtils.isEmpty(passwordField.getText())) {
            password = passwordField.getText().toString();
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, CoreStrings.msgNoEmptyPassword, Toast.LENGTH_LONG).show();
            return false;
        } else {
            user.setPassword(password);
        }
        return true;
    }

    /**
     * 清除密码输入字段.
     */
    private void clearPassword() {
        // The field and the buffer are reset together so they stay in step, and the hint and clear
        // icon go back to the empty state.
        passwordField.setText("");
        password = "";
        hintView.setVisibility(View.VISIBLE);
        clearImage.setVisibility(View.GONE);
    }

    /**
     * 尝试登录
     */
    private void attemptLogin() {
        if (applyPassword()) {
            // In punch mode the password goes to the work-time-end path; otherwise the User built
            // by applyPassword is verified.
            if (settings.isOpenPunch()) {
                loginManager.loadWorkTimeForEnd(password);
            } else {
                loginManager.verifyUser(user, false);
            }

            // The licence info upload runs on the thread pool after every accepted attempt, regardless
            // of whether the login later succeeds. onPostExecute has nothing to do.
            new PrintTask(new TaskCallback() {
                @Override
                public void onPostExecute() {

                }

                @Override
                public void doInBackground() {
                    LicenseApi task = new LicenseApi(activity);
                    LicenseManager helper = new LicenseManager(activity);
                    License license = helper.loadLicense();
                    String info = POSApp.getInstance().getDefaultPrinterSetting().getHeader();
                    license.setAppInfo(license.getAppInfo() + "\n" + info);
                    task.updateInfo(license);
                }
            }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }


    /**
     * Asks for the server PIN when the network is available.
     */
    private void searchServer() {

        // Without a network, only a toast is shown and no dialog opens.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            Toast.makeText(activity, StringResIds.msgNetworkUnavailable, Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog opens with the stored server address filled in, together with 8080.
        final PhoneInputDialog dialog = new PhoneInputDialog(activity, settings.getServerIp(), 8080);
        dialog.setTitle(getString(CoreStrings.msgInputPinTitle));
        dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
            @Override
            public void onResult(String value) {
                // The entered address is stored as the server address before the server answers.
                // showServerMessage clears it again when the reply is "0".
                settings.setServerIp(value);
                // The dialog itself is passed on so the presenter can work with it while
                // confirming the PIN.
                loginManager.confirmPin(dialog);
            }
        });
        dialog.show();
    }

    private class ClockTask extends TimerTask {
        /**
         * The Handler binds to the looper of the thread that builds the task, which is the main
         * thread in onResume, so the posted view updates run there and not on the Timer thread.
         */
        final Handler handler = new Handler();

        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    // Formats the current time with the date format from settings on every tick.
                    clockView.setText(DateUtils.format(DateUtils.now(),
                            settings.getDateFormat()));
                }
            });
        }
    }

    private class PrinterStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras carry the printer setting, a retry flag and the connection status; a
            // broadcast without extras is ignored.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                POSPrinterSetting printerSetting = bundle.getParcelable("bundlePrinter");
                boolean isRetry = bundle.getBoolean("bundleRetry");
                boolean isUsbConnected = bundle.getBoolean("bundleStatus");
                // On a connected report, the row gets a check icon; on a retry, the setting is
                // also saved through the presenter.
                if (isUsbConnected) {
                    bindPrinterRow(printerSetting, true);
                    if (isRetry) {
                        loginManager.savePrinterSetting(printerSetting);
                    }

                } else {
                    // On a first failure, printer type 30 starts a LAN scan. Types 21 and 33 look
                    // for a USB printer: a found device name is written into the setting and the
                    // setting is applied again, while no device shows the row as loading. Other
                    // types show nothing.
                    if (!isRetry) {
                        if (printerSetting.getPrinterType() == 30) {
                            runPrinterSearch(printerSetting);
                        } else if (printerSetting.getPrinterType() == 21 || printerSetting.getPrinterType() == 33) {
                            ReceiptPrinter usbManager = new ReceiptPrinter(context);
                            UsbDevice us = usbManager.findUsbPrinter(context);
                            if (us != null) {
                                printerSetting.setUsbName(us.getDeviceName());
                                FeatureUtil.applyPrinterSetting(context, printerSetting, true);
                            } else {
                                bindPrinterRow(printerSetting, false);
                            }
                        }
                    } else {
                        // A failure on retry only shows the row as loading.
                        bindPrinterRow(printerSetting, false);
                    }
                }
            }
        }
    }

    private class PrinterSearchCallback implements TaskCallback {
        private final POSPrinterSetting printerSetting;
        /**
         * Filled in doInBackground and read in onPostExecute, so the background step has to run
         * first.
         */
        private List<String> ips;

        PrinterSearchCallback(POSPrinterSetting printerSetting) {
            this.printerSetting = printerSetting;
        }

        @Override
        public void onPostExecute() {
            // When the scan finds no hosts, the row is shown as loading; when it finds hosts, the
            // background step has already applied the setting again.
            if (ips.isEmpty()) {
                bindPrinterRow(printerSetting, false);
            }
        }

        @Override
        public void doInBackground() {
            ips = LanScanner.scanHosts(
                    printerSetting.getHostingIp().substring(0, printerSetting.getHostingIp().lastIndexOf(".")), 8080);
            if (!ips.isEmpty()) {
                // The first host found replaces the stored hosting IP before the setting is
                // applied again.
                printerSetting.setHostingIp(ips.get(0));
                FeatureUtil.applyPrinterSetting(activity, printerSetting, true);

            }
        }

    }

    private void runPrinterSearch(POSPrinterSetting printerSetting) {
        new PrintTask(new PrinterSearchCallback(printerSetting), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Turns the login keypad and the password field off or on, e.g. when the server rejects this
     * device.
     */
    public void setLoginEnabled(boolean enabled) {
        // getView() returns null before onCreateView and after the view is destroyed, so call this
        // only while the view exists. The digit buttons are left as they are.
        getView().findViewById(R.id.buttonNext).setEnabled(enabled);
        passwordField.setEnabled(enabled);
    }

    public void onWorkTimeSaved(WorkTime workTime) {
        activity.showPunchStatus(workTime);
        // The entry is cleared only when the password is not remembered; otherwise it stays for
        // the next punch.
        if (!settings.isRememberPassword()) {
            clearPassword();
        }
    }

    public void handlePunchResult(WorkTime workTime) {
        // Status 1 goes on to verify the same User; any other status shows the PIN error dialog
        // instead.
        if (workTime.getPunchStatus() == 1) {
            loginManager.verifyUser(user, false);
        } else {
            MessageDialog.showMessage(activity, CoreStrings.errorTitle, CoreStrings.errorAndroidPin);
        }
    }

    public void showServerMessage(String msg) {

        // "1" marks the server as connected. "0" drops the stored server address and reports an invalid
        // PIN. "92", "93" and "9" each have their own toast. Anything else, null included, gets
        // the generic server error.
        if ("1".equals(msg)) {
            setServerConnect(true);
        } else if ("0".equals(msg)) {
            settings.setServerIp("");
            Toast.makeText(activity, CoreStrings.msgInvalidPin, Toast.LENGTH_LONG).show();
        } else if ("92".equals(msg)) {
            Toast.makeText(activity, CoreStrings.msgCantConnectToServer, Toast.LENGTH_LONG).show();
        } else if ("93".equals(msg)) {
            Toast.makeText(activity, CoreStrings.msgPleaseUpdateProgramServer, Toast.LENGTH_LONG).show();
        } else if ("9".equals(msg)) {
            Toast.makeText(activity, StringResIds.msgServerRejected, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, StringResIds.msgServerError, Toast.LENGTH_LONG).show();
        }
    }

}
