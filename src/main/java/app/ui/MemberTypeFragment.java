/*
 * Form for creating, editing and deleting one member type: its name, discount, member price,
 * prepaid and reward flags, and a reward point unit. The shared state is editingType; spinner and
 * checkbox listeners write into it as the user changes them, while the name and reward unit are
 * copied in only by validateInput and onSaveInstanceState. Lifecycle order matters: onCreate
 * restores the types from saved state or arguments, onCreateView wires the views,
 * onActivityCreated fills the form and asks for discounts, and onDiscountsLoaded then builds the
 * discount spinner. Saves and deletes go through the host activity's presenter, which reports back
 * through onMemberTypesLoaded.
 */
package app.ui;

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

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrMemberTypeActivity;
import com.dormevo.ixvovex.PrinterArrayRes;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.ActivityUtils;
import app.adapter.StringSpinnerAdapter;
import app.common.AppConstants;
import app.dialog.TwoButtonDialog;
import app.order.util.WindowInsetsHelper;
import app.presenter.MemberTypeLoader;
import res.Strings;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;

import java.util.List;

public class MemberTypeFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Id of the discount chosen in discountSpinner, or 0 for the leading none entry. It is copied
     * into editingType when saving.
     */
    private int selectedDiscountId;
    /**
     * The member type being edited, or a fresh MemberType in add mode. Listeners write into it
     * directly, so it has to be set before any of them fires.
     */
    private MemberType editingType;
    /**
     * Type received through the arguments or restored from saved state. Null means the form starts
     * empty for a new type.
     */
    private MemberType originalType;

    private EditText nameEditText;
    private EditText rewardPointEditText;
    private CheckBox prepaidCheckBox;
    private CheckBox rewardCheckBox;
    private Spinner discountSpinner;
    private Spinner memberPriceSpinner;
    private LinearLayout rewardLayout;
    private Button deleteButton;
    private MgrMemberTypeActivity activity;
    private MemberTypeLoader memberTypePresenter;

    /**
     * An id above 0 means the type already exists and is updated; 0 or below means it is added.
     * When validation fails, the error stays on the name field and nothing is sent.
     */
    private void saveIfValid() {
        if (validateInput()) {
            editingType.setDiscountId(selectedDiscountId);
            if (editingType.getId() > 0) {
                memberTypePresenter.updateMemberType(editingType);
            } else {
                memberTypePresenter.addMemberType(editingType);
            }
        }
    }

    /**
     * Presenter callback after a change. In two-pane mode the list beside the form is refreshed
     * and the form is cleared for a new entry; otherwise the form is closed through the back
     * dispatcher.
     */
    public void onMemberTypesLoaded(List<MemberType> types) {
        if (activity.isTwoPane()) {
            activity.refreshMemberTypes(types);
            resetForm();
        } else {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Requires a non-empty name that no other member type already uses. Only after both checks
     * pass are the name and the reward unit copied into editingType.
     */
    private boolean validateInput() {
        String name = nameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameEditText.setError(getString(Strings.errorEmpty));
            return false;
        }

        List<MemberType> types = activity.getMemberTypes();
        // An existing type is taken out of the list first, so that keeping its own name is not
        // reported as a duplicate.
        if (editingType.getId() > 0) {
            types.remove(editingType);
        }

        for (MemberType type : types) {
            if (name.equals(type.getName())) {
                nameEditText.setError(getString(Strings.errorNameDuplicate));
                return false;
            }
        }

        String rewardPointUnit = rewardPointEditText.getText().toString();
        // A blank reward field becomes 1.0; any other text is parsed by ValueParser.
        if (TextUtils.isEmpty(rewardPointUnit)) {
            editingType.setRewardPointUnit(1.0);
        } else {
            editingType.setRewardPointUnit(
                    ValueParser.parseDouble(rewardPointUnit));
        }

        editingType.setName(name);

        return true;
    }

    /**
     * Builds the discount spinner with a leading none entry whose id is 0, followed by one entry
     * per discount, with each id kept in idList at the same position. Example: discounts with ids
     * 7 and 9 give labels [none, reason of 7, reason of 9] and ids [0, 7, 9], and a stored
     * discount id of 9 selects position 2.
     */
    public void onDiscountsLoaded(List<Discount> discounts) {
        int itemCount = discounts.size() + 1;
        String[] arrayList = new String[itemCount];
        int[] idList = new int[itemCount];

        arrayList[0] = getString(Strings.none);
        idList[0] = 0;
        // index runs one ahead of i because slot 0 holds the none entry.
        int index = 1;
        selectedDiscountId = 0;
        for (int i = 0; i < discounts.size(); i++) {
            arrayList[index++] = discounts.get(i).getReason();
            idList[index - 1] = discounts.get(i).getId();
        }

        discountSpinner.setAdapter(new StringSpinnerAdapter(activity, arrayList));
        // When the stored discount id matches no entry, no selection is made here and
        // selectedDiscountId stays 0.
        for (int i = 0; i < idList.length; i++) {
            if (idList[i] == editingType.getDiscountId()) {
                selectedDiscountId = idList[i];
                discountSpinner.setSelection(i);
                break;
            }
        }
        discountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Choosing a discount disables the member-price spinner, and choosing none enables it
            // again. The member-price listener does the reverse, so the user is not offered both a
            // discount and a member price from the spinners.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedDiscountId = idList[pos];
                editingType.setDiscountId(selectedDiscountId);
                if (pos == 0) {
                    memberPriceSpinner.setEnabled(true);
                } else {
                    memberPriceSpinner.setEnabled(false);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Puts the form into add mode: a new MemberType, both spinners at position 0, delete hidden,
     * reward unit text 1 and both boxes cleared. If the reward box was checked, unchecking it also
     * hides the reward row through its listener.
     */
    private void resetForm() {
        editingType = new MemberType();
        discountSpinner.setSelection(0);
        memberPriceSpinner.setSelection(0);
        deleteButton.setVisibility(View.GONE);
        nameEditText.setText("");
        rewardPointEditText.setText("1");
        prepaidCheckBox.setChecked(false);
        rewardCheckBox.setChecked(false);
    }

    /**
     * Copies editingType into the views. The memberPriceId and discountId values are passed
     * straight to setSelection as positions. The flags are only switched on here, never off, and
     * the reward unit text is filled only for reward types.
     */
    private void populateForm() {
        nameEditText.setText(editingType.getName());
        memberPriceSpinner.setSelection(editingType.getMemberPriceId());
        discountSpinner.setSelection(editingType.getDiscountId());

        if (editingType.getIsPrepaid()) {
            prepaidCheckBox.setChecked(true);
        }
        if (editingType.getIsReward()) {
            rewardCheckBox.setChecked(true);
            rewardLayout.setVisibility(View.VISIBLE);
            rewardPointEditText.setText(
                    FormatUtils.formatNumberDefault(editingType.getRewardPointUnit()));
        }
    }

    /**
     * Without saved state, originalType decides between add mode and edit mode with delete
     * visible; edit mode edits originalType itself rather than a copy. After a restore,
     * editingType comes from onCreate and delete is shown for any nonzero id. Discounts are
     * requested last, and onDiscountsLoaded then selects the stored discount.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        if (bundle == null) {
            if (originalType == null) {
                resetForm();
            } else {
                editingType = originalType;
                deleteButton.setVisibility(View.VISIBLE);
                populateForm();
            }
        } else {
            if (editingType.getId() != 0) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            populateForm();
        }

        memberTypePresenter = activity.getPresenter();
        memberTypePresenter.loadDiscounts();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host has to be a MgrMemberTypeActivity; any other activity fails this cast.
        this.activity = (MgrMemberTypeActivity) activity;
    }

    /**
     * Save runs only when ActivityUtils reports the feature as present; otherwise that feature is
     * requested instead. Delete first asks for confirmation and then deletes editingType through
     * the presenter.
     */
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == ResourceIds.btnSave) {
            if (ActivityUtils.hasFeature(
                    "com.dormevo.ixvovex.statistic.reward", activity, null)) {
                saveIfValid();
            } else {
                ActivityUtils.requestFeature(activity, "com.dormevo.ixvovex.statistic.reward");
            }


        } else if (id == ResourceIds.btnDelete) {
            String msg = String.format(getString(AppConstants.confirmDelete), editingType.getName());
            TwoButtonDialog.showTexts(activity, activity.getTitle(), msg, () -> memberTypePresenter.deleteMemberType(editingType));
        }
    }

    /**
     * Static entry point for code outside this class. It saves with updateMemberType directly,
     * without running validateInput and without copying selectedDiscountId.
     */
    public static void forwardSave(MemberTypeFragment fragment) {
        fragment.saveMemberType();
    }

    private void saveMemberType() {
        memberTypePresenter.updateMemberType(editingType);
    }

    /**
     * Saved state takes precedence over the arguments. On a fresh start editingType stays null
     * until onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            originalType = savedInstanceState.getParcelable("oldType");
            editingType = savedInstanceState.getParcelable("newType");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                originalType = bundle.getParcelable("bundleCustomerType");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.fragmentMemberType, parent, false);
        WindowInsetsHelper.installMaxBottomInset(rootView.findViewById(ResourceIds.layoutContent));

        nameEditText = rootView.findViewById(ResourceIds.etName);
        rewardPointEditText = rootView.findViewById(ResourceIds.etRewardPointUnit);
        rewardLayout = rootView.findViewById(ResourceIds.layoutReward);

        deleteButton = (Button) rootView.findViewById(ResourceIds.btnDelete);
        Button saveButton = (Button) rootView.findViewById(ResourceIds.btnSave);
        deleteButton.setOnClickListener(MemberTypeFragment.this);
        saveButton.setOnClickListener(MemberTypeFragment.this);

        discountSpinner = rootView.findViewById(ResourceIds.spDiscount);
        memberPriceSpinner = rootView.findViewById(ResourceIds.spMemberPrice);

        // The spinner position is stored as the member price id, so the order of this string array
        // defines those ids. Position 0 leaves the discount spinner enabled; any other position
        // disables it.
        String[] itemList = resources.getStringArray(PrinterArrayRes.memberPrices);
        memberPriceSpinner.setAdapter(new StringSpinnerAdapter(activity, itemList));
        memberPriceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                editingType.setMemberPriceId(pos);
                if (pos == 0) {
                    discountSpinner.setEnabled(true);
                } else {
                    discountSpinner.setEnabled(false);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        prepaidCheckBox = rootView.findViewById(ResourceIds.cbPrepaid);
        rewardCheckBox = rootView.findViewById(ResourceIds.cbReward);

        // The prepaid option is hidden, although its listener still keeps editingType in step with
        // the box.
        prepaidCheckBox.setVisibility(View.GONE);

        prepaidCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        editingType.setIsPrepaid(isChecked);
                    }
                });
        // Toggling reward shows or hides the reward unit row and stores the flag on editingType.
        rewardCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            rewardLayout.setVisibility(View.VISIBLE);
                        } else {
                            rewardLayout.setVisibility(View.GONE);
                        }
                        editingType.setIsReward(isChecked);
                    }
                });

        return rootView;
    }

    /**
     * Copies the typed name and a non-empty reward unit into editingType before saving both types,
     * so text that has not been validated yet survives recreation. Nothing is saved while
     * editingType is null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (editingType != null) {
            editingType.setName(nameEditText.getText().toString());
            String point = rewardPointEditText.getText().toString();
            if (!TextUtils.isEmpty(point)) {
                editingType.setRewardPointUnit(
                        ValueParser.parseDouble(point));
            }

            outState.putParcelable("oldType", originalType);
            outState.putParcelable("newType", editingType);
        }
    }
}
