package h2;

import app.presenter.TakeOrderPresenter;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;

import java.util.List;

/**
 * The take-order screen as its menu and order list fragments see it (TakeOrderAbstractActivity).
 */
public interface OrderTakeListener {

    Order getOrder();

    List<OrderItem> getOrderItems();

    List<OrderItem> getOrderingItems();

    TakeOrderPresenter getPresenter();

    void addItemToOrder(Item item, OrderItem orderItem);

    void onOrderChanged(OrderItem orderItem);
}
