package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.View;

import com.dormevo.ixvovex.presenter.BasePresenter;

import app.util2.AnalyticsHelper;

/**
 * Base of the screens that hold their presenter as a BasePresenter: onCreate takes it from
 * getPresenter before the subclass builds its views.
 */
public abstract class POSBaseActivity extends BaseActivity implements View.OnClickListener {

    protected BasePresenter basePresenter;

    protected abstract BasePresenter getPresenter();

    @Override
    public void onClick(View view) {
        AnalyticsHelper.logContentSelected("onClick", getResources().getResourceEntryName(view.getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        basePresenter = getPresenter();
    }
}
