/*
 * Lets the user pick a customer for an order, or type a free-text name, and writes the choice into
 * the order. Each customer becomes a label in allNames at the same index as in customers.
 * filteredNames, the adapter's dataset, holds the labels that contain the search text. A
 * suggestion click reaches selectCustomer through onCustomerClick. OK copies the picked customer's
 * id, name, phone and member type into the order before handing it to the listener.
 */
package app.dialog2;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import android.content.Context;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrCustomerDetailActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import app.order.util.OrderItemUtils;
import app.adapter.GenericAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class OrderActions extends OkCancelDialog<Order> implements View.OnClickListener {

    /**
     * Parallel to customers by index; selectCustomer depends on this to map a label back to a
     * Customer.
     */
    private final List<String> allNames = new ArrayList<>();
    /**
     * Cleared and refilled in place on each text change, because the adapter holds this same list.
     */
    private final List<String> filteredNames = new ArrayList<>();
    private final Order order;
    private final List<Customer> customers;
    private final ActivityResultLauncher<Intent> customerLauncher;
    private final AppPreferences session;
    private final EditText searchInput;
    private final ImageButton clearButton;
    private final RecyclerView resultList;
    private final ImageView newCustomerButton;

    private GenericAdapter<String> suggestionAdapter;
    private Customer selectedCustomer;

    public OrderActions(Context a, ActivityResultLauncher<Intent> l,
                        Order or, List<Customer> c, Customer selected) {
        super(a, LayoutResIds.dialogCustomerSelect);
        customerLauncher = l;
        order = or;
        // The starting selection comes from the order itself, so reopening keeps a customer picked
        // earlier.
        selectedCustomer = order.getCustomer();
        customers = c;

        session = new AppPreferences(a);
        searchInput = findViewById(ResourceIds.etName);
        newCustomerButton = findViewById(ResourceIds.ivAddCustomer);
        newCustomerButton.setOnClickListener(this);
        resultList = findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(resultList, a);
        clearButton = findViewById(ResourceIds.btnClear);
        clearButton.setOnClickListener(this);
        if (selectedCustomer != null) {
            // The text is set before setupSearch adds the watcher, so it does not filter anything
            // and the list starts full.
            searchInput.setText(selectedCustomer.getName());
        } else {
            searchInput.setText(order.getCustomerName());
        }
        loadCustomers();
    }

    /**
     * Static entry point for the adapter's click callback, which reaches the private
     * selectCustomer through it.
     */
    public static void onCustomerClick(OrderActions dialog, String name, int position) {
        dialog.selectCustomer(name, position);
    }

    /**
     * Fills the text1 view, the single text view in the simple_list_item_1 rows used by the
     * suggestion list.
     */
    public static void bindName(GenericAdapter.GenericHolder holder, String name) {
        ((TextView) holder.findViewById(android.R.id.text1)).setText(name);
    }

    // Maps the clicked suggestion back to its customer by list position
    private void selectCustomer(String name, int position) {
        // The first label equal to the clicked one wins, so two customers with the same name and
        // phone resolve to the earlier one. Setting the text fires the watcher and narrows the
        // suggestions.
        for (int i = 0; i < allNames.size(); i++) {
            if (name.equals(allNames.get(i))) {
                selectedCustomer = customers.get(i);
                searchInput.setText(selectedCustomer.getName());
                return;
            }
        }
    }

    private void loadCustomers() {

        for (Customer c : customers) {
            String content = c.getName();
            if (!TextUtils.isEmpty(c.getTel())) {
                // Example: a customer named Ann with phone 555 gets the label Ann(555); a customer
                // without a phone shows the name alone.
                content += ("(" + c.getTel() + ")");
            }
            allNames.add(content);
        }
        filteredNames.addAll(allNames);
        setupSearch();
    }

    private void setupSearch() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Update adapter dataset

                filteredNames.clear();
                String linput = s.toString().trim();
                if (TextUtils.isEmpty(linput)) {
                    filteredNames.addAll(allNames);
                } else {
                    // Pattern.quote makes the input literal, so a typed "(" matches the bracket.
                    // The result is a case-insensitive substring test, e.g. "ann" matches
                    // Ann(555).
                    Pattern pattern = Pattern.compile(Pattern.quote(linput), Pattern.CASE_INSENSITIVE);
                    for (String c : allNames) {
                        if (pattern.matcher(c).find()) {
                            filteredNames.add(c);
                        }
                    }

                }
                suggestionAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        suggestionAdapter = new GenericAdapter<>(filteredNames, android.R.layout.simple_list_item_1,new SetStringAction());
        suggestionAdapter.setOnItemClickListener(new StringIntCallback(this));
        resultList.setAdapter(suggestionAdapter);
    }

    @Override
    public void onClick(View v) {
        String linput = searchInput.getText().toString().trim();
        if (v == okButton) {
            // Typed text alone never links a customer. Without a selection the order keeps only
            // the name; customer and phone are cleared, id and member type are set to 0, and
            // OrderItemUtils.resetDiscounts is applied to the items. Editing the text after a pick
            // does not clear selectedCustomer, only the clear button does, so the pick wins.
            if (TextUtils.isEmpty(linput) || selectedCustomer == null) {
                order.setCustomerName(linput);
                order.setCustomer(null);
                order.setCustomerId(0);
                order.setCustomerPhone(null);
                order.setOrderMemberType(0);
                OrderItemUtils.resetDiscounts(session.isSeparateItem(), order.getOrderItems(), 1);
            } else {
                order.setCustomer(selectedCustomer);
                order.setCustomerId(selectedCustomer.getId());
                order.setCustomerName(selectedCustomer.getName());
                order.setCustomerPhone(selectedCustomer.getTel());
                order.setOrderMemberType(selectedCustomer.getMemberTypeId());
            }
            if (listener != null) {
                listener.onResult(order);
            }
            dismiss();
        } else if (v == newCustomerButton) {
            // The dialog closes before the new customer exists; the activity result goes to
            // whoever registered customerLauncher.
            Intent intent = new Intent();
            intent.setClass(context, MgrCustomerDetailActivity.class);
            customerLauncher.launch(intent);
            dismiss();
        }  else if (v == clearButton) {
            selectedCustomer = null;
            searchInput.setText("");
        }
        super.onClick(v);
    }
}
