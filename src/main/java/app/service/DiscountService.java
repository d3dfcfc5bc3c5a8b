/*
 * Exposes discount add, delete, update and list operations over DiscountDao. Each write runs
 * inside taskRunner.runInTransaction and answers with the full discount list re-read afterwards.
 * Reads go through runQuery. getDiscountList returns the bare list without an ApiResponse wrapper,
 * while getDiscounts wraps the same DAO query.
 */
package app.service;

import app.dao.DiscountDao;
import app.dao.TaskRunner;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class DiscountService extends BaseService {

    private final DiscountDao discountDao;

    public DiscountService() {
        discountDao = taskRunner.getDiscountDao();
    }

    /**
     * Adding returns the whole list after the insert, not the inserted discount alone.
     */
    public ApiResponse<List<Discount>> addDiscount(final Discount discount) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Discount>>>() {
            @Override
            public ApiResponse<List<Discount>> execute() {
                discountDao.addDiscount(discount);
                return ApiResponse.success(discountDao.getDiscounts());
            }
        });
    }

    /**
     * The returned list is read after the delete, in the same task.
     */
    public ApiResponse<List<Discount>> deleteDiscount(final int discountId) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Discount>>>() {
            @Override
            public ApiResponse<List<Discount>> execute() {
                discountDao.deleteDiscount(discountId);
                return ApiResponse.success(discountDao.getDiscounts());
            }
        });
    }

    public ApiResponse<List<Discount>> getDiscounts() {
        return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<Discount>>>() {
            @Override
            public ApiResponse<List<Discount>> execute() {
                return ApiResponse.success(discountDao.getDiscounts());
            }
        });
    }

    /**
     * Same query as getDiscounts, but runQuery's result is returned unwrapped as a plain List.
     */
    public List<Discount> getDiscountList() {
        return taskRunner.runQuery(new TaskRunner.ApiTask<List<Discount>>() {
            @Override
            public List<Discount> execute() {
                return discountDao.getDiscounts();
            }
        });
    }

    /**
     * Update and then re-read, like addDiscount.
     */
    public ApiResponse<List<Discount>> updateDiscount(final Discount discount) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Discount>>>() {
            @Override
            public ApiResponse<List<Discount>> execute() {
                discountDao.updateDiscount(discount);
                return ApiResponse.success(discountDao.getDiscounts());
            }
        });
    }

}
