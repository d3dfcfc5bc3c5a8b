/*
 * Runs the user type screen's requests: listing types, updating a type, saving a type with a
 * rights array, and deleting a type. All four build an ApiResponseHandler around one
 * UserTypeFacade call and run it in a ProgressTask on AsyncTask's thread pool. The three
 * non-delete methods share onUserTypesLoaded as their success callback, since each facade call
 * returns a List<UserType>. Deletion alone overrides dispatch and maps the response status to a
 * reload, a refusal dialog, an app restart or a toast.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.UserType;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrUserTypeActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.dialog.MessageDialog;
import app.facade.UserTypeFacade;
import resources.ResourceIds;
import app.bluetooth.BluetoothRes;
import app.messages.MessageIds;

import java.util.List;

public class UserTypePresenter extends BasePresenter<MgrUserTypeActivity> {

    private final MgrUserTypeActivity activity;
    private final UserTypeFacade userTypeService;

    public UserTypePresenter(MgrUserTypeActivity activity) {
        super(activity);
        this.activity = activity;
        this.userTypeService = new UserTypeFacade(activity);
    }

    public void loadUserTypes() {
        new ProgressTask<>(new ApiResponseHandler<List<UserType>>(activity) {
            @Override
            public ApiResponse<List<UserType>> request() {
                return userTypeService.listUserTypes(false);
            }

            @Override
            public void onSuccess(ApiResponse<List<UserType>> response) {
                activity.onUserTypesLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveUserType(final UserType userType) {
        new ProgressTask<>(new ApiResponseHandler<List<UserType>>(activity) {
            @Override
            public ApiResponse<List<UserType>> request() {
                // This presenter's saveUserType maps to the facade's updateUserType; the facade's
                // saveUserType is used only together with a rights array.
                return userTypeService.updateUserType(userType);
            }

            @Override
            public void onSuccess(ApiResponse<List<UserType>> response) {
                activity.onUserTypesLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveUserTypeRights(final UserType userType, final int[] rights) {
        new ProgressTask<>(new ApiResponseHandler<List<UserType>>(activity) {
            @Override
            public ApiResponse<List<UserType>> request() {
                // The rights array goes to the facade as given; nothing here checks whether it is
                // null or empty.
                return userTypeService.saveUserType(userType, rights);
            }

            @Override
            public void onSuccess(ApiResponse<List<UserType>> response) {
                activity.onUserTypesLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteUserType(final UserType userType) {
        new ProgressTask<>(new ApiResponseHandler<List<UserType>>(activity) {
            @Override
            public ApiResponse<List<UserType>> request() {
                // Only the id is sent; a null userType throws inside request().
                return userTypeService.deleteUserType(userType.getId());
            }

            @Override
            public void dispatch(ApiResponse<List<UserType>> response) {
                // Because dispatch is overridden, every status is handled here. Each comparison
                // puts the literal first, so a null status does not throw and falls to the final
                // failure toast.
                String status = response.getStatus();
                // Status "1" is the only one that reloads, and it shows whatever type list the
                // facade returned after the delete.
                if ("1".equals(status)) {
                    activity.onUserTypesLoaded(response);
                } else if ("25".equals(status)) {
                    // Status "25" opens a dialog titled with the activity's own title and showing
                    // the refusal message resource.
                    MessageDialog.showTextAndResource(activity, activity.getTitle(), ResourceIds.deleteRefusedMessage);
                } else if ("10".equals(status) || "11".equals(status)) {
                    // Both "10" and "11" restart the app through ActivityUtils; the relogin toast
                    // is raised after that call and uses the same activity as its context.
                    ActivityUtils.restartApp(activity);
                    Toast.makeText(activity, BluetoothRes.reloginMessage, Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    // Status "9" ends in the rejected toast, and every unmatched status, null
                    // included, ends in the failed toast below.
                    Toast.makeText(activity, MessageIds.rejectedMessage, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, MessageIds.failedMessage, Toast.LENGTH_LONG).show();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
