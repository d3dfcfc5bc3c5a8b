/*
 * Base for the facades: keeps the Context and a SettingsStore built from it, which subclasses
 * query to choose the server or local path.
 */
package app.facade;

import android.content.Context;

import app.order.util.SettingsStore;

public class BaseFacade {

    protected final Context context;

    protected final SettingsStore settings;

    public BaseFacade(Context context) {
        this.context = context;
        this.settings = new SettingsStore(context);
    }
}
