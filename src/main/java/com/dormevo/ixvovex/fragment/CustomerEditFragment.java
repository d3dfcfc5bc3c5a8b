/*
 * Edits one customer record. Lifecycle callbacks restore or receive a Customer, bind the form
 * views, show the record and fetch the activity's presenter. On save, validateAndSave checks the
 * form and writes it back into the same Customer object, which then goes to the presenter's
 * updateRewardPoint or saveCustomer. Member types arrive through setupMemberTypes, which builds
 * the spinner and creates the rewardLog that the reward dialog later fills, so the reward dialog
 * relies on setupMemberTypes having run. The zip codes loaded on every resume drive an
 * autocomplete that fills the address fields, and app rights checks hide buttons and rows.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutIds;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.MgrCustomerDetailActivity;
import com.dormevo.ixvovex.ViewIds;

import java.util.ArrayList;
import java.util.List;

import app.adapter.StringSpinnerAdapter;
import app.res.ids.StringResIds;
import common.CommonStringRes;
import app.dao.TaskRunner;
import dialog.PromptDialog;
import app.ui.helpers.NumberFormatter;
import app.util.CurrencyUtil;
import app.util.EmailValidator;
import app.util.NumberUtils;
import app.util2.DecimalInputFilter;
import app.dialog2.RewardPointDialog;
import app.presenter.CustomerDetailTask;
import resources.ResourceIds;
import app.ui.helpers.DateUtils;
import ui.ViewUtil;

public class CustomerEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built in onCreate from the company's currency sign, position and decimal places; used only
     * to show the prepaid amount.
     */
    private NumberFormatter moneyFormat;
    private MgrCustomerDetailActivity activity;

    /**
     * The record being edited, restored or received in onCreate. showCustomer replaces a null one
     * with a new Customer, so id 0 marks a record that has not been saved yet.
     */
    private Customer customer;



    private EditText nameEdit;
    private EditText address1Edit;
    private EditText address2Edit;
    private EditText cityEdit;
    private AutoCompleteTextView zipCodeEdit;
    private EditText deliveryFeeEdit;
    private EditText telEdit;
    private EditText emailEdit;
    private Spinner memberTypeSpinner;
    private Button saveButton;
    private Button deleteButton;
    private Button rewardButton;
    private int decimalPlaces;

    private TextView prepaidText;
    private TextView rewardPointText;
    private TableRow rewardRow;
    private TableRow prepaidRow;
    private TextView memberTypeLabel;
    private TableRow memberRow;
    private CustomerDetailTask customerPresenter;

    /**
     * Replaced on every onResume; findZipcodeByCode searches this list.
     */
    private List<CustomerZipcode> zipcodes;

    private CustomerZipcode selectedZipcode;
    private MemberType memberType;
    /**
     * Label of the member type currently selected in the spinner; copied into the reward log.
     */
    private String memberTypeName;

    private int memberTypeId;
    /**
     * Created anew on each setupMemberTypes call and filled in by the reward dialog before it is
     * handed to the presenter.
     */
    private MemberRewardLog rewardLog;
    private User user;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tied to the view lifecycle at RESUMED, so the menu is shown only while the fragment is
        // resumed and is dropped when its view is destroyed.
        requireActivity().addMenuProvider(new androidx.core.view.MenuProvider() {
            @Override
            public void onMenuClosed(Menu menu) {
                androidx.core.view.MenuProvider.super.onMenuClosed(menu);
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.customer_edit, menu);
                // The add item is removed for an unsaved customer (id 0) or when the user lacks
                // right (1012, 1).
                if (customer.getId() == 0 || !app.hasRight(1012, 1)) {
                    menu.removeItem(ViewIds.menu_add);
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                if (menuItem.getItemId() == ViewIds.menu_add) {
                    activity.addCustomerFragment();
                    return true;
                }
                return false;
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                androidx.core.view.MenuProvider.super.onPrepareMenu(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // Needs the views bound in onCreateView; a null customer becomes a new Customer here.
        this.showCustomer(customer);
        customerPresenter = activity.getPresenter();
        // The spinner has no entries until setupMemberTypes receives the list.
        customerPresenter.loadMemberTypes();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a MgrCustomerDetailActivity; any other host throws ClassCastException.
        this.activity = (MgrCustomerDetailActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == ViewIds.btn_save) {

            // On failure the error is already shown on the field at fault and the customer is left
            // unchanged.
            if (!validateAndSave()) {
                return;
            }

            // A saved customer (id > 0) is sent through updateRewardPoint together with the
            // displayed points text, for example "12.50"; a new customer goes to saveCustomer.
            if (customer.getId() > 0) {
                String operation = rewardPointText.getText().toString();
                customerPresenter.updateRewardPoint(customer, operation);
            } else {
                customerPresenter.saveCustomer(customer);
            }
        } else if (i == ViewIds.btn_delete) {
            // The customer's name is formatted into the confirm message, and deletion runs only if
            // the prompt is confirmed.
            String msg = String.format(getString(CommonStringRes.confirm_delete_format), customer.getName());
            PromptDialog.showTextPair(activity, activity.getTitle(), msg,
                    () -> deleteCustomer());

        } else if (i == ViewIds.btn_reward) {
            showRewardDialog();

        }
    }

    private void showRewardDialog() {

        RewardPointDialog dialog = new RewardPointDialog(activity, customer);
        dialog.setTitle(getString(ResourceIds.reward_point_adjust));
        dialog.setPointsListener(new RewardPointDialog.PointsListener() {
            @Override
            public void onConfirm(double qty, String notes) {
                // The log records the change, not the total: current 10 and new 25 log 15. This
                // must run before setRewardPoint overwrites the old value.
                rewardLog.setRewardPoint(qty - customer.getRewardPoint());
                customer.setRewardPoint(qty);
                rewardLog.setCustomerPhone(customer.getTel());
                rewardPointText.setText(NumberUtils.formatDecimal(qty, 2));
                rewardLog.setOperationTime(DateUtils.getCurrentTime());
                rewardLog.setCustomerId(customer.getId());
                rewardLog.setCustomerName(customer.getName());
                rewardLog.setMemberTypeName(memberTypeName);
                rewardLog.setOperation(getString(ResourceIds.reward_point_adjust));
                rewardLog.setOperator(user.getAccount());
                rewardLog.setNotes(notes);
                // The remaining balance is the new total entered in the dialog.
                rewardLog.setRemainingRewardPoint(qty);
                customerPresenter.addRewardLog(customer, rewardLog);
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so edits written by onSaveInstanceState
        // survive recreation. With neither, customer stays null.
        if (savedInstanceState != null) {
            customer = savedInstanceState.getParcelable("bundleCustomer");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                customer = bundle.getParcelable("bundleCustomer");
            }

        }
        user = app.getCurrentUser();
        moneyFormat = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
        decimalPlaces = company.getDecimalPlace();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragment_customer_edit, container, false);

        ViewUtil.initView(rootView.findViewById(ViewIds.layout_content));

        nameEdit = (EditText) rootView.findViewById(ViewIds.et_name);
        address1Edit = (EditText) rootView.findViewById(ViewIds.et_address1);
        address2Edit = (EditText) rootView.findViewById(ViewIds.et_address2);
        cityEdit = (EditText) rootView.findViewById(ViewIds.et_address3);
        zipCodeEdit = (AutoCompleteTextView) rootView.findViewById(ViewIds.et_zip_code);
        deliveryFeeEdit = (EditText) rootView.findViewById(ViewIds.et_delivery_fee);

        telEdit = (EditText) rootView.findViewById(ViewIds.et_tel);
        emailEdit = (EditText) rootView.findViewById(ViewIds.et_email);
        memberTypeSpinner = (Spinner) rootView.findViewById(ViewIds.sp_member_type);
        saveButton = (Button) rootView.findViewById(ViewIds.btn_save);
        deleteButton = (Button) rootView.findViewById(ViewIds.btn_delete);
        rewardButton = (Button) rootView.findViewById(ViewIds.btn_reward);
        prepaidText = (TextView) rootView.findViewById(ViewIds.tv_prepaid);
        rewardPointText = (TextView) rootView.findViewById(ViewIds.tv_reward_point);
        rewardRow = (TableRow) rootView.findViewById(ViewIds.row_reward);
        prepaidRow = (TableRow) rootView.findViewById(ViewIds.row_prepaid);
        memberTypeLabel = (TextView) rootView.findViewById(ViewIds.tv_member_type_label);
        memberRow = (TableRow) rootView.findViewById(ViewIds.row_member);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        zipCodeEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter hands back the zip code string, and the lookup goes by code because
                // a position in the filtered dropdown does not match the index in zipcodes.
                selectedZipcode = findZipcodeByCode((String) parent.getItemAtPosition(position));
                fillAddress(selectedZipcode);

            }
        });

        // Caps input at 13 characters and applies DecimalInputFilter with the company's decimal
        // places, which onCreate set before this runs.
        deliveryFeeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13), new DecimalInputFilter(decimalPlaces)});
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads every zip code through the DAO on each resume, so changes made elsewhere appear
        // after the user returns.
        zipcodes = new TaskRunner().getCustomerZipcodeDao().findAll();
        List<String> list = new ArrayList<>();
        for (CustomerZipcode zipcode : zipcodes) {
            list.add(zipcode.getZipCode());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, list);
        zipCodeEdit.setAdapter(adapter);

    }

    /**
     * Linear search returning the first match, or null when no code matches.
     */
    private CustomerZipcode findZipcodeByCode(String code) {
        for (CustomerZipcode zipcode : zipcodes) {
            if (zipcode.getZipCode().equals(code)) {
                return zipcode;
            }
        }
        return null;
    }

    private void deleteCustomer() {
        customerPresenter.deleteCustomer(customer.getId());
    }

    /**
     * Overwrites zip, city, address2 and delivery fee from the chosen zip code; address1 is left
     * as typed.
     */
    private void fillAddress(CustomerZipcode thisZipcode) {
        zipCodeEdit.setText(thisZipcode.getZipCode());
        cityEdit.setText(thisZipcode.getCityName());
        address2Edit.setText(thisZipcode.getStreetName());
        deliveryFeeEdit.setText(NumberUtils.formatAmount(thisZipcode.getDeliveryFee(), decimalPlaces));
    }

    private boolean validateAndSave() {

        // validation
        String name = nameEdit.getText().toString().trim();
        String tel = telEdit.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            telEdit.setError(getString(StringResIds.error_required));
            telEdit.requestFocus();
            return false;
        } else {
            telEdit.setError(null);
        }
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(StringResIds.error_required));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);

        }
        // Another customer with the same tel blocks the save, and the record's own id is skipped.
        // Editing id 5 with tel "1234" fails if id 8 also has "1234", but passes if only id 5 has
        // it.
        for (Customer c : activity.getCustomers()) {
            if (c.getTel() != null && c.getTel().equals(tel) && c.getId() != customer.getId()) {

                telEdit.setError(getString(ResourceIds.error_tel_exists));
                telEdit.requestFocus();
                return false;
            } else {
                telEdit.setError(null);
            }
        }
        // Email is optional, but if gets an error if it's not empty and entered
        // an invalid email address
        String email = emailEdit.getText().toString();
        // An empty email passes; a non-empty one must match EMAIL_PATTERN.
        if (!TextUtils.isEmpty(email)) {
            if (!EmailValidator.EMAIL_PATTERN.matcher(email).matches()) {
                emailEdit.setError(getString(StringResIds.error_email_invalid));
                emailEdit.requestFocus();
                return false;
            }
        }
        emailEdit.setError(null);

        String address1 = address1Edit.getText().toString();
        String address2 = address2Edit.getText().toString();
        String address3 = cityEdit.getText().toString();
        String zipcode = zipCodeEdit.getText().toString();
        String deliveryFee = deliveryFeeEdit.getText().toString();

        customer.setName(name);
        customer.setAddress1(address1);
        customer.setAddress2(address2);
        customer.setAddress3(address3);
        customer.setZipCode(zipcode);
        customer.setDeliveryFee(CurrencyUtil.toDouble(deliveryFee));
        customer.setTel(tel);
        customer.setEmail(email);

        return true;
    }

    /**
     * The fields are always read from the customer field; c only decides whether the delete button
     * shows and whether a new Customer is created.
     */
    public void showCustomer(Customer c) {
        if (c == null) {
            customer = new Customer();
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // Applied after the delete button's visibility is set, so missing right (1010, 2)
        // overrides it.
        if (!app.hasRight(1010, 2)) {
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        //member
        if (app.hasFunctionId(11201)) {

            memberRow.setVisibility(View.GONE);
            rewardRow.setVisibility(View.GONE);
        }

        if (!app.hasRight(1010, 4)) {
            rewardButton.setVisibility(View.GONE);
        }

        nameEdit.setText(customer.getName());
        address1Edit.setText(customer.getAddress1());
        address2Edit.setText(customer.getAddress2());
        cityEdit.setText(customer.getAddress3());
        zipCodeEdit.setText(customer.getZipCode());
        deliveryFeeEdit.setText(NumberUtils.formatAmount(customer.getDeliveryFee(), decimalPlaces));
        telEdit.setText(customer.getTel());
        emailEdit.setText(customer.getEmail());
        // Treats the member type id as a spinner position; setupMemberTypes later selects the
        // position whose id matches.
        memberTypeSpinner.setSelection(customer.getMemberTypeId());
        prepaidText.setText(moneyFormat.format(customer.getPrepaidAmount()));
        rewardPointText.setText(NumberUtils.formatDecimal(customer.getRewardPoint(), 2));
    }


    /**
     * Builds parallel label and id arrays with slot 0 as "none" (id 0). Types [A id 3, B id 7]
     * give items [none, A, B] and ids [0, 3, 7], so a customer with type 7 selects position 2. The
     * listener maps a position back through ids and types.get(pos - 1).
     */
    public void setupMemberTypes(List<MemberType> types) {

        int count = types.size() + 1;
        String[] items = new String[count];
        final int[] ids = new int[count];
        items[0] = getString(ResourceIds.member_type_none);
        ids[0] = 0;
        rewardLog = new MemberRewardLog();
        if (!types.isEmpty()) {
            for (int i = 0, j = 1; i < types.size(); i++, j++) {
                items[j] = types.get(i).getName();
                ids[j] = types.get(i).getId();
            }

            memberTypeSpinner.setAdapter(new StringSpinnerAdapter(activity, items));

            for (int i = 0; i < count; i++) {
                if (ids[i] == customer.getMemberTypeId()) {
                    memberTypeSpinner.setSelection(i);
                    rewardLog.setCustomerName(items[i]);
                    memberTypeName = items[i];
                    break;
                }
            }

            memberTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                    memberTypeId = ids[pos];
                    rewardLog.setCustomerName(items[pos]);
                    memberTypeName = items[pos];
                    customer.setMemberTypeId(memberTypeId);
                    // The prepaid and reward rows appear only for a saved customer with a real
                    // type, following that type's flags; otherwise both are hidden.
                    if (customer.getId() > 0) {
                        if (pos > 0) {
                            memberType = types.get(pos - 1);
                            if (memberType.getIsPrepaid()) {
                                prepaidRow.setVisibility(View.VISIBLE);
                            } else {
                                prepaidRow.setVisibility(View.GONE);
                            }
                            if (memberType.getIsReward()) {
                                rewardRow.setVisibility(View.VISIBLE);
                            } else {
                                rewardRow.setVisibility(View.GONE);
                            }
                        } else {
                            prepaidRow.setVisibility(View.GONE);
                            rewardRow.setVisibility(View.GONE);
                        }
                    } else {
                        prepaidRow.setVisibility(View.GONE);
                        rewardRow.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // With no types the spinner and its label are hidden and no adapter or listener is
            // set.
            memberTypeSpinner.setVisibility(View.GONE);
            memberTypeLabel.setVisibility(View.GONE);
            rewardLog.setCustomerName(items[0]);
        }

        // Reapplied here because this method can run after showCustomer.
        if (!app.hasRight(1010, 2)) {
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies the current form into the customer before parcelling it. If validation fails, the
        // customer keeps its earlier values.
        if (customer != null) {
            validateAndSave();
            outState.putParcelable("bundleCustomer", customer);
        }
    }

}
