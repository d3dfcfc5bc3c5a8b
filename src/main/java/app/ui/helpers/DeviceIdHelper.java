package app.ui.helpers;

import android.content.Context;

import app.messages.MessageIds;

/**
 * Centralizes the rule for showing the stored device id versus the unknown-device fallback.
 */
public class DeviceIdHelper {

	/**
	 * Returns the stored device id, or a newly created one when the stored id is unknown.
	 */
	public static String getOrCreateDeviceId(Context context) {
		String currentDeviceId = PathUtils.getStoredDeviceId(context);
		if (PathUtils.isUnknownDeviceId(currentDeviceId)) {
			// This method does not store the new id.
			return PathUtils.newDeviceId();
		}
		return currentDeviceId;
	}

	/**
	 * Returns the label for the current device, or a fallback text when the id is unknown.
	 */
	public static String getDisplayId(Context context) {
		// This reads the stored id directly, so an id created by getOrCreateDeviceId does not
		// change this label.
		if (PathUtils.isUnknownDeviceId(PathUtils.getStoredDeviceId(context))) {
			return context.getString(MessageIds.unknownDevice);
		}
		return PathUtils.getDeviceName(context);
	}

}
