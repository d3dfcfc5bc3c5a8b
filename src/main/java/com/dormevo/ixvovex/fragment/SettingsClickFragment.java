/*
 * Inflates its layout and hides the keyboard in onCreateView; initViews, run from
 * onActivityCreated once rootView exists, sends next-button clicks to this fragment.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

/**
 * Settings page with a value field, a switch and a next button. Only the next button gets a
 * listener. saveInputs does nothing and saveIfValid always returns false.
 */
public class SettingsClickFragment extends PrinterSettingDetailFragment implements View.OnClickListener {


    @Override
    public void initViews() {
        EditText editText = (EditText) this.rootView.findViewById(ResourceIds.etValue);
        SwitchCompat switchButton = (SwitchCompat) this.rootView.findViewById(ResourceIds.switchEnable);
        Button nextButton = (Button) this.rootView.findViewById(ResourceIds.btnNext);
        // No onClick is declared here, so clicks reach the implementation inherited from the
        // superclass.
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void saveInputs() {

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView was set in onCreateView, which runs before this, so the lookups in initViews
        // find the views.
        initViews();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutResIds.fragmentSettingsClick, container, false);
        hideKeyboard();
        return this.rootView;
    }

    @Override
    public boolean saveIfValid() {
        return false;
    }
}
