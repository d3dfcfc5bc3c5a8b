/*
 * Defines a checked exception whose toString renders its private error message inside braces.
 */
package com.dormevo.product.util;

public class APINotSupportedException extends Exception{

    private String errorMessage;

    @Override
    public String toString() {
        return "APINotSupportedException{" +
                "mErrorMessage='" + errorMessage + '\'' +
                '}';
    }
}
