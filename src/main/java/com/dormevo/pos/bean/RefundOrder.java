/*
 * Groups an operation, its time and operator with an Order and the payments involved. Unlike the
 * other beans here it is not Parcelable. It has no explicit constructor, so every field stays null
 * until it is set.
 */
package com.dormevo.pos.bean;

import java.util.List;

public class RefundOrder {

    private String operation;
    private String operationTime;
    private String operator;
    private List<OrderPayment> payments;
    private Order order;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public List<OrderPayment> getPayments() {
        return payments;
    }

    /**
     * The given list is stored as is, so the caller and this object share the same list.
     */
    public void setPayments(List<OrderPayment> payments) {
        this.payments = payments;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
