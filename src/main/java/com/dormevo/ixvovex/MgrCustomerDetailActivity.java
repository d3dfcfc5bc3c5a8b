/*
 * Shows one customer, read from the launching intent, through fragments swapped into one content
 * container: the edit fragment first, then the order fragment when addCustomerFragment is called.
 * Data from CustomerDetailTask is handed to the current fragment only if it is the type that uses
 * it; otherwise the data is dropped. Back presses pop the fragment back stack when it has entries.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.fragment.CustomerEditFragment;
import com.dormevo.ixvovex.fragment.CustomerOrderFragment;
import com.dormevo.ixvovex.util.FragmentUtil;

import app.util.BackPressUtil;
import app.res.ids.StringResIds;

import app.presenter.CustomerDetailTask;

import java.util.List;

/**
 * Customer detail screen.
 */
public class MgrCustomerDetailActivity
        extends BaseMvpActivity<MgrCustomerDetailActivity, CustomerDetailTask> {

    private FragmentManager fragmentManager;
    /**
     * Set only through setCustomers and null until then.
     */
    private List<Customer> customers;
    private Customer customer;

    private Fragment getCurrentFragment() {
        return fragmentManager
                .findFragmentById(ViewIds.contentFragment);
    }

    @Override
    protected CustomerDetailTask createPresenter() {
        return new CustomerDetailTask(this);
    }

    private void addDetailFragment() {
        Fragment f = new CustomerEditFragment();
        Bundle args = new Bundle();
        // The customer is passed whole as a parcelable under bundleCustomer. The order fragment,
        // by contrast, gets only its id.
        args.putParcelable("bundleCustomer", customer);
        f.setArguments(args);
        FragmentUtil.replaceFragment(fragmentManager, ViewIds.contentFragment, f, false);
    }

    /**
     * Returns true when an entry was popped and false when the back stack is empty.
     */
    boolean popBackStackIfAny() {
        if (fragmentManager
                .getBackStackEntryCount() > 0) {
            fragmentManager
                    .popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringResIds.menuCustomer);
        setContentView(LayoutIds.activity_mgr_customer_detail);
        fragmentManager = getSupportFragmentManager();

        customer = (Customer) getIntent().getParcelableExtra("bundleCustomer");
        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::popBackStackIfAny);
        // Only on a fresh start. After recreation the fragment manager restores the current
        // fragment, and adding again would replace it with a new edit fragment.
        if (savedInstanceState == null) {
            addDetailFragment();
        }
        presenter.loadCustomers();
    }

    public void showOrders(List<Order> orders) {
        Fragment current = getCurrentFragment();
        if (current instanceof CustomerOrderFragment) {
            ((CustomerOrderFragment) current).setOrders(orders);
        }
    }

    public void showMemberTypes(List<MemberType> memberTypes) {
        Fragment current = getCurrentFragment();
        if (current instanceof CustomerEditFragment) {
            ((CustomerEditFragment) current).setupMemberTypes(memberTypes);
        }
    }

    public void showUsers(List<User> users) {
        Fragment current = getCurrentFragment();
        if (current instanceof CustomerOrderFragment) {
            ((CustomerOrderFragment) current).setUsers(users);
        }
    }

    public List<Customer> getCustomers() {
        return customers;
    }

    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    public void showOrder(Order order) {
        Fragment current = getCurrentFragment();
        if (current instanceof CustomerOrderFragment) {
            ((CustomerOrderFragment) current).showOrderDialog(order);
        }
    }

    public void addCustomerFragment() {
        Fragment detail = new CustomerOrderFragment();
        Bundle args = new Bundle();
        // Reads customer's id, so the intent must have carried a bundleCustomer extra.
        args.putLong("bundleCustomerId", customer.getId());
        detail.setArguments(args);
        FragmentUtil.replaceFragment(fragmentManager, ViewIds.contentFragment, detail, true);
    }

    public void closeActivity() {
        finish();
    }
}
