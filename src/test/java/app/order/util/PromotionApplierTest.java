/*
 * Checks the discounts that PromotionApplier.applyPromotions writes into a mutable list of
 * OrderItem lines. Each test builds its lines with line and its promotions with promotion, then
 * runs a fresh applier once. It reads the discount amount, name and quantity back from the same
 * objects. When a line qualifies for only part of a discount it is split, so the tests also check
 * the list size and where the split-off line ends up.
 */
package app.order.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.PromotionDiscount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of the three promotion kinds the managers set up, as the order code applies them: a
 * price promotion reprices the listed items, a quantity promotion waits for more than its
 * quantity (all units, or only the units past it), a combined promotion discounts target items
 * for the quantity of its trigger items. Lines with a manual discount (type above 2) are left
 * alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromotionApplierTest {

    /**
     * Builds an order line with only id, quantity and unit price set; its discount fields keep
     * their defaults, which the asserts on lines without a promotion read as a 0 amount and a null
     * name.
     */
    private static OrderItem line(long itemId, double qty, double price) {
        OrderItem item = new OrderItem();
        item.setItemId(itemId);
        item.setQty(qty);
        item.setPrice(price);
        return item;
    }

    /**
     * Every promotion gets the same name, which the price test reads back from the discounted
     * line. The varargs ids are copied into an ArrayList because Arrays.asList alone is
     * fixed-size. The target ids start empty, and only the combined test fills them.
     */
    private static PromotionDiscount promotion(int type, int discountType, double amtRate, Long... itemIds) {
        PromotionDiscount promotion = new PromotionDiscount();
        promotion.setName("Promo");
        promotion.setPromotionType(type);
        promotion.setDiscountType(discountType);
        promotion.setAmtRate(amtRate);
        promotion.setItemIds(new ArrayList<>(Arrays.asList(itemIds)));
        promotion.setItemDiscountIds(new ArrayList<Long>());
        return promotion;
    }

    @Test
    public void pricePromotionRepricesListedItemsButNotManualDiscounts() {
        // Tea and the manual line share item id 1, so only the manual discount type keeps the
        // promotion off the third line.
        OrderItem tea = line(1, 2, 5);
        OrderItem cake = line(2, 1, 8);
        OrderItem manual = line(1, 1, 5);
        manual.setDiscountType(3);
        manual.setDiscountAmt(0.5);
        List<OrderItem> items = new ArrayList<>(Arrays.asList(tea, cake, manual));

        // Type 1 with discount type 1 and rate 10: tea is 2 × 5 = 10, and the expected 1.0 is 10
        // percent of that line total.
        new PromotionApplier().applyPromotions(true,
                Arrays.asList(promotion(1, 1, 10, 1L)), items);

        assertEquals(1.0, tea.getDiscountAmt(), 0.001);
        assertEquals("Promo", tea.getDiscountName());
        assertEquals(0, cake.getDiscountAmt(), 0.001);
        assertNull(cake.getDiscountName());
        assertEquals(0.5, manual.getDiscountAmt(), 0.001);
    }

    @Test
    public void bulkQuantityNeedsMoreThanTheQuantity() {
        // Discount type 0 with rate 1 works per unit in these asserts: a line of 2 units expects
        // 2.0 off.
        PromotionDiscount bulk = promotion(2, 0, 1, 7L);
        // Item type 0 discounts every unit once the count passes the required 3; the threshold
        // test uses 1 instead.
        bulk.setDiscountItemType(0);
        bulk.setRequireQuantity(3);

        OrderItem a = line(7, 2, 4);
        OrderItem b = line(7, 2, 4);
        // The two lines count together: 2 + 2 = 4 units of item 7.
        new PromotionApplier().applyPromotions(true, Arrays.asList(bulk),
                new ArrayList<>(Arrays.asList(a, b)));
        // 4 units are more than 3, so every unit gets 1 off.
        assertEquals(2.0, a.getDiscountAmt(), 0.001);
        assertEquals(2.0, b.getDiscountAmt(), 0.001);

        // Exactly 3 units do not pass a required quantity of 3, so the same promotion gives
        // nothing.
        OrderItem c = line(7, 3, 4);
        new PromotionApplier().applyPromotions(true, Arrays.asList(bulk),
                new ArrayList<>(Arrays.asList(c)));
        assertEquals(0, c.getDiscountAmt(), 0.001);
    }

    @Test
    public void thresholdDiscountsOnlyTheUnitsPastTheQuantity() {
        PromotionDiscount threshold = promotion(2, 0, 1, 7L);
        threshold.setDiscountItemType(1);
        threshold.setRequireQuantity(3);
        // Units are counted in list order: the first line holds units 1 and 2 and the second units
        // 3 to 6, so 3 of the 6 units are past the required 3.
        OrderItem first = line(7, 2, 4);
        OrderItem second = line(7, 4, 4);
        List<OrderItem> items = new ArrayList<>(Arrays.asList(first, second));

        new PromotionApplier().applyPromotions(true, Arrays.asList(threshold), items);

        // The second line straddles the threshold: 1 unit stays at full price, 3 are split off.
        assertEquals(3, items.size());
        assertEquals(0, first.getDiscountAmt(), 0.001);
        assertEquals(1, second.getQty(), 0.001);
        assertEquals(0, second.getDiscountAmt(), 0.001);
        // The split-off line is appended at the end of the list here and carries 3 units × 1 = 3.0
        // off, while the original line keeps its full-price unit with no discount.
        OrderItem split = items.get(2);
        assertEquals(3, split.getQty(), 0.001);
        assertEquals(3.0, split.getDiscountAmt(), 0.001);
    }

    @Test
    public void combinedPromotionDiscountsTargetsForTheTriggerQuantity() {
        // Item 1 is the trigger; items 2 and 3, set next, are the targets, and rate 50 with
        // discount type 1 halves their price.
        PromotionDiscount combined = promotion(3, 1, 50, 1L);
        combined.setItemDiscountIds(new ArrayList<>(Arrays.asList(2L, 3L)));
        OrderItem trigger = line(1, 2, 6);
        OrderItem cheap = line(3, 3, 5);
        OrderItem dear = line(2, 1, 10);
        List<OrderItem> items = new ArrayList<>(Arrays.asList(trigger, cheap, dear));

        new PromotionApplier().applyPromotions(true, Arrays.asList(combined), items);

        // Two trigger units buy the dearest target whole and one unit of the cheaper one.
        assertEquals(0, trigger.getDiscountAmt(), 0.001);
        // The dear target, 1 × 10, takes the first trigger unit and gets 5.0 off, half its price.
        assertEquals(5.0, dear.getDiscountAmt(), 0.001);
        assertEquals(4, items.size());
        // The second trigger unit covers one of the three cheap units, split into its own line
        // that the test expects at index 1: 1 × 5 at half price gives 2.5.
        OrderItem splitUnit = items.get(1);
        assertEquals(1, splitUnit.getQty(), 0.001);
        assertEquals(2.5, splitUnit.getDiscountAmt(), 0.001);
        assertEquals(2, cheap.getQty(), 0.001);
        assertEquals(0, cheap.getDiscountAmt(), 0.001);
    }

    @Test
    public void quantityPromotionsLeaveManualDiscountsAlone() {
        PromotionDiscount threshold = promotion(2, 0, 1, 7L);
        threshold.setDiscountItemType(1);
        threshold.setRequireQuantity(3);
        // The plain line comes first, so its 4 units are units 1 to 4 and only the fourth is past
        // 3; the manual line is neither split nor repriced.
        OrderItem plain = line(7, 4, 4);
        OrderItem manual = line(7, 2, 4);
        manual.setDiscountType(3);
        manual.setDiscountAmt(0.5);
        List<OrderItem> items = new ArrayList<>(Arrays.asList(plain, manual));

        new PromotionApplier().applyPromotions(true, Arrays.asList(threshold), items);

        // Only the fourth plain unit is past the threshold; the manual line keeps its discount.
        assertEquals(3, items.size());
        assertEquals(3, plain.getQty(), 0.001);
        // Here the split-off unit sits right after the plain line, at index 1, with 1 × 1 = 1.0
        // off.
        assertEquals(1, items.get(1).getQty(), 0.001);
        assertEquals(1.0, items.get(1).getDiscountAmt(), 0.001);
        assertEquals(0.5, manual.getDiscountAmt(), 0.001);

        PromotionDiscount bulk = promotion(2, 0, 1, 7L);
        bulk.setDiscountItemType(0);
        bulk.setRequireQuantity(3);
        OrderItem four = line(7, 4, 4);
        OrderItem manual2 = line(7, 2, 4);
        manual2.setDiscountType(3);
        manual2.setDiscountAmt(0.5);
        new PromotionApplier().applyPromotions(true, Arrays.asList(bulk),
                new ArrayList<>(Arrays.asList(four, manual2)));
        // All 4 plain units pass 3, so each gets 1 off, 4.0 in total.
        assertEquals(4.0, four.getDiscountAmt(), 0.001);
        assertEquals(0.5, manual2.getDiscountAmt(), 0.001);
    }
}
