/*
 * Base for presenter-backed activities: onCreate builds the presenter through createPresenter and
 * gives it this activity as its view, and onDestroy clears that reference.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.WeakReferenceHolder;

public abstract class MVPBaseActivity<V, T extends WeakReferenceHolder<V>> extends BaseActivity {
    protected T presenter;

    public T getPresenter() {
        return presenter;
    }

    protected abstract T createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // Unchecked cast; the subclass must itself be a V.
        presenter.setValue((V) this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.clear();
    }

}
