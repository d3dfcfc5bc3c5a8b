/*
 * Looks up an order by a code that is typed or picked from a list, shows that order's items and
 * modifiers, and collects the items whose kitchen barcodes contain the chosen code. Typing filters
 * the code list into a drop-down popup. Picking a suggestion, or pressing Enter on an exact code,
 * goes through selectCode, which either submits the pending matched items or asks the presenter to
 * load the order for selectedCode. setOrder, given an order, fills the header and the expandable
 * item list. While rows render, the adapter adds matching items to matchedItems, and the next code
 * choice or dismiss flips them from status 0 to 4 and submits them.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.ixvovex.DimenIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

import dialog.BaseDialog;
import ui.OrderTableView;
import app.presenter.OrderTablePresenter;
import resources.ResourceIds;
import app.ui.helpers.ColorUtil;
import app.ui.helpers.FormatUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ItemSearchDialog2 extends BaseDialog {
    private final LayoutInflater inflater;
    /**
     * Every code the user may choose from; both the popup filter and the Enter key check read it.
     * The caller's list is kept by reference.
     */
    private final List<String> codes;
    private final Activity activity;
    private final OrderTablePresenter presenter;
    /**
     * Last chosen code. The adapters compare each kitchen barcode part against it while drawing
     * rows, so it must be set before the order's list is rendered.
     */
    private String selectedCode;
    private Order order;
    private TextView orderTypeText;
    private TextView orderNumText;
    private TextView waiterText;
    private TextView orderTimeText;
    private EditText searchInput;
    private LinearLayout orderLayout;
    private ExpandableListView itemListView;
    private PopupWindow suggestionPopup;
    private BaseAdapter suggestionAdapter;
    /**
     * Backing list of suggestionAdapter. afterTextChanged clears and refills this same instance,
     * which is what lets the adapter see each new result.
     */
    private List<String> filteredCodes;
    /**
     * Items of the shown order whose barcodes matched selectedCode. They are filled as a side
     * effect of rendering rows and emptied whenever they are submitted.
     */
    private final List<OrderItem> matchedItems;

    /**
     * The context must be a table screen (an OrderTableView) or the cast fails. inflater and matchedItems are
     * set before initViews, because building the text watcher there inflates the suggestion popup
     * with the inflater.
     */
    public ItemSearchDialog2(Context context, List<String> list) {
        super(context, LayoutResIds.dialogOrderSearch);
        this.codes = list;
        // Throws ClassCastException if the context is not an Activity.
        this.activity = (Activity) context;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.presenter = ((OrderTableView) context).getPresenter();
        this.matchedItems = new ArrayList();
        initViews();
    }

    private void clearInput() {
        this.searchInput.getText().clear();
    }

    /**
     * Shared by the Enter key and the suggestion click, and both clear the search field after it.
     */
    private void selectCode(String inputValue) {
        selectedCode = inputValue;
        if (!matchedItems.isEmpty()) {
            // Status 0 items that matched the previous code are moved to status 4
            for (OrderItem i : matchedItems) {
                if (i.getStatus() == 0) {

                    i.setStatus(4);
                }
            }
            // A copy is submitted, so clearing matchedItems on the next line leaves the submitted
            // list intact. The dialog is passed as the second argument, unlike in dismiss.
            List<OrderItem> submitted = new ArrayList<>(matchedItems);
            matchedItems.clear();
            presenter.submitOrderItems(submitted, this);
        } else {
            // With nothing pending, the order for the new code is requested straight away.
            submitSelection();
        }
    }

    private void initViews() {
        searchInput = findViewById(ViewIds.searchInput);
        orderTypeText = findViewById(ViewIds.orderTypeText);
        orderNumText = findViewById(ViewIds.orderNumText);
        waiterText = findViewById(ViewIds.waiterText);
        orderTimeText = findViewById(ViewIds.orderTimeText);
        orderLayout = findViewById(ViewIds.orderLayout);
        itemListView = findViewById(ViewIds.expandableList);
        // Returning true consumes taps on modifier rows, so they trigger nothing else.
        itemListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                return true;
            }
        });
        // Building the watcher also creates suggestionPopup, which setOrder and afterTextChanged
        // use from then on.
        searchInput.addTextChangedListener(new SearchWatcher());
        searchInput.setOnKeyListener(new SearchKeyListener());
    }

    private void setError(String message) {
        // Errors are shown as a long, centred toast, and nothing in the dialog keeps them.
        Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Only order types 0, 1, 2, 3 and 7 set the type text. For
     * any other type, or for an empty order number, waiter or time, the text from an earlier order
     * stays on screen.
     */
    private void showOrder() {
        this.orderLayout.setVisibility(View.VISIBLE);
        if (this.order.getOrderType() == 0) {
            // Example: a table order at table 12 for 4 people shows the table label, then "12, 4",
            // then the person label.
            this.orderTypeText.setText(this.context.getString(ResourceIds.tableLabel) + " " + this.order.getTableName() + "," + " "
                    + this.order.getPersonNum() + " " + this.context.getString(ResourceIds.personLabel));
        } else if (this.order.getOrderType() == 1) {
            this.orderTypeText.setText(this.context.getString(ResourceIds.orderType1Title));
        } else if (this.order.getOrderType() == 2) {
            this.orderTypeText.setText(this.context.getString(ResourceIds.orderType2Title));
        } else if (this.order.getOrderType() == 3) {
            this.orderTypeText.setText(this.context.getString(ResourceIds.orderType3Title));
        } else if (this.order.getOrderType() == 7) {
            this.orderTypeText.setText(this.context.getString(ResourceIds.orderType7Title));
        }
        // The larger size is applied whatever the order type, including types that left the text
        // unchanged.
        this.orderTypeText.setTextSize(20.0f);
        if (!TextUtils.isEmpty(this.order.getOrderNum())) {
            this.orderNumText.setText(this.context.getString(ResourceIds.orderNumLabel) + " " + this.order.getOrderNum());
        }
        if (!TextUtils.isEmpty(this.order.getWaiterName())) {
            this.waiterText.setText(this.context.getString(ResourceIds.waiterLabel) + " " + this.order.getWaiterName());
        }
        if (!TextUtils.isEmpty(this.order.getOrderTime())) {
            this.orderTimeText.setText(this.context.getString(ResourceIds.orderTimeLabel) + " " + this.order.getOrderTime());
        }
        showOrderItems();
    }

    private void showOrderItems() {
        // An order with no items hides the whole order block, including the header that showOrder
        // just filled.
        if (this.order.getOrderItems().isEmpty()) {
            this.orderLayout.setVisibility(View.GONE);
            return;
        }
        this.orderLayout.setVisibility(View.VISIBLE);
        // A fresh adapter is built for each order, and its rendering fills matchedItems against
        // the current selectedCode.
        this.itemListView.setAdapter(new ItemExpandAdapter(this.order.getOrderItems()));
        this.itemListView.setGroupIndicator(null);
        // getCount is the number of rows in the list, and each index up to it is expanded so the
        // modifier rows are drawn.
        int count = this.itemListView.getCount();
        for (int i = 0; i < count; i++) {
            this.itemListView.expandGroup(i);
        }
    }

    public void setOrder(Order order) {
        this.order = order;
        // The popup is closed whether or not an order came back.
        suggestionPopup.dismiss();
        if (this.order != null) {
            showOrder();
        } else {
            // On a null order the header and list of any earlier order stay as they were.
            setError(this.activity.getString(ResourceIds.orderNotFound));
        }
    }

    public void submitSelection() {
        // Passes the dialog itself along with the code to the presenter.
        presenter.loadOrder(selectedCode, this);
    }

    /**
     * Compares by identity, since OrderItem.equals treats two lines of the same item as equal.
     */
    private boolean isMatched(OrderItem item) {
        for (OrderItem matched : matchedItems) {
            if (matched == item) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closing flips status 0 items to 4 the same way as choosing a new code, but submits them with
     * a null second argument. matchedItems is cleared before they are submitted.
     */
    public void dismiss() {
        super.dismiss();
        if (!this.matchedItems.isEmpty()) {
            for (OrderItem i : this.matchedItems) {
                if (i.getStatus() == 0) {
                    i.setStatus(4);
                }
            }
            List<OrderItem> submitted = new ArrayList<>(this.matchedItems);
            this.matchedItems.clear();
            this.presenter.submitOrderItems(submitted, null);
        }
    }

    private class SearchKeyListener implements View.OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The value is trimmed, so " T5 " is checked as "T5".
            String value = searchInput.getText().toString().trim();
            // The event action is not checked. The key-down clears the field, so the matching
            // key-up finds it empty and does nothing.
            if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(value)) {
                // Only an exact entry of codes is accepted here, and partial text gets the
                // not-found toast. Returning false below lets the EditText handle the key as well.
                if (codes.contains(value)) {
                    selectCode(value);
                } else {
                    setError(activity.getString(ResourceIds.orderNotFound));
                }
                clearInput();
            }
            return false;
        }
    }

    private class SuggestionAdapter extends BaseAdapter {
        final List<String> items;

        SuggestionAdapter(List<String> list) {
            this.items = list;
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SuggestionHolder holder;
            // Standard holder reuse: a new row is inflated only when there is no recycled view,
            // and its views are cached in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutResIds.suggestionRow, parent, false);
                holder = new SuggestionHolder();
                holder.text = convertView.findViewById(ViewIds.suggestionText);
                holder.divider = convertView.findViewById(ViewIds.divider);
                convertView.setTag(holder);
            } else {
                holder = (SuggestionHolder) convertView.getTag();
            }
            holder.text.setText(this.items.get(position));
            // The divider is hidden only under the last row. With 3 suggestions, position 2 has
            // none, and a recycled row gets it back when reused higher up.
            if (position == this.items.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public static class SuggestionHolder {
            private TextView text;
            private View divider;
        }
    }

    private class SearchWatcher implements TextWatcher {
        /**
         * Runs once, from initViews, and sets up the popup, the filtered list and its adapter
         * before any text is typed.
         */
        SearchWatcher() {
            suggestionPopup = new PopupWindow(activity);
            View v = inflater.inflate(LayoutResIds.dialogOrderSearch, null, false);
            suggestionPopup.setContentView(v);
            suggestionPopup.setWidth(activity.getResources().getDimensionPixelSize(DimenIds.popupWidth));
            suggestionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            suggestionPopup.setOutsideTouchable(true);
            suggestionPopup.setBackgroundDrawable(new BitmapDrawable());
            filteredCodes = new ArrayList();
            ListView listView = v.findViewById(ViewIds.suggestionList);
            // The adapter holds the filteredCodes instance, so it must not be reassigned later.
            suggestionAdapter = new SuggestionAdapter(filteredCodes);
            listView.setAdapter(suggestionAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // With no filtered entries the position indexes into the full codes list
                    // instead.
                    if (filteredCodes.isEmpty()) {
                        selectedCode = codes.get(position);
                    } else {
                        selectedCode = filteredCodes.get(position);
                    }
                    if (selectedCode != null) {
                        selectCode(selectedCode);
                    }
                    suggestionPopup.dismiss();
                    // Clearing the field runs afterTextChanged with empty text, which restores the
                    // hint and dismisses the popup again.
                    clearInput();
                }
            });
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Cleared first so each keystroke starts a fresh result.
            filteredCodes.clear();
            String value = s.toString();
            if (TextUtils.isEmpty(value)) {
                searchInput.setHint(ResourceIds.searchHint);
                suggestionPopup.dismiss();
                return;
            }
            // A trailing newline, as from an Enter keystroke, is cut off before matching.
            if (!value.isEmpty() && value.charAt(value.length() - 1) == '\n') {
                value = (String) value.subSequence(0, value.length() - 1);
            }

            // Pattern.quote makes the input a literal, so characters such as "." or "+" only match
            // themselves. Example: "a1" finds "A12" and "BA1", case-insensitively, anywhere in the
            // code.
            Pattern pattern = Pattern.compile(Pattern.quote(value),  Pattern.CASE_INSENSITIVE);
            for (String item : codes) {
                // Null or empty codes are skipped.
                if (!TextUtils.isEmpty(item) && pattern.matcher(item).find()) {
                    filteredCodes.add(item);
                }
            }
            // When nothing matches, the adapter is not notified and the popup is neither shown nor
            // closed.
            if (!filteredCodes.isEmpty()) {
                suggestionAdapter.notifyDataSetChanged();
                if (!suggestionPopup.isShowing()) {
                    suggestionPopup.showAsDropDown(searchInput);
                }
            }

        }
    }

    /**
     * Each group is an OrderItem of the order and its children are that item's modifiers. Both row
     * kinds check the item's barcode against selectedCode.
     */
    private class ItemExpandAdapter extends BaseExpandableListAdapter {
        final List<OrderItem> orderItems;

        static class ChildHolder {
            private TextView nameText;
        }

        static class GroupHolder {
            private TextView nameText;
        }

        ItemExpandAdapter(List<OrderItem> orderItemList) {
            this.orderItems = orderItemList;
        }

        public Object getChild(int groupPosition, int childPosition) {
            // Children come straight from the item's modifier list, in its order.
            return (this.orderItems.get(groupPosition)).getOrderModifiers().get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return (long) childPosition;
        }

        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            boolean existLabel = false;
            ChildHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutResIds.orderModifierRow, parent, false);
                holder = new ChildHolder();
                holder.nameText = convertView.findViewById(ViewIds.nameText);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            OrderItem item = (OrderItem) getGroup(groupPosition);
            // Remember items whose kitchen barcodes contain the selected code
            if (!TextUtils.isEmpty(item.getKitchenBarcode())) {
                // Parts are compared exactly, with no trimming. For barcode "K1,K2" and code "K2"
                // the second part matches, while "K1, K2" yields " K2" and would not match.
                String[] strArray = item.getKitchenBarcode().split(",");
                for (String code : strArray) {
                    if (code.equals(selectedCode)) {
                        existLabel = true;
                        // The same item is reached once for its group row, once per modifier row
                        // and again on every redraw, so the identity check keeps it in the list
                        // once.
                        if (!isMatched(item)) {
                            matchedItems.add(item);
                        }
                    }
                }
            }

            OrderModifier modifier = item.getOrderModifiers().get(childPosition);
            // Modifier type 1 shows "+" and any other type "-". Example: type 1, qty 2, name
            // "Cheese" gives "+2 Cheese".
            String modifierLabel = modifier.getType() == 1 ? "+" : "-";
            holder.nameText.setText(modifierLabel + modifier.getQty() + " " + modifier.getModifierName());
            // Status 0 shows green when matched and black otherwise. Status 4 shows red when
            // matched and the theme text colour otherwise. Status 1 shows black.
            if (item.getStatus() == 0) {

                if (existLabel) {

                    holder.nameText.setTextColor(Color.GREEN);
                } else {
                    holder.nameText.setTextColor(Color.BLACK);
                }
            } else if (item.getStatus() == 4) {

                if (existLabel) {

                    holder.nameText.setTextColor(Color.RED);
                } else {
                    holder.nameText.setTextColor(ColorUtil.getThemeColorText(activity));
                }
            } else if (item.getStatus() == 1) {

                holder.nameText.setTextColor(Color.BLACK);
            }
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return (orderItems.get(groupPosition)).getOrderModifiers().size();
        }

        public Object getGroup(int groupPosition) {
            return this.orderItems.get(groupPosition);
        }

        public int getGroupCount() {
            return orderItems.size();
        }

        public long getGroupId(int groupPosition) {
            return (long) groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            boolean existLabel = false;
            GroupHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutResIds.orderItemRow, parent, false);
                holder = new GroupHolder();
                holder.nameText = convertView.findViewById(ViewIds.nameText);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            OrderItem item = (OrderItem) getGroup(groupPosition);

            if (!TextUtils.isEmpty(item.getKitchenBarcode())) {
                String[] strArray = item.getKitchenBarcode().split(",");
                for (String code : strArray) {
                    if (code.equals(selectedCode)) {
                        existLabel = true;
                        if (!isMatched(item)) {
                            matchedItems.add(item);
                        }
                    }
                }
            }


            // Example: an item "Soup" shows its quantity formatted with 2 as the digit argument,
            // then "  X  Soup".
            holder.nameText.setText(FormatUtils.formatNumberDigits(item.getQty(), 2)
                    + "  X  " + item.getItemName());
            if (item.getStatus() == 0) {
                // The strike-through is cleared because a recycled row may still carry it from a
                // status 4 item.
                holder.nameText.getPaint().setFlags(holder.nameText.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                if (existLabel) {
                    holder.nameText.setTextColor(Color.GREEN);
                } else {
                    holder.nameText.setTextColor(Color.BLACK);
                }
            } else if (item.getStatus() == 4) {

                if (existLabel) {
                    // Status 4 rows are always struck through, matched or not, and only the colour
                    // tells the two apart.
                    holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.nameText.setTextColor(Color.RED);
                } else {
                    holder.nameText.setPaintFlags(holder.nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.nameText.setTextColor(ColorUtil.getThemeColorText(activity));
                }
            } else if (item.getStatus() == 1) {
                // Status 1 rows repeat the name text with the status label appended in brackets,
                // and lose any strike-through.
                holder.nameText.setText(FormatUtils.formatNumberDigits(item.getQty(), 2)
                        + "  X  " + item.getItemName()
                        + " (" + context.getString(ResourceIds.statusLabel) + ")");
                holder.nameText
                        .getPaint()
                        .setFlags(
                                holder.nameText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                holder.nameText.setTextColor(Color.BLACK);
            }


            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
