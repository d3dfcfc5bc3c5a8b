/*
 * Lets the user pick modifiers for one order item across three grids: groups, the selected group's
 * options, and the modifiers already chosen. Choosing a group reloads the option grid. Tapping a
 * chosen modifier removes it, and tapping an option's add area appends an OrderModifier and
 * rebuilds the group grid. The option adapter works out each modifier's shown quantity from
 * orderModifiers on every load. It greys out a group's options and hides their add area once the
 * group's count equals its maximum. orderModifiers, selectedGroupIndex and the adapters are
 * inherited state shared by all these listeners.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StringIds;
import com.dormevo.ixvovex.util.PosUtils;

import com.dormevo.ixvovex.ColorRes;

import java.util.ArrayList;
import java.util.List;

import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;

import app.adapter.BaseListAdapter;

/**
 * A fragment to select order modifiers for an order item.
 */
public class ModifierSelectFragment extends ModifierDialogFragment {

    /**
     * Created only when modifierGroups is non-empty, so onGroupSelected needs at least one group.
     */
    private ModifierAdapter optionAdapter;

    @Override
    public void initContent() {
        // Looks views up in rootView, so onCreateView must have run first.
        groupGrid = rootView.findViewById(ResourceIds.gridModifierGroup);
        optionGrid = rootView.findViewById(ResourceIds.gridModifierOption);
        modifierGrid = rootView.findViewById(ResourceIds.gridOrderModifier);
        TextView textItemName = rootView.findViewById(ResourceIds.tvItemName);
        textItemName.setText(orderItem.getItemName());

        groupAdapter = new ModifierGroupAdapter();
        groupGrid.setAdapter(groupAdapter);
        groupGrid.setSelection(selectedGroupIndex);

        // With no groups, neither the option grid adapter nor the group click listener is set.
        // Otherwise selectedGroupIndex must be a valid index into modifierGroups.
        if (!modifierGroups.isEmpty()) {
            optionAdapter = new ModifierAdapter(activity);
            optionAdapter.loadGroup(modifierGroups.get(selectedGroupIndex));
            optionGrid.setAdapter(optionAdapter);
            groupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedGroupIndex = i;
                    groupAdapter.notifyDataSetChanged();
                    onGroupSelected(modifierGroups.get(selectedGroupIndex));
                }
            });
        }

        modifierAdapter = new ModifierListAdapter();
        modifierGrid.setAdapter(modifierAdapter);
        modifierGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Removes by grid position, then reloads the current group so option counts are
                // recomputed without the removed entry.
                orderModifiers.remove(i);
                modifierAdapter.notifyDataSetChanged();
                groupAdapter.notifyDataSetChanged();
                onGroupSelected(modifierGroups.get(selectedGroupIndex));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Clears the container's existing children. The layout is inflated with attachToRoot
        // false, so the returned view is added by the framework.
        if (null != container) {
            container.removeAllViews();
        }
        // The preference helper chooses between the two layouts of this screen.
        if (preferenceHelper.useAlternateLayout()) {
            rootView = inflater.inflate(LayoutIds2.fragmentModifierSelectAlt, container, false);
        } else {
            rootView = inflater.inflate(LayoutIds2.fragmentModifierSelect, container, false);
        }
        return rootView;
    }

    @Override
    protected void onGroupSelected(ModifierGroup group) {
        // Reloading recomputes every option's count before the grid redraws.
        optionAdapter.loadGroup(group);
        optionAdapter.notifyDataSetChanged();
    }

    class ModifierAdapter extends BaseListAdapter {


        /**
         * Starts empty, so getCount returns 0 until loadGroup runs.
         */
        private List<Modifier> modifiers = new ArrayList<>();
        private ModifierGroup modifierGroup;
        private final NumberFormatter currencyFormatter;

        ModifierAdapter(Activity context) {
            super(context);
            currencyFormatter = new NumberFormatter(company.getCurrencySign(),
                    company.getCurrencyPosition(), company.getDecimalPlace());
        }

        /**
         * Resets each modifier's count to zero and then adds the quantity of every OrderModifier
         * with the same id. For example, two entries for one modifier with quantities 1 and 2 give
         * 3. It changes the Modifier objects the group returns.
         */
        void loadGroup(ModifierGroup modifierGroup) {
            this.modifierGroup = modifierGroup;
            modifiers = modifierGroup.getModifiers();
            for (Modifier m : modifiers) {
                m.setOrderQty(0);
                for (OrderModifier om : orderModifiers) {
                    if (om.getModifierId() == m.getId()) {
                        m.setOrderQty(m.getOrderQty() + om.getQty());
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return modifiers.size();
        }

        @Override
        public Object getItem(int position) {
            return modifiers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ModifierViewHolder holder;
            // New rows are inflated and given their font sizes once. Recycled rows reuse the
            // holder stored in the view tag.
            if (view == null) {
                view = inflater.inflate(LayoutIds2.adapterModifierOption, parent, false);
                holder = new ModifierViewHolder();
                holder.nameView = view.findViewById(ResourceIds.tvModifierName);
                holder.actionLayout = view.findViewById(ResourceIds.layoutAddModifier);
                holder.rowLayout = view.findViewById(ResourceIds.layoutModifierRow);
                holder.priceView = view.findViewById(ResourceIds.tvModifierPrice);
                holder.qtyView = view.findViewById(ResourceIds.tvModifierQty);
                holder.nameView.setTextSize(preferenceHelper.getItemFontSize());
                holder.priceView.setTextSize(preferenceHelper.getItemFontSize());
                holder.qtyView.setTextSize(preferenceHelper.getItemFontSize());
                view.setTag(holder);
            } else {
                holder = (ModifierViewHolder) view.getTag();
            }

            Modifier m = (Modifier) getItem(position);
            holder.nameView.setText(m.getName());
            // Only a type 2 modifier with a positive price gets a leading minus. For example, a
            // price of 1.5 shows as "- " followed by the formatted amount.
            if (m.getType() == 2 && m.getPrice() > 0) {
                holder.priceView.setText("- " + currencyFormatter.format(m.getPrice()));
            } else {
                holder.priceView.setText(currencyFormatter.format(m.getPrice()));
            }
            // A zero count shows nothing, and a non-zero count shows as "x" followed by the
            // quantity.
            if (m.getOrderQty() != 0) {
                holder.qtyView.setText("x" + NumberUtils.formatQty(m.getOrderQty()));
            } else {
                holder.qtyView.setText("");
            }
            // the group is full: no more modifiers can be added
            if (modifierGroup.getDefaultModifierMaxQty() > 0) {
                // This limit is only applied to groups whose maximum is above 0. A matching row
                // gets no click listener, and its add action is hidden.
                if (PosUtils.countModifiersInGroup(orderModifiers, modifierGroup.getId()) == modifierGroup.getDefaultModifierMaxQty()) {
                    // Only a count exactly equal to the maximum disables the row. A higher count
                    // does not match, and the row stays enabled.
                    holder.rowLayout.setBackgroundColor(resources.getColor(StringIds.disabledBackground));
                    holder.actionLayout.setVisibility(View.GONE);
                    return view;
                }
            }

            // Both branches reset background and visibility because views are recycled. Without
            // this, a row reused from a disabled one would stay grey.
            holder.rowLayout.setBackgroundColor(resources.getColor(ColorRes.enabledBackground));
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.actionLayout.setOnClickListener(new AddModifierClickListener(m));
            return view;
        }

        public static class ModifierViewHolder {
            TextView nameView;
            TextView priceView;
            TextView qtyView;
            RelativeLayout actionLayout;
            RelativeLayout rowLayout;
        }

        /**
         * Captures the modifier bound to the row when the listener was set.
         */
        private class AddModifierClickListener implements View.OnClickListener {
            private final Modifier modifier;

            AddModifierClickListener(Modifier modifier) {
                this.modifier = modifier;
            }

            @Override
            public void onClick(View v) {
                // Raising the count here updates the option at once, before onGroupSelected
                // recomputes it from orderModifiers.
                modifier.setOrderQty(modifier.getOrderQty() + 1);
                orderModifiers.add(PosUtils.createOrderModifier(orderItem, modifier));
                modifierAdapter.notifyDataSetChanged();
                // The group grid is rebuilt instead of notified, and its selection is restored so
                // the current group stays highlighted.
                groupAdapter = new ModifierGroupAdapter();
                groupGrid.setAdapter(groupAdapter);
                groupGrid.setSelection(selectedGroupIndex);
                onGroupSelected(modifierGroups.get(selectedGroupIndex));
            }
        }


    }
}
