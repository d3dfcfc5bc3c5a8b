/*
 * Holds an item name, its unit and two quantities, qty and totalQty, with no Parcel support; both
 * quantities are doubles, so they can hold fractional amounts.
 */
package com.dormevo.pos.bean;

public class CheckOrderItem {

    private double qty;
    private String itemName;
    private double totalQty;
    private String unit;

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(double totalQty) {
        this.totalQty = totalQty;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
