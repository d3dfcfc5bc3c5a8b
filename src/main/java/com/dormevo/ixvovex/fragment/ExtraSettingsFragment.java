/*
 * Settings detail screen with no save behaviour of its own. onCreateView inflates the layout into
 * the inherited rootView and hides the keyboard. onActivityCreated then runs initViews, which
 * looks up the views under rootView and makes the fragment the click listener of the button.
 */
package com.dormevo.ixvovex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;

public class ExtraSettingsFragment extends PrinterSettingDetailFragment implements View.OnClickListener {


    @Override
    public boolean saveIfValid() {
        // Returns false unconditionally, whatever the fields hold.
        return false;
    }

    @Override
    public void initViews() {
        EditText etMachineNumber = (EditText) rootView.findViewById(ResourceIds.etMachineNumber);

        SwitchCompat ckSignature = (SwitchCompat) rootView.findViewById(ResourceIds.ckSignature);


        Button btnInvestigate = (Button) rootView.findViewById(ResourceIds.btnInvestigate);
        btnInvestigate.setOnClickListener(this);
    }

    @Override
    protected void saveInputs() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle arg0) {
        super.onActivityCreated(arg0);
        // Runs after onCreateView, so rootView is already inflated when initViews searches it.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds2.fragmentExtraSettings, container, false);
        hideKeyboard();
        return rootView;
    }

}
