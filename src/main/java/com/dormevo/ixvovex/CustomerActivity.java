/*
 * Shows the customer list with a search box that narrows it by telephone or name, and opens the
 * customer detail screen to add a customer. onCreate wires the views and picks the row click
 * handler from the "actionType" extra, and every onResume starts a background load through
 * CustomerLoadCallback. The full list is kept in customers and the filtered subset in
 * filteredCustomers. Each filter step rebuilds filteredCustomers from customers and then calls
 * notifyDataSetChanged so the list redraws. The listener, callback and adapter objects are each
 * built with this activity, and the package-private fields are the state they share with it.
 */
package com.dormevo.ixvovex;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import app.task.BackgroundTask;
import com.dormevo.pos.bean.Customer;
import app.facade.CustomerFacade;
import app.presenter.WeakReferenceHolder;
import com.dormevo.ixvovex.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomerActivity extends POSActivity implements TextWatcher {

	CustomerFacade customerHelper;
	/**
	 * Subset of customers that matches the current filter; the filter methods clear and refill it
	 * in place rather than replacing it.
	 */
	List<Customer> filteredCustomers;
	/**
	 * Full customer list that the filters only read; onOptionsItemSelected casts it to ArrayList,
	 * which holds for the list that onCreate creates.
	 */
	List<Customer> customers;
	CustomerAdapter customerAdapter;
	EditText searchEditText;

	private FragmentManager fragmentManager;

	private String actionType;

	/**
	 * Last text read from the search box; null until the first text change.
	 */
	String filterText;

	/**
	 * Index of the selected row, where -1 means none; both showAllCustomers and the add action
	 * reset it.
	 */
	int selectedPosition = -1;

	private ImageView clearImageView;
	private ListView customerListView;

	/**
	 * Used for rows when the screen is opened with actionType "contextPay"; otherwise onCreate
	 * sets defaultItemClickListener.
	 */
	AdapterView.OnItemClickListener payItemClickListener = new CustomerPayItemClickListener(this);

	AdapterView.OnItemClickListener defaultItemClickListener = new CustomerItemClickListener(this);

	View.OnClickListener clearClickListener = new CustomerClearClickListener(this);

	// Keeps only customers whose telephone equals the current filter text
	final void searchByTel() {
		// With an empty filter the list is left as it is and only redrawn. Before any typing,
		// filterText is null, which is not "", so the list is cleared and no telephone matches.
		if (!"".equals(filterText)) {
			filteredCustomers.clear();
			for (Customer c : customers) {
				if (c.getTel().equals(filterText)) {
					filteredCustomers.add(c);
				}
			}
		}
		customerAdapter.notifyDataSetChanged();
	}

	// Clears the selection and shows all customers again
	final void showAllCustomers() {
		selectedPosition = -1;
		filteredCustomers.clear();
		filteredCustomers.addAll(customers);
		customerAdapter.notifyDataSetChanged();
	}

	@Override
	protected WeakReferenceHolder<CustomerActivity> createPresenter() {
		// The list has no requests of its own; customers load through customerHelper.
		return new WeakReferenceHolder<CustomerActivity>() {
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.prefCustomerTitle);
		setContentView(R.layout.fragment_customer);

		clearImageView = (ImageView) findViewById(R.id.customerImageView);
		customerListView = (ListView) findViewById(R.id.customerListView);
		searchEditText = (EditText) findViewById(R.id.customerEditText);

		clearImageView.setOnClickListener(clearClickListener);
		searchEditText.addTextChangedListener(this);

		customerHelper = new CustomerFacade(this);
		filteredCustomers = new ArrayList<>();
		customers = new ArrayList<>();
		customerAdapter = new CustomerAdapter(this);
		customerListView.setAdapter(customerAdapter);

		// Without extras actionType stays null, which selects the default click listener below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			actionType = bundle.getString("actionType");
		}

		if ("contextPay".equals(actionType)) {
			customerListView.setOnItemClickListener(payItemClickListener);
		} else{
			customerListView.setOnItemClickListener(defaultItemClickListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so a customer added on the detail screen shows up on return.
		// THREAD_POOL_EXECUTOR lets the load run in parallel instead of queueing behind other
		// AsyncTasks on the default serial executor.
		new BackgroundTask(new CustomerLoadCallback(this), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {

			Intent intent = new Intent(this, MgrCustomerDetailActivity.class);
			// Hands the current full list to the detail screen under the "bundleCustomerList" key.
			intent.putParcelableArrayListExtra("bundleCustomerList", (ArrayList<? extends Parcelable>) customers);
			startActivityForResult(intent, -1);
			// Clears any row selection when leaving, and the redraw shows the list without it.
			selectedPosition = -1;
			customerAdapter.notifyDataSetChanged();

			return true;
		}else if (item.getItemId() == android.R.id.home) {
			// After finish the item still goes to the superclass, and its result is returned.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the box itself rather than s, and keeps the text in filterText for searchByTel.
		filterText = searchEditText.getText().toString();

		filteredCustomers.clear();

		if ("".equals(filterText)) {
			filteredCustomers.addAll(customers);
		} else {
			// Pattern.quote makes the text literal, so characters such as "+" or "(" in a phone
			// number match themselves. CASE_INSENSITIVE lets "an" match the name "Anna", and
			// find() matches anywhere in the value, so "012" matches the telephone "5550123".
			Pattern pattern = Pattern.compile(Pattern.quote(filterText), Pattern.CASE_INSENSITIVE);
			for (Customer c : customers) {
				Matcher matcher = pattern.matcher(c.getTel());
				if (matcher.find()) {
					filteredCustomers.add(c);
					// A customer whose telephone matches is added once and its name is not
					// checked, so a match on both fields never adds it twice.
					continue;
				}
				matcher = pattern.matcher(c.getName());
				if (matcher.find()) {
					filteredCustomers.add(c);
				}
			}

		}

		customerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 2 is forwarded, to the fragment held in the contentFragment container.
		if (requestCode == 2){
			Fragment f = fragmentManager.findFragmentById(R.id.contentFragment);
			f.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		CustomerFacade helper = customerHelper;
		// Releases the shared ServiceLocator instance before the superclass teardown.
		ServiceLocator.getInstance().release();
		super.onDestroy();
	}
}
