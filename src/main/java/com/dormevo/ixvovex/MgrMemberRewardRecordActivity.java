/*
 * Shows member reward log records in one fragment that the presenter fills through showRecords and
 * empties through clearRecords. onCreate places the fragment in the content container and hands
 * back presses to handleBack.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.BackPressUtil;
import app.presenter.MemberRewardRecordPresenter;

import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.ixvovex.fragment.MemberRewardRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class MgrMemberRewardRecordActivity extends BaseMvpActivity<MgrMemberRewardRecordActivity, MemberRewardRecordPresenter> {
    private MemberRewardRecordFragment recordFragment;
    private FragmentManager fragmentManager;

    /**
     * Always consumes the back press: it finishes the activity when the back stack is empty and
     * otherwise pops one entry.
     */
    boolean handleBack() {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
        return true;
    }

    @Override
    protected MemberRewardRecordPresenter createPresenter() {
        return new MemberRewardRecordPresenter(this);
    }

    /**
     * An empty list, not null, is handed to setRewardLogs, so clearing uses the same path as
     * loading zero records.
     */
    public void clearRecords() {
        List<MemberRewardLog> items = new ArrayList<>();
        recordFragment.setRewardLogs(items);
    }

    public void showRecords(List<MemberRewardLog> records) {
        recordFragment.setRewardLogs(records);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(StringIds.rewardRecordTitle));
        setContentView(LayoutIds2.recordLayout);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        recordFragment = new MemberRewardRecordFragment();
        ft.replace(ResourceIds.contentContainer, recordFragment);

        ft.commit();

        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::handleBack);
    }
}
