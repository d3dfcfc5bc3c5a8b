/*
 * Runs the role-permission screen's server calls off the UI thread and hands the results back to
 * MgrRolePermissionActivity. Each public method builds a ProgressTask around an ApiResponseHandler
 * whose request() calls one of two facades and whose onSuccess passes the response to a matching
 * activity callback. The activity, kept in its own field, is the context for the facades, the
 * handler and the task. The calls are independent, so nothing requires a load before a save; each
 * only captures its arguments for the request.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.facade.RolePermissionFacade;
import app.facade.UserTypeFacade;
import resources.ResourceIds;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.UserType;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrRolePermissionActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

/**
 * Presenter for role permission management, responsible for data loading and mutation.
 */
public class RolePermissionPresenter extends BasePresenter<MgrRolePermissionActivity> {
    private final MgrRolePermissionActivity activity;

    /**
     * Source of the user-type list that loadUserTypes hands to the screen.
     */
    private final UserTypeFacade userTypeService;

    /**
     * Reads and writes the permission rows for one user type.
     */
    private final RolePermissionFacade rolePermissionService;

    /**
     * Constructor.
     *
     * @param activity the activity
     */
    public RolePermissionPresenter(MgrRolePermissionActivity activity) {
        super(activity);
        this.activity = activity;
        userTypeService = new UserTypeFacade(activity);
        rolePermissionService = new RolePermissionFacade(activity);
    }

    /**
     * Load role permissions for a user type.
     *
     * @param userTypeId the user type id
     */
    public void loadRolePermissions(int userTypeId) {
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the serial default executor; the (Void[]) null cast selects the varargs
        // call with no parameters.
        new ProgressTask<>(
                new ApiResponseHandler<List<RolePermission>>(activity) {
                    @Override
                    public ApiResponse<List<RolePermission>> request() {
                        // userTypeId is captured when the method is called, so each task fetches
                        // the type that was chosen when it started.
                        return rolePermissionService.getRolePermissions(userTypeId);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<RolePermission>> response) {
                        activity.onPermissionsLoaded(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Load all user types.
     */
    public void loadUserTypes() {
        new ProgressTask<>(
                new ApiResponseHandler<List<UserType>>(activity) {
                    @Override
                    public ApiResponse<List<UserType>> request() {
                        return userTypeService.listUserTypes(false);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<UserType>> response) {
                        // The whole response, not just its data, goes to the activity.
                        activity.onUserTypesLoaded(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Save role permissions.
     *
     * @param userTypeId      the user type id
     * @param rolePermissions the role permissions to save
     */
    public void saveRolePermissions(int userTypeId, List<RolePermission> rolePermissions) {
        new ProgressTask<>(
                new ApiResponseHandler<List<RolePermission>>(activity) {
                    @Override
                    public ApiResponse<List<RolePermission>> request() {
                        return rolePermissionService.saveRolePermissions(userTypeId,
                                rolePermissions);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<RolePermission>> response) {
                        // The saved toast is raised before the activity callback, within the same
                        // success step.
                        Toast.makeText(activity,
                                        ResourceIds.savedMessage, Toast.LENGTH_LONG)
                                .show();
                        activity.onPermissionSaved(response);
                    }
                },
                activity
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
