/*
 * Keeps promotion discounts. Add, update and delete call promotionDao and then return getAll as
 * read after the change. getPromotionList returns a separate DAO query without an ApiResponse
 * wrapper, getItemNameMap passes on itemDao's name map, and updatePromotionStocks writes stock
 * counts without returning data. Add, update and the stock update run through runInTransaction;
 * delete and the reads use runTask.
 */
package app.service;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class PromotionService extends BaseService {

    private final dao.PromotionDao promotionDao = taskRunner.getPromotionDao();
    private final app.dao.ItemDao itemDao = taskRunner.getItemDao();

    public ApiResponse<List<PromotionDiscount>> addPromotion(PromotionDiscount promotion) {
        return taskRunner.runInTransaction(new dao.DbTransaction.Task<ApiResponse<List<PromotionDiscount>>>() {
            @Override
            public ApiResponse<List<PromotionDiscount>> execute() {
                promotionDao.add(promotion);
                return ApiResponse.success(promotionDao.getAll());
            }
        });
    }

    /**
     * Delete goes through runTask rather than runInTransaction as add and update do; the returned
     * list is read after the delete.
     */
    public ApiResponse<List<PromotionDiscount>> deletePromotion(long id) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<PromotionDiscount>>>() {
            @Override
            public ApiResponse<List<PromotionDiscount>> execute() {
                promotionDao.delete(id);
                return ApiResponse.success(promotionDao.getAll());
            }
        });
    }

    public ApiResponse<List<PromotionDiscount>> getPromotions() {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<PromotionDiscount>>>() {
            @Override
            public ApiResponse<List<PromotionDiscount>> execute() {
                return ApiResponse.success(promotionDao.getAll());
            }
        });
    }

    /**
     * Unlike getPromotions, this uses getPromotionList, a different query from getAll, and returns
     * the result unwrapped.
     */
    public List<PromotionDiscount> getPromotionList() {
        return taskRunner.runTask(new dao.DbTransaction.Task<List<PromotionDiscount>>() {
            @Override
            public List<PromotionDiscount> execute() {
                return promotionDao.getPromotionList();
            }
        });
    }

    /**
     * Returns itemDao's Long-to-String map unchanged, wrapped in a success response.
     */
    public ApiResponse<Map<Long, String>> getItemNameMap() {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<Map<Long, String>>>() {
            @Override
            public ApiResponse<Map<Long, String>> execute() {
                return ApiResponse.success(itemDao.getItemNameMap());
            }
        });
    }

    public ApiResponse<List<PromotionDiscount>> updatePromotion(PromotionDiscount promotion) {
        return taskRunner.runInTransaction(new dao.DbTransaction.Task<ApiResponse<List<PromotionDiscount>>>() {
            @Override
            public ApiResponse<List<PromotionDiscount>> execute() {
                promotionDao.update(promotion);
                return ApiResponse.success(promotionDao.getAll());
            }
        });
    }

    /**
     * The map's String keys and Integer counts go to updateStocks in one call. The response
     * carries no data, so callers wanting the new stocks must re-read the promotions.
     */
    public ApiResponse<Void> updatePromotionStocks(Map<String, Integer> stocks) {
        return taskRunner.runInTransaction(new dao.DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                promotionDao.updateStocks(stocks);
                return ApiResponse.success();
            }
        });
    }
}
