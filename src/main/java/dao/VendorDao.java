/*
 * Maps inventory_vendor rows to InventoryVendor objects and back. getAll reads the six columns in
 * company-name order. toValues writes the five contact fields and never the id, which update and
 * delete use only to pick the row. findAll, save and deleteById pass straight to getAll, add and
 * delete.
 */
package dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryVendor;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes inventory_vendor, the vendors stock is bought from.
 */
public class VendorDao extends BaseDao {

    public VendorDao(SQLiteDatabase db) {
        super(db);
    }

    private ContentValues toValues(InventoryVendor vendor) {
        ContentValues values = new ContentValues();
        values.put("contactPerson", vendor.getContactPerson());
        values.put("companyName", vendor.getCompanyName());
        values.put("phone", vendor.getPhone());
        values.put("email", vendor.getEmail());
        values.put("address", vendor.getAddress());
        return values;
    }

    public List<InventoryVendor> getAll() {
        List<InventoryVendor> list = new ArrayList<>();
        Cursor c = db.rawQuery("select id, contactPerson, companyName, phone, email, address from inventory_vendor"
                + " order by companyName collate nocase", null);
        while (c.moveToNext()) {
            InventoryVendor vendor = new InventoryVendor();
            vendor.setId(c.getInt(0));
            vendor.setContactPerson(c.getString(1));
            vendor.setCompanyName(c.getString(2));
            vendor.setPhone(c.getString(3));
            vendor.setEmail(c.getString(4));
            vendor.setAddress(c.getString(5));
            // Rows are added in the cursor's order, so the list keeps the case-insensitive sort.
            list.add(vendor);
        }
        c.close();
        return list;
    }

    public List<InventoryVendor> findAll() {
        return getAll();
    }

    public void add(InventoryVendor vendor) {
        // The new row id that insert returns is not kept, so the passed vendor keeps its old id.
        db.insert("inventory_vendor", null, toValues(vendor));
    }

    public void save(InventoryVendor vendor) {
        add(vendor);
    }

    public void update(InventoryVendor vendor) {
        // An id with no matching row updates nothing.
        db.update("inventory_vendor", toValues(vendor), "id=?", new String[]{String.valueOf(vendor.getId())});
    }

    public void delete(int id) {
        db.delete("inventory_vendor", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteById(int id) {
        delete(id);
    }
}
