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
 * listener. collectInputs does nothing and validateAndSave always returns false.
 */
public class SettingsClickFragment extends BaseSettingFragment implements View.OnClickListener {


    @Override
    public void bindViews() {
        EditText editText = (EditText) this.rootView.findViewById(ResourceIds.etValue);
        SwitchCompat switchButton = (SwitchCompat) this.rootView.findViewById(ResourceIds.switchEnable);
        Button nextButton = (Button) this.rootView.findViewById(ResourceIds.btnNext);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void collectInputs() {

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found only after the activity exists; onCreateView just inflates them.
        bindViews();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutResIds.fragmentSettingsClick, container, false);
        hideTitleView();
        return this.rootView;
    }

    @Override
    public boolean validateAndSave() {
        return false;
    }
}
