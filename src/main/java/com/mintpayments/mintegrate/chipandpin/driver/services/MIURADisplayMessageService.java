package com.mintpayments.mintegrate.chipandpin.driver.services;

import com.mintpayments.mintegrate.deviceconnections.Connector;
import com.mintpayments.mintegrate.chipandpin.driver.util.DisplayPacketFactory;
import com.mintpayments.mintegrate.chipandpin.driver.request.BaseRequest;
import com.mintpayments.mintegrate.chipandpin.driver.request.DisplayMessageRequest;

/**
 * Service to send display messages to the MIURA Device.
 */
public class MIURADisplayMessageService extends BaseDeviceService {

    /**
     * The connector may be null, and showMessage checks for it.
     */
    public MIURADisplayMessageService(Connector connector) {
		super(connector);
	}

	/**
     * Displays the specified message to a connected MIURA Device
     */
    public void showMessage(String message) {

        BaseRequest request = new DisplayMessageRequest(DisplayPacketFactory.build(message));
        // With no connector the message is dropped without an error.
        if (connector != null) {
            connector.sendCommand(request.getPacket());
        }

    }
}
