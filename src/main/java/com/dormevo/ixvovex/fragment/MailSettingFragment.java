/*
 * Edits and stores the SMTP settings, and can email a report image with them. onCreate restores
 * the MailServer from saved state; if nothing was restored, onActivityCreated loads it from
 * AppSettings, and then its values are copied into the fields. Both buttons first run
 * validateAndSave, which copies valid input into the MailServer, and then persist it. Send also
 * builds the business-hours report on a background thread, renders it to a PNG in the cache
 * directory and mails it through SmtpMailSender.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.MailServer;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.StringIds2;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.ReportColumns;
import com.dormevo.ixvovex.util.SmtpMailSender;

import app.res.ids.StringResIds;
import app.util.BitmapUtils;
import common.TimeUtil;
import dialog.CancelableDialog;
import ui.ViewUtil;
import com.dormevo.ixvovex.StringIds;
import app.print.ReportReceiptRenderer;
import app.facade.ReportGateway;
import common.CommonStringRes;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;
import app.util.EmailValidator;

import java.util.List;
import java.util.Map;

/**
 * Fragment for editing the mail server settings.
 */
public class MailSettingFragment extends BaseFragment implements View.OnClickListener {

    private SettingActivity settingActivity;
    private EditText serverEditText;
    private EditText portEditText;
    private EditText userEditText;
    private EditText passwordEditText;
    private EditText recipientsEditText;
    private SwitchCompat enableSwitch;

    private AppSettings prefHelper;
    private MailServer mailServer;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a SettingActivity or this cast throws ClassCastException; it is used
        // for the title, toasts, resources and the background task.
        settingActivity = (SettingActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring here lets onActivityCreated skip the AppSettings load, so after a rotation the
        // values parcelled in onSaveInstanceState are kept.
        if (savedInstanceState != null) {
            mailServer = savedInstanceState.getParcelable("mailServer");
        }
        prefHelper = new AppSettings(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragmentMailSetting, container, false);
        ViewUtil.setupLayout(view.findViewById(ResourceIds.layoutMain));
        serverEditText = view.findViewById(ResourceIds.etSmtpServer);
        portEditText = view.findViewById(ResourceIds.etSmtpPort);
        userEditText = view.findViewById(ResourceIds.etMailUser);
        passwordEditText = view.findViewById(ResourceIds.etMailPassword);
        recipientsEditText = view.findViewById(ResourceIds.etRecipients);
        Button sendButton = view.findViewById(ResourceIds.btnSend);
        Button saveButton = view.findViewById(ResourceIds.btnSave);
        sendButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        enableSwitch = view.findViewById(ResourceIds.switchEnable);

        // The label follows the switch state; setChecked in fillFields triggers it only when that
        // call changes the state.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(StringResIds.enable);
                } else {
                    enableSwitch.setText(StringResIds.disable);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingActivity.setTitle(CommonStringRes.titleMailServer);
        // Null only when no saved state was restored; a restored instance keeps its values over
        // the stored settings.
        if (mailServer == null) {
            mailServer = prefHelper.getMailServer();
        }
        fillFields();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        // Both buttons persist only after validateAndSave returns true, so invalid input leaves
        // the stored settings unchanged.
        if (i == com.dormevo.ixvovex.ResourceIds.btnSave) {
            boolean isValid = validateAndSave();
            if (isValid) {
                prefHelper.saveMailServer(mailServer);
                Toast.makeText(settingActivity, CommonStringRes.msgSaved, Toast.LENGTH_LONG).show();
            }
        } else if (i == com.dormevo.ixvovex.ResourceIds.btnSend) {
            boolean isValid = validateAndSave();
            if (isValid) {
                // Save mail server setup
                prefHelper.saveMailServer(mailServer);
                // Saving must come first, because sendReportEmail reads the server back from
                // AppSettings, not from the fields.
                sendReportEmail();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // validateAndSave copies the typed values in only when every check passes; otherwise the
        // MailServer keeps its earlier values, and those are what get parcelled, while a field may
        // be left showing an error.
        if (mailServer != null) {
            validateAndSave();
            outState.putParcelable("mailServer", mailServer);
        }
    }

    private void fillFields() {
        // Runs from onActivityCreated, after mailServer has been restored or loaded.
        serverEditText.setText(mailServer.getSmtpServer());
        portEditText.setText(mailServer.getSmtpPort());
        userEditText.setText(mailServer.getUser());
        passwordEditText.setText(mailServer.getPassword());
        recipientsEditText.setText(mailServer.getRecipients());
        enableSwitch.setChecked(mailServer.isEnable());
    }

    private void sendReportEmail() {
        // The task is started on AsyncTask.THREAD_POOL_EXECUTOR; the handler below supplies the
        // request and the result callbacks.
        new ProgressTask<Void>(new ApiResponseHandler<Void>(settingActivity) {
            // Set by request() when any step throws, and read by onSuccess to choose between the
            // error dialog and the sent toast.
            Exception error;

            @Override
            public ApiResponse<Void> request() {
                ApiResponse<Void> response = new ApiResponse<>();
                // Every step, from building the report to sending the mail, sits in this one try,
                // so any exception is passed to CrashReporter and kept in error, and the response
                // is returned with no status set.
                try {
                    String username = app.getCurrentUser().getAccount();
                    String now = TimeUtil.getCurrentDateTime();
                    String[] range = DateTimeHelper.getBusinessHoursRange();
                    // DateTimeHelper.getDateRange returns the start date at index 0 and the end date
                    // at index 1.
                    String startDate = range[0];
                    String endDate = range[1];
                    String title = settingActivity.getString(StringIds.report);

                    // report data list
                    String[] reportSettingKeys = ReportColumns.getDefaultKeys();
                    Map reportSettings = ReportColumns.getColumnMap(settingActivity.getResources(),
                            company,
                            prefHelper);
                    // One flag per default column key, in the same order, read from the preference
                    // named prefReportCompany_ plus the key; with three keys there are three
                    // flags, and flag i belongs to key i.
                    boolean[] checkedArr = new boolean[reportSettingKeys.length];
                    for (int i = 0; i < reportSettingKeys.length; i++) {
                        checkedArr[i] = prefHelper.isPreferenceEnabled("prefReportCompany_" + reportSettingKeys[i]);
                    }

                    ReportGateway builder = new ReportGateway(settingActivity);
                    List<Report> reports = (List) builder.queryReports(checkedArr, reportSettings, startDate, endDate, prefHelper.getReportOption(), false, null).getData();

                    // create an image
                    POSPrinterSetting ps = app.getInvoicePrinterSetting();
                    Bitmap bitmap = ReportReceiptRenderer.renderToBitmap(settingActivity,
                            ps, reports, title, startDate, endDate, now, username);
                    // save image
                    String filePath = settingActivity.getCacheDir().getPath() + "/Report_" + TimeUtil.getTimestamp() + ".png";
                    // The path is the cache directory, then /Report_, a timestamp and .png;
                    // prepareFile runs before the bitmap is written to it.
                    FileNameUtil.prepareFile(filePath);
                    BitmapUtils.saveToFile(bitmap, filePath);

                    // get email server info
                    // send email
                    MailServer mailServer = prefHelper.getMailServer();
                    // mailServer here is a local reread from AppSettings, which onClick saved just
                    // before starting this task, so it holds the validated values; it shadows the
                    // field.
                    SmtpMailSender mailSender = new SmtpMailSender(mailServer.getSmtpServer(), mailServer.getSmtpPort(), mailServer.getUser(), mailServer.getPassword());
                    // The subject is the app name, a dash and the report title; the PNG path, the
                    // user and the recipients string are passed as they stand.
                    mailSender.send(settingActivity.getString(StringIds2.appName) + " - " + settingActivity.getString(StringIds.report), null, filePath, mailServer.getUser(), mailServer.getRecipients());
                    // Reached only when nothing above threw.
                    response.setStatus("1");
                } catch (Exception e) {
                    CrashReporter.recordError(e);
                    error = e;
                }
                return response;
            }

            @Override
            public void onSuccess(ApiResponse<Void> object) {
                // request() catches its own exceptions, so a failure reaches here with error set,
                // and its message is shown in a dialog titled with the activity title.
                if (error != null) {
                    CancelableDialog.showTextPair(settingActivity, settingActivity.getTitle(), error.getMessage());
                } else {
                    Toast.makeText(settingActivity, StringIds.emailSent, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void handleError(ApiResponse<Void> object) {
                // Shows a generic failure toast; the exception message is shown only on the
                // onSuccess path.
                Toast.makeText(settingActivity, StringIds.sendFailed, Toast.LENGTH_LONG).show();
            }
        }, settingActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Checks the fields in screen order and stops at the first failure, which gets the error and
     * the focus. Server, port, password and recipients must be non-empty. The user may be empty,
     * but a non-empty user must match EmailValidator.EMAIL_PATTERN. The port is only tested for
     * emptiness.
     */
    private boolean validateAndSave() {
        String smtpServer = serverEditText.getText().toString();
        String smtpPort = portEditText.getText().toString();
        String email = userEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        String recipients = recipientsEditText.getText().toString();

        if (TextUtils.isEmpty(smtpServer)) {
            serverEditText.setError(getString(StringResIds.errorEmpty));
            serverEditText.requestFocus();
            return false;
        } else {
            serverEditText.setError(null);
        }
        if (TextUtils.isEmpty(smtpPort)) {
            portEditText.setError(getString(StringResIds.errorEmpty));
            portEditText.requestFocus();
            return false;
        } else {
            portEditText.setError(null);
        }

        if (!TextUtils.isEmpty(email) && !EmailValidator.EMAIL_PATTERN.matcher(email).matches()) {
            userEditText.setError(getString(StringResIds.errorEmailFormat));
            userEditText.requestFocus();
            return false;
        } else {
            userEditText.setError(null);
        }

        if (TextUtils.isEmpty(password)) {
            passwordEditText.setError(getString(StringResIds.errorEmpty));
            passwordEditText.requestFocus();
            return false;
        } else {
            passwordEditText.setError(null);
        }

        if (TextUtils.isEmpty(recipients)) {
            recipientsEditText.setError(getString(StringResIds.errorEmpty));
            recipientsEditText.requestFocus();
            return false;
        } else {
            recipientsEditText.setError(null);
        }

        // Copying happens only after all checks pass, so a failed check leaves mailServer
        // untouched; the switch state is stored without any check.
        mailServer.setSmtpServer(smtpServer);
        mailServer.setSmtpPort(smtpPort);
        mailServer.setUser(email);
        mailServer.setPassword(password);
        mailServer.setRecipients(recipients);
        mailServer.setEnable(enableSwitch.isChecked());
        return true;
    }
}
