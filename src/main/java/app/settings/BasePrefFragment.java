/*
 * Base class for preference-screen fragments. onAttach caches the context, its resources, a new
 * AppSettings, the POSApp singleton and that app's company in protected fields.
 * onCreatePreferences stores the loaded preference screen. Subclasses read these fields, so none
 * is set before onAttach. screen is set only after a subclass has loaded its XML and called
 * super.onCreatePreferences.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.preference.PreferenceScreen;

import app.ui.PreferenceBaseFragment;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.AppSettings;

public abstract class BasePrefFragment extends PreferenceBaseFragment {

    protected Context context;
    protected Resources resources;
    protected PreferenceScreen screen;
    protected AppSettings prefs;
    protected POSApp posApp;
    protected Company company;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        resources = this.context.getResources();
        prefs = new AppSettings(this.context);
        posApp = POSApp.getInstance();
        company = posApp.getCompany();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(
            Bundle savedInstanceState,
            String rootKey
    ) {
        // screen stays null until this runs. Subclasses call addPreferencesFromResource(...) before super, so screen is
        // read after that call.
        screen = getPreferenceScreen();
    }
}
