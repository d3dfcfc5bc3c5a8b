package dao;

import android.content.Context;
import android.content.Intent;

import com.dormevo.ixvovex.async.SyncService;
import com.dormevo.ixvovex.util.AppSettings;

/**
 * Starts the upload of local changes to the cloud account once a user has logged in.
 */
public class SyncManager {

    private final Context context;

    public SyncManager(Context context) {
        this.context = context;
    }

    /**
     * Starts SyncService, which keeps itself scheduled after each run, for a linked account that
     * is not a trial; otherwise nothing is synced, as the cloud settings screen decides.
     */
    public void sync() {
        AppSettings settings = new AppSettings(context);
        if (settings.getCloudAccountId() != -1L && !settings.isCloudTrial()) {
            context.startService(new Intent(context, SyncService.class));
        }
    }
}
