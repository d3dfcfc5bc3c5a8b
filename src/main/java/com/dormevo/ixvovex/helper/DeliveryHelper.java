package com.dormevo.ixvovex.helper;

import com.dormevo.ixvovex.DeliveryActivity;
import com.dormevo.pos.bean.Customer;

import java.util.List;

import app.dao.CustomerDao;
import app.dao.DatabaseManager;
import app.presenter.WeakReferenceHolder;

/**
 * Presenter of DeliveryActivity over the local database. It holds the shared database from its
 * creation; the screen releases it when it is destroyed.
 */
public class DeliveryHelper extends WeakReferenceHolder<DeliveryActivity> {

    private final CustomerDao customerDao;

    public DeliveryHelper(DeliveryActivity activity) {
        customerDao = new CustomerDao(DatabaseManager.getInstance().openDatabase());
    }

    public List<Customer> getCustomers() {
        return customerDao.findAll();
    }
}
