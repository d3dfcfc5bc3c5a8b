/*
 * Shows the customer list in a RecyclerView with live search, sorting by phone or name, and CSV
 * import and export. A row tap either opens the customer for editing or, when the activity is
 * started with actionType "contextPay", returns the tapped customer to the caller. setCustomers
 * keeps the full list in customers, while filteredCustomers holds the subset on screen. The
 * adapter keeps a reference to filteredCustomers itself, so search, sort and reload all change
 * that list in place and then notify the adapter. Until showCustomerList has created the adapter,
 * those updates skip the notification.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.ixvovex.util.AppSettings;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import common.CommonStringIds;
import dialog.PromptDialog;
import app.util.DriveUtil;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;
import androidx.core.view.MenuItemCompat;
import app.presenter.CustomerListPresenter;
import app.res.ids.StringResIds;
import ui.ViewUtil;

/**
 * This Activity allow user to view and manage list of Customers
 */
public class OpCustomerListActivity extends BaseMvpActivity<OpCustomerListActivity, CustomerListPresenter> {

    /**
     * Full list of customers last passed to setCustomers. Searches always start from it, so a new
     * query is never narrowed by the previous one.
     */
    private List<Customer> customers;
    /**
     * Rows currently displayed, and the list the adapter is built on. It is created once in
     * onCreate and afterwards only cleared and refilled, never replaced, since a new list would
     * not reach the adapter. Sorting and export work on this list, so both follow the current
     * search.
     */
    private List<Customer> filteredCustomers;

    private RecyclerView recyclerView;
    /**
     * Shown only while filteredCustomers is empty, whether there are no customers or no search
     * matches.
     */
    private TextView emptyView;

    /**
     * Null until showCustomerList runs; every update checks for null before notifying.
     */
    private CustomerAdapter adapter;
    /**
     * Source of the saved export folder URI used by import and export.
     */
    private AppSettings helper;
    /**
     * Read from the launching intent's extras; "contextPay" turns a row tap into a pick that
     * returns the customer.
     */
    private String actionType;
    /**
     * Kept so onResume can collapse the search field; null until the options menu is created.
     */
    private MenuItem searchMenuItem;
    /**
     * Each flag is flipped before its sort, so the first tap sorts with true; phone and name keep
     * separate flags.
     */
    private boolean telSortAscending = false;
    private boolean nameSortAscending = false;

    /**
     * Launchers for import and export operations
     */
    private final ActivityResultLauncher<Intent> importLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    this::onImportResult);

    /**
     * Used only when no valid export folder is stored; its result saves the chosen location and
     * then runs the export.
     */
    private final ActivityResultLauncher<Intent> exportLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    this::onExportResult);

    /**
     * Rebuilds filteredCustomers from customers for the search text and updates the empty view.
     * Matching is a case-insensitive substring test on the phone, then on the name, and the
     * else-if adds a customer at most once even if both match. For example "ann" matches the name
     * "Joanne", and "555" matches the phone "0555123". Any earlier sort is lost, since matches
     * come out in the order of customers.
     */
    private void filterCustomers(String query) {
        filteredCustomers.clear();
        if (TextUtils.isEmpty(query)) {
            filteredCustomers.addAll(customers);
        } else {
            // Pattern.quote treats the query as literal text, so characters such as "+" or "("
            // typed in a phone number are not read as regex syntax.
            Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
            for (Customer customer : customers) {
                // Empty or null fields are skipped before matching, which also keeps a null from
                // reaching the matcher.
                if (!TextUtils.isEmpty(customer.getTel())
                        && pattern.matcher(customer.getTel())
                        .find()) {

                    filteredCustomers.add(customer);
                } else if (!TextUtils.isEmpty(customer.getName())
                        && pattern
                        .matcher(customer.getName())
                        .find()) {
                    filteredCustomers.add(customer);

                }
            }
        }
        if (!filteredCustomers.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The adapter is null until member types have been shown, so early calls only update the
        // list and the empty view.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles import result from the file picker
     * @param result the activity result from the file picker
     */
    void onImportResult(ActivityResult result) {
        // A cancelled picker, or one that returns no data, does nothing.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            // Only a csv extension is accepted; anything else shows a toast and imports nothing.
            // The current full list is passed along with the file.
            if ("csv".equals(FileNameUtil.getExtension(this, uri))) {
                presenter.importCustomersFromCsv(uri, customers);
            } else {
                Toast.makeText(this, CommonStringIds.invalidFileFormat, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Handles export result from the export picker
     * @param result the activity result from the export picker
     */
    void onExportResult(ActivityResult result) {
        // Requires a URI in the returned data, because it is stored as the export location before
        // the export runs.
        if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getData() != null) {
            AppUtils.saveExportUri(this, result.getData());
            // Exports what is on screen: the searched and sorted rows, not the full list.
            presenter.exportCustomersToCsv(filteredCustomers);
        }
    }

    /**
     * Used as the confirm action of the reload prompt.
     */
    void reloadCustomers() {
        presenter.loadCustomers();
    }

    /**
     * Same result as filterCustomers with an empty query: copies the full list into the displayed
     * one without matching.
     */
    private void showAllCustomers() {
        filteredCustomers.clear();
        filteredCustomers.addAll(customers);
        if (!filteredCustomers.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringResIds.titleCustomerList);
        setContentView(LayoutIds2.activityOpCustomerList);
        ViewUtil.adjustLayout(findViewById(ResourceIds.layoutContent));
        recyclerView = findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, this);

        emptyView = findViewById(ResourceIds.emptyView);

        // Both lists must exist before any data arrives; filteredCustomers is the instance the
        // adapter later shares.
        filteredCustomers = new ArrayList<>();
        customers = new ArrayList<>();

        helper = new AppSettings(this);
        // Only member types are requested here; customers are loaded in onResume, which follows
        // onCreate.
        presenter.loadMemberTypes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(StyleIds.menuOpCustomer, menu);

        // The add item is removed unless POSApp's hasRight check with these arguments passes.
        if (!POSApp.getInstance().hasRight(1010, 2)) {
            menu.removeItem(ResourceIds.menuAdd);
        }
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(ResourceIds.menuSearch));
        searchView.setQueryHint(getString(StringResIds.searchHint));
        // Every text change refilters at once; submit returns true so the search view takes no
        // further action on it.
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String query) {
                        filterCustomers(query);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return true;
                    }
                });
        searchMenuItem = menu.findItem(ResourceIds.menuSearch);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.menuAdd) {
            Intent intent = new Intent(this, MgrCustomerDetailActivity.class);
            // A negative request code means no result comes back; the new customer appears when
            // onResume reloads the list.
            startActivityForResult(intent, -1);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return true;

        } else if (item.getItemId() == ResourceIds.menuSortTel) {
            // toggle sorting order
            telSortAscending = !telSortAscending;
            // Sorts only the displayed rows in place and redraws them all; a later search rebuilds
            // the list in the order of customers.
            Collections.sort(filteredCustomers, new TelComparator(telSortAscending));
            if (adapter != null) {
                adapter.notifyItemRangeChanged(0, filteredCustomers.size());
            }

        } else if (item.getItemId() == ResourceIds.menuSortName) {
            nameSortAscending = !nameSortAscending;
            // With the flag true, NameComparator compares the second name to the first, so "Bob"
            // comes before "Ann"; the next tap sets false and puts "Ann" before "Bob".
            Collections.sort(filteredCustomers, new NameComparator(nameSortAscending));
            if (adapter != null) {
                adapter.notifyItemRangeChanged(0, filteredCustomers.size());
            }

        } else if (item.getItemId() == ResourceIds.menuImport) {
            // Opens the file picker at the saved export folder; onImportResult handles the choice.
            DriveUtil.launchPicker(importLauncher, helper.getExportFolderUri());
            return true;

        } else if (item.getItemId() == ResourceIds.menuExport) {
            // With a valid saved folder the export runs at once; otherwise the user picks a
            // location first and onExportResult finishes the export.
            if (FileExportUtils.isValidUri(helper.getExportFolderUri())) {
                presenter.exportCustomersToCsv(filteredCustomers);
            } else {
                AppUtils.openExportPicker(this, exportLauncher);
            }
            return true;

        } else if (item.getItemId() == ResourceIds.menuReload) {
            // Reloading waits for the user to confirm in a prompt.
            PromptDialog.showResources(this, StringResIds.confirmTitle, StringResIds.confirmMessage, this::reloadCustomers);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search field is collapsed first, since setCustomers shows every customer whatever
        // the query is.
        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
        // Runs on every return to this screen, so edits made in the detail screen show up.
        presenter.loadCustomers();
    }

    /**
     * Builds the adapter once member types are known and shares filteredCustomers with it, so
     * later list changes reach it. Calling this again replaces the adapter and its click listener.
     */
    public void showCustomerList(List<MemberType> memberTypes) {
        adapter = new CustomerAdapter(filteredCustomers, memberTypes);
        recyclerView.setAdapter(adapter);
        // actionType is read only when the intent has extras; otherwise it keeps its previous
        // value, null at first.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            actionType = bundle.getString("actionType");
        }
        if ("contextPay".equals(actionType)) {
            adapter.setOnItemClickListener(new CustomerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position is taken from the holder at click time, so it indexes the list
                    // as currently displayed.
                    Customer customer = filteredCustomers.get(position);
                    Intent resultIntent = new Intent();
                    // Customer must be Parcelable for this cast to succeed; the caller gets it
                    // under "bundleCustomer" with RESULT_OK, and this screen closes.
                    resultIntent.putExtra("bundleCustomer", (Parcelable) customer);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            });
        } else {
            adapter.setOnItemClickListener(new CustomerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(OpCustomerListActivity.this,
                            MgrCustomerDetailActivity.class);
                    // Opens the same detail screen as Add, but with the tapped customer passed in.
                    intent.putExtra("bundleCustomer", (Parcelable) filteredCustomers.get(position));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Creates the presenter.
     */
    @Override
    protected CustomerListPresenter createPresenter() {
        return new CustomerListPresenter(this);
    }

    /**
     * The old full list is cleared before the field switches to the given list, which is then kept
     * by reference. On null the old list stays in place but empty, so no customers are shown.
     */
    public void setCustomers(List<Customer> customers) {
        this.customers.clear();
        this.filteredCustomers.clear();
        if(customers != null) {
            this.customers = customers;
            this.filteredCustomers.addAll(customers);
        }
        // showAllCustomers clears and copies again, leaving filteredCustomers equal to customers
        // and updating the empty view and the adapter.
        showAllCustomers();
    }

    /**
     * Compares the customer's name.
     */
    private static class NameComparator implements Comparator<Customer> {
        /**
         * Chooses the operand order in compare; the sort menu flips it on each tap.
         */
        private final boolean ascending;

        public NameComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Customer customer1, Customer customer2) {
            // A null name counts as an empty string, which sorts before any non-empty name when
            // compared directly.
            String name1 = customer1.getName() == null ? "" : customer1.getName();
            String name2 = customer2.getName() == null ? "" : customer2.getName();
            return ascending ? name2.compareTo(name1) : name1.compareTo(name2);
        }
    }

    /**
     * Compares the customer's telephone number.
     */
    private static class TelComparator implements Comparator<Customer> {
        private final boolean ascending;

        public TelComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Customer customer1, Customer customer2) {
            // Phones compare as plain strings, one character at a time, so "10" sorts before "9".
            String tel1 = customer1.getTel() == null ? "" : customer1.getTel();
            String tel2 = customer2.getTel() == null ? "" : customer2.getTel();
            return ascending ? tel2.compareTo(tel1) : tel1.compareTo(tel2);
        }
    }

    /**
     * RecyclerView adapter for displaying customer records.
     * Used in {@link OpCustomerListActivity}.
     */
    class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerViewHolder> {

        /**
         * The same list object as the activity's filteredCustomers, so the adapter sees in-place
         * changes after a notify call.
         */
        private final List<Customer> customers;
        /**
         * May be null; getMemberTypeName then finds no name.
         */
        private final List<MemberType> memberTypes;
        private OnItemClickListener onItemClickListener;

        public CustomerAdapter(List<Customer> customers, List<MemberType> memberTypes) {
            this.customers = customers;
            this.memberTypes = memberTypes;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        @Override
        public CustomerViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = inflater.inflate(LayoutIds2.adapterCustomer, parent, false);
            return new CustomerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CustomerViewHolder holder, int position) {
            Customer customer = customers.get(position);
            holder.nameView.setText(customer.getName());

            // Address 2 is added after a space only when it is present.
            String address = customer.getAddress1();
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                address += " " + customer.getAddress2();
            }
            holder.addressView.setText(address);
            holder.telView.setText(customer.getTel());

            String memberName = getMemberTypeName(customer.getMemberTypeId());
            // A missing id, a null list or an empty name shows the no-member-type text.
            if (TextUtils.isEmpty(memberName)) {
                holder.memberTypeView.setText(getString(StringResIds.noMemberType));
            } else {
                holder.memberTypeView.setText(memberName);
            }
            // A new listener is set on each bind; it is given this adapter and the holder, so the
            // position is read at click time, not at bind time.
            holder.itemView.setOnClickListener(new CustomerClickListener(this, holder));
        }

        @Override
        public int getItemCount() {
            return customers.size();
        }

        /**
         * Handles item click events and delegates to the registered listener.
         * Only valid positions are forwarded.
         */
        void onItemClicked(CustomerViewHolder holder, View v) {
            if (onItemClickListener != null) {
                // NO_POSITION occurs when the row is no longer bound to adapter data, for example
                // during an update; such clicks are dropped.
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(pos);
                }
            }
        }

        /**
         * Lookup helper: maps customer's memberTypeId to the member type name.
         * Returns an empty string if not found.
         */
        private String getMemberTypeName(int id) {
            if (memberTypes != null) {
                // Linear search; the first type with a matching id wins.
                for (MemberType mt : memberTypes) {
                    if (mt.getId() == id) {
                        return mt.getName();
                    }
                }
            }
            return "";
        }

        /**
         * Interface for handling item click events.
         */
        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        /**
         * ViewHolder containing UI elements for a customer item.
         */
        public static class CustomerViewHolder extends RecyclerView.ViewHolder {

            final TextView nameView;
            final TextView addressView;
            final TextView telView;
            final TextView memberTypeView;

            /**
             * Finds the four text views once per row view, so binding does not search the layout
             * again.
             */
            public CustomerViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIds.tvName);
                addressView = itemView.findViewById(ResourceIds.tvAddress);
                telView = itemView.findViewById(ResourceIds.tvTel);
                memberTypeView = itemView.findViewById(ResourceIds.tvMemberType);
            }
        }
    }
}
