/*
 * Carries an order and its related records as one Parcelable, together with the integer message
 * and long data values, the date and time formats and a show-void flag. writeToParcel and the
 * Parcel constructor must handle the fields in the same order; changing one without the other
 * shifts every later value. The no-argument constructor fills the objects and lists with empty
 * instances, while the two-argument one leaves them null.
 */
package com.dormevo.kds.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;

import java.util.ArrayList;
import java.util.List;

public class DataHead implements Parcelable {

	private int message;
	private long data;
	private Company company;
	private Customer customer;
	private Order order;
	
	private OrderItem orderItem;
	private OrderModifier orderModifier;
	private OrderPayment orderPayment;
	private List<OrderItem> orderItems;
	private List<Long> orderItemIds;

	/**
	 * orderId is neither written to the parcel nor shown in toString, so it is null after
	 * unparceling.
	 */
	private Long orderId;

	private boolean showVoidOrderItem;
	private String dateFormat;
	private String timeFormat;
	
	/**
	 * company is not created here and stays null until it is set.
	 */
	public DataHead() {
		customer = new Customer();
		order = new Order();
		orderItem = new OrderItem();
		orderModifier = new OrderModifier();
		orderPayment = new OrderPayment();
		
		orderItems = new ArrayList<>();
		orderItemIds = new ArrayList<>();
	}

	/**
	 * Only message and data are set; every object and list field stays null and showVoidOrderItem
	 * stays false.
	 */
	public DataHead(int message, long data) {
		this.message = message;
		this.data = data;
	}

	public int getMessage() {
		return message;
	}

	public void setMessage(int message) {
		this.message = message;
	}

	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Order getOrder() {
		return order;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public OrderItem getOrderItem() {
		return orderItem;
	}

	public void setOrderItem(OrderItem orderItem) {
		this.orderItem = orderItem;
	}

	public OrderModifier getOrderModifier() {
		return orderModifier;
	}

	public void setOrderModifier(OrderModifier orderModifier) {
		this.orderModifier = orderModifier;
	}

	public OrderPayment getOrderPayment() {
		return orderPayment;
	}

	public void setOrderPayment(OrderPayment orderPayment) {
		this.orderPayment = orderPayment;
	}

	public boolean isShowVoidOrderItem() {
		return showVoidOrderItem;
	}

	public void setShowVoidOrderItem(boolean showVoidOrderItem) {
		this.showVoidOrderItem = showVoidOrderItem;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getTimeFormat() {
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public List<OrderItem> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	public List<Long> getOrderItemIds() {
		return orderItemIds;
	}

	public void setOrderItemIds(List<Long> orderItemIds) {
		this.orderItemIds = orderItemIds;
	}

	@Override
	public final String toString() {
		return "DataHead [message=" + message 
				+ ", data=" + data 
				+ ", dateFormat=" + dateFormat 
				+ ", timeFormat=" + timeFormat 
				+ ", showVoidOrderItem=" + showVoidOrderItem
				+ ", company=" + company 
				+ ", customer=" + customer 
				+ ", order=" + order + ", orderItem=" + orderItem 
				+ ", orderModifier=" + orderModifier 
				+ ", orderPayment=" + orderPayment
				+ ", orderItems=" + orderItems
				+ ", orderItemIds=" + orderItemIds
				+ "]";
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.message);
		dest.writeLong(this.data);
		dest.writeString(this.dateFormat);
		dest.writeString(this.timeFormat);
		// The boolean is written as a byte, 1 or 0, and reading treats any non-zero byte as true.
		dest.writeByte(showVoidOrderItem ? (byte) 1 : (byte) 0);
		// writeValue records a type tag before each object, so null values and the Parcelable
		// beans both survive the round trip.
		dest.writeValue(this.company);
		dest.writeValue(this.customer);
		dest.writeValue(this.order);
		dest.writeValue(this.orderItem);
		dest.writeValue(this.orderModifier);
		dest.writeValue(this.orderPayment);
		// A presence byte comes before each list so that null and empty stay distinct. A null list
		// writes 0 alone, while an empty list writes 1 followed by a size of 0 and comes back
		// empty.
		if (orderItems == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(orderItems);
		}
		if (orderItemIds == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeList(orderItemIds);
		}
	}

	protected DataHead(Parcel in) {
		this.message = in.readInt();
		this.data = in.readLong();
		this.dateFormat = in.readString();
		this.timeFormat = in.readString();
		this.showVoidOrderItem = in.readByte() != 0;
		// Each bean's class loader is passed so that readValue can find the bean's class.
		this.company = (Company) in.readValue(Company.class.getClassLoader());
		this.customer = (Customer) in.readValue(Customer.class.getClassLoader());
		this.order = (Order) in.readValue(Order.class.getClassLoader());
		this.orderItem = (OrderItem) in.readValue(OrderItem.class.getClassLoader());
		this.orderModifier = (OrderModifier) in.readValue(OrderModifier.class.getClassLoader());
		this.orderPayment = (OrderPayment) in.readValue(OrderPayment.class.getClassLoader());
		// Only the value 1 rebuilds a list; 0 gives back null, matching the writer.
		if (in.readByte() == 1) {
			orderItems = new ArrayList<>();
			in.readList(orderItems, OrderItem.class.getClassLoader());
		} else {
			orderItems = null;
		}
		if (in.readByte() == 1) {
			orderItemIds = new ArrayList<>();
			// The ids come back as the boxed Long values that writeList wrote.
			in.readList(orderItemIds, Long.class.getClassLoader());
		} else {
			orderItemIds = null;
		}
	}

	/**
	 * Required by Parcelable so that readers can rebuild a DataHead through the Parcel
	 * constructor; newArray sizes the arrays for those reads.
	 */
	public static final Parcelable.Creator<DataHead> CREATOR = new Parcelable.Creator<DataHead>() {
		@Override
		public DataHead createFromParcel(Parcel source) {
			return new DataHead(source);
		}

		@Override
		public DataHead[] newArray(int size) {
			return new DataHead[size];
		}
	};
}
