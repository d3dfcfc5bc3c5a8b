package com.sunmi.peripheral.printer;

/**
 * Stand-in for the result callback type of the Sunmi printer library, which no public repository
 * serves. The app passes none (null) to the service calls.
 */
public abstract class InnerResultCallback {
}
