package com.dormevo.retailpos.bean;

public class OrderItemHold {

    private String categoryName;
    private long itemid;
    private String itemName;
    private double price;
    private double cost;
    private double qty;
    private String remark;
    private String ordertime;
    private String endtime;
    private int status;
    private double discountAmt;
    private String discountName;

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDiscountAmt(double discountAmt) {
        this.discountAmt = discountAmt;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }
}
