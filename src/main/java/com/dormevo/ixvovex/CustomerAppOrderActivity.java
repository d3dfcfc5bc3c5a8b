/*
 * Puts a CustomerAppOrderFragment into fragmentContainer when the screen is created. The presenter
 * hands its order results to showOrders, which passes them to that fragment.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.fragment.CustomerAppOrderFragment;

import java.util.List;

import app.presenter.CustomerAppOrderPresenter;

/**
 * Hosts the customer app order list; the presenter's results go to the list.
 */
public class CustomerAppOrderActivity extends BaseMvpActivity<CustomerAppOrderActivity, CustomerAppOrderPresenter> {

    private CustomerAppOrderFragment orderFragment;

    @Override
    protected CustomerAppOrderPresenter createPresenter() {
        return new CustomerAppOrderPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_layout);
        orderFragment = new CustomerAppOrderFragment();
        // replace runs on every onCreate, so a recreated activity gets a fresh fragment in the
        // container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, orderFragment).commit();
    }

    public void showOrders(List<Order> orders) {
        // Only valid after onCreate, because orderFragment is null until then.
        orderFragment.setOrders(orders);
    }
}
