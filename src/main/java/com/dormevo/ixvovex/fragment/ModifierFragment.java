/*
 * Builds a three-grid modifier picker for one order item: modifier groups, the modifiers of the
 * selected group, and the modifiers already chosen. The shared state is orderModifiers, which
 * gains one entry per add, and selectedGroupIndex, which picks the group shown in the middle grid.
 * Adding a modifier appends to orderModifiers, and tapping a chosen one removes it; both then
 * refresh the grids and reload the selected group, so its per-modifier counts are recomputed from
 * orderModifiers. initContent looks up its views in rootView, so onCreateView must have set
 * rootView first.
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

import app.adapter.BaseListAdapter;
import app.util.NumberUtils;
import app.ui.helpers.NumberFormatter;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.ixvovex.ColorRes;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.PosUtils;

import java.util.ArrayList;
import java.util.List;
import com.dormevo.ixvovex.ColorIds;

public class ModifierFragment extends ModifierDialogFragment {

    /**
     * Created only when modifierGroups is non-empty; onGroupSelected calls it directly.
     */
    private GroupModifierAdapter groupModifierAdapter;

    @Override
    public void initContent() {
        groupGrid = rootView.findViewById(ViewIds.gridGroup);
        optionGrid = rootView.findViewById(ViewIds.gridModifier);
        modifierGrid = rootView.findViewById(ViewIds.gridSelected);

        TextView nameTv = rootView.findViewById(ViewIds.tvItemName);
        nameTv.setText(orderItem.getItemName());
        groupAdapter = new ModifierGroupAdapter();
        groupGrid.setAdapter(groupAdapter);
        // selectedGroupIndex must be a valid index into modifierGroups, since it also picks the
        // group whose modifiers are loaded.
        groupGrid.setSelection(selectedGroupIndex);
        // With no groups, neither the middle grid's adapter nor the group click listener is set.
        if (!modifierGroups.isEmpty()) {
            groupModifierAdapter = new GroupModifierAdapter(activity);
            groupModifierAdapter.loadModifiers(modifierGroups.get(selectedGroupIndex));
            optionGrid.setAdapter(groupModifierAdapter);

            groupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent, View view, int position, long id) {
                    // Stored first, so the reload below and the later add and remove handlers all
                    // use the newly picked group.
                    selectedGroupIndex = position;
                    groupAdapter.notifyDataSetChanged();
                    onGroupSelected(modifierGroups.get(selectedGroupIndex));
                }
            });
        }
        modifierAdapter = new ModifierListAdapter();
        modifierGrid.setAdapter(modifierAdapter);

        modifierGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                //remove item from order modifier list
                orderModifiers.remove(position);
                //set adapter to refresh.
                modifierAdapter.notifyDataSetChanged();
                // The group grid is refreshed as well, and the selected group reloaded, so the
                // counts and the max-quantity state in the middle grid reflect the removal.
                groupAdapter.notifyDataSetChanged();
                //we have to refresh modifier list.
                onGroupSelected(modifierGroups.get(selectedGroupIndex));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by the base class is not used; this method returns rootView instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // Remove all the views currently inflated into 'container'
        if (container != null) {
            // Every child the container holds is dropped before the new view is returned.
            container.removeAllViews();
        }
        // A preference picks the alternate layout; both layouts are inflated unattached, and the
        // caller attaches the returned view.
        if (preferenceHelper.useAlternateLayout()) {
            rootView =
                    inflater.inflate(LayoutRes.dialog_modifier_alt, container, false);
        } else {
            rootView =
                    inflater.inflate(LayoutRes.dialog_modifier, container, false);
        }
        return rootView;
    }

    @Override
    protected void onGroupSelected(ModifierGroup modifierGroup) {
        // Recomputes counts from orderModifiers before redrawing, so a group switch, an add or a
        // removal shows current quantities.
        groupModifierAdapter.loadModifiers(modifierGroup);
        groupModifierAdapter.notifyDataSetChanged();
    }

    class GroupModifierAdapter extends BaseListAdapter {
        private List<Modifier> modifiers = new ArrayList<>();
        private ModifierGroup group;
        /**
         * Built once per adapter from the company's currency sign, its position and the decimal
         * places.
         */
        private final NumberFormatter priceFormatter = new NumberFormatter(
                        company.getCurrencySign(),
                        company.getCurrencyPosition(),
                        company.getDecimalPlace());

        GroupModifierAdapter(Activity posActivity) {
            super(posActivity);
        }

        void loadModifiers(ModifierGroup group) {
            this.group = group;
            // Works on the Modifier objects the group returns and writes orderQty onto them, so
            // those counts stay on the objects after another group is shown.
            modifiers = group.getModifiers();
            //load order quantity.
            for (Modifier modifier : modifiers) {
                // Reset, then summed: with two order modifiers for the same id, of qty 1 and 2,
                // orderQty ends at 3.
                modifier.setOrderQty(0.0);
                for (OrderModifier orderModifier : orderModifiers) {
                    if (orderModifier.getModifierId() == modifier.getId()) {
                        modifier.setOrderQty(modifier.getOrderQty() + orderModifier.getQty());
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModifierViewHolder holder;
            // Text sizes are applied only when a row is inflated; reused rows keep them and get
            // their holder back from the tag.
            if(convertView == null) {
                convertView = inflater.inflate(LayoutRes.item_modifier, parent, false);
                holder = new ModifierViewHolder();
                holder.nameView = convertView.findViewById(ViewIds.tvName);
                holder.addButtonLayout = convertView.findViewById(ViewIds.layoutAdd);
                holder.backgroundLayout = convertView.findViewById(ViewIds.layoutBackground);
                holder.priceView = convertView.findViewById(ViewIds.tvPrice);
                holder.quantityView = convertView.findViewById(ViewIds.tvQty);
                holder.nameView.setTextSize( preferenceHelper.getItemFontSize());
                holder.priceView.setTextSize(preferenceHelper.getItemFontSize());
                holder.quantityView.setTextSize(preferenceHelper.getItemFontSize());
                convertView.setTag(holder);
            } else {
                holder = (ModifierViewHolder) convertView.getTag();
            }
            Modifier modifier = (Modifier) getItem(position);
            holder.nameView.setText(modifier.getName());

            String price;
            // Type 2 modifiers with a positive price get a "- " prefix, e.g. price 1.5 shows as "-
            // " plus the formatted 1.5; a zero price shows with no prefix.
            if (modifier.getType() == 2
                    && modifier.getPrice() > 0) {
                price = "- " + priceFormatter.format2(modifier.getPrice());
                holder.priceView.setText(price);
            } else {
                holder.priceView.setText(priceFormatter.format2(modifier.getPrice()));
            }

            // A zero count shows nothing; otherwise the text is "x" plus the formatted count.
            if (modifier.getOrderQty() != 0) {
                holder.quantityView.setText("x" + NumberUtils.formatNumberDefault(modifier.getOrderQty()));
            } else {
                holder.quantityView.setText("");
            }

            // the modifier reach maximum quantity.
            if (group.getDefaultModifierMaxQty() > 0
                    && PosUtils.countModifiersInGroup(orderModifiers, group.getId())
                    == group.getDefaultModifierMaxQty()) {
                // A max of 0 skips this limit; with a max of 3, once countModifiersInGroup reports
                // 3 for this group, every row of the group is greyed and its add button hidden.
                holder.backgroundLayout.setBackgroundColor(
                        resources.getColor(ColorRes.disabledBackground));
                holder.addButtonLayout.setVisibility(View.GONE);
            } else {
                holder.backgroundLayout.setBackgroundColor(
                        resources.getColor(ColorIds.itemBackground));
                holder.addButtonLayout.setVisibility(View.VISIBLE);
                // The listener is attached only while the add button is visible, and each getView
                // binds a fresh one to the row's current modifier.
                holder.addButtonLayout.setOnClickListener(
                        new AddModifierClickListener(modifier));
            }
            return convertView;
        }

        //since modifier support to select more than one items for the same modifier.
        // modifier can be selected more than one times.
        private class AddModifierClickListener implements View.OnClickListener {
            /**
             * The Modifier of the row this listener was created for.
             */
            private final Modifier modifier;

            AddModifierClickListener(Modifier modifier) {
                this.modifier = modifier;
            }

            @Override
            public void onClick(View v) {
                // This increment shows at once, but it is overwritten when onGroupSelected below
                // recomputes the counts from orderModifiers.
                modifier.setOrderQty(modifier.getOrderQty() + 1);
                orderModifiers.add(PosUtils.createOrderModifier(orderItem, modifier));
                //set adapter to refresh, here force refresh.
                modifierAdapter.notifyDataSetChanged();
                // A new group adapter replaces the old one instead of notifying it, so the
                // selection is re-applied after it.
                groupAdapter = new ModifierGroupAdapter();
                groupGrid.setAdapter(groupAdapter);
                groupGrid.setSelection(selectedGroupIndex);
                onGroupSelected(modifierGroups.get(selectedGroupIndex));
            }
        }

        /**
         * Tagged onto each row, so reused rows skip the findViewById lookups.
         */
        public static class ModifierViewHolder {
            TextView nameView;
            TextView priceView;
            TextView quantityView;
            RelativeLayout addButtonLayout;
            RelativeLayout backgroundLayout;
        }

    }
}
