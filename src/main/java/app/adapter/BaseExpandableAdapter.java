/*
 * Gathers, once per adapter, the shared objects that expandable-list subclasses use to build rows.
 * These are the context's inflater and resources, the app's company, a number formatter built from
 * the company's currency sign, currency position and decimal places, and the date and time format
 * strings read from the preferences.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import app.ui.helpers.NumberFormatter;
import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.AppPreferences;

public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter {
    protected final POSApp app;
    protected final Context context;
    protected final String dateFormat;
    protected final Company company;
    protected final NumberFormatter formatter;
    protected final LayoutInflater inflater;
    protected final Resources resources;
    protected final AppPreferences utils;
    protected final String timeFormat;

    public BaseExpandableAdapter(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.app = POSApp.getInstance();
        // The company is dereferenced right after this call to build the formatter, so the app
        // must already hold a company before any adapter is constructed.
        this.company = this.app.getCompany();
        this.utils = new AppPreferences(context);
        // The formatter's currency settings are fixed here, so an existing adapter does not see a
        // later change to the company's currency.
        this.formatter = new NumberFormatter(this.company.getCurrencySign(), this.company.getCurrencyPosition(),
                this.company.getDecimalPlace());
        this.dateFormat = this.utils.getDateFormat();
        this.timeFormat = this.utils.getTimeFormat();
        this.inflater = LayoutInflater.from(context);
    }
}
