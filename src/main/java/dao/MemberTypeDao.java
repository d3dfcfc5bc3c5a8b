/*
 * Converts member types between rows of rest_member_type and MemberType objects. list reads every
 * row ordered by id and turns the 1/0 flag columns into booleans. It then gives each type the
 * discount whose id equals its discountId, read through DiscountDao on the same database;
 * getMemberTypes returns the same result. Writes go through toValues, which stores the flags as 1
 * or 0 and leaves id out, so add gets a new id from the database and update keeps the row's id.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.MemberType;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rest_member_type, the member levels customers belong to.
 */
public class MemberTypeDao extends BaseDao {

    public MemberTypeDao(SQLiteDatabase db) {
        super(db);
    }

    public MemberTypeDao(Context context) {
        super(context);
    }

    private ContentValues toValues(MemberType type) {
        ContentValues values = new ContentValues();
        values.put("name", type.getName());
        values.put("discountId", type.getDiscountId());
        values.put("memberPriceId", type.getMemberPriceId());
        values.put("isPrepaid", type.getIsPrepaid() ? 1 : 0);
        values.put("isReward", type.getIsReward() ? 1 : 0);
        values.put("rewardPointUnit", type.getRewardPointUnit());
        return values;
    }

    public List<MemberType> list() {
        List<MemberType> types = new ArrayList<>();
        Cursor c = db.rawQuery("select id, name, discountId, memberPriceId, isPrepaid, isReward, rewardPointUnit"
                + " from rest_member_type order by id", null);
        while (c.moveToNext()) {
            MemberType type = new MemberType();
            type.setId(c.getInt(0));
            type.setName(c.getString(1));
            type.setDiscountId(c.getInt(2));
            type.setMemberPriceId(c.getInt(3));
            // Only 1 reads as true; any other stored value gives false.
            type.setIsPrepaid(c.getInt(4) == 1);
            type.setIsReward(c.getInt(5) == 1);
            type.setRewardPointUnit(c.getDouble(6));
            types.add(type);
        }
        c.close();
        // Each type carries the discount its members get on an order.
        for (com.dormevo.pos.bean.Discount discount : new app.dao.DiscountDao(db).getDiscounts()) {
            for (MemberType type : types) {
                // A type whose discountId matches no discount gets no setDiscount call here; if
                // two discounts share an id, the later one wins.
                if (type.getDiscountId() == discount.getId()) {
                    type.setDiscount(discount);
                }
            }
        }
        return types;
    }

    public List<MemberType> getMemberTypes() {
        return list();
    }

    public void add(MemberType type) {
        db.insert("rest_member_type", null, toValues(type));
    }

    public void update(MemberType type) {
        db.update("rest_member_type", toValues(type), "id=?", new String[]{String.valueOf(type.getId())});
    }

    public void delete(int id) {
        db.delete("rest_member_type", "id=?", new String[]{String.valueOf(id)});
    }
}
