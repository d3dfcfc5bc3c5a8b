/*
 * Builds report column titles and default report preference keys in two variants, a full one and
 * an alternative. Each column map ties an integer report code to that report's header strings. The
 * strings are drawn from string resources, array resources, the Company's three tax names and
 * names stored in AppPreferences. Every call builds a new HashMap or array, so callers may change
 * the result without affecting later calls. Both maps share most codes and titles. Only the full
 * map has code 28, and only the full map takes its sale-type titles from the stored tab and
 * takeout names.
 */
package com.dormevo.ixvovex.util;

import android.content.res.Resources;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.PrinterArrayRes;
import resources.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * A utility class for report.
 */
public class ReportColumns {

    /**
     * Each call reads all resources and preferences again, so renamed labels show up on the next
     * call.
     */
    public static Map<Integer, String[]> getColumnMap(Resources res, Company company, AppPreferences mAppPreferences) {
        return buildColumnMap(res, company, mAppPreferences);
    }

    public static String[] getDefaultKeys() {
        return buildDefaultKeys();
    }



    /**
     * Build column map
     *
     * @return column map
     */
    private static Map<Integer, String[]> buildColumnMap(Resources res, Company company,
                                                         AppPreferences mAppPreferences) {
        // A HashMap gives no iteration order, so callers must look titles up by code rather than
        // walk the map.
        Map<Integer, String[]> map = new HashMap<>();
        map.put(30,
                res.getStringArray(PrinterArrayRes.shiftDetailColumns));

        // Nineteen titles. The three tax columns come from the company and may differ per company.
        // The stored cash-discount name and the fixed cash-discount resource string both appear,
        // as separate columns.
        String[] orderHeader = new String[]{
                res.getString(ResourceIds.orderHeadingFirst),
                res.getString(ResourceIds.orderHeadingSecond),
                res.getString(ResourceIds.orderHeadingThird),
                res.getString(ResourceIds.orderHeadingFourth),
                company.getTax1Name(),
                company.getTax2Name(),
                company.getTax3Name(),
                res.getString(ResourceIds.rounding),
                res.getString(ResourceIds.serviceCharge),
                res.getString(ResourceIds.orderHeadingTenth),
                res.getString(ResourceIds.orderHeadingEleventh),
                res.getString(ResourceIds.gratuity),
                mAppPreferences.getCashDiscountName(),
                res.getString(ResourceIds.cashDiscount),
                res.getString(ResourceIds.dashboardHeading),
                res.getString(ResourceIds.orderHeadingSixteenth),
                res.getString(ResourceIds.statusVoid),
                res.getString(ResourceIds.statusCancel),
                res.getString(ResourceIds.otherPaymentMethod)};
        map.put(10, orderHeader);

        map.put(16,
                new String[]{res.getString(ResourceIds.paymentHeadingFirst),
                        res.getString(ResourceIds.paymentHeadingSecond),
                        res.getString(ResourceIds.paymentHeadingThird),
                        res.getString(ResourceIds.paymentHeadingFourth)});

        map.put(12,
                res.getStringArray(PrinterArrayRes.itemSummaryColumns));
        map.put(13,
                new String[]{res.getString(ResourceIds.inventoryHeading)});

        map.put(28,
                res.getStringArray(PrinterArrayRes.cancelItemDetailColumns));

        map.put(14,
                res.getStringArray(PrinterArrayRes.cancelItemSummaryColumns));

        // Built from separate strings so that the stored tab and takeout names replace the
        // resource defaults in the sale-type report.
        String dineIn = res.getString(ResourceIds.dineIn);
        String tab = mAppPreferences.getTabName();
        String takeout = mAppPreferences.getTakeoutName();
        String delivery = res.getString(ResourceIds.delivery);
        String currentDelivery = res.getString(ResourceIds.currentDelivery);
        String other = res.getString(ResourceIds.otherSaleType);
        // Six titles in a fixed order: dine-in, tab, takeout, delivery, current delivery, other.
        String[] saleTypeTitles = {dineIn, tab, takeout, delivery, currentDelivery, other};

        map.put(15, saleTypeTitles);


        map.put(27,
                new String[]{
                        res.getString(ResourceIds.topUpHeadingFirst),
                        res.getString(ResourceIds.topUpHeadingSecond),
                        res.getString(ResourceIds.topUpHeadingThird)
                }
        );

        map.put(31,
                new String[]{
                        res.getString(ResourceIds.dashboardHeading),
                }
        );

        return map;
    }

    private static String[] buildDefaultKeys() {
        // Twenty-three keys. Each string must match a stored preference key exactly, including the
        // one camel-case entry among the snake-case ones.
        return new String[]{
                "pref_report_sales",
                "pref_report_payment",
                "pref_report_discount",
                "pref_report_surcharge",
                "pref_report_cashout",
                "prefReportStaff",
                "pref_cashier_sales",
                "pref_report_delivery_sales",
                "pref_report_profit",
                "pref_expense",
                "pref_cash_settlement",
                "pref_report_Statistics",
                "pref_report_sale_type",
                "pref_report_table_sales",
                "pref_report_department",
                "pref_report_item_amt",
                "pref_report_item_qty",
                "pref_report_item",
                "pref_report_cancel_item",
                "pref_report_cancel_reason",
                "pref_report_modifier",
                "pref_report_staff_salary",
                "pref_report_inventory"
        };
    }

    /**
     * Differs from buildColumnMap in three ways: the shift detail uses an alternative array
     * resource, code 28 is absent, and sale types come from a fixed array resource, so stored tab
     * and takeout names do not appear.
     */
    private static Map<Integer, String[]> buildAltColumnMap(Resources res, Company company, AppPreferences mAppPreferences) {
        Map<Integer, String[]> map = new HashMap<>();

        map.put(30,
                res.getStringArray(PrinterArrayRes.shiftDetailAltColumns));

        String[] orderHeader = new String[]{
                res.getString(ResourceIds.orderHeadingFirst),
                res.getString(ResourceIds.orderHeadingSecond),
                res.getString(ResourceIds.orderHeadingThird),
                res.getString(ResourceIds.orderHeadingFourth),
                company.getTax1Name(),
                company.getTax2Name(),
                company.getTax3Name(),
                res.getString(ResourceIds.rounding),
                res.getString(ResourceIds.serviceCharge),
                res.getString(ResourceIds.orderHeadingTenth),
                res.getString(ResourceIds.orderHeadingEleventh),
                res.getString(ResourceIds.gratuity),
                mAppPreferences.getCashDiscountName(),
                res.getString(ResourceIds.cashDiscount),
                res.getString(ResourceIds.dashboardHeading),
                res.getString(ResourceIds.orderHeadingSixteenth),
                res.getString(ResourceIds.statusVoid),
                res.getString(ResourceIds.statusCancel),
                res.getString(ResourceIds.otherPaymentMethod)};
        map.put(10, orderHeader);

        map.put(16,
                new String[]{res.getString(ResourceIds.paymentHeadingFirst),
                        res.getString(ResourceIds.paymentHeadingSecond),
                        res.getString(ResourceIds.paymentHeadingThird),
                        res.getString(ResourceIds.paymentHeadingFourth)});

        map.put(12,
                res.getStringArray(PrinterArrayRes.itemSummaryColumns));

        map.put(13,
                new String[]{res.getString(ResourceIds.inventoryHeading)});

        map.put(15,
                res.getStringArray(PrinterArrayRes.saleTypeColumns));

        map.put(14,
                res.getStringArray(PrinterArrayRes.cancelItemSummaryColumns));

        map.put(27,
                new String[]{
                        res.getString(ResourceIds.topUpHeadingFirst),
                        res.getString(ResourceIds.topUpHeadingSecond),
                        res.getString(ResourceIds.topUpHeadingThird)
        });

        map.put(31,
                new String[]{
                        res.getString(ResourceIds.dashboardHeading)
        });
        return map;
    }

    private static String[] buildAltDefaultKeys() {
        // A twelve-key subset of the full default list, in a different order.
        return new String[]{
                "pref_report_sales",
                "pref_report_payment",
                "pref_report_discount",
                "pref_report_surcharge",
                "pref_report_cashout",
                "pref_report_table_sales",
                "pref_report_department",
                "pref_report_item",
                "pref_report_cancel_item",
                "pref_report_profit",
                "pref_expense",
                "pref_report_staff_salary"
        };
    }

    /**
     * Same use as getColumnMap, for the alternative report layout.
     */
    public static Map<Integer, String[]> getAltColumnMap(Resources res, Company company, AppPreferences mAppPreferences) {
        return buildAltColumnMap(res, company, mAppPreferences);
    }

    public static String[] getAltDefaultKeys() {
        return buildAltDefaultKeys();
    }
}
