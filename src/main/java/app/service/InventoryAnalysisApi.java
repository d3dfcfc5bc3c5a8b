/*
 * Reads inventory analysis rows for a creation-time range and a deleted flag, and wraps the DAO
 * result in a successful ApiResponse through the task runner's execute.
 */
package app.service;

import app.dao.InventoryAnalysisDao;
import app.dao.TaskRunner;
import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryAnalysisApi extends BaseService {

    private final InventoryAnalysisDao inventoryAnalysisDao;

    public InventoryAnalysisApi() {
        inventoryAnalysisDao = taskRunner.getInventoryAnalysisDao();
    }

    /**
     *  get inventory analysis list.
     *
     * @param startDate start create time
     * @param endDate end create time
     * @param isDeleted deleted flag
     * @return list
     */
    public ApiResponse<List<InventoryAnalysis>> getInventoryAnalysis(String  startDate, String endDate, boolean isDeleted) {
        // The parameters are not declared final, yet the anonymous task captures them, so they
        // must stay effectively final; reassigning one inside this method would not compile.
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<InventoryAnalysis>>>() {
            @Override
            public ApiResponse<List<InventoryAnalysis>> execute() {
                List<InventoryAnalysis> list = inventoryAnalysisDao.queryInventoryAnalysis(startDate, endDate, isDeleted);
                return ApiResponse.success(list);
            }
        });
    }

}
