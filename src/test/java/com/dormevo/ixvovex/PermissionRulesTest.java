package com.dormevo.ixvovex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.util.Base64;

import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A user's role decides what the screens allow: the rights of the role are bit masks, a right is
 * granted only when every bit of it is set, and functions that the licence leaves out take the
 * matching rights away from every role.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRulesTest {

    private POSApp app;

    @Before
    public void setUp() throws Exception {
        app = (POSApp) RuntimeEnvironment.getApplication();
        TestDatabase.init(app);
    }

    private static User user(int role) {
        User user = new User();
        user.setRole(role);
        return user;
    }

    @Test
    public void roleDecidesRights() {
        app.setCurrentUser(user(0));
        assertTrue(app.hasRight(1012, 4));
        assertTrue(app.hasRight(1016, 1));
        // The waiter role (3) loses flags 4, 2, 64, 8 and 128 of function 1012 and all of 1016.
        app.setCurrentUser(user(3));
        assertFalse(app.hasRight(1012, 4));
        assertFalse(app.hasRight(1012, 4 | 1));
        assertFalse(app.hasRight(1016, 1));
    }

    @Test
    public void rightNeedsEveryBitOfTheMask() {
        app.setCurrentUser(user(3));
        int rights = app.getRight(1012);
        int granted = rights & -rights;
        assertTrue(app.hasRight(1012, granted));
        assertFalse(app.hasRight(1012, granted | 4));
    }

    @Test
    public void functionLeftOutByLicenceTakesRightsAway() {
        // Function 10401 (the time clock) maps to right 1011.
        byte[] bits = new byte[10401 / 8 + 1];
        bits[10401 / 8] |= 1 << (10401 % 8);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("licenseFunctionIds", Base64.encodeToString(bits, Base64.DEFAULT)).commit();
        app.clearFunctionIds();
        assertTrue(app.hasFunctionId(10401));
        app.setCurrentUser(user(0));
        assertFalse(app.hasRight(1011, 1));
        assertTrue(app.hasRight(1012, 4));
    }

    @Test
    public void orderTypeChecksUseTheRightFunction() {
        app.setCurrentUser(user(0));
        assertTrue(FunctionPermissionUtil.checkOrderPermission(0, 0));
        // Order type 10 has no order-level rights at all.
        assertFalse(FunctionPermissionUtil.checkOrderPermission(10, 0));
    }
}
