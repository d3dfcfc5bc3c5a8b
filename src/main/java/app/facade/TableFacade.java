/*
 * Table create, delete, bulk import, update and reordering, each routed to the server TableService
 * or the local TableService by settings.isEnableServer; the two same-named classes are told apart
 * by full package name. Every method returns a Void response, so the response carries no table
 * data.
 */
package app.facade;

import android.content.Context;

import app.service.TableService;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class TableFacade extends BaseFacade {
    /**
     * Fully qualified because the local app.service.TableService is imported under the short name.
     */
    private final com.dormevo.core.business.service.TableService businessService;
    private final TableService localService;

    public TableFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.TableService(context);
        this.localService = new TableService();
    }

    public ApiResponse<Void> saveTable(Table table) {
        if (settings.isEnableServer()) {
            return businessService.addTable(table);
        }
        return localService.saveTable(table);
    }

    public ApiResponse<Void> deleteTable(long id) {
        if (settings.isEnableServer()) {
            return businessService.deleteTable(id);
        }
        return localService.deleteTable(id);
    }

    /**
     * The group id goes to deleteTablesByGroup on the server and to deleteTableByNo locally.
     */
    public ApiResponse<Void> deleteTablesByGroup(int tableGroupId) {
        if (settings.isEnableServer()) {
            return businessService.deleteTablesByGroup(tableGroupId);
        }
        return localService.deleteTableByNo(tableGroupId);
    }

    public ApiResponse<Void> saveTables(List<Table> tables) {
        if (settings.isEnableServer()) {
            return businessService.importTables(tables);
        }
        return localService.saveTables(tables);
    }

    public ApiResponse<Void> updateTable(Table table) {
        if (settings.isEnableServer()) {
            return businessService.updateTable(table);
        }
        return localService.updateTable(table);
    }

    /**
     * The map pairs string keys with integer values; the server applies them through
     * updateTableSequence, the local side through updateTablePositions.
     */
    public ApiResponse<Void> updateTableStatus(Map<String, Integer> tableIds) {
        if (settings.isEnableServer()) {
            return businessService.updateTableSequence(tableIds);
        }
        return localService.updateTablePositions(tableIds);
    }
}
