/*
 * Lets the user upload a copy of the app's local database to a device chosen by IP address, from a
 * settings screen. The IP button opens an input dialog prefilled with the stored server IP, and
 * the entered address goes into foundIp and starts syncTask on the thread pool. syncTask copies
 * the live database file into the cache directory in the background, uploads that copy with the
 * address, and then, on the UI thread, maps the response status to a toast. The scan button
 * instead runs a SyncManager sync. foundIp survives recreation through the saved-instance bundle.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.dormevo.core.business.service.DataService;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;

import app.dialog2.SimpleDialog;
import app.dialog2.TextInputDialog2;
import dao.SyncManager;
import resources.ResourceIds;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;

import app.bluetooth.BluetoothRes;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.messages.MessageIds;

import java.io.File;
import java.io.IOException;

/**
 * Uploads a copy of the local database to a device selected by its IP address.
 */
public class DatabaseSyncFragment extends BaseFragment2 {

    /**
     * Set in onAttach; every click handler and syncTask use it as their context, so the host must
     * be a SettingActivity or the cast throws.
     */
    private SettingActivity settingActivity;

    /**
     * Address passed to the upload; each dialog result replaces it, and onCreate restores it from
     * the "foundIp" key.
     */
    private String foundIp = "";
    private AppPreferences ipFinder;


    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        settingActivity = (SettingActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            foundIp = savedInstanceState.getString("foundIp");
        }

        // Built from the inherited context field; here it is only read for the server IP that
        // prefills the address dialog.
        ipFinder = new AppPreferences(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.fragmentDatabaseSync, container, false);

        Button ipListButton = (Button) rootView.findViewById(ViewIds.btnIpList);
        Button scanButton = (Button) rootView.findViewById(ViewIds.btnScan);
        Button syncbtn = (Button) rootView.findViewById(ViewIds.btnSync);


        // Both the sync and IP-list buttons start hidden, so of these three buttons only scan
        // stays visible.
        syncbtn.setVisibility(View.GONE);
        ipListButton.setVisibility(View.GONE);

        ipListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextInputDialog2 dialog = new TextInputDialog2(settingActivity, ipFinder.getServerIp(), true);
                dialog.setTitle(ResourceIds.titleSelectIp);
                dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                    @Override
                    public void onResult(String ip) {
                        foundIp = ip;
                        // A new BackgroundTask is built for each result, while syncTask is one
                        // shared instance, so its response field holds the latest run.
                        new BackgroundTask(syncTask, settingActivity)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    }
                });
                dialog.show();
            }
        });
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SyncManager(settingActivity).sync();
            }
        });

        syncbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(settingActivity, "---ready to sync----------", Toast.LENGTH_LONG).show();
            }
        });


        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("foundIp", foundIp);
    }

    /**
     * Background task to sync database.
     */
    private final ImportCallback syncTask = new ImportCallback() {

        // Written by doInBackground and read by onPostExecute for the same run.
        private ApiResponse<Void> response;

        @Override
        public void doInBackground() {
            // copy current database to cache folder
            String currentDBPath = settingActivity.getDatabasePath("ixvovex.db").getAbsolutePath();
            String backDBPath = settingActivity.getCacheDir().getPath() + "/ixvovex.db";

            try {
                // The old copy is deleted first so the copy starts from no file; if either step
                // throws, the exception is only recorded and the upload below still runs.
                FileNameUtil.deleteFile(backDBPath);
                FileNameUtil.copyFile(currentDBPath, backDBPath);

            } catch (IOException e) {
                CrashReporter.recordException2(e);
            }

            DataService ds = new DataService(settingActivity);
            response = ds.uploadDatabase(new File(backDBPath), foundIp);
        }

        @Override
        public void onPostExecute() {
            String status = response.getStatus();
            // Status "1" shows success; "10" or "11" clears the app data before telling the user;
            // "9" and any other status show the same failure message.
            if ("1".equals(status)) {
                Toast.makeText(settingActivity, ResourceIds.msgUploadSuccess, Toast.LENGTH_LONG).show();
            } else if ("10".equals(status) || "11".equals(status)) {
                ActivityUtils.clearData(settingActivity);
                Toast.makeText(settingActivity, BluetoothRes.msgDataCleared, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(settingActivity, MessageIds.msgFailed, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(settingActivity, MessageIds.msgFailed, Toast.LENGTH_LONG).show();
            }
        }
    };
}
