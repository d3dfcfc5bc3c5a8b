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

/**
 * Holds one DAO reference per type, each obtained from taskRunner, plus one DataSyncTask built
 * from the given context. All are final and set once in the constructor.
 */
public class PosServices extends BaseService {

    /**
     * Stored as given; the constructor also passes it to DataSyncTask.
     */
    private final Context context;

    /**
     * When choosing one of these fields, go by its declared type rather than its name; for
     * example, staffService holds the TableDao and tableService holds the CategoryDao.
     */
    private final TableDao staffService;
    private final TableGroupDao shiftService;
    private final CategoryDao tableService;
    private final ItemDao printerService;
    private final DiscountDao discountService;
    private final CompanyDao taxService;
    private final CompanyDao productService;
    private final CurrencyDao currencyService;
    private final CustomerDao customerService;
    private final CustomerZipcodeDao customerZipcodeService;
    private final OrderPaymentDao paymentService;
    private final ItemDao menuService;
    private final NoteDao kitchenService;
    private final PaymentMethodDao invoiceService;
    private final PromotionDao reservationService;
    private final InventoryDao inventoryService;
    private final PermissionDao supplierService;
    private final ServiceFeeDao categoryService;
    private final UserDao settingService;
    private final UserTypeDao userService;
    private final ReservationDao shopService;
    private final UserDao loginService;
    private final OrderDao receiptService;
    private final PrinterDao printJobService;
    private final DatabaseResetter syncService;
    private final SettingDao cacheService;
    private final CustomerZipcodeDao deliveryService;
    private final CourseDao courseService;
    private final SyncRecordStore dataService;
    private final DataSyncTask pushClient;

    /**
     * Every DAO comes from taskRunner, so BaseService must have it ready before this body runs.
     * Only pushClient is created new, which gives each PosServices its own DataSyncTask.
     */
    public PosServices(Context context) {
        this.context = context;
        this.staffService = taskRunner.getTableDao();
        this.shiftService = taskRunner.getTableGroupDao();
        this.tableService = taskRunner.getCategoryDao();
        this.printerService = taskRunner.getItemDao();
        this.discountService = taskRunner.getDiscountDao();
        this.taxService = taskRunner.getTaxDao();
        this.productService = taskRunner.getCompanyDao();
        this.currencyService = taskRunner.getCurrencyDao();
        this.customerService = taskRunner.getCustomerDao();
        this.customerZipcodeService = taskRunner.getCustomerZipcodeDao();
        this.paymentService = taskRunner.getPaymentDao();
        this.menuService = taskRunner.getMenuDao();
        this.kitchenService = taskRunner.getNoteDao();
        this.invoiceService = taskRunner.getPaymentMethodDao();
        this.reservationService = taskRunner.getPromotionDao();
        this.inventoryService = taskRunner.getInventoryDao();
        this.supplierService = taskRunner.getPermissionDao();
        this.categoryService = taskRunner.getServiceFeeDao();
        this.settingService = taskRunner.getUserDao();
        this.userService = taskRunner.getUserTypeDao();
        this.shopService = taskRunner.getReservationDao();
        this.loginService = taskRunner.getLoginDao();
        this.receiptService = taskRunner.getReceiptDao();
        this.printJobService = taskRunner.getPrinterDao();
        this.syncService = taskRunner.getDatabaseResetter();
        this.cacheService = taskRunner.getCacheDao();
        this.deliveryService = taskRunner.getDeliveryDao();
        this.courseService = taskRunner.getCourseDao();
        this.dataService = taskRunner.getDataDao();
        // Built last; this is the only member that uses context.
        this.pushClient = new DataSyncTask(context);
    }
}
