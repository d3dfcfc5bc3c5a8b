/*
 * Gathers the DAOs of the point-of-sale data layer into one object. The constructor stores the
 * Android Context, asks the inherited taskRunner for each DAO in turn, and creates a DataSyncTask
 * from the same context. Every field is final and assigned exactly once there, so the set of DAOs
 * is fixed for the life of the object.
 */
package app.service;

import android.content.Context;

import app.dao.SettingDao;
import app.dao.CategoryDao;
import app.dao.CompanyDao;
import app.dao.CourseDao;
import app.dao.CurrencyDao;
import app.dao.CustomerDao;
import app.dao.CustomerZipcodeDao;
import app.dao.SyncRecordStore;
import app.dao.DatabaseResetter;
import app.dao.CustomerZipcodeDao;
import app.dao.DiscountDao;
import app.dao.InventoryDao;
import app.dao.ItemDao;
import dao.UserDao;
import app.dao.ItemDao;
import app.dao.NoteDao;
import app.dao.OrderPaymentDao;
import dao.PaymentMethodDao;
import dao.PermissionDao;
import app.dao.PrinterDao;
import dao.PromotionDao;
import app.dao.OrderDao;
import app.dao.ReservationDao;
import dao.ServiceFeeDao;
import app.dao.TableDao;
import dao.TableGroupDao;
import app.dao.CompanyDao;
import dao.UserDao;
import app.dao.UserTypeDao;
import app.task.DataSyncTask;

public class PosServices extends BaseService {

    /**
     * The same Context that the constructor passes to DataSyncTask.
     */
    private final Context context;

    private final TableDao tableDao;
    private final TableGroupDao tableGroupDao;
    private final CategoryDao categoryDao;
    private final ItemDao itemDao;
    private final DiscountDao discountDao;
    /**
     * taxDao and companyDao share the CompanyDao type but come from separate runner getters,
     * getTaxDao and getCompanyDao.
     */
    private final CompanyDao taxDao;
    private final CompanyDao companyDao;
    private final CurrencyDao currencyDao;
    private final CustomerDao customerDao;
    private final CustomerZipcodeDao customerZipcodeDao;
    /**
     * Typed OrderPaymentDao and obtained through getPaymentDao.
     */
    private final OrderPaymentDao paymentDao;
    /**
     * menuDao is an ItemDao like itemDao, but is fetched through getMenuDao.
     */
    private final ItemDao menuDao;
    private final NoteDao noteDao;
    private final PaymentMethodDao paymentMethodDao;
    private final PromotionDao promotionDao;
    private final InventoryDao inventoryDao;
    private final PermissionDao permissionDao;
    private final ServiceFeeDao serviceFeeDao;
    private final UserDao userDao;
    private final UserTypeDao userTypeDao;
    private final ReservationDao reservationDao;
    /**
     * loginDao is a UserDao like userDao, but is fetched through getLoginDao.
     */
    private final UserDao loginDao;
    /**
     * receiptDao is an OrderDao, a different type from the OrderDao2 used by the other APIs, and
     * is fetched through getReceiptDao.
     */
    private final OrderDao receiptDao;
    private final PrinterDao printerDao;
    private final DatabaseResetter databaseResetter;
    private final SettingDao cacheDao;
    /**
     * deliveryDao is a CustomerZipcodeDao like customerZipcodeDao, but is fetched through
     * getDeliveryDao.
     */
    private final CustomerZipcodeDao deliveryDao;
    private final CourseDao courseDao;
    private final SyncRecordStore dataDao;
    private final DataSyncTask pushClient;

    public PosServices(Context context) {
        this.context = context;
        // The constructor body runs after BaseService's constructor, so taskRunner must already be
        // non-null here; a null runner would fail at this first getter.
        this.tableDao = taskRunner.getTableDao();
        this.tableGroupDao = taskRunner.getTableGroupDao();
        this.categoryDao = taskRunner.getCategoryDao();
        this.itemDao = taskRunner.getItemDao();
        this.discountDao = taskRunner.getDiscountDao();
        this.taxDao = taskRunner.getTaxDao();
        this.companyDao = taskRunner.getCompanyDao();
        this.currencyDao = taskRunner.getCurrencyDao();
        this.customerDao = taskRunner.getCustomerDao();
        this.customerZipcodeDao = taskRunner.getCustomerZipcodeDao();
        this.paymentDao = taskRunner.getPaymentDao();
        this.menuDao = taskRunner.getMenuDao();
        this.noteDao = taskRunner.getNoteDao();
        this.paymentMethodDao = taskRunner.getPaymentMethodDao();
        this.promotionDao = taskRunner.getPromotionDao();
        this.inventoryDao = taskRunner.getInventoryDao();
        this.permissionDao = taskRunner.getPermissionDao();
        this.serviceFeeDao = taskRunner.getServiceFeeDao();
        this.userDao = taskRunner.getUserDao();
        this.userTypeDao = taskRunner.getUserTypeDao();
        this.reservationDao = taskRunner.getReservationDao();
        this.loginDao = taskRunner.getLoginDao();
        this.receiptDao = taskRunner.getReceiptDao();
        this.printerDao = taskRunner.getPrinterDao();
        this.databaseResetter = taskRunner.getDatabaseResetter();
        this.cacheDao = taskRunner.getCacheDao();
        this.deliveryDao = taskRunner.getDeliveryDao();
        this.courseDao = taskRunner.getCourseDao();
        this.dataDao = taskRunner.getDataDao();
        // This is the only field not taken from taskRunner. A fresh DataSyncTask is built for each
        // PosServices instance from the given context.
        this.pushClient = new DataSyncTask(context);
    }
}
