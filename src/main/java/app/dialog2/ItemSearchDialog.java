/*
 * Dialog that looks up a sale item in the presenter's item list and passes it to the presenter to
 * load into the order. A preference picks the mode. In barcode mode the name search is hidden, and
 * a code can come from the constructor, the Enter key or the search button. Otherwise the barcode
 * row is hidden and an autocomplete list over the same items is used. Either path ends in loadItem
 * with this dialog, and showItem fills the detail views for an item, showing only the rows that
 * have values.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.OrderTakeRetailActivity;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppPreferences;
import app.adapter.ItemSearchAdapter;
import app.common.CommonStrings;
import dialog.BaseDialog;
import app.presenter.OrderPresenter;
import app.ui.helpers.DebouncedClickListener;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;

import java.util.List;

public class ItemSearchDialog extends BaseDialog {

    /**
     * The context cast to the retail order activity. The constructor throws a ClassCastException
     * for any other context.
     */
    private final OrderTakeRetailActivity activity;
    private final AppPreferences appPreferences;
    /**
     * Read once from the application. Its tax switch and rates drive the tax row in showItem.
     */
    private final Company company;
    /**
     * Formats prices with the company's currency sign, position and decimal places.
     */
    private final NumberFormatter currencyFormatter;
    private final OrderPresenter orderController;
    /**
     * Taken once from the presenter in the constructor. Barcode lookups scan it, and the name
     * search adapter is built over it.
     */
    private final List<Item> items;
    private final EditText barcodeEdit;
    private final ImageView clearButton;
    private final AutoCompleteTextView nameSearch;

    private final TextView nameView;
    private final TextView priceView;
    private final TextView qtyView;
    private final TextView barCode1View;
    private final TextView barCode2View;
    private final TextView barCode3View;
    private final TextView memberPrice1View;
    private final TextView memberPrice2View;
    private final TextView memberPrice3View;
    private final TextView taxView;

    private final TextView barCode1Label;
    private final TextView barCode2Label;
    private final TextView barCode3Label;
    private final TextView memberPrice1Label;
    private final TextView memberPrice2Label;
    private final TextView memberPrice3Label;
    private final TextView taxLabel;

    public ItemSearchDialog(Context context, String code) {
        super(context, LayoutResIds.dialogItemSearch);

        this.activity = (OrderTakeRetailActivity) context;
        this.appPreferences = new AppPreferences(activity);
        this.company = POSApp.getInstance().getCompany();
        this.currencyFormatter = new NumberFormatter(
                company.getCurrencySign(),
                company.getCurrencyPosition(),
                company.getDecimalPlace()
        );
        this.orderController = activity.getPresenter();

        barcodeEdit = findViewById(ResourceIds.etBarcode);
        clearButton = findViewById(ResourceIds.ivClear);
        nameSearch = findViewById(ResourceIds.actvItemName);

        nameView = findViewById(ResourceIds.tvItemName);
        priceView = findViewById(ResourceIds.tvItemPrice);
        qtyView = findViewById(ResourceIds.tvItemQty);
        barCode1View = findViewById(ResourceIds.tvBarCode1);
        barCode2View = findViewById(ResourceIds.tvBarCode2);
        barCode3View = findViewById(ResourceIds.tvBarCode3);
        memberPrice1View = findViewById(ResourceIds.tvMemberPrice1);
        memberPrice2View = findViewById(ResourceIds.tvMemberPrice2);
        memberPrice3View = findViewById(ResourceIds.tvMemberPrice3);
        taxView = findViewById(ResourceIds.tvTax);

        barCode1Label = findViewById(ResourceIds.lbBarCode1);
        barCode2Label = findViewById(ResourceIds.lbBarCode2);
        barCode3Label = findViewById(ResourceIds.lbBarCode3);
        memberPrice1Label = findViewById(ResourceIds.lbMemberPrice1);
        memberPrice2Label = findViewById(ResourceIds.lbMemberPrice2);
        memberPrice3Label = findViewById(ResourceIds.lbMemberPrice3);
        taxLabel = findViewById(ResourceIds.lbTax);

        Button searchButton = findViewById(ResourceIds.btnSearch);
        // Registered before the mode split, so this listener also exists in name mode, where the
        // barcode row is hidden. Input that is blank after trimming is ignored.
        searchButton.setOnClickListener(new DebouncedClickListener(this.context.getResources()) {
            @Override
            protected void onDebouncedClick() {
                String barcode = barcodeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(barcode)) {
                    findItemByBarcode(barcode);
                }
            }
        });

        // Must be set before either branch, because the initial barcode lookup and the adapter
        // both read it.
        items = orderController.getItems();

        // BARCODE MODE
        if (appPreferences.isItemUseBarcode()) {
            nameSearch.setVisibility(View.GONE);
            barcodeEdit.setOnKeyListener(new BarcodeKeyListener());

            // A code passed in is looked up at once, so the dialog can open straight into loading
            // an item.
            if (!TextUtils.isEmpty(code)) {
                findItemByBarcode(code);
            }
            // Returns early so that none of the name-search setup below runs in barcode mode.
            return;
        }

        // NAME SEARCH MODE
        findViewById(ResourceIds.layoutBarcode).setVisibility(View.GONE);
        // Barcode labels start hidden in name mode. showItem shows them again for an item that has
        // barcodes.
        barCode1Label.setVisibility(View.GONE);
        barCode2Label.setVisibility(View.GONE);
        barCode3Label.setVisibility(View.GONE);

        nameSearch.setAdapter(new ItemSearchAdapter(activity, LayoutResIds.itemSearchRow, items));

        nameSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The entry at the tapped position is passed on as it is, without the cloning the
                // barcode path does.
                Item item = (Item) adapterView.getItemAtPosition(position);
                addItemToOrder(item);
                // Clears the text after each pick so the next search starts empty.
                nameSearch.setText("");
            }
        });
    }

    /**
     * Scans in list order and takes the first item where any of its three barcodes equals the code
     * exactly. A match is loaded; otherwise a long toast reports that nothing was found. The input
     * is cleared in both cases, and the result is always true, which lets the key listener consume
     * Enter.
     */
    private boolean findItemByBarcode(String code) {
        Item foundItem = null;

        for (Item item : items) {
            boolean hasBarcode =
                    !TextUtils.isEmpty(item.getBarCode1())
                            || !TextUtils.isEmpty(item.getBarCode2())
                            || !TextUtils.isEmpty(item.getBarCode3());

            // Items with no barcode at all are skipped without comparing.
            if (hasBarcode) {
                if (code.equals(item.getBarCode1())
                        || code.equals(item.getBarCode2())
                        || code.equals(item.getBarCode3())) {
                    // A clone carries the matched code in barcode 1, so the list's item keeps
                    // its own barcodes for later lookups.
                    foundItem = item.clone();
                    foundItem.setBarCode1(code);
                    break;
                }
            }
        }

        if (foundItem != null) {
            addItemToOrder(foundItem);
        } else {
            Toast.makeText(
                    activity,
                    activity.getString(CommonStrings.msgItemNotFound),
                    Toast.LENGTH_LONG
            ).show();
        }

        clearBarcodeInput();
        return true;
    }

    private void addItemToOrder(Item item) {
        orderController.loadItem(item, this);
    }

    private void clearBarcodeInput() {
        barcodeEdit.getText().clear();
    }

    /**
     * Handles key-down events only. The up half of a key press returns false at once, so Enter
     * triggers one lookup per press. Other keys, and Enter on blank input, return false so the
     * field still processes them.
     */
    private class BarcodeKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }

            String barcode = barcodeEdit.getText().toString().trim();
            if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(barcode)) {
                return findItemByBarcode(barcode);
            }

            return false;
        }
    }

    @Override
    public void dismiss() {
        appPreferences.isItemUseBarcode();
        super.dismiss();
    }

    /**
     * Fills the detail views from the given item. Each optional row is shown with its label when
     * it has a value and hidden otherwise.
     */
    public void showItem(Item item) {
        clearButton.setVisibility(View.GONE);

        String itemName = item.getName();
        String barcode1 = item.getBarCode1();
        String barcode2 = item.getBarCode2();
        String barcode3 = item.getBarCode3();

        String member1Price = "";
        String member2Price = "";
        String member3Price = "";
        String displayTax = "";

        // Only the first nonzero member price, checked in the order 1, 2, 3, is formatted, so at
        // most one member price row is visible. For example, prices 0, 5 and 7 show only member
        // price 2.
        if (item.getMemberPrice1() != 0) {
            member1Price = currencyFormatter.format2(item.getMemberPrice1());
        } else if (item.getMemberPrice2() != 0) {
            member2Price = currencyFormatter.format2(item.getMemberPrice2());
        } else if (item.getMemberPrice3() != 0) {
            member3Price = currencyFormatter.format2(item.getMemberPrice3());
        }

        // The tax shown is the company rate for the highest-numbered tax id set on the item,
        // checked 3, then 2, then 1, and it is followed by a percent sign. If tax is disabled or
        // no id is set, the tax row is hidden.
        if (company.isTaxEnable()) {
            if (item.getTax3Id() != 0) {
                displayTax = FormatUtils.formatNumberDigits(company.getTax3(), 3);
            } else if (item.getTax2Id() != 0) {
                displayTax = FormatUtils.formatNumberDigits(company.getTax2(), 3);
            } else if (item.getTax1Id() != 0) {
                displayTax = FormatUtils.formatNumberDigits(company.getTax1(), 3);
            }
        }

        if (TextUtils.isEmpty(displayTax)) {
            taxLabel.setVisibility(View.GONE);
            taxView.setVisibility(View.GONE);
        } else {
            taxLabel.setVisibility(View.VISIBLE);
            taxView.setVisibility(View.VISIBLE);
            taxView.setText(displayTax + "%");
        }

        // An empty name leaves whatever name the view already shows.
        if (!TextUtils.isEmpty(itemName)) {
            nameView.setText(itemName);
        }

        priceView.setText(currencyFormatter.format2(item.getPrice()));
        qtyView.setText(FormatUtils.formatNumberDigits(item.getQty(), 2));

        // Each barcode row is shown only when that barcode is non-empty. This also reveals the
        // labels hidden in name mode.
        if (!TextUtils.isEmpty(barcode1)) {
            barCode1View.setVisibility(View.VISIBLE);
            barCode1Label.setVisibility(View.VISIBLE);
            barCode1View.setText(barcode1);
        } else {
            barCode1View.setVisibility(View.GONE);
            barCode1Label.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(barcode2)) {
            barCode2View.setVisibility(View.VISIBLE);
            barCode2Label.setVisibility(View.VISIBLE);
            barCode2View.setText(barcode2);
        } else {
            barCode2View.setVisibility(View.GONE);
            barCode2Label.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(barcode3)) {
            barCode3View.setVisibility(View.VISIBLE);
            barCode3Label.setVisibility(View.VISIBLE);
            barCode3View.setText(barcode3);
        } else {
            barCode3View.setVisibility(View.GONE);
            barCode3Label.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(member1Price)) {
            memberPrice1View.setVisibility(View.VISIBLE);
            memberPrice1Label.setVisibility(View.VISIBLE);
            memberPrice1View.setText(member1Price);
        } else {
            memberPrice1View.setVisibility(View.GONE);
            memberPrice1Label.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(member2Price)) {
            memberPrice2View.setVisibility(View.VISIBLE);
            memberPrice2Label.setVisibility(View.VISIBLE);
            memberPrice2View.setText(member2Price);
        } else {
            memberPrice2View.setVisibility(View.GONE);
            memberPrice2Label.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(member3Price)) {
            memberPrice3View.setVisibility(View.VISIBLE);
            memberPrice3Label.setVisibility(View.VISIBLE);
            memberPrice3View.setText(member3Price);
        } else {
            memberPrice3View.setVisibility(View.GONE);
            memberPrice3Label.setVisibility(View.GONE);
        }
    }
}
