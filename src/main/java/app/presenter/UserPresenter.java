/*
 * Manages the user list screen. It lists users and user types, and it saves, updates or deletes
 * single users, using two facades, one for each kind of record. Each method wraps a facade call in
 * an ApiResponseHandler that a ProgressTask runs on AsyncTask's thread pool. Save, update and
 * delete all report to onUserSaved with a list of users, so the screen has one callback for any
 * change to a user.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrUserActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.UserListFacade;
import app.facade.UserTypeFacade;

import java.util.List;

public class UserPresenter extends BasePresenter<MgrUserActivity> {

    private final MgrUserActivity activity;
    private final UserTypeFacade userTypeService;
    private final UserListFacade userService;

    public UserPresenter(MgrUserActivity activity) {
        super(activity);
        this.activity = activity;
        this.userService = new UserListFacade(activity);
        // The type facade is separate from the user facade, so types can be loaded without
        // touching the user list.
        this.userTypeService = new UserTypeFacade(activity);
    }

    public void deleteUser(final User user) {
        new ProgressTask<>(new ApiResponseHandler<List<User>>(activity) {
            @Override
            public ApiResponse<List<User>> request() {
                // Only the id reaches the facade; a null user throws here when request() runs.
                return userService.deleteUser(user.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<User>> response) {
                // Unlike update and save, delete reports through onSuccess, so only a successful
                // delete reaches onUserSaved.
                activity.onUserSaved(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Overrides dispatch instead of onSuccess, so onUserSaved gets the response with no status
     * check here. The activity has to handle non-success responses.
     */
    public void updateUser(final User user) {
        new ProgressTask<>(new ApiResponseHandler<List<User>>(activity) {
            @Override
            public ApiResponse<List<User>> request() {
                return userService.updateUser(user);
            }

            @Override
            public void dispatch(ApiResponse<List<User>> response) {
                activity.onUserSaved(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Uses onSuccess, unlike the dispatch overrides in this class, so onUsersLoaded is reached only
     * through the success path.
     */
    public void loadUsers() {
        new ProgressTask<>(new ApiResponseHandler<List<User>>(activity) {
            @Override
            public ApiResponse<List<User>> request() {
                // No filter or paging argument is passed, so each call asks for the facade's full
                // user list.
                return userService.listUsers();
            }

            @Override
            public void onSuccess(ApiResponse<List<User>> response) {
                activity.onUsersLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadUserTypes() {
        new ProgressTask<>(new ApiResponseHandler<List<UserType>>(activity) {
            @Override
            public ApiResponse<List<UserType>> request() {
                // The false flag is passed as is; UserTypePresenter makes the same call, so both
                // screens request the same type list.
                return userTypeService.listUserTypes(false);
            }

            @Override
            public void onSuccess(ApiResponse<List<UserType>> response) {
                // Any non-success response is left to the handler's default dispatch and never
                // reaches onUserTypesLoaded.
                activity.onUserTypesLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Like updateUser, this passes every response straight to onUserSaved without checking its
     * status.
     */
    public void saveUser(final User user) {
        new ProgressTask<>(new ApiResponseHandler<List<User>>(activity) {
            @Override
            public ApiResponse<List<User>> request() {
                return userService.saveUser(user);
            }

            @Override
            public void dispatch(ApiResponse<List<User>> response) {
                activity.onUserSaved(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
