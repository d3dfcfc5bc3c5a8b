/*
 * Bundles one order with its payment and company, the formatting and display switches that go with
 * it, a message code, a serverIpPort string and the app version. Each field has a setter, and none
 * has a getter in this class.
 */
package com.dormevo.pos.bean;

public class CFDOrder {

    private int message;
    /**
     * order, company and orderPayment stay null until their setters run. The setters store the
     * references they are given, not copies.
     */
    private Order order;
    private String serverIpPort;
    private String posAppVersion;
    /**
     * Date and time formats are kept as plain strings, and nothing here checks them.
     */
    private String dateFormat;
    private String timeFormat;
    /**
     * Each boolean switch starts as false, so a switch whose setter is never called stays off.
     */
    private boolean showVoidOrderItem;
    private boolean showItemDiscount;
    private boolean cashDiscountAdd;
    /**
     * Stored next to cashDiscountAdd but set on its own; nothing here ties one value to the other.
     */
    private String cashDiscountName;
    private boolean retail;
    private Company company;
    private OrderPayment orderPayment;
    private boolean showSinglePrice;
    private boolean showItemZeroPrice;
    private boolean showSequence;
    private boolean showItemQty;
    private boolean showTotalQty;

    public void setMessage(int message) {
        this.message = message;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setServerIpPort(String serverIpPort) {
        this.serverIpPort = serverIpPort;
    }

    public void setPosAppVersion(String posAppVersion) {
        this.posAppVersion = posAppVersion;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setShowVoidOrderItem(boolean showVoidOrderItem) {
        this.showVoidOrderItem = showVoidOrderItem;
    }

    public void setShowItemDiscount(boolean showItemDiscount) {
        this.showItemDiscount = showItemDiscount;
    }

    public void setCashDiscountAdd(boolean cashDiscountAdd) {
        this.cashDiscountAdd = cashDiscountAdd;
    }

    public void setCashDiscountName(String cashDiscountName) {
        this.cashDiscountName = cashDiscountName;
    }

    public void setRetail(boolean retail) {
        this.retail = retail;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setOrderPayment(OrderPayment orderPayment) {
        this.orderPayment = orderPayment;
    }

    public void setShowSinglePrice(boolean showSinglePrice) {
        this.showSinglePrice = showSinglePrice;
    }

    public void setShowItemZeroPrice(boolean showItemZeroPrice) {
        this.showItemZeroPrice = showItemZeroPrice;
    }

    public void setShowSequence(boolean showSequence) {
        this.showSequence = showSequence;
    }

    public void setShowItemQty(boolean showItemQty) {
        this.showItemQty = showItemQty;
    }

    public void setShowTotalQty(boolean showTotalQty) {
        this.showTotalQty = showTotalQty;
    }
}
