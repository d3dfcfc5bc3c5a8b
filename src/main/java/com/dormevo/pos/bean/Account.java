/*
 * Holds a login pair, email and password, together with an account id and company name. Only the
 * first two have setters, so id stays 0 and company name stays null unless something other than
 * this class's methods assigns them.
 */
package com.dormevo.pos.bean;

public class Account {

    private String email;
    private String password;
    private long id;
    private String companyName;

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

    public long getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }
}
