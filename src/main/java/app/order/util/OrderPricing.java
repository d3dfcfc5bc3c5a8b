/*
 * Computes money values for orders and their items and writes the results back onto the Order and
 * OrderItem objects passed in; no state is kept between calls. Item amounts from getItemAmount
 * feed the subtotal, the discountable total and the tax bases, so any item-level change must
 * happen before those sums are taken. updateSubTotal, the service-fee methods and
 * applyOrderDiscount set the fields that calculateTaxes reads. updateTotalAmount then combines
 * subtotal, discount, fees and tax amounts into the order amount, which applyMinimumCharge and
 * applyRounding read and overwrite, so those two only make sense once the amount is computed.
 * Rounding is delegated to MoneyMath.
 */
package app.order.util;

import android.text.TextUtils;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.ServiceFee;

import java.util.List;

/**
 * Pricing engine for orders.
 *
 * Consolidates all price calculation logic:
 * - Item amounts (base + modifiers)
 * - Order subtotal
 * - Tax computation with compound tax support
 * - Discounts (order-level, item-level, promotion)
 * - Service charges (gratuity, delivery fee, process fee)
 * - Payment rounding
 * - Member pricing
 *
 * All methods are stateless and accept state objects as parameters.
 */
public class OrderPricing {

    // ========== SUMMATION ==========

    /**
     * Sum all payment paid amounts.
     */
    public static double getPaidTotal(List<OrderPayment> orderPayments) {
        // Paid amounts are summed unrounded and rounded once at the end via
        // MoneyMath.roundToScale; an empty list yields the rounded zero.
        double total = 0d;
        for (OrderPayment orderPayment : orderPayments) {
            total += orderPayment.getPaidAmt();
        }
        return MoneyMath.roundToScale(total);
    }

    /**
     * Sum discountable amounts across all applicable items.
     */
    public static double getDiscountableTotal(List<OrderItem> orderItems) {
        double total = 0;
        for (OrderItem item : orderItems) {
            // Lines with status 1 and non-discountable lines are skipped; status 5 lines still
            // count here, unlike in updateSubTotal. The sum is returned unrounded.
            if (item.getStatus() != 1
                    && item.isDiscountable()) {
                // getItemAmount already subtracts the line's own discount and applies modifiers,
                // so this base is net of item-level discounts.
                total += getItemAmount(item);
            }
        }
        return total;
    }

    // ========== ITEM PRICING ==========

    /**
     * Calculate the total amount for a single order item, including modifiers.
     * Note: discount is stored as an absolute amount on the item.
     */
    public static double getItemAmount(OrderItem item) {
        double total = item.getPrice() * item.getQty();
        // The stored discount is an absolute amount for the whole line, not per unit, so it is
        // subtracted once after multiplying price by qty.
        total -= item.getDiscountAmt();
        for (OrderModifier mod : item.getOrderModifiers()) {
            // Modifier type 1 adds its price times qty, and every other type subtracts it.
            // Example: price 5, qty 2, discount 1 and one type-1 modifier at 0.5 x 2 gives 10 - 1
            // + 1 = 10; with any other modifier type it gives 8.
            if (mod.getType() == 1) {
                total += mod.getPrice() * mod.getQty();
            } else {
                total -= mod.getPrice() * mod.getQty();
            }
        }
        return total;
    }

    // ========== PROMOTION ==========

    /**
     * Apply a promotion discount to an order item.
     */
    public static void applyPromotion(OrderItem item, PromotionDiscount promotion) {
        // Promotion type 0 is a fixed amount per unit, type 2 sets a target unit price, and any
        // other type is a percentage of the line including modifiers.
        int discountType = promotion.getDiscountType();
        double discountRate = promotion.getAmtRate();
        String percentageLabel = promotion.getName();

        double itemDiscount;
        double itemDiscountPercentage;
        if (discountType == 0) {
            // Example: rate 1.5 and qty 3 give a line discount of 4.5.
            itemDiscount = discountRate * item.getQty();
            itemDiscountPercentage = 0;
        } else if (discountType == 2) {
            // Example: price 10, target price 8 and qty 2 give (10 - 8) x 2 = 4.
            itemDiscount = (item.getPrice() - discountRate) * item.getQty();
            itemDiscountPercentage = 0;
        } else {
            // The percentage base repeats getItemAmount's modifier rule but does not subtract the
            // item's existing discountAmt.
            double itemTotal = item.getPrice() * item.getQty();
            for (OrderModifier mod : item.getOrderModifiers()) {
                if (mod.getType() == 1) {
                    itemTotal += mod.getPrice() * mod.getQty();
                } else {
                    itemTotal -= mod.getPrice() * mod.getQty();
                }
            }
            itemDiscount = MoneyMath.percentAmount(itemTotal, discountRate);
            // Only the percentage branch records the rate; the fixed-amount and target-price
            // branches store 0 as the percentage.
            itemDiscountPercentage = discountRate;
        }

        // A negative result, such as a target price of 12 on a price of 10, is replaced by the
        // unit price (10 here), whatever the qty.
        if (itemDiscount < 0) {
            itemDiscount = item.getPrice();
        }

        item.setDiscountName(percentageLabel);
        // Item discount type 2 is written for every promotion type; which kind of promotion it was
        // survives only through the percentage field.
        item.setDiscountType(2);
        item.setDiscountPercentage(itemDiscountPercentage);
        item.setDiscountAmt(itemDiscount);
    }

    // ========== PAYMENT ROUNDING ==========

    /**
     * Apply payment rounding to order amount.
     */
    public static void applyRounding(Order order, PaymentMethod payment) {
        double roundedAmount;
        // Round type 2 goes to ceilToMultiple and type 3 to floorToMultiple with the payment
        // method's rounding unit; any other type uses roundToMultiple.
        if (payment.getRoundType() == 2) {
            roundedAmount = MoneyMath.ceilToMultiple(
                    order.getAmount(), payment.getRounding());
        } else if (payment.getRoundType() == 3) {
            roundedAmount = MoneyMath.floorToMultiple(
                    order.getAmount(), payment.getRounding());
        } else {
            roundedAmount = MoneyMath.roundToMultiple(
                    order.getAmount(), payment.getRounding());
        }
        // The rounding field keeps the signed difference, rounded minus original, so it has to be
        // computed before setAmount overwrites the original amount.
        order.setRounding(MoneyMath.subtractRounded(roundedAmount, order.getAmount()));
        order.setAmount(roundedAmount);
    }

    // ========== TAX ==========

    // Order types 1, 2 and 7 use the item's take-out tax ids
    private static boolean matchesTaxId(int orderType, OrderItem orderItem, int taxId) {
        // A tax matches if any of the item's three slots holds its id, so slot position does not
        // matter: an item whose takeoutTax2Id is 1 counts toward tax 1 on a type-2 order.
        if (orderType == 1
                || orderType == 2
                || orderType == 7) {
            return orderItem.getTakeoutTax1Id() == taxId
                    || orderItem.getTakeoutTax2Id() == taxId
                    || orderItem.getTakeoutTax3Id() == taxId;
        } else {
            return orderItem.getTax1Id() == taxId
                    || orderItem.getTax2Id() == taxId
                    || orderItem.getTax3Id() == taxId;
        }
    }

    /**
     * Clear all existing tax fields on order before recalculation.
     */
    public static void clearTaxes(Order order) {
        // Names are reset to empty strings and every amount to 0, so slots the company does not
        // configure, or a tax-exempt order, end with no values left from an earlier calculation.
        order.setTax1Name("");
        order.setTax2Name("");
        order.setTax3Name("");
        order.setTax1Amt(0);
        order.setTax2Amt(0);
        order.setTax3Amt(0);
        order.setTax1TotalAmt(0);
        order.setTax2TotalAmt(0);
        order.setTax3TotalAmt(0);
    }

    /**
     * Apply service fee (auto-gratuity) based on order type.
     */
    public static void applyServiceFee(List<ServiceFee> serviceFees, Order order, Company company) {
        boolean needAutoGratuity;
        int autoGratuityId;
        // Each order type picks its own company flag and fee id: types 1 and 7 the take-out pair,
        // 3 the bar-tab pair, 2 the delivery pair, and every other type the dine-in pair.
        if (order.getOrderType() == 1
                || order.getOrderType() == 7) {
            needAutoGratuity = company.isIncludeServiceFeeTakeOut();
            autoGratuityId = company.getServiceFeeIdTakeOut();
        } else if (order.getOrderType() == 3) {
            needAutoGratuity = company.isIncludeServiceFeeBarTab();
            autoGratuityId = company.getServiceFeeIdBarTab();
        } else if (order.getOrderType() == 2) {
            needAutoGratuity = company.isIncludeServiceFeeDelivery();
            autoGratuityId = company.getServiceFeeIdDelivery();
        } else {
            needAutoGratuity = company.isIncludeServiceFeeDineIn();
            autoGratuityId = company.getServiceFeeIdDineIn();
        }

        ServiceFee autoGratuity = null;
        // The first fee whose id matches wins; with no match autoGratuity stays null.
        for (ServiceFee sg : serviceFees) {
            if (sg.getId() == autoGratuityId) {
                autoGratuity = sg;
                break;
            }
        }
        // When the fee is not wanted or not found, the order's service fields are left as they
        // were rather than cleared.
        if (needAutoGratuity && autoGratuity != null) {
            if (autoGratuity.isPercentage()) {
                // A percentage fee is taken from the current subtotal, so updateSubTotal must run
                // first; the rate is stored so updateServiceAmt can recompute it later. A fixed
                // fee stores percentage 0, which makes updateServiceAmt leave its amount alone.
                order.setServiceAmt(MoneyMath.percentValue(
                        order.getSubTotal(), autoGratuity.getAmount()));
                order.setServicePercentage(autoGratuity.getAmount());
            } else {
                order.setServiceAmt(autoGratuity.getAmount());
                order.setServicePercentage(0);
            }
            order.setServiceFeeName(autoGratuity.getName());
        }
    }

    /**
     * Apply order discount (percentage-based).
     */
    public static void applyOrderDiscount(Order order, List<OrderItem> orderItems) {
        // Only a percentage discount is recomputed; with percentage 0 any fixed discountAmt
        // already on the order is kept.
        if (order.getDiscountPercentage() != 0) {
            // The base comes from getDiscountableTotal, so non-discountable and status-1 lines
            // receive no order discount.
            double discountableAmt = OrderPricing.getDiscountableTotal(orderItems);
            order.setDiscountAmt(MoneyMath.percentAmount(
                    discountableAmt, order.getDiscountPercentage()));
        }
    }

    /**
     * Apply minimum charge to a dine-in order.
     */
    public static void applyMinimumCharge(Order order) {
        // Minimum charge type 1 is per person: a set value of 20, type 1 and 3 persons give 60.
        // Any other type uses the set value as it is, and a set value of 0 or below disables the
        // charge.
        double minimumCharge = 0.0;
        if (order.getMinimumChargeSet() > 0) {
            if (order.getMinimumChargeType() == 1) {
                minimumCharge = order.getMinimumChargeSet() * order.getPersonNum();
            } else {
                minimumCharge = order.getMinimumChargeSet();
            }
        }

        // Applies only to orders with a positive table id. Example: minimum 60 and amount 45 store
        // 15 in the minimum-charge field and raise the amount to 60; an amount already at or above
        // the minimum resets the field to 0.
        if (minimumCharge > 0 && order.getTableId() > 0) {
            if (order.getAmount() < minimumCharge) {
                order.setMinimumCharge(MoneyMath.subtractRounded(
                        minimumCharge, order.getAmount()));
                order.setAmount(minimumCharge);
            } else {
                order.setMinimumCharge(0);
                order.setAmount(order.getAmount());
            }
        }
    }

    /**
     * Update service charge amount after subtotal changes.
     */
    public static void updateServiceAmt(Order order, Company company) {
        double subTotal = order.getSubTotal();
        // Only percentage-based service is recomputed from the new subtotal; a fixed service
        // amount, stored with percentage 0, is left unchanged.
        if (order.getServicePercentage() != 0) {
            order.setServiceAmt(MoneyMath.percentAmount(
                    subTotal, order.getServicePercentage()));
        }
    }

    /**
     * Update subtotal by summing all non-voided item amounts.
     */
    public static void updateSubTotal(Order order, List<OrderItem> orderItems) {
        double subTotal = 0;
        for (OrderItem orderItem : orderItems) {
            // Status 1 and status 5 lines are both excluded; each line's amount comes from
            // getItemAmount, and the sum is rounded once at the end.
            if (orderItem.getStatus() != 1
                    && orderItem.getStatus() != 5) {
                subTotal += OrderPricing.getItemAmount(orderItem);
            }
        }
        order.setSubTotal(MoneyMath.roundToScale(subTotal));
    }

    /**
     * Calculate all taxes for an order with compound tax support.
     */
    public static void calculateTaxes(Order order, List<OrderItem> orderItems, Company company) {
        // Clearing first means the early return for tax status 4 leaves every tax field empty or
        // zero.
        clearTaxes(order);

        // Tax-exempt orders skip tax computation entirely
        if (order.getTaxStatus() == 4) {
            return;
        }

        int orderType = order.getOrderType();
        double tax1TaxableAmt = 0;
        double tax2TaxableAmt = 0;
        double tax3TaxableAmt = 0;
        // The part of each base that the order discount reduces: a percentage discount counts
        // only discountable lines, as applyOrderDiscount does.
        double tax1DiscountedAmt = 0, tax2DiscountedAmt = 0, tax3DiscountedAmt = 0;
        for (OrderItem orderItem : orderItems) {
            // Only status 1 lines are skipped here; zero-amount lines are skipped next because
            // they would add nothing to any base.
            if (orderItem.getStatus() != 1) {
                double orderItemAmt = OrderPricing.getItemAmount(orderItem);

                if (orderItemAmt == 0) {
                    continue;
                }
                // When the order discount is a fixed amount (percentage 0), every line counts as
                // discounted; with a percentage, non-discountable lines keep their full amount in
                // the base.
                double discountedAmt = orderItem.isDiscountable() || order.getDiscountPercentage() == 0
                        ? orderItemAmt : 0;
                // Tax status 0 lets all three taxes accumulate, while 1, 2 and 3 each allow only
                // their own tax. Any other status leaves every base at 0, so all tax amounts come
                // out 0.
                if (order.getTaxStatus() == 0) {
                    if (matchesTaxId(orderType, orderItem, 1)) {
                        tax1TaxableAmt += orderItemAmt;
                        tax1DiscountedAmt += discountedAmt;
                    }
                    if (matchesTaxId(orderType, orderItem, 2)) {
                        tax2TaxableAmt += orderItemAmt;
                        tax2DiscountedAmt += discountedAmt;
                    }
                    if (matchesTaxId(orderType, orderItem, 3)) {
                        tax3TaxableAmt += orderItemAmt;
                        tax3DiscountedAmt += discountedAmt;
                    }
                } else if (order.getTaxStatus() == 1) {
                    if (matchesTaxId(orderType, orderItem, 1)) {
                        tax1TaxableAmt += orderItemAmt;
                        tax1DiscountedAmt += discountedAmt;
                    }
                } else if (order.getTaxStatus() == 2) {
                    if (matchesTaxId(orderType, orderItem, 2)) {
                        tax2TaxableAmt += orderItemAmt;
                        tax2DiscountedAmt += discountedAmt;
                    }
                } else if (order.getTaxStatus() == 3) {
                    if (matchesTaxId(orderType, orderItem, 3)) {
                        tax3TaxableAmt += orderItemAmt;
                        tax3DiscountedAmt += discountedAmt;
                    }
                }
            }
        }

        // manual discount percentage on whole order
        double discountPercent = 0;
        // A percentage discount is used directly; a fixed discount amount is turned into a
        // percentage of the subtotal with MoneyMath.ratioPercent, so subTotal and discountAmt must
        // be current before this runs.
        if (order.getDiscountPercentage() != 0) {
            discountPercent = order.getDiscountPercentage();
        } else if (order.getDiscountAmt() != 0) {
            discountPercent = MoneyMath.ratioPercent(order.getDiscountAmt(), order.getSubTotal());
        }
        if (discountPercent != 0) {
            // Each base is reduced only by the discount share of its discounted part: with a 10%
            // discount, a base of 100 of which 80 came from discountable lines loses 10% of 80,
            // not of 100.
            tax1TaxableAmt = MoneyMath.subtractRounded(tax1TaxableAmt,
                    MoneyMath.percentAmount(tax1DiscountedAmt, discountPercent));
            tax2TaxableAmt = MoneyMath.subtractRounded(tax2TaxableAmt,
                    MoneyMath.percentAmount(tax2DiscountedAmt, discountPercent));
            tax3TaxableAmt = MoneyMath.subtractRounded(tax3TaxableAmt,
                    MoneyMath.percentAmount(tax3DiscountedAmt, discountPercent));
        }

        // calculate tax 1 amount
        double tax1Amt = 0;
        // Tax 1 is computed first because taxes 2 and 3 may add its amount to their bases. A
        // company rate of 0 or an empty base skips the slot and leaves its amount at 0.
        if (company.getTax1() != 0 && tax1TaxableAmt != 0) {
            // adjustTaxBase is applied to each base separately, so the same service, delivery and
            // process fees enter every tax that applies.
            tax1TaxableAmt = adjustTaxBase(company, order, tax1TaxableAmt);
            // The same isItemPriceIncludeTax flag is passed to extractTax and, in
            // updateTotalAmount, decides whether tax amounts are added to the total.
            tax1Amt = MoneyMath.extractTax(tax1TaxableAmt,
                    company.getTax1(), company.isItemPriceIncludeTax());
        }

        // calculate tax 2 amount
        double tax2Amt = 0;
        if (company.getTax2() != 0 && tax2TaxableAmt != 0) {
            tax2TaxableAmt = adjustTaxBase(company, order, tax2TaxableAmt);
            // With isDeliveryAfterTax set, tax 2 is compounded on tax 1: the tax 1 amount joins
            // the tax 2 base after fees are added.
            if (company.isDeliveryAfterTax()) {
                tax2TaxableAmt += tax1Amt;
            }
            tax2Amt = MoneyMath.extractTax(tax2TaxableAmt,
                    company.getTax2(), company.isItemPriceIncludeTax());
        }

        // calculate tax 3 amount
        double tax3Amt = 0;
        if (company.getTax3() != 0 && tax3TaxableAmt != 0) {
            tax3TaxableAmt = adjustTaxBase(company, order, tax3TaxableAmt);
            // With isDiscountAfterTax set, tax 3 is compounded on both earlier tax amounts.
            if (company.isDiscountAfterTax()) {
                tax3TaxableAmt = tax3TaxableAmt + tax1Amt + tax2Amt;
            }
            tax3Amt = MoneyMath.extractTax(tax3TaxableAmt,
                    company.getTax3(), company.isItemPriceIncludeTax());
        }
        // The stored total amount is the final base, including fees and any compounded tax; slots
        // with a zero company rate keep the values clearTaxes wrote.
        if (company.getTax1() != 0) {
            order.setTax1Name(company.getTax1Name());
            order.setTax1Amt(tax1Amt);
            order.setTax1TotalAmt(tax1TaxableAmt);
        }
        if (company.getTax2() != 0) {
            order.setTax2Name(company.getTax2Name());
            order.setTax2Amt(tax2Amt);
            order.setTax2TotalAmt(tax2TaxableAmt);
        }
        if (company.getTax3() != 0) {
            order.setTax3Name(company.getTax3Name());
            order.setTax3Amt(tax3Amt);
            order.setTax3TotalAmt(tax3TaxableAmt);
        }
    }

    /**
     * Adjust the taxable base by adding service amt, delivery fee, process fee
     * when the company setting requires tax to be applied on those components.
     */
    private static double adjustTaxBase(Company company, Order order, double taxableAmt) {
        // Service and delivery fees join the base only when isServiceAfterTax is set, while a
        // non-zero process fee is added in every case.
        if (company.isServiceAfterTax()) {
            if (order.getServicePercentage() != 0) {
                // A percentage service is taken from this tax's base, not from the order subtotal,
                // and a fixed serviceAmt is used only when the percentage is 0.
                taxableAmt += MoneyMath.percentAmount(
                        taxableAmt, order.getServicePercentage());
            } else if (order.getServiceAmt() != 0) {
                taxableAmt += order.getServiceAmt();
            }
            if (order.getDeliveryFee() != 0) {
                taxableAmt += order.getDeliveryFee();
            }
        }
        if (order.getProcessFee() != 0) {
            taxableAmt += order.getProcessFee();
        }
        // Each adjusted base is rounded, and calculateTaxes stores this rounded value as the tax
        // total.
        return MoneyMath.roundToScale(taxableAmt);
    }

    /**
     * Calculate order total amount from all charges.
     *
     * <p>Taxes are added to the total unless item prices already include tax.
     */
    public static void updateTotalAmount(Order order, Company company) {
        // Subtotal, discount, service, delivery fee and gratuity are combined by
        // MoneyMath.sumSubtractRounded; the process fee is then added and the cash discount
        // subtracted, each step rounded.
        double totalAmount = MoneyMath.sumSubtractRounded(order.getSubTotal(),
                order.getDiscountAmt(),
                order.getServiceAmt(),
                order.getDeliveryFee(),
                order.getGratuityAmount());
        totalAmount = MoneyMath.addRounded(totalAmount, order.getProcessFee());
        totalAmount = MoneyMath.subtractRounded(totalAmount, order.getCashDiscount());
        // When item prices include tax, the tax amounts are only reported on the order and not
        // added. calculateTaxes must run before this; the three taxes are summed unrounded and the
        // total is rounded once.
        if (!company.isItemPriceIncludeTax()) {
            totalAmount += order.getTax1Amt() + order.getTax2Amt() + order.getTax3Amt();
        }
        order.setAmount(MoneyMath.roundToScale(totalAmount));
    }

    // ========== MEMBER PRICING ==========

    /**
     * Apply member pricing and member-specific discount to all items.
     */
    public static void applyMemberPricing(boolean isMemberAdd, Order order,
                                          List<OrderItem> orderItems, String discountLabel) {
        // Discounts are first reset through OrderItemUtils with isMemberAdd and 1; the discount
        // fields left on each line after that reset decide which lines the member steps below may
        // change.
        OrderItemUtils.resetDiscounts(isMemberAdd, orderItems, 1);
        // Without a customer or a member type, only the subtotal refresh at the end runs.
        if (order.getCustomer() != null) {
            MemberType memberType = order.getCustomer().getMemberType();
            if (memberType != null) {
                // Apply member pricing level from MemberType.memberPriceId
                int priceLevel = memberType.getMemberPriceId();
                if (priceLevel != 0) {
                    for (OrderItem orderItem : orderItems) {
                        // A line is open to member pricing only while it has no discount amount,
                        // an empty or null discount name, and a discount type of 2 or lower.
                        if (orderItem.getDiscountAmt() == 0d &&
                                TextUtils.isEmpty(orderItem.getDiscountName()) &&
                                orderItem.getDiscountType() <= 2) {
                            // Price levels 1, 2 and 3 read the matching member price; any other
                            // non-zero level changes nothing.
                            switch (priceLevel) {
                                case 1:
                                    // A member price of 0 leaves the amount at 0 but still writes
                                    // the label and type 1. A lower member price becomes a line
                                    // discount: price 10, member price 8 and qty 3 give (10 - 8) x
                                    // 3 = 6. An equal or higher member price replaces the item
                                    // price itself.
                                    if (orderItem.getMemberPrice1() == 0d) {
                                        orderItem.setDiscountAmt(0d);
                                    } else if (orderItem.getMemberPrice1() < orderItem.getPrice()) {
                                        orderItem.setDiscountAmt(
                                                MoneyMath.subtractRounded(
                                                        orderItem.getPrice(), orderItem.getMemberPrice1())
                                                        * orderItem.getQty());
                                    } else {
                                        orderItem.setPrice(orderItem.getMemberPrice1());
                                    }
                                    // Once a non-empty label is written, the member discount loop
                                    // below skips this line because its discount name is no longer
                                    // empty.
                                    orderItem.setDiscountName(discountLabel);
                                    orderItem.setDiscountType(1);
                                    break;
                                case 2:
                                    if (orderItem.getMemberPrice2() == 0d) {
                                        orderItem.setDiscountAmt(0d);
                                    } else if (orderItem.getMemberPrice2() < orderItem.getPrice()) {
                                        orderItem.setDiscountAmt(
                                                MoneyMath.subtractRounded(
                                                        orderItem.getPrice(), orderItem.getMemberPrice2())
                                                        * orderItem.getQty());
                                    } else {
                                        orderItem.setPrice(orderItem.getMemberPrice2());
                                    }
                                    orderItem.setDiscountName(discountLabel);
                                    orderItem.setDiscountType(1);
                                    break;
                                case 3:
                                    if (orderItem.getMemberPrice3() == 0d) {
                                        orderItem.setDiscountAmt(0d);
                                    } else if (orderItem.getMemberPrice3() < orderItem.getPrice()) {
                                        orderItem.setDiscountAmt(
                                                MoneyMath.subtractRounded(
                                                        orderItem.getPrice(), orderItem.getMemberPrice3())
                                                        * orderItem.getQty());
                                    } else {
                                        orderItem.setPrice(orderItem.getMemberPrice3());
                                    }
                                    orderItem.setDiscountName(discountLabel);
                                    orderItem.setDiscountType(1);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    // With price level 0, eligible lines are set to amount 0, percentage 0, a null
                    // name and type 0.
                    for (OrderItem orderItem : orderItems) {
                        if (orderItem.getDiscountAmt() == 0d &&
                                TextUtils.isEmpty(orderItem.getDiscountName()) &&
                                orderItem.getDiscountType() <= 2) {
                            orderItem.setDiscountAmt(0d);
                            orderItem.setDiscountPercentage(0);
                            orderItem.setDiscountName(null);
                            orderItem.setDiscountType(0);
                        }
                    }
                }
                Discount discount = memberType.getDiscount();
                // A member discount applies only with a non-zero id and amount, and only to
                // eligible lines that are also discountable and not status 1.
                if (discount != null && discount.getId() != 0 && discount.getAmount() != 0) {
                    for (OrderItem orderItem : orderItems) {
                        if (orderItem.getDiscountAmt() == 0d &&
                                TextUtils.isEmpty(orderItem.getDiscountName()) &&
                                orderItem.getDiscountType() <= 2 &&
                                (orderItem.getStatus() != 1 &&
                                        orderItem.isDiscountable())) {
                            double itemDiscount;
                            if (discount.isPercentage()) {
                                double discountPercent = discount.getAmount();
                                // The percentage is applied separately to the base line and to
                                // each non-zero modifier, added for type 1 modifiers and
                                // subtracted for others, following getItemAmount's modifier rule.
                                itemDiscount = MoneyMath.percentAmount(
                                        orderItem.getPrice() * orderItem.getQty(), discountPercent);
                                for (OrderModifier itemMod : orderItem.getOrderModifiers()) {
                                    if (itemMod.getPrice() != 0) {
                                        if (itemMod.getType() == 1) {
                                            itemDiscount += MoneyMath.percentAmount(
                                                    itemMod.getPrice() * itemMod.getQty(), discountPercent);
                                        } else {
                                            itemDiscount -= MoneyMath.percentAmount(
                                                    itemMod.getPrice() * itemMod.getQty(), discountPercent);
                                        }
                                    }
                                }
                            } else {
                                // A fixed discount is one amount for the whole line, capped at the
                                // unit price and not multiplied by qty: an amount of 15 on a price
                                // of 10 and qty 2 gives 10.
                                itemDiscount = discount.getAmount();
                                if (itemDiscount > orderItem.getPrice()) {
                                    itemDiscount = orderItem.getPrice();
                                }
                            }
                            orderItem.setDiscountAmt(itemDiscount);
                            // The discount's reason is stored as the line's discount name, with
                            // type 1, the same type the price-level branch writes.
                            orderItem.setDiscountName(discount.getReason());
                            orderItem.setDiscountType(1);
                        }
                    }
                }
            }

        }
        // The subtotal is refreshed in every case, even with no customer, because the reset and
        // the steps above may have changed prices and discounts.
        OrderPricing.updateSubTotal(order, orderItems);
    }
}
