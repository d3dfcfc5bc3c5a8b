/*
 * Edits a discount promotion through a form and saves it only after checks. The layout is inflated
 * and its views are set up on creation, and the promotion is pushed back into the form once the
 * activity exists. Before saving, the code checks the input and a required name, copies the form
 * into the promotion, and rejects it if it overlaps the host's other promotions.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.PromotionHost;
import com.dormevo.ixvovex.ViewIds;
import app.dialog.MessageDialog;
import app.messages.MessageIds;

public class EditFragment extends PromotionDiscountEditFragment {
  @Override
  public boolean validateExtra() {
    readFormIntoPromotion();
    // True only when the form now differs from the saved copy, so an unchanged form reports
    // nothing extra to save.
    return !promotion.equals(oldPromotion);
  }
  
  /**
   * Saves the promotion as the save button does: checked first, then added or updated.
   */
  protected void onSubmit() {
    onClick(rootView.findViewById(ViewIds.btnSave));
  }

  @Override
  protected void bindExtraFields() {
    bindPromotionToForm();
  }
  
  @Override
  protected boolean validateBeforeSave() {
    if (!validateInput())
      return false; 
    if (TextUtils.isEmpty(nameInput.getText().toString())) {
      Toast.makeText(this.activity, MessageIds.fieldRequired, Toast.LENGTH_LONG).show();
      return false;
    } 
    // The form must be copied into promotion before the overlap check, or the check would compare
    // stale values.
    readFormIntoPromotion();
    PromotionHost host = this.host;
    String errorString = findOverlapMessage(activity, host.getPromotions(), promotion, host.getPromotionNames());
    if (!TextUtils.isEmpty(errorString)) {
      MessageDialog.showTexts(context, activity.getTitle(), errorString);
      return false;
    } 
    return true;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Re-applies the current promotion after the parent's own activity setup has run.
    setPromotion(promotion);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    promotionType = 1;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(LayoutResIds.fragmentDiscountEdit, container, false);
    initViews();
    return rootView;
  }
}
