/*
 * Abstract preference screen base that enables action-bar up navigation and caches Resources,
 * leaving preference clicks to subclasses.
 */
package com.dormevo.ixvovex;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public abstract class PreferenceBaseActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a theme with an action bar, because getActionBar returns null otherwise.
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        resources = this.getResources();
    }
}
