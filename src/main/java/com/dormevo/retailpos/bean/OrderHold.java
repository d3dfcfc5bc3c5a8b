/*
 * Carries one held sale as a plain mutable record: its total, hold number and time, the held line
 * items, the customer both as an id and as an object, a note and a staff name, with no validation
 * in any setter.
 */
package com.dormevo.retailpos.bean;

import com.dormevo.pos.bean.Customer;

import java.util.List;

public class OrderHold {

	private long orderHoldId;
	private double amount;// Order Total Amount
	private String orderHoldNum; // Hold bill number
	private String holdTime; // Hold bill time
	/**
	 * The setter stores the caller's list itself and the getter returns that same list, so changes
	 * made through either reference are shared.
	 */
	private List<OrderItemHold> orderItemHoldList;
	private long customerId;
	private String holdNote;
	private String staff;
	/**
	 * Nothing ties this object to customerId; each is set separately and can differ.
	 */
	private Customer customer;

	public List<OrderItemHold> getOrderItemHoldList() {
		return orderItemHoldList;
	}

	public void setOrderItemHoldList(List<OrderItemHold> orderItemHoldList) {
		this.orderItemHoldList = orderItemHoldList;
	}

	public String getOrderHoldNum() {
		return orderHoldNum;
	}

	public void setOrderHoldNum(String orderHoldNum) {
		this.orderHoldNum = orderHoldNum;
	}

	public long getOrderHoldId() {
		return orderHoldId;
	}

	public void setOrderHoldId(long orderHoldId) {
		this.orderHoldId = orderHoldId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getHoldTime() {
		return holdTime;
	}

	public void setHoldTime(String holdTime) {
		this.holdTime = holdTime;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getHoldNote() {
		return holdNote;
	}

	public void setHoldNote(String holdNote) {
		this.holdNote = holdNote;
	}

	public String getStaff() {
		return staff;
	}

	public void setStaff(String staff) {
		this.staff = staff;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	@Override
	public final String toString() {
		return "RetailOrderHold [orderHoldId=" + orderHoldId + ", amount=" + amount + ", orderHoldNum="
				+ orderHoldNum + ", holdTime=" + holdTime + ", orderItemHoldList=" + orderItemHoldList
				+ "]";
	}

	
}
