/*
 * Edits an item discount promotion. On top of the shared promotion form it adds a required
 * quantity and a choice among three discount item types, reads them into the promotion, writes
 * them back to the form, and checks them before saving.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

import app.res.ids.StringResIds;

import dialog.CancelableDialog;

import app.ui.helpers.ValueParser;

import app.common.CommonStrings;

public class ItemDiscountFragment extends PromotionDiscountEditFragment {

  private EditText quantityInput;
  private RadioButton zeroTypeRadio;
  private RadioButton oneTypeRadio;
  private RadioButton twoTypeRadio;

  @Override
  void readFormIntoPromotion() {
    super.readFormIntoPromotion();
    // The checked radio maps to type 1 or 2. Any other state, including no radio checked, gives
    // type 0.
    if (oneTypeRadio.isChecked()) {
      promotion.setDiscountItemType(1);
    } else if (twoTypeRadio.isChecked()) {
      promotion.setDiscountItemType(2);
    } else {
      promotion.setDiscountItemType(0);
    }
    promotion.setRequireQuantity(ValueParser.parseDouble(quantityInput.getText().toString()));
  }

  @Override
  protected void bindExtraFields() {
    bindPromotionToForm();
    // Whole quantities are shown without a decimal part; fractional ones are shown in full.
    double requireQuantity = promotion.getRequireQuantity();
    quantityInput.setText(requireQuantity == Math.rint(requireQuantity)
        ? String.valueOf((long) requireQuantity) : String.valueOf(requireQuantity));
    zeroTypeRadio.setChecked(promotion.getDiscountItemType() == 0);
    oneTypeRadio.setChecked(promotion.getDiscountItemType() == 1);
    twoTypeRadio.setChecked(promotion.getDiscountItemType() == 2);
  }

  @Override
  public boolean validateExtra() {
    // Reading the form overwrites the promotion, so this returns true exactly when the form now
    // differs from oldPromotion by equals.
    readFormIntoPromotion();
    return !oldPromotion.equals(promotion);
  }

  @Override
  protected boolean validateBeforeSave() {
    // Checks run in order and stop at the first failure: base input, then name, then empty
    // quantity, then zero quantity, and only then the overlap check against the host's other
    // promotions and names.
    if (!validateInput()) {
      return false;
    }
    String qty = quantityInput.getText().toString();

    if (TextUtils.isEmpty(nameInput.getText().toString())) {
      Toast.makeText(activity, StringResIds.errorEmpty, Toast.LENGTH_LONG).show();
      return false;
    }

    if (TextUtils.isEmpty(qty)) {
      quantityInput.setError(getString(StringResIds.errorEmpty));
      quantityInput.requestFocus();
      return false;
    } else {
      // An earlier empty-field error is cleared before the zero check, which may set its own
      // error. Input such as 0.0 parses to zero and is rejected.
      quantityInput.setError(null);

      if (ValueParser.parseDouble(qty) == 0) {
        quantityInput.setError(getString(CommonStrings.errorZero));
        quantityInput.requestFocus();
        return false;
      }
    }
    // The form must be read before findOverlapMessage so that the check compares the values about
    // to be saved, not the stored ones.
    readFormIntoPromotion();

    String errorMsg =
        findOverlapMessage(
            activity, host.getPromotions(), promotion, host.getPromotionNames());
    // An empty message means findOverlapMessage found no problem.
    if (!TextUtils.isEmpty(errorMsg)) {
      CancelableDialog.showTextPair(context, activity.getTitle(), errorMsg);
      return false;
    }

    return true;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setPromotion(promotion);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set in onCreate so the promotion type is fixed before any view or form binding runs.
    promotionType = 2;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(LayoutIds.fragmentItemDiscount, container, false);
    // initViews runs first so the shared form fields exist; the discount-specific fields are then
    // looked up in the same root view.
    initViews();
    quantityInput = rootView.findViewById(ViewIds.etQuantity);
    zeroTypeRadio = rootView.findViewById(ViewIds.rbDiscountTypeZero);
    oneTypeRadio = rootView.findViewById(ViewIds.rbDiscountTypeOne);
    twoTypeRadio = rootView.findViewById(ViewIds.rbDiscountTypeTwo);

    return rootView;
  }
}
