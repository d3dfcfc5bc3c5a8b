/*
 * Manages customer zipcode entries: single and bulk saves, single and bulk deletes, updates and
 * listing. Each operation wraps its DAO calls in a DbTransaction.Task for taskRunner. Every change
 * aimed at specific entries calls findAll afterwards in the same task and returns that list, while
 * deleteAllCustomerZipcodes returns an empty success.
 */
package app.service;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CustomerZipcodeDao;
import dao.DbTransaction;

public class CustomerZipcodeApi extends BaseService {

    /**
     * This initializer dereferences taskRunner, so taskRunner must be ready once BaseService is
     * constructed.
     */
    private final CustomerZipcodeDao customerZipcodeService = taskRunner.getCustomerZipcodeDao();

    public ApiResponse<List<CustomerZipcode>> saveCustomerZipcode(final CustomerZipcode customerZipcode) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<CustomerZipcode>>>() {
            @Override
            public ApiResponse<List<CustomerZipcode>> execute() {
                customerZipcodeService.save(customerZipcode);
                // Queried after the save, so the response carries the newly stored entry along
                // with the existing ones.
                List<CustomerZipcode> list = customerZipcodeService.findAll();
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> saveCustomerZipcodes(final List<CustomerZipcode> customerZipcodeList) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<CustomerZipcode>>>() {
            @Override
            public ApiResponse<List<CustomerZipcode>> execute() {
                // After saveAll the whole table is read back, so the response holds every stored
                // entry, not only the ones passed in.
                customerZipcodeService.saveAll(customerZipcodeList);
                List<CustomerZipcode> list = customerZipcodeService.findAll();
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> deleteCustomerZipcode(final int customerZipcodeId) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<CustomerZipcode>>>() {
            @Override
            public ApiResponse<List<CustomerZipcode>> execute() {
                // The deletion comes before findAll, so the removed entry is absent from the
                // returned list.
                customerZipcodeService.delete(customerZipcodeId);
                List<CustomerZipcode> list = customerZipcodeService.findAll();
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<Void> deleteAllCustomerZipcodes() {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Unlike the other changes, nothing is read back here, so the caller receives no
                // list.
                customerZipcodeService.deleteAll();
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> getCustomerZipcodes() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<CustomerZipcode>>>() {
            @Override
            public ApiResponse<List<CustomerZipcode>> execute() {
                return ApiResponse.success(customerZipcodeService.findAll());
            }
        });
    }

    public ApiResponse<List<CustomerZipcode>> updateCustomerZipcode(final CustomerZipcode customerZipcode) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<CustomerZipcode>>>() {
            @Override
            public ApiResponse<List<CustomerZipcode>> execute() {
                // Updating first and then re-reading gives the caller a list that includes the
                // edited entry.
                customerZipcodeService.update(customerZipcode);
                List<CustomerZipcode> list = customerZipcodeService.findAll();
                return ApiResponse.success(list);
            }
        });
    }
}
