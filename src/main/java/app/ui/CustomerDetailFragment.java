/*
 * Shows one customer in an editable form, checks the input and hands saves, deletes and
 * reward-point changes to the presenter taken from the hosting MgrCustomerDetailActivity. onAttach
 * keeps the activity. onCreate restores the customer from saved state or arguments and reads
 * company number settings, and onCreateView binds the views. onActivityCreated fills the form and
 * asks the presenter to load member types, which setupMemberTypes turns into the spinner. The
 * customer field is the shared record: showCustomer reads it, collectAndValidate writes the form
 * back into it, and the member-type listener and reward dialog change it directly. Zip codes are
 * reloaded on every resume, and picking one fills the city, street and delivery fee fields.
 */
package app.ui;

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

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.MgrCustomerDetailActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseFragment2;

import app.adapter.StringSpinnerAdapter;
import app.common.CommonStrings;
import app.dao.TaskRunner;
import app.dialog.TwoButtonDialog;
import app.dialog2.RewardPointDialog;
import app.messages.MessageIds;
import app.order.util.WindowInsetsHelper;
import app.presenter.CustomerDetailTask;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.Patterns;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import app.util2.DecimalInputFilter;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailFragment extends BaseFragment2 implements View.OnClickListener {

    private Button btnSave;
    private Button btnDelete;
    private Button btnReward;

    private EditText nameText;
    private EditText address1Text;
    private EditText address2Text;
    private EditText address3Text;
    private AutoCompleteTextView zipCodeText;
    private EditText deliveryFeeText;
    private EditText telText;
    private EditText emailText;
    private Spinner memberTypeSpinner;
    private TextView prepaidText;
    private TextView rewardPointsText;
    private TableRow prepaidRow;
    private TableRow rewardRow;
    private TextView labelMemberType;
    private TableRow optionalRow;

    /**
     * The record being edited; showCustomer replaces a null value with a blank Customer, so later
     * reads and the save path always see an object.
     */
    private Customer customer;
    private CustomerZipcode zipcode;
    private MemberType memberType;
    /**
     * Fetched again in each onResume; findZipcode searches it when a suggestion is picked.
     */
    private List<CustomerZipcode> zipcodes;
    /**
     * Created fresh in setupMemberTypes; the reward dialog's confirm handler fills it and relies
     * on it having been created there.
     */
    private MemberRewardLog rewardLog;
    private CustomerDetailTask presenter;
    private NumberFormatter currencyFormatter;

    /**
     * Set in onCreate from the company settings; onCreateView reads it for the fee input filter,
     * which works because onCreate runs before onCreateView.
     */
    private int decimalPlace;
    private MgrCustomerDetailActivity activity;

    /**
     * Label of the member type currently selected, copied into each reward log.
     */
    private String memberTypeName;
    private int memberTypeId;
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mgr_customer_detail, container, false);
        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(R.id.contentPanel));
        nameText = rootView.findViewById(R.id.nameText);
        address1Text = rootView.findViewById(R.id.addressText1);
        address2Text = rootView.findViewById(R.id.addressText2);
        address3Text = rootView.findViewById(R.id.addressText3);
        zipCodeText = rootView.findViewById(R.id.zipCodeText);
        deliveryFeeText = rootView.findViewById(R.id.deliveryFeeText);
        telText = rootView.findViewById(R.id.telText);
        emailText = rootView.findViewById(R.id.emailText);
        memberTypeSpinner = rootView.findViewById(R.id.memberTypeSpinner);
        btnSave = rootView.findViewById(R.id.btnSave);
        btnDelete = rootView.findViewById(R.id.btnDelete);
        btnReward = rootView.findViewById(R.id.btnReward);
        prepaidText = rootView.findViewById(R.id.prepaidText);
        rewardPointsText = rootView.findViewById(R.id.rewardPointsText);
        prepaidRow = rootView.findViewById(R.id.prepaidRow);
        rewardRow = rootView.findViewById(R.id.rewardRow);
        labelMemberType = rootView.findViewById(R.id.labelMemberType);
        optionalRow = rootView.findViewById(R.id.optionalRow);

        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnReward.setOnClickListener(this);
        // Suggestions are plain zip code strings, so the picked string is matched back to its
        // CustomerZipcode before the address fields are filled.
        zipCodeText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItem = (String) adapterView.getItemAtPosition(i);
                zipcode = findZipcode(selectedItem);
                fillAddressFields(zipcode);
            }
        });

        // Delivery fee input is capped at 13 characters and limited to the company's decimal
        // places.
        InputFilter[] filters = new InputFilter[2];
        filters[0] = new InputFilter.LengthFilter(13);
        filters[1] = new DecimalInputFilter(decimalPlace);
        deliveryFeeText.setFilters(filters);
        return rootView;
    }

    private void refreshCustomerHistory() {
        presenter.deleteCustomer(customer.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Suggestion names keep the order of the fetched list, so adapter positions line up with
        // the zipcodes list.
        zipcodes = new TaskRunner().zipcodeService().fetchAll();
        List<String> zipcodeNames = new ArrayList<>();
        for (CustomerZipcode zipcode : zipcodes) {
            zipcodeNames.add(zipcode.getZipCode());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, zipcodeNames);
        zipCodeText.setAdapter(adapter);
    }

    /**
     * Linear search that returns the first entry whose code equals the given string exactly, or
     * null when none does.
     */
    private CustomerZipcode findZipcode(String zipcode) {
        CustomerZipcode result = null;
        for (CustomerZipcode zip : zipcodes) {
            if (zip.getZipCode().equals(zipcode)) {
                result = zip;
                break;
            }
        }
        return result;
    }

    /**
     * City goes to the third address line and street to the second, while the first line is left
     * as typed; the fee uses the company's decimal places.
     */
    private void fillAddressFields(CustomerZipcode zipcode) {
        zipCodeText.setText(zipcode.getZipCode());
        address3Text.setText(zipcode.getCityName());
        address2Text.setText(zipcode.getStreetName());
        deliveryFeeText.setText(FormatUtils.formatNumberOrBlank(zipcode.getDeliveryFee(), decimalPlace));
    }

    /**
     * The dialog is built for the current customer, and nothing changes until its confirm callback
     * runs.
     */
    private void showRewardDialog() {
        RewardPointDialog pointsDialog = new RewardPointDialog(activity, customer);
        pointsDialog.setTitle(getString(ResourceIds.btnReward));
        pointsDialog.setPointsListener(new RewardPointDialog.PointsListener() {
            @Override
            public void onConfirm(double newPoint, String reason) {
                // The log records the change, not the new total, so this must run before
                // setRewardPoint overwrites the old value: raising 120 points to 150 logs 30 with
                // a remaining balance of 150.
                rewardLog.setRewardPoint(newPoint - customer.getRewardPoint());
                customer.setRewardPoint(newPoint);
                rewardLog.setCustomerPhone(customer.getTel());
                rewardPointsText.setText(FormatUtils.formatNumberDigits(newPoint, 2));
                rewardLog.setOperationTime(TimeUtils.now());
                rewardLog.setCustomerId(customer.getId());
                final String name = customer.getName();
                rewardLog.setCustomerName(name);
                rewardLog.setMemberTypeName(memberTypeName);
                rewardLog.setOperation(CustomerDetailFragment.this.getString(ResourceIds.btnReward));
                rewardLog.setOperator(user.getAccount());
                rewardLog.setNotes(reason);
                rewardLog.setRemainingRewardPoint(newPoint);
                // The presenter receives both the updated customer and the filled log.
                presenter.addRewardLog(customer, rewardLog);

            }
        });
        pointsDialog.show();

    }


    /**
     * Save goes ahead only when collectAndValidate passes. A customer with a positive id counts as
     * existing and goes to updateRewardPoint, while an id of 0 or less is a new record passed to
     * saveCustomer.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btnSave) {
            if (collectAndValidate()) {
                if (customer.getId() > 0) {
                    String reason = rewardPointsText.getText().toString();
                    presenter.updateRewardPoint(customer, reason);
                } else {
                    presenter.saveCustomer(customer);
                }
            }

        } else if (id == R.id.btnDelete) {
            // Delete is confirmed first: the customer's name fills the confirm-delete format
            // string, and the confirmed action goes to a DataRefreshAction holding this fragment.
            String msg = String.format(getString(CommonStrings.msgConfirmDelete), customer.getName());
            TwoButtonDialog.showTexts(activity, activity.getTitle(), msg, new DataRefreshAction(this));

        } else if (id == R.id.btnReward) {
            showRewardDialog();
        }
    }

    /**
     * Static entry point that lets code outside this class run refreshCustomerHistory on a given
     * fragment.
     */
    public static void refresh(CustomerDetailFragment f) {
        f.refreshCustomerHistory();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state takes precedence over the launch arguments, so a recreated fragment keeps
        // the edits written in onSaveInstanceState. If neither holds a customer, the field stays
        // null until showCustomer.
        if (savedInstanceState != null) {
            customer = savedInstanceState.getParcelable("bundleCustomer");

        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                customer = bundle.getParcelable("bundleCustomer");
            }
        }
        // The current user names the operator in reward logs; the formatter and decimal places
        // come from the company settings.
        user = app.getCurrentUser();
        currencyFormatter = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        decimalPlace = company.getDecimalPlace();

    }

    /**
     * The delete entry is removed for an unsaved customer (id 0) and when the hasRight(1012, 1)
     * check fails.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_delete, menu);
        if (customer.getId() == 0) {
            menu.removeItem(R.id.menuDelete);
        } else if (!app.hasRight(1012, 1)) {
            menu.removeItem(R.id.menuDelete);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int i = menuItem.getItemId();
        if (i == R.id.menuDelete) {
            // Unlike the delete button, the menu entry calls the presenter directly, with no
            // confirmation dialog.
            presenter.deleteCustomer(customer.getId());

        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showCustomer runs first so that a missing customer is replaced by a blank one before the
        // presenter loads member types.
        showCustomer(customer);
        presenter = activity.getPresenter();
        presenter.loadMemberTypes();
    }

    /**
     * Passing null marks a new customer: a blank Customer is created and delete is hidden. The
     * permission and function checks after that only hide views, so anything they hide stays
     * hidden. The form is then filled from the customer field, not from the argument.
     */
    public void showCustomer(Customer c) {
        if (c == null) {
            customer = new Customer();
            btnDelete.setVisibility(View.GONE);
        } else {
            btnDelete.setVisibility(View.VISIBLE);
        }
        if (!app.hasRight(1010, 2)) {
            btnSave.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }
        if (app.hasFunctionId(11201)) {
            optionalRow.setVisibility(View.GONE);
            prepaidRow.setVisibility(View.GONE);
        }

        if (!app.hasRight(1010, 4)) {
            btnReward.setVisibility(View.GONE);
        }

        nameText.setText(customer.getName());
        address1Text.setText(customer.getAddress1());
        address2Text.setText(customer.getAddress2());
        address3Text.setText(customer.getAddress3());
        zipCodeText.setText(customer.getZipCode());
        deliveryFeeText.setText(FormatUtils.formatNumberOrBlank(customer.getDeliveryFee(), decimalPlace));
        telText.setText(customer.getTel());
        emailText.setText(customer.getEmail());
        memberTypeSpinner.setSelection(customer.getMemberTypeId());
        // Prepaid amount uses the company currency format; reward points always show two decimal
        // digits.
        prepaidText.setText(currencyFormatter.format2(customer.getPrepaidAmount()));
        rewardPointsText.setText(FormatUtils.formatNumberDigits(customer.getRewardPoint(), 2));
    }

    /**
     * Checks run in the order phone, name, duplicate phone, email. The first failure sets an error
     * on its field, focuses it and returns false before anything is copied, so a failed check
     * leaves customer unchanged. Only when all checks pass are the form values written into
     * customer.
     */
    private boolean collectAndValidate() {
        String name = nameText.getText().toString().trim();
        String tel = telText.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            telText.setError(getString(MessageIds.errorEmpty));
            telText.requestFocus();
            return false;
        } else {
            telText.setError(null);
        }

        if (TextUtils.isEmpty(name)) {
            nameText.setError(getString(MessageIds.errorEmpty));
            nameText.requestFocus();
            return false;
        } else {
            nameText.setError(null);
        }

        // validate if this phone number is duplicated
        List<Customer> customers = activity.getCustomers();
        for (Customer c : customers) {
            // A stored customer with the same trimmed phone is a duplicate unless its id equals
            // this customer's id, so a record can keep its own number while a new customer (id 0)
            // clashes with any stored match of nonzero id.
            if (c.getTel()!=null && c.getTel().equals(tel) && c.getId() != customer.getId()) {
                telText.setError(getString(ResourceIds.errorDuplicateTel));
                telText.requestFocus();
                return false;
            } else {
                telText.setError(null);
            }
        }
        //validate email
        String email = emailText.getText().toString();
        // An empty email is allowed; a non-empty one must fully match Patterns.EMAIL.
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL.matcher(email).matches()) {
            emailText.setError(getString(MessageIds.errorEmailFormat));
            emailText.requestFocus();
            return false;
        } else {
            emailText.setError(null);
        }
        String address1 = address1Text.getText().toString();
        String address2 = address2Text.getText().toString();
        String address3 = address3Text.getText().toString();
        String zipCode = zipCodeText.getText().toString();
        String deliveryFeeString = deliveryFeeText.getText().toString();

        customer.setName(name);
        customer.setAddress1(address1);
        customer.setAddress2(address2);
        customer.setAddress3(address3);
        customer.setZipCode(zipCode);
        // Only name and phone were trimmed; email, the addresses, the zip code and the fee text
        // are stored as typed, with the fee parsed by ValueParser.parseDouble.
        customer.setDeliveryFee(ValueParser.parseDouble(deliveryFeeString));
        customer.setTel(tel);
        customer.setEmail(email);
        return true;
    }

    /**
     * Slot 0 of labels and types is the walk-in entry with type id 0, so both arrays are one
     * longer than the list and spinner position p maps to memberTypes.get(p - 1). For ids 5 and 9,
     * types is [0, 5, 9], and a customer with type 9 is selected at position 2.
     */
    public void setupMemberTypes(List<MemberType> memberTypes) {
        String[] labels = new String[memberTypes.size() + 1];
        labels[0] = getString(ResourceIds.lbWalkIn);
        int[] types = new int[memberTypes.size() + 1];
        types[0] = 0;

        // Each call replaces any earlier log with a new one.
        rewardLog = new MemberRewardLog();
        if (!memberTypes.isEmpty()) {
            int i = 1;
            for (int j = 0; j < memberTypes.size(); j++, i++) {
                labels[i] = memberTypes.get(j).getName();
                types[i] = memberTypes.get(j).getId();
            }
            memberTypeSpinner.setAdapter(new StringSpinnerAdapter(activity, labels));

            // If the customer's type id matches no entry, no selection is set here and
            // memberTypeName keeps its previous value.
            for (int k = 0; k < types.length; k++) {
                if (types[k] == customer.getMemberTypeId()) {
                    memberTypeSpinner.setSelection(k);
                    rewardLog.setCustomerName(labels[k]);
                    memberTypeName = labels[k];
                    break;
                }
            }

            memberTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen type is written straight into customer, so the next save carries
                    // it even though collectAndValidate never reads the spinner.
                    memberTypeId = types[position];
                    rewardLog.setCustomerName(labels[position]);
                    memberTypeName = labels[position];
                    customer.setMemberTypeId(types[position]);
                    // the prepaid and reward rows are shown only for saved customers
                    if (customer.getId() > 0) {
                        // Position 0 is walk-in and has no MemberType; other positions show the
                        // reward and prepaid rows according to that type's flags.
                        if (position > 0) {
                            memberType = memberTypes.get(position - 1);

                            if (memberType.getIsReward()) {
                                rewardRow.setVisibility(View.VISIBLE);
                            } else {
                                rewardRow.setVisibility(View.GONE);
                            }
                            if (memberType.getIsPrepaid()) {
                                prepaidRow.setVisibility(View.VISIBLE);
                            } else {
                                prepaidRow.setVisibility(View.GONE);
                            }
                        } else {
                            rewardRow.setVisibility(View.GONE);
                            prepaidRow.setVisibility(View.GONE);
                        }
                    } else {
                        rewardRow.setVisibility(View.GONE);
                        prepaidRow.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // With no member types the spinner and its label are hidden and no adapter or listener
            // is set, so the customer's type id stays as loaded.
            memberTypeSpinner.setVisibility(View.GONE);
            labelMemberType.setVisibility(View.GONE);
            rewardLog.setCustomerName(labels[0]);
        }
        // This is the same permission check as in showCustomer, run again after the member types
        // are set up.
        if (!app.hasRight(1010, 2)) {
            btnSave.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MgrCustomerDetailActivity; any other host throws
        // ClassCastException.
        this.activity = (MgrCustomerDetailActivity) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The form is copied into customer before it is parceled, so onCreate can restore the
        // edits. If validation fails, nothing is copied, the customer is saved as last set, and
        // the field errors are shown.
        if (customer != null) {
            collectAndValidate();
            outState.putParcelable("bundleCustomer", customer);
        }

    }

}
