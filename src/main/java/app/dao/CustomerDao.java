/*
 * Maps customers to and from rest_customer rows. query is the one reader, ordering by name
 * regardless of case and then by id, and toValues is the one writer of the data columns. findAll
 * and findById attach each customer's member type by matching memberTypeId against the list a
 * MemberTypeDao reads on the same handle, while findByTel returns the bare row. Prepaid amount and
 * reward points each have their own single-column update. restorePrepaidAmount writes a prepaid
 * log entry and then the balance.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberPrepaidLog;

import java.util.ArrayList;
import java.util.List;

import dao.MemberTypeDao;

/**
 * Reads and writes rest_customer, the customers and members with their prepaid amount and reward
 * points.
 */
public class CustomerDao extends BaseDao {

    /**
     * Positions here are the indices query reads.
     */
    private static final String[] COLUMNS = {"id", "name", "address1", "address2", "address3", "zipCode",
            "tel", "email", "memberTypeId", "prepaidAmount", "rewardPoint", "deliveryFee"};

    public CustomerDao(SQLiteDatabase db) {
        super(db);
    }

    private List<Customer> query(String selection, String[] args) {
        List<Customer> list = new ArrayList<>();
        // Collating with nocase sorts alice before Bob; id breaks ties between equal names.
        Cursor c = db.query("rest_customer", COLUMNS, selection, args, null, null, "name collate nocase, id");
        while (c.moveToNext()) {
            Customer customer = new Customer();
            customer.setId(c.getLong(0));
            customer.setName(c.getString(1));
            customer.setAddress1(c.getString(2));
            customer.setAddress2(c.getString(3));
            customer.setAddress3(c.getString(4));
            customer.setZipCode(c.getString(5));
            customer.setTel(c.getString(6));
            customer.setEmail(c.getString(7));
            customer.setMemberTypeId(c.getInt(8));
            customer.setPrepaidAmount(c.getDouble(9));
            customer.setRewardPoint(c.getDouble(10));
            customer.setDeliveryFee(c.getDouble(11));
            list.add(customer);
        }
        c.close();
        return list;
    }

    private ContentValues toValues(Customer customer) {
        ContentValues values = new ContentValues();
        values.put("name", customer.getName());
        values.put("address1", customer.getAddress1());
        values.put("address2", customer.getAddress2());
        values.put("address3", customer.getAddress3());
        values.put("zipCode", customer.getZipCode());
        values.put("tel", customer.getTel());
        values.put("email", customer.getEmail());
        values.put("memberTypeId", customer.getMemberTypeId());
        values.put("prepaidAmount", customer.getPrepaidAmount());
        values.put("rewardPoint", customer.getRewardPoint());
        values.put("deliveryFee", customer.getDeliveryFee());
        return values;
    }

    /**
     * Every customer with its member type.
     */
    public List<Customer> findAll() {
        List<Customer> list = query(null, null);
        // Member types are read once for the whole list, and each customer is checked against
        // every type. A customer whose memberTypeId matches no type gets no member type set.
        List<com.dormevo.pos.bean.MemberType> types = new MemberTypeDao(db).list();
        for (Customer customer : list) {
            for (com.dormevo.pos.bean.MemberType type : types) {
                if (type.getId() == customer.getMemberTypeId()) {
                    customer.setMemberType(type);
                }
            }
        }
        return list;
    }

    public List<Customer> list() {
        return findAll();
    }

    /**
     * The customer with its member type, or null when no customer has this id.
     */
    public Customer findById(long id) {
        // The id is the key, so the first row found is taken.
        List<Customer> list = query("id=?", new String[]{String.valueOf(id)});
        if (list.isEmpty()) {
            return null;
        }
        Customer customer = list.get(0);
        // Unlike findAll, this reads the member types for a single customer.
        for (com.dormevo.pos.bean.MemberType type : new MemberTypeDao(db).list()) {
            if (type.getId() == customer.getMemberTypeId()) {
                customer.setMemberType(type);
            }
        }
        return customer;
    }

    public Customer getCustomer(long id) {
        return findById(id);
    }

    public Customer queryCustomer(long id) {
        return findById(id);
    }

    public Customer find(long id) {
        return findById(id);
    }

    /**
     * Null when no customer has this phone number.
     */
    public Customer findByTel(String tel) {
        // If several customers share the number, the first in name order is returned, without its
        // member type.
        List<Customer> list = query("tel=?", new String[]{tel});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The distinct non-empty values of one column, for the search fields.
     */
    public List<String> findColumnValues(String column) {
        List<String> values = new ArrayList<>();
        // The column name goes into the SQL text because placeholders bind only values. Nulls and
        // empty strings are filtered out, and duplicates collapse to one.
        Cursor c = db.rawQuery("select distinct " + column + " from rest_customer where " + column
                + " is not null and " + column + "!='' order by " + column, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    public void add(Customer customer) {
        // insert returns -1 on failure, and that value then becomes the customer's id.
        customer.setId(db.insert("rest_customer", null, toValues(customer)));
    }

    public void save(Customer customer) {
        add(customer);
    }

    public void insert(Customer customer) {
        add(customer);
    }

    public void saveAll(List<Customer> customers) {
        for (Customer customer : customers) {
            add(customer);
        }
    }

    public void insertAll(List<Customer> customers) {
        saveAll(customers);
    }

    public void update(Customer customer) {
        db.update("rest_customer", toValues(customer), "id=?", new String[]{String.valueOf(customer.getId())});
    }

    public void delete(long id) {
        db.delete("rest_customer", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        db.delete("rest_customer", null, null);
    }

    /**
     * The given total is written as is, so the caller computes the new balance; 120 points plus 30
     * earned is passed as 150.
     */
    public void updateRewardPoint(double rewardPoint, long customerId) {
        ContentValues values = new ContentValues();
        values.put("rewardPoint", rewardPoint);
        db.update("rest_customer", values, "id=?", new String[]{String.valueOf(customerId)});
    }

    public void updatePrepaidAmount(double prepaidAmount, long customerId) {
        ContentValues values = new ContentValues();
        values.put("prepaidAmount", prepaidAmount);
        db.update("rest_customer", values, "id=?", new String[]{String.valueOf(customerId)});
    }

    /**
     * Gives back the prepaid amount the order used: writes the customer's prepaid log, noted with
     * the order id, and the prepaid amount the customer now carries.
     */
    public void restorePrepaidAmount(Customer customer, long orderId) {
        // The log must already be set on the customer. Its notes are overwritten with the order
        // id, so order 42 gives the notes 42.
        MemberPrepaidLog log = customer.getMemberPrepaidLog();
        log.setNotes(String.valueOf(orderId));
        new MemberPrepaidLogDao(db).addPrepaidLog(log);
        // The balance written is the one the customer object already holds, so the restored amount
        // must be added to it before this call.
        updatePrepaidAmount(customer.getPrepaidAmount(), customer.getId());
    }
}
