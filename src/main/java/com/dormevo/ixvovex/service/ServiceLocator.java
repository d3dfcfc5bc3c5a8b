package com.dormevo.ixvovex.service;

/**
 * The process-wide locator that the older screens release when they close. It keeps nothing
 * between screens: release() drops the instance, so the next screen starts with a new one.
 */
public final class ServiceLocator {

    private static ServiceLocator instance;

    private ServiceLocator() {
    }

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public void release() {
        synchronized (ServiceLocator.class) {
            instance = null;
        }
    }
}
