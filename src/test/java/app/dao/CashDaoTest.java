/*
 * Builds two close-outs for the same drawer, one with an end date and one without, and books cash
 * in and out against each. It then checks that the drawer lookup and the totals only see the open
 * shift's own rows. Type 0 in findByCloseOut returns rows of every type.
 */
package app.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dao.CashCloseOutDao;

/**
 * The drawer rules of the close-out: a drawer's open shift is the one not ended yet, and only a
 * shift's own cash in and out count towards its totals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashDaoTest extends DaoTestBase {

    /**
     * Inserts the row right away and returns it. Callers use the close-out ids that add set on the
     * close-out beans.
     */
    private CashInOut cash(long closeOutId, int type, double amount) {
        CashInOut cash = new CashInOut();
        cash.setCloseOutId(closeOutId);
        cash.setTranxType(type);
        cash.setAmount(amount);
        new CashInOutDao(db).add(cash);
        return cash;
    }

    @Test
    public void onlyTheOpenShiftCountsForTheDrawer() {
        CashCloseOutDao closeOuts = new CashCloseOutDao(db);
        CashCloseOut closed = new CashCloseOut();
        closed.setDrawerId(11);
        // Only the end date tells the two shifts apart; the open one has none.
        closed.setEndDate("2024-01-01");
        closeOuts.add(closed);
        CashCloseOut open = new CashCloseOut();
        open.setDrawerId(11);
        closeOuts.add(open);

        // The 50 of type 1 on the closed shift must not reach the open shift's total.
        cash(closed.getId(), 1, 50);
        cash(open.getId(), 1, 20);
        cash(open.getId(), 1, 5);
        cash(open.getId(), 2, 8);

        assertEquals(open.getId(), closeOuts.findByDrawer(11).getId());
        CashInOutDao cashDao = new CashInOutDao(db);
        // 20 + 5 of type 1 give 25; the 8 of type 2 is counted apart.
        assertEquals(25, cashDao.getTotal(1, open.getId()), 0);
        assertEquals(8, cashDao.getTotal(2, open.getId()), 0);
        assertEquals(50, cashDao.getTotal(1, closed.getId()), 0);
        // Filter 0 gives all three rows of the open shift, and filter 2 gives only the type-2 row.
        assertEquals(3, cashDao.findByCloseOut(open.getId(), 0).size());
        assertEquals(1, cashDao.findByCloseOut(open.getId(), 2).size());
    }
}
