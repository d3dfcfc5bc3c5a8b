/*
 * Base for preference screens. On attach it caches the context, its resources, a new
 * AppPreferences, the POSApp singleton and its company, so subclasses can use them from
 * onCreatePreferences on.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.preference.PreferenceScreen;

import androidx.preference.PreferenceFragmentCompat;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.AppPreferences;

public abstract class PreferenceBaseFragment extends PreferenceFragmentCompat {

    protected POSApp app;
    protected Company company;
    protected PreferenceScreen preferenceScreen;
    protected Resources resources;
    protected AppPreferences prefs;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        resources = context.getResources();
        prefs = new AppPreferences(this.context);
        this.app = POSApp.getInstance();
        // company is read once at attach time; changes made later through app are not reflected
        // here.
        company = app.getCompany();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public void onCreatePreferences(Bundle paramBundle, String rootKey) {
        // Subclasses must add their preference resources before calling this, or the stored screen
        // will not hold them.
        preferenceScreen = getPreferenceScreen();
    }
}
