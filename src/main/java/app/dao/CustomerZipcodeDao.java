/*
 * Maps delivery areas, each a zipcode with city, street and delivery fee, to and from
 * rest_customer_zipcode rows, read back in zipcode order. save, insert, saveAll and insertAll all
 * end in the same single-row insert, which does not give the new id back to the bean. update and
 * delete act by id. findColumnValues gives the distinct filled-in values of one column for the
 * search fields.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.CustomerZipcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_customer_zipcode, the delivery areas with their delivery fee. A zipcode
 * may be stored only once.
 */
public class CustomerZipcodeDao extends BaseDao {

    public CustomerZipcodeDao(SQLiteDatabase db) {
        super(db);
    }

    private ContentValues toValues(CustomerZipcode zipcode) {
        ContentValues values = new ContentValues();
        // The bean's zip code goes to the lower-case zipcode column.
        values.put("zipcode", zipcode.getZipCode());
        values.put("cityName", zipcode.getCityName());
        values.put("streetName", zipcode.getStreetName());
        values.put("deliveryFee", zipcode.getDeliveryFee());
        return values;
    }

    public List<CustomerZipcode> findAll() {
        List<CustomerZipcode> list = new ArrayList<>();
        Cursor c = db.rawQuery("select id, zipcode, cityName, streetName, deliveryFee from rest_customer_zipcode"
                + " order by zipcode", null);
        while (c.moveToNext()) {
            CustomerZipcode zipcode = new CustomerZipcode();
            zipcode.setId(c.getInt(0));
            zipcode.setZipCode(c.getString(1));
            zipcode.setCityName(c.getString(2));
            zipcode.setStreetName(c.getString(3));
            zipcode.setDeliveryFee(c.getDouble(4));
            list.add(zipcode);
        }
        c.close();
        return list;
    }

    public List<CustomerZipcode> fetchAll() {
        return findAll();
    }

    /**
     * The distinct non-empty values of one column, for the search fields.
     */
    public List<String> findColumnValues(String column) {
        List<String> values = new ArrayList<>();
        // The column name goes into the SQL text because placeholders bind only values. Rows with
        // a null or empty value in that column are skipped, and duplicates collapse to one.
        Cursor c = db.rawQuery("select distinct " + column + " from rest_customer_zipcode where " + column
                + " is not null and " + column + "!='' order by " + column, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    public void save(CustomerZipcode zipcode) {
        db.insert("rest_customer_zipcode", null, toValues(zipcode));
    }

    public void insert(CustomerZipcode zipcode) {
        save(zipcode);
    }

    public void saveAll(List<CustomerZipcode> zipcodes) {
        // Each zipcode is inserted on its own. If the table rejects one, insert returns -1 and the
        // loop goes on with the rest.
        for (CustomerZipcode zipcode : zipcodes) {
            save(zipcode);
        }
    }

    public void insertAll(List<CustomerZipcode> zipcodes) {
        saveAll(zipcodes);
    }

    public void update(CustomerZipcode zipcode) {
        // The key is the id the bean carries, which toValues never writes.
        db.update("rest_customer_zipcode", toValues(zipcode), "id=?", new String[]{String.valueOf(zipcode.getId())});
    }

    public void delete(long id) {
        db.delete("rest_customer_zipcode", "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        db.delete("rest_customer_zipcode", null, null);
    }
}
