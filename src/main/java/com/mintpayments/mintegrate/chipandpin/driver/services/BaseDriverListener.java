package com.mintpayments.mintegrate.chipandpin.driver.services;

import com.mintpayments.mintegrate.chipandpin.driver.dto.MIURAError;

/**
 * Defines callback events for all MIURA services
 */
public interface BaseDriverListener {

    /**
     * Callback invoked when error occurs in on the device
     *
     * @param error - error that has occurred
     */
    void onError(MIURAError error);
}
