/*
 * Plain holder for an order's contact, timing, content and money fields, each with a getter and
 * setter and no checks. Values come back exactly as set; strings start null and amounts start at
 * 0.0.
 */
package com.dormevo.pos.bean;

public class KooxlOrder {

    private String email;
    private String password;
    /**
     * The whole order content sits in one string; nothing here parses it or checks its form.
     */
    private String order;
    /**
     * Times are kept as text, so their format is whatever the caller supplies, and nothing checks
     * that delivery comes after creation.
     */
    private String created_at;
    private String deliver_at;
    private String phone;
    private String address;
    private String notes;
    /**
     * Amounts are doubles with no link between them in code: setting subtotal or tip does not
     * change total.
     */
    private double subtotal;
    private double total;
    private double tip;
    private String payment_type;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDeliver_at() {
        return deliver_at;
    }

    public void setDeliver_at(String deliver_at) {
        this.deliver_at = deliver_at;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTip() {
        return tip;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }
}
