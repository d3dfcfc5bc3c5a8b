/*
 * Reads, writes and deletes cash close-out records through the close-out and cash in/out DAOs that
 * the inherited task runner supplies, with each call wrapped in a DbTransaction.Task. Reads go
 * through run. The save and delete methods go through runInTransaction, while updateCashCloseOut
 * uses run. Reads that return close-outs attach the matching cash in/out entries to each record
 * before answering. getServiceSummary instead gathers two totals, an order amount and an order id
 * string from the cash in/out DAO into a map keyed by name.
 */
package app.service;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import dao.CashCloseOutDao;
import app.dao.CashInOutDao;
import dao.DbTransaction;

public class CashCloseOutService extends BaseService {
    private final CashInOutDao cashInOutDao = taskRunner.getCashInOutDao();
    private final CashCloseOutDao cashCloseOutDao = taskRunner.getCashCloseOutDao();

    /**
     * Private query behind getCashCloseOutsByDate, which always passes a null cashier.
     */
    private ApiResponse<List<CashCloseOut>> getCashCloseOuts(final String startDate, final String endDate, final String cashier) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<CashCloseOut>>>() {
            @Override
            public ApiResponse<List<CashCloseOut>> execute() {
                //get all CashInOut data for each CashCloseOut record
                List<CashCloseOut> cashCloseOuts = cashCloseOutDao.find(startDate, endDate, cashier);
                Iterator<CashCloseOut> it = cashCloseOuts.iterator();
                // Issues one cash in/out query per close-out, so an empty result issues none and a
                // list of 20 issues 20. The records from the DAO are filled in place and returned
                // as the same list.
                while (it.hasNext()) {
                    CashCloseOut cc = it.next();
                    // Passes 0 as the type argument, whereas getCashCloseOut takes the type from
                    // its caller.
                    List<CashInOut> cashInOuts = cashInOutDao.findByCloseOut(cc.getId(), 0);
                    cc.setCashInOutList(cashInOuts);
                }
                return ApiResponse.success(cashCloseOuts);
            }
        });
    }

    public ApiResponse<Void> saveCashCloseOut(final CashCloseOut cashCloseOut) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Stores the given record through the DAO's update call. No re-read follows, so
                // the response carries no data.
                cashCloseOutDao.update(cashCloseOut);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> deleteCashCloseOut(final long id) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                cashCloseOutDao.delete(id);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Removes only close-out rows in the range; this method issues no cash in/out deletes.
     */
    public ApiResponse<Void> deleteCashCloseOuts(final String startDate, final String endDate) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                cashCloseOutDao.deleteByDate(startDate, endDate);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<CashCloseOut>> getCashCloseOutsByDate(String startDate, String endDate) {
        return getCashCloseOuts(startDate, endDate, null);
    }

    /**
     * The cash in and cash out totals are filtered by drawerId alone, while the order amount and
     * order id list are filtered by the date range alone, so drawerId and the dates never meet in
     * one query here.
     */
    public ApiResponse<Map<String, Object>> getServiceSummary(
            final String startDate, final String endDate,
            final long drawerId, final int result,
            final boolean includeRefundAmount) {
        return taskRunner.run(
                new DbTransaction.Task<ApiResponse<Map<String, Object>>>() {
                    @Override
                    public ApiResponse<Map<String, Object>> execute() {
                        // 1: cash in, 2: cash out
                        double serviceCashInAmount = cashInOutDao
                                .getTotal(1, drawerId);
                        double serviceCashOutAmount = cashInOutDao
                                .getTotal(2, drawerId);
                        // result and includeRefundAmount are passed through to the order-amount
                        // query only.
                        double serviceCashOrderAmount = cashInOutDao.getOrderAmount(
                                startDate, endDate, result, includeRefundAmount);
                        // The order ids come back as one String, not a list, and are stored in the
                        // map as such.
                        String serviceOrderIdList = cashInOutDao
                                .getOrderIds(startDate, endDate);
                        // The map holds exactly these four keys, so renaming one changes what
                        // callers read.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("serviceCashInAmount", serviceCashInAmount);
                        map.put("serviceCashOutAmount", serviceCashOutAmount);
                        map.put("serviceCashOrderAmount", serviceCashOrderAmount);
                        map.put("serviceOrderIdList", serviceOrderIdList);

                        return ApiResponse.success(map);
                    }
                });
    }

    public ApiResponse<CashCloseOut> getCashCloseOut(final int drawerId, final int type) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<CashCloseOut>>() {
            @Override
            public ApiResponse<CashCloseOut> execute() {
                // A close-out must exist for the drawer: the result is dereferenced with no null
                // check, so a missing row throws inside the task.
                CashCloseOut cashCloseOut = cashCloseOutDao.findByDrawer(drawerId);
                List<CashInOut> cashInOuts = cashInOutDao.findByCloseOut(cashCloseOut.getId(), type);
                cashCloseOut.setCashInOutList(cashInOuts);
                return ApiResponse.success(cashCloseOut);
            }
        });
    }

    public ApiResponse<CashCloseOut> updateCashCloseOut(final CashCloseOut cashCloseOut) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<CashCloseOut>>() {
            @Override
            public ApiResponse<CashCloseOut> execute() {
                // Adds the given record, then re-reads the close-out for its drawer, so the
                // response carries the stored row rather than the caller's object.
                cashCloseOutDao.add(cashCloseOut);
                CashCloseOut updated = cashCloseOutDao.findByDrawer(cashCloseOut.getDrawerId());
                return ApiResponse.success(updated);
            }

        });
    }

}
