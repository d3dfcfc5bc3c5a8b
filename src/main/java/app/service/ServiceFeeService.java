/*
 * Maintains service fees and keeps the company's fee settings in step with them. Add, update and
 * the reads use runTask. Delete runs through runInTransaction and, after removing the fee, clears
 * each company channel setting that referenced it, so the removal and the setting updates share
 * one task. Each writer answers with the full fee list as re-read from serviceFeeDao.getAll.
 */
package app.service;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class ServiceFeeService extends BaseService {
    private final dao.ServiceFeeDao serviceFeeDao = taskRunner.getServiceFeeDao();
    private final app.dao.CompanyDao companyDao = taskRunner.getCompanyDao();

    public ApiResponse<List<ServiceFee>> addServiceFee(ServiceFee serviceFee) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<ServiceFee>>>() {
            @Override
            public ApiResponse<List<ServiceFee>> execute() {
                serviceFeeDao.add(serviceFee);
                return ApiResponse.success(serviceFeeDao.getAll());
            }
        });
    }

    public ApiResponse<List<ServiceFee>> deleteServiceFee(int id) {
        return taskRunner.runInTransaction(new dao.DbTransaction.Task<ApiResponse<List<ServiceFee>>>() {
            @Override
            public ApiResponse<List<ServiceFee>> execute() {
                serviceFeeDao.delete(id);
                // The company is read once, after the delete. Each of the four checks below tests
                // its own slot, so a fee assigned to several channels is cleared from every one of
                // them.
                Company company = companyDao.get();
                // A fee id of 0 matches every slot already cleared to 0 and rewrites it with the
                // same empty values.
                if (id == company.getServiceFeeIdDineIn()) {
                    company.setIncludeServiceFeeDineIn(false);
                    company.setServiceFeeIdDineIn(0);
                    // The second argument selects the channel whose setting is written: 0 for
                    // dine-in, 1 for take-out, 2 for delivery and 3 for bar tab, matching the
                    // getter tested in each branch. The same company object is changed in memory,
                    // so later calls receive it with earlier slots already cleared.
                    companyDao.updateServiceFeeSetting(company, 0);
                }
                if (id == company.getServiceFeeIdTakeOut()) {
                    company.setIncludeServiceFeeTakeOut(false);
                    company.setServiceFeeIdTakeOut(0);
                    companyDao.updateServiceFeeSetting(company, 1);
                }
                if (id == company.getServiceFeeIdDelivery()) {
                    company.setIncludeServiceFeeDelivery(false);
                    company.setServiceFeeIdDelivery(0);
                    companyDao.updateServiceFeeSetting(company, 2);
                }
                if (id == company.getServiceFeeIdBarTab()) {
                    company.setIncludeServiceFeeBarTab(false);
                    company.setServiceFeeIdBarTab(0);
                    companyDao.updateServiceFeeSetting(company, 3);
                }
                return ApiResponse.success(serviceFeeDao.getAll());
            }
        });
    }

    public ApiResponse<List<ServiceFee>> getServiceFees() {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<ServiceFee>>>() {
            @Override
            public ApiResponse<List<ServiceFee>> execute() {
                return ApiResponse.success(serviceFeeDao.getAll());
            }
        });
    }

    /**
     * Uses the same getAll query as getServiceFees but returns it without the ApiResponse wrapper.
     */
    public List<ServiceFee> getServiceFeeList() {
        return taskRunner.runTask(new dao.DbTransaction.Task<List<ServiceFee>>() {
            @Override
            public List<ServiceFee> execute() {
                return serviceFeeDao.getAll();
            }
        });
    }

    public ApiResponse<List<ServiceFee>> updateServiceFee(ServiceFee serviceFee) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<ServiceFee>>>() {
            @Override
            public ApiResponse<List<ServiceFee>> execute() {
                serviceFeeDao.update(serviceFee);
                return ApiResponse.success(serviceFeeDao.getAll());
            }
        });
    }
}
