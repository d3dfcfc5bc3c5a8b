/*
 * Edits or creates one InventoryItem through text fields for name, purchase and stock units,
 * purchase-to-stock rate and warm quantity, plus category and location spinners. The spinners are
 * filled from the names of the given category and location lists, and a selected position is
 * mapped back into the same list on save, so list order and spinner order must match. Saving
 * checks the required fields and that the name is unique among items, writes every field into the
 * item and returns it through the data callback.
 */
package app.dialog2;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import app.res.ids.StringResIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.messages.MessageIds;
import app.util2.DecimalInputFilter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.util.PosUtils;

import java.util.List;

public class InventoryItemDialog3 extends BaseDialog2<InventoryItem> {

	/**
	 * Not final because a null item from the caller is replaced by a new one. The callback
	 * therefore receives either the edited object itself or the newly created item.
	 */
	private InventoryItem item;
	private final List<InventoryItem> items;
	private final EditText nameField;
	private final EditText rateField;
	private final EditText purchaseUnitField;
	private final EditText stockUnitField;
	private final EditText warmQtyField;
	private final Spinner categorySpinner;
	private final Spinner locationSpinner;
	private final List<Field> categories;

	private final List<Field> locations;

	public InventoryItemDialog3(Context context, InventoryItem item, List<InventoryItem> items, Field category, List<Field> categories, List<Field> locations) {
		super(context, LayoutResIds.dialogInventoryItem);
		setTitle(StringResIds.inventoryItem);
		this.item = item;
		this.items = items;
		this.categories = categories;
		this.locations = locations;
		nameField = findViewById(com.dormevo.ixvovex.ResourceIds.etItemName);
		purchaseUnitField = findViewById(com.dormevo.ixvovex.ResourceIds.etPurchaseUnit);
		stockUnitField = findViewById(com.dormevo.ixvovex.ResourceIds.etStockUnit);
		warmQtyField = findViewById(com.dormevo.ixvovex.ResourceIds.etWarmQty);
		rateField = findViewById(com.dormevo.ixvovex.ResourceIds.etPurchaseStockRate);
		categorySpinner = findViewById(com.dormevo.ixvovex.ResourceIds.spCategory);

		locationSpinner = findViewById(com.dormevo.ixvovex.ResourceIds.spLocation);
		List<String> categoryNames = PosUtils.getFieldNames(categories);
		ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, categoryNames);
		categorySpinner.setAdapter(categoryAdapter);
		List<String> locationNames = PosUtils.getFieldNames(locations);
		ArrayAdapter<String> locationAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, locationNames);
		locationSpinner.setAdapter(locationAdapter);
		// A null item means create mode. In that case category must be non-null because it seeds
		// the new item's category, the confirm button is hidden, and the location spinner keeps
		// its initial position.
		if (item == null) {
			this.item = new InventoryItem();
			this.item.setCategory(category.getName());
			this.item.setCategoryId(category.getId());
			confirmButton.setVisibility(View.GONE);
		} else {
			nameField.setText(item.getItemName());
			rateField.setText(FormatUtils.formatNumberDigits(item.getPurchaseStockRate(), 2));
			purchaseUnitField.setText(item.getPurchaseUnit());
			stockUnitField.setText(item.getStockUnit());
			warmQtyField.setText(FormatUtils.formatNumberDigits(item.getWarmQty(), 2));
			// The selection is the position of the stored location name within locations, found
			// through PosUtils.indexOfFieldName.
			locationSpinner.setSelection(PosUtils.indexOfFieldName(locations, item.getLocation()));
			confirmButton.setVisibility(View.VISIBLE);
		}
		// This runs in both modes, so a new item opens on the category passed in.
		categorySpinner.setSelection(PosUtils.indexOfFieldName(categories, this.item.getCategory()));
		// Each of these fields accepts up to thirteen characters with at most two fraction digits.
		purchaseUnitField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
		stockUnitField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
		rateField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
		warmQtyField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});

	}

	private void saveItem() {
		item.setItemName(nameField.getText().toString());
		item.setPurchaseStockRate(ValueParser.parseDouble(rateField.getText().toString()));
		// Warm quantity is optional, and blank text is stored as zero.
		if (!TextUtils.isEmpty(warmQtyField.getText().toString())) {
			item.setWarmQty(ValueParser.parseDouble(warmQtyField.getText().toString()));
		} else {
			item.setWarmQty(0);
		}
		// The unit fields are stored as their raw text.
		item.setPurchaseUnit(purchaseUnitField.getText().toString());
		item.setStockUnit(stockUnitField.getText().toString());
		// Spinner positions index straight into categories and locations. An empty list leaves no
		// selection (position -1), and get would then throw.
		Field field = categories.get(categorySpinner.getSelectedItemPosition());
		item.setCategory(field.getName());
		item.setCategoryId(field.getId());
		Field location = locations.get(locationSpinner.getSelectedItemPosition());
		item.setLocation(location.getName());
		item.setLocationId(location.getId());
	}

	private boolean validateInput() {
		// Checks stop at the first failure, so only one field shows an error at a time; warm
		// quantity is not required.
		if (TextUtils.isEmpty(nameField.getText().toString())) {
			this.nameField.setError(context.getString(MessageIds.errorEmpty));
			return false;
		}
		if (TextUtils.isEmpty(purchaseUnitField.getText().toString())) {
			purchaseUnitField.setError(context.getString(MessageIds.errorEmpty));
			return false;
		}
		if (TextUtils.isEmpty(stockUnitField.getText().toString())) {
			stockUnitField.setError(context.getString(MessageIds.errorEmpty));
			return false;
		}
		if (TextUtils.isEmpty(rateField.getText().toString())) {
			rateField.setError(context.getString(MessageIds.errorEmpty));
			return false;
		}
		// a changed name must not match an existing item
		String itemName = nameField.getText().toString();
		// An unchanged name skips the search, so an item being edited does not clash with its own
		// entry. The comparison is exact and case-sensitive, and every entry in items must have a
		// non-null name.
		if (!itemName.equals(item.getItemName())) {
			for (InventoryItem inventoryItem : items) {
				if (inventoryItem.getItemName().equals(itemName)) {
					this.nameField.setError(context.getString(StringResIds.errorNameExists));
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Save closes the dialog only when a callback is set.
		if (v == firstButton) {
			// saveItem runs only after validation passes and a callback exists, so the item is
			// left untouched otherwise.
			if (validateInput()) {
				if (dataCallback != null) {
					saveItem();
					dataCallback.onResult(item);
					dismiss();
				}
			}
		}
		// Every click is also passed to BaseDialog2.onClick.
		super.onClick(v);
	}
}
