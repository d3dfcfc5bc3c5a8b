package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.w_2;

import app.util.BackPressUtil;
import dialog.OkDialog;
import app.presenter.BaseActivityPresenter;
import res.ResourceIds;

public abstract class ConfirmExitActivity<V, T extends BaseActivityPresenter<V>>
    extends BaseMvpActivity<V, T> implements View.OnClickListener {
  protected boolean rootScreen;
  protected w_2 fragmentManager;

  // Pops the back stack unless this is the root screen or the stack is empty.
  private void handleBack() {
    if (rootScreen) {
      finish();
    } else if (fragmentManager.p0() > 0) {
      fragmentManager.Y0();
    } else {
      finish();
    }
  }

  private void exitActivity() {
    finish();
  }

  /**
   * Always reports the back press as handled. When needsExitConfirm is true, the back stack is not
   * popped and the activity finishes only after the dialog is confirmed.
   */
  private boolean handleBackPress() {
    if (needsExitConfirm()) {
      OkDialog.showTextResource(
          this, getTitle(), ResourceIds.confirmExitMessage, new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
              ConfirmExitActivity.this.exitActivity();
            }
          });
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
    // This is set before the back guard is registered because handleBack reads fragmentManager.
    this.fragmentManager = O();
    BackPressUtil.addBackPressGuard(
        this,
        c(),
        new Runnable() {
          @Override // java.lang.Runnable
          public final void run() {
            ConfirmExitActivity.this.handleBackPress();
          }
        });
  }
}
