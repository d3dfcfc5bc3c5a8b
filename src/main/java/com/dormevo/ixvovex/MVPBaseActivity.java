package com.dormevo.ixvovex;

import android.os.Bundle;

import app.presenter.WeakViewHolder;

public abstract class MVPBaseActivity<V, T extends WeakViewHolder<V>> extends BaseActivity {
    protected T presenter;

    public T getPresenter() {
        return presenter;
    }

    protected abstract T createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attach((V) this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

}
