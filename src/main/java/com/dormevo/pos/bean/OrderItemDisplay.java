/*
 * Holds one order line and its modifiers as plain string fields plus a void flag, with no
 * behaviour of its own, no parcel support and no value equality.
 */
package com.dormevo.pos.bean;

import java.util.List;

public class OrderItemDisplay {

    private String name;
    private String amount;
    private String num;
    private String remark;
    /**
     * Has no initializer, so it stays null until setModifierList is called; callers reading it
     * must allow for null.
     */
    private List<OrderModifierDisplay> modifierList;
    private String price;
    private String discount;
    /**
     * Read through isVoid() and set through setVoid(), which bean-style tools treat as a boolean
     * property named void.
     */
    private boolean isVoid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<OrderModifierDisplay> getModifierList() {
        return modifierList;
    }

    public void setModifierList(List<OrderModifierDisplay> modifierList) {
        this.modifierList = modifierList;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public boolean isVoid() {
        return isVoid;
    }

    public void setVoid(boolean isVoid) {
        this.isVoid = isVoid;
    }
}
