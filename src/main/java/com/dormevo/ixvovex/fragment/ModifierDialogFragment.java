/*
 * Base dialog for choosing modifiers on one order item. Groups are shown in one grid, and
 * subclasses fill the other grids through initContent and onGroupSelected. All editing happens on
 * the orderModifiers working list, taken from the order item or restored from saved state, and the
 * order item receives it only when confirm passes validation. Confirm checks each group's quantity
 * rules, optionally sorts, writes the list back, calls the listener and dismisses. Clear empties
 * the list and redraws the current group, and cancel dismisses without writing.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.ixvovex.DrawableRes;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.PosUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.facade.OrderGateway;
import app.ui.helpers.NumberFormatter;
import app.util.NumberUtils;

import com.dormevo.ixvovex.ColorRes;

import app.order.util.OrderItemUtils;

import com.dormevo.ixvovex.StringIds;

public abstract class ModifierDialogFragment extends BaseDialogFragment implements View.OnClickListener {

  View                      rootView;
  GridView                  groupGrid;
  GridView                  modifierGrid;
  GridView 					optionGrid;
  private NumberFormatter      moneyFormatter;
  List<ModifierGroup>       modifierGroups;
  ModifierGroupAdapter      groupAdapter;
  ModifierListAdapter modifierAdapter;
  Activity activity;
  /**
   * Working selection shared by both adapters and by validation. It is saved and restored across
   * recreation together with selectedGroupIndex.
   */
  List<OrderModifier>       orderModifiers;
  private Button            confirmButton,  clearButton, cancelButton;
  /**
   * Index into modifierGroups of the group being shown. The group adapter highlights it and clear
   * reopens it, so it must stay a valid index.
   */
  int                       selectedGroupIndex;
  private ModifierConfirmListener confirmListener;
  OrderItem orderItem;

  /**
   * A group with a minimum of 0 or less has no rule. When minimum equals maximum the count must
   * match exactly: with min 2 and max 2, choosing 1 or 3 fails. Otherwise only the minimum is
   * checked, so min 1, max 3 with 5 chosen passes. The first failing group stops the check and
   * redraws the group grid so its icons show the current counts.
   */
  private boolean validateModifiers(){
    for(ModifierGroup modifierGroup:modifierGroups){
      int minQty=modifierGroup.getDefaultModifierMinQty();
      int maxQty=modifierGroup.getDefaultModifierMaxQty();
      int selectedQty=PosUtils.countModifiersInGroup(orderModifiers,modifierGroup.getId());
      if(minQty >0) {
        if(minQty==maxQty){
          if(selectedQty!=minQty){
            groupAdapter.notifyDataSetChanged();
            return false;
          }
        }else{
          if(selectedQty<minQty){
            groupAdapter.notifyDataSetChanged();
            return false;
          }
        }
      }
    }
    return true;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Groups are fetched for the item's id list. Per-item limits are applied only when both the
    // ids and the minimums are non-empty; ids, minimums and maximums are then passed as three
    // comma-split lists in parallel.
    List<ModifierGroup> selectedModifierGroups=new OrderGateway(this.activity).listModifierGroups(orderItem.getModifierGroupIds());
    if(!TextUtils.isEmpty(orderItem.getModifierGroupIds())&&!TextUtils.isEmpty(orderItem.getModifierGroupMinQtys())){
      modifierGroups = PosUtils.applyDefaultModifierQtys(selectedModifierGroups,Arrays.asList(orderItem.getModifierGroupIds().split(",")),Arrays.asList(orderItem.getModifierGroupMinQtys().split(",")),Arrays.asList(orderItem.getModifierGroupMaxQtys().split(",")));
    }else{
      modifierGroups = selectedModifierGroups;
    }

    confirmButton = rootView.findViewById(ViewIds.btnConfirm);
    confirmButton.setOnClickListener(this);
    clearButton = rootView.findViewById(ViewIds.btnClear);
    clearButton.setOnClickListener(this);
    cancelButton = rootView.findViewById(ViewIds.btnCancel);
    cancelButton.setOnClickListener(this);
    // initContent runs last so subclasses see the loaded groups and the wired buttons.
    initContent();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Kept for the gateway and for inflating rows in both adapters.
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (v == this.confirmButton) {
      if(!this.validateModifiers()){
        return;
      }
        // When sorting is on, higher type values come first and ties are ordered by name with the
        // default-locale Collator. For example, a type 2 modifier precedes a type 1, and two type
        // 1 modifiers sort alphabetically.
        if (preferenceHelper.isOrderModifierSort()){
          Collections.sort(this.orderModifiers, new Comparator<OrderModifier>() {
            @Override
            public int compare(OrderModifier lhs, OrderModifier rhs) {
              if(lhs.getType()<rhs.getType()) {
                return 1;
              }else if(lhs.getType()>rhs.getType()) {
                return -1;
              }
              Collator collator = Collator.getInstance();
              int pos = collator.compare(lhs.getModifierName(), rhs.getModifierName());

              if (pos > 0) {
                return 1;
              } else if(pos < 0){
                return -1;
              }
              return 0;
            }
          });
        }
        // This is the only place the order item receives the working list, and it happens before
        // the listener is told.
        orderItem.setOrderModifiers(this.orderModifiers);
        this.confirmListener.onConfirm();
      this.dismiss();
      return;
    } else if (v == this.clearButton) {
      // After the list is emptied, both grids are redrawn and the current group is passed to
      // onGroupSelected again, so subclass content can redraw for the empty selection.
      this.orderModifiers.clear();
      this.modifierAdapter.notifyDataSetChanged();
      this.groupAdapter.notifyDataSetChanged();

      this.onGroupSelected(this.modifierGroups.get(this.selectedGroupIndex));
      return;
    } else if (v == this.cancelButton) {
      this.dismiss();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The order item must be supplied in the arguments under this key. Restored state, when
    // present, takes priority for the working list and the selected group.
    orderItem = getArguments().getParcelable("bundleOrderItem");
    if (savedInstanceState != null) {
      this.orderModifiers = savedInstanceState.getParcelableArrayList("bundleOrderModifierList");
      this.selectedGroupIndex = savedInstanceState.getInt("bundleSelectPosition");
    }

    //if orderModifiers is null it was not restored from saved state, so copy it from the order item
    if (this.orderModifiers == null) {
      this.orderModifiers = OrderItemUtils.cloneModifiers(orderItem.getOrderModifiers());
    }
    // Modifier prices are formatted with the company's currency sign, its position and its number
    // of decimal places.
    this.moneyFormatter = new NumberFormatter(this.company.getCurrencySign(),
        this.company.getCurrencyPosition(),
        this.company.getDecimalPlace());
  }

  protected abstract void initContent();

  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The cast requires the working list to be an ArrayList at runtime; any other List type throws
    // ClassCastException when state is saved.
    outState.putParcelableArrayList("bundleOrderModifierList", (ArrayList<? extends Parcelable>) this.orderModifiers);
    outState.putInt("bundleSelectPosition", this.selectedGroupIndex);
  }

  public void setConfirmListener(ModifierConfirmListener listener) {
    this.confirmListener = listener;
  }

  protected abstract void onGroupSelected(ModifierGroup group);

  public interface ModifierConfirmListener {
    void onConfirm();
  }

  /**
   * Shows one row per chosen modifier, in list order. It reads orderModifiers on every call, so
   * notifyDataSetChanged is enough after a change.
   */
  class ModifierListAdapter extends BaseAdapter {

    public int getCount() {
      return orderModifiers.size();
    }

    public Object getItem(int position) {
      return orderModifiers.get(position);
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ModifierViewHolder holder;
      // Holder reuse: views and font sizes are set up once per inflated row, and after that only
      // the name and price are rebound.
      if (convertView == null) {
        convertView = activity.getLayoutInflater().inflate(LayoutIds.itemOrderModifier, parent, false);
        holder = new ModifierViewHolder();
        holder.nameText = (TextView) convertView.findViewById(ViewIds.tvModifierName);
        holder.priceText = (TextView) convertView.findViewById(ViewIds.tvModifierPrice);
        holder.nameText.setTextSize(preferenceHelper.getItemFontSize());
        holder.priceText.setTextSize(preferenceHelper.getItemFontSize());
        convertView.setTag(holder);
      } else {
        holder = (ModifierViewHolder) convertView.getTag();
      }
      final OrderModifier modifier = orderModifiers.get(position);
      holder.nameText.setText(modifier.getModifierName());

      //a type 2 modifier with a positive price shows the price with a minus sign
      if (modifier.getType() == 2 && modifier.getPrice() > 0) {
        holder.priceText.setText("- " + moneyFormatter.format(modifier.getPrice()));
      } else {
        holder.priceText.setText(moneyFormatter.format(modifier.getPrice()));
      }

      return convertView;
    }

    public static class ModifierViewHolder {

      TextView nameText,priceText;

    }

  }

  /**
   * Shows every group, highlighting the selected one. For a group with a minimum it also shows the
   * allowed range and whether enough modifiers are chosen.
   */
  class ModifierGroupAdapter extends BaseAdapter {

    public int getCount() {
      return modifierGroups.size();
    }

    public Object getItem(int position) {
      return modifierGroups.get(position);
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
      ModifierGroupViewHolder holder;
      if (convertView == null) {
        convertView = activity.getLayoutInflater().inflate(LayoutIds.itemModifierGroup, parent, false);
        holder = new ModifierGroupViewHolder();
        holder.nameText = (TextView) convertView.findViewById(ViewIds.tvGroupName);
        holder.rowLayout = (RelativeLayout) convertView.findViewById(ViewIds.layoutGroup);
        holder.remainingText= (TextView) convertView.findViewById(ViewIds.tvRemaining);
        holder.nameText.setTextSize(preferenceHelper.getItemFontSize());
        holder.rangeText=(TextView) convertView.findViewById(ViewIds.tvRange);
        holder.checkedIcon=(ImageView) convertView.findViewById(ViewIds.ivChecked);
        holder.uncheckedIcon=(ImageView) convertView.findViewById(ViewIds.ivUnchecked);
        convertView.setTag(holder);
      } else {
        holder = (ModifierGroupViewHolder) convertView.getTag();
      }
      final ModifierGroup modifierGroup = modifierGroups.get(position);
      holder.nameText.setText(modifierGroup.getName());


      if (selectedGroupIndex == position) {
        holder.rowLayout.setBackgroundResource(DrawableRes.bgSelected);
      } else {

        holder.rowLayout.setBackgroundResource(ColorRes.bgNormal);

      }

      // Groups without a positive minimum hide the range and both icons.
      if(modifierGroup.getDefaultModifierMinQty()>0) {
        int selectedQty=PosUtils.countModifiersInGroup(orderModifiers,modifierGroup.getId());
        holder.remainingText.setVisibility(View.VISIBLE);
        // Remaining is the minimum minus the chosen count. For example, minimum 3 with 1 chosen
        // gives 2, and the value goes negative once more than the minimum are chosen.
        holder.remainingText.setText( NumberUtils.formatNumber((modifierGroup.getDefaultModifierMinQty() - selectedQty), 2));
        holder.rangeText.setVisibility(View.VISIBLE);
        // The range format receives the maximum and then the minimum. When the two are equal, the
        // exact format with the single minimum replaces it.
        String rangeText=String.format(getString(StringIds.modifierRangeFormat), modifierGroup.getDefaultModifierMaxQty(), modifierGroup.getDefaultModifierMinQty());
        if(modifierGroup.getDefaultModifierMinQty()==modifierGroup.getDefaultModifierMaxQty()) {
          rangeText = String.format(getString(StringIds.modifierExactFormat), modifierGroup.getDefaultModifierMinQty());
        }
        holder.rangeText.setText(rangeText);
        // The checked icon appears once the chosen count reaches the minimum, matching the minimum
        // test in validateModifiers.
        if(selectedQty>=modifierGroup.getDefaultModifierMinQty()) {
          holder.uncheckedIcon.setVisibility(View.GONE);
          holder.checkedIcon.setVisibility(View.VISIBLE);
        }else {
          holder.checkedIcon.setVisibility(View.GONE);
          holder.uncheckedIcon.setVisibility(View.VISIBLE);
        }
      }else {
        holder.rangeText.setVisibility(View.GONE);
        holder.checkedIcon.setVisibility(View.GONE);
        holder.uncheckedIcon.setVisibility(View.GONE);
        holder.remainingText.setVisibility(View.GONE);
      }
      holder.remainingText.setVisibility(View.GONE);

      return convertView;

    }

    public static class ModifierGroupViewHolder {

      TextView   nameText,rangeText,remainingText;
      ImageView checkedIcon,uncheckedIcon;
      RelativeLayout rowLayout;

    }

  }
}
