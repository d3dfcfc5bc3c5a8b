/*
 * Holds a modifier's name and amount, both as strings, for display. It has plain getters and
 * setters and no other logic.
 */
package com.dormevo.pos.bean;

public class OrderModifierDisplay {

    private String name;
    private String amount;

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
}
