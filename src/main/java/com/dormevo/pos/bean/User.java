/*
 * Holds one rest_user row and carries it through Android Parcels. clone round-trips the object
 * through a Parcel to get a separate copy. equals then compares that copy with the edited one over
 * id, account, password, magneticStripe, role and hourlyPay. writeToParcel and the Parcel
 * constructor share one field order.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of rest_user.
 */
public class User implements Parcelable {

    private int id;
    private String account;
    private String password;
    private String magneticStripe;
    private int role;
    private double hourlyPay;
    private int loginStatus;
    private String roleName;
    /**
     * Setter only: the value is stored and parcelled, but this class has no getter for it.
     */
    private boolean enable;

    public User() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMagneticStripe() {
        return magneticStripe;
    }

    public void setMagneticStripe(String magneticStripe) {
        this.magneticStripe = magneticStripe;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public double getHourlyPay() {
        return hourlyPay;
    }

    public void setHourlyPay(double hourlyPay) {
        this.hourlyPay = hourlyPay;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Compares the stored values, so an edit shows against the copy taken before it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        User that = (User) o;
        // loginStatus, roleName and enable are not compared, so changing only those leaves two
        // objects equal. hourlyPay uses Double.compare, so unlike ==, NaN equals NaN and 0.0
        // differs from -0.0.
        return id == that.id
                && POSBean.equals(account, that.account)
                && POSBean.equals(password, that.password)
                && POSBean.equals(magneticStripe, that.magneticStripe)
                && role == that.role
                && Double.compare(hourlyPay, that.hourlyPay) == 0;
    }

    @Override
    public int hashCode() {
        // Objects that are equal always have the same id, so hashing by id alone keeps the
        // contract.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.account);
        dest.writeString(this.password);
        dest.writeString(this.magneticStripe);
        dest.writeInt(this.role);
        dest.writeDouble(this.hourlyPay);
        dest.writeInt(this.loginStatus);
        dest.writeString(this.roleName);
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
    }

    @Override
    public User clone() {
        // writeValue stores the class tag and then the fields. Rewinding to position 0 lets
        // readValue read the tag, find CREATOR and build a new User, and the pooled Parcel is
        // recycled before returning.
        Parcel p = Parcel.obtain();
        p.writeValue(this);
        p.setDataPosition(0);
        User object = (User) p.readValue(User.class.getClassLoader());
        p.recycle();
        return object;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes, and enable comes back true for any non-zero
     * byte.
     */
    protected User(Parcel in) {
        this.id = in.readInt();
        this.account = in.readString();
        this.password = in.readString();
        this.magneticStripe = in.readString();
        this.role = in.readInt();
        this.hourlyPay = in.readDouble();
        this.loginStatus = in.readInt();
        this.roleName = in.readString();
        this.enable = in.readByte() != 0;
    }
}
