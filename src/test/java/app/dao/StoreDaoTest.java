/*
 * Checks three storage rules against the database: a stored user's password cannot be reused by
 * another user, a service fee update for one order type leaves the other types' stored settings
 * alone, and only enabled promotions come back from the lookup the orders use. Each test builds
 * its DAO over the inherited db field, stores rows through it, and reads them back through the
 * same DAO.
 */
package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dao.PromotionDao;
import dao.UserDao;

/**
 * The store rules: users log in by a password no other user has, the company keeps each order
 * type's service fee apart, and only enabled promotions reach the orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreDaoTest extends DaoTestBase {

    @Test
    public void passwordsAndCardsStayUniqueAmongUsers() {
        UserDao users = new UserDao(db);
        User admin = new User();
        admin.setAccount("Admin");
        admin.setPassword("000000");
        users.add(admin);
        User user = new User();
        user.setAccount("Ann");
        user.setPassword("000000");
        // Ann is not stored yet but asks for the password admin already holds, so the check must
        // refuse it.
        assertFalse(users.checkPassword(user));
        // A user keeps its own password when it is saved again.
        assertTrue(users.checkPassword(admin));

        // Ann switches to an unused password and also gets a stripe value, so she can be stored
        // and then found by either key.
        user.setPassword("4321");
        user.setMagneticStripe("%B123");
        users.add(user);
        // With the flag true, the lookup matches the stripe value; with false, as the next line
        // shows, the same string finds no user, so the flag chooses which column is searched.
        assertEquals(user.getId(), users.findByPassword("%B123", true).getId());
        assertNull(users.findByPassword("%B123", false));
        users.delete(user.getId());
        // After the delete, Ann's own password finds nothing, so the deleted user no longer holds
        // it.
        assertNull(users.findByPassword("4321", false));
    }

    @Test
    public void serviceFeeOfOneOrderTypeLeavesTheOthers() {
        CompanyDao companies = new CompanyDao(db);
        Company first = new Company();
        // The first save gives the dine-in fee a value, 2, so the test can detect a change to it.
        first.setServiceFeeIdDineIn(2);
        companies.save(first);
        Company company = companies.get();
        int dineIn = company.getServiceFeeIdDineIn();
        // Dine-in is changed only in memory, for example 2 to 6, to prove the update below does
        // not write it.
        company.setServiceFeeIdDineIn(dineIn + 4);
        company.setServiceFeeIdTakeOut(5);
        company.setIncludeServiceFeeTakeOut(true);
        // The argument 1 makes the update write only the take-out fee and include flag; the
        // asserts below expect take-out at 5 and dine-in still at the value read before.
        companies.updateServiceFeeSetting(company, 1);

        Company stored = companies.get();
        assertEquals(5, stored.getServiceFeeIdTakeOut());
        assertTrue(stored.isIncludeServiceFeeTakeOut());
        assertEquals(dineIn, stored.getServiceFeeIdDineIn());
    }

    @Test
    public void onlyEnabledPromotionsReachTheOrders() {
        PromotionDao promotions = new PromotionDao(db);
        PromotionDiscount on = new PromotionDiscount();
        on.setName("Lunch");
        on.setEnable(true);
        on.setItemIds(Arrays.asList(3L, 7L));
        on.setItemDiscountIds(Collections.<Long>emptyList());
        promotions.add(on);
        PromotionDiscount off = new PromotionDiscount();
        off.setName("Old");
        off.setEnable(false);
        off.setItemIds(Collections.<Long>emptyList());
        off.setItemDiscountIds(Collections.<Long>emptyList());
        promotions.add(off);

        // Both promotions are stored, enabled or not, so the plain listing returns two.
        assertEquals(2, promotions.getAll().size());
        List<PromotionDiscount> active = promotions.getPromotionDiscounts();
        assertEquals(1, active.size());
        // The enabled promotion comes back with its item ids in the order they were stored.
        assertEquals(Arrays.asList(3L, 7L), active.get(0).getItemIds());
    }
}
