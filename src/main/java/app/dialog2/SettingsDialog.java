/*
 * Edits the connection settings for a remote service: a URL, an email, a token and two switches,
 * loaded from settings and saved back on OK. Input is validated first. With the mode switch on, a
 * sign-up call runs on a background thread, and the settings are saved and the dialog closed only
 * when the server reports success. Otherwise everything is saved at once with the enable flag
 * false.
 */
package app.dialog2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.remote.KooxlApi;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.ui.helpers.Patterns;

import com.dormevo.pos.bean.KooxlResult;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.R;

public class SettingsDialog extends SimpleDialog {
    private final EditText urlEdit;
    private final EditText emailEdit;
    private final EditText tokenEdit;
    private final SwitchCompat modeSwitch;
    private final SwitchCompat testSwitch;

    private String url;
    private String email;
    private String token;
    private boolean needsVerification;
    private boolean secureEnabled;

    public SettingsDialog(Context context) {
        super(context, R.layout.d_order_settings);
        setTitle(R.string.settingRemote);

        urlEdit = findViewById(R.id.urlEdit);
        emailEdit = findViewById(R.id.emailEdit);
        tokenEdit = findViewById(R.id.tokenEdit);
        modeSwitch = findViewById(R.id.modeSwitch);
        testSwitch = findViewById(R.id.testSwitch);

        // Both switch listeners only change the switch label.
        modeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    modeSwitch.setText(R.string.signUp);
                } else {
                    modeSwitch.setText(R.string.sign);
                }
            }
        });
        testSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    testSwitch.setText(R.string.enableSecure);
                } else {
                    testSwitch.setText(R.string.disableSecure);
                }
            }
        });
        // The listeners are attached before the setChecked calls below, so a stored true value
        // updates the label. A stored false fires no change and leaves the layout's own text.
        url = settings.getKooxlUrl();
        email = settings.getKooxlEmail();
        token = settings.getKooxlPassword();
        needsVerification = settings.isKooxlEnable();
        secureEnabled = settings.isKooxlAuto();

        urlEdit.setText(url);
        emailEdit.setText(email);
        tokenEdit.setText(token);
        modeSwitch.setChecked(needsVerification);
        testSwitch.setChecked(secureEnabled);
    }

    /**
     * The API object is built when the callback is created, using the url copied by validateInput.
     * doInBackground runs the sign-up on the thread pool and stores the response. onPostExecute
     * needs status 1 on the response and success on its data before saving. On any other result it
     * shows a toast and leaves the dialog open for another try.
     */
    private void verifyRemotely() {
        new BackgroundTask(new ImportCallback() {
            private final KooxlApi api = new KooxlApi(context, url);
            private ApiResponse<KooxlResult> response;

            @Override
            public void onPostExecute() {
                if ("1".equals(response.getStatus())) {
                    KooxlResult result = response.getData();
                    if (!"success".equals(result.getStatus())) {
                        Toast.makeText(context, result.getError(), Toast.LENGTH_LONG).show();
                    } else {
                        settings.saveKooxlSettings(url, email, token, needsVerification, secureEnabled);
                        dismiss();
                    }
                } else {
                    Toast.makeText(context, R.string.errorBadServerResponse,
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void doInBackground() {
                response = api.signUp(email, token);
            }
        }, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Checks url, email and token in that order, focusing and marking the first bad field. The
     * member fields are overwritten only after all three pass, so a failed check leaves the values
     * used by verification unchanged.
     */
    private boolean validateInput() {
        if (!URLUtil.isValidUrl(urlEdit.getText().toString())) {
            urlEdit.requestFocus();
            urlEdit.setError(context.getString(R.string.NetEnteredUrlError));
            return false;
        }
        if (!Patterns.EMAIL.matcher(emailEdit.getText().toString()).matches()) {
            emailEdit.setError(resources.getString(R.string.errorEmailAddress));
            emailEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(tokenEdit.getText().toString())) {
            tokenEdit.requestFocus();
            tokenEdit.setError(context.getString(R.string.errorEmpty));
            return false;
        }
        url = urlEdit.getText().toString();
        email = emailEdit.getText().toString();
        token = tokenEdit.getText().toString();
        needsVerification = modeSwitch.isChecked();
        secureEnabled = testSwitch.isChecked();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton && validateInput()) {
            // With verification on, dismissal waits for the background result; the parent onClick
            // still runs right away.
            if (needsVerification) {
                verifyRemotely();
            } else {
                settings.saveKooxlSettings(url, email, token, false, secureEnabled);
                dismiss();
            }
        }
        super.onClick(v);
    }
}
