/*
 * Hosts one WorkTimeFragment and forwards to it the work-time and user lists handed to this
 * activity's methods, as well as requests to clear or update. The fragment is created and
 * committed in onCreate, so these methods depend on onCreate having run first. A ReceiptPrinter is
 * also created there and exposed through getWorkTimeAdapter.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.ixvovex.fragment.WorkTimeFragment;

import app.presenter.WorkingHourPresenter;
import app.res.ids.StringResIds;
import app.print.ReceiptPrinter;

import java.util.List;

public class OpWorkingHourActivity extends BaseMvpActivity<OpWorkingHourActivity, WorkingHourPresenter> {

    private ReceiptPrinter workTimeAdapter;
    private WorkTimeFragment workingHourFragment;

    @Override
    protected WorkingHourPresenter createPresenter() {
        return new WorkingHourPresenter(this);
    }

    public void clearWorkTimes() {
        workingHourFragment.clearWorkTimes();
    }

    public void showWorkTimes(List<WorkTime> workTimes) {
        workingHourFragment.setWorkTimes(workTimes);
    }

    public void showUsers(List<User> users) {
        workingHourFragment.setUsers(users);
    }

    public ReceiptPrinter getWorkTimeAdapter() {
        return workTimeAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.activityWorkingHour);
        setTitle(StringResIds.titleWorkingHour);
        workTimeAdapter = new ReceiptPrinter(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        workingHourFragment = new WorkTimeFragment();
        // replace leaves only this new fragment in contentFrame, even when the activity is
        // recreated.
        transaction.replace(ResourceIds.contentFrame, workingHourFragment);
        transaction.commit();
    }

    public void updateWorkTimes(List<WorkTime> workTimes) {
        workingHourFragment.updateWorkTimes(workTimes);
    }
}
