package app.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Empties the tables of the orders, or of the store, when the user starts over.
 */
public class DatabaseResetter extends BaseDao {

    private static final String[] ORDER_TABLES = {"rest_order", "rest_order_item", "rest_order_modifier",
            "rest_order_payment", "rest_split_bill", "rest_hold_order", "rest_hold_order_item",
            "rest_hold_order_modifier", "rest_print_job"};

    private static final String[] ORDER_DATA_TABLES = {"rest_cash_in_out", "rest_cash_close_out", "rest_expense",
            "rest_gift_card_log", "rest_member_prepaid_log", "rest_member_reward_log", "rest_member_gift_log",
            "rest_work_time", "rest_break_time", "rest_reservation", "rest_operation_time", "rest_log_order",
            "rest_payment_settlement"};

    private static final String[] STORE_TABLES = {"rest_item", "rest_item_qty", "rest_category", "rest_department",
            "rest_modifier_group", "rest_modifier", "rest_kitchen_note_group", "rest_kitchen_note", "rest_table",
            "rest_table_group", "rest_customer", "rest_customer_zipcode", "rest_gift_card", "rest_member_gift",
            "rest_promotion_discount", "rest_expense_category", "rest_expense_item", "inventory_item",
            "inventory_analysis", "inventory_recipe", "inventory_operation_item", "inventory_purchase",
            "inventory_return", "inventory_transfer", "inventory_adjust", "inventory_check", "inventory_vendor",
            "inventory_category", "inventory_location", "inventory_si_operation", "inventory_si_operation_item"};

    public DatabaseResetter(SQLiteDatabase db) {
        super(db);
    }

    private void clear(String[] tables) {
        for (String table : tables) {
            db.delete(table, null, null);
        }
        // Table open flags follow the orders, which are gone.
        db.execSQL("update rest_table set isOpen=0");
    }

    public void deleteAllOrders() {
        clear(ORDER_TABLES);
    }

    /**
     * The orders and everything recorded while taking them.
     */
    public void resetOrderData() {
        clear(ORDER_TABLES);
        clear(ORDER_DATA_TABLES);
    }

    /**
     * The menu, tables, customers and stock the store was set up with.
     */
    public void resetStoreData() {
        clear(STORE_TABLES);
    }
}
