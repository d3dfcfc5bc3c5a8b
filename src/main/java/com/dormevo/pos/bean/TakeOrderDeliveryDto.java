/*
 * A plain holder, not Parcelable, that groups Customer and CustomerZipcode lists with five String
 * lists for phone, name, zip code, city and street. Each field is null until its setter runs, and
 * the getters return the stored list itself, so a caller's edits to it show up here.
 */
package com.dormevo.pos.bean;

import java.util.List;

public class TakeOrderDeliveryDto {

    private List<Customer> customerList;
    private List<CustomerZipcode> customerZipcodeList;
    /**
     * The five String lists are independent, and nothing in this class keeps them the same length
     * or in step with customerList.
     */
    private List<String> phoneList;
    private List<String> nameList;
    private List<String> zipCodeList;
    private List<String> cityList;
    private List<String> streetList;

    public List<Customer> getCustomerList() {
        return customerList;
    }

    public void setCustomerList(List<Customer> customerList) {
        this.customerList = customerList;
    }

    public List<CustomerZipcode> getCustomerZipcodeList() {
        return customerZipcodeList;
    }

    public void setCustomerZipcodeList(List<CustomerZipcode> customerZipcodeList) {
        this.customerZipcodeList = customerZipcodeList;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<String> phoneList) {
        this.phoneList = phoneList;
    }

    public List<String> getNameList() {
        return nameList;
    }

    public void setNameList(List<String> nameList) {
        this.nameList = nameList;
    }

    public List<String> getZipCodeList() {
        return zipCodeList;
    }

    public void setZipCodeList(List<String> zipCodeList) {
        this.zipCodeList = zipCodeList;
    }

    public List<String> getCityList() {
        return cityList;
    }

    public void setCityList(List<String> cityList) {
        this.cityList = cityList;
    }

    public List<String> getStreetList() {
        return streetList;
    }

    public void setStreetList(List<String> streetList) {
        this.streetList = streetList;
    }
}
