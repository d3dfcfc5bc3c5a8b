/*
 * Sets the purchasable feature list of PurchaseActivity for this activity and then runs the base
 * onCreate.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.View;

import app.res.ResourceIds;

public class PurchaseRetailActivity extends PurchaseActivity implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The three static arrays are parallel: index i of each describes the same feature. For
        // example, index 0 pairs the sales report id with the sales report title and description.
        // All three hold 14 entries, so adding or moving a feature means changing every array at
        // the same position.
        PurchaseActivity.featureIds = new String[]{
                "com.dormevo.ixvovex.report.sales", "com.dormevo.ixvovex.feature.companyreport",
                "com.dormevo.ixvovex.feature.receipt", "com.dormevo.ixvovex.feature.reportprinter",
                "com.dormevo.ixvovex.feature.price", "com.dormevo.ixvovex.feature.discount.quantity",
                "com.dormevo.ixvovex.feature.payinout", "com.dormevo.ixvovex.report.timeclock",
                "com.dormevo.ixvovex.report.expense", "com.dormevo.ixvovex.feature.paylater",
                "com.dormevo.ixvovex.feature.giftcard", "com.dormevo.ixvovex.statistic.reward",
                "com.dormevo.ixvovex.statistic.gift", "com.dormevo.ixvovex.inventory.analyze"
        };

        PurchaseActivity.featureTitleIds = new int[]{
                ResourceIds.salesReportTitle, ResourceIds.companyReportTitle, ResourceIds.receiptTitle,
                ResourceIds.reportPrinterTitle,
                ResourceIds.priceTitle, ResourceIds.quantityDiscountTitle, ResourceIds.payInOutTitle,
                ResourceIds.timeClockReportTitle, ResourceIds.expenseReportTitle, ResourceIds.payLaterTitle,
                ResourceIds.giftCardTitle, ResourceIds.rewardStatisticTitle, ResourceIds.giftStatisticTitle,
                ResourceIds.inventoryAnalyzeTitle
        };

        PurchaseActivity.featureDescIds = new int[]{ResourceIds.salesReportDesc, ResourceIds.companyReportDesc, ResourceIds.receiptDesc,
                ResourceIds.reportPrinterDesc, ResourceIds.priceDesc, ResourceIds.quantityDiscountDesc, ResourceIds.payInOutDesc, ResourceIds.timeClockReportDesc,
                ResourceIds.expenseReportDesc, ResourceIds.payLaterDesc, ResourceIds.giftCardDesc, ResourceIds.rewardStatisticDesc, ResourceIds.giftStatisticDesc,
                ResourceIds.inventoryAnalyzeDesc
        };
        // The arrays are assigned before super.onCreate, so the base onCreate runs with them set.
        // Because they are static, they replace any earlier values for every reader of
        // PurchaseActivity.
        super.onCreate(savedInstanceState);
    }


}
