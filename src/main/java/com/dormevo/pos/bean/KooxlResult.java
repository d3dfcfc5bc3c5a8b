/*
 * Carries a status text and an error text; only getters exist.
 */
package com.dormevo.pos.bean;

public class KooxlResult {

    private String status;
    private String error;

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
