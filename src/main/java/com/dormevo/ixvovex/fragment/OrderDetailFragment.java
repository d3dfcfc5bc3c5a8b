/*
 * Displays one order in detail: the header, item rows with their modifiers and discounts, the
 * money summary with taxes and fees, and the payments taken. setOrder keeps a clone of the order,
 * with items optionally merged, and the order's payment list. onCreate caches the company's
 * tax-inclusive flag and a layout inflater, and onCreateView binds the summary views.
 * onActivityCreated calls renderAll only when an order is already set, so setOrder has to run
 * before that callback. renderAll fills the summary, then rebuilds the payment rows, then rebuilds
 * the item rows, all reading the shared order field.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import app.util2.AppUtils;
import app.util.CurrencyUtil;

import java.util.List;

import app.util.NumberUtils;

import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import app.order.util.OrderPricing;

import app.ui.helpers.DateUtils;

import com.dormevo.ixvovex.StringIds;

/**
 * Uses helper, company, currencyFormat, language, dateFormatPattern and resources without
 * declaring them, so they come from BaseActivityFragment or its ancestors.
 */
public class OrderDetailFragment extends BaseActivityFragment {

    /**
     * Set in onCreate and used by renderItems and renderPayments to inflate item, modifier,
     * discount and payment rows outside onCreateView; onCreateView uses its own parameter of the
     * same name instead.
     */
    private LayoutInflater inflater;
    private LinearLayout tableRow;
    private LinearLayout paymentsRow;
    private LinearLayout paymentsContainer;
    private LinearLayout customerPhoneRow;
    private LinearLayout itemsContainer;
    private LinearLayout customerNameRow;
    private LinearLayout processFeeRow;
    private LinearLayout cashDiscountRow;
    private TextView hiddenLabel;
    private TextView tableNameText;
    private TextView subtotalText;
    private TextView tax1Label;
    private TextView tax2Label;
    private TextView tax3Label;
    private TextView tax1Amount;
    private TextView tax2Amount;
    private TextView tax3Amount;
    private TextView tax1IncludedLabel;
    private TextView tax1IncludedAmount;
    private TextView tax2IncludedLabel;
    private TextView tax2IncludedAmount;
    private TextView tax3IncludedLabel;
    private TextView tax3IncludedAmount;
    private TextView tax1BreakdownName;
    private TextView tax1BreakdownAmount;
    private TextView tax1BreakdownBase;
    private TextView tax1BreakdownTotal;
    private TextView tax2BreakdownName;
    private TextView tax2BreakdownAmount;
    private TextView tax2BreakdownBase;
    private TextView tax2BreakdownTotal;
    private TextView tax3BreakdownName;
    private TextView tax3BreakdownAmount;
    private TextView tax3BreakdownBase;
    private TextView tax3BreakdownTotal;
    private TextView serviceAmount;
    private TextView totalAmount;
    private TextView statusNote;
    private TextView processFeeLabel;
    private TextView processFeeAmount;
    private TextView cashDiscountAmount;
    private TextView priceIncludesTax2;
    private TextView waiterNameText;
    private TextView orderNumText;
    private TextView invoiceNumText;
    private TextView endTimeText;
    private TextView receiptNoteText;
    private TextView customerNameText;
    private TextView customerPhoneText;
    private TextView deliveryTimeText;
    private TextView deliveryFeeAmount;
    private TextView itemCountLabel;
    private TextView minimumChargeText;
    private TextView taxNumberText;
    private TextView discountAmount;
    private TextView discountReason;
    private TextView roundingAmount;
    private TextView serviceFeeLabel;
    /**
     * Root of the inflated layout; renderSummary looks up most row containers through it on each
     * call instead of holding fields for them.
     */
    private View rootView;
    private TextView balanceAmount;
    private TextView baseCurrencyLabel;
    private TextView foreignCurrencyLabel;
    private TextView foreignAmount;

    /**
     * The copy made in setOrder; renderSummary, renderPayments and renderItems all read it, and
     * renderSummary also writes customer id and name into it.
     */
    private Order order;
    /**
     * Read from the order passed to setOrder, not from the clone; renderSummary calls isEmpty on
     * it and renderPayments iterates it, so it must be non-null whenever rendering runs.
     */
    private List<OrderPayment> payments;
    private TextView refundLabel;
    private TextView refundAmount;

    /**
     * Company setting cached in onCreate; when true, tax amounts are shown as included, either
     * inline or in the breakdown table, instead of in the plain tax rows.
     */
    private boolean priceIncludesTax;

    /**
     * Does not render by itself: if the fragment is already past onActivityCreated, a caller also
     * has to call renderAll to see the new order.
     */
    public void setOrder(Order order) {
        this.order = order.clone();
        // Taken from the argument rather than from this.order.
        payments = order.getOrderPayments();
        // Merging applies only when the flag is on. The item rows and the item count in
        // renderSummary both read this merged list.
        if (helper.isCombineReceiptItem()) {
            this.order.setOrderItems(OrderItemUtils.mergeItemsByStatus(this.order.getOrderItems()));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView has bound the views before this callback runs, so the render methods can
        // use them here; with no order set, nothing is drawn.
        if (order != null) {
            renderAll();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation, so renderSummary keeps using this value until the
        // fragment is recreated.
        priceIncludesTax = company.isItemPriceIncludeTax();
        inflater = getLayoutInflater();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(LayoutIds2.ORDER_DETAIL, container, false);

        // Hidden by renderSummary for order types 1, 2, 3 and 7 and never made visible again
        // there.
        tableRow = (LinearLayout) rootView.findViewById(ResourceIds.TABLE_ROW);
        // Bound to TABLE_INFO_TEXT; for order type 0, renderSummary writes the table name and
        // person count into it.
        priceIncludesTax2 = (TextView) rootView.findViewById(ResourceIds.TABLE_INFO_TEXT);
        waiterNameText = (TextView) rootView.findViewById(ResourceIds.WAITER_NAME);
        orderNumText = (TextView) rootView.findViewById(ResourceIds.ORDER_NUM);
        invoiceNumText = (TextView) rootView.findViewById(ResourceIds.INVOICE_NUM);
        endTimeText = (TextView) rootView.findViewById(ResourceIds.END_TIME);
        receiptNoteText = (TextView) rootView.findViewById(ResourceIds.RECEIPT_NOTE);
        customerNameText = (TextView) rootView.findViewById(ResourceIds.CUSTOMER_NAME);
        customerPhoneText = (TextView) rootView.findViewById(ResourceIds.CUSTOMER_PHONE);
        deliveryTimeText = (TextView) rootView.findViewById(ResourceIds.DELIVERY_TIME);
        customerNameRow = (LinearLayout) rootView.findViewById(ResourceIds.CUSTOMER_NAME_ROW);
        customerPhoneRow = (LinearLayout) rootView.findViewById(ResourceIds.CUSTOMER_PHONE_ROW);

        taxNumberText = (TextView) rootView.findViewById(ResourceIds.TAX_NUMBER);
        tableNameText = (TextView) rootView.findViewById(ResourceIds.TABLE_NAME);
        minimumChargeText = (TextView) rootView.findViewById(ResourceIds.MINIMUM_CHARGE);
        subtotalText = (TextView) rootView.findViewById(ResourceIds.SUBTOTAL);
        tax1Label = (TextView) rootView.findViewById(ResourceIds.TAX1_LABEL);
        tax2Label = (TextView) rootView.findViewById(ResourceIds.TAX2_LABEL);
        tax3Label = (TextView) rootView.findViewById(ResourceIds.TAX3_LABEL);
        tax1Amount = (TextView) rootView.findViewById(ResourceIds.TAX1_AMOUNT);
        tax2Amount = (TextView) rootView.findViewById(ResourceIds.TAX2_AMOUNT);
        tax3Amount = (TextView) rootView.findViewById(ResourceIds.TAX3_AMOUNT);
        serviceAmount = (TextView) rootView.findViewById(ResourceIds.SERVICE_AMOUNT);
        deliveryFeeAmount = (TextView) rootView.findViewById(ResourceIds.DELIVERY_FEE_AMOUNT);
        roundingAmount = (TextView) rootView.findViewById(ResourceIds.ROUNDING_AMOUNT);
        discountAmount = (TextView) rootView.findViewById(ResourceIds.DISCOUNT_AMOUNT);
        discountReason = (TextView) rootView.findViewById(ResourceIds.DISCOUNT_REASON);
        serviceFeeLabel = (TextView) rootView.findViewById(ResourceIds.SERVICE_FEE_LABEL);
        baseCurrencyLabel = (TextView) rootView.findViewById(ResourceIds.BASE_CURRENCY_LABEL);
        totalAmount = (TextView) rootView.findViewById(ResourceIds.TOTAL_AMOUNT);
        foreignCurrencyLabel = (TextView) rootView.findViewById(ResourceIds.FOREIGN_CURRENCY_LABEL);
        foreignAmount = (TextView) rootView.findViewById(ResourceIds.FOREIGN_AMOUNT);
        itemCountLabel = (TextView) rootView.findViewById(ResourceIds.ITEM_COUNT_LABEL);

        // Tax breakdown table views
        tax1BreakdownName = (TextView) rootView.findViewById(ResourceIds.TAX1_BREAKDOWN_NAME);
        tax1BreakdownAmount = (TextView) rootView.findViewById(ResourceIds.TAX1_BREAKDOWN_AMOUNT);
        tax1BreakdownBase = (TextView) rootView.findViewById(ResourceIds.TAX1_BREAKDOWN_BASE);
        tax1BreakdownTotal = (TextView) rootView.findViewById(ResourceIds.TAX1_BREAKDOWN_TOTAL);
        tax2BreakdownName = (TextView) rootView.findViewById(ResourceIds.TAX2_BREAKDOWN_NAME);
        tax2BreakdownAmount = (TextView) rootView.findViewById(ResourceIds.TAX2_BREAKDOWN_AMOUNT);
        tax2BreakdownBase = (TextView) rootView.findViewById(ResourceIds.TAX2_BREAKDOWN_BASE);
        tax2BreakdownTotal = (TextView) rootView.findViewById(ResourceIds.TAX2_BREAKDOWN_TOTAL);
        tax3BreakdownName = (TextView) rootView.findViewById(ResourceIds.TAX3_BREAKDOWN_NAME);
        tax3BreakdownAmount = (TextView) rootView.findViewById(ResourceIds.TAX3_BREAKDOWN_AMOUNT);
        tax3BreakdownBase = (TextView) rootView.findViewById(ResourceIds.TAX3_BREAKDOWN_BASE);
        tax3BreakdownTotal = (TextView) rootView.findViewById(ResourceIds.TAX3_BREAKDOWN_TOTAL);
        // Tax included views
        tax1IncludedLabel = (TextView) rootView.findViewById(ResourceIds.TAX1_INCLUDED_LABEL);
        tax1IncludedAmount = (TextView) rootView.findViewById(ResourceIds.TAX1_INCLUDED_AMOUNT);
        tax2IncludedLabel = (TextView) rootView.findViewById(ResourceIds.TAX2_INCLUDED_LABEL);
        tax2IncludedAmount = (TextView) rootView.findViewById(ResourceIds.TAX2_INCLUDED_AMOUNT);
        tax3IncludedLabel = (TextView) rootView.findViewById(ResourceIds.TAX3_INCLUDED_LABEL);
        tax3IncludedAmount = (TextView) rootView.findViewById(ResourceIds.TAX3_INCLUDED_AMOUNT);
        // Hidden on detail screen
        hiddenLabel = (TextView) rootView.findViewById(ResourceIds.HIDDEN_LABEL);

        paymentsRow = (LinearLayout) rootView.findViewById(ResourceIds.PAYMENTS_ROW);
        balanceAmount = (TextView) rootView.findViewById(ResourceIds.BALANCE_AMOUNT);
        itemsContainer = (LinearLayout) rootView.findViewById(ResourceIds.ITEMS_CONTAINER);
        paymentsContainer = (LinearLayout) rootView.findViewById(ResourceIds.PAYMENTS_CONTAINER);
        processFeeRow = (LinearLayout) rootView.findViewById(ResourceIds.PROCESS_FEE_ROW);
        processFeeLabel = (TextView) rootView.findViewById(ResourceIds.PROCESS_FEE_LABEL);
        processFeeAmount = (TextView) rootView.findViewById(ResourceIds.PROCESS_FEE_AMOUNT);
        cashDiscountRow = (LinearLayout) rootView.findViewById(ResourceIds.CASH_DISCOUNT_ROW);
        cashDiscountAmount = (TextView) rootView.findViewById(ResourceIds.CASH_DISCOUNT_AMOUNT);
        statusNote = (TextView) rootView.findViewById(ResourceIds.STATUS_NOTE);
        refundLabel = (TextView) rootView.findViewById(ResourceIds.REFUND_LABEL);
        refundAmount = (TextView) rootView.findViewById(ResourceIds.REFUND_AMOUNT);

        return rootView;
    }

    /**
     * Rebuilds one row per entry of order.getOrderItems(), which must not be null, and clears the
     * container first so repeated calls do not duplicate rows. Each row gets a quantity, a name
     * that may have a second line, a price text chosen by item status, an optional gift line, and
     * a nested list of modifier rows followed by at most one discount row.
     */
    public void renderItems() {
        itemsContainer.removeAllViews();
        // Iterates the list as setOrder left it, merged when the combine setting was on.
        for (OrderItem orderItem : order.getOrderItems()) {
            View itemPanel = inflater.inflate(LayoutIds2.ITEM_ROW, itemsContainer, false);

            TextView itemNameText = (TextView) itemPanel.findViewById(ResourceIds.ITEM_NAME);
            TextView itemQtyText = (TextView) itemPanel.findViewById(ResourceIds.ITEM_QTY);
            TextView itemPriceText = (TextView) itemPanel.findViewById(ResourceIds.ITEM_PRICE);
            TextView itemGiftText = (TextView) itemPanel.findViewById(ResourceIds.ITEM_GIFT);
            LinearLayout modifierContainer = (LinearLayout) itemPanel.findViewById(ResourceIds.MODIFIERS_CONTAINER);

            View modifierPanel;

            // Lets the name wrap, because a cancel reason or discountable name can be appended
            // after a newline.
            itemNameText.setSingleLine(false);
            // item name
            String itemName;
            String itemPrice = "";
            double qty = orderItem.getQty();
            // Status 1 shows the name, plus the cancel reason on a second line when there is one,
            // and the price text is only a dash.
            if (orderItem.getStatus() == 1) {
                if (TextUtils.isEmpty(orderItem.getCancelReason())) {
                    itemName = orderItem.getItemName();
                } else {
                    itemName = orderItem.getItemName() + "\n" + orderItem.getCancelReason();
                }
                itemPrice = "- ";
            } else if (orderItem.getStatus() == 5) {
                // Status 5 adds the void label to the name and shows the unit price negated, not
                // multiplied by quantity: price 3.00 with qty 2 shows a minus before 3.00.
                itemName = orderItem.getItemName() + "(" + getString(StringIds.VOID) + ")";
                itemPrice = "-" + currencyFormat.format(orderItem.getPrice());
            } else {
                // Other statuses show the extended price, unit price times quantity, e.g. 2.50 x 4
                // = 10.00, with the discountable name on a second line when present.
                itemName = orderItem.getItemName();
                if (!TextUtils.isEmpty(orderItem.getDiscountableName())) {
                    itemName += "\n" + orderItem.getDiscountableName();
                }
                double price = orderItem.getPrice() * qty;
                itemPrice = currencyFormat.format(price);
            }

            // A nonzero item discount replaces the price text chosen above for every status,
            // including 1 and 5: price 4.50, qty 2 and discount 1.00 give 9.00 - 1.00 = 8.00
            // through MoneyMath.subtractRounded.
            double itemDiscount = orderItem.getDiscountAmt();
            if (itemDiscount != 0) {
                double itemTotal = orderItem.getPrice() * orderItem.getQty();
                itemTotal = MoneyMath.subtractRounded(itemTotal, itemDiscount);
                itemPrice = currencyFormat.format(itemTotal);
            }

            itemQtyText.setText(NumberUtils.formatQuantity(qty));
            itemNameText.setText(itemName);
            itemPriceText.setText(itemPrice);

            // Gift info with the reward points used
            String giftText;
            // Status 1 items never get the gift line; points scale with quantity, so 50 points per
            // unit at qty 3 show as minus 150 points.
            if (orderItem.isGift() && orderItem.getStatus() != 1) {
                double totalPoints = orderItem.getGiftRewardPoint() * qty;
                String pointStr = NumberUtils.formatQuantity(totalPoints);
                giftText = getString(StringIds.GIFT) + "(-" + pointStr + ")";
            } else {
                giftText = "";
            }
            // Both branches set visibility, so the gift line's state never depends on the layout
            // default.
            if (!TextUtils.isEmpty(giftText)) {
                itemGiftText.setText(giftText);
                itemGiftText.setVisibility(View.VISIBLE);
            } else {
                itemGiftText.setVisibility(View.GONE);
            }

            List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();
            // A null or empty modifier list adds nothing; each modifier row goes into this item's
            // own freshly inflated container.
            if (orderModifiers != null && !orderModifiers.isEmpty()) {
                for (OrderModifier modifier : orderModifiers) {
                    modifierPanel = inflater.inflate(LayoutIds2.MODIFIER_ROW, modifierContainer, false);
                    TextView modifierNameText = (TextView) modifierPanel.findViewById(ResourceIds.ITEM_NAME);
                    TextView modifierPriceText = (TextView) modifierPanel.findViewById(ResourceIds.ITEM_PRICE);
                    String modifierPrice = "";
                    // Modifiers of a status 1 item show only a dash, like the item's own price.
                    if (orderItem.getStatus() == 1) {
                        modifierPrice = "-";
                    } else {
                        // Price is modifier price times modifier quantity; type 2 with a nonzero
                        // price gets a leading minus, so 0.50 x 2 shows a minus before 1.00, while
                        // a zero-priced type 2 modifier gets no sign.
                        double price = modifier.getPrice() * modifier.getQty();
                        modifierPrice = currencyFormat.format(price);
                        if (modifier.getType() == 2 && modifier.getPrice() != 0) {
                            modifierPrice = "-" + modifierPrice;
                        }
                    }
                    modifierNameText.setText("--> " + modifier.getModifierName());
                    modifierPriceText.setText(modifierPrice);
                    modifierContainer.addView(modifierPanel);
                }
            }

            // Add discount row if item has a discount and is not cancelled
            if (orderItem.getDiscountAmt() != 0 && orderItem.getStatus() != 1) {
                // The discount row goes into the same container as the modifiers, after them, and
                // shows the discount name followed by the amount as a negative in parentheses.
                modifierPanel = inflater.inflate(LayoutIds2.DISCOUNT_ROW, modifierContainer, false);
                TextView discountNameText = (TextView) modifierPanel.findViewById(ResourceIds.ITEM_NAME);
                double discountAmount = orderItem.getDiscountAmt();
                String discountText = orderItem.getDiscountName() + "(-" + currencyFormat.format(discountAmount) + ")";
                discountNameText.setText(discountText);
                modifierContainer.addView(modifierPanel);
            }

            itemsContainer.addView(itemPanel);
        }
    }

    /**
     * Fills the header and money summary from order and payments, setting each row's visibility
     * from the order's values. Most rows are set shown or hidden on every call, but the table row,
     * the order and invoice number rows and the item count label are only ever hidden here, so
     * once hidden they stay hidden for the life of the view.
     */
    public void renderSummary() {
        // Sync customerId/customerName from customer object if set
        Customer customer = order.getCustomer();
        // The name row below reads order.getCustomerName(), so an attached customer's name takes
        // precedence over the name stored on the order.
        if (customer != null) {
            order.setCustomerId(customer.getId());
            order.setCustomerName(customer.getName());
        }
        // Order header
        switch (order.getOrderType()) {
            // Type 0 keeps the table row and writes the table name, a comma, the person count and
            // the persons label into it, e.g. T5 with 4 people; the separate table name text is
            // hidden.
            case 0:
                priceIncludesTax2.setText(order.getTableName() + ", " + order.getPersonNum() + " " + getString(StringIds.PERSONS));
                tableNameText.setVisibility(View.GONE);
                break;
            // Type 1 hides the table row and shows the table name alone, replaced by the void
            // label when the order status is 4.
            case 1:
                tableRow.setVisibility(View.GONE);
                tableNameText.setVisibility(View.VISIBLE);
                tableNameText.setText(order.getTableName());
                if (order.getStatus() == 4) {
                    tableNameText.setText(getString(StringIds.VOID));
                }
                break;
            // Types 2, 3 and 7 show the table name without any status check; any other type
            // matches no case and leaves both table views as they are.
            case 2:
            case 3:
            case 7:
                tableRow.setVisibility(View.GONE);
                tableNameText.setVisibility(View.VISIBLE);
                tableNameText.setText(order.getTableName());
                break;
        }
        // Invoice number row
        if (TextUtils.isEmpty(order.getInvoiceNum())) {
            // Only the empty case changes visibility; a non-empty number only sets the text and
            // leaves the row as it currently is. The order number row below works the same way.
            rootView.findViewById(ResourceIds.INVOICE_NUM_ROW).setVisibility(View.GONE);
        } else {
            invoiceNumText.setText(order.getInvoiceNum());
        }

        // Order number row
        if (TextUtils.isEmpty(order.getOrderNum())) {
            rootView.findViewById(ResourceIds.ORDER_NUM_ROW).setVisibility(View.GONE);
        } else {
            orderNumText.setText(order.getOrderNum());
        }

        waiterNameText.setText(order.getWaiterName());
        endTimeText.setText(DateFormats.formatDateTime(order.getEndTime(), language, dateFormatPattern));

        // Tax number row
        if (!TextUtils.isEmpty(company.getTaxNumber()) && company.isTaxEnable()) {
            // The tax number shows only when the company has one and tax is enabled; if either is
            // missing, the row is hidden.
            rootView.findViewById(ResourceIds.TAX_NUMBER_ROW).setVisibility(View.VISIBLE);
            taxNumberText.setText(company.getTaxNumber());
        } else {
            rootView.findViewById(ResourceIds.TAX_NUMBER_ROW).setVisibility(View.GONE);
        }

        // Customer info rows
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            customerNameRow.setVisibility(View.VISIBLE);
            customerNameText.setText(order.getCustomerName());
        } else {
            customerNameRow.setVisibility(View.GONE);
        }
        // The phone row is limited to order type 2, while the delivery time below covers both
        // types 2 and 7.
        if (!TextUtils.isEmpty(order.getCustomerPhone()) && order.getOrderType() == 2) {
            customerPhoneRow.setVisibility(View.VISIBLE);
            customerPhoneText.setText(order.getCustomerPhone());
        } else {
            customerPhoneRow.setVisibility(View.GONE);
        }

        // Delivery time row
        if (order.getOrderType() == 2 || order.getOrderType() == 7) {
            // With no arrive time the ASAP label is shown; otherwise the formatted arrive date is
            // followed by a date-time formatted from the date and time joined by a space.
            String deliveryTimeDisplay = TextUtils.isEmpty(order.getDeliveryArriveTime())
                    ? getString(StringIds.ASAP)
                    : DateFormats.formatDate(order.getDeliveryArriveDate(), language) + " "
                    + DateFormats.formatDateTime(order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(), language, dateFormatPattern);
            deliveryTimeText.setVisibility(View.VISIBLE);
            deliveryTimeText.setText(deliveryTimeDisplay);
        } else {
            deliveryTimeText.setVisibility(View.GONE);
        }

        // Receipt note row
        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            rootView.findViewById(ResourceIds.RECEIPT_NOTE_ROW).setVisibility(View.VISIBLE);
            receiptNoteText.setText(order.getReceiptNote());
        } else {
            rootView.findViewById(ResourceIds.RECEIPT_NOTE_ROW).setVisibility(View.GONE);
        }

        // Item count: summed quantity of the order items
        String itemCountText = getString(StringIds.ITEMS)
                + " " + NumberUtils.formatNumber(OrderItemUtils.sumQuantity(order.getOrderItems()), 2);
        // Status 2 hides the count, and nothing in this method makes it visible again.
        itemCountLabel.setText(itemCountText);
        if (order.getStatus() == 2) {
            itemCountLabel.setVisibility(View.GONE);
        }
        // Summary
        rootView.findViewById(ResourceIds.SUBTOTAL_ROW).setVisibility(View.VISIBLE);
        // The subtotal row is forced visible on every call, even when the subtotal is zero.
        subtotalText.setText(currencyFormat.format(order.getSubTotal()));

        if (order.getDiscountAmt() != 0) {
            rootView.findViewById(ResourceIds.DISCOUNT_ROW).setVisibility(View.VISIBLE);
            // Passes the negated discount to the formatter, so a discount of 5.00 is formatted as
            // -5.00; the cash discount below instead puts a minus in front of the formatted
            // positive amount.
            discountAmount.setText(currencyFormat.format(-order.getDiscountAmt()));
            if (!TextUtils.isEmpty(order.getDiscountReason())) {
                // A reason is put through the LABEL_FORMAT pattern; without one, the plain
                // discount label is used.
                discountReason.setText(String.format(getString(StringIds.LABEL_FORMAT), order.getDiscountReason()));
            } else {
                discountReason.setText(getString(StringIds.DISCOUNT));
            }
        } else {
            rootView.findViewById(ResourceIds.DISCOUNT_ROW).setVisibility(View.GONE);
        }

        // Tax rows (hidden when price includes tax)
        if (!priceIncludesTax && order.getTax1Amt() != 0) {
            // Taken with the two display modes below, each nonzero tax appears in exactly one
            // place: here when prices exclude tax, in the inline included row when prices include
            // tax without EU receipts, or in the breakdown table when they include it with EU
            // receipts. A zero tax shows nowhere.
            rootView.findViewById(ResourceIds.TAX1_ROW).setVisibility(View.VISIBLE);
            tax1Label.setText(String.format(getString(StringIds.LABEL_FORMAT), order.getTax1Name()));
            tax1Amount.setText(currencyFormat.format(order.getTax1Amt()));
        } else {
            rootView.findViewById(ResourceIds.TAX1_ROW).setVisibility(View.GONE);
        }
        if (!priceIncludesTax && order.getTax2Amt() != 0) {
            rootView.findViewById(ResourceIds.TAX2_ROW).setVisibility(View.VISIBLE);
            tax2Label.setText(String.format(getString(StringIds.LABEL_FORMAT), order.getTax2Name()));
            tax2Amount.setText(currencyFormat.format(order.getTax2Amt()));
        } else {
            rootView.findViewById(ResourceIds.TAX2_ROW).setVisibility(View.GONE);
        }
        if (!priceIncludesTax && order.getTax3Amt() != 0) {
            rootView.findViewById(ResourceIds.TAX3_ROW).setVisibility(View.VISIBLE);
            tax3Label.setText(String.format(getString(StringIds.LABEL_FORMAT), order.getTax3Name()));
            tax3Amount.setText(currencyFormat.format(order.getTax3Amt()));
        } else {
            rootView.findViewById(ResourceIds.TAX3_ROW).setVisibility(View.GONE);
        }
        // A named service fee goes through LABEL_FORMAT; an unnamed one falls back to the
        // SERVICE_FEE string.
        if (order.getServiceAmt() != 0) {
            rootView.findViewById(ResourceIds.SERVICE_FEE_ROW).setVisibility(View.VISIBLE);
            serviceAmount.setText(currencyFormat.format(order.getServiceAmt()));
            if (!TextUtils.isEmpty(order.getServiceFeeName())) {
                serviceFeeLabel.setText(String.format(getString(StringIds.LABEL_FORMAT), order.getServiceFeeName()));
            } else {
                serviceFeeLabel.setText(getString(StringIds.SERVICE_FEE));
            }
        } else {
            rootView.findViewById(ResourceIds.SERVICE_FEE_ROW).setVisibility(View.GONE);
        }
        // Shown for any order type whenever it is nonzero, not only for the types that show a
        // delivery time.
        if (order.getDeliveryFee() != 0) {
            rootView.findViewById(ResourceIds.DELIVERY_FEE_ROW).setVisibility(View.VISIBLE);
            deliveryFeeAmount.setText(currencyFormat.format(order.getDeliveryFee()));
        } else {
            rootView.findViewById(ResourceIds.DELIVERY_FEE_ROW).setVisibility(View.GONE);
        }

        // Tax breakdown table rows
        // Tabular vs inline tax display: controlled by helper.isEUReceipt()
        if (!helper.isEUReceipt()) {
            // Hide tabular table rows
            rootView.findViewById(ResourceIds.TAX_BREAKDOWN_ROW).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.TAX1_BREAKDOWN_ROW).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.TAX2_BREAKDOWN_ROW).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.TAX3_BREAKDOWN_ROW).setVisibility(View.GONE);

            // Show inline tax included rows
            if (priceIncludesTax && order.getTax1Amt() != 0) {
                rootView.findViewById(ResourceIds.TAX1_INCLUDED_ROW).setVisibility(View.VISIBLE);
                // The tax name goes into the TAX_INCLUDED pattern first, then that text into
                // LABEL_FORMAT, so the label is formatted twice.
                String taxDisplay = String.format(getString(StringIds.TAX_INCLUDED), order.getTax1Name());
                tax1IncludedLabel.setText(String.format(getString(StringIds.LABEL_FORMAT), taxDisplay));
                tax1IncludedAmount.setText(currencyFormat.format(order.getTax1Amt()));
            } else {
                rootView.findViewById(ResourceIds.TAX1_INCLUDED_ROW).setVisibility(View.GONE);
            }
            if (priceIncludesTax && order.getTax2Amt() != 0) {
                rootView.findViewById(ResourceIds.TAX2_INCLUDED_ROW).setVisibility(View.VISIBLE);
                String taxDisplay = String.format(getString(StringIds.TAX_INCLUDED), order.getTax2Name());
                tax2IncludedLabel.setText(String.format(getString(StringIds.LABEL_FORMAT), taxDisplay));
                tax2IncludedAmount.setText(currencyFormat.format(order.getTax2Amt()));
            } else {
                rootView.findViewById(ResourceIds.TAX2_INCLUDED_ROW).setVisibility(View.GONE);
            }
            if (priceIncludesTax && order.getTax3Amt() != 0) {
                rootView.findViewById(ResourceIds.TAX3_INCLUDED_ROW).setVisibility(View.VISIBLE);
                String taxDisplay = String.format(getString(StringIds.TAX_INCLUDED), order.getTax3Name());
                tax3IncludedLabel.setText(String.format(getString(StringIds.LABEL_FORMAT), taxDisplay));
                tax3IncludedAmount.setText(currencyFormat.format(order.getTax3Amt()));
            } else {
                rootView.findViewById(ResourceIds.TAX3_INCLUDED_ROW).setVisibility(View.GONE);
            }
        } else {
            // Hide inline tax included rows
            rootView.findViewById(ResourceIds.TAX1_INCLUDED_ROW).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.TAX2_INCLUDED_ROW).setVisibility(View.GONE);
            rootView.findViewById(ResourceIds.TAX3_INCLUDED_ROW).setVisibility(View.GONE);

            // Show/hide the breakdown header row based on tax data
            if (priceIncludesTax && (order.getTax1Amt() != 0
                    || order.getTax2Amt() != 0
                    || order.getTax3Amt() != 0)) {
                // The header shows when any of the three taxes is nonzero in inclusive mode, which
                // is exactly when at least one breakdown row below is shown, so it never appears
                // with no rows under it.
                rootView.findViewById(ResourceIds.TAX_BREAKDOWN_ROW).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(ResourceIds.TAX_BREAKDOWN_ROW).setVisibility(View.GONE);
            }

            if (priceIncludesTax && order.getTax1Amt() != 0) {
                rootView.findViewById(ResourceIds.TAX1_BREAKDOWN_ROW).setVisibility(View.VISIBLE);
                tax1BreakdownName.setText(order.getTax1Name());
                tax1BreakdownAmount.setText(currencyFormat.format(order.getTax1Amt()));
                // Base is the tax-inclusive total minus the tax: a total of 110.00 with tax 10.00
                // gives a base of 100.00, and the row shows name, tax, base and total.
                double base1 = MoneyMath.subtractRounded(order.getTax1TotalAmt(), order.getTax1Amt());
                tax1BreakdownBase.setText(currencyFormat.format(base1));
                tax1BreakdownTotal.setText(currencyFormat.format(order.getTax1TotalAmt()));
            } else {
                rootView.findViewById(ResourceIds.TAX1_BREAKDOWN_ROW).setVisibility(View.GONE);
            }
            if (priceIncludesTax && order.getTax2Amt() != 0) {
                rootView.findViewById(ResourceIds.TAX2_BREAKDOWN_ROW).setVisibility(View.VISIBLE);
                tax2BreakdownName.setText(order.getTax2Name());
                tax2BreakdownAmount.setText(currencyFormat.format(order.getTax2Amt()));
                double base2 = MoneyMath.subtractRounded(order.getTax2TotalAmt(), order.getTax2Amt());
                tax2BreakdownBase.setText(currencyFormat.format(base2));
                tax2BreakdownTotal.setText(currencyFormat.format(order.getTax2TotalAmt()));
            } else {
                rootView.findViewById(ResourceIds.TAX2_BREAKDOWN_ROW).setVisibility(View.GONE);
            }
            if (priceIncludesTax && order.getTax3Amt() != 0) {
                rootView.findViewById(ResourceIds.TAX3_BREAKDOWN_ROW).setVisibility(View.VISIBLE);
                tax3BreakdownName.setText(order.getTax3Name());
                tax3BreakdownAmount.setText(currencyFormat.format(order.getTax3Amt()));
                double base3 = MoneyMath.subtractRounded(order.getTax3TotalAmt(), order.getTax3Amt());
                tax3BreakdownBase.setText(currencyFormat.format(base3));
                tax3BreakdownTotal.setText(currencyFormat.format(order.getTax3TotalAmt()));
            } else {
                rootView.findViewById(ResourceIds.TAX3_BREAKDOWN_ROW).setVisibility(View.GONE);
            }
        }

        // Minimum charge row
        if (order.getMinimumCharge() != 0) {
            rootView.findViewById(ResourceIds.MINIMUM_CHARGE_ROW).setVisibility(View.VISIBLE);
            minimumChargeText.setText(currencyFormat.format(order.getMinimumCharge()));
        } else {
            rootView.findViewById(ResourceIds.MINIMUM_CHARGE_ROW).setVisibility(View.GONE);
        }

        // Rounding row
        if (order.getRounding() != 0) {
            // Any nonzero rounding shows, positive or negative, formatted as stored.
            rootView.findViewById(ResourceIds.ROUNDING_ROW).setVisibility(View.VISIBLE);
            roundingAmount.setText(currencyFormat.format(order.getRounding()));
        } else {
            rootView.findViewById(ResourceIds.ROUNDING_ROW).setVisibility(View.GONE);
        }

        // Process fee row
        if (order.getProcessFee() != 0 && helper.isProcessFeeEnabled()) {
            // Needs both a nonzero fee on the order and the feature enabled in helper; the label
            // comes from helper's configured name, not from the order.
            processFeeLabel.setText(String.format(getString(StringIds.LABEL_FORMAT), helper.getProcessFeeName()));
            processFeeAmount.setText(currencyFormat.format(order.getProcessFee()));
            processFeeRow.setVisibility(View.VISIBLE);
        } else {
            processFeeRow.setVisibility(View.GONE);
        }

        // Cash discount row
        if (order.getCashDiscount() != 0) {
            // A cash discount of 2.00 is shown as a minus sign placed before the formatted 2.00.
            cashDiscountAmount.setText("-" + currencyFormat.format(order.getCashDiscount()));
            cashDiscountRow.setVisibility(View.VISIBLE);
        } else {
            cashDiscountRow.setVisibility(View.GONE);
        }

        // Total row (with foreign currency display when the order has one)
        if (TextUtils.isEmpty(order.getForeignCurrency())) {
            // Without a foreign currency, only the base total is shown and the foreign row is
            // hidden.
            totalAmount.setText(currencyFormat.format(order.getAmount()));
            rootView.findViewById(ResourceIds.FOREIGN_CURRENCY_ROW).setVisibility(View.GONE);
        } else {
            rootView.findViewById(ResourceIds.FOREIGN_CURRENCY_ROW).setVisibility(View.VISIBLE);
            // Both currency codes go through the same CURRENCY pattern; totalAmount still shows
            // the base amount.
            String baseCurrencyCode = String.format(resources.getString(StringIds.CURRENCY), order.getBaseCurrency());
            String fcCurrencyCode = String.format(resources.getString(StringIds.CURRENCY), order.getForeignCurrency());
            baseCurrencyLabel.setText(baseCurrencyCode);
            totalAmount.setText(currencyFormat.format(order.getAmount()));
            foreignCurrencyLabel.setText(fcCurrencyCode);
            // Format the foreign currency amount with that currency's pattern
            String fcPattern = CurrencyUtil.getCurrencySign(order.getForeignCurrency());
            // Foreign amount is the base amount divided by the exchange rate, e.g. 100.00 at rate
            // 4 gives 25.00, and it is formatted with the foreign currency's sign as an affix
            // instead of the base format.
            double fcAmount = order.getAmount() / order.getExchangeRate();
            String fcFormatted = currencyFormat.formatWithAffix(fcPattern, fcAmount);
            foreignAmount.setText(fcFormatted);
        }

        // Balance row: order amount - sum of payment amounts
        if (order.getStatus() == 1 || order.getStatus() == 4
                || payments.isEmpty()) {
            // Statuses 1 and 4, or an empty payment list, hide the balance row.
            paymentsRow.setVisibility(View.GONE);
        } else {
            paymentsRow.setVisibility(View.VISIBLE);
            double paidAmount = OrderPricing.getPaidTotal(payments);
            // Balance is the amount minus OrderPricing.getPaidTotal over the payments: 50.00 with
            // 30.00 paid shows 20.00, and paying more than the amount gives a negative result.
            double balance = MoneyMath.subtractRounded(order.getAmount(), paidAmount);
            balanceAmount.setText(currencyFormat.format(balance));
        }
        // Always hidden on detail screen
        hiddenLabel.setVisibility(View.GONE);

        // Status note
        if (order.getStatus() == 2 || order.getStatus() == 4
                || order.getStatus() == 7) {
            // Status 2 shows the labelled cancel-reason prefix, a space and the reason; status 4
            // shows the refund reason alone; status 7 shows the remark directly after its label,
            // with no space. All other statuses hide the note.
            if (order.getStatus() == 2) {
                statusNote.setText(String.format(getString(StringIds.LABEL_FORMAT), getString(StringIds.CANCEL_REASON)) + " " + order.getCancelReason());
            } else if (order.getStatus() == 4) {
                statusNote.setText(order.getRefundReason());
            } else if (order.getStatus() == 7) {
                statusNote.setText(String.format(getString(StringIds.LABEL_FORMAT), getString(StringIds.REMARK)) + order.getRemark());
            }
            statusNote.setVisibility(View.VISIBLE);
        } else {
            statusNote.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the payment list, one inflated row per payment, then appends one extra row for the
     * order-level gratuity when that is nonzero. It clears the container first so repeated calls
     * do not duplicate rows, and unlike the balance row in renderSummary it runs for every order
     * status.
     */
    public void renderPayments() {
        paymentsContainer.removeAllViews();
        for (OrderPayment payment : payments) {
            View paymentPanel = inflater.inflate(LayoutIds2.PAYMENT_ROW, paymentsContainer, false);

            TextView paymentMethodLabel = (TextView) paymentPanel.findViewById(ResourceIds.PAYMENT_METHOD);
            TextView paymentPaidText = (TextView) paymentPanel.findViewById(ResourceIds.PAYMENT_PAID);
            TextView changeLabelText = (TextView) paymentPanel.findViewById(ResourceIds.CHANGE_LABEL);
            TextView changeAmountText = (TextView) paymentPanel.findViewById(ResourceIds.CHANGE_AMOUNT);
            LinearLayout changeRow = (LinearLayout) paymentPanel.findViewById(ResourceIds.CHANGE_ROW);

            // Gratuity in payment panel
            TextView gratuityNameRow = (TextView) paymentPanel.findViewById(ResourceIds.GRATUITY_NAME);
            TextView gratuityAmountText = (TextView) paymentPanel.findViewById(ResourceIds.GRATUITY_AMOUNT);
            TextView gratuityNoteText = (TextView) paymentPanel.findViewById(ResourceIds.GRATUITY_NOTE);

            // The method name goes through LABEL_FORMAT like the other labels on this screen.
            paymentMethodLabel.setText(String.format(getString(StringIds.LABEL_FORMAT), payment.getPaymentMethodName()));

            // Total paid amount = paidAmt + gratuityAmount
            double totalPaid = payment.getPaidAmt() + payment.getGratuityAmount();
            paymentPaidText.setText(currencyFormat.format(totalPaid));

            // Gratuity
            if (payment.getGratuityAmount() != 0) {
                // A nonzero payment gratuity shows its row with the named label or the default
                // gratuity label, and the note line only when there is text; a zero gratuity hides
                // both the row and the note.
                paymentPanel.findViewById(ResourceIds.GRATUITY_ROW).setVisibility(View.VISIBLE);
                gratuityAmountText.setText(currencyFormat.format(payment.getGratuityAmount()));
                if (!TextUtils.isEmpty(payment.getGratuityName())) {
                    gratuityNameRow.setText(String.format(getString(StringIds.LABEL_FORMAT), payment.getGratuityName()));
                } else {
                    gratuityNameRow.setText(getString(StringIds.GRATUITY));
                }
                if (!TextUtils.isEmpty(payment.getGratuityNote())) {
                    gratuityNoteText.setVisibility(View.VISIBLE);
                    gratuityNoteText.setText(payment.getGratuityNote());
                } else {
                    gratuityNoteText.setVisibility(View.GONE);
                }
            } else {
                paymentPanel.findViewById(ResourceIds.GRATUITY_ROW).setVisibility(View.GONE);
                gratuityNoteText.setVisibility(View.GONE);
            }

            // Show change only if changeAmount != 0
            if (payment.getChangeAmt() != 0) {
                // The change amount is displayed as stored on the payment; nothing here computes
                // it from the paid and due amounts.
                changeRow.setVisibility(View.VISIBLE);
                changeLabelText.setText(getString(StringIds.CHANGE));
                changeAmountText.setText(currencyFormat.format(payment.getChangeAmt()));
            } else {
                changeRow.setVisibility(View.GONE);
            }
            paymentsContainer.addView(paymentPanel);
        }

        // The order-level gratuity reuses the payment row layout with the method, paid amount and
        // change hidden, so only the gratuity part shows; it is added after the loop and so always
        // comes last.
        if (order.getGratuityAmount() != 0) {
            View gratuityPanel = inflater.inflate(LayoutIds2.PAYMENT_ROW, paymentsContainer, false);
            gratuityPanel.findViewById(ResourceIds.PAYMENT_METHOD).setVisibility(View.GONE);
            gratuityPanel.findViewById(ResourceIds.PAYMENT_PAID).setVisibility(View.GONE);
            gratuityPanel.findViewById(ResourceIds.CHANGE_ROW).setVisibility(View.GONE);
            TextView gratuityNameText = (TextView) gratuityPanel.findViewById(ResourceIds.GRATUITY_NAME);
            TextView gratuityAmountTextOrder = (TextView) gratuityPanel.findViewById(ResourceIds.GRATUITY_AMOUNT);
            TextView gratuityNoteTextOrder = (TextView) gratuityPanel.findViewById(ResourceIds.GRATUITY_NOTE);

            gratuityPanel.findViewById(ResourceIds.GRATUITY_ROW).setVisibility(View.VISIBLE);
            gratuityAmountTextOrder.setText(currencyFormat.format(order.getGratuityAmount()));
            if (!TextUtils.isEmpty(order.getGratuityName())) {
                gratuityNameText.setText(String.format(getString(StringIds.LABEL_FORMAT), order.getGratuityName()));
            } else {
                gratuityNameText.setText(getString(StringIds.GRATUITY));
            }
            if (!TextUtils.isEmpty(order.getGratuityNote())) {
                gratuityNoteTextOrder.setVisibility(View.VISIBLE);
                gratuityNoteTextOrder.setText(order.getGratuityNote());
            } else {
                gratuityNoteTextOrder.setVisibility(View.GONE);
            }
            paymentsContainer.addView(gratuityPanel);
        }
    }

    /**
     * Runs the summary, then the payments, then the items. Both list methods clear their
     * containers first, so calling this again after a new setOrder rebuilds the rows without
     * duplicates, while the summary rows that renderSummary only ever hides keep their earlier
     * hidden state.
     */
    public void renderAll() {
        // Render order summary (header, subtotal, discount, tax, total, etc.)
        renderSummary();
        // Render payment section
        renderPayments();
        // Render items
        renderItems();
    }
}
