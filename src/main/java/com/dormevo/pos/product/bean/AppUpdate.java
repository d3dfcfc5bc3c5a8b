/*
 * Holds the version, message and download link of an app update as three strings exposed through
 * read-only getters.
 */
package com.dormevo.pos.product.bean;

public class AppUpdate {

    private String version;
    private String updateMessage;
    private String downloadLink;

    public String getVersion() {
        return version;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public String getDownloadLink() {
        return downloadLink;
    }
}
