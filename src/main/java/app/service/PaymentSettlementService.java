/*
 * Stores, builds and reads payment settlements over PaymentSettlementDao. addSettlements inserts a
 * list one row at a time inside a single runInTransaction task. generateSettlements asks the DAO
 * to build settlements for a time range and returns what getSettlements then finds for that same
 * range. getSettlements is the read-only query through runQuery.
 */
package app.service;

import app.dao.PaymentSettlementDao;
import app.dao.TaskRunner;

import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class PaymentSettlementService extends BaseService {

    private final PaymentSettlementDao paymentSettlementDao;

    public PaymentSettlementService() {
        paymentSettlementDao = taskRunner.getPaymentSettlementDao();
    }

    /**
     * ps must be non-null. An empty list inserts nothing and still returns success.
     */
    public ApiResponse<Void> addSettlements(final List<PaymentSettlement> ps) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                for (PaymentSettlement p : ps) {
                    paymentSettlementDao.addSettlement(p);
                }

                return ApiResponse.success();
            }
        });
    }

    /**
     * The generation and the re-read use the same startTime and endTime, in one transaction task,
     * so the caller sees the rows read back with the bounds it asked for.
     */
    public ApiResponse<List<PaymentSettlement>> generateSettlements(final String startTime, final String endTime) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<PaymentSettlement>>>() {
            @Override
            public ApiResponse<List<PaymentSettlement>> execute() {
                paymentSettlementDao.generateSettlements(startTime, endTime);
                return ApiResponse.success(paymentSettlementDao.getSettlements(startTime, endTime));
            }
        });
    }

    public ApiResponse<List<PaymentSettlement>> getSettlements(final String startTime, final String endTime) {
        return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<PaymentSettlement>>>() {
            @Override
            public ApiResponse<List<PaymentSettlement>> execute() {
                return ApiResponse.success(paymentSettlementDao.getSettlements(startTime, endTime));
            }
        });
    }
}
