/*
 * Edits one inventory recipe line: which stock item it uses and in what quantity. The item is
 * chosen from an autocomplete list, and picking a suggestion writes its name, unit and id straight
 * into the recipe passed in. On save, onClick checks that an item id is set and the quantity is
 * not empty. It then copies the quantity into the recipe, hands the recipe to the data callback
 * and dismisses the dialog.
 */
package app.dialog2;

import android.content.Context;

import dialog.DialogBase;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.dormevo.pos.bean.InventoryDishRecipe;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.ixvovex.R;
import app.adapter.InventoryItemAdapter;
import app.messages.MessageIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.DecimalInputFilter;

import java.util.ArrayList;

/**
 * Inventory recipe settings.
 */
public class InventoryRecipeDialog extends BaseDialog2<InventoryDishRecipe> {

	private final EditText quantityEdit;
	private final TextView unitText;
	private final AutoCompleteTextView itemNameAutoComplete;
	private final InventoryDishRecipe recipe;

	/**
	 * Constructor.
	 *
	 * @param context    required for building dialog.
	 */
	public InventoryRecipeDialog(Context context, InventoryDishRecipe recipe, ArrayList<InventoryItem> items) {
		super(context, R.layout.dialog_inventory_recipe);
		this.recipe = recipe;
		quantityEdit = findViewById(R.id.qtyEditText);
		unitText = findViewById(R.id.unitTextView);
		itemNameAutoComplete = findViewById(R.id.itemNameAutoComplete);
		// Suggestions appear after the first typed character.
		itemNameAutoComplete.setThreshold(1);
		quantityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
		// The adapter gets a shallow copy of the list, so adding or removing entries in the
		// adapter's list does not touch the caller's list.
		InventoryItemAdapter itemAdapter = new InventoryItemAdapter(context,
				R.layout.item_inventory_autocomplete, (ArrayList<InventoryItem>) items.clone());
		itemNameAutoComplete.setAdapter(itemAdapter);
		itemNameAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set item name.
				InventoryItem inventoryItem = ((InventoryItem) parent.getItemAtPosition(position));
				recipe.setItemName(inventoryItem.getItemName());
				recipe.setUnit(inventoryItem.getStockUnit());
				recipe.setItemId(inventoryItem.getId());
				unitText.setText(recipe.getUnit());
				itemNameAutoComplete.setText(recipe.getItemName());
			}
		});
		// An id of 0 marks a recipe that is not stored yet, so the confirm button is hidden and
		// the fields start empty. A stored recipe has its quantity, item name and unit shown.
		if (recipe.getId() == 0) {
			confirmButton.setVisibility(View.GONE);
		} else {
			quantityEdit.setText(FormatUtils.formatNumberDefault(recipe.getQty()));
			itemNameAutoComplete.setText(recipe.getItemName());
			unitText.setText(recipe.getUnit());
			confirmButton.setVisibility(View.VISIBLE);
		}
	}

	private void applyQuantity() {
		recipe.setQty(ValueParser.parseDouble(quantityEdit.getText().toString()));
	}

	private boolean validateInputs() {
		// Ensure an inventory item has been selected.
		if (recipe.getItemId() == 0) {
			// For a new recipe the item id is set only by picking a suggestion, so a name that was
			// typed but never picked fails here.
			itemNameAutoComplete.setError(resources.getString(MessageIds.errorEmpty));
			return false;
		}
		// Validate empty input
		if (TextUtils.isEmpty(quantityEdit.getText().toString())) {
			quantityEdit.setError(resources.getString(MessageIds.errorEmpty));
			return false;
		}
		return true;
	}

	public void setSaveListener(DialogBase.ItemSaveListener<InventoryDishRecipe> listener) {
		setDataCallback(listener::onSave);
	}

	/**
	 * The delete listener is registered as the confirm callback, through a method reference to its
	 * onDelete.
	 */
	public void setDeleteListener(DialogBase.ItemDeleteListener listener) {
		setConfirmListener(listener::onDelete);
	}

	@Override
	public void onClick(View v) {
		// Validation runs only for the save button. The quantity is written to the recipe only
		// after validation passes and a callback exists.
		if (v == firstButton && validateInputs() && dataCallback != null) {
			applyQuantity();
			dataCallback.onResult(recipe);
			dismiss();
		}
		super.onClick(v);
	}

}
