/*
 * Edits one member gift in a detail pane: its name, reward points and enabled flag. On first
 * creation it takes the gift from the fragment arguments and edits a clone, so the original object
 * is not changed. When no gift was passed it shows an empty hint instead of the form. After
 * recreation both copies come back from saved state. Save and delete clicks first copy the inputs
 * into the working gift and require a name, then hand the gift to the presenter that the host
 * activity supplies. onGiftsLoaded either refreshes the host's list in two-pane mode or navigates
 * back.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.presenter.MemberGiftLoader;
import app.res.ids.StringResIds;
import app.util.CurrencyUtil;
import app.util.NumberUtils;

import com.dormevo.pos.bean.MemberGift;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.MemberGiftHost;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.FeatureUtil;

import app.common.CommonStrings;

import java.util.List;

import dialog.PromptDialog;

import common.CommonStringRes;

import ui.ViewUtil;

public class MemberGiftEditFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout layoutDetails;
    private TextView emptyHint;
    private Button saveButton;
    private Button deleteButton;
    private EditText nameEdit;
    private EditText rewardPointEdit;
    private SwitchCompat enableSwitch;

    private MemberGiftLoader presenter;
    private BaseActivity activity;
    private MemberGiftHost host;
    /**
     * Working copy that the inputs are written into. It stays null while no gift is shown, and
     * onSaveInstanceState checks that null case.
     */
    private MemberGift gift;
    /**
     * Gift as it came from the arguments or saved state. Edits go to the clone in gift, so this
     * one holds the unedited values.
     */
    private MemberGift originalGift;


    private void deleteGift() {
        presenter.loadMemberGiftById(gift);
    }



    /**
     * Overwrites the working gift's fields with whatever the views hold right now. validateInputs
     * and onSaveInstanceState both call it, so a save, a delete or a state save always acts on the
     * current text.
     */
    private void updateGiftFromInputs() {
        gift.setName(nameEdit.getText().toString());
        gift.setEnable(enableSwitch.isChecked());
        gift.setRewardPoint(CurrencyUtil.parseAmount(rewardPointEdit.getText().toString()));
    }

    private void populateInputs() {
        nameEdit.setText(gift.getName());
        // The reward value is formatted with the argument 2 for display. updateGiftFromInputs
        // later reads it back through CurrencyUtil.parseAmount.
        rewardPointEdit.setText(NumberUtils.formatNumber(gift.getRewardPoint(),2));
        enableSwitch.setChecked(gift.isEnable());
    }

    /**
     * An id above zero marks a gift that already has a stored record; any other id takes the
     * second presenter call.
     */
    private void saveGift() {
        if (gift.getId() > 0) {
            presenter.deleteMemberGift(gift);
        } else {
            presenter.loadMemberGiftsByItem(gift);
        }
    }

    /**
     * This has a side effect: the inputs are copied into gift even when the check fails. Only the
     * name is checked, so an empty or odd reward text is left to parseAmount.
     */
    private boolean validateInputs() {
        updateGiftFromInputs();

        if(TextUtils.isEmpty(gift.getName())) {
            return false;
        }

        return true;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null bundle means first creation, so the form is set up from originalGift. Otherwise
        // onCreate has already restored both gifts from the bundle.
        if(savedInstanceState==null) {
            if (originalGift == null) {
                layoutDetails.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                emptyHint.setVisibility(View.VISIBLE);
            } else {
                // The clone keeps originalGift intact while the user types, so the two can differ
                // until a save.
                gift = originalGift.clone();
                layoutDetails.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
                populateInputs();
            }
        } else {
            // On recreation a null gift means no gift was being edited. The views then keep their
            // layout defaults.
            if (gift != null) {
                layoutDetails.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
                populateInputs();
            }
        }


        // The presenter is only assigned here. Save and delete therefore depend on
        // onActivityCreated having run before any click.
        presenter = host.getPresenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be both a BaseActivity and a MemberGiftHost; otherwise these
        // casts throw ClassCastException.
        this.activity = (BaseActivity) activity;
        host = (MemberGiftHost) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Buttons are matched by identity against the fields set in onCreateView.
        if (v == saveButton) {
            if (validateInputs()) {
                // Saving is gated on this feature key. When it is off, the gift already holds the
                // copied inputs but nothing is sent; the user is asked to enable the feature
                // instead.
                if(FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.statistic.gift",activity,null)) {
                    saveGift();
                } else {
                    FeatureUtil.requestFeature(this.activity, "com.dormevo.ixvovex.statistic.gift");
                }
            } else {
                Toast.makeText(activity, CommonStrings.errorNameRequired, Toast.LENGTH_LONG).show();
            }

        } else if (v == deleteButton) {
            // Delete also runs validateInputs, so the confirmation text always has a name to show.
            if (validateInputs()) {
                final String message = String.format(getString(CommonStringRes.confirmDelete), gift.getName());
                // deleteGift runs only if the user confirms the prompt.
                PromptDialog.showTextPair(activity, activity.getTitle(), message, this::deleteGift);
            } else {
                Toast.makeText(activity, CommonStrings.errorNameRequired, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys "oldGift" and "newGift" must match the ones written in onSaveInstanceState. A
        // fresh fragment reads only "bundleGift" and leaves gift null until onActivityCreated
        // clones it.
        if (savedInstanceState != null) {
            originalGift = savedInstanceState.getParcelable("oldGift");
            gift = savedInstanceState.getParcelable("newGift");
        }else {
            Bundle args = getArguments();
            if (args != null) {
                originalGift = args.getParcelable("bundleGift");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutIds2.fragmentMemberGift, container, false);
        ViewUtil.setupLayout(rootView.findViewById(ResourceIds.layoutContent));
        layoutDetails = (LinearLayout) rootView.findViewById(ResourceIds.layoutDetails);
        emptyHint = (TextView) rootView.findViewById(ResourceIds.emptyView);
        saveButton = (Button) rootView.findViewById(ResourceIds.btnSave);
        saveButton.setOnClickListener(this);
        deleteButton = (Button) rootView.findViewById(ResourceIds.btnDelete);
        deleteButton.setOnClickListener(this);
        nameEdit = (EditText) rootView.findViewById(ResourceIds.etGiftName);
        rewardPointEdit = (EditText) rootView.findViewById(ResourceIds.etRewardPoint);
        enableSwitch = (SwitchCompat) rootView.findViewById(ResourceIds.swEnable);
        // The label follows the checked state. The listener fires only when the state actually
        // changes, so a setChecked call in populateInputs that keeps the current state leaves the
        // layout's label in place.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(StringResIds.enabled);
                } else {
                    enableSwitch.setText(StringResIds.disabled);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only while a gift is shown. Inputs are copied in first so that unsaved
        // typing survives recreation.
        if (gift != null) {
            updateGiftFromInputs();
            outState.putParcelable("oldGift", originalGift);
            outState.putParcelable("newGift", gift);
        }
    }


    /**
     * Receives the gift list after a presenter operation. Two-pane mode keeps the screen and
     * refreshes the host's list, then hides the form. Single-pane mode leaves the screen through a
     * back press.
     */
    public void onGiftsLoaded(List<MemberGift> gifts) {
        if (host.isTwoPane()) {
            host.refreshGifts(gifts);
            layoutDetails.setVisibility(View.GONE);
        } else {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }

}
