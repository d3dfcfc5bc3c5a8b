/*
 * Manages promotion discounts and supplies item names for them, using promotionRepo and itemRepo
 * taken from the inherited taskRunner when the service is built. The methods that change data
 * (save, delete, update and sort order) run through runInTransaction, while the reads use
 * runReadOnly. Every change method except updateSortOrder re-reads the whole list with findAll
 * inside the same transaction and returns it, so the caller sees the result of its change.
 */
package app.service;

import app.dao.ItemDao;
import dao.PromotionDao;
import app.dao.TaskRunner;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class PromotionDiscountService extends BaseService {

    private final PromotionDao promotionRepo = taskRunner.getPromotionDiscountRepo();
    private final ItemDao itemRepo = taskRunner.getItemDao();

    public ApiResponse<List<PromotionDiscount>> savePromotionDiscount(PromotionDiscount promotionDiscount) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<PromotionDiscount>>>() {
            @Override
            public ApiResponse<List<PromotionDiscount>> execute() {
                promotionRepo.save(promotionDiscount);
                return ApiResponse.success(promotionRepo.findAll());
            }
        });
    }

    /**
     * Deletes by id alone; what happens for an id with no matching row is left to deleteById.
     */
    public ApiResponse<List<PromotionDiscount>> deletePromotionDiscount(long id) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<PromotionDiscount>>>() {
            @Override
            public ApiResponse<List<PromotionDiscount>> execute() {
                promotionRepo.deleteById(id);
                return ApiResponse.success(promotionRepo.findAll());
            }
        });
    }

    public ApiResponse<List<PromotionDiscount>> listPromotionDiscounts() {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<List<PromotionDiscount>>>() {
            @Override
            public ApiResponse<List<PromotionDiscount>> execute() {
                return ApiResponse.success(promotionRepo.findAll());
            }
        });
    }

    /**
     * Unlike listPromotionDiscounts, this returns the raw list with no ApiResponse wrapper and
     * reads it with findAllDiscounts rather than findAll.
     */
    public List<PromotionDiscount> getAllPromotionDiscounts() {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<List<PromotionDiscount>>() {
            @Override
            public List<PromotionDiscount> execute() {
                return promotionRepo.findAllDiscounts();
            }
        });
    }

    /**
     * The Long-keyed map comes straight from itemRepo.findItemNames(); this service does not
     * filter it by any promotion.
     */
    public ApiResponse<Map<Long, String>> getItemNames() {
        return taskRunner.runReadOnly(new TaskRunner.ApiTask<ApiResponse<Map<Long, String>>>() {
            @Override
            public ApiResponse<Map<Long, String>> execute() {
                return ApiResponse.success(itemRepo.findItemNames());
            }
        });
    }

    public ApiResponse<List<PromotionDiscount>> updatePromotionDiscount(PromotionDiscount promotionDiscount) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<PromotionDiscount>>>() {
            @Override
            public ApiResponse<List<PromotionDiscount>> execute() {
                promotionRepo.update(promotionDiscount);
                return ApiResponse.success(promotionRepo.findAll());
            }
        });
    }

    /**
     * Hands the whole String-to-Integer map to updateSortOrder in one transaction and returns no
     * list, so a caller that needs the new order must call listPromotionDiscounts afterward.
     */
    public ApiResponse<Void> updateSortOrder(Map<String, Integer> sortOrder) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                promotionRepo.updateSortOrder(sortOrder);
                return ApiResponse.success();
            }
        });
    }

}
