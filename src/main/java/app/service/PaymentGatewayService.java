/*
 * Maintains payment gateway settings through one DAO. add, delete and update change a gateway and
 * return the reloaded gateway list in a successful ApiResponse, and list only reloads. get and
 * listAll read the same data but return it bare, without the response wrapper. Every method runs
 * as a task under taskRunner.query.
 */
package app.service;

import dao.DbTransaction;
import dao.PaymentGatewayDao;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class PaymentGatewayService extends BaseService {
    private final PaymentGatewayDao paymentGateway = taskRunner.paymentGatewayDao();

    public ApiResponse<List<PaymentGateway>> add(final PaymentGateway gateway) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<PaymentGateway>>>() {
            @Override
            public ApiResponse<List<PaymentGateway>> execute() {
                paymentGateway.add(gateway);
                return ApiResponse.success(paymentGateway.list());
            }
        });
    }

    public ApiResponse<List<PaymentGateway>> delete(final int id) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<PaymentGateway>>>() {
            @Override
            public ApiResponse<List<PaymentGateway>> execute() {
                paymentGateway.delete(id);
                return ApiResponse.success(paymentGateway.list());
            }
        });
    }

    public ApiResponse<List<PaymentGateway>> list() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<PaymentGateway>>>() {
            @Override
            public ApiResponse<List<PaymentGateway>> execute() {
                return ApiResponse.success(paymentGateway.list());
            }
        });
    }

    /**
     * The DAO result for the id is returned as-is with no ApiResponse around it, so any check for
     * a missing gateway is left to the caller.
     */
    public PaymentGateway get(final int id) {
        return taskRunner.query(new DbTransaction.Task<PaymentGateway>() {
            @Override
            public PaymentGateway execute() {
                return paymentGateway.get(id);
            }
        });
    }

    /**
     * Same read as list, without the wrapper.
     */
    public List<PaymentGateway> listAll() {
        return taskRunner.query(new DbTransaction.Task<List<PaymentGateway>>() {
            @Override
            public List<PaymentGateway> execute() {
                return paymentGateway.list();
            }
        });
    }

    /**
     * Update and reload share one task, so the returned list is read after the change.
     */
    public ApiResponse<List<PaymentGateway>> update(final PaymentGateway gateway) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<PaymentGateway>>>() {
            @Override
            public ApiResponse<List<PaymentGateway>> execute() {
                paymentGateway.update(gateway);
                return ApiResponse.success(paymentGateway.list());
            }
        });
    }
}
