/*
 * Handles customer records for the service layer: saving, updating, listing and deleting
 * customers. Deletion is guarded by first asking OrderDao2 whether orders exist, and one update
 * also records a member reward log. Each call packages its DAO work as a DbTransaction.Task run by
 * taskRunner. The three DAOs are taken from that runner when the object is built.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CustomerDao;
import dao.DbTransaction;
import app.dao.MemberRewardLogDao;
import app.dao.OrderDao2;

public class CustomerApi extends BaseService {

    /**
     * These initializers run after BaseService's constructor, so taskRunner must be set by then.
     */
    private final CustomerDao customerService = taskRunner.getCustomerDao();
    private final OrderDao2 orderService = taskRunner.getOrderDao();
    private final MemberRewardLogDao memberRewardLogService = taskRunner.getMemberRewardLogDao();

    public ApiResponse<Void> saveCustomer(final Customer customer) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                customerService.save(customer);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> deleteCustomer(final long customerId) {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // If either order check is true, the method returns error "25" before delete runs,
                // so a customer with orders or pending orders is kept. The || skips the pending
                // check when hasOrders already returns true.
                if (orderService.hasOrders(customerId) || orderService.hasPendingOrders(customerId)) {
                    return ApiResponse.error("25");
                }
                customerService.delete(customerId);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> deleteAllCustomers() {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Uses the same guard as deleteCustomer, here called with 0 as the id. deleteAll
                // runs only when both checks return false.
                if (orderService.hasOrders(0) || orderService.hasPendingOrders(0)) {
                    return ApiResponse.error("25");
                }
                customerService.deleteAll();
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<Customer>> getCustomers() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Customer>>>() {
            @Override
            public ApiResponse<List<Customer>> execute() {
                List<Customer> customers = customerService.findAll();
                return ApiResponse.success(customers);
            }
        });
    }

    public ApiResponse<List<Customer>> saveCustomers(final List<Customer> customers) {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<List<Customer>>>() {
            @Override
            public ApiResponse<List<Customer>> execute() {
                customerService.saveAll(customers);
                // Reads back the full customer list after saveAll, so the caller gets the stored
                // state rather than the list it passed in.
                List<Customer> list = customerService.findAll();
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<Void> updateCustomer(final Customer customer) {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                customerService.update(customer);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> updateCustomerWithReward(final Customer customer, final MemberRewardLog memberRewardLog) {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // The customer update and the reward log save happen in one task, with the update
                // first.
                customerService.update(customer);
                memberRewardLogService.save(memberRewardLog);
                return ApiResponse.success();
            }
        });
    }
}
