/*
 * Screen with a sync button that runs SyncManager, and a hidden discover button that asks for a
 * server IP and uploads a copy of the local database to it. The IP typed into the dialog is kept
 * in foundIp, saved across recreation, and read by taskCallback when the upload runs on the thread
 * pool executor. taskCallback's doInBackground stores the upload response in its result field.
 * onPostExecute then turns that result into a toast or an app restart.
 */
package app.settings;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.dialog2.SimpleDialog;
import app.dialog2.TextInputDialog2;
import app.res.ResourceIds;
import app.common.CommonStrings;
import app.res.ids.StringResIds;
import task.PrintTask;
import task.TaskCallback;
import dao.SyncManager;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;

import com.dormevo.core.business.service.DataService;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FeatureUtil;

import java.io.File;
import java.io.IOException;

public class SyncSettingFragment extends BaseFragment {
    private SettingActivity activity;
    /**
     * Starts empty and is replaced only by a dialog entry or a saved value; onSaveInstanceState
     * writes it back out.
     */
    private String foundIp = "";
    private AppSettings settingsHelper;

    @Override
    @Deprecated
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore saved state.
        if (savedInstanceState != null) {
            // Get value.
            foundIp = savedInstanceState.getString("foundIp");
        }
        settingsHelper = new AppSettings(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragmentSyncSetting, container, false);
        Button discoverServerIpButton = view.findViewById(ViewIds.btnDiscover);
        Button syncButton = view.findViewById(ViewIds.btnSync);
        Button btn = view.findViewById(ViewIds.btnTest);
        // The test button and the discover button are both hidden, though their listeners are
        // still attached below.
        btn.setVisibility(View.GONE);

        // Discover button
        discoverServerIpButton.setVisibility(View.GONE);
        discoverServerIpButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog opens filled in with the stored server IP.
                TextInputDialog2 dialog = new TextInputDialog2(activity, settingsHelper.getServerIp(), true);
                dialog.setTitle(ResourceIds.ipDialogTitle);
                dialog.setListener(new SimpleDialog.SimpleResultListener<String>() {
                    @Override
                    public void onResult(String ipAddress) {
                        foundIp = ipAddress;
                        // Running on AsyncTask.THREAD_POOL_EXECUTOR lets the upload run in
                        // parallel instead of queuing behind serial AsyncTasks.
                        new PrintTask(taskCallback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    }
                });
                dialog.show();
            }
        });

        syncButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new SyncManager(activity).sync();
            }
        });

        btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Toast.makeText(activity, "---ready to sync----------", Toast.LENGTH_LONG).show();
            }
        });


        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("foundIp", foundIp);
    }


    private final TaskCallback taskCallback = new TaskCallback() {
        // Set only by doInBackground, so onPostExecute needs doInBackground to have run first.
        private ApiResponse<Void> result;

        @Override
        public void onPostExecute() {
            // Pop result message.
            String status = result.getStatus();
            // Status "1" shows the success message, and "10" or "11" restart the app and then show
            // the restore message. Every other status, "9" included, shows the error message.
            if ("1".equals(status)) {
                Toast.makeText(activity, ResourceIds.syncSuccessMessage, Toast.LENGTH_LONG).show();
            } else if ("10".equals(status) || "11".equals(status)) {
                // Restart
                FeatureUtil.restartApp(activity);

                Toast.makeText(activity, CommonStrings.restoreSuccess, Toast.LENGTH_LONG).show();
            } else if ("9".equals(status)) {
                Toast.makeText(activity, StringResIds.errorMessage, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, StringResIds.errorMessage, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void doInBackground() {
            //database file path
            String backupPath = activity.getDatabasePath("ixvovex.db").getAbsolutePath();

            //copy database file to cache folder
            String path = activity.getCacheDir().getPath() + "/ixvovex.db";
            try {
                // The old cache copy is deleted first so the copy step writes a fresh file. If
                // either step throws, the error is recorded and the upload still goes ahead with
                // whatever is at path.
                FileNameUtil.deleteFile(path);
                FileNameUtil.copyFile(backupPath, path);
            } catch (IOException e) {
                CrashReporter.recordError(e);
            }
            DataService service = new DataService(activity);
            // This uploads the cache copy at path to foundIp. The result is shown in
            // onPostExecute.
            result = service.uploadDatabase(new File(path), foundIp);
        }
    };
}
