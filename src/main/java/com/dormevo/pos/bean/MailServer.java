/*
 * Holds mail-sending settings, an enabled flag, SMTP host and port, login and recipients, and
 * moves them through an Android Parcel. The flag is written first as a byte, then five strings in
 * a fixed order that the Parcel constructor repeats. Because all five are strings, swapping two
 * lines in only one method would silently swap values rather than fail.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MailServer implements Parcelable {

    private boolean enable;
    private String smtpServer;
    /**
     * Kept as text; nothing here checks that it is numeric or within the port range.
     */
    private String smtpPort;
    private String user;
    private String password;
    /**
     * One string holds all recipients; nothing here splits it into separate addresses.
     */
    private String recipients;

    public MailServer() {
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getSmtpServer() {
        return smtpServer;
    }

    public void setSmtpServer(String smtpServer) {
        this.smtpServer = smtpServer;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public void setSmtpPort(String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(enable ? (byte) 1 : (byte) 0);
        dest.writeString(this.smtpServer);
        dest.writeString(this.smtpPort);
        dest.writeString(this.user);
        dest.writeString(this.password);
        dest.writeString(this.recipients);
    }

    public static final Creator<MailServer> CREATOR = new Creator<MailServer>() {
        @Override
        public MailServer createFromParcel(Parcel source) {
            return new MailServer(source);
        }

        @Override
        public MailServer[] newArray(int size) {
            return new MailServer[size];
        }
    };

    /**
     * Reads the byte and then the five strings; a null string written by writeString comes back as
     * null.
     */
    protected MailServer(Parcel in) {
        this.enable = in.readByte() != 0;
        this.smtpServer = in.readString();
        this.smtpPort = in.readString();
        this.user = in.readString();
        this.password = in.readString();
        this.recipients = in.readString();
    }
}
