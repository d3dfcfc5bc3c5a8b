/*
 * Carries the registration details of one installation: activation key and serial number, the
 * buyer's contact details, the device's identifiers, and the app's version, purchase type and
 * install dates. It is a plain bean. Each setter stores its argument as given, with no check. Each
 * getter returns the stored reference, so a string or list read back is the same object that was
 * set.
 */
package com.dormevo.pos.product.bean;

import java.util.List;

public class License {

    /**
     * Null until setActivationKey is called, like every String field here.
     */
    private String activationKey;
    private String userName;
    private String phone;
    private String email;
    private String website;
    private String serialNumber;
    private String appInfo;
    private String item;
    private String deviceModel;
    private String locale;
    private String deviceSerial;
    private String deviceMacAddress;
    /**
     * Stored apart from deviceMacAddress; neither setter fills the other.
     */
    private String deviceMacAddress6;
    private String androidId;
    /**
     * A plain int with no constants defined in this class, so it reads 0 until set; callers must
     * agree on what its values mean.
     */
    private int purchaseType;
    private String appVersion;
    /**
     * Kept apart from installedDate below; each has its own setter and neither is derived from the
     * other.
     */
    private String installedDateDevice;
    private String installedDate;
    private String favor;
    private String companyName;
    /**
     * Has no initializer, so getCertificateList returns null until a list is assigned; the list it
     * returns is the field itself, not a copy.
     */
    private List<Certificate> certificateList;

    public String getActivationKey() {
        return activationKey;
    }

    /**
     * Accepts null or empty strings without complaint; no format is checked here or in any other
     * setter.
     */
    public void setActivationKey(String activationKey) {
        this.activationKey = activationKey;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceMacAddress() {
        return deviceMacAddress;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    public String getDeviceMacAddress6() {
        return deviceMacAddress6;
    }

    public void setDeviceMacAddress6(String deviceMacAddress6) {
        this.deviceMacAddress6 = deviceMacAddress6;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setInstalledDateDevice(String installedDateDevice) {
        this.installedDateDevice = installedDateDevice;
    }

    public String getInstalledDate() {
        return installedDate;
    }

    public void setInstalledDate(String installedDate) {
        this.installedDate = installedDate;
    }

    public String getFavor() {
        return favor;
    }

    public void setFavor(String favor) {
        this.favor = favor;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<Certificate> getCertificateList() {
        return certificateList;
    }
}
