/*
 * Owns a presenter for the activity's lifetime: onCreate builds it with the subclass's
 * createPresenter and hands it this activity as its value, and onDestroy clears it.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.View;

import app.util2.AnalyticsHelper;
import app.presenter.WeakReferenceHolder;

public abstract class BaseSimplePresenterActivity<V, T extends WeakReferenceHolder<V>> extends BasePresenter
        implements View.OnClickListener {

    protected T presenter;

    protected abstract T createPresenter();

    public T getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // getResourceEntryName throws Resources.NotFoundException for a view without a resource
        // id.
        AnalyticsHelper.logContentSelected("onClick", getResources().getResourceEntryName(v.getId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = createPresenter();
        // Unchecked cast: the activity must really be a V, or later use of the presenter's value
        // fails.
        presenter.setValue((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.clear();
    }
}
