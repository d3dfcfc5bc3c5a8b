/*
 * Checks the pricing steps of OrderPricing on in-memory orders without a database. Helpers build
 * discountable lines taxed by tax 1, modifiers of a given type, and a company with a 10 percent
 * tax 1. The full dine-in test calls the steps in order, because each step reads what the previous
 * one stored on the order. The other tests take single steps: line amounts, subtotal filtering,
 * order discount, take-out and exempt tax, tax-inclusive prices, rounding direction, minimum
 * charge, service fee per order type, promotions, and member discounts.
 */
package app.order.util;

import static org.junit.Assert.assertEquals;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.ServiceFee;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The order math the order screens show and store: item amounts with modifiers and discounts,
 * subtotal, order discount, service fee, tax, total, rounding and minimum charge.
 */
public class OrderPricingTest {

    private static OrderItem item(double price, double qty) {
        OrderItem item = new OrderItem();
        item.setPrice(price);
        item.setQty(qty);
        // Lines are discountable and carry tax 1 by default, so they count toward the order
        // discount and are taxed at the company's tax 1 rate.
        item.setDiscountable(true);
        item.setTax1Id(1);
        return item;
    }

    private static OrderModifier modifier(int type, double price, double qty) {
        OrderModifier modifier = new OrderModifier();
        // Type 1 adds to the line amount and type 2 subtracts from it, as the line-amount test
        // shows.
        modifier.setType(type);
        modifier.setPrice(price);
        modifier.setQty(qty);
        return modifier;
    }

    private static Company taxedCompany() {
        Company company = new Company();
        company.setTax1(10);
        company.setTax1Name("GST");
        return company;
    }

    /**
     * A dine-in order priced in the steps OrderCalculator runs: subtotal, order discount, service
     * fee, tax, total, rounding and minimum charge.
     */
    @Test
    public void dineInOrderTotals() {
        OrderItem steak = item(20.00, 2);
        steak.getOrderModifiers().add(modifier(1, 1.50, 2));
        // Status 1 marks the line as voided, so its 5.00 is left out of the subtotal.
        OrderItem voided = item(5.00, 1);
        voided.setStatus(1);
        List<OrderItem> items = new ArrayList<>();
        items.add(steak);
        items.add(voided);

        Order order = new Order();
        order.setDiscountPercentage(10);
        Company company = taxedCompany();
        // The service fee settings point dine-in at fee 3, a 10 percent fee.
        company.setIncludeServiceFeeDineIn(true);
        company.setServiceFeeIdDineIn(3);
        ServiceFee fee = new ServiceFee();
        fee.setId(3);
        fee.setPercentage(true);
        fee.setAmount(10);
        PaymentMethod cash = new PaymentMethod();
        // No round type is set, so the amount is rounded to the nearest 0.05.
        cash.setRounding(0.05);

        // The order matters: the discount needs the subtotal, the tax needs the discounted base,
        // and the total and rounding need everything before them.
        OrderPricing.updateSubTotal(order, items);
        OrderPricing.applyOrderDiscount(order, items);
        OrderPricing.applyServiceFee(Collections.singletonList(fee), order, company);
        OrderPricing.calculateTaxes(order, items, company);
        OrderPricing.updateTotalAmount(order, company);
        OrderPricing.applyRounding(order, cash);

        // 2 x 20 + 2 x 1.50, the voided line left out.
        assertEquals(43.00, order.getSubTotal(), 0);
        // 10 percent of the 43.00 subtotal.
        assertEquals(4.30, order.getDiscountAmt(), 0);
        // The percentage fee is taken on the 43.00 subtotal, not on the discounted 38.70.
        assertEquals(4.30, order.getServiceAmt(), 0);
        // 10 percent of the discounted base 38.70.
        assertEquals(3.87, order.getTax1Amt(), 0);
        // 43 - 4.30 + 4.30 + 3.87 = 46.87, rounded to the nearest 0.05.
        assertEquals(46.85, order.getAmount(), 0);
        // The rounding records the adjustment, 46.85 minus 46.87.
        assertEquals(-0.02, order.getRounding(), 0);
    }

    @Test
    public void itemAmountAddsAndSubtractsModifiersAfterTheLineDiscount() {
        OrderItem item = item(4, 3);
        item.setDiscountAmt(2);
        item.getOrderModifiers().add(modifier(1, 1, 3));
        item.getOrderModifiers().add(modifier(2, 0.5, 2));
        // 4 times 3 is 12, minus the 2 line discount, plus 1 times 3 from the type 1 modifier,
        // minus 0.5 times 2 from the type 2 modifier, gives 12.
        assertEquals(12 - 2 + 3 - 1, OrderPricing.getItemAmount(item), 1e-9);
    }

    @Test
    public void subtotalLeavesOutVoidedAndStatusFiveLines() {
        OrderItem kept = item(10, 1);
        OrderItem voided = item(7, 1);
        voided.setStatus(1);
        OrderItem five = item(3, 1);
        five.setStatus(5);
        Order order = new Order();
        List<OrderItem> items = new ArrayList<>();
        Collections.addAll(items, kept, voided, five);
        OrderPricing.updateSubTotal(order, items);
        // Only the 10 line counts; statuses 1 and 5 both drop out.
        assertEquals(10, order.getSubTotal(), 0);
    }

    @Test
    public void percentageOrderDiscountCountsOnlyDiscountableLines() {
        OrderItem food = item(30, 1);
        OrderItem giftCard = item(20, 1);
        giftCard.setDiscountable(false);
        Order order = new Order();
        order.setDiscountPercentage(10);
        order.setDiscountAmt(9);
        List<OrderItem> items = new ArrayList<>();
        Collections.addAll(items, food, giftCard);
        OrderPricing.applyOrderDiscount(order, items);
        // The percentage replaces the stored 9: 10 percent of the 30 discountable line, while the
        // 20 gift card is excluded.
        assertEquals(3.00, order.getDiscountAmt(), 0);

        // A fixed discount amount is kept as it is.
        Order fixed = new Order();
        fixed.setDiscountAmt(9);
        OrderPricing.applyOrderDiscount(fixed, items);
        // With no percentage set, the stored amount is left unchanged.
        assertEquals(9, fixed.getDiscountAmt(), 0);
    }

    @Test
    public void takeOutOrdersUseTheTakeOutTaxAndExemptOrdersPayNone() {
        OrderItem item = item(50, 1);
        // The line has no dine-in tax and only a take-out tax, so the tax charged depends on the
        // order type.
        item.setTax1Id(0);
        item.setTakeoutTax1Id(1);
        List<OrderItem> items = Collections.singletonList(item);
        Company company = taxedCompany();

        Order dineIn = new Order();
        OrderPricing.updateSubTotal(dineIn, items);
        OrderPricing.calculateTaxes(dineIn, items, company);
        assertEquals(0, dineIn.getTax1Amt(), 0);

        Order takeOut = new Order();
        takeOut.setOrderType(1);
        OrderPricing.updateSubTotal(takeOut, items);
        OrderPricing.calculateTaxes(takeOut, items, company);
        // Order type 1 uses the take-out tax id: 10 percent of 50.
        assertEquals(5.00, takeOut.getTax1Amt(), 0);
        assertEquals("GST", takeOut.getTax1Name());

        Order exempt = new Order();
        exempt.setOrderType(1);
        // Tax status 4 clears tax already on the order, here 5, to 0.
        exempt.setTaxStatus(4);
        exempt.setTax1Amt(5);
        OrderPricing.calculateTaxes(exempt, items, company);
        assertEquals(0, exempt.getTax1Amt(), 0);
    }

    @Test
    public void taxIncludedInPricesIsNotAddedToTheTotal() {
        List<OrderItem> items = Collections.singletonList(item(110, 1));
        Company company = taxedCompany();
        company.setItemPriceIncludeTax(true);
        Order order = new Order();
        OrderPricing.updateSubTotal(order, items);
        OrderPricing.calculateTaxes(order, items, company);
        OrderPricing.updateTotalAmount(order, company);
        // At 10 percent included, the tax inside 110 is 110 times 10 over 110, which is 10.
        assertEquals(10.00, order.getTax1Amt(), 0);
        // The included tax is not added again, so the total stays at the price.
        assertEquals(110.00, order.getAmount(), 0);
    }

    @Test
    public void roundingFollowsTheRoundType() {
        PaymentMethod up = new PaymentMethod();
        up.setRounding(0.05);
        // Round type 2 always goes up to the next 0.05, so 10.01 becomes 10.05 with a rounding of
        // 0.04.
        up.setRoundType(2);
        Order order = new Order();
        order.setAmount(10.01);
        OrderPricing.applyRounding(order, up);
        assertEquals(10.05, order.getAmount(), 0);
        assertEquals(0.04, order.getRounding(), 0);

        PaymentMethod down = new PaymentMethod();
        down.setRounding(0.05);
        // Round type 3 goes down, so 10.04 becomes 10.00 with a rounding of -0.04.
        down.setRoundType(3);
        Order other = new Order();
        other.setAmount(10.04);
        OrderPricing.applyRounding(other, down);
        assertEquals(10.00, other.getAmount(), 0);
        assertEquals(-0.04, other.getRounding(), 0);
    }

    @Test
    public void minimumChargePerPersonAppliesOnlyToTableOrders() {
        Order order = new Order();
        order.setMinimumChargeSet(20);
        // Type 1 sets the minimum per person: 20 times 3 guests is 60.
        order.setMinimumChargeType(1);
        order.setPersonNum(3);
        order.setTableId(4);
        order.setAmount(45);
        OrderPricing.applyMinimumCharge(order);
        // The 45 amount is raised to 60, and the 15 shortfall is recorded as the minimum charge.
        assertEquals(15, order.getMinimumCharge(), 0);
        assertEquals(60, order.getAmount(), 0);

        Order noTable = new Order();
        noTable.setMinimumChargeSet(20);
        noTable.setAmount(5);
        // The order has no table id, so the minimum is not applied and the amount stays 5.
        OrderPricing.applyMinimumCharge(noTable);
        assertEquals(5, noTable.getAmount(), 0);
        assertEquals(0, noTable.getMinimumCharge(), 0);
    }

    @Test
    public void serviceFeeFollowsTheOrderType() {
        Company company = new Company();
        company.setIncludeServiceFeeTakeOut(true);
        company.setServiceFeeIdTakeOut(2);
        ServiceFee fixed = new ServiceFee();
        fixed.setId(2);
        // The fee is not a percentage, so its 1.5 is charged as a flat amount.
        fixed.setAmount(1.5);
        fixed.setName("Bag");
        List<ServiceFee> fees = Collections.singletonList(fixed);

        Order takeOut = new Order();
        // Order type 7 is charged the take-out fee, as the asserts show.
        takeOut.setOrderType(7);
        OrderPricing.applyServiceFee(fees, takeOut, company);
        assertEquals(1.5, takeOut.getServiceAmt(), 0);
        assertEquals("Bag", takeOut.getServiceFeeName());

        // Dine-in has no fee set, so nothing is charged.
        Order dineIn = new Order();
        OrderPricing.applyServiceFee(fees, dineIn, company);
        assertEquals(0, dineIn.getServiceAmt(), 0);
    }

    @Test
    public void promotionsByTypeNeverGiveANegativeDiscount() {
        PromotionDiscount perUnit = new PromotionDiscount();
        perUnit.setDiscountType(0);
        perUnit.setAmtRate(1);
        OrderItem a = item(5, 3);
        OrderPricing.applyPromotion(a, perUnit);
        // Type 0 takes the amount per unit: 1 times 3 units.
        assertEquals(3, a.getDiscountAmt(), 0);

        PromotionDiscount price = new PromotionDiscount();
        price.setDiscountType(2);
        price.setAmtRate(8);
        OrderItem b = item(5, 2);
        OrderPricing.applyPromotion(b, price);
        // A promotion price above the item price falls back to one unit's price.
        assertEquals(5, b.getDiscountAmt(), 0);

        PromotionDiscount percent = new PromotionDiscount();
        percent.setDiscountType(1);
        percent.setAmtRate(50);
        OrderItem c = item(4, 1);
        c.getOrderModifiers().add(modifier(1, 2, 1));
        OrderPricing.applyPromotion(c, percent);
        // Type 1 takes 50 percent of the item price plus its modifier, 4 plus 2, which is 3; the
        // line's discount type is then set to 2.
        assertEquals(3, c.getDiscountAmt(), 0);
        assertEquals(2, c.getDiscountType());
    }

    @Test
    public void memberDiscountLeavesNonDiscountableLinesAlone() {
        Discount tenPercent = new Discount();
        tenPercent.setId(1);
        tenPercent.setPercentage(true);
        tenPercent.setAmount(10);
        tenPercent.setReason("Member");
        MemberType memberType = new MemberType();
        memberType.setDiscount(tenPercent);
        Customer customer = new Customer();
        customer.setMemberType(memberType);
        Order order = new Order();
        order.setCustomer(customer);
        OrderItem food = item(20, 1);
        OrderItem giftCard = item(50, 1);
        giftCard.setDiscountable(false);

        // The customer's member type carries the 10 percent discount, so the true flag applies it
        // to each discountable line.
        OrderPricing.applyMemberPricing(true, order, new ArrayList<>(Arrays.asList(food, giftCard)), "Member");

        assertEquals(2, food.getDiscountAmt(), 0.001);
        assertEquals(0, giftCard.getDiscountAmt(), 0.001);
        // 20 minus the 2 member discount plus the untouched 50 gives 68.
        assertEquals(68, order.getSubTotal(), 0.001);
    }
}
