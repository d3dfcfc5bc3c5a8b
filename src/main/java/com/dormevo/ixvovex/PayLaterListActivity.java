/*
 * Screen that hosts the pay-later order list. The layout supplies a PayLaterListFragment, and this
 * activity's public methods pass orders through to it to add, replace, clear or reload them. The
 * options menu offers export, hidden from users without the matching right.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import app.presenter.PayLaterPresenter;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.fragment.PayLaterListFragment;

import java.util.List;

public class PayLaterListActivity extends AppBaseActivity<PayLaterListActivity, PayLaterPresenter> {

    private FragmentManager fragmentManager;
    private PayLaterListFragment payLaterFragment;

    @Override
    protected PayLaterPresenter createPresenter() {
        return new PayLaterPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_paylater);
        setTitle(R.string.payLaterTitle);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        fragmentManager = getSupportFragmentManager();
        // Found by id in the layout. Every method below dereferences it without a null check, so
        // the layout must declare the fragment.
        payLaterFragment = (PayLaterListFragment) fragmentManager.findFragmentById(R.id.fragment_receipt);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pay_later, menu);
        // The export item is hidden when app.hasRight(1012, 64) is false; onOptionsItemSelected
        // only reacts to it when it is shown and tapped.
        if (!app.hasRight(1012, 64)) {
            menu.findItem(R.id.menu_export).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_export) {
            payLaterFragment.export();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * re load fragment.
     */
    public void reloadFragment() {
        // Clears the fragment's orders before asking it to load them again.
        payLaterFragment.clearOrders();
        payLaterFragment.loadOrders();
    }

    /**
     * add order to fragment.
     *
     * @param order order
     */
    public void addOrder(Order order) {
        payLaterFragment.addOrder(order);
    }

    public void setOrders(List<Order> list) {
        payLaterFragment.setOrders(list);
    }
}
