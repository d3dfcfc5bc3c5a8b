/*
 * Edits one member type in a form with its name, reward point unit, prepaid and reward flags, a
 * member price choice and a discount choice, then asks the host's presenter to add, update or
 * delete it. onCreate restores the working copy from saved state or takes the record passed in the
 * arguments. onCreateView wires the widgets, and onActivityCreated fills the form and asks the
 * presenter for discounts, which arrive through setDiscountOptions. The spinner and checkbox
 * listeners write straight into newMemberType, while the name and reward unit are copied in only
 * on save or on state save. The attaching activity acts as host and must be both a BaseActivity
 * and a MemberTypeHost.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.presenter.MemberTypeLoader;
import resources.ResourceIds;
import app.util.CurrencyUtil;
import app.util.NumberUtils;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.ixvovex.ArrayIds;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.MemberTypeHost;
import com.dormevo.ixvovex.R_id;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.FeatureUtil;
import dialog.PromptDialog;
import ui.ViewUtil;
import common.CommonStringRes;
import app.adapter.StringSpinnerAdapter;

import java.util.List;

public class MemberTypeEditFragment extends BaseFragment implements View.OnClickListener {

    private EditText nameEdit, rewardPointEdit;
    private CheckBox prepaidCheck, rewardCheck;
    private BaseActivity activity;
    private MemberTypeHost host;
    private MemberTypeLoader presenter;

    /**
     * Record handed in through the arguments or restored from saved state; when non-null, the form
     * opened on an existing member type.
     */
    private MemberType oldMemberType;
    /**
     * Working copy that the widgets edit. When editing, it is the same object as oldMemberType,
     * not a copy, so listener changes land on that object directly.
     */
    private MemberType newMemberType;
    private Spinner discountSpinner, memberPriceSpinner;
    /**
     * Id of the discount picked in discountSpinner, 0 for the leading none entry; saveMemberType
     * writes it into newMemberType just before calling the presenter.
     */
    private int selectedDiscountId;
    /**
     * Stops at the first failure, setting an error on the name field and returning false; only on
     * success are the name and reward unit copied into newMemberType.
     */
    private boolean validateInput() {
        String name = nameEdit.getText().toString();

        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(ResourceIds.emptyMsg));
            return false;
        }

        // An existing record (id above 0) is taken out of the list first, so keeping its own name
        // is not flagged as a duplicate; remove matches it through MemberType equality.
        List<MemberType> items = host.getMemberTypes();
        if (newMemberType.getId() > 0) {
            items.remove(newMemberType);
        }
        for (MemberType item : items) {
            // The match is exact and case-sensitive, so "Gold" next to an existing "gold" passes.
            if (name.equals(item.getName())) {
                nameEdit.setError(getString(ResourceIds.msgDuplicate));
                return false;
            }
        }

        String rewardPointUnit = rewardPointEdit.getText().toString();
        // An empty reward unit field falls back to 1, the same value resetForm puts in the field.
        if(TextUtils.isEmpty(rewardPointUnit)){
            newMemberType.setRewardPointUnit(1);
        }else{
            newMemberType.setRewardPointUnit(CurrencyUtil.toDouble(rewardPointUnit));
        }

        newMemberType.setName(name);

        return true;
    }
    /**
     * Holds the reward point unit input and is shown only while the reward box is checked.
     */
    private LinearLayout rewardLayout;

    /**
     * Runs only from the confirmation dialog opened by the delete button in onClick.
     */
    private void deleteMemberType(){
        presenter.deleteMemberType(newMemberType);
    }

    /**
     * In two-pane mode the list beside the form is refreshed and the form cleared for a new entry;
     * on a single pane a back press closes this screen.
     */
    public void onMemberTypesChanged(List<MemberType> items) {
        if (host.isTwoPane()) {
            host.refreshMemberTypes(items);
            resetForm();
        } else {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    private Button deleteButton;

    /**
     * Starts a new, unsaved member type and returns every widget to its default, hiding delete
     * because there is nothing to delete yet.
     */
    private void resetForm() {
        // The new object is created before the widgets are reset, so listeners fired by these
        // resets write into it and not into the previous record.
        newMemberType = new MemberType();
        discountSpinner.setSelection(0);
        memberPriceSpinner.setSelection(0);
        deleteButton.setVisibility(View.GONE);

        nameEdit.setText("");
        rewardPointEdit.setText("1");
        prepaidCheck.setChecked(false);
        rewardCheck.setChecked(false);
    }

    /**
     * Spinner positions are taken straight from memberPriceId and discountId. Boxes are only ever
     * checked here, never cleared, and the reward unit field is filled only when the reward flag
     * is set.
     */
    private void loadMemberType() {
        nameEdit.setText(newMemberType.getName());
        memberPriceSpinner.setSelection(newMemberType.getMemberPriceId());
        discountSpinner.setSelection(newMemberType.getDiscountId());
        if (newMemberType.getIsPrepaid()) {
            prepaidCheck.setChecked(true);
        }
        if (newMemberType.getIsReward()) {
            rewardCheck.setChecked(true);
            rewardLayout.setVisibility(View.VISIBLE);

            rewardPointEdit.setText(NumberUtils.format(newMemberType.getRewardPointUnit()));
        }
    }

    /**
     * The discount id is written after validation so the saved value matches the spinner's current
     * choice; an id above 0 goes to update, anything else to add.
     */
    private void saveMemberType() {
        if (validateInput()) {
            newMemberType.setDiscountId(selectedDiscountId);
            if (newMemberType.getId() > 0) {
                presenter.updateMemberType(newMemberType);
            } else {
                presenter.addMemberType(newMemberType);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //first creation; otherwise the state was restored in onCreate
        if (savedInstanceState == null) {
            //editing an existing member type
            if (oldMemberType != null) {
                // The edited record itself becomes the working copy, and the delete button is
                // shown because it already exists.
                newMemberType = oldMemberType;
                deleteButton.setVisibility(View.VISIBLE);
                loadMemberType();
            } else {
                resetForm();
            }
        } else {
            // After a restore, a non-zero id marks an existing record, so delete is shown again.
            if (newMemberType.getId() != 0) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            loadMemberType();
        }
        // presenter is first assigned here, and save and delete both call it.
        presenter = host.getPresenter();
        presenter.loadDiscounts();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The same activity is kept under two types; if it does not implement both, one of these
        // casts throws ClassCastException.
        this.activity = (BaseActivity) activity;
        host = (MemberTypeHost) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // A click on btnReward saves only when the gated feature is purchased; otherwise a
        // purchase dialog opens and nothing is saved.
        if (i == R_id.btnReward) {
            if (FeatureUtil.isPurchased("com.dormevo.ixvovex.statistic.reward", activity, null)) {
                saveMemberType();
            } else {
                FeatureUtil.showPurchaseDialog(activity, "com.dormevo.ixvovex.statistic.reward");
            }

        } else if (i == R_id.btnDelete) {
            // The member type's name is formatted into the confirmation text, and deletion runs
            // only from the dialog's callback.
            final String msg = String.format(getString(CommonStringRes.confirmDelete), newMemberType.getName());
            PromptDialog.showTextPair(activity, activity.getTitle(), msg, () -> deleteMemberType());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation both objects come back from saved state. On first creation only
        // oldMemberType is read from the arguments, and newMemberType stays null until
        // onActivityCreated.
        if (savedInstanceState != null) {
            oldMemberType = savedInstanceState.getParcelable("oldType");
            newMemberType = savedInstanceState.getParcelable("newType");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                oldMemberType = bundle.getParcelable("bundleCustomerType");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds2.fragmentMemberTypeEdit, container, false);
        ViewUtil.initView(v.findViewById(R_id.layoutContent));
        nameEdit = (EditText) v.findViewById(R_id.etName);
        rewardPointEdit = (EditText) v.findViewById(R_id.etRewardPointUnit);
        rewardLayout = (LinearLayout) v.findViewById(R_id.layoutReward);

        deleteButton = (Button) v.findViewById(R_id.btnDelete);
        Button rewardButton = (Button) v.findViewById(R_id.btnReward);
        deleteButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);

        discountSpinner = (Spinner) v.findViewById(R_id.spDiscount);
        memberPriceSpinner = (Spinner) v.findViewById(R_id.spMemberPrice);
        // Member price options come from a string array, and the selected position itself is
        // stored as memberPriceId, so the array order defines the saved values.
        String[] memberPrices = resources.getStringArray(ArrayIds.memberPrices);
        memberPriceSpinner.setAdapter(new StringSpinnerAdapter(activity, memberPrices));
        memberPriceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                newMemberType.setMemberPriceId(position);
                // Any member price other than position 0 disables the discount spinner, and the
                // discount listener does the same in reverse, so the two choices exclude each
                // other while the user picks.
                if (position != 0) {
                    discountSpinner.setEnabled(false);
                } else {
                    discountSpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        prepaidCheck = (CheckBox) v.findViewById(R_id.cbPrepaid);
        rewardCheck = (CheckBox) v.findViewById(R_id.cbReward);
        // The prepaid box is hidden, but its listener still keeps isPrepaid in step whenever it is
        // checked from code.
        prepaidCheck.setVisibility(View.GONE);
        prepaidCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                newMemberType.setIsPrepaid(isChecked);
            }
        });
        rewardCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rewardLayout.setVisibility(View.VISIBLE);
                } else {
                    rewardLayout.setVisibility(View.GONE);
                }
                newMemberType.setIsReward(isChecked);
            }
        });

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Name and reward unit live only in the text fields, so they are copied in before
        // parceling; an empty reward field keeps the unit already stored. Nothing is saved while
        // newMemberType is null.
        if (newMemberType != null) {
            newMemberType.setName(nameEdit.getText().toString());
            String rewardPointUnit = rewardPointEdit.getText().toString();
            if(!TextUtils.isEmpty(rewardPointUnit)){
                newMemberType.setRewardPointUnit(CurrencyUtil.toDouble(rewardPointUnit));
            }

            outState.putParcelable("oldType", oldMemberType);
            outState.putParcelable("newType", newMemberType);
        }

    }

    /**
     * The spinner gets a leading none entry with id 0, then each discount in list order. For
     * example, discounts with ids 7 and 9 give ids [0, 7, 9], and a member type with discountId 9
     * gets position 2 and selectedDiscountId 9. When no id matches, selectedDiscountId stays 0 and
     * setSelection is not called.
     */
    public void setDiscountOptions(List<Discount> inputDiscounts) {
        String[] discountNames = new String[inputDiscounts.size() + 1];
        int[] discountIds = new int[inputDiscounts.size() + 1];
        //first option is default

        discountNames[0] = getString(ResourceIds.none);
        discountIds[0] = 0;
        selectedDiscountId = 0;
        int index = 1;
        for (int i = 0; i < inputDiscounts.size(); i++) {
            discountNames[index] = inputDiscounts.get(i).getReason();
            discountIds[index] = inputDiscounts.get(i).getId();
            if (discountIds[index] == newMemberType.getDiscountId()) {
                selectedDiscountId = discountIds[index];
            }
            index++;
        }
        discountSpinner.setAdapter(new StringSpinnerAdapter(activity, discountNames));
        for (int i = 0; i < discountIds.length; i++) {
            if (discountIds[i] == newMemberType.getDiscountId()) {
                discountSpinner.setSelection(i);
                break;
            }
        }
        discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener captures this call's discountIds, so positions map back to ids from
                // this list; a later call replaces the adapter and the listener together.
                selectedDiscountId = discountIds[position];
                newMemberType.setDiscountId(selectedDiscountId);
                if (position != 0) {
                    memberPriceSpinner.setEnabled(false);
                } else {
                    memberPriceSpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
