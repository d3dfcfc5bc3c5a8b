/*
 * Fills in a delivery or pickup form for a new order, either by hand or from a known customer, and
 * then hands the order to the order screen. Each onResume runs DeliveryLoadCallback on a
 * background task. The autocomplete row listeners and the phone query icon copy a matching
 * customer from customers into the fields through fillFromCustomer. On save the radio buttons
 * decide the mode: delivery needs telephone, name, apartment and street and gets a fee by zip code
 * from queryHelper, while pickup needs only the telephone. Both modes build a Customer from the
 * fields with buildCustomer, attach it to an Order and call FeatureUtil.startOrder.
 */
package com.dormevo.ixvovex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import app.task.BackgroundTask;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.helper.DeliveryHelper;
import com.dormevo.ixvovex.util.FeatureUtil;

import app.dao.DatabaseManager;
import common.TimeUtil;
import g2.Helper;

import java.util.List;

/**
 * Collects customer details for a delivery or pickup order and starts the order on the order
 * screen of its type.
 */
public class DeliveryActivity extends POSActivity implements View.OnClickListener {

	/**
	 * The inherited presenter, cast once in onCreate; it is used for the delivery fee lookup on
	 * save.
	 */
	DeliveryHelper queryHelper;
	List<String> phoneList;
	List<String> nameList;
	/**
	 * Known customers searched by fillFromCustomer; when this is null or empty, lookups fill
	 * nothing.
	 */
	List<Customer> customers;

	AutoCompleteTextView telEditText;
	AutoCompleteTextView nameEditText;
	private EditText cityEditText;
	private EditText streetEditText;
	private EditText aptEditText;
	private EditText zipCodeEditText;
	private EditText emailEditText;
	private RadioButton deliveryRadio;
	private ImageView phoneQueryImageView;
	private RadioButton pickupRadio;
	private Button saveButton;
	private Button cancelButton;
	/**
	 * Read from the "userAccount" extra and stored as the order's waiter name; null when the
	 * screen starts without extras.
	 */
	private String userAccount;

	@Override
	protected DeliveryHelper createPresenter() {
		return new DeliveryHelper(this);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.titleDelivery);
		setContentView(R.layout.activity_delivery);
		// Keeps the inherited presenter as a DeliveryHelper so the fee lookup on save needs no
		// further cast.
		queryHelper = (DeliveryHelper) presenter;

		helper = new Helper(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userAccount = extras.getString("userAccount");
		}

		phoneQueryImageView = (ImageView) findViewById(R.id.phoneQuery);
		telEditText = (AutoCompleteTextView) findViewById(R.id.customerTel);
		nameEditText = (AutoCompleteTextView) findViewById(R.id.customerName);
		aptEditText = (EditText) findViewById(R.id.customerApt);
		streetEditText = (EditText) findViewById(R.id.customerStreet);
		cityEditText = (EditText) findViewById(R.id.customerCity);
		zipCodeEditText = (EditText) findViewById(R.id.customerZipCode);
		// Asks for a numeric keyboard while keeping the field's existing key listener.
		zipCodeEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		emailEditText = (EditText) findViewById(R.id.customerEmail);
		deliveryRadio = (RadioButton) findViewById(R.id.radDelivery);
		pickupRadio = (RadioButton) findViewById(R.id.radPickup);
		saveButton = (Button) findViewById(R.id.btnSave);
		cancelButton = (Button) findViewById(R.id.btnCancel);

		phoneQueryImageView.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		telEditText.setOnItemClickListener(new DeliveryTelItemClickListener(this));
		nameEditText.setOnItemClickListener(new DeliveryNameItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads through DeliveryLoadCallback each time the screen returns. Until the load
		// finishes, customers may still be null, which fillFromCustomer tolerates.
		new BackgroundTask(new DeliveryLoadCallback(this), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

	}

	// matchBy 1 compares by name, any other value by telephone
	final void fillFromCustomer(int matchBy, String targetValues) {
		if (customers != null && customers.size() > 0) {
			// The loop does not stop at the first match, so when two customers share a value the
			// form ends up with the last one's details. With no match the fields are left
			// untouched. Example: matchBy 0 with "555" fills the form from the last customer whose
			// telephone is "555".
			for (Customer c : customers) {
				String value = c.getTel();
				if (matchBy == 1) {
					value = c.getName();
				}
				if (value.equals(targetValues)) {
					// Apartment maps to address1, street to address2 and city to address3, the
					// same mapping that buildCustomer writes.
					telEditText.setText(c.getTel());
					nameEditText.setText(c.getName());
					aptEditText.setText(c.getAddress1());
					streetEditText.setText(c.getAddress2());
					cityEditText.setText(c.getAddress3());
					zipCodeEditText.setText(c.getZipCode());
					emailEditText.setText(c.getEmail());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneQuery:
			// An empty telephone puts an error on the field and skips the lookup.
			if (checkTelephone()) {
				String phone = telEditText.getText().toString();
				fillFromCustomer(0, phone);

			}

			break;
		case R.id.btnSave:
			boolean isValid = false;
			Order order = new Order();
			// Fixed values set on every order built here, whatever the mode.
			order.setReceiptPrinterId(11);
			order.setOrderTime(TimeUtil.getCurrentDateTime());
			order.setPersonNum(1);
			order.setWaiterName(userAccount);
			order.setCustomerName(nameEditText.getText().toString());

			if (deliveryRadio.isChecked()) {
				String tel = telEditText.getText().toString();
				String name = nameEditText.getText().toString();
				String apt = aptEditText.getText().toString();
				String street = streetEditText.getText().toString();
				cityEditText.getText();
				zipCodeEditText.getText();

				// Fields are checked in the order telephone, name, apartment, street. The first
				// empty one gets the error and focus and the rest are not checked, so city, zip
				// code and email are optional. Example: an empty name with a telephone entered
				// marks only the name.
				if (tel.equals("")) {
					telEditText.setError(getString(R.string.errorEmpty));
					telEditText.requestFocus();
				} else {
					telEditText.setError(null);
					if (name.equals("")) {
						nameEditText.setError(getString(R.string.errorEmpty));
						nameEditText.requestFocus();
					} else {
						nameEditText.setError(null);
						if (apt.equals("")) {
							aptEditText.setError(getString(R.string.errorEmpty));
							aptEditText.requestFocus();
						} else {
							aptEditText.setError(null);
							if (street.equals("")) {
								streetEditText.setError(getString(R.string.errorEmpty));
								streetEditText.requestFocus();
							} else {
								streetEditText.setError(null);
								isValid = true;
							}
						}
					}
				}

				if (isValid) {

					// Delivery orders use table id -1 and pickup orders -2, each with its own
					// label, in place of a real table; the order screens tell them apart by the
					// order types 2 and 7.
					order.setTableId(-1L);
					order.setOrderType(2);
					order.setTableName(getString(R.string.lbDelivery));
					Customer c = buildCustomer();
					// The fee of the customer's zip code, as the delivery customer form charges it.
					c.setDeliveryFee(queryHelper.getDeliveryFee(c.getZipCode()));
					order.setDeliveryFee(c.getDeliveryFee());
					order.setCustomer(c);
					FeatureUtil.startOrder(this, order, false);
				}
			} else if (pickupRadio.isChecked()) {
				// Pickup requires only a telephone, and no fee is set on the customer or the
				// order.
				if (checkTelephone()) {
					order.setTableId(-2L);
					order.setOrderType(7);
					order.setTableName(getString(R.string.lbPickup));
					Customer c = buildCustomer();
					order.setCustomer(c);
					FeatureUtil.startOrder(this, order, false);
				}
			}
			break;
		case R.id.btnCancel:
			finish();
			break;
		}
	}

	/**
	 * Shared by the phone query and the pickup save. Returns true only for a non-empty telephone,
	 * and in that case clears any earlier error.
	 */
	private boolean checkTelephone() {
		boolean isValid = false;
		String tel = telEditText.getText().toString();
		if (tel.equals("")) {
			telEditText.setError(getString(R.string.errorEmpty));
			telEditText.requestFocus();
		} else {
			telEditText.setError(null);
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Copies whatever is in the seven fields, empty ones included, into a new Customer; the
	 * delivery fee is added by the caller.
	 */
	private Customer buildCustomer() {
		String tel = telEditText.getText().toString();
		String name = nameEditText.getText().toString();
		String apt = aptEditText.getText().toString();
		String street = streetEditText.getText().toString();
		String city = cityEditText.getText().toString();
		String zipCode = zipCodeEditText.getText().toString();
		String email = emailEditText.getText().toString();
		Customer c = new Customer();
		c.setTel(tel);
		c.setName(name);
		c.setAddress1(apt);
		c.setAddress2(street);
		c.setAddress3(city);
		c.setZipCode(zipCode);
		c.setEmail(email);
		return c;
	}

	@Override
	protected void onDestroy() {
		DeliveryHelper helper = queryHelper;
		// Releases the shared DatabaseManager instance before the superclass teardown.
		DatabaseManager.getInstance().release();
		super.onDestroy();
	}

}
