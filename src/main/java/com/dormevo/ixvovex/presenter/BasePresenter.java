package com.dormevo.ixvovex.presenter;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.pos.bean.Company;

/**
 * Base of the presenters of POSBaseActivity screens; the application and its company are read
 * once, when the presenter is built.
 */
public abstract class BasePresenter {

    protected final POSApp app;
    protected final Company company;

    protected BasePresenter() {
        app = POSApp.getInstance();
        company = app.getCompany();
    }
}
