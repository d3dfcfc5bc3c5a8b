/*
 * Creates, imports, updates, deletes and lists gift cards. Creating is the one multi-step flow: in
 * one transaction it stamps the card's creation time, inserts the card, links and inserts its log
 * entry, may record a cash in/out entry, and then returns a card list. Three DAOs, all taken from
 * the inherited task runner in the constructor, are the only state. Every write uses
 * executeInTransaction, and only listing uses execute.
 */
package app.service;

import app.dao.CashInOutDao;
import app.dao.GiftCardDao;
import app.dao.GiftCardLogDao;
import app.dao.TaskRunner;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.product.bean.ApiResponse;
import app.util.TimeUtils;

import java.util.List;

public class GiftCardApi extends BaseService {

    private final GiftCardDao giftCardDao;
    private final GiftCardLogDao giftCardLogDao;
    /**
     * Used only by createGiftCard, for the optional cash movement tied to a new card.
     */
    private final CashInOutDao cashInOutDao;

    public GiftCardApi() {
        giftCardDao = taskRunner.getGiftCardDao();
        giftCardLogDao = taskRunner.getGiftCardLogDao();
        cashInOutDao = taskRunner.getCashInOutDao();
    }

    /**
     * create the gift card.
     *
     * @param giftCard the gift card
     * @param giftCardLog the gift card log
     * @param cashInOut the cash in out
     * @return gift card list
     */
    public ApiResponse<List<GiftCard>> createGiftCard(final GiftCard giftCard, final GiftCardLog giftCardLog,
                                                      final CashInOut cashInOut) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<List<GiftCard>>>() {
            @Override
            public ApiResponse<List<GiftCard>> execute() {
                // The time is set on the object before the insert so the stored row carries it.
                giftCard.setCreateTime(TimeUtils.getCurrentDateTime());
                giftCardDao.insertGiftCard(giftCard);
                // The id is read after insertGiftCard, so this relies on the insert having
                // assigned it to the object. The log must therefore be written after the card.
                giftCardLog.setGiftCardId(giftCard.getId());
                giftCardLogDao.insertGiftCardLog(giftCardLog);
                // Both conditions must hold; for example, a pay-in/out log with close-out id 0
                // writes no cash record. Because of short-circuiting, cashInOut is not touched
                // when isPayInOut is false, so it may be null only in that case.
                if (giftCardLog.isPayInOut() && cashInOut.getCloseOutId() > 0) {
                    cashInOutDao.insertCashInOut(cashInOut);
                }
                // Queries with the fixed store argument 1, the same parameter getGiftCards takes
                // as storeId, rather than a value taken from the new card.
                List<GiftCard> giftCards = giftCardDao.queryGiftCards(1);
                return ApiResponse.success(giftCards);
            }
        });
    }

    /**
     * Delete the gift card.
     *
     * @param giftCardId the gift card id
     * @return result
     */
    public ApiResponse<Void> deleteGiftCard(final int giftCardId) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                giftCardDao.removeGiftCard(giftCardId);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Get the gift cards.
     *
     * @return gift card list
     */
    public ApiResponse<List<GiftCard>> getGiftCards(final int storeId) {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<GiftCard>>>() {
            @Override
            public ApiResponse<List<GiftCard>> execute() {
                List<GiftCard> giftCards  = giftCardDao.queryGiftCards(storeId);
                return ApiResponse.success(giftCards);
            }
        });
    }

    /**
     * Import the gift cards.
     *
     * @param giftCards gift card list
     * @return result
     */
    public ApiResponse<Void> importGiftCards(final List<GiftCard> giftCards) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // The whole list is handed to the DAO in a single call inside one transaction.
                giftCardDao.insertGiftCards(giftCards);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Update the gift card.
     *
     * @param giftCard the gift card
     * @return result
     */
    public ApiResponse<Void> updateGiftCard(final GiftCard giftCard) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                giftCardDao.modifyGiftCard(giftCard);
                return ApiResponse.success();
            }
        });
    }
}
