/*
 * Maps MemberGift objects to rest_member_gift rows through the inherited db handle. toValues is
 * the one column mapping shared by add and update, so both write the same four columns. list reads
 * the gifts alone, while loadAll joins each gift to its item and that item's category. addAll and
 * deleteAll loop over the single-row add and delete, and clear empties the table.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_member_gift, the items members can take for reward points.
 */
public class MemberGiftDao extends BaseDao {

    public MemberGiftDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The id is left out of the values, so an update keeps the id named in its where clause. The
     * enabled flag is stored as 1 or 0.
     */
    private ContentValues toValues(MemberGift gift) {
        ContentValues values = new ContentValues();
        values.put("name", gift.getName());
        values.put("rewardPoint", gift.getRewardPoint());
        values.put("enable", gift.isEnable() ? 1 : 0);
        values.put("itemId", gift.getItemId());
        return values;
    }

    public List<MemberGift> list() {
        List<MemberGift> list = new ArrayList<>();
        Cursor c = db.rawQuery("select id, name, rewardPoint, enable, itemId from rest_member_gift order by id", null);
        while (c.moveToNext()) {
            // Any stored enable value other than 1 reads back as disabled.
            MemberGift gift = new MemberGift(c.getInt(0), c.getString(1), c.getDouble(2), c.getInt(3) == 1);
            gift.setItemId(c.getLong(4));
            list.add(gift);
        }
        c.close();
        return list;
    }

    /**
     * Gives the same result as list.
     */
    public List<MemberGift> getMemberGifts() {
        return list();
    }

    /**
     * The gifts whose item still exists, each with its item and the item's category.
     */
    public List<MemberGift> loadAll() {
        List<MemberGift> list = new ArrayList<>();
        // The left join keeps gifts whose item has no matching category. For those gifts the
        // category name, column 10, comes back null.
        Cursor c = db.rawQuery("select g.id, g.name, g.rewardPoint, g.enable, g.itemId, i.name, i.price,"
                + " i.departmentid, i.courseId, i.categoryid, c.name from rest_member_gift g"
                + " join rest_item i on g.itemId=i.id left join rest_category c on i.categoryid=c.id order by g.id", null);
        while (c.moveToNext()) {
            MemberGift gift = new MemberGift(c.getInt(0), c.getString(1), c.getDouble(2), c.getInt(3) == 1);
            gift.setItemId(c.getLong(4));
            Item item = new Item();
            item.setId(c.getLong(4));
            item.setName(c.getString(5));
            item.setPrice(c.getDouble(6));
            item.setDepartmentId(c.getInt(7));
            item.setCourseId(c.getInt(8));
            item.setCategoryId(c.getLong(9));
            gift.setItem(item);
            Category category = new Category();
            // The category id is taken from the item row, so it is set even when the left join
            // found no category.
            category.setId(c.getLong(9));
            category.setName(c.getString(10));
            gift.setCategory(category);
            list.add(gift);
        }
        c.close();
        return list;
    }

    public void add(MemberGift gift) {
        db.insert("rest_member_gift", null, toValues(gift));
    }

    /**
     * Inserts one row per gift in list order. A gift that appears twice becomes two rows.
     */
    public void addAll(List<MemberGift> gifts) {
        for (MemberGift gift : gifts) {
            add(gift);
        }
    }

    public void update(MemberGift gift) {
        db.update("rest_member_gift", toValues(gift), "id=?", new String[]{String.valueOf(gift.getId())});
    }

    public void delete(int id) {
        db.delete("rest_member_gift", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Each gift is deleted by its id alone, so a gift whose id matches no row is skipped silently.
     */
    public void deleteAll(List<MemberGift> gifts) {
        for (MemberGift gift : gifts) {
            delete(gift.getId());
        }
    }

    /**
     * A null where clause deletes every row of the table.
     */
    public void clear() {
        db.delete("rest_member_gift", null, null);
    }
}
