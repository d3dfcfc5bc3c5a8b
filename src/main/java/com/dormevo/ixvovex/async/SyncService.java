/*
 * Unbound service that, on each start, builds a new CloudSyncTask and runs it on its own thread,
 * so overlapping starts run syncs concurrently.
 */
package com.dormevo.ixvovex.async;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		CloudSyncTask sync = CloudSyncTask.newInstance();
		if (sync != null) {
			new Thread(sync).start();
		}
	}

}
