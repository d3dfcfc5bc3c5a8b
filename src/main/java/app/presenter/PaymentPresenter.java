/*
 * Drives the order-payment screen. Each public action builds a request against an order, payment,
 * gift-card, cash-close-out or customer facade, submits it to AsyncTask.THREAD_POOL_EXECUTOR
 * through OrderTask, ProgressTask or BackgroundTask, and hands the response to
 * OrderPaymentActivity. Payment actions end in processPayment. It opens the cash drawer, prints or
 * defers receipts according to preferences, shows change or print prompts, and finally calls
 * completeOrder to optionally upload the order and navigate. Before the order goes to the facade,
 * member payments run applyMemberLogs, which attaches prepaid and reward-point logs to the order's
 * customer and updates that customer's balances. The constructor creates the preferences, facades
 * and printer setting once, and the methods share them.
 */
package app.presenter;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.MemberGiftLog;
import com.dormevo.pos.bean.MemberPrepaidLog;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OrderPaymentActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.KooxlOrderUploader;
import com.dormevo.ixvovex.async.OrderLogHandler;
import com.dormevo.ixvovex.async.OrderTask;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.CfdOrderSender;
import com.dormevo.ixvovex.util.DefaultDataFactory;
import com.dormevo.ixvovex.util.OrderLogs;
import app.dialog.AlertDialogHelper;
import app.dialog2.ConfirmDialog;
import app.dialog2.AmountSummaryDialog;
import app.facade.CashCloseOutFacade;
import app.facade.CustomerFacade;
import app.facade.DiscountFacade;
import app.facade.GiftCardFacade;
import app.facade.GiftCardLogFacade;
import app.facade.OrderPaymentFacade;
import app.facade.OrderGateway;
import print.ErrorCodes;
import app.print.ReceiptPrinter;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.util.TimeUtils;
import app.util2.CrashReporter;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.task.SimpleTask;
import com.dormevo.ixvovex.POSApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaymentPresenter extends BasePresenter<OrderPaymentActivity> {

    private final ReceiptPrinter printerService;
    private final OrderPaymentFacade orderService;
    private final GiftCardFacade giftCardService;
    private final CashCloseOutFacade cashCloseOutService;
    private final GiftCardLogFacade giftCardLogService;
    /**
     * Used only by updateCustomer, which calls its confirmOrder.
     */
    private final OrderGateway customerUpdateService;
    private final CustomerFacade customerService;
    /**
     * Preferences decide partial-payment printing, the receipt print option, the credit-card
     * receipt copy count and the Kooxl upload.
     */
    private final AppPreferences appSettings;
    private final OrderPaymentActivity activity;
    /**
     * Default printer setting read once in the constructor. processPayment uses this field, while
     * printOrderTicket reads the default again on each call.
     */
    private final POSPrinterSetting printerSetting;

    /**
     * Builds every collaborator from the activity and reads the default printer setting from
     * POSApp once.
     */
    public PaymentPresenter(OrderPaymentActivity activity) {
        super(activity);
        this.activity = activity;
        this.appSettings = new AppPreferences(activity);
        this.printerService = new ReceiptPrinter(activity);
        this.orderService = new OrderPaymentFacade(activity);
        this.giftCardService = new GiftCardFacade(activity);
        this.cashCloseOutService = new CashCloseOutFacade(activity);
        this.giftCardLogService = new GiftCardLogFacade(activity);
        this.customerUpdateService = new OrderGateway(activity);
        this.customerService = new CustomerFacade(activity);
        this.printerSetting = POSApp.getInstance().getDefaultPrinterSetting();
    }

    /**
     * Runs after the server accepts a payment. It hands the order to CfdOrderSender, may open the
     * drawer, and then prints at once, defers printing to a dialog, or skips it. For a full
     * payment it shows a change dialog or a print prompt, and every path out of those dialogs
     * calls completeOrder.
     */
    private void processPayment(final Order order, final OrderPayment payment) {

        // Runs before any drawer or print work, so it happens for partial payments as well.
        CfdOrderSender.sendPayment(activity, appSettings, activity.getCompany(), order);

        boolean openDrawerOnPrint = false;
        // open the cash drawer when it is enabled for this payment
        if (order.isOpenDrawer() && printerSetting.isEnable() && printerSetting.isEnableDrawer()) {
            // Full payments always qualify. A partial payment opens the drawer only when
            // partial-pay printing is enabled. For example, with the order flag on and printer and
            // drawer enabled, a partial payment with that preference off leaves the drawer shut.
            if (!order.isPartialPayment()) {
                openDrawerOnPrint = true;
            } else if (order.isPartialPayment() && appSettings.isPartialPayPrint()) {
                openDrawerOnPrint = true;
            }
        }
        if (openDrawerOnPrint) {
            ActivityUtils.openCashDrawer(activity, printerSetting);
        }

        // Receipt print option: "0" prints immediately below and "2" defers printing to a dialog.
        // Any other value prints nothing at this point.
        String drawerMode = appSettings.getPrintReceiptOption();
        final boolean isOpenCashDrawer;
        // This flag gates receipt printing below. It follows the same full-or-partial rule as the
        // drawer decision above, without the drawer settings.
        if (!order.isPartialPayment()) {
            isOpenCashDrawer = true;
        } else if (order.isPartialPayment() && appSettings.isPartialPayPrint()) {
            isOpenCashDrawer = true;
        } else {
            isOpenCashDrawer = false;
        }

        // True only for option "2" with an enabled printer. It is passed to AmountSummaryDialog
        // and selects the print-confirmation branch when there is no change.
        boolean isOpenCashDrawerAfterDialog = false;

        if (isOpenCashDrawer) {
            if (printerSetting.isEnable() && drawerMode.equals("0")) {
                printPaymentReceipts(order, payment);
            } else if (printerSetting.isEnable() && drawerMode.equals("2")) {
                isOpenCashDrawerAfterDialog = true;
            }
        }

        // Only full payments get a follow-up dialog and completeOrder. A partial payment ends
        // here, after the drawer and print steps.
        if (!order.isPartialPayment()) {
            // Any positive change amount, e.g. 1.50, takes this branch. The dialog receives the
            // amount, paid amount and change from the payment.
            if (payment.getChangeAmt() > 0) {
                final AmountSummaryDialog dialog = new AmountSummaryDialog(activity,
                    payment.getAmount(), payment.getPaidAmt(), payment.getChangeAmt(), isOpenCashDrawerAfterDialog);
                // The positive button only dismisses, and completion then runs through the dismiss
                // listener below.
                dialog.setPositiveListener(new AmountSummaryDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        dialog.dismiss();
                    }
                });
                // The negative button prints the payment receipts before completing the order.
                dialog.setNegativeListener(new AmountSummaryDialog.NegativeListener() {
                    @Override
                    public void onNegative() {
                        printPaymentReceipts(order, payment);
                        completeOrder(order);
                    }
                });
                // Every dismissal completes the order, so navigation follows whichever way the
                // dialog closes, including the positive button.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        completeOrder(order);
                    }
                });
                dialog.show();
                // Pushes the paid and change figures to the activity while the dialog is on
                // screen.
                activity.onAmountChanged(payment.getPaidAmt(), payment.getChangeAmt());
            } else {
                // With no change due, deferred mode asks whether to print, and both answers
                // complete the order. Otherwise the order completes straight away.
                if (isOpenCashDrawerAfterDialog) {
                    ConfirmDialog.show(activity, ResourceIds.printReceiptTitle, ResourceIds.printReceiptMessage,
                        false, new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                printPaymentReceipts(order, payment);
                                completeOrder(order);
                            }

                            @Override
                            public void onCancel() {
                                completeOrder(order);
                            }
                        });
                } else {
                    completeOrder(order);
                }
            }
        }
    }

    /**
     * Starts an optional Kooxl upload and then navigates. The upload needs both Kooxl preferences
     * on and order type 2. Navigation is called right after the task is submitted and does not
     * wait for the upload.
     */
    private void completeOrder(Order order) {
        if (appSettings.isKooxlEnable()
            && appSettings.isKooxlAuto()
            && order.getOrderType() == 2) {
            // KooxlOrderUploader takes a list, so the single order is wrapped in a one-element
            // list.
            List<Order> orders = new ArrayList<>(1);
            orders.add(order);
            SimpleTask task = new SimpleTask(new KooxlOrderUploader(activity, orders));
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
        activity.navigateByActivityNumber(order);
    }

    /**
     * Builds one line per warned item: the map key, then the quantity formatted by FormatUtils to
     * two digits, then the unit when present. It appends the warning text and shows a dialog whose
     * InventoryConfirmListener is given this presenter, the order and the payment.
     */
    private void showInventoryWarning(Map<String, InventoryDishRecipe> inventoryWarningMap, final Order order, final OrderPayment payment) {
        StringBuilder messageBuilder = new StringBuilder();
        for (Map.Entry<String, InventoryDishRecipe> entry : inventoryWarningMap.entrySet()) {
            InventoryDishRecipe recipe = entry.getValue();
            // TextUtils.isEmpty treats a null unit and an empty one alike, and both drop the unit
            // from the line.
            if (TextUtils.isEmpty(recipe.getUnit())) {
                messageBuilder.append(entry.getKey())
                    .append(" (")
                    .append(FormatUtils.formatNumberDigits(recipe.getQty(), 2))
                    .append(") ")
                    .append("\n");
            } else {
                messageBuilder.append(entry.getKey())
                    .append(" (")
                    .append(FormatUtils.formatNumberDigits(recipe.getQty(), 2))
                    .append(" ")
                    .append(recipe.getUnit())
                    .append(") ")
                    .append("\n");
            }
        }

        messageBuilder.append(activity.getString(ResourceIds.inventoryWarningMessage));
        AlertDialogHelper.show(
            activity, ResourceIds.inventoryWarningTitle, messageBuilder.toString(), new InventoryConfirmListener(this, order, payment));
    }

    /**
     * Prints the order tickets first and then runs the payment flow. settleOrder and the
     * no-warning branch of payNewOrder both come through here.
     */
    private void processSettlement(Order order, OrderPayment payment) {
        printOrderReceipts(order);
        processPayment(order, payment);
    }

    private void printOrderReceipts(Order order) {
        // Only order types 1 and 10 print here. Both print ticket type 4, then type 10 prints 7
        // and type 1 prints 8, and then item labels print. Any other type only gets the
        // unsupported-type message.
        if (order.getOrderType() == 1 || order.getOrderType() == 10) {
            ActivityUtils.printOrderByType(activity, order, order.getOrderItems(), 4, false);
            if (order.getOrderType() == 10) {
                ActivityUtils.printOrderByType(activity, order, order.getOrderItems(), 7, false);
            } else {
                ActivityUtils.printOrderByType(activity, order, order.getOrderItems(), 8, false);
            }
            ActivityUtils.printItemLabels(activity, order.getOrderItems());
        } else {
            ActivityUtils.showUnsupportedOrderType(activity);
        }
    }
    /**
     * Prints the gateway payment tickets first, then the order receipt with print type 0.
     */
    private void printPaymentReceipts(Order order, OrderPayment payment) {
        //print credit card receipt
        if (payment != null && payment.getPaymentGatewayId() != 0) {
            // The preference sets the number of copies of the type 9 ticket. For example, 2 prints
            // it twice, and 0 or less skips the loop.
            int count = appSettings.getPrintCreditCardReceiptNum();
            for (int i = 0; i < count; i++) {
                ActivityUtils.printPaymentTicket(activity, order, payment, order.getOrderItems(), 9, false);
            }
        }

        // The receipt prints whether the payment is null or has a gateway id of 0.
        ActivityUtils.printOrderByType(activity, order, order.getOrderItems(), 0, false);
    }

    /**
     * Static entry into the private settlement path, with the presenter passed explicitly.
     */
    public static void settleOrder(PaymentPresenter presenter, Order order, OrderPayment payment) {
        presenter.processSettlement(order, payment);
    }


    /**
     * Updates the customer in memory before the order goes to the facade. Type 0 records a
     * payment: the prepaid deduction, the points earned and the gift points spent. Type 1 records
     * no prepaid change and posts the reward figures with the opposite sign. Callers check that
     * the customer is non-null. Without a member type nothing happens.
     */
    private void applyMemberLogs(Order order, int type){
        Customer customer = order.getCustomer();
        MemberType memberType = customer.getMemberType();
        if( memberType != null ){
            if(memberType.getIsPrepaid()){
                MemberPrepaidLog log = buildPrepaidLog(customer, order, type);
                // A zero deposit clears any earlier prepaid log. That happens with type 1 or when
                // no payment has method type 5. Otherwise the negative deposit lowers the balance,
                // e.g. 100 + (-35) = 65.
                if(log.getDepositAmount()==0){
                    customer.setMemberPrepaidLog(null);
                }else{
                    customer.setPrepaidAmount(customer.getPrepaidAmount()+log.getDepositAmount());
                    customer.setMemberPrepaidLog(log);
                }
            }

            if(memberType.getIsReward()){
                // The earned-points balance is written before the redeem log is built, because
                // buildGiftRewardLog measures its remaining points from the current balance. For
                // example, 200 plus 5 earned gives 205, and redeeming 100 then gives 105.
                MemberRewardLog log = buildRewardLog(order, customer, type);
                // A null log or zero points leaves both the payment reward log and the balance
                // untouched.
                if(log != null && log.getRewardPoint()!=0){
                    customer.setPaymentRewardLog(log);
                    customer.setRewardPoint(log.getRemainingRewardPoint());
                }

                MemberRewardLog   redeemLog = buildGiftRewardLog(customer, order, order.getOrderItems(), type);
                // buildGiftRewardLog never returns null, so only a zero total needs filtering.
                if(redeemLog.getRewardPoint() !=0 ){
                    customer.setRedeemRewardLog(redeemLog);
                    customer.setRewardPoint(redeemLog.getRemainingRewardPoint());
                }
            }

        }
    }

    // type 0 logs the prepaid amount paid as a deduction; other types leave the deposit at zero
    private MemberPrepaidLog buildPrepaidLog(Customer customer, Order order, int type) {
        MemberPrepaidLog memberPrepaidLog = new MemberPrepaidLog();
        double deposit = 0;
        MemberType memberType = customer.getMemberType();

        // Sums every payment whose method type is 5, e.g. payments of 20 and 15 give 35.
        for (OrderPayment orderPayment : order.getOrderPayments()) {
            if (orderPayment.getPaymentMethodType() == 5) {
                deposit += orderPayment.getAmount();
            }
        }

        // Without such a payment the log comes back with none of these fields set, and
        // applyMemberLogs then finds a zero deposit.
        if (deposit > 0) {
            memberPrepaidLog.setCustomerId(customer.getId());
            memberPrepaidLog.setCustomerName(customer.getName());
            memberPrepaidLog.setMemberTypeName(memberType.getName());
            memberPrepaidLog.setOperationTime(order.getEndTime());
            if(type == 0){
                memberPrepaidLog.setDepositAmount(-deposit);
                memberPrepaidLog.setOperation(activity.getString(ResourceIds.memberOperationPay));
            }else{
                memberPrepaidLog.setOperation(activity.getString(ResourceIds.memberOperationUpdate));
            }
            memberPrepaidLog.setPayMethodName(activity.getString(ResourceIds.payMethodPrepaid));
            // Remaining is the current prepaid amount plus the deposit amount, so type 0 with a
            // balance of 100 and a deposit of 35 gives 65. For other types this method never sets
            // the deposit amount.
            memberPrepaidLog.setRemainingAmount(customer.getPrepaidAmount() + memberPrepaidLog.getDepositAmount());
            memberPrepaidLog.setOperator(order.getCashierName());
            memberPrepaidLog.setCustomerPhone(customer.getTel());
        }
        return memberPrepaidLog;
    }

    /**
     * Points are the subtotal divided by the member type's point unit, truncated toward zero by
     * the int cast. For example, a subtotal of 57.80 with unit 10 gives 5.78, so 5 points.
     */
    private MemberRewardLog buildRewardLog(Order order, Customer customer, int type) {
        MemberType memberType = customer.getMemberType();
        //get reward point
        double rewardPoint = order.getSubTotal() / memberType.getRewardPointUnit();
        int point = (int) rewardPoint;
        // Because the cast turns values between -1 and 0 into 0, only a quotient of -1 or lower
        // fails this test, and null is returned.
        if (point >= 0) {
            MemberRewardLog memberRewardLog = new MemberRewardLog();
            // Type 0 adds the points. Any other type posts them negative, so an update backs out
            // what a payment earned, e.g. -5.
            if(type == 0){
                memberRewardLog.setRewardPoint(point);
                memberRewardLog.setOperation(activity.getString(ResourceIds.memberOperationPay));
            }else{
                memberRewardLog.setRewardPoint(-point);
                memberRewardLog.setOperation(activity.getString(ResourceIds.memberOperationUpdate));
            }
            memberRewardLog.setOperationTime(order.getEndTime());
            memberRewardLog.setCustomerId(customer.getId());
            memberRewardLog.setCustomerName(customer.getName());
            memberRewardLog.setMemberTypeName(memberType.getName());
            memberRewardLog.setOperator(order.getCashierName());
            memberRewardLog.setCustomerPhone(customer.getTel());
            // Remaining is the current balance plus the signed points, e.g. 200 + 5 = 205.
            // applyMemberLogs then copies it onto the customer.
            memberRewardLog.setRemainingRewardPoint(customer.getRewardPoint() + memberRewardLog.getRewardPoint());
            return memberRewardLog;
        }
        return null;
    }

    /**
     * 消费赠送记录
     */
    private MemberRewardLog buildGiftRewardLog(Customer customer, Order order, List<OrderItem> orderItems, int type) {
        MemberGiftLog memberGiftLog;
        StringBuilder notes = new StringBuilder();
        List<MemberGiftLog> memberGiftLogList = new ArrayList<MemberGiftLog>();
        double rewardPoint = 0d;

        // save member gift list
        for (OrderItem oi : orderItems) {
            // Items with status 1 are skipped. Each other gift adds its giftRewardPoint times its
            // quantity, e.g. 50 points at quantity 2 adds 100.
            if (oi.isGift() && oi.getStatus() != 1) {
                // Notes collect each gift name, each preceded by two spaces.
                notes.append("  ").append(oi.getItemName());
                memberGiftLog = new MemberGiftLog();
                memberGiftLog.setCustomerId(customer.getId());
                memberGiftLog.setCustomerName(customer.getName());
                memberGiftLog.setCustomerPhone(customer.getTel());
                memberGiftLog.setGiftQty(oi.getQty());
                memberGiftLog.setGiftName(oi.getItemName());
                memberGiftLog.setOperator(order.getCashierName());
                // Gift entries use the current time, whereas the prepaid and earned-point logs use
                // the order end time.
                memberGiftLog.setOperationTime(TimeUtils.now());
                memberGiftLog.setRewardPoint(oi.getGiftRewardPoint());
                memberGiftLog.setMemberTypeName(customer.getMemberType().getName());
                memberGiftLogList.add(memberGiftLog);
                rewardPoint += oi.getGiftRewardPoint() * oi.getQty();
            }
        }
        customer.setMemberGiftLogList(memberGiftLogList);

        MemberRewardLog memberRewardLog = new MemberRewardLog();
        memberRewardLog.setCustomerId(customer.getId());
        memberRewardLog.setOperationTime(TimeUtils.now());
        memberRewardLog.setOperator(order.getCashierName());
        // Type 0 spends the points as a negative figure, and other types give them back as a
        // positive one.
        if(type == 0){
            memberRewardLog.setRewardPoint(-rewardPoint);
            memberRewardLog.setOperation(activity.getString(ResourceIds.memberOperationRedeem));
        }else{
            memberRewardLog.setRewardPoint(rewardPoint);
            memberRewardLog.setOperation(activity.getString(ResourceIds.memberOperationUpdate));
        }
        // Measured from the balance at call time, which applyMemberLogs has already raised by any
        // earned points.
        memberRewardLog.setRemainingRewardPoint(customer.getRewardPoint() + memberRewardLog.getRewardPoint());
        memberRewardLog.setCustomerId(customer.getId());
        memberRewardLog.setCustomerName(customer.getName());
        memberRewardLog.setMemberTypeName(customer.getMemberType().getName());
        memberRewardLog.setCustomerPhone(customer.getTel());
        memberRewardLog.setNotes(notes.toString());
        return memberRewardLog;
    }

    /**
     * Fetches gift cards through a ProgressTask and passes the returned list to the activity.
     */
    public void loadGiftCards(){
        ApiResponseHandler<List<GiftCard>> responseHandler = new ApiResponseHandler<List<GiftCard>>(activity) {
            @Override
            public ApiResponse<List<GiftCard>> request() {
                return giftCardService.listGiftCards(1);
            }
            @Override
            public void onSuccess(ApiResponse<List<GiftCard>> response) {
                activity.showGiftCardList(response.getData());
            }
        };
        ProgressTask task = new ProgressTask<List<GiftCard>>(responseHandler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Calls disconnectPrinter for the given setting on a BackgroundTask. If an error code was
     * recorded, onPostExecute shows it as a long toast.
     */
    public void printReceipt(final POSPrinterSetting ps){
        BackgroundTask task = new BackgroundTask(new ImportCallback() {
            // Written in doInBackground and read in onPostExecute. Zero means no error.
            private int errorMessageId;
            @Override
            public void onPostExecute() {
                if(errorMessageId!=0){
                    Toast.makeText(activity, errorMessageId, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void doInBackground() {
                try {
                    printerService.disconnectPrinter(ps);
                    errorMessageId=0;
                } catch (Exception e) {
                    // Maps the exception to a message id and reports it. A mapping of zero shows
                    // no toast.
                    errorMessageId=ErrorCodes.getErrorCode(e);
                    CrashReporter.recordException2(e);
                }
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Saves the order and navigates with the saved copy. No payment flow, drawer or printing runs.
     */
    public void payLater(final Order order) {
        // Set before OrderLogs builds the log from this order.
        order.setLogEvent("payLater");
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderLog(activity, order)) {
            @Override
            public ApiResponse<Order> request() {
                return orderService.saveOrder(order);
            }
            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.navigateByActivityNumber(response.getData());
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Adds a payment to an existing order. Type 0 member logs are applied first, so the customer's
     * logs and balances are already on the order when addPayment receives it. The returned order
     * then goes through processPayment.
     */
    public void payOldOrder(final Order order, final OrderPayment payment) {
        order.setLogEvent("payOldOrder");
        OrderTask task = new OrderTask(new OrderLogHandler(activity,OrderLogs.createOrderPaymentLog(activity, order, payment)) {
            @Override
            public ApiResponse<Order> request() {
                // 变更会员后台日志
                if(order.getCustomer()!=null) {
                    applyMemberLogs(order, 0);
                }
                return orderService.addPayment(order, payment);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                processPayment(response.getData(), payment);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Calls removePayment with this order and payment, reloads the activity with the returned
     * order, and runs processPayment on it.
     */
    public void payPartial(final Order order, final OrderPayment payment) {
        order.setLogEvent("payPartial");
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderPaymentLog(activity, order, payment)) {
            @Override
            public ApiResponse<Order> request() {
                return orderService.removePayment(order, payment);
            }
            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // The reload comes first, so the screen holds the returned order before
                // processPayment opens any dialog.
                activity.reloadOrder(response.getData());
                processPayment(response.getData(), payment);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Closes a new order after applying type 0 member logs. A non-empty inventory warning map on
     * the returned order leads to the warning dialog instead of direct settlement.
     */
    public void payNewOrder(final Order order, final OrderPayment payment) {
        order.setLogEvent("payNewOrder");
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderPaymentLog(activity, order, payment)) {
            @Override
            public ApiResponse<Order> request() {
                // 变更会员后台日志
                if(order.getCustomer()!=null) {
                    applyMemberLogs(order, 0);
                }
                return orderService.closeOrder(order);
            }
            @Override
            public void onSuccess(ApiResponse<Order> response) {
                // Shadows the outer order with the returned copy, and everything below uses that
                // copy.
                final Order order = response.getData();
                Map<String, InventoryDishRecipe> inventoryWarningMap = order.getInventoryDishRecipeMap();
                // A null or empty map goes straight to settlement: order tickets are printed, then
                // the payment flow runs.
                if (inventoryWarningMap != null && !inventoryWarningMap.isEmpty()) {
                    showInventoryWarning(inventoryWarningMap, order, payment);
                } else {
                    processSettlement(order, payment);
                }
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * For a reward member, attaches refund reward logs to the customer, then calls queryOrder and
     * passes the result to processPayment. Unlike applyMemberLogs, this path does not change the
     * customer's point balance.
     */
    public void refundOrder(final Order order, final OrderPayment payment) {
        order.setLogEvent("refundOrder");
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderPaymentLog(activity, order, payment)) {
            // Uses the same points formula as buildRewardLog. Case 0 adds the points, case 3
            // subtracts them under the refund operation, and case 1 sets only the operation.
            // request calls it with 3, so a subtotal of 57.80 with unit 10 yields -5.
            private MemberRewardLog buildRefundRewardLog(Customer customer, int type) {
                MemberType memberType = customer.getMemberType();
                //get reward point
                double rewardPoint = order.getSubTotal() / memberType.getRewardPointUnit();
                int point = (int) rewardPoint;
                if (point >= 0) {
                    MemberRewardLog memberRewardLog = new MemberRewardLog();

                    switch (type){
                        case 0:
                            memberRewardLog.setRewardPoint(point);
                            memberRewardLog.setOperation(activity.getString(ResourceIds.memberOperationPay));
                            break;
                        case 1:
                            memberRewardLog.setOperation(activity.getString(ResourceIds.memberOperationUpdate));
                            break;
                        case 3:
                            memberRewardLog.setRewardPoint(-point);
                            memberRewardLog.setOperation(activity.getString(ResourceIds.memberOperationRefund));
                            break;
                    }

                    memberRewardLog.setOperationTime(order.getEndTime());
                    memberRewardLog.setCustomerId(customer.getId());
                    memberRewardLog.setCustomerName(customer.getName());
                    memberRewardLog.setMemberTypeName(memberType.getName());
                    memberRewardLog.setOperator(order.getCashierName());
                    memberRewardLog.setCustomerPhone(customer.getTel());
                    // Remaining is the balance plus the signed points, e.g. 205 - 5 = 200.
                    memberRewardLog.setRemainingRewardPoint(customer.getRewardPoint() + memberRewardLog.getRewardPoint());
                    return memberRewardLog;
                }
                return null;
            }

            /**
             * 消费赠送记录
             */
            private MemberRewardLog buildRefundGiftLog(Customer customer, List<OrderItem> orderItems) {
                MemberGiftLog memberGiftLog;
                StringBuilder notes = new StringBuilder();
                List<MemberGiftLog> memberGiftLogList = new ArrayList<MemberGiftLog>();
                double rewardPoint = 0d;

                // save member gift list
                for (OrderItem oi : orderItems) {
                    if (oi.isGift() && oi.getStatus() != 1) {
                        notes.append("  ").append(oi.getItemName());
                        memberGiftLog = new MemberGiftLog();
                        memberGiftLog.setCustomerId(customer.getId());
                        memberGiftLog.setCustomerName(customer.getName());
                        memberGiftLog.setCustomerPhone(customer.getTel());
                        memberGiftLog.setGiftQty(oi.getQty());
                        memberGiftLog.setGiftName(oi.getItemName());
                        memberGiftLog.setOperator(order.getCashierName());
                        memberGiftLog.setOperationTime(TimeUtils.now());
                        memberGiftLog.setRewardPoint(oi.getGiftRewardPoint());
                        memberGiftLog.setMemberTypeName(customer.getMemberType().getName());
                        memberGiftLogList.add(memberGiftLog);
                        rewardPoint += oi.getGiftRewardPoint() * oi.getQty();
                    }
                }
                customer.setMemberGiftLogList(memberGiftLogList);

                // The balance is read once, and remaining is that value plus the refunded gift
                // points.
                double oldRewardPoint = customer.getRewardPoint();
                MemberRewardLog memberRewardLog = new MemberRewardLog();
                memberRewardLog.setCustomerId(customer.getId());
                memberRewardLog.setOperationTime(TimeUtils.now());
                memberRewardLog.setRemainingRewardPoint(oldRewardPoint + rewardPoint);
                memberRewardLog.setRewardPoint(rewardPoint);
                memberRewardLog.setOperator(order.getCashierName());
                memberRewardLog.setOperation(activity.getString(ResourceIds.memberOperationRefund));
                memberRewardLog.setCustomerId(customer.getId());
                memberRewardLog.setCustomerName(customer.getName());
                memberRewardLog.setMemberTypeName(customer.getMemberType().getName());
                memberRewardLog.setCustomerPhone(customer.getTel());
                memberRewardLog.setNotes(notes.toString());
                return memberRewardLog;
            }

            @Override
            public ApiResponse<Order> request() {
                Customer customer = order.getCustomer();
                if (customer != null) {
                    MemberType type = customer.getMemberType();
                    if (type != null && type.getIsReward()) {
                        MemberRewardLog log = buildRefundRewardLog(customer,3);
                        // Only a non-null log with non-zero points is attached. A quotient of -1
                        // or less yields null and is skipped.
                        if (log != null && log.getRewardPoint() != 0) {
                            customer.setPaymentRewardLog(log);
                        }
                        MemberRewardLog redeemLog = buildRefundGiftLog(customer, order.getOrderItems());
                        // The gift log is never null, so only a zero total is filtered out.
                        if (redeemLog.getRewardPoint() != 0) {
                            customer.setRedeemRewardLog(redeemLog);
                        }
                    }
                }
                return orderService.queryOrder(order);
            }
            @Override
            public void onSuccess(ApiResponse<Order> response) {
                processPayment(response.getData(), payment);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Calls shareOrderImage with the order, its items and filePath. A default printer whose id is
     * 0 is replaced by a setting from DefaultDataFactory.createPrinterSetting.
     */
    public void printOrderTicket(String filePath, Order order) {
        POSPrinterSetting printerSetting = POSApp.getInstance().getDefaultPrinterSetting();
        if (printerSetting.getId() == 0) {
            printerSetting = DefaultDataFactory.createPrinterSetting(activity, 1);
        }
        printerService.shareOrderImage(printerSetting, order, order.getOrderItems(), filePath, false);
    }



    /**
     * Calls confirmOrder and stores the returned order on the activity.
     */
    public void updateCustomer(final Order order){
        order.setLogEvent("updateCustomer");
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderLog(activity, order)) {
            @Override
            public ApiResponse<Order> request() {
                return customerUpdateService.confirmOrder(order);
            }
            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.setOrder(response.getData());
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Replaces a paid order with an edited one. The old customer's logs are posted as type 1 to
     * back out the earlier figures, and the new customer's as type 0. mergeOrders receives both
     * orders, and its result runs through processPayment. Navigation target 6 is set on the new
     * order first.
     */
    public void updatePayment(final Order newOrder, final Order oldOrder, final OrderPayment payment) {
        newOrder.setGoActivityNumber(6);
        newOrder.setLogEvent("updatePayment");
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderPaymentLog(activity, newOrder, payment)) {
        @Override
        public ApiResponse<Order> request() {
            // 变更会员后台日志
            if(oldOrder.getCustomer()!=null) {
                applyMemberLogs(oldOrder, 1);
            }
            if(newOrder.getCustomer()!=null) {
                // When both orders have the same customer id, the new customer object takes the
                // balance left after the reversal, so its type 0 logs start from there. For
                // example, 205 reversed by 5 gives 200, and a new order worth 8 points makes 208.
                if(oldOrder.getCustomer()!=null && newOrder.getCustomer().getId() == oldOrder.getCustomer().getId()) {
                    newOrder.getCustomer().setRewardPoint(oldOrder.getCustomer().getRewardPoint());
                }
                applyMemberLogs(newOrder, 0);
            }
            return orderService.mergeOrders(newOrder, oldOrder);
        }
        @Override
        public void onSuccess(ApiResponse<Order> response) {
            processPayment(response.getData(), payment);
        }
    }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Calls splitOrder, then on success shows the success toast and passes the whole response to
     * onOrderLoaded. Unlike the other order actions, it sets no log event.
     */
    public void saveOrder(final Order order) {
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderLog(activity, order)) {
            @Override
            public ApiResponse<Order> request() {
                return orderService.splitOrder(order);
            }
            @Override
            public void onSuccess(ApiResponse<Order> response) {
                Toast.makeText(activity, ResourceIds.successMessage, Toast.LENGTH_LONG).show();
                activity.onOrderLoaded(response);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Calls transferOrder and passes the response to onOrderLoaded.
     */
    public void updatePaymentTax(final Order order) {
        order.setLogEvent("updatePaymentTax");
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderLog(activity, order)) {
        @Override
        public ApiResponse<Order> request() {
            return orderService.transferOrder(order);
        }
        @Override
        public void onSuccess(ApiResponse<Order> response) {
            activity.onOrderLoaded(response);
        }
    }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Calls reopenOrder and passes the response to onOrderRefreshed.
     */
    public void updateReceiptNote(final Order order) {
        order.setLogEvent("updateReceiptNote");
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderLog(activity, order)) {
        @Override
        public ApiResponse<Order> request() {
            return orderService.reopenOrder(order);
        }
        @Override
        public void onSuccess(ApiResponse<Order> response) {
            activity.onOrderRefreshed(response);
        }
    }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Calls refundPayment for the payment, then shows the success toast and passes the response to
     * onOrderLoadedWithPayments.
     */
    public void voidPayment(final Order order, final OrderPayment payment) {
        order.setLogEvent("voidPayment");
        OrderTask task = new OrderTask(new OrderLogHandler(activity, OrderLogs.createOrderPaymentLog(activity, order, payment)) {
            @Override
            public ApiResponse<Order> request() {
                return orderService.refundPayment(order, payment);
            }
            @Override
            public void onSuccess(ApiResponse<Order> response) {
                Toast.makeText(activity, ResourceIds.successMessage, Toast.LENGTH_LONG).show();
                activity.onOrderLoadedWithPayments(response);
            }
        }, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Sends the card with its log and cash record, then searches the returned list for the card by
     * number. The first match runs the activity's gift-card task with the returned card and the
     * original log. With no match, nothing further happens.
     */
    public void applyGiftCardTransaction(final GiftCard card, final GiftCardLog log, final CashInOut cashInOut) {
        ApiResponseHandler<List<GiftCard>> responseHandler = new ApiResponseHandler<List<GiftCard>>(activity) {
            @Override
            public ApiResponse<List<GiftCard>> request() {
                return giftCardService.addGiftCard(card, log, cashInOut);
            }
            @Override
            public void onSuccess(ApiResponse<List<GiftCard>> response) {
                for (GiftCard c : response.getData()) {
                    // equals is called on the passed card's number, so that number must be
                    // non-null.
                    if (card.getCardNumber().equals(c.getCardNumber())) {
                        activity.runGiftCardTask(c, log);
                        break;
                    }
                }
            }
        };
        ProgressTask task = new ProgressTask<List<GiftCard>>(responseHandler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Sends the log and cash record, then runs the gift-card task with the card and log passed in,
     * not with anything from the response.
     */
    public void applyGiftCardLog(final GiftCard card, final GiftCardLog log, final CashInOut cashInOut) {
        ApiResponseHandler<List<GiftCardLog>> responseHandler = new ApiResponseHandler<List<GiftCardLog>>(activity) {
            @Override
            public ApiResponse<List<GiftCardLog>> request() {
                return giftCardLogService.addGiftCardLog(log, cashInOut);
            }
            @Override
            public void onSuccess(ApiResponse<List<GiftCardLog>> response) {
                activity.runGiftCardTask(card, log);
            }
        };
        ProgressTask task = new ProgressTask<List<GiftCardLog>>(responseHandler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Requests the close-out for the given id, passing 0 as the second argument, and stores the
     * result on the activity.
     */
    public void loadCashCloseOut(final int closeOutId) {
        ApiResponseHandler<CashCloseOut> handler = new ApiResponseHandler<CashCloseOut>(activity) {
            @Override
            public ApiResponse<CashCloseOut> request() {
                return cashCloseOutService.getCashCloseOut(closeOutId, 0);
            }
            @Override
            public void onSuccess(ApiResponse<CashCloseOut> response) {
                activity.setCashCloseOut(response.getData());
            }
        };
        ProgressTask task = new ProgressTask<CashCloseOut>(handler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Stores the returned customers on the activity first and then notifies it with the same list.
     */
    public void loadCustomers() {
        ApiResponseHandler<List<Customer>> responseHandler = new ApiResponseHandler<List<Customer>>(activity) {
            @Override
            public ApiResponse<List<Customer>> request() {
                return customerService.listCustomers();
            }
            @Override
            public void onSuccess(ApiResponse<List<Customer>> response) {
                activity.setCustomers(response.getData());
                activity.onCustomersLoaded(response.getData());
            }
        };
        ProgressTask task = new ProgressTask<List<Customer>>(responseHandler, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Runs synchronously on the calling thread and creates a new DiscountFacade on each call.
     */
    public List<Discount> loadDiscounts() {
        DiscountFacade facade = new DiscountFacade(activity);
        return facade.getDiscounts();
    }
}
