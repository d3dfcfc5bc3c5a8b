/*
 * Adds, reads and updates the company record through the company DAO, each as one task through the
 * run method.
 */
package app.service;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.CompanyDao;
import dao.DbTransaction;

public class CompanyService extends BaseService {
    private final CompanyDao companyDao = taskRunner.getCompanyDao();

    public ApiResponse<Void> saveCompany(final Company company) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                companyDao.add(company);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Unlike the two writes, this returns the DAO's Company directly instead of wrapping it in
     * ApiResponse.
     */
    public Company getCompany() {
        return taskRunner.run(new DbTransaction.Task<Company>() {
            @Override
            public Company execute() {
                return companyDao.get();
            }
        });
    }

    public ApiResponse<Void> updateCompany(final Company company) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                companyDao.update(company);
                return ApiResponse.success();
            }
        });
    }

}
