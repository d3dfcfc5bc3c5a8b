package com.dormevo.ixvovex.helper;

import android.database.sqlite.SQLiteDatabase;

import com.dormevo.ixvovex.DeliveryActivity;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;

import java.util.List;

import app.dao.CustomerDao;
import app.dao.CustomerZipcodeDao;
import app.dao.DatabaseManager;
import app.presenter.WeakReferenceHolder;

/**
 * Presenter of DeliveryActivity over the local database. It holds the shared database from its
 * creation; the screen releases it when it is destroyed.
 */
public class DeliveryHelper extends WeakReferenceHolder<DeliveryActivity> {

    private final CustomerDao customerDao;
    private final CustomerZipcodeDao zipcodeDao;

    public DeliveryHelper(DeliveryActivity activity) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        customerDao = new CustomerDao(db);
        zipcodeDao = new CustomerZipcodeDao(db);
    }

    public List<Customer> getCustomers() {
        return customerDao.findAll();
    }

    /**
     * The delivery fee of the delivery area with the zip code; 0 where none has it.
     */
    public double getDeliveryFee(String zipCode) {
        for (CustomerZipcode area : zipcodeDao.findAll()) {
            if (zipCode.equals(area.getZipCode())) {
                return area.getDeliveryFee();
            }
        }
        return 0;
    }
}
