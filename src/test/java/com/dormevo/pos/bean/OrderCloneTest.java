/*
 * Builds an order with one item, that item's one modifier and one payment, and clones it. It then
 * changes the original item's quantity and empties the original's item list. The copy must keep
 * its own values and lists through both changes.
 */
package com.dormevo.pos.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Callers keep order.clone() as a backup before they edit an order, so the copy must carry the
 * items, their modifiers and the payments, and must not share them with the original.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderCloneTest {

    @Test
    public void cloneCopiesItemsModifiersAndPaymentsApart() {
        Order order = new Order();
        order.setId(7);
        order.setAmount(12.5);
        OrderItem item = new OrderItem();
        item.setItemName("Soup");
        item.setQty(2);
        OrderModifier modifier = new OrderModifier();
        modifier.setModifierName("Spicy");
        modifier.setPrice(0.5);
        item.getOrderModifiers().add(modifier);
        order.getOrderItems().add(item);
        OrderPayment payment = new OrderPayment();
        payment.setAmount(12.5);
        order.getOrderPayments().add(payment);

        Order copy = order.clone();
        // If the clone shared this OrderItem object, the copy's quantity would read 5 instead of
        // 2.
        item.setQty(5);
        // If the clone shared the item list, the copy's list would be empty here and the size
        // check would fail.
        order.getOrderItems().clear();

        assertNotSame(order, copy);
        assertEquals(7, copy.getId());
        assertEquals(12.5, copy.getAmount(), 0);
        assertEquals(1, copy.getOrderItems().size());
        OrderItem copiedItem = copy.getOrderItems().get(0);
        assertEquals("Soup", copiedItem.getItemName());
        assertEquals(2, copiedItem.getQty(), 0);
        assertEquals("Spicy", copiedItem.getOrderModifiers().get(0).getModifierName());
        assertEquals(0.5, copiedItem.getOrderModifiers().get(0).getPrice(), 0);
        assertEquals(12.5, copy.getOrderPayments().get(0).getAmount(), 0);
        // The original's ordering items were never filled, so the copy's must come out empty.
        assertTrue(copy.getOrderingItems().isEmpty());
    }
}
