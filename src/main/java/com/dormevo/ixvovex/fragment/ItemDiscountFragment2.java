/*
 * Edits an item-discount promotion, marked by promotion type 3. The item picker fills the
 * promotion's item-promotion ids and the items field. Before saving, validateBeforeSave runs a
 * fixed chain of checks. These are the base input check, a non-empty id list, the duplicate check,
 * overlaps with other type-3 promotions, and overlaps with promotions of every other type. The
 * first failing check shows its message and stops the save. The methods share the inherited
 * promotion, oldPromotion and host state, and readFormIntoPromotion runs before any comparison or
 * overlap check so the checks see what the user typed.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.FeatureUtil;

import common.IdListConverter;
import androidx.activity.result.contract.ActivityResultContracts;
import dialog.CancelableDialog;
import resources.ResourceIds;
import app.res.ids.StringResIds;
import app.ui.helpers.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Editor for item discounts, promotion type 3. It links item ids with item-promotion ids and
 * rejects overlaps with other promotions.
 */
public class ItemDiscountFragment2 extends PromotionDiscountEditFragment {

    private EditText itemsEdit;
    private final ActivityResultLauncher<Intent> pickerLauncher;

    public ItemDiscountFragment2() {
        // The launcher is registered in the constructor because AndroidX requires result launchers
        // to be registered before the fragment is created. The callback object receives the picker
        // result.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new app.ui.FragmentResultCallback2(this));
    }

    /**
     * Returns a conflict message, or "" when there is none. Only an enabled promotion is checked,
     * so a disabled one never conflicts.
     */
    private String findItemConflict(Context context,
                                   List<PromotionDiscount> promotionDiscounts, PromotionDiscount promotionDiscount,
                                   Map<Long, String> promotionNames) {
        // Three tests must all pass before items are compared: the dates and times overlap, the
        // daily time windows overlap, and the two promotions share a weekday.
        if (promotionDiscount.isEnable()) {
            List<Long> itemIdList = promotionDiscount.getItemIds();
            List<Long> itemDiscountIdList = promotionDiscount.getItemDiscountIds();
            List<PromotionDiscount> itemPromotionDiscounts = new ArrayList<>();
            for (PromotionDiscount t : promotionDiscounts) {
                // Only type-3 promotions are compared here; findOtherConflict handles every other
                // type.
                if (t.getPromotionType() == 3) {
                    itemPromotionDiscounts.add(t.clone());
                }
            }

            for (PromotionDiscount pd : itemPromotionDiscounts) {
                if (pd.isEnable()) {
                    // Comparing by id keeps a saved promotion from conflicting with its own stored
                    // copy.
                    if (promotionDiscount.getId() != pd.getId()) {
                        // Two ranges overlap when either one contains an endpoint of the other, so
                        // four containment tests are needed. For example, with pd from 09:00 to
                        // 12:00 and this promotion from 11:00 to 14:00, the first test passes
                        // because 11:00 falls inside pd. With this promotion from 08:00 to 13:00,
                        // only the third test catches it, because pd's start 09:00 falls inside
                        // this promotion.
                        if (DateUtils.isInDateTimeRange(pd.getStartDate() + " " + pd.getStartTime(),
                                pd.getEndDate() + " " + pd.getEndTime(),
                                promotionDiscount.getStartDate() + " " + promotionDiscount
                                        .getStartTime())
                                || DateUtils
                                .isInDateTimeRange(pd.getStartDate() + " " + pd.getStartTime(),
                                        pd.getEndDate() + " " + pd.getEndTime(),
                                        promotionDiscount.getEndDate() + " " + promotionDiscount
                                                .getEndTime())
                                || DateUtils.isInDateTimeRange(promotionDiscount.getStartDate() + " "
                                        + promotionDiscount.getStartTime(),
                                promotionDiscount.getEndDate() + " "
                                        + promotionDiscount.getEndTime(),
                                pd.getStartDate() + " " + pd.getStartTime())
                                || DateUtils.isInDateTimeRange(promotionDiscount.getStartDate() + " "
                                        + promotionDiscount.getStartTime(),
                                promotionDiscount.getEndDate() + " "
                                        + promotionDiscount.getEndTime(),
                                pd.getEndDate() + " " + pd.getEndTime())) { // Check date conflict
                            // The same four-way overlap test is repeated on time of day alone.
                            // Promotions whose date spans overlap but whose daily hours do not
                            // still pass.
                            if (DateUtils.isInTimeRange(pd.getStartTime(),
                                    pd.getEndTime(), promotionDiscount.getStartTime())
                                    || DateUtils.isInTimeRange(pd.getStartTime(),
                                    pd.getEndTime(), promotionDiscount.getEndTime())
                                    || DateUtils.isInTimeRange(
                                    promotionDiscount.getStartTime(),
                                    promotionDiscount.getEndTime(), pd.getStartTime())
                                    || DateUtils.isInTimeRange(
                                    promotionDiscount.getStartTime(),
                                    promotionDiscount.getEndTime(), pd.getEndTime())) { // Check time conflict
                                if (sharesDay(promotionDiscount, pd)) { // Check week set conflict
                                    List<Long> ids = pd.getItemIds();
                                    List<Long> discountIds = pd.getItemDiscountIds();
                                    // A clash needs a shared item-promotion id and a shared item
                                    // id. The first matching pair found is the one reported.
                                    for (int i = 0; i < itemDiscountIdList.size(); i++) {
                                        if (discountIds.contains(itemDiscountIdList.get(i))) {
                                            for (int j = 0; j < itemIdList.size(); j++) {
                                                if (ids.contains(itemIdList.get(j))) {
                                                    // The message is built from the conflictMessage
                                                    // template, filled with the names of the
                                                    // item-promotion and item (joined by joinWord) and
                                                    // the name of the clashing promotion pd. A name
                                                    // missing from promotionNames is printed as "null".
                                                    return String.format(
                                                            context.getString(
                                                                    ResourceIds.conflictMessage),
                                                            promotionNames
                                                                    .get(itemDiscountIdList.get(i)) + " "
                                                                    + context.getString(
                                                                    StringResIds.joinWord) + " " + promotionNames
                                                                    .get(itemIdList.get(j)),
                                                            pd.getName());
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the result of findOverlapMessage for every non-type-3 promotion. validateBeforeSave
     * treats an empty result as no conflict.
     */
    private String findOtherConflict(Context context,
                                    List<PromotionDiscount> promotionDiscounts, PromotionDiscount promotionDiscount,
                                    Map<Long, String> promotionNameMap) {
        // Every non-item promotion is handed to the shared findOverlapMessage check.
        List<PromotionDiscount> otherDiscounts = new ArrayList<>();
        for (PromotionDiscount t : promotionDiscounts) {
            if (t.getPromotionType() != 3) {
                otherDiscounts.add(t.clone());
            }
        }
        return findOverlapMessage(context, otherDiscounts, promotionDiscount, promotionNameMap);
    }

    public void onItemsPicked(ActivityResult result) {
        // Nothing changes when the picker is cancelled or returns no data, so the earlier
        // selection stays.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Bundle bundle = result.getData().getExtras();
            List mSelectedItems = bundle
                    .getParcelableArrayList("bundleItemPicker");
            StringBuilder itemNameBuilder = new StringBuilder();
            // One slot per picked item. appendItemNames fills the names and ids together.
            long[] itemIds = new long[mSelectedItems.size()];
            appendItemNames(mSelectedItems, itemNameBuilder, itemIds);
            itemsEdit.setText(itemNameBuilder.toString());
            // The picked ids replace the promotion's whole item-promotion id list, not add to it.
            // The text field shows the matching names in the same order.
            promotion.setItemDiscountIds(IdListConverter.toList(itemIds));
        }
    }

    @Override
    public boolean validateExtra() {
        readFormIntoPromotion();
        // True when the edited promotion differs from the one originally loaded. readFormIntoPromotion runs
        // first so the comparison sees the current field values.
        return !oldPromotion.equals(promotion);
    }

    @Override
    protected void bindExtraFields() {
        // The form is bound first, then the items field is rebuilt from the stored ids through the
        // host's id-to-name map.
        bindPromotionToForm();
        itemsEdit.setText(IdListConverter.toNames(promotion.getItemDiscountIds(), host.getPromotionNames()));
    }

    @Override
    protected boolean validateBeforeSave() {
        if (!validateInput()) {
            return false;
        }

        List<Long> itemIdList = promotion.getItemDiscountIds();
        // An empty selection marks the items field with an error and focuses it, before any
        // overlap check runs.
        if (itemIdList.isEmpty()) {
            itemsEdit.setError(getString(StringResIds.errorEmpty));
            itemsEdit.requestFocus();
            return false;
        }

        // Copies the form into promotion so the duplicate and overlap checks below compare current
        // values, not the last bound ones.
        readFormIntoPromotion();
        // Check for the exactly same promotion promotion
        String dupResult = findFirstExcludedItemName(promotion, host.getPromotionNames());
        if (!TextUtils.isEmpty(dupResult)) {
            // For a duplicate, the conflicting name fills the first slot of the template and the
            // "current promotion" label fills the second.
            String msg = String.format(getString(ResourceIds.conflictMessage), dupResult,
                    getString(ResourceIds.currentPromotion));
            CancelableDialog.showTextPair(context, activity.getTitle(),
                    msg);
            return false;
        }
        // Check for the conflict item promotion promotion
        String itemDiscountResult = findItemConflict(
                activity, host.getPromotions(), promotion, host.getPromotionNames());
        if (!TextUtils.isEmpty(itemDiscountResult)) {
            CancelableDialog.showTextPair(context, activity.getTitle(),
                    itemDiscountResult);
            return false;
        }
        // Check for the conflict other promotion promotion
        String otherDiscountResult = findOtherConflict(
                activity, host.getPromotions(), promotion, host.getPromotionNames());
        if (!TextUtils.isEmpty(otherDiscountResult)) {
            CancelableDialog.showTextPair(context, activity.getTitle(),
                    otherDiscountResult);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes the current promotion back through setPromotion once the activity exists.
        setPromotion(promotion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragmentItemDiscount, container, false);
        // initViews runs before this class looks up its own views.
        initViews();
        itemsEdit = rootView.findViewById(ViewIds.itemsEdit);

        Button itemsBtn = rootView.findViewById(ViewIds.itemsButton);
        itemsBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value 3 is the type that findItemConflict and findOtherConflict split on. Setting it
        // in onCreate keeps it in place before any check runs.
        this.promotionType = 3;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.itemsButton) {
            // The current item-promotion ids are passed to the picker so it can show them as
            // already chosen.
            FeatureUtil.startItemPicker(activity,
                    pickerLauncher, IdListConverter.toArray(promotion.getItemDiscountIds()), 0L);
        } else {
            // Clicks on any other view are handled by the base editor.
            super.onClick(v);
        }

    }


}
