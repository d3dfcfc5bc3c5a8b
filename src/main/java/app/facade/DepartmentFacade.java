/*
 * Sends department add, delete, clear, list and update calls to the remote DepartmentService when
 * settings.isEnableServer() is true, and to a local department service otherwise. Each method
 * forwards its argument unchanged.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.DepartmentService;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class DepartmentFacade extends BaseFacade {

    private final DepartmentService service;
    /**
     * The full package name is needed because the imported simple name DepartmentService already
     * refers to the remote class.
     */
    private final app.service.DepartmentService dao;

    public DepartmentFacade(Context ctx) {
        super(ctx);
        service = new DepartmentService(ctx);
        dao = new app.service.DepartmentService();
    }

    public ApiResponse<List<Department>> addDepartment(Department item) {
        if (settings.isEnableServer()) {
            return service.addDepartment(item);
        } else {
            return dao.addDepartment(item);
        }
    }

    public ApiResponse<List<Department>> deleteDepartment(int itemId) {
        if (settings.isEnableServer()) {
            return service.deleteDepartment(itemId);
        } else {
            return dao.deleteDepartment(itemId);
        }
    }

    /**
     * clearDepartments maps to deleteAllDepartments on the server side and deleteAll locally, and
     * returns only a status.
     */
    public ApiResponse<Void> clearDepartments() {
        if (settings.isEnableServer()) {
            return service.deleteAllDepartments();
        } else {
            return dao.deleteAll();
        }
    }

    public ApiResponse<List<Department>> listDepartments() {
        if (settings.isEnableServer()) {
            return service.fetchDepartments();
        } else {
            return dao.getDepartments();
        }
    }

    /**
     * searchDepartments sends the item to updateDepartment on both sides.
     */
    public ApiResponse<List<Department>> searchDepartments(Department item) {
        if (settings.isEnableServer()) {
            return service.updateDepartment(item);
        } else {
            return dao.updateDepartment(item);
        }
    }

}
