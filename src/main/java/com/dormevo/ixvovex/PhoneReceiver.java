package com.dormevo.ixvovex;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dormevo.ixvovex.util.AppSettings;

import java.util.List;

/**
 * Opens the delivery customer screen, which starts the delivery order, with the caller's number
 * when a ringing call is answered while this app is not in the foreground.
 */
public class PhoneReceiver extends BroadcastReceiver {
    private boolean callInProgress;
    private String incomingNumber = null;
    private AppSettings preferences;
    private boolean appRunning;
    private static PhoneStateListener callStateListener;

    @Override
    public void onReceive(final Context context, Intent intent) {
        preferences = new AppSettings(context);

        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }else{
            TelephonyManager telephony =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // A single call-state listener is registered on the first broadcast other than an
            // outgoing call and is kept for the life of the process.
            if (callStateListener != null) {
                return;
            }
            callStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch (state) {
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            // call picked up after ringing: open the delivery customer screen
                            if (preferences.isUseDeliveryCallId() && callInProgress) {
                                // callInProgress is set only in the ringing state, so an outgoing
                                // call that goes off-hook without ringing opens nothing. It is
                                // reset after a launch or when the line goes idle.
                                if (!isAppForeground(context)) {
                                    Intent in = new Intent();
                                    in.setClassName("com.dormevo.ixvovex",
                                            "com.dormevo.ixvovex"
                                                    + ".OpDeliveryCustomerActivity");
                                    in.putExtra("incomingNumber", PhoneReceiver.this.incomingNumber);
                                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(in);
                                    callInProgress = false;
                                }
                            }
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            PhoneReceiver.this.incomingNumber = incomingNumber;
                            callInProgress = true;
                            appRunning = isProcessActive("com.dormevo.ixvovex", context);
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            callInProgress = false;
                            break;
                    }
                }
            };
            telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    /**
     * True if any process with this name is foreground or visible. A null process list gives
     * false.
     */
    private static boolean isProcessActive(String packageName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        boolean isActive = false;
        if (procInfos != null) {
            for (RunningAppProcessInfo appProcess : procInfos) {
                if (appProcess.processName.equals(packageName)
                        && (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE)) {
                    isActive = true;
                }
            }
        }
        return isActive;
    }

    /**
     * Returns true when this app's process is found and is not in the foreground.
     */
    private boolean isAppForeground(Context context) {

        boolean isAppOnForeground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        // With no matching process the result stays false.
        for (RunningAppProcessInfo appProcess : procInfos) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isAppOnForeground = true;
                    context.getPackageName();
                    break;
                } else {
                    isAppOnForeground = false;
                    context.getPackageName();
                    break;
                }
            }
        }
        return isAppOnForeground;
    }

}
