/*
 * Declares as abstract methods the order, customer, gift card and cash close-out operations that a
 * payment screen must supply. The type parameters bind the screen to PaymentPresenter, and the
 * class also implements TotalsListener, whose methods are left to subclasses.
 */
package com.dormevo.ixvovex;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.Order;

import java.util.List;
import java.util.Map;

import y1.TotalsListener;
import z1.PaymentPresenter;

/**
 * The older payment screens (PaymentActivity, OpOrderPaymentActivity): what their payment pad
 * (OrderPaymentFragment), order pane and presenter ask of the screen.
 */
public abstract class BasePaymentActivity extends PromotionBaseActivity<BasePaymentActivity, PaymentPresenter>
        implements TotalsListener {

    /**
     * getCurrentOrder and getOriginalOrder are separate members, so an implementation may return
     * two different Order objects.
     */
    public abstract Order getCurrentOrder();

    public abstract Order getOriginalOrder();

    public abstract void setOrder(Order order);

    public abstract void reloadOrder(Order order);

    public abstract void refreshAllDisplays();

    /**
     * applyOrder, applyOrderWithPayments and applyOrderAndRefresh all take an untyped Map, so the
     * keys they read are agreed between each implementation and its callers and are not checked
     * here.
     */
    public abstract void applyOrder(Map<String, Object> map);

    public abstract void applyOrderWithPayments(Map<String, Object> map);

    public abstract void applyOrderAndRefresh(Map<String, Object> map);

    public abstract void navigateAfterOrder(Order order);

    public abstract void setCashCloseOut(CashCloseOut cashCloseOut);

    public abstract void setCustomers(List<Customer> customers);

    public abstract void showCustomerSelection(List<Customer> customers);

    public abstract void showGiftCardSelection(List<GiftCard> giftCards);

    public abstract void printGiftCardTopUp(GiftCard giftCard, GiftCardLog giftCardLog);
}
