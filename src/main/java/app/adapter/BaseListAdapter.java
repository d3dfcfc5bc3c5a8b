/*
 * Looks up the context's resources and inflater and the app's company once, at construction, for
 * plain list adapters to use when they build rows.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;

public abstract class BaseListAdapter extends BaseAdapter {
    protected final POSApp app;
    protected final Context context;
    protected final Company company;
    protected final LayoutInflater inflater;
    protected final Resources resources;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.app = POSApp.getInstance();
        this.company = this.app.getCompany();
        this.inflater = LayoutInflater.from(context);
    }
}
