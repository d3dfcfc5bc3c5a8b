package com.dormevo.license.util;

/**
 * Thrown when licence data cannot be encrypted, decrypted, parsed or derived from the device.
 */
public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
