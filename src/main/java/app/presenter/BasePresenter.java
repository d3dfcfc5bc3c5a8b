/*
 * Base for the screen presenters: at construction it caches the POSApp singleton and the Company
 * that singleton held at that moment, for subclasses to read.
 */
package app.presenter;

import android.content.Context;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;

abstract class BasePresenter<V> extends WeakReferenceHolder<V> {
    final Company company;

    final POSApp app;

    BasePresenter(Context context) {
        app = POSApp.getInstance();
        this.company = app.getCompany();
    }
}
