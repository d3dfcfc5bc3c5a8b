/*
 * Support screen where each entry starts a feedback, remote-help or email action.
 * onCreatePreferences finds six entries, registers this fragment as their click listener and reads
 * the support address. onAttach keeps the host SupportActivity, which every action uses. Emailing
 * an image takes two steps: pickImage starts the choice, and onActivityResult handles request code
 * 300 by emailing the returned image URI.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;

import app.util.DriveUtil;
import app.util.TimeUtils;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;

import app.res.ids.StringResIds;
import com.dormevo.ixvovex.SupportActivity;
import com.dormevo.ixvovex.ThemeResourceIds;
import com.dormevo.ixvovex.util.ActivityUtils;

import resources.ResourceIds;

public class SupportFragment extends PreferenceBaseFragment implements
        Preference.OnPreferenceClickListener {

    private SupportActivity supportActivity;

    private Preference userVoicePref;
    private Preference skypePref;
    private Preference teamViewerPref;
    private Preference emailDatabasePref;
    private Preference emailLogPref;
    private Preference emailImagePref;
    private String supportEmail;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(ThemeResourceIds.supportPreferences);
        super.onCreatePreferences(savedInstanceState, rootKey);
        // Each key must exist in supportPreferences, or the listener registration below throws on
        // a null preference.
        userVoicePref = findPreference("userVoice");
        skypePref = findPreference("skype");
        teamViewerPref = findPreference("teamView");
        emailDatabasePref = findPreference("emailDatabase");
        emailLogPref = findPreference("emailLog");
        emailImagePref = findPreference("emailImage");

        userVoicePref.setOnPreferenceClickListener(this);
        skypePref.setOnPreferenceClickListener(this);
        teamViewerPref.setOnPreferenceClickListener(this);
        emailDatabasePref.setOnPreferenceClickListener(this);
        emailLogPref.setOnPreferenceClickListener(this);
        emailImagePref.setOnPreferenceClickListener(this);
        // Read once here and used by both the log and the image emails.
        supportEmail = getString(ResourceIds.supportEmail);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SupportActivity, or this cast throws ClassCastException.
        this.supportActivity = (SupportActivity) activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        if (preference == userVoicePref) {
            DriveUtil.sendFeedback(supportActivity, getString(StringResIds.appName));
        } else if (preference == skypePref) {
            ActivityUtils.launchApp(supportActivity, "com.skype.android.verizon");
        } else if (preference == teamViewerPref) {
            ActivityUtils.launchApp(supportActivity, "com.teamviewer.quicksupport.market");
        } else if (preference == emailDatabasePref) {
            try {
                // A copy in the cache directory is shared instead of the database file itself. The
                // timestamp prefix gives each copy its own name.
                String source = supportActivity.getDatabasePath("ixvovex.db").getAbsolutePath();
                String dest = supportActivity.getCacheDir().getPath() + "/" + TimeUtils.getTimestamp()
                        + "_ixvovex.db";
                FileNameUtil.copyFile(source, dest);
                ActivityUtils.shareFile(supportActivity, "", dest);
            } catch (Exception e) {
                // Any failure while copying or sharing is recorded and nothing is shared. If the
                // copy fails, the share step is skipped.
                CrashReporter.recordException2(e);
            }
        } else if (preference == emailLogPref) {
            String subject = getString(StringResIds.appName) + " log file";
            // The log is expected to be crash.log in the cache directory; its existence is not
            // checked before emailing.
            String path = supportActivity.getCacheDir().getPath() + "/" + "crash.log";
            DriveUtil.emailFile(supportActivity, "application/octet-stream",
                    supportEmail, subject, path);
        } else if (preference == emailImagePref) {
            DriveUtil.pickImage(supportActivity);
        }
        // if the event was handled
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored. An OK result is assumed to carry an
        // Intent with the image URI.
        if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            String subject = getString(StringResIds.appName) + " image";
            DriveUtil.emailUri(supportActivity, "application/octet-stream",
                    supportEmail, subject, selectedImage);
        }
    }
}
