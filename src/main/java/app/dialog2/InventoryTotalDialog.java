/*
 * Builds a dialog that hides one view, sets up a horizontal list, and writes the summed amount of
 * the given inventory items after a label string, formatted with the current company's currency
 * sign, sign position and decimal places.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dialog.BaseDialog;
import app.ui.helpers.NumberFormatter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.ixvovex.BaseSimplePresenterActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.StringIds;

import java.util.List;

class InventoryTotalDialog extends BaseDialog {
    final NumberFormatter currencyFormatter;

    final TextView totalView;

    final RecyclerView itemList;

    final TextView creatorView;

    final Context activity;

    final List<InventoryOperationItem> items;

    InventoryTotalDialog(Context context, List<InventoryOperationItem> items) {
        super(context, LayoutResIds.inventoryTotalDialog);
        this.activity = context;
        // Requires POSApp to hold a company, since its currency settings are read straight away.
        Company company = POSApp.getInstance().getCompany();
        this.currencyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());

        TextView gridButton = (TextView) findViewById(ResourceIds.hiddenView);
        this.totalView = (TextView) findViewById(ResourceIds.totalView);
        this.creatorView = (TextView) findViewById(R.id.creatorView);
        TextView totalText = (TextView) findViewById(ResourceIds.totalLabel);
        this.itemList = (RecyclerView) findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(this.itemList, this.activity);

        // The view found as gridButton is hidden and nothing else is done with it.
        gridButton.setVisibility(View.GONE);

        this.items = items;
        InventoryOperationItem currentItem;

        // Sums getAmount over every item; an empty list gives 0. For amounts 12.5 and 7.5 the
        // total is 20.0, which format2 renders before it is appended to the totalText string.
        double total = 0;
        for (InventoryOperationItem elem : items) {
            currentItem = elem;
            total += currentItem.getAmount();
        }
        totalText.setText(context.getString(StringIds.totalText) + currencyFormatter.format2(total));
    }
}
