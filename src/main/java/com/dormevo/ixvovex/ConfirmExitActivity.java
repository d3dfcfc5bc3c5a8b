/*
 * Back-press base for screens built on BaseMvpActivity. onCreate caches the support fragment
 * manager and registers handleBackPress. When a confirmation is needed, that handler shows an OK
 * dialog whose confirm finishes the activity; otherwise it falls back to popping fragments or
 * finishing.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.util.BackPressUtil;
import dialog.OkDialog;
import app.presenter.WeakReferenceHolder;
import resources.ResourceIds;

public abstract class ConfirmExitActivity<V, T extends WeakReferenceHolder<V>>
    extends BaseMvpActivity<V, T> implements View.OnClickListener {
  protected boolean rootScreen;
  protected FragmentManager fragmentManager;

  // Pops the back stack unless this is the root screen or the stack is empty.
  private void handleBack() {
    if (rootScreen) {
      finish();
    } else if (fragmentManager.getBackStackEntryCount() > 0) {
      fragmentManager.popBackStack();
    } else {
      finish();
    }
  }

  private void exitActivity() {
    finish();
  }

  private boolean handleBackPress() {
    // needsExitConfirm is asked on every press, so a subclass can base the answer on its current
    // state.
    if (needsExitConfirm()) {
      OkDialog.showTextResource(
          this, getTitle(), ResourceIds.confirmExitMessage, this::exitActivity);
      return true;
    }
    handleBack();
    return true;
  }

  public boolean isRootScreen() {
    return this.rootScreen;
  }

  protected abstract boolean needsExitConfirm();

  @Override // android.app.Activity
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.fragmentManager = getSupportFragmentManager();
    BackPressUtil.addBackPressGuard(
        this,
        getOnBackPressedDispatcher(),
        this::handleBackPress);
  }
}
