/*
 * Hosts a WorkingHourFragment and forwards work times, users and records from callers to that
 * fragment. It also exposes a ReceiptPrinter built in onCreate. Each forwarding method
 * dereferences the fragment field, so it relies on onCreate having run first.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.ixvovex.fragment.WorkingHourFragment;

import presenter.WorkTimePresenter;

import app.print.ReceiptPrinter;

import java.util.List;

public class WorkTimeActivity extends AppBaseActivity<WorkTimeActivity, WorkTimePresenter> {

  private WorkingHourFragment workTimeFragment;
  private ReceiptPrinter workTimeHelper;

  @Override
  protected WorkTimePresenter createPresenter() {
    return new WorkTimePresenter(this);
  }

  public void resetFragment() {
    workTimeFragment.clearWorkTimes();
  }

  public void showWorkTimes(List<WorkTime> workTimes) {
    workTimeFragment.setWorkTimes(workTimes);
  }

  public void showUsers(List<User> users) {
    workTimeFragment.setUsers(users);
  }

  public ReceiptPrinter getWorkTimeHelper() {
    return workTimeHelper;
  }

  public void updateWorkTimes(List<WorkTime> list) {
    workTimeFragment.setRecords(list);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment);
    setTitle(R.string.workingHourTitle);
    // Built before the fragment is added, so getWorkTimeHelper returns a non-null printer once
    // onCreate has run.
    workTimeHelper = new ReceiptPrinter(this);
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    workTimeFragment = new WorkingHourFragment();
    // replace removes whatever fragment sits in the container, and commit schedules the
    // transaction rather than running it at once.
    fragmentTransaction.replace(R.id.contentFragment, workTimeFragment);
    fragmentTransaction.commit();
  }
}
