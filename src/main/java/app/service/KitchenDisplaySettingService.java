/*
 * Each KitchenDisplayDao call is wrapped in a TaskRunner task. The two reads use runQuery, and the
 * save uses runInTransaction.
 */
package app.service;

import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.KitchenDisplayDao;
import app.dao.TaskRunner;

/**
 * Kitchen display settings: the fixed display rows with their name, address and enable flag.
 */
public class KitchenDisplaySettingService extends BaseService {
    /**
     * Field initializers run after the BaseService constructor, so taskRunner must already be set
     * by then.
     */
    private final KitchenDisplayDao kitchenDisplayDao = taskRunner.getKitchenDisplayDao();

    public ApiResponse<List<KitchenDisplay>> listKitchenDisplays() {
        return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<KitchenDisplay>>>() {
            @Override
            public ApiResponse<List<KitchenDisplay>> execute() {
                return ApiResponse.success(kitchenDisplayDao.listAll());
            }
        });
    }

    /**
     * Runs the same DAO query as listKitchenDisplays, but returns the plain list with no
     * ApiResponse wrapper.
     */
    public List<KitchenDisplay> getKitchenDisplays() {
        return taskRunner.runQuery(new TaskRunner.ApiTask<List<KitchenDisplay>>() {
            @Override
            public List<KitchenDisplay> execute() {
                return kitchenDisplayDao.listAll();
            }
        });
    }

    public ApiResponse<Void> saveKitchenDisplay(final KitchenDisplay display) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                kitchenDisplayDao.update(display);
                // The success response carries no data, so callers must reload to see the stored
                // rows.
                return ApiResponse.success();
            }
        });
    }
}
