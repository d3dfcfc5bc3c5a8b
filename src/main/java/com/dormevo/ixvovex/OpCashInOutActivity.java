/*
 * Hosts the cash in/out screens as fragments in one container, starting with CashInOutFragment.
 * The close-out detail and close-out list replace it and go onto the back stack, and the
 * back-press guard pops that stack before any default back handling. Presenter results come in
 * through the public methods, each of which checks the type of the fragment now in the container
 * and forwards the data only when it matches, dropping it otherwise.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.presenter.CashInOutTask;
import resources.ResourceIds;
import app.util.BackPressUtil;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.ixvovex.fragment.CashCloseOutFragment;
import com.dormevo.ixvovex.fragment.CashCloseOutFragment2;
import com.dormevo.ixvovex.fragment.CashInOutFragment;
import com.dormevo.ixvovex.util.FragmentUtil;

import java.util.List;

public class OpCashInOutActivity extends BaseMvpActivity<OpCashInOutActivity, CashInOutTask> {

    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.titleCashInOut);
        setContentView(LayoutIds2.activityCashInOut);
        fragmentManager = getSupportFragmentManager();
        // Consumes a back press by popping the fragment back stack while it has entries; with none
        // left, normal back handling proceeds.
        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), new BackPressUtil.BackPressCondition() {
            @Override
            public boolean shouldIntercept() {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                    return true;
                }
                return false;
            }
        });
        // Only on a fresh start; after recreation the fragment manager restores the container's
        // fragment, and adding another would replace it.
        if (savedInstanceState == null) {
            FragmentUtil.replaceFragment(fragmentManager, ViewIds.fragmentContainer,
                    new CashInOutFragment(), false);
        }
    }

    @Override
    protected CashInOutTask createPresenter() {
        return new CashInOutTask(this);
    }

    /**
     * Every routing method below depends on this lookup of whatever fragment occupies the
     * container.
     */
    private Fragment findCurrentFragment() {
        return fragmentManager.findFragmentById(ViewIds.fragmentContainer);
    }

    /**
     * The list is dropped if the close-out list fragment is not the one showing.
     */
    public void showCloseOutList(List<CashCloseOut> list) {
        Fragment current = findCurrentFragment();
        if (current instanceof CashCloseOutFragment2) {
            ((CashCloseOutFragment2) current).setCashCloseOuts(list);
        }
    }

    public void showCloseOutDiff(CashCloseOut closeOut, CashCloseOut current) {
        Fragment fragment = findCurrentFragment();
        if (fragment instanceof CashInOutFragment) {
            ((CashInOutFragment) fragment).updateSummary(closeOut, current);
        }
    }

    public void showCashIn(CashInOut cashInOut) {
        Fragment fragment = findCurrentFragment();
        if (fragment instanceof CashInOutFragment) {
            ((CashInOutFragment) fragment).onCashInOutAdded(cashInOut);
        }
    }

    public void showCashInOut(CashInOut cashInOut) {
        Fragment fragment = findCurrentFragment();
        if (fragment instanceof CashInOutFragment) {
            ((CashInOutFragment) fragment).onCashInOutUpdated(cashInOut);
        }
    }

    /**
     * The detail fragment reads the close-out from its arguments under the key "closeOut"; it is
     * pushed on the back stack so back returns to the previous screen.
     */
    public void openCloseOutDetail(CashCloseOut closeOut) {
        Fragment fragment = new CashCloseOutFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("closeOut", closeOut);
        fragment.setArguments(bundle);
        FragmentUtil.replaceFragment(fragmentManager, ViewIds.fragmentContainer, fragment, true);
    }

    /**
     * Also pushed on the back stack; results for it arrive through showCloseOutList.
     */
    public void openCloseOutList() {
        FragmentUtil.replaceFragment(fragmentManager, ViewIds.fragmentContainer,
                new CashCloseOutFragment2(), true);
    }

    public void updateCloseOut(CashCloseOut closeOut) {
        Fragment fragment = findCurrentFragment();
        if (fragment instanceof CashInOutFragment) {
            ((CashInOutFragment) fragment).bindCashCloseOut(closeOut);
        }
    }

    public void resetCashInOut() {
        Fragment fragment = findCurrentFragment();
        if (fragment instanceof CashInOutFragment) {
            ((CashInOutFragment) fragment).refreshSelection();
        }
    }

    public void refreshCloseOutList() {
        Fragment fragment = findCurrentFragment();
        if (fragment instanceof CashCloseOutFragment2) {
            ((CashCloseOutFragment2) fragment).showEmptyView();
        }
    }

    /**
     * Forwarded only while the close-out detail fragment is showing.
     */
    public void refreshCashInList() {
        Fragment fragment = findCurrentFragment();
        if (fragment instanceof CashCloseOutFragment) {
            ((CashCloseOutFragment) fragment).returnToActivity();
        }
    }

    /**
     * Lets helper classes in this package reach the activity's fragment manager.
     */
    static FragmentManager getManager(OpCashInOutActivity activity) {
        return activity.fragmentManager;
    }
}
