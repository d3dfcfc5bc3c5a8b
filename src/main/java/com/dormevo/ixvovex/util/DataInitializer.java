package com.dormevo.ixvovex.util;

import android.content.Context;

import app.dao.DatabaseManager;

/**
 * Sets up the data layer when the application starts.
 */
public class DataInitializer {

    private final Context context;

    public DataInitializer(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared DatabaseManager. The database file opens later, once POSApp has set the
     * upgrader, so onCreate and onUpgrade find it in place.
     */
    public void init() {
        DatabaseManager.initializeInstance(context);
    }
}
