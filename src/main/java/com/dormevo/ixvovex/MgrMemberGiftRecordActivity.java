/*
 * Shows member gift log records in one fragment that the presenter fills through showRecords and
 * empties through clearRecords. onCreate places the record fragment in the content container and
 * routes back presses to handleBack.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.BackPressUtil;
import app.presenter.MemberGiftRecordPresenter;

import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.ixvovex.fragment.MemberGiftRecordFragment;

import java.util.ArrayList;
import java.util.List;

public class MgrMemberGiftRecordActivity extends BaseMvpActivity<MgrMemberGiftRecordActivity, MemberGiftRecordPresenter> {
    private MemberGiftRecordFragment recordFragment;
    private FragmentManager fragmentManager;

    /**
     * Always reports the back press as handled: with zero back-stack entries it finishes the
     * activity, otherwise it pops exactly one entry.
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
    protected MemberGiftRecordPresenter createPresenter() {
        return new MemberGiftRecordPresenter(this);
    }

    /**
     * Clearing passes a new empty list rather than null, so the fragment receives the same
     * setGifts call as a load that returned zero records.
     */
    public void clearRecords() {
        List<MemberGiftLog> items = new ArrayList<>();
        recordFragment.setGifts(items);
    }

    public void showRecords(List<MemberGiftLog> records) {
        recordFragment.setGifts(records);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(StringIds.giftRecordTitle));
        setContentView(LayoutIds2.recordLayout);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        recordFragment = new MemberGiftRecordFragment();
        ft.replace(ResourceIds.contentContainer, recordFragment);

        ft.commit();

        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::handleBack);
    }
}
