/*
 * Base activity that ties a presenter holder to its own lifetime: onCreate gets one from the
 * subclass's createPresenter and passes this activity to it as V, onDestroy clears it, and each
 * click is logged by the view's resource name.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.View;

import app.util2.AnalyticsHelper;
import app.presenter.WeakReferenceHolder;

public abstract class BaseMvpActivity<V, T extends WeakReferenceHolder<V>> extends BaseActivity
    implements View.OnClickListener {
  protected T presenter;

  protected abstract T createPresenter();

  public T getPresenter() {
    return this.presenter;
  }

  @Override // android.view.View.OnClickListener
  public void onClick(View view) {
    int id = view.getId();
    // Views with no id are logged as "-1", because getResourceEntryName has no entry to resolve
    // for that value.
    AnalyticsHelper.logContentSelected("onClick",
        id == View.NO_ID ? String.valueOf(id) : getResources().getResourceEntryName(id));
  }

  @Override // android.app.Activity
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    T createPresenter = createPresenter();
    this.presenter = createPresenter;
    createPresenter.setValue((V) this);
  }

  @Override // android.app.Activity
  protected void onDestroy() {
    super.onDestroy();
    this.presenter.clear();
  }
}
