/*
 * Saves a company record by running the company DAO's update inside the inherited task runner's
 * update call, and returns an empty success response.
 */
package app.service;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.CompanyDao;
import app.dao.TaskRunner;

public class CompanyService2 extends BaseService {

    private final CompanyDao companyDao;

    public CompanyService2() {
         // The DAO comes from the inherited taskRunner, so the base class must have set it up
         // before this body runs.
         companyDao = taskRunner.companyDao();
    }

    public ApiResponse<Void> saveCompany(final Company company){


        return taskRunner.runUpdate(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                companyDao.update(company);
                return ApiResponse.success();
            }
        });
    }

}
