/*
 * Runs in the background for one scan session, waking every 5 seconds to call onStateUpdated for
 * each device in rssiDataforupdateStatus that was last seen 5 or more seconds ago, and ends once
 * scanStart is false.
 */
package com.starmicronics.stario;

import android.os.AsyncTask;
import android.os.SystemClock;

import java.util.ConcurrentModificationException;
import java.util.Date;

class checkBLEPowerStatusTask extends AsyncTask<Void, Void, Void> {

	final StarProxiPRNTManager manager;

	

	checkBLEPowerStatusTask(StarProxiPRNTManager manager) {

		this.manager = manager;
	}

	@Override
	protected Void doInBackground(Void... params) {

		boolean retry = false; 

		while (true) {

			synchronized (StarProxiPRNTManager.LOCK_CALLBACK) {

				if (this.manager.scanStart == false) {

					return null;
				}
			}

			/* Check again sooner when the previous pass hit a concurrent modification. */
			if (retry == true) {
				SystemClock.sleep(1000);
			} else {
				SystemClock.sleep(5000);
			}


			synchronized (StarProxiPRNTManager.LOCK_CALLBACK) {

				// retry stays true only if the loop below throws ConcurrentModificationException,
				// because the scan callback updates this map under rssiLock rather than
				// LOCK_CALLBACK; the next pass then comes after 1 second instead of 5.
				retry = true;

				try {

					if (this.manager.rssiDataforupdateStatus.size() != 0) {

						for (String macaddress : this.manager.rssiDataforupdateStatus.keySet()) {


							Date current = new java.util.Date();
							Date rssiLastDate = (Date)this.manager.rssiDataforupdateStatus.get(macaddress).get("Date");
							Date now = new java.util.Date();

							/* Seconds since the device was last seen. */
							Float timeDifferent = (now.getTime() - rssiLastDate.getTime()) / 1000f;

							String foundPortName = (String)this.manager.rssiDataforupdateStatus.get(macaddress).get("found Port Name");

							if (timeDifferent >= 5) {
								this.manager.callback.onStateUpdated(foundPortName, macaddress);
							}
						}
					}

					retry = false;

				} catch (ConcurrentModificationException e) {
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
	}
}
