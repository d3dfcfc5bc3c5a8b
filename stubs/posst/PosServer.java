/*
 * Stand-in for the POS server that the remote services in com.dormevo.core.business.service call
 * in client/server mode (http://{serverIp}:8080/posst/...). The real server can't be had here.
 * Each endpoint hands its request to the local service in app/service that does the same work, over
 * the database of this process, and answers the way the remote services read it: the result as
 * JSON, "1" for a call that returns no data, or the error status of the local service.
 */
package posst;

import android.content.Context;

import app.dao.DatabaseManager;
import app.order.util.SettingsStore;

import app.service.CashCloseOutService;
import app.service.CashInOutService;
import app.service.CategoryService;
import app.service.CategoryService2;
import app.service.CompanyService;
import app.service.CompanyService2;
import app.service.CourseController;
import app.service.CurrencyController;
import app.service.CustomerController;
import app.service.DepartmentService;
import app.service.DiscountService;
import app.service.ExpenseCategoryApi;
import app.service.ExpenseController;
import app.service.ExpenseItemApi;
import app.service.FieldApi;
import app.service.FieldService;
import app.service.GiftCardApi;
import app.service.GiftCardLogService;
import app.service.InventoryAdjustService;
import app.service.InventoryAnalysisApi;
import app.service.InventoryCheckApi;
import app.service.InventoryDishRecipeService;
import app.service.InventoryItemService;
import app.service.InventoryOperationService;
import app.service.InventoryPurchaseService;
import app.service.InventoryReturnService;
import app.service.InventoryService;
import app.service.InventoryService2;
import app.service.InventoryVendorService;
import app.service.ItemService;
import app.service.KitchenDisplayService;
import app.service.KitchenDisplaySettingService;
import app.service.KitchenNoteService;
import app.service.LogOrderService;
import app.service.LoginService;
import app.service.MemberGiftLogService;
import app.service.MemberGiftService;
import app.service.MemberRewardLogService;
import app.service.MemberTypeService;
import app.service.ModifierGroupService;
import app.service.ModifierService;
import app.service.NoteService;
import app.service.OperationTimeController;
import app.service.OrderApi;
import app.service.OrderDetailController;
import app.service.OrderEntryService;
import app.service.OrderHoldService;
import app.service.OrderQueryController;
import app.service.OrderSearchController;
import app.service.OrderService;
import app.service.OrderService2;
import app.service.OrderService3;
import app.service.PaymentGatewayService;
import app.service.PaymentMethodService;
import app.service.PaymentSettlementService;
import app.service.PrintJobApi;
import app.service.PrinterSettingApi;
import app.service.PromotionDiscountService;
import app.service.ReportService;
import app.service.ReservationService;
import app.service.RolePermissionService;
import app.service.ServiceFeeService;
import app.service.SettingService;
import app.service.TableGroupService;
import app.service.TableService;
import app.service.TakeOrderController;
import app.service.UserService;
import app.service.UserTypeService;
import app.service.WorkTimeService;
import app.service.ZipcodeController;

import com.dormevo.pos.bean.BreakTime;
import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Currency;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.ExpenseCategory;
import com.dormevo.pos.bean.ExpenseItem;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryPurchase;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.LogOrder;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.RefundOrder;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

/**
 * Requests are routed by path. serve trims the fixed prefix and the .action suffix, looks up the
 * handler registered under what is left, and builds a Params view of the posted JSON. The handler
 * calls one local service, and reply turns the ApiResponse it returns into the text body. The
 * handler map, the Gson instance and the services are all set up once in the constructor and are
 * then shared by every request.
 */
public class PosServer extends NanoHTTPD {

    /**
     * No host name is passed to super, so NanoHTTPD binds this port on every local address, and
     * other devices on the network can connect to it.
     */
    public static final int PORT = 8080;

    /**
     * serve requires both this leading part and a trailing .action. For
     * /posst/mgrCategoryService/fetch.action the handler key becomes mgrCategoryService/fetch.
     */
    private static final String PATH = "/posst/";

    /**
     * Replies carry null fields too, as the server's do; the remote services look for a field name
     * in a reply before they read it.
     */
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    /**
     * Maps each action key to its handler. It is filled by on() during construction and afterwards
     * only read by serve. An action with no entry gets a 404, and registering the same key twice
     * keeps the later handler.
     */
    private final Map<String, Handler> handlers = new HashMap<>();
    /**
     * Backs only the four invoice and order number actions at the end of the constructor; every
     * other action goes through one of the services below.
     */
    private final SettingsStore settings;

    /**
     * One instance of each service is made in the constructor and kept for the life of the server.
     * NanoHTTPD's default runner handles each connection on its own thread, so concurrent requests
     * reach the same service objects. Any state a service keeps is therefore shared between them.
     */
    private final CashCloseOutService cashCloseOutService;
    private final CashInOutService cashInOutService;
    private final CategoryService categoryService;
    private final CategoryService2 categoryService2;
    private final CompanyService companyService;
    private final CompanyService2 companyService2;
    private final CourseController courseController;
    private final CurrencyController currencyController;
    private final CustomerController customerController;
    private final ZipcodeController zipcodeController;
    private final DepartmentService departmentService;
    private final DiscountService discountService;
    private final ExpenseCategoryApi expenseCategoryApi;
    private final ExpenseController expenseController;
    private final ExpenseItemApi expenseItemApi;
    private final FieldApi fieldApi;
    private final FieldService fieldService;
    private final GiftCardApi giftCardApi;
    private final GiftCardLogService giftCardLogService;
    private final InventoryAdjustService inventoryAdjustService;
    private final InventoryAnalysisApi inventoryAnalysisApi;
    private final InventoryCheckApi inventoryCheckApi;
    private final InventoryService inventoryService;
    private final InventoryService2 inventoryService2;
    private final InventoryItemService inventoryItemService;
    private final InventoryOperationService inventoryOperationService;
    private final InventoryPurchaseService inventoryPurchaseService;
    private final InventoryDishRecipeService inventoryDishRecipeService;
    private final InventoryReturnService inventoryReturnService;
    private final InventoryVendorService inventoryVendorService;
    private final ItemService itemService;
    private final KitchenDisplayService kitchenDisplayService;
    private final KitchenDisplaySettingService kitchenDisplaySettingService;
    private final KitchenNoteService kitchenNoteService;
    private final LogOrderService logOrderService;
    private final MemberGiftLogService memberGiftLogService;
    private final MemberGiftService memberGiftService;
    private final MemberRewardLogService memberRewardLogService;
    private final MemberTypeService memberTypeService;
    private final ModifierService modifierService;
    private final ModifierGroupService modifierGroupService;
    private final NoteService noteService;
    private final OperationTimeController operationTimeController;
    private final OrderQueryController orderQueryController;
    private final OrderEntryService orderEntryService;
    private final UserService userService;
    private final OrderHoldService orderHoldService;
    private final OrderService2 orderService2;
    private final OrderSearchController orderSearchController;
    private final OrderService3 orderService3;
    private final OrderDetailController orderDetailController;
    private final OrderService orderService;
    private final PaymentGatewayService paymentGatewayService;
    private final PaymentMethodService paymentMethodService;
    private final PaymentSettlementService paymentSettlementService;
    private final PrintJobApi printJobApi;
    private final PrinterSettingApi printerSettingApi;
    private final PromotionDiscountService promotionDiscountService;
    private final OrderApi orderApi;
    private final ReportService reportService;
    private final ReservationService reservationService;
    private final RolePermissionService rolePermissionService;
    private final ServiceFeeService serviceFeeService;
    private final SettingService settingService;
    private final TableService tableService;
    private final TableGroupService tableGroupService;
    private final TakeOrderController takeOrderController;
    private final LoginService loginService;
    private final UserTypeService userTypeService;
    private final WorkTimeService workTimeService;

    /**
     * Building the server only fills the fields and the handler map. The port opens when a caller
     * invokes NanoHTTPD's start() after this returns, so no request can arrive before every action
     * is registered.
     */
    public PosServer(Context context) {
        super(PORT);
        settings = new SettingsStore(context);
        cashCloseOutService = new CashCloseOutService();
        cashInOutService = new CashInOutService();
        categoryService = new CategoryService();
        categoryService2 = new CategoryService2();
        companyService = new CompanyService();
        companyService2 = new CompanyService2();
        courseController = new CourseController();
        currencyController = new CurrencyController();
        customerController = new CustomerController();
        zipcodeController = new ZipcodeController();
        departmentService = new DepartmentService();
        discountService = new DiscountService();
        expenseCategoryApi = new ExpenseCategoryApi();
        expenseController = new ExpenseController();
        expenseItemApi = new ExpenseItemApi();
        fieldApi = new FieldApi();
        fieldService = new FieldService();
        giftCardApi = new GiftCardApi();
        giftCardLogService = new GiftCardLogService();
        inventoryAdjustService = new InventoryAdjustService();
        inventoryAnalysisApi = new InventoryAnalysisApi();
        inventoryCheckApi = new InventoryCheckApi();
        inventoryService = new InventoryService();
        inventoryService2 = new InventoryService2();
        inventoryItemService = new InventoryItemService();
        inventoryOperationService = new InventoryOperationService();
        inventoryPurchaseService = new InventoryPurchaseService();
        inventoryDishRecipeService = new InventoryDishRecipeService();
        inventoryReturnService = new InventoryReturnService();
        inventoryVendorService = new InventoryVendorService();
        itemService = new ItemService();
        kitchenDisplayService = new KitchenDisplayService();
        kitchenDisplaySettingService = new KitchenDisplaySettingService();
        kitchenNoteService = new KitchenNoteService();
        logOrderService = new LogOrderService();
        memberGiftLogService = new MemberGiftLogService();
        memberGiftService = new MemberGiftService();
        memberRewardLogService = new MemberRewardLogService();
        memberTypeService = new MemberTypeService();
        modifierService = new ModifierService();
        modifierGroupService = new ModifierGroupService();
        noteService = new NoteService();
        operationTimeController = new OperationTimeController();
        orderQueryController = new OrderQueryController();
        // This and OrderService2 below are the only services built with the context; all the
        // others take no arguments.
        orderEntryService = new OrderEntryService(context);
        userService = new UserService();
        orderHoldService = new OrderHoldService();
        orderService2 = new OrderService2(context);
        orderSearchController = new OrderSearchController();
        orderService3 = new OrderService3();
        orderDetailController = new OrderDetailController();
        orderService = new OrderService();
        paymentGatewayService = new PaymentGatewayService();
        paymentMethodService = new PaymentMethodService();
        paymentSettlementService = new PaymentSettlementService();
        printJobApi = new PrintJobApi();
        printerSettingApi = new PrinterSettingApi();
        promotionDiscountService = new PromotionDiscountService();
        orderApi = new OrderApi();
        reportService = new ReportService();
        reservationService = new ReservationService();
        rolePermissionService = new RolePermissionService();
        serviceFeeService = new ServiceFeeService();
        settingService = new SettingService();
        tableService = new TableService();
        tableGroupService = new TableGroupService();
        takeOrderController = new TakeOrderController();
        loginService = new LoginService();
        userTypeService = new UserTypeService();
        workTimeService = new WorkTimeService();

        // Each registration pairs an action key with a lambda. The lambda reads named keys from
        // the posted JSON and passes them in the order the service method expects. A missing key
        // reads as null for objects and strings, 0 for numbers and false for booleans, and the
        // service receives those values instead of the request failing.
        on("cashCloseOutService/add", p -> cashCloseOutService.saveCashCloseOut(p.get("cashCloseOut", CashCloseOut.class)));
        // With the body {"closeOutId":5} this passes 5 to deleteCashCloseOut; a GET or a body
        // lacking the key passes 0.
        on("cashCloseOutService/delete", p -> cashCloseOutService.deleteCashCloseOut(p.getLong("closeOutId")));
        // Date and time bounds travel as strings and are passed through untouched, so any parsing
        // or comparison of them happens inside the service, not here.
        on("cashCloseOutService/deleteAll", p -> cashCloseOutService.deleteCashCloseOuts(p.getString("fromTime"), p.getString("endTime")));
        on("cashCloseOutService/fetch", p -> cashCloseOutService.getCashCloseOutsByDate(p.getString("fromTime"), p.getString("toTime")));
        // This action sits under the cashInOutService prefix but is answered by the close-out
        // service's summary; the key string alone decides which lambda runs. isRefundNew reads
        // false unless the JSON holds true.
        on("cashInOutService/fetchCloseOut", p -> cashCloseOutService.getServiceSummary(p.getString("fromTime"), p.getString("toTime"), p.getLong("closeOutId"), p.getInt("cashDrawerId"), p.getBoolean("isRefundNew")));
        on("cashCloseOutService/fetchCurrent", p -> cashCloseOutService.getCashCloseOut(p.getInt("drawerId"), p.getInt("cashInOutType")));
        on("cashCloseOutService/start", p -> cashCloseOutService.updateCashCloseOut(p.get("cashCloseOut", CashCloseOut.class)));
        on("cashInOutService/add", p -> cashInOutService.saveCashInOut(p.get("cashInOut", CashInOut.class)));
        on("cashInOutService/delete", p -> cashInOutService.deleteCashInOut(p.getLong("cashInOutId"), p.getLong("closeOutId")));
        on("cashInOutService/update", p -> cashInOutService.updateCashInOut(p.get("cashInOut", CashInOut.class)));
        on("mgrCategoryService/add", p -> categoryService.saveCategory(p.get("category", Category.class)));
        on("mgrCategoryService/delete", p -> categoryService.deleteCategory(p.getLong("id")));
        on("mgrCategoryService/deleteAll", p -> categoryService.clearCategories());
        on("mgrCategoryService/fetch", p -> categoryService.getCategories());
        // The anonymous TypeToken subclass keeps the full List<Category> type at run time, so Gson
        // builds Category objects rather than generic maps. The explicit type argument on get
        // tells the compiler the same type for T.
        on("mgrCategoryService/importData", p -> categoryService.saveCategories(p.<List<Category>>get("categoryList", new TypeToken<List<Category>>() {
                }.getType())));
        on("mgrCategoryService/update", p -> categoryService.updateCategory(p.get("category", Category.class)));
        // sequenceMap arrives as a JSON object, so its keys are text and its values are read as
        // Integer. For example, {"12":3,"15":1} gives two entries, "12" to 3 and "15" to 1, and
        // the keys stay strings.
        on("mgrCategoryService/updateSequence", p -> categoryService.updateCategoryPositions(p.<Map<String, Integer>>get("sequenceMap", new TypeToken<Map<String, Integer>>() {
                }.getType())));
        on("mgrItemService/fetchCategoryItem", p -> categoryService2.getCategoriesWithItems());
        on("companyService/add", p -> companyService.saveCompany(p.get("company", Company.class)));
        on("companyService/update", p -> companyService.updateCompany(p.get("company", Company.class)));
        on("gratuityService/update", p -> companyService2.saveCompany(p.get("company", Company.class)));
        on("courseService/fetch", p -> courseController.getCourses());
        on("courseService/update", p -> courseController.saveCourses(p.<List<Course>>get("courseList", new TypeToken<List<Course>>() {
                }.getType())));
        on("currencyService/add", p -> currencyController.saveCurrency(p.get("currency", Currency.class)));
        on("currencyService/delete", p -> currencyController.deleteCurrency(p.getInt("currencyId")));
        on("currencyService/fetch", p -> currencyController.getCurrencies());
        // The second argument of updateCurrency is null on every call from this action; only the
        // currency object comes from the body.
        on("currencyService/update", p -> currencyController.updateCurrency(p.get("currency", Currency.class), null));
        on("customerService/add", p -> customerController.saveCustomer(p.get("customer", Customer.class)));
        on("customerService/delete", p -> customerController.deleteCustomer(p.getLong("customerId")));
        on("customerService/deleteAll", p -> customerController.clearCustomers());
        on("customerService/fetch", p -> customerController.getCustomers());
        on("customerService/importData", p -> customerController.importCustomers(p.<List<Customer>>get("customerList", new TypeToken<List<Customer>>() {
                }.getType())));
        on("customerService/update", p -> customerController.updateCustomer(p.get("customer", Customer.class)));
        // customer and memberRewardLog are read from the same body independently, and either one
        // is null when its key is absent.
        on("customerService/updateReward", p -> customerController.updateCustomerWithReward(p.get("customer", Customer.class), p.get("memberRewardLog", MemberRewardLog.class)));
        on("customerZipcodeService/add", p -> zipcodeController.saveZipcode(p.get("customerZipcode", CustomerZipcode.class)));
        on("customerZipcodeService/addAll", p -> zipcodeController.importZipcodes(p.<List<CustomerZipcode>>get("customerZipcodes", new TypeToken<List<CustomerZipcode>>() {
                }.getType())));
        on("customerZipcodeService/delete", p -> zipcodeController.deleteZipcode(p.getInt("id")));
        on("customerZipcodeService/deleteAll", p -> zipcodeController.clearZipcodes());
        on("customerZipcodeService/fetch", p -> zipcodeController.getZipcodes());
        on("customerZipcodeService/update", p -> zipcodeController.updateZipcode(p.get("customerZipcode", CustomerZipcode.class)));
        on("mgrDepartmentService/add", p -> departmentService.addDepartment(p.get("department", Department.class)));
        on("mgrDepartmentService/delete", p -> departmentService.deleteDepartment(p.getInt("id")));
        on("mgrDepartmentService/deleteAll", p -> departmentService.deleteAll());
        on("mgrDepartmentService/fetch", p -> departmentService.getDepartments());
        on("mgrDepartmentService/update", p -> departmentService.updateDepartment(p.get("department", Department.class)));
        on("discountService/add", p -> discountService.addDiscount(p.get("discount", Discount.class)));
        on("discountService/delete", p -> discountService.deleteDiscount(p.getInt("id")));
        on("discountService/fetch", p -> discountService.getDiscounts());
        on("discountService/update", p -> discountService.updateDiscount(p.get("discount", Discount.class)));
        on("expenseCategoryService/add", p -> expenseCategoryApi.addExpenseCategory(p.get("expenseCategory", ExpenseCategory.class)));
        on("expenseCategoryService/delete", p -> expenseCategoryApi.deleteExpenseCategory(p.getInt("expenseCategoryId")));
        on("expenseCategoryService/fetch", p -> expenseCategoryApi.listExpenseCategories());
        on("expenseCategoryService/update", p -> expenseCategoryApi.updateExpenseCategory(p.get("expenseCategory", ExpenseCategory.class)));
        // The expense is forwarded together with closeOutId, the date range and the item name.
        // closeOutId reads 0 when the client leaves it out.
        on("expenseService/add", p -> expenseController.saveExpense(p.get("expense", Expense.class), p.getLong("closeOutId"), p.getString("fromTime"), p.getString("toTime"), p.getString("itemName")));
        on("expenseService/delete", p -> expenseController.deleteExpense(p.getInt("expenseId"), p.getString("fromTime"), p.getString("toTime"), p.getString("itemName")));
        on("expenseService/deleteAll", p -> expenseController.deleteExpenses(p.getString("fromTime"), p.getString("toTime"), p.getString("categoryName")));
        on("expenseService/fetch", p -> expenseController.getExpenses(p.getString("fromTime"), p.getString("toTime"), p.getString("categoryName")));
        on("expenseService/update", p -> expenseController.updateExpense(p.get("expense", Expense.class), p.getString("fromTime"), p.getString("toTime"), p.getString("itemName")));
        on("expenseItemService/add", p -> expenseItemApi.addExpenseItem(p.get("expenseItem", ExpenseItem.class)));
        on("expenseItemService/delete", p -> expenseItemApi.deleteExpenseItem(p.getInt("expenseItemId")));
        on("expenseItemService/deleteAll", p -> expenseItemApi.clearExpenseItems());
        on("expenseItemService/fetch", p -> expenseItemApi.listExpenseItems());
        on("expenseItemService/update", p -> expenseItemApi.updateExpenseItem(p.get("expenseItem", ExpenseItem.class)));
        // The category object is built here rather than read from the body. field(0, name) gives a
        // Field with id 0 and the posted name. fieldApi handles these category actions and
        // fieldService below handles the location actions, both working on Field objects.
        on("inventoryService/addCategory", p -> fieldApi.addField(p.field(0, p.getString("name"))));
        // Deletion sends only the id, so the Field built here carries that id and a null name.
        on("inventoryService/deleteCategory", p -> fieldApi.removeField(p.field(p.getLong("id"), null)));
        on("inventoryService/fetchCategory", p -> fieldApi.listFields());
        // Unlike add and delete, update reads a whole Field object from the category key.
        on("inventoryService/updateCategory", p -> fieldApi.updateField(p.get("category", Field.class)));
        on("inventoryService/addLocation", p -> fieldService.addField(p.field(0, p.getString("name"))));
        on("inventoryService/deleteLocation", p -> fieldService.deleteField(p.getLong("id")));
        on("inventoryService/fetchLocation", p -> fieldService.listFields());
        on("inventoryService/updateLocation", p -> fieldService.updateField(p.get("location", Field.class)));
        // Three objects come from one body. A client that sends only giftCard leaves the log and
        // the cash entry null.
        on("giftCardService/add", p -> giftCardApi.createGiftCard(p.get("giftCard", GiftCard.class), p.get("giftCardLog", GiftCardLog.class), p.get("cashInOut", CashInOut.class)));
        on("giftCardService/delete", p -> giftCardApi.deleteGiftCard(p.getInt("id")));
        on("giftCardService/fetch", p -> giftCardApi.getGiftCards(p.getInt("sort")));
        on("giftCardService/importData", p -> giftCardApi.importGiftCards(p.<List<GiftCard>>get("giftCardList", new TypeToken<List<GiftCard>>() {
                }.getType())));
        on("giftCardService/updateNote", p -> giftCardApi.updateGiftCard(p.get("giftCard", GiftCard.class)));
        on("giftCardLogService/add", p -> giftCardLogService.addGiftCardLog(p.get("giftCardLog", GiftCardLog.class), p.get("cashInOut", CashInOut.class)));
        on("giftCardLogService/fetch", p -> giftCardLogService.getGiftCardLogs(p.getInt("giftCardId")));
        // The adjustment header and its line items come under separate keys, and the items are
        // decoded as a typed list of InventoryOperationItem.
        on("inventoryService/addAdjust", p -> inventoryAdjustService.adjustInventory(p.get("inventoryAdjust", InventoryAdjust.class), p.<List<InventoryOperationItem>>get("operationItemList", new TypeToken<List<InventoryOperationItem>>() {
                }.getType())));
        on("inventoryService/deleteAdjustList", p -> inventoryAdjustService.saveAdjusts(p.<List<InventoryAdjust>>get("inventoryAdjustList", new TypeToken<List<InventoryAdjust>>() {
                }.getType())));
        on("inventoryService/fetchAdjust", p -> inventoryAdjustService.getAdjusts(p.getString("fromDate"), p.getString("toDate"), p.getString("locationName")));
        on("inventoryService/fetchAnalysis", p -> inventoryAnalysisApi.getInventoryAnalysis(p.getString("categoryName"), p.getString("locationName"), p.getBoolean("includeZero")));
        on("inventoryService/addCheck", p -> inventoryCheckApi.submitInventoryCheck(p.get("inventoryCheck", InventoryCheck.class), p.<List<InventoryOperationItem>>get("operationItemList", new TypeToken<List<InventoryOperationItem>>() {
                }.getType())));
        on("inventoryService/deleteCheckList", p -> inventoryCheckApi.deleteInventoryChecks(p.<List<InventoryCheck>>get("inventoryCheckList", new TypeToken<List<InventoryCheck>>() {
                }.getType())));
        on("inventoryService/fetchCheck", p -> inventoryCheckApi.searchInventoryChecks(p.getString("fromDate"), p.getString("toDate"), p.getString("categoryName"), p.getString("locationName")));
        on("inventoryService/fetchCheckItem", p -> inventoryCheckApi.getInventoryCheckItems(p.getLong("categoryId"), p.getLong("locationId")));
        on("inventoryService/fetchInventoryDTO", p -> inventoryService.loadInventory());
        on("inventoryService/addItem", p -> inventoryItemService.add(p.get("inventoryItem", InventoryItem.class)));
        on("inventoryService/addItemList", p -> inventoryItemService.addAll(p.<List<InventoryItem>>get("inventoryItemList", new TypeToken<List<InventoryItem>>() {
                }.getType())));
        on("inventoryService/deleteItem", p -> inventoryItemService.delete(p.getLong("id")));
        on("inventoryService/fetchItem", p -> inventoryItemService.list());
        on("inventoryService/updateItem", p -> inventoryItemService.update(p.get("inventoryItem", InventoryItem.class)));
        on("inventoryService/fetchOperationItem", p -> inventoryOperationService.listInventoryOperations(p.getLong("id"), p.getInt("operationType")));
        on("inventoryService/addPurchase", p -> inventoryPurchaseService.receivePurchase(p.get("inventoryPurchase", InventoryPurchase.class), p.<List<InventoryOperationItem>>get("purchaseItemList", new TypeToken<List<InventoryOperationItem>>() {
                }.getType())));
        on("inventoryService/deletePurchaseList", p -> inventoryPurchaseService.deletePurchases(p.<List<InventoryPurchase>>get("inventoryPurchaseList", new TypeToken<List<InventoryPurchase>>() {
                }.getType())));
        on("inventoryService/fetchPurchase", p -> inventoryPurchaseService.listPurchases(p.getString("fromDate"), p.getString("toDate"), p.getString("vendorName")));
        on("inventoryService/addItemRecipe", p -> inventoryDishRecipeService.addDishRecipe(p.get("itemRecipe", InventoryDishRecipe.class)));
        on("inventoryService/deleteItemRecipe", p -> inventoryDishRecipeService.removeDishRecipe(p.get("itemRecipe", InventoryDishRecipe.class)));
        on("inventoryService/fetchDish", p -> inventoryDishRecipeService.getRecipeItems());
        on("inventoryService/updateItemRecipe", p -> inventoryDishRecipeService.updateDishRecipe(p.get("itemRecipe", InventoryDishRecipe.class)));
        on("inventoryService/addReturn", p -> inventoryReturnService.returnInventory(p.get("inventoryReturn", InventoryReturn.class), p.<List<InventoryOperationItem>>get("operationItemList", new TypeToken<List<InventoryOperationItem>>() {
                }.getType())));
        on("inventoryService/deleteReturnList", p -> inventoryReturnService.deleteReturns(p.<List<InventoryReturn>>get("inventoryReturnList", new TypeToken<List<InventoryReturn>>() {
                }.getType())));
        on("inventoryService/fetchReturn", p -> inventoryReturnService.listReturns(p.getString("fromDate"), p.getString("toDate"), p.getString("vendorName")));
        // The inventorySIService actions run InventoryService2. Each one calls the method written
        // in its lambda whatever verb its action name carries; for instance, deleteLocation calls
        // listFieldsForId with the posted id.
        on("inventorySIService/addLocation", p -> inventoryService2.refreshFields(p.getString("name")));
        on("inventorySIService/addOperation", p -> inventoryService2.saveInventoryOperation(p.get("inventoryOperation", InventorySIOP.class), p.<List<InventorySIOperationItem>>get("operationItemList", new TypeToken<List<InventorySIOperationItem>>() {
                }.getType())));
        on("inventorySIService/deleteLocation", p -> inventoryService2.listFieldsForId(p.getLong("id")));
        on("inventorySIService/deleteOperation", p -> inventoryService2.deleteInventoryOperations(p.<List<InventorySIOP>>get("operationList", new TypeToken<List<InventorySIOP>>() {
                }.getType())));
        // vendorIdSet is decoded into a Set of Integer, so an id repeated in the JSON array
        // appears only once.
        on("inventorySIService/deleteVendor", p -> inventoryService2.listVendorsByIds(p.<Set<Integer>>get("vendorIdSet", new TypeToken<Set<Integer>>() {
                }.getType())));
        on("inventorySIService/fetchCategoryItem", p -> inventoryService2.listCategories());
        on("inventorySIService/fetchInventoryDTO", p -> inventoryService2.getInventoryData());
        on("inventorySIService/fetchLocation", p -> inventoryService2.listFields());
        on("inventorySIService/fetchOperation", p -> inventoryService2.searchInventoryOperations(p.getString("fromDate"), p.getString("toDate"), p.getInt("operationType"), p.getString("vendorName")));
        on("inventorySIService/fetchOperationItem", p -> inventoryService2.listOperationItems(p.getLong("operationId")));
        on("inventorySIService/fetchVendor", p -> inventoryService2.listVendors());
        on("inventorySIService/updateItemLocation", p -> inventoryService2.updateItemsCategories(p.<List<Item>>get("itemList", new TypeToken<List<Item>>() {
                }.getType())));
        on("inventorySIService/updateLocation", p -> inventoryService2.saveField(p.get("location", Field.class)));
        on("inventorySIService/updateVendor", p -> inventoryService2.saveVendors(p.<List<InventoryVendor>>get("vendorList", new TypeToken<List<InventoryVendor>>() {
                }.getType())));
        on("inventoryService/addVendor", p -> inventoryVendorService.saveVendor(p.get("vendor", InventoryVendor.class)));
        // Only an id is posted for this delete. A bare InventoryVendor is created and given that
        // id, and its other fields keep the values a new instance starts with.
        on("inventoryService/deleteVendor", p -> {
            InventoryVendor vendor = new InventoryVendor();
            vendor.setId(p.getInt("id"));
            return inventoryVendorService.deleteVendor(vendor);
        });
        on("inventoryService/fetchVendor", p -> inventoryVendorService.listVendors());
        on("inventoryService/updateVendor", p -> inventoryVendorService.updateVendor(p.get("vendor", InventoryVendor.class)));
        on("mgrItemService/add", p -> itemService.addItem(p.get("item", Item.class)));
        on("mgrItemService/delete", p -> itemService.deleteItem(p.getLong("itemId")));
        // Several mgrItemService actions from here on take a categoryId plus a value and pass both
        // to one ItemService method. categoryId reads 0 when missing, and the service receives
        // that 0 as is.
        on("mgrItemService/deleteByCategory", p -> itemService.disableItem(p.getLong("categoryId")));
        on("mgrItemService/fetchByCategory", p -> itemService.listItemsByCategory(p.getLong("categoryId")));
        on("mgrItemService/fetchData", p -> itemService.loadItemSetup());
        on("mgrItemService/fetchItem", p -> itemService.getItem(p.getLong("itemId")));
        on("mgrItemService/fetchRetailData", p -> itemService.loadPrinterSetup());
        on("mgrItemService/importData", p -> itemService.saveItems(p.<List<Item>>get("itemList", new TypeToken<List<Item>>() {
                }.getType())));
        on("mgrItemService/update", p -> itemService.updateItem(p.get("item", Item.class)));
        on("mgrItemService/updateDepartment", p -> itemService.updateItemStock(p.getLong("categoryId"), p.getInt("departmentId")));
        on("mgrItemService/updateCustomerApp", p -> itemService.updateItemStatus(p.getLong("categoryId"), p.getBoolean("enable")));
        on("mgrItemService/updateKitchenDisplay", p -> itemService.updateItemName(p.getLong("categoryId"), p.getString("kitchenDisplayIds")));
        on("mgrItemService/updateKitchenNoteGroup", p -> itemService.updateItemCode(p.getLong("categoryId"), p.getString("kitchenNoteGroupIds")));
        // The modifier group ids and the minimum and maximum quantities arrive as strings and are
        // passed through without being split or parsed.
        on("mgrItemService/updateModifierGroup", p -> itemService.updateItemAttributes(p.getLong("categoryId"), p.getString("modifierGroupIds"), p.getString("modifierMinQtys"), p.getString("modifierMaxQtys")));
        on("mgrItemService/updatePrinter", p -> itemService.updateItemText(p.getLong("categoryId"), p.getString("printerIds")));
        on("mgrItemService/updateSequence", p -> itemService.updateItemCounts(p.<Map<String, Integer>>get("sequenceMap", new TypeToken<Map<String, Integer>>() {
                }.getType())));
        on("mgrItemService/updateTax", p -> itemService.updateItemLayout(p.getLong("categoryId"), p.getInt("tax1Id"), p.getInt("tax2Id"), p.getInt("tax3Id"), p.getInt("type")));
        on("kitchenDisplayOrderService/fetchLastOrder", p -> kitchenDisplayService.getOrders(p.getString("startTime"), p.getString("endTime")));
        on("kitchenDisplayOrderService/fetchOrder", p -> kitchenDisplayService.getOrderHistory(p.getString("startTime"), p.getString("endTime")));
        on("kitchenDisplaySettingService/fetch", p -> kitchenDisplaySettingService.listKitchenDisplays());
        on("kitchenNoteService/add", p -> kitchenNoteService.addKitchenNote(p.get("kitchenNote", KitchenNote.class)));
        on("kitchenNoteService/delete", p -> kitchenNoteService.deleteKitchenNote(p.getLong("id")));
        on("kitchenNoteService/fetch", p -> kitchenNoteService.listKitchenNotes());
        on("kitchenNoteService/update", p -> kitchenNoteService.updateKitchenNote(p.get("kitchenNote", KitchenNote.class)));
        // add reads false unless the body holds true, and groupMap is keyed by text like the other
        // maps.
        on("kitchenNoteService/updateGroup", p -> kitchenNoteService.updateKitchenNoteGroups(p.getBoolean("add"), p.<Map<String, Integer>>get("groupMap", new TypeToken<Map<String, Integer>>() {
                }.getType())));
        on("logOrderService/add", p -> logOrderService.saveLogOrder(p.get("orderLog", LogOrder.class)));
        on("memberGiftLogService/deleteAll", p -> memberGiftLogService.deleteGiftLogs(p.getString("startDateTime"), p.getString("endDateTime"), p.getString("namePhone")));
        on("memberGiftLogService/fetch", p -> memberGiftLogService.getGiftLogs(p.getString("startDateTime"), p.getString("endDateTime"), p.getString("namePhone")));
        on("memberGiftService/add", p -> memberGiftService.add(p.get("memberGift", MemberGift.class)));
        // Two lists come from one body: those under memberGiftListAdd and those under
        // memberGiftListDelete. Either list is null when its key is missing.
        on("memberGiftService/addList", p -> memberGiftService.replace(p.<List<MemberGift>>get("memberGiftListAdd", new TypeToken<List<MemberGift>>() {
                }.getType()), p.<List<MemberGift>>get("memberGiftListDelete", new TypeToken<List<MemberGift>>() {
                }.getType())));
        on("memberGiftService/delete", p -> memberGiftService.delete(p.getInt("id")));
        on("memberGiftService/deleteAll", p -> memberGiftService.clear());
        on("memberGiftService/fetch", p -> memberGiftService.list());
        on("memberGiftService/fetchRedeemGift", p -> memberGiftService.listWithDetails());
        on("memberGiftService/update", p -> memberGiftService.update(p.get("memberGift", MemberGift.class)));
        on("memberRewardLogService/deleteAll", p -> memberRewardLogService.deleteRewardLogs(p.getString("startDateTime"), p.getString("endDateTime"), p.getString("namePhone")));
        on("memberRewardLogService/fetch", p -> memberRewardLogService.getRewardLogs(p.getString("startDateTime"), p.getString("endDateTime"), p.getString("namePhone")));
        on("memberTypeService/add", p -> memberTypeService.add(p.get("memberType", MemberType.class)));
        on("memberTypeService/delete", p -> memberTypeService.delete(p.getInt("id")));
        on("memberTypeService/fetch", p -> memberTypeService.list());
        on("memberTypeService/update", p -> memberTypeService.update(p.get("memberType", MemberType.class)));
        on("inventoryService/addModifierRecipe", p -> modifierService.add(p.get("itemRecipe", InventoryDishRecipe.class)));
        on("inventoryService/deleteModifierRecipe", p -> modifierService.delete(p.get("itemRecipe", InventoryDishRecipe.class)));
        on("mgrModifierService/fetch", p -> modifierGroupService.list());
        on("inventoryService/fetchModifierRecipe", p -> modifierService.list());
        on("inventoryService/updateModifierRecipe", p -> modifierService.update(p.get("itemRecipe", InventoryDishRecipe.class)));
        on("mgrModifierService/delete", p -> modifierGroupService.delete(p.getLong("modifierGroupId")));
        on("mgrModifierService/isUseModifier", p -> modifierGroupService.validateModifiersDeletable(p.getLong("modifierId")));
        on("mgrModifierService/isUseModifierGroup", p -> modifierGroupService.validateDelete(p.getLong("modifierGroupId")));
        // The modifiers are taken from the group object itself. A body without modifierGroup makes
        // group null, so getModifiers throws, and serve answers that with 9.
        on("mgrModifierService/update", p -> {
            ModifierGroup group = p.get("modifierGroup", ModifierGroup.class);
            return modifierGroupService.save(group, group.getModifiers());
        });
        on("mgrModifierService/updateSequence", p -> modifierGroupService.updateModifierState(p.getBoolean("isGroup"), p.<Map<String, Integer>>get("sequenceMap", new TypeToken<Map<String, Integer>>() {
                }.getType())));
        on("voidReasonService/add", p -> noteService.saveNote(p.get("note", Note.class)));
        on("voidReasonService/delete", p -> noteService.deleteNote(p.getInt("noteId")));
        on("voidReasonService/fetch", p -> noteService.getNotes(p.getInt("reasonType")));
        on("voidReasonService/update", p -> noteService.updateNote(p.get("note", Note.class)));
        on("operationTimeService/close", p -> operationTimeController.saveOperationTime(p.get("operationTime", OperationTime.class)));
        on("operationTimeService/fetchLast", p -> operationTimeController.getOperationTime());
        on("operationTimeService/open", p -> operationTimeController.updateOperationTime(p.get("operationTime", OperationTime.class)));
        on("orderListService/checkAllOrderClose", p -> orderQueryController.isOrderLocked());
        on("orderListService/fetchCourseOrder", p -> orderQueryController.getAllOrdersWithItems());
        on("orderListService/fetchOrderByType", p -> orderQueryController.getOrdersByStatus(p.getInt("orderType")));
        on("orderListService/fetchOrderItem", p -> orderQueryController.getOrderItems(p.getLong("orderId")));
        on("orderListService/updateKitchenCount", p -> orderQueryController.saveOrderItems(p.<List<OrderItem>>get("orderItemList", new TypeToken<List<OrderItem>>() {
                }.getType())));
        // The takeOrderService actions all run OrderEntryService. Follow the method in each lambda
        // to see what an action does, since action and method names often differ; updateWaiter,
        // for example, calls voidOrder.
        on("takeOrderService/voidOrder", p -> orderEntryService.closeOrder(p.get("order", Order.class), p.getInt("module")));
        on("takeOrderService/updateOrderItemStatus", p -> orderEntryService.removeOrderItems(p.get("order", Order.class), p.<List<OrderItem>>get("orderItemList", new TypeToken<List<OrderItem>>() {
                }.getType())));
        on("takeOrderService/updatePersonNum", p -> orderEntryService.applyMinimumCharge(p.get("order", Order.class)));
        on("takeOrderService/updateWaiter", p -> orderEntryService.voidOrder(p.get("order", Order.class)));
        on("takeOrderService/voidOrderItem", p -> orderEntryService.cancelOrderItem(p.get("order", Order.class), p.get("orderItem", OrderItem.class), p.getInt("module")));
        // Two flags ride along with the order, and each reads false unless the JSON holds true.
        on("takeOrderService/addOrder", p -> orderEntryService.resubmitOrder(p.get("order", Order.class), p.getInt("module"), p.getBoolean("allowInventoryQtyMinus"), p.getBoolean("updateKDSTime")));
        // fromOrder and toOrder are decoded as two separate Order objects and passed in that
        // order, with the account string last.
        on("takeOrderService/combineOrder", p -> orderEntryService.splitOrder(p.get("fromOrder", Order.class), p.get("toOrder", Order.class), p.getString("account")));
        on("takeOrderService/deleteOrderItem", p -> orderEntryService.removeItem(p.get("order", Order.class), p.get("orderItem", OrderItem.class)));
        on("takeOrderService/discountOrderItem", p -> orderEntryService.deleteOrderItem(p.get("order", Order.class), p.get("orderItem", OrderItem.class)));
        on("userService/fetch", p -> userService.getUsers());
        on("takeOrderService/fetchItem", p -> orderEntryService.getItem(p.getLong("itemId")));
        on("takeOrderService/fetchItemDetail", p -> orderEntryService.getItemWithFlag(p.getLong("itemId"), p.getInt("module")));
        on("takeOrderService/fetchOrder", p -> orderEntryService.getOrder(p.getLong("orderId")));
        on("takeOrderService/fetchOtherOrder", p -> orderEntryService.getOrdersWithItems(p.getLong("orderId")));
        // reservationMinute reads 0 when absent, and tableId does too.
        on("takeOrderService/fetchTable", p -> orderEntryService.getTables(p.getLong("tableId"), p.getInt("reservationMinute")));
        // Only a customer id is sent, so a new Customer carrying just that id is handed to the
        // lookup.
        on("takeOrderService/fetchUnpaidOrder", p -> {
            Customer customer = new Customer();
            customer.setId(p.getLong("customerId"));
            return orderEntryService.getCustomerOrders(customer);
        });
        on("takeOrderService/newOrder", p -> orderEntryService.submitOrder(p.get("order", Order.class), p.getInt("module"), p.getBoolean("allowInventoryQtyMinus")));
        // The argument order differs from the key names' order. toOrder is passed first, then
        // fromOrder, then the item list and the old item list.
        on("takeOrderService/splitOrder", p -> orderEntryService.transferOrder(p.get("toOrder", Order.class), p.get("fromOrder", Order.class), p.<List<OrderItem>>get("orderItemList", new TypeToken<List<OrderItem>>() {
                }.getType()), p.<List<OrderItem>>get("oldOrderItemList", new TypeToken<List<OrderItem>>() {
                }.getType())));
        on("takeOrderService/transferOrderItem", p -> orderEntryService.updateOrderItem(p.get("toOrder", Order.class), p.get("orderItem", OrderItem.class), p.get("fromOrder", Order.class)));
        on("takeOrderService/transferTable", p -> orderEntryService.changeOrderTable(p.get("fromOrder", Order.class), p.get("toTable", Table.class), p.getString("account")));
        on("takeOrderService/updateCustomer", p -> orderEntryService.deleteOrder(p.get("order", Order.class)));
        on("takeOrderService/updateDeliveryTime", p -> orderEntryService.releaseOrder(p.get("order", Order.class)));
        on("takeOrderService/updateItemPrice", p -> orderEntryService.removeOrderItem(p.get("order", Order.class), p.get("orderItem", OrderItem.class)));
        on("takeOrderService/updateKdsOrderTime", p -> orderEntryService.sendToKitchen(p.get("order", Order.class)));
        on("takeOrderService/updateOpenOrderStatus", p -> orderEntryService.updateKdsStatus(p.get("order", Order.class)));
        on("takeoutOrderService/deleteHoldOrder", p -> orderHoldService.deleteHold(p.getLong("orderHoldId")));
        on("takeoutOrderService/fetchHoldOrder", p -> orderHoldService.listHolds());
        on("takeoutOrderService/fetchHoldOrderItem", p -> orderHoldService.listHoldItems(p.getLong("orderHoldId")));
        on("takeoutOrderService/addHoldOrder", p -> orderHoldService.saveHold(p.get("order", Order.class), p.getString("holdNote"), p.getString("staff")));
        // The paymentService actions run OrderService2, which was built with the context. As
        // above, the method in the lambda is what runs; paymentService/refund, for instance, calls
        // saveOrder.
        on("paymentService/adjustTip", p -> orderService2.addPaymentLog(p.get("orderPayment", OrderPayment.class)));
        on("inventoryService/checkInventoryQty", p -> orderService2.checkInventory(p.<List<OrderItem>>get("orderItemList", new TypeToken<List<OrderItem>>() {
                }.getType()), p.getInt("module"), p.getBoolean("allowInventoryQtyMinus")));
        on("paymentService/payLater", p -> orderService2.saveTempOrder(p.get("order", Order.class), p.getInt("module"), p.getBoolean("allowInventoryQtyMinus")));
        on("paymentService/paymentFullNewOrder", p -> orderService2.addPaidOrder(p.get("order", Order.class), p.getInt("module"), p.getBoolean("allowInventoryQtyMinus")));
        on("paymentService/paymentFullOldOrder", p -> orderService2.payOrder(p.get("order", Order.class), p.get("orderPayment", OrderPayment.class)));
        on("paymentService/paymentPartial", p -> orderService2.addPartialPayment(p.get("order", Order.class), p.get("orderPayment", OrderPayment.class)));
        on("paymentService/updatePayment", p -> orderService2.updatePaidOrder(p.get("order", Order.class), p.get("oldOrder", Order.class)));
        on("paymentService/printReceipt", p -> orderService2.updateOrderFlag(p.get("order", Order.class)));
        on("paymentService/refund", p -> orderService2.saveOrder(p.get("order", Order.class), p.getInt("module")));
        on("paymentService/splitOrderNew", p -> orderService2.splitOrders(p.<List<Order>>get("orderList", new TypeToken<List<Order>>() {
                }.getType())));
        on("paymentService/updatePaymentOrder", p -> orderService2.addOrderLog(p.get("order", Order.class)));
        on("paymentService/updatePaymentTax", p -> orderService2.updateOrderLog(p.get("order", Order.class)));
        on("paymentService/updateReceiptNote", p -> orderService2.saveOrderLog(p.get("order", Order.class)));
        on("paymentService/voidPayment", p -> orderService2.deletePayment(p.get("order", Order.class), p.get("orderPayment", OrderPayment.class)));
        on("deliveryService/fetchReport", p -> orderSearchController.searchOrders(p.getString("startDateTime"), p.getString("endDateTime"), p.getString("deliveryMan")));
        on("tableListService/fetchKitchenBarcode", p -> orderService3.listOrderItemNames());
        on("tableListService/fetchTableOrders", p -> orderService3.listOrdersWithDetails(p.getLong("tableId")));
        on("tableListService/fetchOrderByBarcode", p -> orderService3.getOrder(p.getString("barcode")));
        // Three values come from the body. enableReservation is false and the two ints are 0 when
        // they are missing.
        on("tableListService/fetchTableWithStatus", p -> orderService3.listTables(p.getInt("tableGroupId"), p.getBoolean("enableReservation"), p.getInt("reservationTime")));
        on("tableListService/updateOrderItemStatus", p -> orderService3.saveOrderItems(p.<List<OrderItem>>get("orderItemList", new TypeToken<List<OrderItem>>() {
                }.getType())));
        on("payLaterListService/delete", p -> orderDetailController.deleteOrder(p.getLong("orderId")));
        on("payLaterListService/fetchOrder", p -> orderDetailController.getOrderDetail(p.get("order", Order.class)));
        on("payLaterListService/fetch", p -> orderDetailController.getOrdersByDate(p.getString("startDateTime"), p.getString("endDateTime"), p.getString("customerName")));
        on("memberTransactionService/deleteAll", p -> orderService.deleteOrders(p.getString("startDateTime"), p.getString("endDateTime"), p.getString("namePhone")));
        on("memberTransactionService/fetch", p -> orderService.getOrders(p.getString("startDateTime"), p.getString("endDateTime"), p.getString("namePhone")));
        on("paymentGatewayService/add", p -> paymentGatewayService.add(p.get("paymentGateway", PaymentGateway.class)));
        on("paymentGatewayService/delete", p -> paymentGatewayService.delete(p.getInt("paymentGatewayId")));
        on("paymentGatewayService/fetch", p -> paymentGatewayService.list());
        on("paymentGatewayService/update", p -> paymentGatewayService.update(p.get("paymentGateway", PaymentGateway.class)));
        on("paymentMethodService/add", p -> paymentMethodService.addPaymentMethod(p.get("paymentMethod", PaymentMethod.class)));
        on("paymentMethodService/delete", p -> paymentMethodService.deletePaymentMethod(p.getInt("paymentMethodId")));
        on("paymentMethodService/fetch", p -> paymentMethodService.getPaymentMethods());
        on("paymentMethodService/update", p -> paymentMethodService.updatePaymentMethod(p.get("paymentMethod", PaymentMethod.class)));
        on("paymentSettlementService/add", p -> paymentSettlementService.addSettlements(p.<List<PaymentSettlement>>get("paymentSettlementList", new TypeToken<List<PaymentSettlement>>() {
                }.getType())));
        on("paymentSettlementService/delete", p -> paymentSettlementService.generateSettlements(p.getString("fromTime"), p.getString("toTime")));
        on("paymentSettlementService/fetch", p -> paymentSettlementService.getSettlements(p.getString("fromTime"), p.getString("toTime")));
        // printJobMap is keyed by number, but JSON object keys are text, so Gson parses each key
        // into a Long; {"7":{...}} gives an entry under 7L. A key that is not a number makes Gson
        // throw, and serve answers that with 9.
        on("orderListService/fetchPrintJobDetail", p -> printJobApi.filterPrintJobs(p.<Map<Long, PrintJob>>get("printJobMap", new TypeToken<Map<Long, PrintJob>>() {
                }.getType())));
        on("printerService/fetchPrinterById", p -> printerSettingApi.getPrinterSettingById(p.getInt("id")));
        on("printerService/updateInsertLayout", p -> printerSettingApi.savePrinterSetting(p.get("posPrinterSetting", POSPrinterSetting.class)));
        on("printerService/updateInsertSetting", p -> printerSettingApi.updatePrinterSetting(p.get("posPrinterSetting", POSPrinterSetting.class)));
        on("promotionDiscountService/add", p -> promotionDiscountService.savePromotionDiscount(p.get("promotionDiscount", PromotionDiscount.class)));
        on("promotionDiscountService/delete", p -> promotionDiscountService.deletePromotionDiscount(p.getLong("promotionDiscountId")));
        on("promotionDiscountService/fetch", p -> promotionDiscountService.listPromotionDiscounts());
        on("promotionDiscountService/update", p -> promotionDiscountService.updatePromotionDiscount(p.get("promotionDiscount", PromotionDiscount.class)));
        on("promotionDiscountService/updateSequence", p -> promotionDiscountService.updateSortOrder(p.<Map<String, Integer>>get("sequenceMap", new TypeToken<Map<String, Integer>>() {
                }.getType())));
        on("receiptListService/deleteAll", p -> orderApi.resetSyncData());
        // A JSON array of ids becomes a List of Long, and a missing key passes null.
        on("receiptListService/deleteList", p -> orderApi.deleteOrders(p.<List<Long>>get("orderIdList", new TypeToken<List<Long>>() {
                }.getType())));
        on("receiptListService/fetchOrder", p -> orderApi.getOrderDetail(p.get("order", Order.class)));
        // Nine values are read. The four booleans are false and customerId is 0 unless the client
        // sends them.
        on("receiptListService/fetch", p -> orderApi.searchOrders(p.getString("startDateTime"), p.getString("endDateTime"), p.getString("orderNumber"), p.getBoolean("isOrderCancel"), p.getBoolean("isOrderItemCancel"), p.getBoolean("isOrderRefund"), p.getLong("customerId"), p.getString("waiterName"), p.getBoolean("isDetail")));
        on("receiptListService/refundOrder", p -> orderApi.refundOrder(p.get("refundOrder", RefundOrder.class), p.getInt("inventoryModule"), p.getBoolean("allowMinus")));
        // requireReport is a JSON array of booleans, and itemNameMaps and user() build the next
        // two arguments. creditCardCharge reads 0 when absent. The inventory module and the
        // isRetail flag follow the usual defaults.
        Handler report = p -> reportService.fetchReports(p.get("requireReport", boolean[].class), p.itemNameMaps(), p.getString("fromDate"), p.getString("toDate"), p.getInt("inventoryModule"), p.getBoolean("isRetail"), p.user(), p.getFloat("creditCardCharge"));
        // The same Handler object is registered under both report keys, so the full report and the
        // shift report run identical code and differ only in what the client posts.
        on("reportListService/fetchReport", report);
        on("reportListService/fetchShiftReport", report);
        on("reportListService/fetchTaxReport", p -> reportService.findOrdersWithPayments(p.getString("fromDate"), p.getString("toDate"), p.getInt("orderType")));
        on("reportListService/fetchVoidReport", p -> reportService.listCancelledOrders(p.getString("fromDate"), p.getString("toDate")));
        // activeOnly goes to add, cancel, fetch and update alike, and it reads false unless it is
        // sent as true.
        on("reservationService/add", p -> reservationService.saveReservation(p.get("reservation", Reservation.class), p.getBoolean("activeOnly")));
        on("reservationService/cancel", p -> reservationService.cancelReservation(p.getInt("id"), p.getBoolean("activeOnly")));
        on("reservationService/fetch", p -> reservationService.listReservations(p.getBoolean("activeOnly")));
        on("reservationService/fetchByTable", p -> reservationService.listReservationsByTable(p.getInt("tableId")));
        on("reservationService/fetchCustomer", p -> reservationService.listCustomers());
        on("reservationService/fetchTable", p -> reservationService.listTables(p.getString("area")));
        on("reservationService/delete", p -> reservationService.deleteReservation(p.getInt("id")));
        on("reservationService/update", p -> reservationService.updateReservation(p.get("reservation", Reservation.class), p.getBoolean("activeOnly")));
        on("rolePermissionService/fetch", p -> rolePermissionService.getRolePermissions(p.getInt("roleId")));
        on("rolePermissionService/update", p -> rolePermissionService.saveRolePermissions(p.getInt("roleId"), p.<List<RolePermission>>get("permissionList", new TypeToken<List<RolePermission>>() {
                }.getType())));
        on("serviceFeeService/add", p -> serviceFeeService.addServiceFee(p.get("serviceFee", ServiceFee.class)));
        on("serviceFeeService/delete", p -> serviceFeeService.deleteServiceFee(p.getInt("serviceFeeId")));
        on("serviceFeeService/fetch", p -> serviceFeeService.getServiceFees());
        on("serviceFeeService/update", p -> serviceFeeService.updateServiceFee(p.get("serviceFee", ServiceFee.class)));
        // The body is not read for this action, because clearSettings takes no arguments.
        on("settingService/clearInventoryMinusQty", p -> settingService.clearSettings());
        on("printerService/deleteAll", p -> printerSettingApi.deletePrinterSetting(p.getInt("printType")));
        on("printerService/fetchPrinterByType", p -> printerSettingApi.listPrintersByType(p.getInt("printType")));
        on("settingService/updateGratuity", p -> settingService.saveCompany(p.get("company", Company.class)));
        on("settingService/updatePreference", p -> settingService.saveSetting(p.getString("keyName"), p.getString("keyValue")));
        on("settingService/updateServiceFee", p -> settingService.saveCompanyWithMode(p.get("company", Company.class), p.getInt("serviceType")));
        on("settingService/updateTax", p -> settingService.updateCompany(p.get("company", Company.class)));
        on("mgrTableService/add", p -> tableService.saveTable(p.get("table", Table.class)));
        on("mgrTableService/delete", p -> tableService.deleteTable(p.getLong("tableId")));
        // This deleteAll takes tableGroupId from the body and passes it to deleteTableByNo.
        on("mgrTableService/deleteAll", p -> tableService.deleteTableByNo(p.getInt("tableGroupId")));
        on("mgrTableService/importData", p -> tableService.saveTables(p.<List<Table>>get("tableList", new TypeToken<List<Table>>() {
                }.getType())));
        on("mgrTableService/update", p -> tableService.updateTable(p.get("table", Table.class)));
        on("mgrTableService/updateSequence", p -> tableService.updateTablePositions(p.<Map<String, Integer>>get("sequenceMap", new TypeToken<Map<String, Integer>>() {
                }.getType())));
        on("mgrTableGroupService/add", p -> tableGroupService.saveTableGroup(p.get("tableGroup", TableGroup.class)));
        on("mgrTableGroupService/delete", p -> tableGroupService.deleteTableGroup(p.getInt("id")));
        on("mgrTableGroupService/deleteAll", p -> tableGroupService.clearTableGroups());
        on("mgrTableGroupService/fetch", p -> tableGroupService.getTableGroups());
        on("mgrTableGroupService/update", p -> tableGroupService.updateTableGroup(p.get("tableGroup", TableGroup.class)));
        on("deliveryService/fetch", p -> takeOrderController.getTakeOrderDelivery());
        // The second argument is fixed at true for this action; only deliveryStatus comes from the
        // body.
        on("deliveryService/fetchOrder", p -> takeOrderController.getOrdersByTable(p.getInt("deliveryStatus"), true));
        on("deliveryService/updateStatus", p -> takeOrderController.updateOrders(p.<List<Order>>get("orderList", new TypeToken<List<Order>>() {
                }.getType()), p.getInt("deliveryStatus"), p.getString("time"), p.getString("deliveryMan")));
        // magneticStripe is false unless the client sends true, so a plain login by password is
        // the default.
        on("loginService/login", p -> loginService.login(p.get("user", User.class), p.getBoolean("magneticStripe")));
        on("userService/add", p -> userService.addUser(p.get("user", User.class)));
        on("userService/delete", p -> userService.deleteUser(p.getInt("id")));
        on("userService/update", p -> userService.updateUser(p.get("user", User.class)));
        // functions comes as a JSON array of numbers and is decoded into an int array; a missing
        // key passes null.
        on("userTypeService/add", p -> userTypeService.saveUserType(p.get("userType", UserType.class), p.get("functions", int[].class)));
        on("userTypeService/delete", p -> userTypeService.deleteUserType(p.getInt("id")));
        on("userTypeService/fetch", p -> userTypeService.getUserTypes(p.getBoolean("includedAdmin")));
        on("userTypeService/update", p -> userTypeService.updateUserType(p.get("userType", UserType.class)));
        on("timeClockService/checkPunchIn", p -> workTimeService.isPunchedIn());
        on("timeClockService/deleteAll", p -> workTimeService.queryWorkTimes(p.getLong("userId"), p.getString("selectFromDateTime"), p.getString("selectToDateTime")));
        on("timeClockService/deleteWork", p -> workTimeService.clearAndQueryWorkTimes(p.getLong("workTimeId"), p.getLong("userId"), p.getString("selectFromDateTime"), p.getString("selectToDateTime")));
        // The break end time, the two ids and punchStatus are each passed as 0 or null when
        // absent.
        on("timeClockService/endBreak", p -> workTimeService.addBreak(p.getString("endBreakTime"), p.getLong("breakTimeId"), p.getInt("punchStatus"), p.getLong("workTimeId")));
        on("timeClockService/fetchPunchIn", p -> workTimeService.listOpenWorkTimes());
        // interval is read as a double here, while autoClockOut below reads a key of the same name
        // as a float.
        on("timeClockService/fetchWorkTime", p -> workTimeService.adjustAndQueryWorkTimes(p.getLong("userId"), p.getString("selectFromDateTime"), p.getString("selectToDateTime"), p.getDouble("interval")));
        on("timeClockService/fetchWorkingTime", p -> workTimeService.findWorkTimeByAccount(p.getString("password"), p.getBoolean("magneticStripe")));
        on("timeClockService/punchIn", p -> workTimeService.saveWorkTime(p.get("workTime", WorkTime.class)));
        on("timeClockService/punchOut", p -> workTimeService.updateWorkTime(p.get("workTime", WorkTime.class)));
        // All the work times to close arrive in one JSON array under workTimeList.
        on("timeClockService/punchOutAll", p -> workTimeService.punchOutAll(p.<List<WorkTime>>get("workTimeList", new TypeToken<List<WorkTime>>() {
                }.getType())));
        on("timeClockService/startBreak", p -> workTimeService.saveBreak(p.get("breakTime", BreakTime.class), p.get("workTime", WorkTime.class)));
        on("timeClockService/updateWork", p -> workTimeService.updateAndQueryWorkTimes(p.get("workTime", WorkTime.class), p.getLong("userId"), p.getString("selectFromDateTime"), p.getString("selectToDateTime")));

        // Success with no data makes reply answer the bare 1, so a client can probe the server
        // with an empty request.
        on("loginService/serverReady", p -> ApiResponse.success());
        // Compares the posted appDbVersion with the version of the database this process opens.
        // With 42 against a database at version 42 the client gets 1. Sending 41 gives status 9,
        // which reply sends as the bare body 9. A missing appDbVersion reads 0.
        on("dataService/matchVersion", p -> p.getInt("appDbVersion") == DatabaseManager.getInstance().openDatabase().getVersion()
                ? ApiResponse.success() : ApiResponse.error("9"));
        on("kitchenDisplaySettingService/update", p -> kitchenDisplaySettingService.saveKitchenDisplay(p.get("kitchenDisplay", KitchenDisplay.class)));
        on("timeClockService/autoClockOut", p -> workTimeService.setBaseRate(p.getFloat("interval")));
        // The settings are gathered into a map and sent as a JSON object. Because the shared Gson
        // writes nulls, a setting that returns null still appears, as in
        // "prefInvoiceNumPrefix":null, so the client finds every key. HashMap gives no fixed key
        // order in the output.
        on("settingService/fetchInvoiceNum", p -> {
            Map<String, String> map = new HashMap<>();
            map.put("prefInvoiceNum", settings.getInvoiceNum());
            map.put("prefInvoiceNumPrefix", settings.getInvoiceNumPrefix());
            map.put("prefInvoiceNumInitial", settings.getInvoiceNumInitial());
            map.put("prefInvoiceNumSuffix", settings.getInvoiceNumSuffix());
            return ApiResponse.success(map);
        });
        on("settingService/fetchOrderNum", p -> {
            Map<String, String> map = new HashMap<>();
            map.put("prefOrderNum", settings.getOrderNum());
            map.put("prefOrderNumInitial", settings.getOrderNumInitial());
            return ApiResponse.success(map);
        });
        // Clears the stored number and answers the plain 1; the request body is ignored.
        on("settingService/resetInvoiceNumber", p -> {
            settings.clearInvoiceNum();
            return ApiResponse.success();
        });
        on("settingService/resetOrderNumber", p -> {
            settings.clearOrderNum();
            return ApiResponse.success();
        });
    }

    /**
     * A request that reaches a handler always gets HTTP 200 with a JSON content type, and success
     * or failure is carried in the body text itself. Only an unknown path and an unreadable POST
     * body get other HTTP statuses.
     */
    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        // A request must start with /posst/ and end with .action. /posst/courseService/fetch
        // without the suffix is refused with 404 before any lookup.
        if (!uri.startsWith(PATH) || !uri.endsWith(".action")) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        // Cuts seven characters from each end. /posst/courseService/fetch.action loses "/posst/"
        // and ".action", leaving the key courseService/fetch.
        Handler handler = handlers.get(uri.substring(PATH.length(), uri.length() - ".action".length()));
        if (handler == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        String body = null;
        // Only a POST body is read. For any other method the handler sees no keys, and every
        // getter returns its default.
        if (Method.POST.equals(session.getMethod())) {
            Map<String, String> files = new HashMap<>();
            try {
                // NanoHTTPD's parseBody stores a raw body, one that is neither form-encoded nor
                // multipart, under postData in this map. A form-encoded body is decoded into
                // request parameters instead, which leaves postData null here.
                session.parseBody(files);
            } catch (IOException | ResponseException e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "");
            }
            body = files.get("postData");
        }
        String reply;
        // Params is built inside the try too, so a malformed JSON body is answered like a failing
        // handler. Gson signals malformed JSON with JsonSyntaxException, which is a
        // RuntimeException. Handler declares no checked exceptions, so this catch covers
        // everything a handler can throw except an Error.
        try {
            reply = reply(handler.handle(new Params(gson, body)));
        } catch (RuntimeException e) {
            // This is the same text the version check sends on a mismatch, so the body alone does
            // not tell a thrown exception from a status the service returned.
            reply = "9";
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", reply);
    }

    /**
     * HashMap.put replaces any handler already stored under the key.
     */
    private void on(String action, Handler handler) {
        handlers.put(action, handler);
    }

    /**
     * "1" with data gives the data as JSON, "1" without data gives "1", any other status is sent
     * as it is.
     */
    private String reply(ApiResponse<?> response) {
        // Any status other than 1 is sent as its bare text, so ApiResponse.error("9") becomes the
        // body 9. Any data the response carries is not sent.
        if (!"1".equals(response.getStatus())) {
            return response.getStatus();
        }
        // Only a null data value yields the plain 1. An empty list is still data and goes out as
        // [], written by the shared Gson with null fields kept.
        return response.getData() == null ? "1" : gson.toJson(response.getData());
    }

    /**
     * Making this a single-method interface lets each registration be a lambda. Because handle
     * declares no checked exceptions, a service method that throws one would need wrapping inside
     * its lambda.
     */
    interface Handler {
        ApiResponse<?> handle(Params p);
    }

    /**
     * The posted JSON object; a GET or an empty body reads as an object with no keys.
     */
    static class Params {
        private final Gson gson;
        /**
         * Also empty when the body is a JSON array, a primitive or JSON null. The getters can
         * therefore call json.get without checking for null.
         */
        private final JsonObject json;

        Params(Gson gson, String body) {
            this.gson = gson;
            // An array body such as [1,2] parses without error but is not an object, so it is
            // handled as if no body were sent. Malformed text throws here.
            JsonElement element = body == null || body.isEmpty() ? null : JsonParser.parseString(body);
            this.json = element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        <T> T get(String key, Type type) {
            // A missing key makes json.get return null, and Gson returns null for a null element.
            // Absent objects therefore reach the services as null, not as empty instances. A value
            // of the wrong shape, such as a string where an object is expected, makes Gson throw.
            return gson.fromJson(json.get(key), type);
        }

        /**
         * A JSON number comes back as its text, so 12 reads as "12". A missing key or JSON null
         * gives null.
         */
        String getString(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /**
         * A missing key or JSON null reads as 0, so an absent id cannot be told from id 0. A
         * numeric string such as "7" parses to 7, and a JSON number 7.9 is cut to 7. Text that is
         * not a number throws NumberFormatException, which serve answers with 9.
         */
        int getInt(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        }

        /**
         * Same defaults and parsing as getInt, and ids beyond int range fit here.
         */
        long getLong(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        }

        /**
         * Reads 0 when absent, like the other number getters. creditCardCharge and the
         * autoClockOut interval go through it.
         */
        float getFloat(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsFloat();
        }

        double getDouble(String key) {
            JsonElement e = json.get(key);
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        }

        /**
         * True only for JSON true or a string that reads true ignoring case. A number, even 1,
         * reads false because it is parsed as the text "1", and so does a missing key.
         */
        boolean getBoolean(String key) {
            JsonElement e = json.get(key);
            return e != null && !e.isJsonNull() && e.getAsBoolean();
        }

        /**
         * The staff member a shift report is for, from the account name sent; null for other
         * reports.
         */
        User user() {
            // The User built holds only the account name, and every other field keeps what a new
            // User starts with.
            String name = getString("userName");
            if (name == null) {
                return null;
            }
            User user = new User();
            user.setAccount(name);
            return user;
        }

        /**
         * Decodes reportItemNameConvertMap into a map from Integer to String arrays. Object keys
         * such as "2" become 2, and a missing key gives null.
         */
        Map<Integer, String[]> itemNameMaps() {
            return get("reportItemNameConvertMap", new TypeToken<Map<Integer, String[]>>() {
            }.getType());
        }

        /**
         * Builds a Field from the two values passed, for actions that send only an id or only a
         * name. add passes id 0 with the name, and delete passes the id with a null name.
         */
        Field field(long id, String name) {
            Field field = new Field();
            field.setId(id);
            field.setName(name);
            return field;
        }
    }
}
