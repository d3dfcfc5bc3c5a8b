package com.dormevo.retailpos.manager;

import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PriceSchedule;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.retailpos.TakeOrderActivity;
import com.dormevo.retailpos.bean.OrderHold;
import com.dormevo.retailpos.bean.OrderItemHold;
import com.dormevo.ixvovex.util.PosUtils;

import java.util.ArrayList;
import java.util.List;

import app.dao.DatabaseManager;
import app.facade.OrderHoldFacade;
import app.presenter.WeakReferenceHolder;
import app.ui.helpers.DateUtils;
import dao.PromotionDao;

/**
 * Presenter of the retail order screen: its held orders, kept by the hold order facade, and the
 * price schedules of its items, which are the enabled price promotions (promotion type 1). It
 * holds the shared database from its creation; the screen releases it when it is destroyed.
 */
public class HoldManager extends WeakReferenceHolder<TakeOrderActivity> {

    private final OrderHoldFacade orderHoldFacade;
    private final PromotionDao promotionDao;

    public HoldManager(TakeOrderActivity activity) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        orderHoldFacade = new OrderHoldFacade(activity);
        promotionDao = new PromotionDao(db);
    }

    /**
     * The price schedule of the item at the date ("yyyy-MM-dd") and time ("HH:mm"): the first
     * enabled price promotion that lists the item, runs on the day of week scheduleType
     * (Calendar.SUNDAY to Calendar.SATURDAY) and whose period holds the date and time; null when
     * none does.
     */
    public PriceSchedule getPriceSchedule(long itemId, String date, String time, int scheduleType) {
        for (PromotionDiscount promotion : promotionDao.getPromotionDiscounts()) {
            if (promotion.getPromotionType() == 1 && promotion.getItemIds().contains(itemId)
                    && PosUtils.isDiscountOnDay(scheduleType, promotion)
                    && DateUtils.isInDateTimeRange(promotion.getStartDate() + " " + promotion.getStartTime(),
                    promotion.getEndDate() + " " + promotion.getEndTime(), date + " " + time)) {
                return new PriceSchedule(promotion.getName(), promotion.getAmtRate(), promotion.getDiscountType());
            }
        }
        return null;
    }

    public List<OrderHold> selectOrder() {
        return orderHoldFacade.getOrderHolds().getData();
    }

    /**
     * Stores each held order with its lines, under its hold number and note.
     */
    public void saveHoldOrders(List<OrderHold> orderHolds) {
        for (OrderHold orderHold : orderHolds) {
            Order order = new Order();
            order.setAmount(orderHold.getAmount());
            order.setCustomerId(orderHold.getCustomerId());
            List<OrderItem> orderItems = new ArrayList<OrderItem>();
            for (OrderItemHold itemHold : orderHold.getOrderItemHoldList()) {
                OrderItem orderItem = new OrderItem();
                orderItem.setItemId(itemHold.getItemid());
                orderItem.setCategoryName(itemHold.getCategoryName());
                orderItem.setItemName(itemHold.getItemName());
                orderItem.setPrice(itemHold.getPrice());
                orderItem.setCost(itemHold.getCost());
                orderItem.setQty(itemHold.getQty());
                orderItem.setRemark(itemHold.getRemark());
                orderItem.setStatus(itemHold.getStatus());
                orderItem.setDiscountAmt(itemHold.getDiscountAmt());
                orderItem.setDiscountName(itemHold.getDiscountName());
                orderItems.add(orderItem);
            }
            order.setOrderItems(orderItems);
            orderHoldFacade.saveOrderHold(order, orderHold.getOrderHoldNum(), orderHold.getHoldNote());
        }
    }
}
