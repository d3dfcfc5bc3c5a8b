/*
 * Checks the server for a newer app version in the background. If one exists, it offers a dialog
 * that downloads the APK into the cache directory and opens it. doInBackground stores the map
 * returned by checkVersion. onPostExecute reads the map's serviceStatus and serviceData entries
 * and shows one of three things: a no-update message, the update dialog, or a toast for the
 * status. The download runs as a second task, ApkDownloadTask, wrapped in PrintTask on the
 * thread-pool executor.
 */
package com.dormevo.ixvovex.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.product.bean.AppUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import dialog.MessageDialog;

import app.res.ResourceIds;
import app.res.ids.StringResIds;
import app.util.DriveUtil;
import app.util2.CrashReporter;

import app.remote.AppUpdateApi;
import update.UpdateStrings;

import task.PrintTask;
import task.TaskCallback;

import app.dialog2.UpdateDialog;

/**
 * Async task that check the app update status.
 *
 */
public class AppUpdateChecker implements TaskCallback {

	private final Activity activity;
	private final String apiUrl;
	private final String apiToken;

	private final AppUpdateApi apiClient;
	private Map<String, Object> result;

	public AppUpdateChecker(Activity activity, String apiUrl, String apiToken) {
		this.apiUrl = apiUrl;
		this.apiToken = apiToken;
		this.activity = activity;
		apiClient = new AppUpdateApi(activity);
	}

	@Override
	public void onPostExecute() {
        // doInBackground must have run first and checkVersion must return a non-null map, because
        // result is used here without a check.
        String status = (String) result.get("serviceStatus");
		if ("1".equals(status)) {
            final AppUpdate update = (AppUpdate) result.get("serviceData");
			// Status 1 with no serviceData means the installed version is current.
			if (update == null) {
				MessageDialog.showMessage(activity, ResourceIds.noUpdateTitle, ResourceIds.noUpdateMessage);
			} else {
				UpdateDialog dialog = new UpdateDialog(activity, update);
				dialog.setTitle(ResourceIds.updateDialogTitle);
				dialog.setListener(new UpdateDialog.UpdateListener() {
					@Override
					public void onUpdate() {
						String downloadLink = update.getDownloadLink();
						// Keeps the text after the last slash: a link ending "/files/app.apk"
						// gives "app.apk". A link with no slash gives the whole link, because
						// lastIndexOf returns -1 and substring starts at 0.
						String fileName = downloadLink.substring(downloadLink.lastIndexOf("/") + 1);
						String path = activity.getCacheDir().getPath();
						String name = path + "/" + fileName;

						// THREAD_POOL_EXECUTOR lets the download run alongside other tasks instead
						// of queuing on the serial executor.
						new PrintTask(new ApkDownloadTask(downloadLink, name), activity)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					}
				});
				dialog.show();
			}
		} else if ("90".equals(status)) {
			Toast.makeText(activity, UpdateStrings.msgStatus90, Toast.LENGTH_LONG).show();
		} else if ("9".equals(status)) {
			Toast.makeText(activity, StringResIds.msgStatus9, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, StringResIds.msgRequestFailed, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void doInBackground() {
		result = apiClient.checkVersion(apiUrl, apiToken);
	}

	private class ApkDownloadTask implements TaskCallback {
		private final String downloadUrl;
		private final String savePath;

		/**
		 * Becomes true only after the whole copy and both closes succeed. onPostExecute uses it to
		 * choose between opening the file and a failure toast.
		 */
		private boolean downloaded = false;

		public ApkDownloadTask(String downloadUrl, String savePath) {
			this.downloadUrl = downloadUrl;
			this.savePath = savePath;
		}

		@Override
		public void onPostExecute() {
			if (downloaded) {
				File apkFile = new File(savePath);
				if (apkFile.exists()) {
					DriveUtil.openFile(activity, apkFile);
				}
			} else {
				Toast.makeText(activity, activity.getString(ResourceIds.downloadFailed), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void doInBackground() {
			File file = new File(savePath);
			if (file.exists()) {
				// Removes any file already at the save path before the new download starts.
				file.delete();
			}

			try {
				URL url = new URL(downloadUrl);
				URLConnection connection = url.openConnection();
				InputStream is = connection.getInputStream();
				try {
					// Copies in 1 MiB chunks. read returns -1 at end of stream, and each write
					// uses only the bytes actually read.
					byte[] bytes = new byte[1024 * 1024];
					int length = 0;
					OutputStream out = new FileOutputStream(savePath);
					// The nested finally blocks close the output before the input, and each stream
					// is closed even if the copy throws.
					try {
						while ((length = is.read(bytes)) != -1) {
							out.write(bytes, 0, length);
						}
					} finally {
						out.close();
					}
				} finally {
					is.close();
				}
				downloaded = true;
			} catch (IOException ex) {
				CrashReporter.recordError(ex);
			}
		}
	}
}
