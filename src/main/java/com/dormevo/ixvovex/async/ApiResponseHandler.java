/*
 * Base for one API call: a subclass supplies request(), and dispatch sends the returned response
 * to onSuccess when its status is "1" or to handleError otherwise. handleError shows a long Toast
 * picked by status. ProgressTask and SilentTask call request() on a worker thread, then call
 * dispatch(), or showLoadError() when the background step never started.
 */
package com.dormevo.ixvovex.async;

import android.content.Context;
import android.widget.Toast;

import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.bluetooth.BluetoothRes;
import app.messages.MessageIds;
import resources.ResourceIds;

public abstract class ApiResponseHandler<T> {

    protected final Context context;

    public ApiResponseHandler(Context context) {
        this.context = context;
    }

    public abstract ApiResponse<T> request();

    public void onSuccess(ApiResponse<T> response) {
    }

    /**
     * Statuses "10" and "11" share one branch that also calls ActivityUtils.handleStatusError
     * before its Toast. Any status not listed, including null, gets the generic message.
     */
    public void handleError(ApiResponse<T> response) {
        String status = response.getStatus();
        if ("22".equals(status)) {
            Toast.makeText(context,
                    ResourceIds.errorCode22,
                    Toast.LENGTH_LONG).show();
        } else if ("10".equals(status) || "11".equals(status)) {
            ActivityUtils.handleStatusError(context);
            Toast.makeText(context, BluetoothRes.errorCode10, Toast.LENGTH_LONG).show();
        } else if ("9".equals(status)) {
            Toast.makeText(context, MessageIds.errorCode9, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, MessageIds.errorGeneric,
                    Toast.LENGTH_LONG).show();
        }
    }

    public void showLoadError() {
        Toast.makeText(context, MessageIds.errorLoad,
                Toast.LENGTH_LONG).show();
    }

    public void dispatch(ApiResponse<T> response) {
        // Only the exact string "1" counts as success, so a null status goes to handleError.
        if ("1".equals(response.getStatus())) {
            onSuccess(response);
        } else {
            handleError(response);
        }
    }

}
