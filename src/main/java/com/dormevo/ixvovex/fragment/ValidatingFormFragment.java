package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dormevo.ixvovex.LayoutIds;
import app.res.ids.StringResIds;
import dialog.CancelableDialog;

/**
 * A promotion discount edit form for promotion type 1. It starts filled from the promotion it was
 * given.
 */
public class ValidatingFormFragment extends PromotionDiscountEditFragment {


    @Override
    public boolean validateExtra() {
        readFormIntoPromotion();
        // readFormIntoPromotion first copies the form into promotion. The result is true only when
        // something differs from oldPromotion.
        return !promotion.equals(oldPromotion);
    }

    @Override
    protected void bindExtraFields() {
        bindPromotionToForm();
    }

    @Override
    protected boolean validateBeforeSave() {
        if (!validateInput()) {
            return false;
        }

        // After the shared required-field check, itemsInput must not be blank.
        if (TextUtils.isEmpty(itemsInput.getText().toString())) {
            Toast.makeText(activity, StringResIds.emptyFieldError, Toast.LENGTH_LONG).show();
            return false;
        }

        // The inputs are read before the duplicate lookup, so promotion reflects the form at this
        // point.
        readFormIntoPromotion();
        String dupError = findOverlapMessage(activity, host.getPromotions(), promotion, host.getPromotionNames());
        if (!TextUtils.isEmpty(dupError)) {
            CancelableDialog.showTextPair(context, activity.getTitle(), dupError);
            return false;
        }

        return true;
    }

    @Override
    public void onActivityCreated(@Nullable  Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPromotion(promotion);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the superclass value is overridden.
        promotionType = 1;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,  ViewGroup container,
            Bundle savedInstanceState) {

        // rootView must be set before initViews, which looks up the views in it.
        rootView = inflater.inflate(LayoutIds.fragmentPromotionDiscount, container, false);

        initViews();
        return rootView;
    }

}
