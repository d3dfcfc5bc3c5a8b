/*
 * Base class for the app's dialog fragments. It keeps the attached Context, then in onCreate loads
 * the resources, the POSApp singleton's company and the date and time formats from AppSettings
 * into package-visible fields that subclasses read. On resume it stretches the dialog window to
 * full width, with its height fitting the content.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.AppSettings;

import base.PosDialogFragment;

/**
 * Base dialog fragment that provides common app resources and settings.
 */
public abstract class BaseDialogFragment
        extends PosDialogFragment {

    Context context;
    Resources resources;
    POSApp posApp;
    Company company;
    AppSettings preferenceHelper;
    String timeFormat;
    String dateFormat;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses the context stored in onAttach, which the fragment lifecycle calls before
        // onCreate.
        resources = context.getResources();
        posApp = POSApp.getInstance();
        company = posApp.getCompany();
        preferenceHelper = new AppSettings(context);
        dateFormat = preferenceHelper.getDateFormat();
        timeFormat = preferenceHelper.getTimeFormat();
    }

    @Override
    public void onResume() {
        super.onResume();

        // getDialog() is null when the fragment is shown as an embedded view, not as a dialog, so
        // the window sizing is skipped then.
        if (getDialog() != null) {
            Window window = getDialog()
                    .getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
