/*
 * Serves the settings store and the company record. Key/value settings go through settingDao.
 * saveSetting deletes the key and then puts the new value inside one runInTransaction task, and
 * clearSettings runs settingDao.clearAll as a runTask. Company writes pass straight to companyDao
 * through runTask. getSettings and isItemEnabled return raw values rather than an ApiResponse, so
 * callers get no error wrapper from them.
 */
package app.service;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.CompanyDao;
import app.dao.ItemDao;
import app.dao.PrinterDao;
import app.dao.SettingDao;
import app.dao.TaskRunner;

import java.util.Map;

/**
 * Handles settings and company details. settingDao holds the key/value settings, and
 * companyDao stores the company record.
 */
public class SettingService extends BaseService {
    private final CompanyDao companyDao = taskRunner.getCompanyDao();
    private final PrinterDao printerDao = taskRunner.getPrinterDao();
    private final ItemDao itemDao = taskRunner.getItemDao();
    private final SettingDao settingDao = taskRunner.getSettingDao();

    /**
     * Runs clearAll as a plain runTask rather than in a transaction.
     */
    public ApiResponse<Void> clearSettings() {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                settingDao.clearAll();
                return ApiResponse.success();
            }
        });
    }

    /**
     * Returns the DAO's map directly, not wrapped in a success response.
     */
    public Map<String, String> getSettings() {
        return taskRunner.runTask(new TaskRunner.ApiTask<Map<String, String>>() {
            @Override
            public Map<String, String> execute() {
                return settingDao.getAll();
            }
        });
    }

    /**
     * Returns a plain boolean. The DAO's Boolean is unboxed, so a null result would throw a
     * NullPointerException.
     */
    public boolean isItemEnabled(final int itemId) {
        return taskRunner.runTask(new TaskRunner.ApiTask<Boolean>() {
            @Override
            public Boolean execute() {
                return itemDao.isEnabled(itemId);
            }
        });
    }

    public ApiResponse<Void> saveCompany(final Company company) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                companyDao.save(company);
                return ApiResponse.success();
            }
        });
    }

    /**
     * The key is deleted first and then put, in one transaction task. Saving the same key twice
     * leaves one entry with the second value, as long as delete removes that key's rows.
     */
    public ApiResponse<Void> saveSetting(final String key, final String value) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                settingDao.delete(key);
                settingDao.put(key, value);
                return ApiResponse.success();
            }
        });
    }

    /**
     * The mode goes unchanged to saveWithMode, together with the company.
     */
    public ApiResponse<Void> saveCompanyWithMode(final Company company, final int mode) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                companyDao.saveWithMode(company, mode);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Passes the company to update, while saveCompany and saveCompanyWithMode call the DAO's save
     * methods.
     */
    public ApiResponse<Void> updateCompany(final Company company) {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                companyDao.update(company);
                return ApiResponse.success();
            }
        });
    }
}
