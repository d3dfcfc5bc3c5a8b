/*
 * Application base that installs MultiDex right after the base context is attached, so classes in
 * secondary dex files can load.
 */
package com.dormevo.ixvovex;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.dormevo.pos.product.BaseApp;

public abstract class POSMultiApp extends BaseApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
