/*
 * Wraps DepartmentDao calls in TaskRunner tasks so that callers get ApiResponse results. Add,
 * delete and update go through runInTransaction and then re-read the whole department list.
 * deleteAll returns an empty success, and getDepartments runs under runQuery. The DAO is fetched
 * once from the inherited taskRunner in the constructor, so BaseService must have set taskRunner
 * before this constructor body runs.
 */
package app.service;

import app.dao.DepartmentDao;
import app.dao.TaskRunner;

import com.dormevo.pos.bean.Department;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class DepartmentService extends BaseService {

    private final DepartmentDao departmentDao;

    public DepartmentService() {
        departmentDao = taskRunner.getDepartmentDao();
    }

    /**
     * Inserts the department and then, in the same task, reads back every department. The caller
     * gets the full list, not just the new row.
     */
    public ApiResponse<List<Department>> addDepartment(final Department department) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Department>>>() {
            @Override
            public ApiResponse<List<Department>> execute() {
                departmentDao.addDepartment(department);
                return ApiResponse.success(departmentDao.getDepartments());
            }
        });
    }

    /**
     * Deletes by id inside the transaction task and returns the list as re-read after the delete.
     */
    public ApiResponse<List<Department>> deleteDepartment(final int departmentId) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Department>>>() {
            @Override
            public ApiResponse<List<Department>> execute() {
                departmentDao.deleteDepartment(departmentId);
                return ApiResponse.success(departmentDao.getDepartments());
            }
        });
    }

    /**
     * Unlike the other writers, this returns no data, so a caller that shows the list must call
     * getDepartments again.
     */
    public ApiResponse<Void> deleteAll() {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                departmentDao.deleteAll();
                return ApiResponse.success();
            }
        });
    }

    /**
     * This is the only read-only path, so it uses runQuery instead of runInTransaction.
     */
    public ApiResponse<List<Department>> getDepartments() {
        return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<Department>>>() {
            @Override
            public ApiResponse<List<Department>> execute() {
                List<Department> departmentList = departmentDao.getDepartments();
                return ApiResponse.success(departmentList);
            }
        });
    }

    /**
     * Follows the same write-then-reread pattern as addDepartment, applied to the department
     * passed in.
     */
    public ApiResponse<List<Department>> updateDepartment(final Department department) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Department>>>() {
            @Override
            public ApiResponse<List<Department>> execute() {
                departmentDao.updateDepartment(department);
                return ApiResponse.success(departmentDao.getDepartments());
            }
        });

    }

}
