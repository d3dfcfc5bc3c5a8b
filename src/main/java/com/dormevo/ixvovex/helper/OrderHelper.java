package com.dormevo.ixvovex.helper;

import android.content.Context;

import app.dao.DatabaseManager;

/**
 * The order side of an order screen. It holds the shared database from its creation; the screen
 * releases it when it is destroyed.
 */
public class OrderHelper {

    public OrderHelper(Context context) {
        DatabaseManager.getInstance().openDatabase();
    }
}
