/*
 * Runs modifier-group requests for the modifier screen through ModifierGroupFacade, each in a
 * ProgressTask. fetchModifierGroup, deleteModifier and deleteModifierGroup override dispatch and
 * branch on the raw status string themselves. Status "1" runs the method's own success step, "23"
 * shows a rejection dialog, "10" or "11" runs the connection-loss handling plus a toast, "9" shows
 * a request-failed toast, and anything else shows a generic error toast. loadModifierGroups and
 * saveModifiers override only onSuccess, and saveSettings overrides neither.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.bluetooth.BluetoothRes;
import app.dialog.MessageDialog;
import app.facade.ModifierGroupFacade;
import app.messages.MessageIds;
import resources.ResourceIds;
import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrModifierActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;

import java.util.List;
import java.util.Map;

/**
 * Presenter to handle modifier group logic.
 */
public class ModifierLoader extends BasePresenter<MgrModifierActivity> {

    private final MgrModifierActivity activity;
    private final ModifierGroupFacade service;

    public ModifierLoader(MgrModifierActivity activity) {
        super(activity);
        this.activity = activity;
        this.service = new ModifierGroupFacade(activity);
    }


    public void fetchModifierGroup(final ModifierGroup modifierGroup) {
        ApiResponseHandler<List<ModifierGroup>> handler = new ApiResponseHandler<List<ModifierGroup>>(activity) {
            @Override
            public ApiResponse<List<ModifierGroup>> request() {
                // Only the group's id is sent. The returned list goes to the same activity
                // callback that saveModifiers uses.
                return service.getModifierGroup(modifierGroup.getId());
            }

            @Override
            public void dispatch(ApiResponse<List<ModifierGroup>> response) {
                String status = response.getStatus();
                // Putting the constant first means a null status does not throw; it falls through
                // to the generic error toast at the end.
                if ("1".equals(status)) {
                    activity.onModifierGroupsSaved(response);
                } else if ("23".equals(status)) {
                    // The dialog title is the activity's current title, and the message is a
                    // string resource.
                    MessageDialog.showTextAndResource(activity,
                            activity.getTitle(), ResourceIds.operationRejectedMessage);
                } else if ("10".equals(status) || "11".equals(status)) {
                    // Both "10" and "11" take this branch: the connection-loss handling runs
                    // first, then a long toast.
                    ActivityUtils.handleConnectionLoss(activity);
                    Toast.makeText(activity, BluetoothRes.connectionMessage,
                            Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, MessageIds.requestFailed, Toast.LENGTH_LONG).show();
                } else {
                    // Any code not listed above, including null, ends here.
                    Toast.makeText(activity, MessageIds.genericError, Toast.LENGTH_LONG).show();
                }
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void loadModifierGroups() {
        ApiResponseHandler<List<ModifierGroup>> handler = new ApiResponseHandler<List<ModifierGroup>>(activity) {
            @Override
            public ApiResponse<List<ModifierGroup>> request() {
                return service.listModifierGroups();
            }

            @Override
            public void onSuccess(ApiResponse<List<ModifierGroup>> response) {
                activity.showModifierGroups(response);
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteModifier(final Modifier modifier) {
        ApiResponseHandler<Void> handler = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // The modifier's id is passed to the facade's deleteModifierGroup.
                return service.deleteModifierGroup(modifier.getId());
            }

            @Override
            public void dispatch(ApiResponse<Void> response) {
                String status = response.getStatus();
                if ("1".equals(status)) {
                    // Shows the modifier object the caller passed in. No response data is read,
                    // since the response type is Void.
                    activity.showModifierDetail(modifier);
                } else if ("23".equals(status)) {
                    MessageDialog.showTextAndResource(activity,
                            activity.getTitle(), ResourceIds.operationRejectedMessage);
                } else if ("10".equals(status) || "11".equals(status)) {
                    ActivityUtils.handleConnectionLoss(activity);
                    Toast.makeText(activity, BluetoothRes.connectionMessage,
                            Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, MessageIds.requestFailed, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, MessageIds.genericError, Toast.LENGTH_LONG).show();
                }
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteModifierGroup(final ModifierGroup modifierGroup) {
        ApiResponseHandler<Void> handler = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                 // The group's id goes to disableModifierGroup. On status "1", the activity's
                 // addModifier runs.
                 return service.disableModifierGroup(modifierGroup.getId
                         ());
            }

            @Override
            public void dispatch(ApiResponse<Void> response) {
                String status = response.getStatus();
                if ("1".equals(status)) {
                    activity.addModifier();
                } else if ("23".equals(status)) {
                    MessageDialog.showTextAndResource(activity,
                            activity.getTitle(), ResourceIds.operationRejectedMessage);
                } else if ("10".equals(status) || "11".equals(status)) {
                    ActivityUtils.handleConnectionLoss(activity);
                    Toast.makeText(activity, BluetoothRes.connectionMessage,
                            Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity, MessageIds.requestFailed, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, MessageIds.genericError, Toast.LENGTH_LONG).show();
                }
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    public void saveModifiers(final ModifierGroup group, final List<Modifier> modifiers) {
        ApiResponseHandler<List<ModifierGroup>> handler = new ApiResponseHandler<List<ModifierGroup>>(activity) {
            @Override
            public ApiResponse<List<ModifierGroup>> request() {
                // The group and its modifiers go in one request. Because only onSuccess is
                // overridden, statuses other than success are handled by ApiResponseHandler's own
                // dispatch, not the branches above.
                return service.saveModifierGroup(group, modifiers);
            }

            @Override
            public void onSuccess(ApiResponse<List<ModifierGroup>> response) {
                activity.onModifierGroupsSaved(response);
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveSettings(final boolean isOpen, final Map<String, Integer> ids) {
        ApiResponseHandler<Void> handler = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // isOpen and the id map are passed to sortModifierGroups unchanged.
                return service.sortModifierGroups(isOpen, ids);
            }
        };
        // With neither onSuccess nor dispatch overridden, everything after the request is
        // ApiResponseHandler's default, and no screen refresh is started here.
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
