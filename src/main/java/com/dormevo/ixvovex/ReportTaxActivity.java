/*
 * Builds a tax report. The presenter fetches orders for a date range, optionally limited to one
 * tax type chosen in a spinner, and hands them back through setOrders. There they are grouped by
 * day into summary Order objects and shown as grand totals plus one RecyclerView row per day, or
 * an empty view if there are none. The query runs once on creation for the range from
 * DateUtils.getDateRange(2), then again on each search tap. Amounts and tax amounts shown and
 * exported go through MoneyMath.percentValue with roundingScale. The export writes the daily rows
 * to a CSV in the cache directory and passes it to FeatureUtil.sendEmail with the company address.
 */
package com.dormevo.ixvovex;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Order;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.DateTimeHelper;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.dialog.TaxRateDialog;
import app.order.util.MoneyMath;
import ui.ViewUtil;
import app.presenter.TaxReportPresenter;
import app.res.AppStrings;
import app.res.ids.StringResIds;
import app.csv.CsvWriter;
import app.ui.helpers.NumberFormatter;
import app.util.CurrencyUtil;
import app.util.DatePickerUtil;
import app.ui.helpers.DateUtils;
import app.util2.CrashReporter;
import app.util2.DateFormatUtil;
import app.util2.DateFormatter;
import dialog.BaseDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportTaxActivity extends BaseMvpActivity<ReportTaxActivity, TaxReportPresenter>
		implements AdapterView.OnItemSelectedListener {

	/**
	 * Each new adapter receives a copy of this value, so a change only reaches the rows once
	 * buildReport runs again.
	 */
	private float roundingScale;
	/**
	 * fromDate and toDate are kept unformatted for the query and formatted with dateFormat only
	 * for display; searchReport appends timeIn and timeOut to them.
	 */
	private String fromDate, toDate, dateFormat, selectedTaxType, timeIn, timeOut;

	/**
	 * Grand totals of the last buildReport, reset at its start and summed over every order it was
	 * given.
	 */
	private double totalAmount, tax1Amount, tax2Amount, tax3Amount;

	private double tax1TotalAmount, tax2TotalAmount, tax3TotalAmount;

	/**
	 * One summary Order per distinct formatted day, sorted by that text. The adapter holds this
	 * same list, so clearing it and notifying the adapter empties the rows.
	 */
	private List<Order> dailyOrders;

	private TaxReportAdapter adapter;
	private RecyclerView recyclerView;

	private EditText fromDateView;
	private EditText toDateView;
	private Button searchButton;
	private TextView emptyView;
	private TextView totalAmountView;
	private TextView tax1TotalView;
	private TextView tax2TotalView;
	private TextView tax3TotalView;
	private TextView tax1NameView;
	private TextView tax2NameView;
	private TextView tax3NameView;
	private TextView timeRangeView;
	private Spinner typeSpinner;
	private LinearLayout headerContainer;

	private LinearLayout contentLayout;
	/**
	 * Spinner labels in display order; searchReport maps the selected label back to a type code by
	 * comparing strings.
	 */
	private List<String> taxTypeNames;

	private AppSettings settings;
	private Company company;
	private NumberFormatter currencyFormatter;
	private List<Order> orders;
	private Button taxRateButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds2.J);
		setTitle(AppStrings.dh);
		View mainView = findViewById(ResourceIds.Ra);
		ViewUtil.setupView(mainView);
		//initialize currency format helper
		company = POSApp.getInstance().getCompany();
		currencyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
		settings = new AppSettings(this);

		dateFormat = settings.getDateFormat();
		dailyOrders = new ArrayList<>();
		// This rate, in percent, scales every shown and exported amount. The tax rate dialog
		// changes it and stores it under "prefReportTaxRate".
		roundingScale = settings.getReportTaxRate();
		String[] period = DateUtils.getDateRange(2);
		fromDate = period[0];
		toDate = period[1];

		// initViews must run before addTaxHeaders, which hides the total views that initViews
		// looks up, and before the date texts are set below.
		initViews();
		addTaxHeaders();
		timeIn = company.getTimeIn();
		timeOut = company.getTimeOut();
		// When isCrossDay holds for the company's time-in and time-out, the end date is moved
		// forward with nextDay so that the query's closing time falls on the following date.
		if(DateUtils.isCrossDay(timeIn, timeOut)){
			toDate = DateUtils.nextDay(toDate);
		}
		fromDateView.setText(DateFormatter.format(fromDate, dateFormat));
		toDateView.setText(DateFormatter.format(toDate, dateFormat));
		String timeRange = String.format(getString(AppStrings.D2), timeIn, timeOut);
		timeRangeView.setText(timeRange);
		// The initial query uses the default range and the "all" type selected in initViews.
		searchReport();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(StyleIds.V, menu);
		// The two items are removed from the shared menu resource, leaving the export item that
		// onOptionsItemSelected handles.
		menu.removeItem(ResourceIds.fe);
		menu.removeItem(ResourceIds.Kd);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ResourceIds.Ld) {
			exportCsv();
		}
		return super.onOptionsItemSelected(item);
	}

	private void addTaxHeaders() {
		// Clearing first keeps repeated calls from stacking headers. The header reuses the row
		// layout F1, so its tax columns line up with the rows.
		headerContainer.removeAllViews();
		View view = LayoutInflater.from(this)
				.inflate(LayoutIds2.F1, headerContainer, false);
		tax1NameView = view.findViewById(ResourceIds.am);
		tax2NameView = view.findViewById(ResourceIds.jm);
		tax3NameView = view.findViewById(ResourceIds.sm);
		tax1NameView.setText(company.getTax1Name());
		tax2NameView.setText(company.getTax2Name());
		tax3NameView.setText(company.getTax3Name());
		// A null or empty tax name hides both its header and its total; onBindViewHolder hides the
		// same column in each row by the same test.
		if(company.getTax1Name() == null || company.getTax1Name().isEmpty()){
			tax1NameView.setVisibility(View.GONE);
			tax1TotalView.setVisibility(View.GONE);
		}
		if(company.getTax2Name() == null || company.getTax2Name().isEmpty()){
			tax2NameView.setVisibility(View.GONE);
			tax2TotalView.setVisibility(View.GONE);
		}
		if(company.getTax3Name() == null || company.getTax3Name().isEmpty()){
			tax3NameView.setVisibility(View.GONE);
			tax3TotalView.setVisibility(View.GONE);
		}
		headerContainer.addView(view);
	}

	/**
	 * initialize the views.
	 */
	private void initViews() {
		headerContainer = (LinearLayout) findViewById(ResourceIds.W9);
		recyclerView = findViewById(ResourceIds.Eg);
		RecyclerLayouts.setupVerticalList(recyclerView, this);
		fromDateView = (EditText) findViewById(ResourceIds.Oh);

		toDateView = (EditText) findViewById(ResourceIds.i4);
		searchButton = (Button) findViewById(ResourceIds.n1);
		taxRateButton = (Button) findViewById(ResourceIds.s0);
		emptyView = (TextView) findViewById(ResourceIds.d4);
		taxRateButton.setBackgroundColor(Color.TRANSPARENT);
		fromDateView.setOnClickListener(this);
		toDateView.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		totalAmountView = (TextView) findViewById(ResourceIds.Fm);
		tax1TotalView = (TextView) findViewById(ResourceIds.Lm);
		tax2TotalView = (TextView) findViewById(ResourceIds.Mm);
		tax3TotalView = (TextView) findViewById(ResourceIds.Nm);

		contentLayout = (LinearLayout) findViewById(ResourceIds.ab);
		timeRangeView = findViewById(ResourceIds.R7);

		typeSpinner = (Spinner) findViewById(ResourceIds.xh);
		// The first label is selected by default, and searchReport maps it to type -1.
		selectedTaxType = getString(StringResIds.stra);
		typeSpinner.setOnItemSelectedListener(this);
		taxTypeNames = new ArrayList<>();
		taxTypeNames.add(0, getString(StringResIds.stra));
		taxTypeNames.add(1, getString(AppStrings.U4));
		taxTypeNames.add(2, getString(AppStrings.N4));
		taxTypeNames.add(3, getString(AppStrings.q8));
		taxTypeNames.add(4, getString(AppStrings.I3));
		ArrayAdapter<String> spinnerTypeAdapter = new ArrayAdapter<>(
				this,
				LayoutIds2.Q1,
				taxTypeNames);
		typeSpinner.setAdapter(spinnerTypeAdapter);
	}

	public void setOrders(List<Order> list) {
		orders = list;
		updateVisibility(list);
	}

	/**
	 * Every sum is reset so that the result reflects only the given list.
	 */
	private void buildReport(List<Order> list) {
		totalAmount = 0;
		tax1Amount = 0;
		tax2Amount = 0;
		tax3Amount = 0;

		tax1TotalAmount = 0;
		tax2TotalAmount = 0;
		tax3TotalAmount = 0;
		// group orders by day
		dailyOrders.clear();
		// create a temp map
		Map<String, Order> tempMap = new HashMap<>();
		for (Order o : list) {
			// Orders whose end times format to the same text share one summary. For example, three
			// orders on two days give two summaries, with the amounts of the two same-day orders
			// added together.
			String key = DateFormatter.format(o.getEndTime(), dateFormat);
			Order order = tempMap.get(key);
			if (order == null) {
				order = new Order();
				// The summary keeps the end time of the first order seen for its key, which the
				// rows and the export later format.
				order.setEndTime(o.getEndTime());
				tempMap.put(key, order);
			}
			order.setAmount(order.getAmount() + o.getAmount());
			order.setTax1Amt(order.getTax1Amt() + o.getTax1Amt());
			order.setTax2Amt(order.getTax2Amt() + o.getTax2Amt());
			order.setTax3Amt(order.getTax3Amt() + o.getTax3Amt());

			order.setTax1TotalAmt(order.getTax1TotalAmt() + o.getTax1TotalAmt());
			order.setTax2TotalAmt(order.getTax2TotalAmt() + o.getTax2TotalAmt());
			order.setTax3TotalAmt(order.getTax3TotalAmt() + o.getTax3TotalAmt());
			// grand total
			totalAmount = totalAmount + o.getAmount();
			tax1Amount = tax1Amount + o.getTax1Amt();
			tax2Amount = tax2Amount + o.getTax2Amt();
			tax3Amount = tax3Amount + o.getTax3Amt();

			tax1TotalAmount = tax1TotalAmount + o.getTax1TotalAmt();
			tax2TotalAmount = tax2TotalAmount + o.getTax2TotalAmt();
			tax3TotalAmount = tax3TotalAmount + o.getTax3TotalAmt();
		}

		// The keys are Strings, so Arrays.sort puts them in text order; this matches date order
		// only when the format puts the year first.
		Object[] keyList = tempMap.keySet().toArray();
		Arrays.sort(keyList);
		for (Object key : keyList) {
			Order order = tempMap.get(key);
			dailyOrders.add(order);
		}
		// Grand totals are scaled by roundingScale before currency formatting.
		totalAmountView.setText(currencyFormatter.format(MoneyMath.percentValue(totalAmount, roundingScale)));
		tax1TotalView.setText(currencyFormatter.format(MoneyMath.percentValue(tax1Amount, roundingScale)));
		tax2TotalView.setText(currencyFormatter.format(MoneyMath.percentValue(tax2Amount, roundingScale)));
		tax3TotalView.setText(currencyFormatter.format(MoneyMath.percentValue(tax3Amount, roundingScale)));

		// A new adapter is made on every build so that it picks up the current roundingScale.
		adapter = new TaxReportAdapter(dailyOrders, dateFormat, getResources(), company,
				currencyFormatter, roundingScale);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * The chosen end date is checked against fromDate by DateTimeHelper.checkDateRange.
	 * onPickAgain reopens the picker and only onConfirm stores the date; the start date picker has
	 * no such check.
	 */
	private void pickEndDate() {
		DatePickerUtil.showSimpleDatePicker(this, toDate, new DatePickerUtil.DateSelectListener() {
			@Override
			public void onDateSelected(String date) {
				DateTimeHelper.checkDateRange(date, fromDate, ReportTaxActivity.this, new DateTimeHelper.DialogCallback() {
					@Override
					public void onPickAgain() {
						pickEndDate();
					}

					@Override
					public void onConfirm() {
						toDate = date;
						toDateView.setText(DateFormatter.format(toDate, dateFormat));
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, then this one dispatches on the view id.
		super.onClick(v);
		int i = v.getId();
		if (i == ResourceIds.Oh) {
			DatePickerUtil.showSimpleDatePicker(this, fromDate, new DatePickerUtil.DateSelectListener() {
				@Override
				public void onDateSelected(String date) {
					fromDate = date;
					fromDateView.setText(DateFormatter.format(fromDate, dateFormat));
				}
			});

		} else if (i == ResourceIds.i4) {
			pickEndDate();

		} else if (i == ResourceIds.n1) {
			searchReport();

		} else if (i == ResourceIds.s0) {
			showTaxRateDialog();

		}

	}

	/**
	 * show the dialog that sets the report tax rate.
	 */
	private void showTaxRateDialog() {
		TaxRateDialog dialog = new TaxRateDialog(this, roundingScale);
		dialog.setTitle(AppStrings.T0);
		dialog.setOnItemsSelectedListener(new BaseDialog.OnItemsSelectedListener<String>() {
			public void onItemsSelected(String net) {
				// The dialog's text is parsed into the new scale, which is also saved so
				// getReportTaxRate returns it on the next start.
				roundingScale = CurrencyUtil.parseScale(net);
				settings.putFloat("prefReportTaxRate", roundingScale);
				// Rebuilds from the orders of the last setOrders without querying again, so the
				// new scale reaches the totals and rows at once.
				updateVisibility(orders);
			}
		});

		dialog.show();
	}

	private void searchReport() {
		int type;
		// Labels map to codes that do not follow spinner order: the first label gives -1, U4 gives
		// 0, N4 gives 2, q8 gives 1, I3 gives 3, and any other label falls back to -1.
		if (selectedTaxType.equals(getString(StringResIds.stra))) {
			type = -1;
		} else if (selectedTaxType.equals(getString(AppStrings.U4))) {
			type = 0;
		} else if (selectedTaxType.equals(getString(AppStrings.N4))) {
			type = 2;
		} else if (selectedTaxType.equals(getString(AppStrings.q8))) {
			type = 1;
		} else if (selectedTaxType.equals(getString(AppStrings.I3))) {
			type = 3;
		} else {
			type = -1;
		}
		// Each bound is the unformatted date, a space, and the company time.
		String from = fromDate + " " + timeIn;
		String to = toDate + " " + timeOut;
		presenter.queryOrders(from, to, type);
	}

	private void updateVisibility(List<Order> list) {
		// With an empty list buildReport is skipped and dailyOrders is emptied; the hidden totals
		// keep the previous result.
		if (!list.isEmpty()) {
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			buildReport(list);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			// Because the adapter shares this list, clearing it and notifying the existing adapter
			// removes the visible rows.
			dailyOrders.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void exportCsv() {
		// Exports the daily rows of the last search.
		if (!dailyOrders.isEmpty()) {
			// The header and every row have five columns: date, amount, and the three taxes.
			List<String[]> dataList = new ArrayList<>();
			// header
			String[] header = {
					getString(StringResIds.strG0),
					getString(AppStrings.w3),
					company.getTax1Name(),
					company.getTax2Name(),
					company.getTax3Name()
			};
			dataList.add(header);
			// content
			for (Order order : dailyOrders) {
				String[] data = new String[5];
				data[0] = DateFormatter.format(order.getEndTime(), dateFormat);
				// Values are written as plain scaled numbers, without the currency formatting used
				// on screen.
				data[1] = MoneyMath.percentValue(order.getAmount(), roundingScale) + "";
				data[2] = MoneyMath.percentValue(order.getTax1Amt(), roundingScale) + "";
				data[3] = MoneyMath.percentValue(order.getTax2Amt(), roundingScale) + "";
				data[4] = MoneyMath.percentValue(order.getTax3Amt(), roundingScale) + "";
				dataList.add(data);
			}
			try {
				// create a item list file by writing a list of strings
				final String fileName = "Tax_Report_" + DateFormatter.format(fromDate, "yyyy_MM_dd");
				String filePath = getCacheDir().getPath() + "/" + fileName + ".csv";
				CsvWriter.write(filePath, null, dataList);
				FeatureUtil.sendEmail(this, filePath, new String[]{company.getEmail()},
						company.getName() + " - " + fileName);
			} catch (IOException e) {
				// On failure no mail is sent and the error is shown to the user.
				CrashReporter.recordError(e);
				Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
			}

		} else {
			// This overload of makeText takes the string resource id directly.
			Toast.makeText(ReportTaxActivity.this, StringResIds.strt, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Only the label is recorded here; the query uses it when search is tapped.
		selectedTaxType = taxTypeNames.get(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> view) {
	}

	@Override
	protected TaxReportPresenter createPresenter() {
		return new TaxReportPresenter(this);
	}


	/**
	 * Binds each daily summary to a row. The date pattern, formatter, company and scale are fixed
	 * when the adapter is built.
	 */
	private static class TaxReportAdapter extends RecyclerView.Adapter<TaxReportAdapter.TaxRowHolder> {

		private final List<Order> items;
		private final String dateFormat;
		private final NumberFormatter currencyFormatter;
		private final Company company;
		private final float roundingScale;

		TaxReportAdapter(List<Order> items, String dateFormat, Resources resources,
						 Company company,
						 NumberFormatter currencyFormatter,
						 float roundingScale) {
			this.items = items;
			// Row dates use the pattern that DateFormatUtil.getPattern derives from resources and
			// the setting, whereas the activity passes the setting to DateFormatter directly.
			this.dateFormat = DateFormatUtil.getPattern(resources, dateFormat);
			this.company = company;
			this.currencyFormatter = currencyFormatter;
			this.roundingScale = roundingScale;
		}

		@NonNull
		@Override
		public TaxRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// Rows use layout F1, the same layout the header uses, so the tax view ids match.
			View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.F1, parent, false);
			return new TaxRowHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull TaxRowHolder holder, int position) {
			Order order = items.get(position);
			holder.dateView.setText(DateFormatter.format(order.getEndTime(), dateFormat));
			double amount, tax1, tax2, tax3;
			amount = MoneyMath.percentValue(order.getAmount(), roundingScale);
			tax1 = MoneyMath.percentValue(order.getTax1Amt(), roundingScale);
			tax2 = MoneyMath.percentValue(order.getTax2Amt(), roundingScale);
			tax3 = MoneyMath.percentValue(order.getTax3Amt(), roundingScale);
			holder.amountView.setText(currencyFormatter.format(amount));

			// Both branches set visibility because holders are recycled, and a column hidden for
			// one row would otherwise stay hidden. A shown cell puts the scaled tax amount above
			// the tax total amount.
			if(company.getTax1Name() != null && !company.getTax1Name().isEmpty()){
				holder.tax1View.setVisibility(View.VISIBLE);
				String value1 = currencyFormatter.format(tax1) + "\n" + currencyFormatter.format(order.getTax1TotalAmt());
				holder.tax1View.setText(value1);
			}else {
				holder.tax1View.setVisibility(View.GONE);
			}
			if(company.getTax2Name() != null && !company.getTax2Name().isEmpty()){
				holder.tax2View.setVisibility(View.VISIBLE);
				String value2 = currencyFormatter.format(tax2) + "\n" + currencyFormatter.format(order.getTax2TotalAmt());
				holder.tax2View.setText(value2);
			}else {
				holder.tax2View.setVisibility(View.GONE);
			}
			if(company.getTax3Name() != null && !company.getTax3Name().isEmpty()){
				holder.tax3View.setVisibility(View.VISIBLE);
				String value3 = currencyFormatter.format(tax3) + "\n" + currencyFormatter.format(order.getTax3TotalAmt());
				holder.tax3View.setText(value3);
			}else {
				holder.tax3View.setVisibility(View.GONE);
			}
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public static class TaxRowHolder extends RecyclerView.ViewHolder {

			final TextView dateView;
			final TextView amountView;
			final TextView tax1View;
			final TextView tax2View;
			final TextView tax3View;

			TaxRowHolder(View itemView) {
				super(itemView);
				// The tax views use the same ids (am, jm, sm) that addTaxHeaders reads from its
				// copy of the layout.
				dateView = itemView.findViewById(ResourceIds.Hj);
				amountView = itemView.findViewById(ResourceIds.hj);
				tax1View = itemView.findViewById(ResourceIds.am);
				tax2View = itemView.findViewById(ResourceIds.jm);
				tax3View = itemView.findViewById(ResourceIds.sm);
			}
		}
	}
}
