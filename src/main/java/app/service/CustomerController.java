/*
 * Handles customer records and the reward log entries written alongside them: single and bulk
 * inserts, updates, reads and deletes. All of them run through the inherited taskRunner, with DAOs
 * fetched once at construction. Deletes call two OrderDao checks first and return error "25" when
 * either check returns true. Every write except saveCustomer goes through runInTransaction, and
 * updateCustomerWithReward pairs a customer update with a MemberRewardLog insert in one task.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CustomerDao;
import app.dao.OrderDao;
import app.dao.MemberRewardLogDao;
import app.dao.TaskRunner;

/**
 * orderDao is used only to check whether a customer is referenced by orders before deleting.
 */
public class CustomerController extends BaseService {
    private final CustomerDao customerDao;
    private final OrderDao orderDao;

    private final MemberRewardLogDao memberRewardDao;

    public CustomerController() {
        this.customerDao = taskRunner.getCustomerDao();
        this.orderDao = taskRunner.getOrderDao();
        // memberRewardDao is used only by updateCustomerWithReward.
        this.memberRewardDao = taskRunner.getRewardLogDao();

    }

    /**
     * Unlike the other writes here, this insert goes through run, not runInTransaction, and
     * returns no data.
     */
    public ApiResponse<Void> saveCustomer(final Customer customer) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<Void>>() {

            @Override
            public ApiResponse<Void> execute() {
                customerDao.insert(customer);
                return ApiResponse.success();
            }
        });
    }

    /**
     * customerId is the key for both usage checks and for delete. Checks and
     * delete share one runInTransaction task, and the delete is reached only when both checks
     * return false.
     */
    public ApiResponse<Void> deleteCustomer(final long customerId) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {

            @Override
            public ApiResponse<Void> execute() {
                // The || short-circuits: when isCustomerUsed returns true, isCustomerReferenced is
                // not called.
                if (orderDao.isCustomerUsed(customerId) ||
                        orderDao.isCustomerReferenced(customerId)) {
                    // is used in order
                    return ApiResponse.error("25");
                } else {
                    customerDao.delete(customerId);
                    return ApiResponse.success();
                }
            }
        });
    }

    public ApiResponse<Void> clearCustomers() {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {

            @Override
            public ApiResponse<Void> execute() {
                // Both checks are given 0L as the customerId. A true from either blocks deleteAll
                // and returns the same "25" error that deleteCustomer returns.
                if (orderDao.isCustomerUsed(0L) ||
                        orderDao.isCustomerReferenced(0L)) {
                    return ApiResponse.error("25");
                } else {
                    customerDao.deleteAll();
                    return ApiResponse.success();
                }
            }
        });

    }

    public ApiResponse<List<Customer>> getCustomers() {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Customer>>>() {

            @Override
            public ApiResponse<List<Customer>> execute() {
                return ApiResponse.success(customerDao.findAll());
            }
        });
    }

    public ApiResponse<List<Customer>> importCustomers(final List<Customer> customers) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Customer>>>() {

            @Override
            public ApiResponse<List<Customer>> execute() {
                // The reload after insertAll returns every customer, not just the imported ones,
                // so the caller gets the complete list in one response.
                customerDao.insertAll(customers);
                return ApiResponse.success(customerDao.findAll());
            }
        });
    }

    public ApiResponse<Void> updateCustomer(final Customer customer) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {

            @Override
            public ApiResponse<Void> execute() {
                customerDao.update(customer);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> updateCustomerWithReward(final Customer customer, final MemberRewardLog reward) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {

            @Override
            public ApiResponse<Void> execute() {
                // The customer update runs first and the reward insert second, inside one
                // runInTransaction task, so the two writes are grouped together.
                customerDao.update(customer);
                memberRewardDao.insert(reward);
                return ApiResponse.success();
            }
        });
    }

}
