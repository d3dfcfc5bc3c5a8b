/*
 * Collects a customer's details for a delivery or pickup order, then hands an Order to an order
 * screen through an activity-result launcher. onCreate binds the views and listeners, applies the
 * default name and pickup settings, and asks the DeliveryCustomerLoader presenter to load data.
 * setDeliveryData stores a TakeOrderDeliveryDto, fills the autocomplete lists, and pre-fills the
 * form from an incoming phone number. Picking a suggestion can look up a Customer or a zip code
 * entry in that DTO and copy it into the form. On confirm, the form is copied back into the shared
 * customer field, validated, and attached to the order, which is reused across confirms and
 * replaced by whatever order the order screen returns.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.util.AppSettings;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.FeatureUtil;

import resources.ResourceIds;
import app.res.ids.StringResIds;

import app.util.CurrencyUtil;
import app.util.DatePickerUtil;
import app.ui.helpers.DateUtils;
import app.util.EmailValidator;
import app.util.NumberUtils;
import app.util.TimePickerUtil;

import app.util2.DecimalInputFilter;

import app.presenter.DeliveryCustomerLoader;

import app.util.FormatUtils;
import common.TimeUtil;

import ui.ViewUtil;

/**
 * The generic parameters tie the activity to the DeliveryCustomerLoader built in createPresenter;
 * onClick overrides the base handler and still calls it first.
 */
public class OpDeliveryCustomerActivity extends BaseMvpActivity<OpDeliveryCustomerActivity, DeliveryCustomerLoader> {

    private EditText emailEdit;
    private EditText deliveryFeeEdit;
    private EditText receiptNoteEdit;
    private AutoCompleteTextView phoneEdit;
    private AutoCompleteTextView nameEdit;
    private AutoCompleteTextView address2Edit;
    private android.widget.EditText address1Edit;
    private AutoCompleteTextView cityEdit;
    private AutoCompleteTextView zipCodeEdit;

    /**
     * Display patterns from AppSettings, used only to show the arrive date and time; the stored
     * arriveDate and arriveTime stay in TimeUtil's format.
     */
    private String dateFormat;
    private String timeFormat;

    private RadioButton deliveryRadio;
    private RadioButton pickupRadio;
    private RadioButton asapRadio;
    private RadioButton scheduledRadio;

    private TextView arriveDateText;
    private TextView arriveTimeText;

    /**
     * Seeded with the current date and time in onCreate, changed only by the pickers, and copied
     * into the order only when the scheduled option is checked.
     */
    private String arriveDate;
    private String arriveTime;

    /**
     * Read once in onCreate from the POSApp instance; decimalPlace also drives the fee input
     * filter and fee formatting.
     */
    private int receiptPrinterId;
    private User user;
    private int decimalPlace;

    /**
     * Stays null until a lookup sets it or fillCustomerFromForm creates one; after that the form
     * is copied into this same object on every confirm.
     */
    private Customer customer;
    /**
     * Created on the first confirm and reused afterwards, so a second confirm keeps the items set
     * by the order screen.
     */
    private Order order;
    /**
     * Phone number from the "incomingNumber" intent extra; null when the extra is absent, which
     * skips the pre-fill in setDeliveryData.
     */
    private String incomingNumber;
    private TakeOrderDeliveryDto deliveryDto;

    private AppSettings settings;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * result API requires; every result goes to onOrderResult.
     */
    private final ActivityResultLauncher<Intent> orderLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onOrderResult);

    /**
     * A type of 1 compares customer names and any other value compares phone numbers, using exact,
     * case-sensitive equals. The first match wins and null is returned when nothing matches, for
     * example type 0 with "555" returns the first customer whose tel is exactly "555".
     */
    private Customer findCustomer(int intentType, String strValue) {
        Customer c = null;
        for (Customer customer1 : deliveryDto.getCustomerList()) {
            String cValue = customer1.getTel();
            if (intentType == 1) {
                cValue = customer1.getName();
            }
            if (cValue != null && cValue.equals(strValue)) {
                c = customer1;
                break;
            }
        }
        return c;
    }

    /**
     * Returns the first entry whose zip code equals code exactly, or null when none does.
     */
    private CustomerZipcode findCustomerZipcode(String code) {
        CustomerZipcode c = null;
        for (CustomerZipcode customer1 : deliveryDto.getCustomerZipcodeList()) {
            if (customer1.getZipCode().equals(code)) {
                c = customer1;
                break;
            }
        }
        return c;
    }

    /**
     * Receipt note, printer, order time, waiter and a person count of 1 are set only when the
     * order is first created, so later edits to the note do not reach a reused order. Delivery
     * gives order type 2 and pickup type 7; when neither radio is checked nothing happens.
     */
    private void confirmOrder() {
        if (order == null) {
            order = new Order();
            order.setReceiptNote(receiptNoteEdit.getText().toString());
            order.setReceiptPrinterId(receiptPrinterId);
            String date = TimeUtil.getCurrentDateTime();
            order.setOrderTime(date);
            order.setPersonNum(1);
            order.setWaiterName(user.getAccount());
            order.setGoActivityNumber(3);
        }
        // Must run before the customer reads below, because it creates the customer when none has
        // been found.
        fillCustomerFromForm();
        order.setCustomerId(customer.getId());
        order.setCustomerName(customer.getName());
        order.setDeliveryFee(customer.getDeliveryFee());
        order.setCustomer(customer);
        // true when the order has items and none of them is still pending
        boolean hasSentItemsOnly = !order.getOrderItems().isEmpty() && order.getOrderingItems().isEmpty();
        if (deliveryRadio.isChecked()) {
            if (validateDelivery()) {
                order.setOrderType(2);
                order.setTableName(getString(ResourceIds.lbDelivery));
                // Only the scheduled option copies the arrive values into the order; ASAP sets
                // none here.
                if (!asapRadio.isChecked()) {
                    if (scheduledRadio.isChecked()) {
                        order.setDeliveryArriveDate(arriveDate);
                        order.setDeliveryArriveTime(arriveTime);
                    }
                }
                FeatureUtil.startOrderActivity(this, orderLauncher, order, hasSentItemsOnly);
            }
        } else if (pickupRadio.isChecked()) {
            if (validatePickup()) {
                order.setOrderType(7);
                order.setTableName(getString(ResourceIds.lbPickup));
                if (!asapRadio.isChecked()) {
                    if (scheduledRadio.isChecked()) {
                        order.setDeliveryArriveDate(arriveDate);
                        order.setDeliveryArriveTime(arriveTime);
                    }
                }
                // Overrides the fee copied from the customer a few lines above, so a pickup never
                // carries a delivery fee.
                order.setDeliveryFee(0);
                FeatureUtil.startOrderActivity(this, orderLauncher, order, hasSentItemsOnly);
            }
        }
    }

    /**
     * Only a RESULT_OK result with data replaces the order, taken from the "bundleOrder"
     * parcelable; a cancelled result keeps the current order.
     */
    void onOrderResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Bundle b = result.getData().getExtras();
            order = b.getParcelable("bundleOrder");
        }
    }

    /**
     * Overwrites every contact field of the current customer while keeping its id, so editing a
     * looked-up customer's text changes that customer. Text is copied untrimmed; an empty fee
     * becomes 0, otherwise CurrencyUtil.parseAmount converts it.
     */
    private void fillCustomerFromForm() {
        String phone = phoneEdit.getText().toString();
        String name = nameEdit.getText().toString();
        String address1 = address1Edit.getText().toString();
        String address2 = address2Edit.getText().toString();
        String address3 = cityEdit.getText().toString();
        String zipCode = zipCodeEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String fee = deliveryFeeEdit.getText().toString();
        if (customer == null) {
            customer = new Customer();
        }
        customer.setTel(phone);
        customer.setName(name);
        customer.setAddress1(address1);
        customer.setAddress2(address2);
        customer.setAddress3(address3);
        customer.setZipCode(zipCode);
        customer.setEmail(email);
        if (fee.isEmpty()) {
            customer.setDeliveryFee(0);
        } else {
            customer.setDeliveryFee(CurrencyUtil.parseAmount(fee));
        }
    }

    /**
     * The fee is shown formatted to decimalPlace digits. For a pickup the scheduled option is
     * relabelled and checked, which shows the arrive fields through the time group listener, and
     * the address block is hidden.
     */
    private void fillFormFromCustomer() {
        phoneEdit.setText(customer.getTel());
        nameEdit.setText(customer.getName());
        address1Edit.setText(customer.getAddress1());
        address2Edit.setText(customer.getAddress2());
        cityEdit.setText(customer.getAddress3());
        zipCodeEdit.setText(customer.getZipCode());
        deliveryFeeEdit.setText(NumberUtils.formatNumber(customer.getDeliveryFee(), decimalPlace));
        emailEdit.setText(customer.getEmail());

        if (deliveryRadio.isChecked()) {
            scheduledRadio.setVisibility(View.VISIBLE);
        }
        if (pickupRadio.isChecked()) {
            scheduledRadio.setVisibility(View.VISIBLE);
            scheduledRadio.setText(ResourceIds.lbPickupTime);
            scheduledRadio.setChecked(true);
            findViewById(R.id.addressLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.addressLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The zip entry's city goes into the address3 field and its street into address2, and its fee
     * replaces whatever fee was typed.
     */
    private void fillFromZipcode(CustomerZipcode zipCode) {
        zipCodeEdit.setText(zipCode.getZipCode());
        cityEdit.setText(zipCode.getCityName());
        address2Edit.setText(zipCode.getStreetName());
        deliveryFeeEdit.setText(NumberUtils.formatNumber(zipCode.getDeliveryFee(), decimalPlace));
    }

    /**
     * Phone, name and first address line are checked in that order after trimming; the first empty
     * one gets an error and focus and stops the check, so a name of only spaces fails. Email is
     * optional: empty passes, otherwise it must match EmailValidator.EMAIL_PATTERN.
     */
    private boolean validateDelivery() {
        String phone = phoneEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        String address1 = address1Edit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(StringResIds.errorEmpty));
            phoneEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(StringResIds.errorEmpty));
            nameEdit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(address1)) {
            address1Edit.setError(getString(StringResIds.errorEmpty));
            address1Edit.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(email) || EmailValidator.EMAIL_PATTERN.matcher(email).matches()) {
            return true;
        } else {
            emailEdit.setError(getString(StringResIds.errorEmail));
            emailEdit.requestFocus();
            return false;
        }
    }

    /**
     * Only the phone is required, and it is not trimmed here, so a phone of only spaces passes.
     */
    private boolean validatePickup() {
        String phone = phoneEdit.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getString(StringResIds.errorEmpty));
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    protected DeliveryCustomerLoader createPresenter() {
        return new DeliveryCustomerLoader(this);
    }

    /**
     * The DTO is stored before anything else because the lookup helpers read it on every later
     * suggestion click.
     */
    public void setDeliveryData(TakeOrderDeliveryDto deliveryDto) {
        this.deliveryDto = deliveryDto;
        // Set auto complete for phone
        ArrayAdapter<String> phoneAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, this.deliveryDto.getPhoneList());
        phoneEdit.setAdapter(phoneAdapter);
        // Set auto complete for name
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, this.deliveryDto.getNameList());
        nameEdit.setAdapter(nameAdapter);
        // Set auto complete for zip code
        ArrayAdapter<String> zipCodeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, this.deliveryDto.getZipCodeList());
        zipCodeEdit.setAdapter(zipCodeAdapter);
        // Set auto complete for city
        ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, this.deliveryDto.getCityList());
        cityEdit.setAdapter(cityAdapter);
        // Set auto complete for address2
        ArrayAdapter<String> streetAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, this.deliveryDto.getStreetList());
        address2Edit.setAdapter(streetAdapter);
        // if incoming number has value
        if (incomingNumber != null) {
            phoneEdit.setText(incomingNumber);
            customer = findCustomer(0, incomingNumber);
            if (customer != null) {
                fillFormFromCustomer();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int buttonId = v.getId();
        if (buttonId == R.id.btnConfirm) {
            confirmOrder();
        } else if (buttonId == R.id.deliveryArriveDateText) {
            // The picker opens on the stored date; the check below compares the chosen date with
            // the stored time through DateUtils.isEqual.
            DatePickerUtil.showSimpleDatePicker(this, arriveDate,
                    new DatePickerUtil.DateSelectListener() {
                        @Override
                        public void onDateSelected(String date) {
                            // When DateUtils.isEqual reports a match, a toast is shown and the
                            // previous date is kept. The keyboard is hidden either way.
                            if (DateUtils.isEqual(date, arriveTime)) {
                                Toast.makeText(OpDeliveryCustomerActivity.this, ResourceIds.errorArriveTime,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                arriveDate = date;
                                arriveDateText.setText(FormatUtils.reformatDate(arriveDate,
                                        dateFormat));
                            }
                            // hide soft keyboard
                            AppUtils.hideKeyboard(getCurrentFocus());
                        }
                    });
        } else if (buttonId == R.id.deliveryArriveTimeText) {
            // Mirrors the date branch: when DateUtils.isEqual matches the stored date against the
            // chosen time, a toast is shown and the previous time is kept; the keyboard is hidden
            // either way.
            TimePickerUtil.showSimpleTimePicker(this, arriveTime,
                    new TimePickerUtil.TimeSelectListener() {
                        @Override
                        public void onTimeSelected(String time) {
                            if (DateUtils.isEqual(arriveDate, time)) {
                                Toast.makeText(OpDeliveryCustomerActivity.this, ResourceIds.errorArriveTime,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                arriveTime = time;
                                arriveTimeText.setText(FormatUtils.reformatTime(arriveTime,
                                        timeFormat));
                            }
                            //hide soft keyboard
                            AppUtils.hideKeyboard(getCurrentFocus());
                        }
                    }
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set title and contentView in Activity
        setTitle(ResourceIds.titleDeliveryCustomer);
        setContentView(LayoutIds2.opDeliveryCustomer);
        ViewUtil.setupHideKeyboard(findViewById((R.id.rootLayout)));
        // Built before the reads below, which depend on it for the date and time patterns.
        settings = new AppSettings(this);
        // Load app data and settings
        POSApp app = POSApp.getInstance();
        receiptPrinterId = app.getDefaultPrinterSetting().getId();
        user = app.getCurrentUser();
        decimalPlace = app.getCompany().getDecimalPlace();
        dateFormat = settings.getDateFormat();
        timeFormat = settings.getTimeFormat();

        Intent intent = getIntent();
        incomingNumber = intent.getStringExtra("incomingNumber");

        // Defaults for a scheduled order, so the arrive fields show today's date and the current
        // time when scheduled is first chosen.
        arriveDate = TimeUtil.getCurrentDate();
        arriveTime = TimeUtil.getCurrentTime();

        phoneEdit = findViewById(R.id.customerPhone);
        ImageView phonePickButton = findViewById(R.id.phonePickImage);

        zipCodeEdit = findViewById(R.id.customerZipCode);
        nameEdit = findViewById(R.id.customerName);
        address1Edit = findViewById(R.id.customerAddress1);
        address2Edit = findViewById(R.id.customerAddress2);
        cityEdit = findViewById(R.id.customerAddress3);
        emailEdit = findViewById(R.id.customerEmail);
        receiptNoteEdit = findViewById(R.id.receiptNote);

        arriveTimeText = findViewById(R.id.deliveryArriveTimeText);
        arriveDateText = findViewById(R.id.deliveryArriveDateText);

        deliveryFeeEdit = findViewById(R.id.deliveryFeeEdit);
        // Limits the fee to 13 characters, and DecimalInputFilter is built with the company's
        // decimalPlace.
        deliveryFeeEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlace)});
        RadioGroup deliveryTimeGroup = findViewById(R.id.deliveryTimeGroup);
        RadioGroup deliveryTypeGroup = findViewById(R.id.deliveryTypeGroup);
        deliveryRadio = findViewById(R.id.rbDelivery);
        pickupRadio = findViewById(R.id.rbPickup);
        asapRadio = findViewById(R.id.rbAsap);
        scheduledRadio = findViewById(R.id.rbScheduled);
        Button btnConfirm = findViewById(R.id.btnConfirm);

        phonePickButton.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        arriveTimeText.setOnClickListener(this);
        arriveDateText.setOnClickListener(this);

        // With the search-by-name setting on, choosing a phone only sets its text; otherwise it
        // looks up the customer by phone and fills the whole form.
        phoneEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (settings.isDeliverySearchName()) {
                    phoneEdit.setText((String) parent.getItemAtPosition(position));
                } else {
                    customer = findCustomer(0, (String) parent.getItemAtPosition(position));
                    fillFormFromCustomer();
                }
            }
        });

        // The inverse of the phone handler: with search-by-name on, choosing a name looks up the
        // customer by name and fills the form, otherwise only the text is set.
        nameEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (settings.isDeliverySearchName()) {
                    customer = findCustomer(1, (String) parent.getItemAtPosition(position));
                    fillFormFromCustomer();
                } else {
                    nameEdit.setText((String) parent.getItemAtPosition(position));
                }
            }
        });

        // Choosing a zip code fills city, street and fee from the matching DTO entry.
        zipCodeEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CustomerZipcode c = findCustomerZipcode((String) parent.getItemAtPosition(position));
                fillFromZipcode(c);
            }
        });

        address2Edit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                address2Edit.setText((String) parent.getItemAtPosition(position));
            }
        });

        cityEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                cityEdit.setText((String) parent.getItemAtPosition(position));
            }
        });

        // Choosing scheduled refreshes both arrive texts from the stored values in display format
        // before showing them; any other choice hides them.
        deliveryTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbScheduled) {
                    arriveTimeText.setText(FormatUtils.reformatTime(arriveTime, timeFormat));
                    arriveTimeText.setVisibility(View.VISIBLE);

                    arriveDateText.setText(FormatUtils.reformatDate(arriveDate, dateFormat));
                    arriveDateText.setVisibility(View.VISIBLE);
                } else {
                    arriveTimeText.setVisibility(View.GONE);
                    arriveDateText.setVisibility(View.GONE);
                }
            }
        });

        // Only relabels the scheduled option and toggles the address block; unlike
        // fillFormFromCustomer it does not check scheduled.
        deliveryTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbDelivery) {
                    scheduledRadio.setText(ResourceIds.lbDeliveryTime);
                    findViewById(R.id.addressLayout).setVisibility(View.VISIBLE);
                } else {
                    scheduledRadio.setText(ResourceIds.lbPickupTime);
                    findViewById(R.id.addressLayout).setVisibility(View.GONE);
                }
            }
        });

        if (settings.isDeliveryDefaultName()) {
            nameEdit.setText(getString(ResourceIds.lbWalkIn));
        }
        // Because the type group listener is already registered, checking pickup here also hides
        // the address block and relabels the scheduled option.
        if (settings.isDeliveryDefaultPickup()) {
            pickupRadio.setChecked(true);
        }
        // Runs last, after every view and listener is bound, since setDeliveryData writes to the
        // edit fields and their adapters.
        presenter.loadDeliveryCustomer();
    }
}
