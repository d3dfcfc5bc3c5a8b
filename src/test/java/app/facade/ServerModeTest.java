package app.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.order.util.SettingsStore;
import posst.PosServer;

/**
 * With the server setting on, the facades go to the remote services, which reach the server
 * replacement on this machine; what it stores is read back through the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerModeTest {

    private Context context;
    private PosServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test starts from a freshly built database, so rows from another test cannot change
        // the counts.
        TestDatabase.fresh(context);

        new SettingsStore(context).setServerIp("127.0.0.1");
        // This preference switches the facades from local storage to the remote services.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prefServerConnect", true).commit();
        server = new PosServer(context);
        server.start();
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next setup can start its own server.
        server.stop();
    }

    @Test
    public void logsInThroughServer() {
        User user = new User();
        user.setPassword("000000");

        // Only the password is filled in; the user is found by it.
        ApiResponse<User> response = new UserFacade(context).verifyUser(user, false);

        assertEquals("1", response.getStatus());
        assertEquals(0, response.getData().getRole());
    }

    @Test
    public void takesSavesAndPaysOrderThroughServer() {
        Order order = new Order();
        order.setTableId(1);
        order.setPersonNum(2);
        order.setAmount(7.5);
        List<OrderItem> items = new ArrayList<>();
        OrderItem item = new OrderItem();
        item.setItemId(1);
        item.setItemName("Tea");
        item.setPrice(7.5);
        item.setQty(1);
        items.add(item);
        order.setOrderItems(items);

        OrderGateway orders = new OrderGateway(context);
        ApiResponse<Order> saved = orders.closeOrder(order);
        assertEquals("1", saved.getStatus());
        // The id is the one assigned on the server side, which is why it must be positive.
        long id = saved.getData().getId();
        assertTrue(id > 0);

        Order stored = orders.findOrder(id).getData();
        assertEquals(1, stored.getOrderItems().size());
        assertEquals("Tea", stored.getOrderItems().get(0).getItemName());

        OrderPayment payment = new OrderPayment();
        payment.setAmount(7.5);
        // 10 paid on 7.5 gives the 2.5 change.
        payment.setPaidAmt(10);
        payment.setChangeAmt(2.5);
        payment.setPaymentMethodName("Cash");
        ApiResponse<Order> paid = new OrderPaymentFacade(context).addPayment(stored, payment);
        assertEquals("1", paid.getStatus());

        Order reread = orders.findOrder(id).getData();
        // After payment the reread order reports status 1, with the one payment attached.
        assertEquals(1, reread.getStatus());
        assertEquals(1, reread.getOrderPayments().size());
        assertEquals(7.5, reread.getOrderPayments().get(0).getAmount(), 0.001);
    }

    @Test
    public void managesItemThroughServer() {
        Item item = new Item();
        item.setName("Lemonade");
        item.setCategoryId(1);
        item.setPrice(3.2);
        item.setEnable(true);

        ItemGateway items = new ItemGateway(context);
        assertEquals("1", items.saveItem(item).getStatus());

        // The category may hold other items, so the saved one is found by its name in the listing.
        ApiResponse<List<Item>> listed = items.listItemsByCategory(1);
        assertEquals("1", listed.getStatus());
        Item stored = null;
        for (Item i : listed.getData()) {
            if ("Lemonade".equals(i.getName())) {
                stored = i;
            }
        }
        assertNotNull(stored);
        assertEquals(3.2, stored.getPrice(), 0.001);
    }

    @Test
    public void unreadableLogoFileIsReportedAsAFailedUpload() {
        // No file is ever written at this path, so the upload has nothing to read.
        String path = context.getFilesDir().getPath() + "/1logo.jpg";

        ApiResponse<Void> response = new PrinterSettingFacade(context).uploadPrinterLogo(1, path, "1logo.jpg", true);

        assertNotNull(response);
        // The missing file gives a response with status "0" rather than a null result.
        assertEquals("0", response.getStatus());
    }
}
