/*
 * Shows promotion discounts in a drag-sortable list for a PromotionDiscountActivity. The presenter
 * loads the list and returns it through setPromotions, unless saved state already held it.
 * showPromotions rebuilds a SelectableItemAdapter each time and wires a drop listener; dragging
 * moves an item and reload writes new sequence numbers and sends them to the presenter. A tap
 * highlights the item in choose mode and always reports it to the activity. chosenItemId and the
 * list survive recreation through the saved state bundle.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.PromotionDiscountActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.mobeta.android.dslv.DragSortListView;

import app.adapter.BaseListAdapter2;
import app.adapter.SelectableItemAdapter;
import com.dormevo.ixvovex.ColorIds;
import app.presenter.PromotionDiscountPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PromotionDiscountFragment extends BaseFragment2 implements AdapterView.OnItemClickListener {

    private DragSortListView listView;

    private TextView emptyView;

    private TextView hintView;

    private PromotionDiscountActivity activity;

    private List<PromotionDiscount> promotions;

    private SelectableItemAdapter<PromotionDiscount> adapter;

    /**
     * -1 means no item is chosen; it is passed to the adapter as the selected id.
     */
    private int chosenItemId = -1;

    private PromotionDiscountPresenter presenter;

    /**
     * Accessors let the anonymous drop listener reach the private fields.
     */
    static SelectableItemAdapter accessAdapter(PromotionDiscountFragment fragment) {
        return fragment.adapter;
    }

    static PromotionDiscountPresenter accessPresenter(PromotionDiscountFragment fragment) {
        return fragment.presenter;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.presenter = this.activity.getPresenter();
        // Reloads unless this is a recreation whose bundle restored the list in onCreate.
        if (bundle == null || this.promotions == null) {
            this.presenter.loadPromotions();
        } else {
            showPromotions();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PromotionDiscountActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.chosenItemId = bundle.getInt("chooseItemId");
            this.promotions = bundle.getParcelableArrayList("promotionDiscountList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutResIds.b5, viewGroup, false);
        this.listView = (DragSortListView) inflate.findViewById(ResourceIds.eb);
        this.listView.setOnItemClickListener(this);
        this.emptyView = (TextView) inflate.findViewById(ResourceIds.e4);
        this.hintView = (TextView) inflate.findViewById(ResourceIds.ik);
        return inflate;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.activity.isChooseMode()) {
            // Stored as the id of the tapped item so the highlight can be restored after
            // recreation.
            this.chosenItemId = (int) this.promotions.get(i).getId();
            this.adapter.setSelectedId(this.chosenItemId);
            this.adapter.notifyDataSetChanged();
        }
        // Runs in both modes, with the item at the tapped position.
        this.activity.onDiscountChosen(this.promotions.get(i));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("chooseItemId", this.chosenItemId);
        bundle.putParcelableArrayList("promotionDiscountList", (ArrayList) this.promotions);
    }

    /**
     * A new list clears any earlier choice before the adapter is rebuilt.
     */
    public void setPromotions(List<PromotionDiscount> list) {
        this.chosenItemId = -1;
        this.promotions = list;
        showPromotions();
    }

    public void showPromotions() {
        if (!this.promotions.isEmpty()) {
            // 8 is View.GONE and 0 is View.VISIBLE: the hint shows when there are items, the empty
            // view when there are none.
            this.emptyView.setVisibility(8);
            this.hintView.setVisibility(0);
        } else {
            this.emptyView.setVisibility(0);
            this.hintView.setVisibility(8);
        }
        (this.adapter = new SelectableItemAdapter<PromotionDiscount>(this.activity, this.promotions) {
            @Override
            public void bindItemView(PromotionDiscount promotionDiscount, View view) {
                BaseListAdapter2.ViewHolder holder = (BaseListAdapter2.ViewHolder) view.getTag();
                // Only the item whose id equals the adapter's selectedId gets the highlight
                // background.
                if (this.selectedId == promotionDiscount.getId()) {
                    holder.itemLayout.setBackgroundResource(ColorIds.f);
                } else {
                    holder.itemLayout.setBackgroundResource(ColorIds.j);
                }
                holder.checkBox.setVisibility(0);
                // The checkbox shows whether the discount is enabled, not whether it is selected.
                holder.checkBox.setChecked(promotionDiscount.isEnable());
                holder.nameView.setText(promotionDiscount.getName());
            }

            // Numbers the items from the top down in descending order: with 3 items the sequences
            // are 3, 2, 1. Each item's id, as a string, maps to its new sequence, and the map goes
            // to the presenter to persist the order.
            @Override
            public void reload() {
                int size = this.items.size();
                HashMap hashMap = new HashMap();
                for (int i = 0; i < this.items.size(); i++) {
                    // String concatenation turns the numeric id into the map key.
                    String str = "" + ((PromotionDiscount) this.items.get(i)).getId();
                    int i2 = size - i;
                    hashMap.put(str, Integer.valueOf(i2));
                    ((PromotionDiscount) this.items.get(i)).setSequence(i2);
                }
                PromotionDiscountFragment.accessPresenter(PromotionDiscountFragment.this).sortPromotions(hashMap);
            }
        }).setSelectedId(this.chosenItemId);
        this.listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int i, int i2) {
                // A drop at the same position changes nothing, so no sequences are rewritten.
                if (i != i2) {
                    PromotionDiscount promotionDiscount = (PromotionDiscount) PromotionDiscountFragment.accessAdapter(PromotionDiscountFragment.this).getItem(i);
                    PromotionDiscountFragment.accessAdapter(PromotionDiscountFragment.this).removeItem(i);
                    // Removing first shifts later items up, so i2 is the index in the list without
                    // the moved item.
                    PromotionDiscountFragment.accessAdapter(PromotionDiscountFragment.this).insertItem(promotionDiscount, i2);
                    PromotionDiscountFragment.accessAdapter(PromotionDiscountFragment.this).reload();
                }
            }
        });
        this.listView.setAdapter(this.adapter);
    }
}
