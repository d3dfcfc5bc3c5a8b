package app.dao;

import android.util.SparseArray;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Currency;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.bean.SyncBean;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;

import app.store.TableSchema;

/**
 * The tables that sync with the cloud, keyed by table id, each with the bean its rows load into.
 * A table's id is its position in TableSchema.syncedTables, counted from 1, and that position is
 * also its priority, so parent tables sync before the tables that refer to them.
 */
public class SyncTableRegistry {

    private static final Class[] BEANS = {Company.class, Currency.class, PaymentMethod.class, GiftCard.class,
            TableGroup.class, Table.class, Category.class, Department.class, Item.class, ModifierGroup.class,
            Modifier.class, Course.class, Note.class, KitchenNote.class, KitchenNote.class, Discount.class,
            PromotionDiscount.class, ServiceFee.class, Customer.class, CustomerZipcode.class, MemberType.class,
            MemberGift.class, User.class, UserType.class, RolePermission.class, POSPrinterSetting.class,
            KitchenDisplay.class, PaymentGateway.class};

    private static SparseArray<SyncBean> tables;

    /**
     * Builds the registry once; later calls keep it.
     */
    public static synchronized void init() {
        if (tables != null) {
            return;
        }
        tables = new SparseArray<>();
        // rest_preference, last in syncedTables, holds key and value pairs and has no bean.
        for (int i = 0; i < BEANS.length; i++) {
            // rest_table_group keys its rows by tableGroupId, not by the id column that the sync
            // triggers and queries follow, so its rows are not synced.
            if (TableSchema.syncedTables[i].equals("rest_table_group")) {
                continue;
            }
            SyncBean bean = new SyncBean();
            bean.setTableId(i + 1);
            bean.setTableName(TableSchema.syncedTables[i]);
            bean.setC(BEANS[i]);
            bean.setPriority(i);
            tables.put(i + 1, bean);
        }
    }

    public static SparseArray<SyncBean> getSyncTables() {
        return tables;
    }

    public static SyncBean getSyncTable(int tableId) {
        return tables.get(tableId);
    }
}
