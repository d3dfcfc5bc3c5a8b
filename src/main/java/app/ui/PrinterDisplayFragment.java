/*
 * Edits a printer setting's header, footer and a set of on/off display flags shown as chips.
 * fillFields binds the views and loads the current flags into a map keyed by setting name. It then
 * builds one chip per label, and each chip's listener writes back into that map.
 * savePrinterSetting copies the two text fields and the map values into printerSetting. Labels and
 * keys are paired by index, and the tax and tip entries are dropped from both lists when the
 * company has them disabled. If the host activity has a save pending, fillFields validates and
 * saves at once.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.order.util.IdNameFormatter;
import resources.ResourceIds;
import app.views.ViewLayouts;

import com.dormevo.ixvovex.PrinterArrayRes;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PrinterDisplayFragment extends PrinterSettingsFragment4 {

	private EditText headerEdit;
	private EditText footerEdit;

	private ChipGroup chipGroup;

	private List<String> displayLabels;
	private List<String> displayKeys;
	private Map<String, Boolean> displayOptions;

	/**
	 * Labels must be loaded before defaultDisplayKeys runs, because that method removes the tax
	 * and tip labels from displayLabels.
	 */
	private void loadDisplayOptions() {
		displayOptions = IdNameFormatter.loadPrinterSettings(printerSetting);
		displayLabels = loadDisplayLabels();
		displayKeys = defaultDisplayKeys();

	}

	private List<String> loadDisplayLabels() {
		return new ArrayList<>(Arrays.asList(resources.getStringArray(PrinterArrayRes.printerDisplayOptions)));
	}

	/**
	 * Each chip pairs displayKeys.get(i) with displayLabels.get(i). This key order therefore has
	 * to follow the label array, and each removal below drops a key and its label together so both
	 * lists stay the same length.
	 */
	private List<String> defaultDisplayKeys() {
		List<String> keys = new ArrayList<>(Arrays.asList(
				"displayCustomer",
				"displayTableName",
				"displayGuestNumber",
				"displayInvoiceNumber",
				"displayOrderNumber",
				"displayStaffName",
				"displayOrderTime",
				"displayTaxNumber",
				"displaySequenceOrder",
				"displayItemZeroPrice",
				"displaySinglePrice",
				"displayItemQty",
				"displayQtyBeforeItem",
				"displayKitchenNote",
				"displayTotalQty",
				"displayTipGuide",
				"displayBarcode"));
		if (!company.isTaxEnable()) {
			removeItem(keys, "displayTaxNumber");
			removeItem(displayLabels, getString(ResourceIds.displayTaxNumberLabel));
		}
		if (!company.isGratuityEnable()) {
			removeItem(keys, "displayTipGuide");
			removeItem(displayLabels, getString(ResourceIds.displayTipGuideLabel));
		}
		return keys;
	}

	/**
	 * Removes only the first element equal to value and then stops. Nothing changes if no element
	 * matches. value must be non-null, since equals is called on it.
	 */
	private void removeItem(List<String> list, String value) {
		Iterator<String> iterator = list.iterator();
		while (iterator.hasNext()) {
			String item = iterator.next();
			if (value.equals(item)) {
				iterator.remove();
				break;
			}
		}
	}

	/**
	 * Set in onAttach. The cast there throws ClassCastException if the host is not a
	 * SettingPrinterActivity.
	 */
	private SettingPrinterActivity activity;

	/**
	 * Runs on every fillFields call, so the view references are read again each time. It also
	 * makes both the header section and the display-data section visible.
	 */
	private void bindViews() {
		headerEdit = rootView.findViewById(R.id.headerEdit);
		footerEdit = rootView.findViewById(R.id.footerEdit);
		chipGroup = rootView.findViewById(R.id.chipGroup);
		rootView.findViewById(R.id.headerLayout).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.displayDataLayout).setVisibility(View.VISIBLE);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity.setTitle(getString(ResourceIds.printerSettingTitle));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (SettingPrinterActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean validateBeforeSave() {
		// printerSetting is written only after validateInputs passes. Otherwise this returns false
		// and changes nothing.
		boolean result = false;
		if (validateInputs()) {
			savePrinterSetting();
			result = true;
		}
		return result;
	}

	@Override
	public void bindPrinterView() {
		fillFields();
	}

	@Override
	protected void savePrinterSetting() {
		super.savePrinterSetting();

		printerSetting.setHeader(headerEdit.getText().toString());
		printerSetting.setFooter(footerEdit.getText().toString());
		printerSetting.setDisplayTableName(displayOptions.get("displayTableName"));
		printerSetting.setDisplayGuestNumber(displayOptions.get("displayGuestNumber"));
		printerSetting.setDisplayOrderNumber(displayOptions.get("displayOrderNumber"));
		// Tip guide and tax number are written only when the company enables them. This matches
		// defaultDisplayKeys, which leaves those chips out otherwise, so their stored values stay
		// as they were.
		if (company.isGratuityEnable()) {
			printerSetting.setEnableTipGuide(displayOptions.get("displayTipGuide"));
		}
		printerSetting.setDisplayInvoiceNumber(displayOptions.get("displayInvoiceNumber"));
		printerSetting.setDisplayStaffName(displayOptions.get("displayStaffName"));
		printerSetting.setDisplayOrderTime(displayOptions.get("displayOrderTime"));
		if (company.isTaxEnable()) {
			printerSetting.setDisplayTaxNumber(displayOptions.get("displayTaxNumber"));
		}
		printerSetting.setDisplayCustomer(displayOptions.get("displayCustomer"));
		printerSetting.setDisplayBarCode(displayOptions.get("displayBarcode"));
		printerSetting.setDisplayItemZeroPrice(displayOptions.get("displayItemZeroPrice"));
		printerSetting.setDisplayKitchenNote(displayOptions.get("displayKitchenNote"));
		printerSetting.setDisplaySequence(displayOptions.get("displaySequenceOrder"));
		printerSetting.setDisplayItemQty(displayOptions.get("displayItemQty"));
		printerSetting.setDisplayTotalQty(displayOptions.get("displayTotalQty"));
		printerSetting.setDisplaySinglePrice(displayOptions.get("displaySinglePrice"));
		printerSetting.setDisplayQtyBeforeItem(displayOptions.get("displayQtyBeforeItem"));
	}

	@Override
	protected void fillFields() {
		super.fillFields();
		bindViews();
		headerEdit.setText(printerSetting.getHeader());
		footerEdit.setText(printerSetting.getFooter());

		loadDisplayOptions();

		// Values are looked up in displayKeys order, so valueList.get(i) lines up with label i.
		List<Boolean> valueList = new ArrayList<>();
		for (String entry : displayKeys) {
			valueList.add(displayOptions.get(entry));
		}


		LayoutInflater inflater = LayoutInflater.from(activity);
		chipGroup.removeAllViews();
		for (int i = 0; i < displayLabels.size(); i++) {
			Chip chip = (Chip) inflater.inflate(ViewLayouts.chip, chipGroup, false);
			final int index = i;
			chip.setText(displayLabels.get(i));
			// Every key needs an entry in displayOptions, because setChecked takes a primitive
			// boolean and a null Boolean would fail on unboxing.
			chip.setChecked(valueList.get(i));
			chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only the shared map changes here. printerSetting stays as it is until
					// savePrinterSetting runs. index is captured separately for each chip.
					displayOptions.put(displayKeys.get(index), chip.isChecked());
				}
			});
			chipGroup.addView(chip);
		}

		// save when the activity requests it
		if (activity.isSaveRequested() && validateBeforeSave()) {
			// The activity is told only when validation passes. validateBeforeSave has already
			// written the fields into printerSetting by then.
			activity.onSettingSaved();
		}
	}


}
