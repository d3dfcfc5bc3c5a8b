/*
 * Backs the department manager screen. Each method runs one DepartmentFacade call through
 * ProgressTask on AsyncTask's thread pool and, on success, passes the result to the activity. The
 * four list methods forward the whole ApiResponse to showDepartments, so the activity reads the
 * list from the response itself. Only the delete-all path uses a separate callback,
 * onDepartmentsDeleted, and it carries no data.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.DepartmentFacade;

import com.dormevo.pos.bean.Department;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrDepartmentActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class DepartmentPresenter extends BasePresenter<MgrDepartmentActivity> {
    private final DepartmentFacade departmentService;

    private final MgrDepartmentActivity activity;

    public DepartmentPresenter(MgrDepartmentActivity ac) {
        super(ac);
        this.activity = ac;
        this.departmentService = new DepartmentFacade(ac);
    }

    /**
     * Clears every department through the facade, then notifies the activity; the Void response
     * has nothing to show.
     */
    public void deleteAllDepartments() {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                return departmentService.clearDepartments();
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.onDepartmentsDeleted();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadDepartments() {
        new ProgressTask<>(new ApiResponseHandler<List<Department>>(activity) {

            @Override
            public ApiResponse<List<Department>> request() {
                return departmentService.listDepartments();
            }

            @Override
            public void onSuccess(ApiResponse<List<Department>> response) {
                // The full response is passed on, not just its data.
                activity.showDepartments(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Calls deleteDepartment with the given department's id and shows the list the facade returns.
     * A null department throws at getId inside request.
     */
    public void loadDepartmentsById(Department department) {
        new ProgressTask<>(new ApiResponseHandler<List<Department>>(activity) {

            @Override
            public ApiResponse<List<Department>> request() {
                return departmentService.deleteDepartment(department.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<Department>> response) {
                activity.showDepartments(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the department to the facade's addDepartment and shows the list it returns.
     */
    public void searchDepartments(final Department department) {
        new ProgressTask<>(new ApiResponseHandler<List<Department>>(activity) {

            @Override
            public ApiResponse<List<Department>> request() {
                return departmentService.addDepartment(department);
            }

            @Override
            public void onSuccess(ApiResponse<List<Department>> response) {
                activity.showDepartments(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the department to the facade's searchDepartments and shows the list it returns.
     */
    public void saveDepartment(final Department department) {
        new ProgressTask<>(new ApiResponseHandler<List<Department>>(activity) {

            @Override
            public ApiResponse<List<Department>> request() {
                return departmentService.searchDepartments(department);
            }

            @Override
            public void onSuccess(ApiResponse<List<Department>> response) {
                activity.showDepartments(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
