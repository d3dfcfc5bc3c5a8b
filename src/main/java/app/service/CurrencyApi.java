/*
 * Serves currency create, update, delete and list calls, each run through taskRunner as a
 * DbTransaction.Task. Every change is followed by findAll in the same task, so callers receive the
 * currency list as it stands after their edit.
 */
package app.service;

import com.dormevo.pos.bean.Currency;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CurrencyDao;
import dao.DbTransaction;

/**
 * API for currency management operations.
 */
public class CurrencyApi extends BaseService {

    /**
     * Set once in the constructor from taskRunner, which BaseService must have made available
     * before this constructor body runs.
     */
    private final CurrencyDao currencyService;

    /**
     * Instantiates a new currency api.
     */
    public CurrencyApi() {
        currencyService = taskRunner.getCurrencyDao();
    }

    public ApiResponse<List<Currency>> saveCurrency(final Currency currency) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Currency>>>() {
            @Override
            public ApiResponse<List<Currency>> execute() {
                // The save runs before findAll so that the returned list includes the new
                // currency.
                currencyService.save(currency);
                List<Currency> currencies = currencyService.findAll();
                return ApiResponse.success(currencies);
            }
        });
    }

    public ApiResponse<List<Currency>> deleteCurrency(final int currencyId) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Currency>>>() {
            @Override
            public ApiResponse<List<Currency>> execute() {
                // The delete comes first so that the removed currency is absent from the list that
                // findAll returns.
                currencyService.delete(currencyId);
                List<Currency> currencies = currencyService.findAll();
                return ApiResponse.success(currencies);
            }
        });
    }

    public ApiResponse<List<Currency>> getCurrencies() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Currency>>>() {
            @Override
            public ApiResponse<List<Currency>> execute() {
                return ApiResponse.success(currencyService.findAll());
            }
        });
    }

    public ApiResponse<List<Currency>> updateCurrency(final Currency currency, String key) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Currency>>>() {
            @Override
            public ApiResponse<List<Currency>> execute() {
                // The updated currency is written before the list is read back, so the response
                // reflects the change.
                currencyService.update(currency);
                List<Currency> currencies = currencyService.findAll();
                return ApiResponse.success(currencies);
            }
        });
    }
}
