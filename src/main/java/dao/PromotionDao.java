/*
 * Maps rest_promotion_discount rows to PromotionDiscount objects and back. query reads each row by
 * column position, turning 1/0 columns such as enable and the seven weekday flags into booleans,
 * and the comma-separated item id columns into lists through toIds. toValues reverses this,
 * joining the lists with commas. Reads are ordered by sequence, then id, and updateStocks rewrites
 * only the sequence, so a new order can be stored. The remaining public names, such as save,
 * findAll and updateSortOrder, pass straight to add, getAll, getPromotionList, delete or
 * updateStocks.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dormevo.pos.bean.PromotionDiscount;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rest_promotion_discount, in sequence order.
 */
public class PromotionDao extends BaseDao {

    /**
     * Positions here are the indices query reads.
     */
    private static final String[] COLUMNS = {"id", "name", "startDate", "endDate", "startTime",
            "endTime", "enable", "amtRate", "requireQuantity", "sun", "mon", "tue", "wed", "thu",
            "fri", "sat", "itemIds", "itemDiscountIds", "discountType", "promotionType",
            "discountItemType", "isCustomerApp"};

    public PromotionDao(SQLiteDatabase db) {
        super(db);
    }

    public PromotionDao(Context context) {
        super(context);
    }

    /**
     * The item ids are stored comma separated.
     */
    private List<Long> toIds(String ids) {
        List<Long> list = new ArrayList<>();
        // A null or empty column gives an empty list without parsing.
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                // Each piece is trimmed, so "3, 7" gives [3, 7]. A piece that is not a number,
                // such as the empty one in "3,,7", makes Long.parseLong throw
                // NumberFormatException.
                list.add(Long.parseLong(id.trim()));
            }
        }
        return list;
    }

    private List<PromotionDiscount> query(String selection) {
        List<PromotionDiscount> promotions = new ArrayList<>();
        // Ties on sequence fall back to id, so rows sharing a sequence still come back in a fixed
        // order.
        Cursor c = db.query("rest_promotion_discount", COLUMNS, selection, null, null, null, "sequence, id");
        while (c.moveToNext()) {
            PromotionDiscount p = new PromotionDiscount();
            p.setId(c.getLong(0));
            p.setName(c.getString(1));
            p.setStartDate(c.getString(2));
            p.setEndDate(c.getString(3));
            p.setStartTime(c.getString(4));
            p.setEndTime(c.getString(5));
            p.setEnable(c.getInt(6) == 1);
            p.setAmtRate(c.getDouble(7));
            p.setRequireQuantity(c.getDouble(8));
            p.setSun(c.getInt(9) == 1);
            p.setMon(c.getInt(10) == 1);
            p.setTue(c.getInt(11) == 1);
            p.setWed(c.getInt(12) == 1);
            p.setThu(c.getInt(13) == 1);
            p.setFri(c.getInt(14) == 1);
            p.setSat(c.getInt(15) == 1);
            // Both item id columns go through the same comma parsing.
            p.setItemIds(toIds(c.getString(16)));
            p.setItemDiscountIds(toIds(c.getString(17)));
            p.setDiscountType(c.getInt(18));
            p.setPromotionType(c.getInt(19));
            p.setDiscountItemType(c.getInt(20));
            p.setCustomerApp(c.getInt(21) == 1);
            promotions.add(p);
        }
        c.close();
        return promotions;
    }

    private ContentValues toValues(PromotionDiscount p) {
        ContentValues values = new ContentValues();
        values.put("name", p.getName());
        values.put("startDate", p.getStartDate());
        values.put("endDate", p.getEndDate());
        values.put("startTime", p.getStartTime());
        values.put("endTime", p.getEndTime());
        values.put("enable", p.isEnable() ? 1 : 0);
        values.put("amtRate", p.getAmtRate());
        values.put("requireQuantity", p.getRequireQuantity());
        values.put("sun", p.isSun() ? 1 : 0);
        values.put("mon", p.isMon() ? 1 : 0);
        values.put("tue", p.isTue() ? 1 : 0);
        values.put("wed", p.isWed() ? 1 : 0);
        values.put("thu", p.isThu() ? 1 : 0);
        values.put("fri", p.isFri() ? 1 : 0);
        values.put("sat", p.isSat() ? 1 : 0);
        // Joining [3, 7] gives "3,7", the form toIds reads back.
        values.put("itemIds", TextUtils.join(",", p.getItemIds()));
        values.put("itemDiscountIds", TextUtils.join(",", p.getItemDiscountIds()));
        values.put("discountType", p.getDiscountType());
        values.put("promotionType", p.getPromotionType());
        values.put("discountItemType", p.getDiscountItemType());
        // Sequence is not among these values, so update keeps a promotion's place and only
        // updateStocks changes it.
        values.put("isCustomerApp", p.isCustomerApp() ? 1 : 0);
        return values;
    }

    public List<PromotionDiscount> getAll() {
        return query(null);
    }

    /**
     * Only the enabled promotions, which the orders apply.
     */
    public List<PromotionDiscount> getPromotionList() {
        // Rows with enable 0 are skipped here but still returned by getAll.
        return query("enable=1");
    }

    public List<PromotionDiscount> getPromotionDiscounts() {
        return getPromotionList();
    }

    public void add(PromotionDiscount p) {
        db.insert("rest_promotion_discount", null, toValues(p));
    }

    public void update(PromotionDiscount p) {
        db.update("rest_promotion_discount", toValues(p), "id=?", new String[]{String.valueOf(p.getId())});
    }

    public void delete(long id) {
        db.delete("rest_promotion_discount", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Stores the given sequence, keyed by promotion id, on each promotion.
     */
    public void updateStocks(Map<String, Integer> sequences) {
        for (Map.Entry<String, Integer> entry : sequences.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("sequence", entry.getValue());
            // The map key is the promotion id as text and is bound straight into the where clause;
            // a key with no matching row updates nothing. For example, {"12": 0, "8": 1} makes
            // promotion 12 come before 8 in later reads.
            db.update("rest_promotion_discount", values, "id=?", new String[]{entry.getKey()});
        }
    }

    public void save(PromotionDiscount p) {
        add(p);
    }

    public List<PromotionDiscount> findAll() {
        return getAll();
    }

    public List<PromotionDiscount> findAllDiscounts() {
        return getPromotionList();
    }

    public void deleteById(long id) {
        delete(id);
    }

    public void updateSortOrder(Map<String, Integer> sequences) {
        updateStocks(sequences);
    }
}
