/*
 * Base activity for screens that supply createPresenter. onCreate builds the presenter and passes
 * it this activity before it reads the POSApp company and current user, so those getters return
 * null until onCreate has run, and onDestroy clears the presenter. The back-press guard and the
 * toolbar home button both run through the activity's back dispatcher. Each touch restarts the app
 * idle timer, and clicks are logged unless they come too soon after the last one.
 */
package com.dormevo.ixvovex;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.LinearLayout;

import base.AppActivity;
import app.util.BackPressUtil;
import app.util2.AnalyticsHelper;
import app.order.util.SettingsStore;
import com.dormevo.ixvovex.util.AppSettings;
import app.presenter.WeakReferenceHolder;
import ui.ViewUtil;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.User;

public abstract class BasePresenterActivity<V, T extends WeakReferenceHolder<V>> extends AppActivity
    implements View.OnClickListener {
  /**
   * Static, so one 700 ms window is shared by every instance and subclass, and a click on one
   * screen can suppress a click on the next.
   */
  private static long lastClickTime;

  protected T presenter;

  POSApp app;

  AppSettings helper;

  Company company;

  User user;

  private boolean exitActivity() {
    finish();
    return true;
  }

  static boolean shouldCloseApp(BasePresenterActivity activity) {
    return activity.exitActivity();
  }

  protected abstract T createPresenter();

  // True when this click comes within 700 ms of the previous one.
  private static boolean isDoubleClick() {
    long currentTimeMillis = System.currentTimeMillis();
    boolean tooSoon = currentTimeMillis - lastClickTime < 700;
    // The stamp is refreshed even when a click is dropped, so rapid clicks keep extending the
    // window. Clicks at 0, 500 and 1000 ms are each 500 ms apart, so the second and third are both
    // dropped.
    lastClickTime = System.currentTimeMillis();
    return tooSoon;
  }

  public Company getCompany() {
    return this.company;
  }

  public T getPresenter() {
    return this.presenter;
  }

  public User getCurrentUser() {
    return this.user;
  }

  @Override // android.view.View.OnClickListener
  public void onClick(View view) {
    if (isDoubleClick()) {
      return;
    }
    AnalyticsHelper.logContentSelected("onClick", getResources().getResourceEntryName(view.getId()));
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    T createPresenter = createPresenter();
    this.presenter = createPresenter;
    createPresenter.setValue((V) this);
    POSApp posApp = POSApp.getInstance();
    this.app = posApp;
    this.company = posApp.getCompany();
    this.user = this.app.getCurrentUser();
    this.helper = new AppSettings(this);
    BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::exitActivity);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.presenter.clear();
  }

  @Override // androidx.appcompat.app.AppCompatActivity
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    if (menuItem.getItemId() == android.R.id.home) {
      getOnBackPressedDispatcher().onBackPressed();
    }
    return super.onOptionsItemSelected(menuItem);
  }

  @Override // android.app.Activity
  public void onUserInteraction() {
    super.onUserInteraction();
    POSApp.getInstance().startIdleTimer();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // In full-screen mode the status bar is hidden.
    if (new SettingsStore(this).isFullScreen()) {
      // API 30 and up hide the bar through the insets controller, which lets a swipe show it for a
      // moment; older versions set the full-screen window flag. In either case the return skips
      // adjustLayout.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        WindowInsetsController insetsController = getWindow().getInsetsController();
        if (insetsController != null) {
          insetsController.hide(WindowInsets.Type.statusBars());
          insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
          return;
        }
        return;
      }
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      return;
    }
    ViewUtil.adjustLayout((LinearLayout) findViewById(ViewIds.mainLayout));
  }
}
