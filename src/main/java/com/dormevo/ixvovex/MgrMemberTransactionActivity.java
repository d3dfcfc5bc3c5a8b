/*
 * Shows a member's orders as transaction records in one fragment that the presenter fills through
 * showRecords and empties through clearRecords. onCreate places the fragment in the content
 * container and hands back presses to handleBack.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.BackPressUtil;
import app.presenter.MemberTransactionLoader;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.fragment.MemberTransactionFragment;

import java.util.ArrayList;
import java.util.List;

public class MgrMemberTransactionActivity extends BaseMvpActivity<MgrMemberTransactionActivity, MemberTransactionLoader> {
    private MemberTransactionFragment recordFragment;
    private FragmentManager fragmentManager;

    /**
     * Returns true in both branches: it finishes the activity when nothing is stacked and
     * otherwise pops one entry.
     */
    private boolean handleBack() {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
        return true;
    }

    @Override
    protected MemberTransactionLoader createPresenter() {
        return new MemberTransactionLoader(this);
    }

    /**
     * Clearing sends a new empty order list to setOrders rather than null, matching a load with
     * zero orders.
     */
    public void clearRecords() {
        List<Order> items = new ArrayList<>();
        recordFragment.setOrders(items);
    }

    public void showRecords(List<Order> records) {
        recordFragment.setOrders(records);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(StringIds.transactionTitle));
        setContentView(LayoutIds2.recordLayout);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        recordFragment = new MemberTransactionFragment();
        ft.replace(ResourceIds.contentContainer, recordFragment);

        ft.commit();

        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::handleBack);
    }
}
