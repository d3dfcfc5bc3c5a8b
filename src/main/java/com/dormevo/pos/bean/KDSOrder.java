/*
 * Gathers display settings, a server address and a list of orders for one kitchen display. Every
 * field has a setter and none has a getter, so nothing in this class reads the values back.
 */
package com.dormevo.pos.bean;

import java.util.List;

public class KDSOrder {

    private String dateFormat;
    private String timeFormat;
    private boolean prefPrintHoldItem;
    /**
     * Kept as text, so nothing here checks that the port is a number.
     */
    private String serverPort;
    /**
     * Stays null until setOrderList runs, as do the other object fields; the booleans start false.
     */
    private List<Order> orderList;
    private boolean combineKitchenItem;
    private boolean prefKitchenItemSort;
    private boolean prefKitchenItemSortCategory;
    private boolean prefUseCourse;
    private boolean sound;
    private String kitchenName;
    private String serverIp;
    private String kdsId;

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setPrefPrintHoldItem(boolean prefPrintHoldItem) {
        this.prefPrintHoldItem = prefPrintHoldItem;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here.
     */
    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    public void setCombineKitchenItem(boolean combineKitchenItem) {
        this.combineKitchenItem = combineKitchenItem;
    }

    public void setPrefKitchenItemSort(boolean prefKitchenItemSort) {
        this.prefKitchenItemSort = prefKitchenItemSort;
    }

    public void setPrefKitchenItemSortCategory(boolean prefKitchenItemSortCategory) {
        this.prefKitchenItemSortCategory = prefKitchenItemSortCategory;
    }

    public void setPrefUseCourse(boolean prefUseCourse) {
        this.prefUseCourse = prefUseCourse;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setKdsId(String kdsId) {
        this.kdsId = kdsId;
    }
}
