/*
 * Hosts a PayLaterFragment and forwards the PayLaterLoader presenter's results to it: order lists,
 * a single order to show in a dialog, and reload requests that first dismiss the fragment's
 * dialog. The fragment is created and placed in onCreate, so these forwards work only after that.
 * Unless right 1012 flag 64 is held, the export item is hidden; otherwise tapping it asks the
 * fragment to export.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.fragment.PayLaterFragment;

import java.util.List;

import app.presenter.PayLaterLoader;

import resources.ResourceIds;
import app.resources2.MenuIds;

public class OpPayLaterActivity
        extends BaseMvpActivity<OpPayLaterActivity, PayLaterLoader> {

    private PayLaterFragment fragment;

    @Override
    protected PayLaterLoader createPresenter() {
        return new PayLaterLoader(this);
    }

    public void reloadOrders() {
        fragment.dismissDialog();
        fragment.reload();
    }

    public void addOrder(Order o) {
        fragment.showOrderDialog(o);
    }

    public void setOrders(List<Order> orders) {
        fragment.setOrders(orders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.opPayLater);
        setTitle(ResourceIds.payLater);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Display fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = new PayLaterFragment();
        ft.replace(ViewIds.payLaterContainer, fragment);
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.opPayLater, menu);
        if (!POSApp.getInstance().hasRight(1012, 64)) {
            menu.findItem(ViewIds.menuExport).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuExport) {
            // 导出
            fragment.exportCsv();
        }
        return super.onOptionsItemSelected(item);
    }
}
