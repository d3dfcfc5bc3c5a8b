/*
 * Maintains the currency list. Each write runs its DAO change and then reloads every currency
 * inside the same runInTransaction task, so callers receive the refreshed list in the response
 * instead of querying again. Only getCurrencies uses run. The CurrencyDao is taken from the
 * inherited taskRunner once, at construction.
 */
package app.service;

import com.dormevo.pos.bean.Currency;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CurrencyDao;
import app.dao.TaskRunner;

public class CurrencyController extends BaseService {

    private final CurrencyDao currencyService;

    public CurrencyController() {
        this.currencyService = taskRunner.getCurrencyDao();
    }

    public ApiResponse<List<Currency>> saveCurrency(final Currency currency) {
        // The insert and the reload run in the same runInTransaction task, so the returned list
        // already includes currency.
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Currency>>>() {

            @Override
            public ApiResponse<List<Currency>> execute() {
                currencyService.insert(currency);
                return ApiResponse.success(currencyService.findAll());
            }
        });
    }

    /**
     * As in saveCurrency, the reload runs after the delete in the same task, so the returned list
     * is read after the change.
     */
    public ApiResponse<List<Currency>> deleteCurrency(final int id) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Currency>>>() {

            @Override
            public ApiResponse<List<Currency>> execute() {
                currencyService.delete(id);
                return ApiResponse.success(currencyService.findAll());
            }
        });
    }

    public ApiResponse<List<Currency>> getCurrencies() {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Currency>>>() {
            @Override
            public ApiResponse<List<Currency>> execute() {
                return ApiResponse.success(currencyService.findAll());
            }
        });
    }

    /**
     * The update and the full reload share one runInTransaction task, matching saveCurrency and
     * deleteCurrency. The response carries every currency, not just the updated one.
     */
    public ApiResponse<List<Currency>> updateCurrency(final Currency currency, String code) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<Currency>>>() {
            @Override
            public ApiResponse<List<Currency>> execute() {
                currencyService.update(currency);
                return ApiResponse.success(currencyService.findAll());
            }
        });
    }
}
