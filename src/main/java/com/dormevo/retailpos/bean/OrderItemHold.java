/*
 * Holds one line of a held order as plain fields, stored and read back unchanged by its accessors.
 * HoldManager.saveHoldOrders turns each one into an OrderItem, copying every field except
 * ordertime and endtime.
 */
package com.dormevo.retailpos.bean;

/**
 * A row of rest_hold_order_item.
 */
public class OrderItemHold {

    private String categoryName;
    /**
     * Copied into OrderItem.setItemId when the held order is saved, so it must hold the item's id.
     */
    private long itemid;
    private String itemName;
    private double price;
    private double cost;
    /**
     * A double, so a fractional quantity such as 0.5 is kept as given.
     */
    private double qty;
    private String remark;
    /**
     * Kept as text in whatever form the caller gives; this class neither parses nor checks it, and
     * saving the hold does not carry it over.
     */
    private String ordertime;
    private String endtime;
    private int status;
    /**
     * Passed unchanged to OrderItem.setDiscountAmt, with discountName alongside, when the hold is
     * saved.
     */
    private double discountAmt;
    private String discountName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(double discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }
}
