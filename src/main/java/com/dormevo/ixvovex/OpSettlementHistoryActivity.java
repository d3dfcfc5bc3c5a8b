/*
 * Hosts a SettlementHistoryFragment and passes settlement lists from the SettlementHistoryLoader
 * presenter to it. The fragment is created and placed in onCreate, so both setters work only after
 * that.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.ixvovex.fragment.SettlementHistoryFragment;

import java.util.ArrayList;
import java.util.List;

import app.presenter.SettlementHistoryLoader;

import resources.ResourceIds;

public class OpSettlementHistoryActivity
        extends BaseMvpActivity<OpSettlementHistoryActivity, SettlementHistoryLoader> {

    private SettlementHistoryFragment fragment;

    @Override
    protected SettlementHistoryLoader createPresenter() {
        return new SettlementHistoryLoader(this);
    }

    public void clearSettlements() {
        // Clears the list by giving the fragment a new empty list rather than null.
        fragment.setSettlements(new ArrayList<PaymentSettlement>());
    }

    public void setSettlements(List<PaymentSettlement> settlements) {
        fragment.setSettlements(settlements);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.opSettlementHistory);
        setTitle(ResourceIds.settlementHistory);
        // Display fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = new SettlementHistoryFragment();
        ft.replace(ViewIds.settlementContainer, fragment);
        ft.commit();
    }
}
