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
 * A promotion discount edit form in mode 1. It starts filled from original.
 */
public class ValidatingFormFragment extends PromotionDiscountEditFragment {


    @Override
    public boolean validateExtra() {
        readInputs();
        // readInputs first copies the form into current. The result is true only when something
        // differs from original.
        return !current.equals(original);
    }

    @Override
    protected void onSave() {
        saveChanges();
    }

    @Override
    protected boolean validateForm() {
        if (!checkRequiredFields()) {
            return false;
        }

        // After the shared required-field check, requiredEdit must not be blank.
        if (TextUtils.isEmpty(requiredEdit.getText().toString())) {
            Toast.makeText(activity, StringResIds.emptyFieldError, Toast.LENGTH_LONG).show();
            return false;
        }

        // The inputs are read before the duplicate lookup, so current reflects the form at this
        // point.
        readInputs();
        String dupError = findError(activity, activity.getPromotions(), original, activity.getPromotionNames());
        if (!TextUtils.isEmpty(dupError)) {
            CancelableDialog.showTextPair(context, activity.getTitle(), dupError);
            return false;
        }

        return true;
    }

    @Override
    public void onActivityCreated(@Nullable  Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateFields(original);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the superclass value is overridden.
        mode = 1;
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
