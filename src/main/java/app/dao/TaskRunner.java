/*
 * Opens one SQLite handle through the DatabaseManager singleton when the runner is built and keeps
 * it for the runner's life. Every DAO getter builds a new DAO on that same handle, so DAOs taken
 * from one runner share its connection. Work a task does through them joins a transaction opened
 * by runInTransaction on that handle. Each run-style method ends in either run, which calls the
 * task directly, or runInTransaction, which wraps the call in begin, mark-successful and end on
 * the handle.
 */
package app.dao;

import android.database.sqlite.SQLiteDatabase;

import dao.DbTransaction;

/**
 * Runs the services' database work on the shared handle and hands out the DAOs bound to it. The
 * run forms run a task as it is; the transaction forms commit its writes together, or none of them
 * when the task throws.
 */
public class TaskRunner {

    /**
     * The handle is set once in the constructor and shared by both run paths and every DAO handed
     * out; this class never replaces it.
     */
    private final SQLiteDatabase db;

    public TaskRunner() {
        // Each new TaskRunner asks the singleton to open the database, so the handle exists before
        // any task or DAO is requested.
        db = DatabaseManager.getInstance().openDatabase();
    }

    /**
     * Adds no methods, so an ApiTask is accepted anywhere a DbTransaction.Task is.
     */
    public interface ApiTask<T> extends DbTransaction.Task<T> {
    }

    /**
     * Calls the task on the caller's thread with no transaction of its own, so each statement the
     * task issues commits by itself under SQLite's autocommit, and an exception from the task
     * propagates unchanged.
     */
    public <T> T run(DbTransaction.Task<T> task) {
        return task.execute();
    }

    /**
     * Returns what the task returns; if the task throws, the exception reaches the caller after
     * the transaction has been ended without being marked successful.
     */
    public <T> T runInTransaction(DbTransaction.Task<T> task) {
        // Android transactions nest on one handle: if this runs inside another transaction, a
        // failed inner task makes the whole outer transaction roll back when the outer one ends.
        db.beginTransaction();
        try {
            T result = task.execute();
            // Reached only when execute returns normally; for example, a task that inserts two
            // rows and then throws skips this line, so endTransaction discards both rows.
            db.setTransactionSuccessful();
            return result;
        } finally {
            // Runs on success and on failure alike, so the handle never stays inside an open
            // transaction after this method returns.
            db.endTransaction();
        }
    }

    /**
     * Like execute, query, runQuery and runReadOnly below, this only forwards to run, so none of
     * them opens a transaction.
     */
    public <T> T runTask(DbTransaction.Task<T> task) {
        return run(task);
    }

    public <T> T execute(DbTransaction.Task<T> task) {
        return run(task);
    }

    public <T> T query(DbTransaction.Task<T> task) {
        return run(task);
    }

    public <T> T runQuery(DbTransaction.Task<T> task) {
        return run(task);
    }

    /**
     * Goes through run on the same writable handle, with no transaction and nothing that blocks
     * writes.
     */
    public <T> T runReadOnly(DbTransaction.Task<T> task) {
        return run(task);
    }

    /**
     * This and write, runWrite and runUpdate below only forward to runInTransaction, so they
     * commit or roll back exactly as it does.
     */
    public <T> T executeInTransaction(DbTransaction.Task<T> task) {
        return runInTransaction(task);
    }

    public <T> T write(DbTransaction.Task<T> task) {
        return runInTransaction(task);
    }

    public <T> T runWrite(DbTransaction.Task<T> task) {
        return runInTransaction(task);
    }

    public <T> T runUpdate(DbTransaction.Task<T> task) {
        return runInTransaction(task);
    }

    /**
     * No DAO is cached: each call builds a new instance, so two calls give two objects on the one
     * handle.
     */
    public OrderDao2 getOrderDao() {
        return new OrderDao2(db);
    }

    public OrderDao2 orderDao() {
        return getOrderDao();
    }

    /**
     * Builds the same class as getOrderDao, on the same handle.
     */
    public OrderDao2 getOrderDao2() {
        return new OrderDao2(db);
    }

    public OrderDao2 getOrderWriteDao() {
        return new OrderDao2(db);
    }

    /**
     * Gives OrderDao, not the OrderDao2 that the order getters above give.
     */
    public OrderDao getReceiptDao() {
        return new OrderDao(db);
    }

    public OrderItemDao getOrderItemDao() {
        return new OrderItemDao(db);
    }

    public OrderItemDao orderItemDao() {
        return getOrderItemDao();
    }

    public OrderLogDao getOrderLogDao() {
        return new OrderLogDao(db);
    }

    public OrderPaymentDao getOrderPaymentDao() {
        return new OrderPaymentDao(db);
    }

    public OrderPaymentDao orderPaymentDao() {
        return getOrderPaymentDao();
    }

    public OrderPaymentDao getPaymentDao() {
        return new OrderPaymentDao(db);
    }

    public CompanyDao getCompanyDao() {
        return new CompanyDao(db);
    }

    public CompanyDao companyDao() {
        return getCompanyDao();
    }

    /**
     * Gives a CompanyDao, the same class as getCompanyDao.
     */
    public CompanyDao getTaxDao() {
        return new CompanyDao(db);
    }

    public CategoryDao getCategoryDao() {
        return new CategoryDao(db);
    }

    public CategoryDao categoryDao() {
        return getCategoryDao();
    }

    public ItemDao getItemDao() {
        return new ItemDao(db);
    }

    /**
     * Gives an ItemDao, the same class as getItemDao.
     */
    public ItemDao getMenuDao() {
        return new ItemDao(db);
    }

    public CourseDao getCourseDao() {
        return new CourseDao(db);
    }

    public CourseDao courseDao() {
        return getCourseDao();
    }

    public CustomerDao getCustomerDao() {
        return new CustomerDao(db);
    }

    public CustomerDao customerDao() {
        return getCustomerDao();
    }

    public CustomerZipcodeDao getCustomerZipcodeDao() {
        return new CustomerZipcodeDao(db);
    }

    /**
     * This and zipcodeService below give CustomerZipcodeDao, the same class as
     * getCustomerZipcodeDao.
     */
    public CustomerZipcodeDao getDeliveryDao() {
        return new CustomerZipcodeDao(db);
    }

    public CustomerZipcodeDao zipcodeService() {
        return new CustomerZipcodeDao(db);
    }

    public DepartmentDao getDepartmentDao() {
        return new DepartmentDao(db);
    }

    public DepartmentDao departmentDao() {
        return getDepartmentDao();
    }

    public DiscountDao getDiscountDao() {
        return new DiscountDao(db);
    }

    public CurrencyDao getCurrencyDao() {
        return new CurrencyDao(db);
    }

    public CashInOutDao getCashInOutDao() {
        return new CashInOutDao(db);
    }

    public dao.CashCloseOutDao getCashCloseOutDao() {
        return new dao.CashCloseOutDao(db);
    }

    public DatabaseResetter getDatabaseResetter() {
        return new DatabaseResetter(db);
    }

    public ExpenseDao getExpenseDao() {
        return new ExpenseDao(db);
    }

    public ExpenseCategoryDao getExpenseCategoryDao() {
        return new ExpenseCategoryDao(db);
    }

    public ExpenseItemDao getExpenseItemDao() {
        return new ExpenseItemDao(db);
    }

    public FieldDao getFieldDao() {
        return new FieldDao(db);
    }

    public LocationDao locationDao() {
        return new LocationDao(db);
    }

    /**
     * Gives InventoryDao, the same as getInventoryDao, and not the FieldDao of getFieldDao.
     */
    public InventoryDao getFieldRepo() {
        return new InventoryDao(db);
    }

    public InventoryDao getInventoryDao() {
        return new InventoryDao(db);
    }

    public GiftCardDao getGiftCardDao() {
        return new GiftCardDao(db);
    }

    public GiftCardLogDao getGiftCardLogDao() {
        return new GiftCardLogDao(db);
    }

    public InventoryAdjustDao getInventoryAdjustDao() {
        return new InventoryAdjustDao(db);
    }

    public InventoryAnalysisDao getInventoryAnalysisDao() {
        return new InventoryAnalysisDao(db);
    }

    public InventoryAnalysisDao inventoryAnalysisDao() {
        return getInventoryAnalysisDao();
    }

    public InventoryCheckDao getInventoryCheckDao() {
        return new InventoryCheckDao(db);
    }

    public InventoryLogDao getInventoryLogDao() {
        return new InventoryLogDao(db);
    }

    /**
     * This and inventoryOperationDao give InventoryLogDao, the same class as getInventoryLogDao.
     */
    public InventoryLogDao getInventoryOperationDao() {
        return new InventoryLogDao(db);
    }

    public InventoryLogDao inventoryOperationDao() {
        return new InventoryLogDao(db);
    }

    public InventoryPurchaseDao getInventoryPurchaseDao() {
        return new InventoryPurchaseDao(db);
    }

    public InventoryRecipeDao getInventoryRecipeDao() {
        return new InventoryRecipeDao(db);
    }

    /**
     * Gives InventoryRecipeDao, the same class as getInventoryRecipeDao.
     */
    public InventoryRecipeDao inventoryDishRecipeDao() {
        return new InventoryRecipeDao(db);
    }

    public InventoryItemDao2 inventoryItemDao() {
        return new InventoryItemDao2(db);
    }

    public db.InventoryReturnDao inventoryReturnDao() {
        return new db.InventoryReturnDao(db);
    }

    /**
     * Gives the same VendorDao class as getVendorDao.
     */
    public dao.VendorDao getInventoryVendorRepo() {
        return new dao.VendorDao(db);
    }

    public dao.VendorDao getVendorDao() {
        return new dao.VendorDao(db);
    }

    public KitchenDisplayDao getKitchenDisplayDao() {
        return new KitchenDisplayDao(db);
    }

    public KitchenNoteDao getKitchenNoteDao() {
        return new KitchenNoteDao(db);
    }

    public dao.LogOrderDao getLogOrderDao() {
        return new dao.LogOrderDao(db);
    }

    public MemberGiftLogDao getMemberGiftLogDao() {
        return new MemberGiftLogDao(db);
    }

    public MemberPrepaidLogDao getMemberPrepaidLogDao() {
        return new MemberPrepaidLogDao(db);
    }

    public MemberRewardLogDao getMemberRewardLogDao() {
        return new MemberRewardLogDao(db);
    }

    /**
     * Gives the same class as getMemberRewardLogDao.
     */
    public MemberRewardLogDao getRewardLogDao() {
        return new MemberRewardLogDao(db);
    }

    public db.MemberGiftDao memberGiftDao() {
        return new db.MemberGiftDao(db);
    }

    public dao.MemberTypeDao memberTypeDao() {
        return new dao.MemberTypeDao(db);
    }

    public ModifierGroupDao getModifierGroupDao() {
        return new ModifierGroupDao(db);
    }

    public ModifierGroupDao modifierGroupDao() {
        return getModifierGroupDao();
    }

    public db.ModifierDao modifierDao() {
        return new db.ModifierDao(db);
    }

    public db.ModifierStockDao modifierStockDao() {
        return new db.ModifierStockDao(db);
    }

    public NoteDao getNoteDao() {
        return new NoteDao(db);
    }

    public OperationTimeDao getOperationTimeDao() {
        return new OperationTimeDao(db);
    }

    public db.OrderHoldDao orderHoldDao() {
        return new db.OrderHoldDao(db);
    }

    public dao.PaymentMethodDao getPaymentMethodDao() {
        return new dao.PaymentMethodDao(db);
    }

    public dao.PaymentGatewayDao paymentGatewayDao() {
        return new dao.PaymentGatewayDao(db);
    }

    public PaymentSettlementDao getPaymentSettlementDao() {
        return new PaymentSettlementDao(db);
    }

    public dao.PermissionDao getPermissionDao() {
        return new dao.PermissionDao(db);
    }

    public data.PrintJobDao getPrintJobDao() {
        return new data.PrintJobDao(db);
    }

    public PrinterDao getPrinterDao() {
        return new PrinterDao(db);
    }

    /**
     * Gives a PrinterDao, the same class as getPrinterDao.
     */
    public PrinterDao getPrinterTicketDao() {
        return new PrinterDao(db);
    }

    public dao.PromotionDao getPromotionDao() {
        return new dao.PromotionDao(db);
    }

    /**
     * Gives the same PromotionDao class as getPromotionDao.
     */
    public dao.PromotionDao getPromotionDiscountRepo() {
        return new dao.PromotionDao(db);
    }

    public ReservationDao getReservationDao() {
        return new ReservationDao(db);
    }

    public ReservationDao reservationDao() {
        return getReservationDao();
    }

    public dao.ServiceFeeDao getServiceFeeDao() {
        return new dao.ServiceFeeDao(db);
    }

    public SettingDao getSettingDao() {
        return new SettingDao(db);
    }

    /**
     * Gives a SettingDao, the same class as getSettingDao.
     */
    public SettingDao getCacheDao() {
        return new SettingDao(db);
    }

    public SyncRecordStore getSyncRecordStore() {
        return new SyncRecordStore(db);
    }

    /**
     * This and getDataDao below give SyncRecordStore, the same class as getSyncRecordStore.
     */
    public SyncRecordStore getStoreSyncDao() {
        return new SyncRecordStore(db);
    }

    public SyncRecordStore getDataDao() {
        return new SyncRecordStore(db);
    }

    public TableDao getTableDao() {
        return new TableDao(db);
    }

    public TableDao tableDao() {
        return getTableDao();
    }

    public dao.TableGroupDao getTableGroupDao() {
        return new dao.TableGroupDao(db);
    }

    public dao.UserDao getUserDao() {
        return new dao.UserDao(db);
    }

    public dao.UserDao userDao() {
        return getUserDao();
    }

    /**
     * Gives a UserDao, the same class as getUserDao.
     */
    public dao.UserDao getLoginDao() {
        return new dao.UserDao(db);
    }

    public UserTypeDao getUserTypeDao() {
        return new UserTypeDao(db);
    }

    public db.WorkTimeDao workTimeDao() {
        return new db.WorkTimeDao(db);
    }

    public db.BreakTimeDao breakTimeDao() {
        return new db.BreakTimeDao(db);
    }

    public ReportDao reportDao() {
        return new ReportDao(db);
    }
}
