/*
 * Manages payment methods through paymentMethodDao. Add, update and delete each return the full
 * list as re-read with queryAll(null) afterwards. Two readers return either that same list wrapped
 * in an ApiResponse or the DAO's getAll result unwrapped. Add and update use runInTransaction,
 * while delete and the reads use runTask.
 */
package app.service;

import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class PaymentMethodService extends BaseService {
    private final dao.PaymentMethodDao paymentMethodDao = taskRunner.getPaymentMethodDao();

    public ApiResponse<List<PaymentMethod>> addPaymentMethod(PaymentMethod paymentMethod) {
        return taskRunner.runInTransaction(new dao.DbTransaction.Task<ApiResponse<List<PaymentMethod>>>() {
            @Override
            public ApiResponse<List<PaymentMethod>> execute() {
                paymentMethodDao.add(paymentMethod);
                // queryAll is called with a null argument throughout this class, so the list
                // returned after a change matches what getPaymentMethods returns.
                return ApiResponse.success(paymentMethodDao.queryAll(null));
            }
        });
    }

    /**
     * Deletes by id through runTask, unlike add and update; the returned list is read after the
     * delete in the same task.
     */
    public ApiResponse<List<PaymentMethod>> deletePaymentMethod(int id) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<PaymentMethod>>>() {
            @Override
            public ApiResponse<List<PaymentMethod>> execute() {
                paymentMethodDao.delete(id);
                return ApiResponse.success(paymentMethodDao.queryAll(null));
            }
        });
    }

    public ApiResponse<List<PaymentMethod>> getPaymentMethods() {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<PaymentMethod>>>() {
            @Override
            public ApiResponse<List<PaymentMethod>> execute() {
                return ApiResponse.success(paymentMethodDao.queryAll(null));
            }
        });
    }

    /**
     * Unlike getPaymentMethods, this uses getAll, a different DAO query from queryAll(null), and
     * returns a plain list without an ApiResponse wrapper.
     */
    public List<PaymentMethod> getPaymentMethodList() {
        return taskRunner.runTask(new dao.DbTransaction.Task<List<PaymentMethod>>() {
            @Override
            public List<PaymentMethod> execute() {
                return paymentMethodDao.getAll();
            }
        });
    }

    public ApiResponse<List<PaymentMethod>> updatePaymentMethod(PaymentMethod paymentMethod) {
        return taskRunner.runInTransaction(new dao.DbTransaction.Task<ApiResponse<List<PaymentMethod>>>() {
            @Override
            public ApiResponse<List<PaymentMethod>> execute() {
                paymentMethodDao.update(paymentMethod);
                return ApiResponse.success(paymentMethodDao.queryAll(null));
            }
        });
    }
}
