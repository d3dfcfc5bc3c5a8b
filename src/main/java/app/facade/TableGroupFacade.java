/*
 * Table group operations routed on each call by settings.isEnableServer to the server
 * TableGroupService or the local one of the same short name. Saves, deletes, lists and updates
 * return the group list, clearing returns no data, and listLocalTableGroups reads only the local
 * service.
 */
package app.facade;

import android.content.Context;

import app.service.TableGroupService;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class TableGroupFacade extends BaseFacade {
    private final com.dormevo.core.business.service.TableGroupService businessService;
    private final TableGroupService localService;

    public TableGroupFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.TableGroupService(context);
        this.localService = new TableGroupService();
    }

    public ApiResponse<List<TableGroup>> saveTableGroup(TableGroup group) {
        if (settings.isEnableServer()) {
            return businessService.saveTableGroup(group);
        }
        return localService.saveTableGroup(group);
    }

    public ApiResponse<List<TableGroup>> deleteTableGroup(int id) {
        if (settings.isEnableServer()) {
            return businessService.deleteTableGroup(id);
        }
        return localService.deleteTableGroup(id);
    }

    /**
     * Removes all groups with no filter; unlike the other writes, the response carries no list.
     */
    public ApiResponse<Void> clearTableGroups() {
        if (settings.isEnableServer()) {
            return businessService.clearTableGroups();
        }
        return localService.clearTableGroups();
    }

    /**
     * getTableGroups locally, listTableGroups on the server.
     */
    public ApiResponse<List<TableGroup>> listTableGroups() {
        if (settings.isEnableServer()) {
            return businessService.listTableGroups();
        }
        return localService.getTableGroups();
    }

    /**
     * Skips the server check and returns a plain List, so it reflects local storage even when the
     * server setting is on.
     */
    public List<TableGroup> listLocalTableGroups() {
        return localService.listTableGroups();
    }

    public ApiResponse<List<TableGroup>> updateTableGroup(TableGroup group) {
        if (settings.isEnableServer()) {
            return businessService.updateTableGroup(group);
        }
        return localService.updateTableGroup(group);
    }
}
