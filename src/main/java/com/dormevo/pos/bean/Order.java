/*
 * Holds one order's header values, totals, taxes, delivery and refund details, status flags and
 * its nested payments, items, gift card logs, customer and recipe map, and moves them through an
 * Android Parcel. writeToParcel and the Parcel constructor are a matched pair: each field is
 * written and then read at the same step, with a marker byte ahead of each list so null survives
 * the trip. clone() reuses that format to build a copy with new lists through a pooled Parcel.
 * equals and hashCode look only at id, so a copy or a reloaded instance matches the original in
 * lists and hash-based collections whatever its other values.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A row of rest_order.
 */
public class Order implements Parcelable {

    /**
     * The only field equals and hashCode read; two orders with the same id compare equal even when
     * every total differs.
     */
    private long id;
    private String orderTime;
    private String endTime;
    private long customerId;
    private String customerName;
    private String orderNum;
    private String invoiceNum;
    private long tableId;
    private String tableName;
    private int personNum;
    private int status;
    private int openOrderStatus;
    private boolean printReceipt;
    private String remark;
    private String waiterName;
    private String cashierName;
    private String cancelReason;
    private String cancelPerson;
    /**
     * Money, rate and percentage values are doubles sent with writeDouble and read with
     * readDouble, so each returns bit for bit after a parcel round trip.
     */
    private double minimumCharge;
    private double subTotal;
    private double discountAmt;
    private double serviceAmt;
    private double rounding;
    /**
     * The three tax slots each carry an amount, a total and a name, and the parcel writes them
     * slot by slot in that order.
     */
    private double tax1Amt;
    private double tax1TotalAmt;
    private String tax1Name;
    private double tax2Amt;
    private double tax2TotalAmt;
    private String tax2Name;
    private double tax3Amt;
    private double tax3TotalAmt;
    private String tax3Name;
    private double deliveryFee;
    private String serviceFeeName;
    private double servicePercentage;
    private String discountReason;
    private double discountPercentage;
    private double amount;
    private int minimumChargeType;
    private double minimumChargeSet;
    private double processFee;
    private double cashDiscount;
    /**
     * Kept as a short but parceled as an int and cast back, so every short value returns
     * unchanged.
     */
    private short splitType;
    private String receiptNote;
    private int orderCount;
    private int receiptPrinterId;
    private int deliveryStatus;
    private String deliveryTime;
    private String deliveryMan;
    private String deliveryArriveDate;
    private String deliveryArriveTime;
    private String customerPhone;
    private int orderType;
    private int orderMemberType;
    private String refundReason;
    private int taxStatus;
    private int customerOrderStatus;
    private String refundTime;
    private String kitchenBarcode;
    /**
     * These seven flags are each written as one byte in declaration order, and the reader turns
     * any nonzero byte into true.
     */
    private boolean hasRefund;
    private boolean hasVoidItem;
    private boolean hasAllItemServed;
    private boolean hasAllItemCooked;
    private boolean hasCookedItem;
    private boolean hasHoldItem;
    private boolean hasFiredItem;
    private String baseCurrency;
    private String foreignCurrency;
    private double exchangeRate;
    private String updateTimeStamp;
    private String kdsOrderTime;
    private String transactionTime;
    /**
     * Parceled with writeValue, which writes its own null marker, so unlike the lists it needs no
     * separate presence byte.
     */
    private Customer customer;
    /**
     * Starts as an empty list, so a new order can take payments without a null check; it becomes
     * null only through setOrderPayments(null) or a parcel that carried null.
     */
    private List<OrderPayment> orderPayments = new ArrayList<>();
    /**
     * Starts empty as well, with the same two ways of becoming null.
     */
    private List<OrderItem> orderItems = new ArrayList<>();
    private String kitchenRemark;
    private String deliveredTime;
    private String invoiceNumIncrease;
    private double gratuityAmount;
    private String logEvent;
    private boolean openDrawer;
    private boolean partialPayment;
    /**
     * Has no default and may stay null; writeValue and readValue carry null through.
     */
    private Map<String, InventoryDishRecipe> inventoryDishRecipeMap;
    private int goActivityNumber;
    private String gratuityName;
    private String gratuityNote;
    /**
     * Starts empty, like the payment and item lists.
     */
    private List<GiftCardLog> giftCardLogs = new ArrayList<>();
    private String paymentNameFirst;
    /**
     * Has no setter: callers change it through the list that getOrderingItems returns, and only
     * the Parcel constructor replaces it.
     */
    private List<OrderItem> orderingItems = new ArrayList<>();
    private String invoiceCustomerId;
    private double gratuityPercentage;
    private String invoiceCustomerToolId;
    private int position;
    private String scanValue;
    private int qty;

    public Order() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOpenOrderStatus() {
        return openOrderStatus;
    }

    public void setOpenOrderStatus(int openOrderStatus) {
        this.openOrderStatus = openOrderStatus;
    }

    public boolean isPrintReceipt() {
        return printReceipt;
    }

    public void setPrintReceipt(boolean printReceipt) {
        this.printReceipt = printReceipt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getCancelPerson() {
        return cancelPerson;
    }

    public void setCancelPerson(String cancelPerson) {
        this.cancelPerson = cancelPerson;
    }

    public double getMinimumCharge() {
        return minimumCharge;
    }

    public void setMinimumCharge(double minimumCharge) {
        this.minimumCharge = minimumCharge;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(double discountAmt) {
        this.discountAmt = discountAmt;
    }

    public double getServiceAmt() {
        return serviceAmt;
    }

    public void setServiceAmt(double serviceAmt) {
        this.serviceAmt = serviceAmt;
    }

    public double getRounding() {
        return rounding;
    }

    public void setRounding(double rounding) {
        this.rounding = rounding;
    }

    public double getTax1Amt() {
        return tax1Amt;
    }

    public void setTax1Amt(double tax1Amt) {
        this.tax1Amt = tax1Amt;
    }

    public double getTax1TotalAmt() {
        return tax1TotalAmt;
    }

    public void setTax1TotalAmt(double tax1TotalAmt) {
        this.tax1TotalAmt = tax1TotalAmt;
    }

    public String getTax1Name() {
        return tax1Name;
    }

    public void setTax1Name(String tax1Name) {
        this.tax1Name = tax1Name;
    }

    public double getTax2Amt() {
        return tax2Amt;
    }

    public void setTax2Amt(double tax2Amt) {
        this.tax2Amt = tax2Amt;
    }

    public double getTax2TotalAmt() {
        return tax2TotalAmt;
    }

    public void setTax2TotalAmt(double tax2TotalAmt) {
        this.tax2TotalAmt = tax2TotalAmt;
    }

    public String getTax2Name() {
        return tax2Name;
    }

    public void setTax2Name(String tax2Name) {
        this.tax2Name = tax2Name;
    }

    public double getTax3Amt() {
        return tax3Amt;
    }

    public void setTax3Amt(double tax3Amt) {
        this.tax3Amt = tax3Amt;
    }

    public double getTax3TotalAmt() {
        return tax3TotalAmt;
    }

    public void setTax3TotalAmt(double tax3TotalAmt) {
        this.tax3TotalAmt = tax3TotalAmt;
    }

    public String getTax3Name() {
        return tax3Name;
    }

    public void setTax3Name(String tax3Name) {
        this.tax3Name = tax3Name;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getServiceFeeName() {
        return serviceFeeName;
    }

    public void setServiceFeeName(String serviceFeeName) {
        this.serviceFeeName = serviceFeeName;
    }

    public double getServicePercentage() {
        return servicePercentage;
    }

    public void setServicePercentage(double servicePercentage) {
        this.servicePercentage = servicePercentage;
    }

    public String getDiscountReason() {
        return discountReason;
    }

    public void setDiscountReason(String discountReason) {
        this.discountReason = discountReason;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getMinimumChargeType() {
        return minimumChargeType;
    }

    public void setMinimumChargeType(int minimumChargeType) {
        this.minimumChargeType = minimumChargeType;
    }

    public double getMinimumChargeSet() {
        return minimumChargeSet;
    }

    public void setMinimumChargeSet(double minimumChargeSet) {
        this.minimumChargeSet = minimumChargeSet;
    }

    public double getProcessFee() {
        return processFee;
    }

    public void setProcessFee(double processFee) {
        this.processFee = processFee;
    }

    public double getCashDiscount() {
        return cashDiscount;
    }

    public void setCashDiscount(double cashDiscount) {
        this.cashDiscount = cashDiscount;
    }

    public short getSplitType() {
        return splitType;
    }

    public void setSplitType(short splitType) {
        this.splitType = splitType;
    }

    public String getReceiptNote() {
        return receiptNote;
    }

    public void setReceiptNote(String receiptNote) {
        this.receiptNote = receiptNote;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getReceiptPrinterId() {
        return receiptPrinterId;
    }

    public void setReceiptPrinterId(int receiptPrinterId) {
        this.receiptPrinterId = receiptPrinterId;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDeliveryMan() {
        return deliveryMan;
    }

    public void setDeliveryMan(String deliveryMan) {
        this.deliveryMan = deliveryMan;
    }

    public String getDeliveryArriveDate() {
        return deliveryArriveDate;
    }

    public void setDeliveryArriveDate(String deliveryArriveDate) {
        this.deliveryArriveDate = deliveryArriveDate;
    }

    public String getDeliveryArriveTime() {
        return deliveryArriveTime;
    }

    public void setDeliveryArriveTime(String deliveryArriveTime) {
        this.deliveryArriveTime = deliveryArriveTime;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderMemberType() {
        return orderMemberType;
    }

    public void setOrderMemberType(int orderMemberType) {
        this.orderMemberType = orderMemberType;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public int getTaxStatus() {
        return taxStatus;
    }

    public void setTaxStatus(int taxStatus) {
        this.taxStatus = taxStatus;
    }

    public int getCustomerOrderStatus() {
        return customerOrderStatus;
    }

    public void setCustomerOrderStatus(int customerOrderStatus) {
        this.customerOrderStatus = customerOrderStatus;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getKitchenBarcode() {
        return kitchenBarcode;
    }

    public void setKitchenBarcode(String kitchenBarcode) {
        this.kitchenBarcode = kitchenBarcode;
    }

    public boolean isHasRefund() {
        return hasRefund;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public boolean isHasVoidItem() {
        return hasVoidItem;
    }

    public void setHasVoidItem(boolean hasVoidItem) {
        this.hasVoidItem = hasVoidItem;
    }

    public boolean isHasAllItemServed() {
        return hasAllItemServed;
    }

    public void setHasAllItemServed(boolean hasAllItemServed) {
        this.hasAllItemServed = hasAllItemServed;
    }

    public boolean isHasAllItemCooked() {
        return hasAllItemCooked;
    }

    public void setHasAllItemCooked(boolean hasAllItemCooked) {
        this.hasAllItemCooked = hasAllItemCooked;
    }

    public boolean isHasCookedItem() {
        return hasCookedItem;
    }

    public void setHasCookedItem(boolean hasCookedItem) {
        this.hasCookedItem = hasCookedItem;
    }

    public boolean isHasHoldItem() {
        return hasHoldItem;
    }

    public void setHasHoldItem(boolean hasHoldItem) {
        this.hasHoldItem = hasHoldItem;
    }

    public boolean isHasFiredItem() {
        return hasFiredItem;
    }

    public void setHasFiredItem(boolean hasFiredItem) {
        this.hasFiredItem = hasFiredItem;
    }

    public String getBaseCurrency() {
        return baseCurrency;
    }

    public void setBaseCurrency(String baseCurrency) {
        this.baseCurrency = baseCurrency;
    }

    public String getForeignCurrency() {
        return foreignCurrency;
    }

    public void setForeignCurrency(String foreignCurrency) {
        this.foreignCurrency = foreignCurrency;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public String getKdsOrderTime() {
        return kdsOrderTime;
    }

    public void setKdsOrderTime(String kdsOrderTime) {
        this.kdsOrderTime = kdsOrderTime;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Returns the stored list itself, so adding to it changes this order.
     */
    public List<OrderPayment> getOrderPayments() {
        return orderPayments;
    }

    /**
     * Stores the given reference without copying; a null here is written to a parcel as marker 0
     * and reads back as null.
     */
    public void setOrderPayments(List<OrderPayment> orderPayments) {
        this.orderPayments = orderPayments;
    }

    /**
     * Returns the stored list, or null after setOrderItems(null) or after reading a parcel that
     * carried null.
     */
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public String getKitchenRemark() {
        return kitchenRemark;
    }

    public void setKitchenRemark(String kitchenRemark) {
        this.kitchenRemark = kitchenRemark;
    }

    public String getDeliveredTime() {
        return deliveredTime;
    }

    public void setDeliveredTime(String deliveredTime) {
        this.deliveredTime = deliveredTime;
    }

    public String getInvoiceNumIncrease() {
        return invoiceNumIncrease;
    }

    public void setInvoiceNumIncrease(String invoiceNumIncrease) {
        this.invoiceNumIncrease = invoiceNumIncrease;
    }

    public double getGratuityAmount() {
        return gratuityAmount;
    }

    public void setGratuityAmount(double gratuityAmount) {
        this.gratuityAmount = gratuityAmount;
    }

    public String getLogEvent() {
        return logEvent;
    }

    public void setLogEvent(String logEvent) {
        this.logEvent = logEvent;
    }

    public boolean isOpenDrawer() {
        return openDrawer;
    }

    public void setOpenDrawer(boolean openDrawer) {
        this.openDrawer = openDrawer;
    }

    public boolean isPartialPayment() {
        return partialPayment;
    }

    public void setPartialPayment(boolean partialPayment) {
        this.partialPayment = partialPayment;
    }

    /**
     * Returns the stored map, which is null until a setter or parcel read supplies one.
     */
    public Map<String, InventoryDishRecipe> getInventoryDishRecipeMap() {
        return inventoryDishRecipeMap;
    }

    public void setInventoryDishRecipeMap(Map<String, InventoryDishRecipe> inventoryDishRecipeMap) {
        this.inventoryDishRecipeMap = inventoryDishRecipeMap;
    }

    public int getGoActivityNumber() {
        return goActivityNumber;
    }

    public void setGoActivityNumber(int goActivityNumber) {
        this.goActivityNumber = goActivityNumber;
    }

    public String getGratuityName() {
        return gratuityName;
    }

    public void setGratuityName(String gratuityName) {
        this.gratuityName = gratuityName;
    }

    public String getGratuityNote() {
        return gratuityNote;
    }

    public void setGratuityNote(String gratuityNote) {
        this.gratuityNote = gratuityNote;
    }

    public List<GiftCardLog> getGiftCardLogs() {
        return giftCardLogs;
    }

    public void setGiftCardLogs(List<GiftCardLog> giftCardLogs) {
        this.giftCardLogs = giftCardLogs;
    }

    public String getPaymentNameFirst() {
        return paymentNameFirst;
    }

    public void setPaymentNameFirst(String paymentNameFirst) {
        this.paymentNameFirst = paymentNameFirst;
    }

    /**
     * The live list; edits made through it are what writeToParcel later writes.
     */
    public List<OrderItem> getOrderingItems() {
        return orderingItems;
    }

    public String getInvoiceCustomerId() {
        return invoiceCustomerId;
    }

    public void setInvoiceCustomerId(String invoiceCustomerId) {
        this.invoiceCustomerId = invoiceCustomerId;
    }

    public double getGratuityPercentage() {
        return gratuityPercentage;
    }

    public void setGratuityPercentage(double gratuityPercentage) {
        this.gratuityPercentage = gratuityPercentage;
    }

    public String getInvoiceCustomerToolId() {
        return invoiceCustomerToolId;
    }

    public void setInvoiceCustomerToolId(String invoiceCustomerToolId) {
        this.invoiceCustomerToolId = invoiceCustomerToolId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getScanValue() {
        return scanValue;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    /**
     * The same order by id, so a reloaded copy finds its place in a list.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only id is compared; the getClass() check above means an instance of a subclass never
        // equals a plain Order.
        Order that = (Order) o;
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves, the same result as Long.hashCode:
        // id 5 gives 5, and id 4294967296 (2^32) gives 1, sharing a hash with id 1 while staying
        // unequal to it.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        // 0 tells Parcelable that no special objects such as file descriptors are flagged for this
        // value.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write below has its read at the same step in Order(Parcel); a field added, removed
        // or moved in one must change the same way in the other, or every later read takes bytes
        // meant for a different field.
        dest.writeLong(this.id);
        dest.writeString(this.orderTime);
        dest.writeString(this.endTime);
        dest.writeLong(this.customerId);
        dest.writeString(this.customerName);
        dest.writeString(this.orderNum);
        dest.writeString(this.invoiceNum);
        dest.writeLong(this.tableId);
        dest.writeString(this.tableName);
        dest.writeInt(this.personNum);
        dest.writeInt(this.status);
        dest.writeInt(this.openOrderStatus);
        // Booleans go as single bytes, 1 for true and 0 for false.
        dest.writeByte(printReceipt ? (byte) 1 : (byte) 0);
        dest.writeString(this.remark);
        dest.writeString(this.waiterName);
        dest.writeString(this.cashierName);
        dest.writeString(this.cancelReason);
        dest.writeString(this.cancelPerson);
        dest.writeDouble(this.minimumCharge);
        dest.writeDouble(this.subTotal);
        dest.writeDouble(this.discountAmt);
        dest.writeDouble(this.serviceAmt);
        dest.writeDouble(this.rounding);
        dest.writeDouble(this.tax1Amt);
        dest.writeDouble(this.tax1TotalAmt);
        dest.writeString(this.tax1Name);
        dest.writeDouble(this.tax2Amt);
        dest.writeDouble(this.tax2TotalAmt);
        dest.writeString(this.tax2Name);
        dest.writeDouble(this.tax3Amt);
        dest.writeDouble(this.tax3TotalAmt);
        dest.writeString(this.tax3Name);
        dest.writeDouble(this.deliveryFee);
        dest.writeString(this.serviceFeeName);
        dest.writeDouble(this.servicePercentage);
        dest.writeString(this.discountReason);
        dest.writeDouble(this.discountPercentage);
        dest.writeDouble(this.amount);
        dest.writeInt(this.minimumChargeType);
        dest.writeDouble(this.minimumChargeSet);
        dest.writeDouble(this.processFee);
        dest.writeDouble(this.cashDiscount);
        // The short widens to int here, and the reader narrows it back.
        dest.writeInt(this.splitType);
        dest.writeString(this.receiptNote);
        dest.writeInt(this.orderCount);
        dest.writeInt(this.receiptPrinterId);
        dest.writeInt(this.deliveryStatus);
        dest.writeString(this.deliveryTime);
        dest.writeString(this.deliveryMan);
        dest.writeString(this.deliveryArriveDate);
        dest.writeString(this.deliveryArriveTime);
        dest.writeString(this.customerPhone);
        dest.writeInt(this.orderType);
        dest.writeInt(this.orderMemberType);
        dest.writeString(this.refundReason);
        dest.writeInt(this.taxStatus);
        dest.writeInt(this.customerOrderStatus);
        dest.writeString(this.refundTime);
        dest.writeString(this.kitchenBarcode);
        dest.writeByte(hasRefund ? (byte) 1 : (byte) 0);
        dest.writeByte(hasVoidItem ? (byte) 1 : (byte) 0);
        dest.writeByte(hasAllItemServed ? (byte) 1 : (byte) 0);
        dest.writeByte(hasAllItemCooked ? (byte) 1 : (byte) 0);
        dest.writeByte(hasCookedItem ? (byte) 1 : (byte) 0);
        dest.writeByte(hasHoldItem ? (byte) 1 : (byte) 0);
        dest.writeByte(hasFiredItem ? (byte) 1 : (byte) 0);
        dest.writeString(this.baseCurrency);
        dest.writeString(this.foreignCurrency);
        dest.writeDouble(this.exchangeRate);
        dest.writeString(this.updateTimeStamp);
        dest.writeString(this.kdsOrderTime);
        dest.writeString(this.transactionTime);
        // writeValue writes a null marker for a missing customer, so the reader gets null back.
        dest.writeValue(this.customer);
        // The marker byte: 0 means null and nothing follows, 1 means a list follows; an empty list
        // writes 1 and a size of zero, so it reads back empty, not null.
        if (orderPayments == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(orderPayments);
        }
        // Same marker scheme for the items; writeList writes the size and then each element
        // through writeValue.
        if (orderItems == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(orderItems);
        }
        dest.writeString(this.kitchenRemark);
        dest.writeString(this.deliveredTime);
        dest.writeString(this.invoiceNumIncrease);
        dest.writeDouble(this.gratuityAmount);
        dest.writeString(this.logEvent);
        dest.writeByte(openDrawer ? (byte) 1 : (byte) 0);
        dest.writeByte(partialPayment ? (byte) 1 : (byte) 0);
        // The map goes through writeValue, which writes each key and value in turn, or a null
        // marker when the map is null.
        dest.writeValue(this.inventoryDishRecipeMap);
        dest.writeInt(this.goActivityNumber);
        dest.writeString(this.gratuityName);
        dest.writeString(this.gratuityNote);
        // Gift card logs and, further down, the ordering items use the same presence byte as the
        // other lists.
        if (giftCardLogs == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(giftCardLogs);
        }
        dest.writeString(this.paymentNameFirst);
        if (orderingItems == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(orderingItems);
        }
        dest.writeString(this.invoiceCustomerId);
        dest.writeDouble(this.gratuityPercentage);
        dest.writeString(this.invoiceCustomerToolId);
        dest.writeInt(this.position);
        dest.writeString(this.scanValue);
        // qty is the last value, and the reader also ends on it; a field appended after it in both
        // methods leaves every earlier read in place.
        dest.writeInt(this.qty);
    }

    @Override
    public Order clone() {
        // Copies through the parcel format instead of Object.clone, so no Cloneable check applies
        // and each list present comes back as a new ArrayList.
        Parcel p = Parcel.obtain();
        // writeValue stores the class name first, which readValue uses to find CREATOR.
        p.writeValue(this);
        // Rewinds to the start; without it readValue would begin past the data just written.
        p.setDataPosition(0);
        // The copy equals this order because equals reads only id.
        Order object = (Order) p.readValue(Order.class.getClassLoader());
        // Returns the parcel to the pool; the copy holds no link to it.
        p.recycle();
        return object;
    }

    /**
     * Parcel calls createFromParcel to rebuild an Order and newArray to size an array when reading
     * Order arrays.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Reads fields in the exact order writeToParcel wrote them, starting from the parcel's current
     * position.
     */
    protected Order(Parcel in) {
        this.id = in.readLong();
        this.orderTime = in.readString();
        this.endTime = in.readString();
        this.customerId = in.readLong();
        this.customerName = in.readString();
        this.orderNum = in.readString();
        this.invoiceNum = in.readString();
        this.tableId = in.readLong();
        this.tableName = in.readString();
        this.personNum = in.readInt();
        this.status = in.readInt();
        this.openOrderStatus = in.readInt();
        // Any nonzero byte reads as true.
        this.printReceipt = in.readByte() != 0;
        this.remark = in.readString();
        this.waiterName = in.readString();
        this.cashierName = in.readString();
        this.cancelReason = in.readString();
        this.cancelPerson = in.readString();
        this.minimumCharge = in.readDouble();
        this.subTotal = in.readDouble();
        this.discountAmt = in.readDouble();
        this.serviceAmt = in.readDouble();
        this.rounding = in.readDouble();
        this.tax1Amt = in.readDouble();
        this.tax1TotalAmt = in.readDouble();
        this.tax1Name = in.readString();
        this.tax2Amt = in.readDouble();
        this.tax2TotalAmt = in.readDouble();
        this.tax2Name = in.readString();
        this.tax3Amt = in.readDouble();
        this.tax3TotalAmt = in.readDouble();
        this.tax3Name = in.readString();
        this.deliveryFee = in.readDouble();
        this.serviceFeeName = in.readString();
        this.servicePercentage = in.readDouble();
        this.discountReason = in.readString();
        this.discountPercentage = in.readDouble();
        this.amount = in.readDouble();
        this.minimumChargeType = in.readInt();
        this.minimumChargeSet = in.readDouble();
        this.processFee = in.readDouble();
        this.cashDiscount = in.readDouble();
        // Narrows back to short; a value that was written from a short fits without loss.
        this.splitType = (short) in.readInt();
        this.receiptNote = in.readString();
        this.orderCount = in.readInt();
        this.receiptPrinterId = in.readInt();
        this.deliveryStatus = in.readInt();
        this.deliveryTime = in.readString();
        this.deliveryMan = in.readString();
        this.deliveryArriveDate = in.readString();
        this.deliveryArriveTime = in.readString();
        this.customerPhone = in.readString();
        this.orderType = in.readInt();
        this.orderMemberType = in.readInt();
        this.refundReason = in.readString();
        this.taxStatus = in.readInt();
        this.customerOrderStatus = in.readInt();
        this.refundTime = in.readString();
        this.kitchenBarcode = in.readString();
        this.hasRefund = in.readByte() != 0;
        this.hasVoidItem = in.readByte() != 0;
        this.hasAllItemServed = in.readByte() != 0;
        this.hasAllItemCooked = in.readByte() != 0;
        this.hasCookedItem = in.readByte() != 0;
        this.hasHoldItem = in.readByte() != 0;
        this.hasFiredItem = in.readByte() != 0;
        this.baseCurrency = in.readString();
        this.foreignCurrency = in.readString();
        this.exchangeRate = in.readDouble();
        this.updateTimeStamp = in.readString();
        this.kdsOrderTime = in.readString();
        this.transactionTime = in.readString();
        // readValue returns null for the null marker, and the cast passes null through.
        this.customer = (Customer) in.readValue(Customer.class.getClassLoader());
        // Marker 1 means a list follows and is read into a fresh ArrayList; marker 0 sets the
        // field to null, replacing the empty default the field initializer put there before this
        // constructor body ran.
        if (in.readByte() == 1) {
            orderPayments = new ArrayList<>();
            in.readList(orderPayments, OrderPayment.class.getClassLoader());
        } else {
            orderPayments = null;
        }
        if (in.readByte() == 1) {
            orderItems = new ArrayList<>();
            in.readList(orderItems, OrderItem.class.getClassLoader());
        } else {
            orderItems = null;
        }
        this.kitchenRemark = in.readString();
        this.deliveredTime = in.readString();
        this.invoiceNumIncrease = in.readString();
        this.gratuityAmount = in.readDouble();
        this.logEvent = in.readString();
        this.openDrawer = in.readByte() != 0;
        this.partialPayment = in.readByte() != 0;
        // readValue rebuilds a map value as a HashMap, or returns null for the null marker; the
        // cast to the generic type is unchecked.
        this.inventoryDishRecipeMap = (Map<String, InventoryDishRecipe>) in.readValue(Order.class.getClassLoader());
        this.goActivityNumber = in.readInt();
        this.gratuityName = in.readString();
        this.gratuityNote = in.readString();
        if (in.readByte() == 1) {
            giftCardLogs = new ArrayList<>();
            in.readList(giftCardLogs, GiftCardLog.class.getClassLoader());
        } else {
            giftCardLogs = null;
        }
        this.paymentNameFirst = in.readString();
        // Same scheme for orderingItems; this is the only place the field is reassigned.
        if (in.readByte() == 1) {
            orderingItems = new ArrayList<>();
            in.readList(orderingItems, OrderItem.class.getClassLoader());
        } else {
            orderingItems = null;
        }
        this.invoiceCustomerId = in.readString();
        this.gratuityPercentage = in.readDouble();
        this.invoiceCustomerToolId = in.readString();
        this.position = in.readInt();
        this.scanValue = in.readString();
        // Ends on qty, matching the last write in writeToParcel.
        this.qty = in.readInt();
    }
}
