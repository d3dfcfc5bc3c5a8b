/*
 * Feeds OrderItemUtils.mergeEqualItems four lines of the same tea item and checks the result in
 * place. Two plain lines with quantities 2 and 3 must merge into one of 5. Two "Promo" lines with
 * quantity 1 and discount 0.5 each must merge into one of quantity 2 and discount 1.0.
 */
package com.dormevo.pos.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.order.util.OrderItemUtils;

/**
 * After promotions split lines, equal lines are merged again: lines that differ only in quantity
 * and discount amount become one, a line with another discount stays apart.
 */
public class OrderItemMergeTest {

    /**
     * The lines differ only in quantity, discount amount and discount name. The modifier's
     * quantity follows the line's, as a split line would carry it.
     */
    private static OrderItem line(double qty, double discountAmt, String discountName) {
        OrderItem item = new OrderItem();
        item.setItemId(3);
        item.setItemName("Tea");
        item.setPrice(2.5);
        item.setQty(qty);
        item.setDiscountAmt(discountAmt);
        item.setDiscountName(discountName);
        OrderModifier modifier = new OrderModifier();
        modifier.setModifierId(9);
        modifier.setModifierName("Lemon");
        modifier.setQty(qty);
        item.getOrderModifiers().add(modifier);
        return item;
    }

    @Test
    public void linesThatDifferInQuantityAndDiscountAmountMerge() {
        List<OrderItem> items = new ArrayList<>();
        items.add(line(2, 0, null));
        items.add(line(1, 0.5, "Promo"));
        items.add(line(3, 0, null));
        items.add(line(1, 0.5, "Promo"));

        // The list is changed in place; the first line of each equal group keeps its position.
        OrderItemUtils.mergeEqualItems(items);

        assertEquals(2, items.size());
        // The plain lines give 2 + 3 = 5.
        assertEquals(5, items.get(0).getQty(), 0);
        assertEquals(2, items.get(1).getQty(), 0);
        // The promo lines give quantity 1 + 1 = 2 and discount amount 0.5 + 0.5 = 1.0.
        assertEquals(1.0, items.get(1).getDiscountAmt(), 0);
    }
}
