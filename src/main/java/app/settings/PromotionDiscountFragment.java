/*
 * Lists promotion discounts in a drag-sortable list for a host that must extend BaseActivity and
 * implement PromotionHost. The selected id and the list are saved to the instance-state bundle and
 * restored in onCreate, so after recreation onActivityCreated rebinds them instead of asking the
 * presenter to load again. setDiscounts clears the selection and rebuilds the adapter. A drag
 * moves the item, reload renumbers every item's sequence, and the id-to-sequence map is sent to
 * the presenter. Clicks always report the discount to the host, but they update the highlight only
 * on the root screen.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.PromotionHost;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.mobeta.android.dslv.DragSortListView;

import app.adapter.BaseListAdapter2;
import app.adapter.SelectableItemAdapter;
import com.dormevo.ixvovex.ColorRes;
import app.presenter.PromotionDiscountPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionDiscountFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private BaseActivity host;

    private PromotionHost hostIface;
    /**
     * -1 means nothing is selected; the adapter compares this id against discount ids to highlight
     * a row.
     */
    private int selectedId = -1;
    private TextView contentView;
    private TextView emptyView;
    private DragSortListView listView;
    private List<PromotionDiscount> discounts;
    private SelectableItemAdapter<PromotionDiscount> adapter;
    private PromotionDiscountPresenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        presenter = hostIface.getPresenter();

        // Loads from the presenter when there is no saved state or no list was restored; otherwise
        // it rebinds the restored list.
        if (savedInstanceState == null || discounts == null) {
            presenter.loadPromotions();
        } else {
            refreshList();
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.host = (BaseActivity) activity;
        hostIface = (PromotionHost) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // These keys must match the ones written in onSaveInstanceState.
            selectedId = savedInstanceState.getInt("chooseItemId");
            discounts = savedInstanceState.getParcelableArrayList("promotionDiscountList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(LayoutIds2.fragmentPromotionDiscount, container, false);

        listView = rootView.findViewById(ViewIds.listView);
        listView.setOnItemClickListener(this);
        emptyView = rootView.findViewById(ViewIds.emptyView);
        contentView = rootView.findViewById(ViewIds.tvListHint);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The highlight changes only when the host reports the root screen; the host is notified
        // in either case.
        if (hostIface.isRootScreen()) {
            // set select item id
            selectedId = (int) discounts.get(position).getId();
            adapter.setSelectedId(selectedId);
            // update table
            adapter.notifyDataSetChanged();
        }

        hostIface.onPromotionSelected(discounts.get(position));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save data to outState
        outState.putInt("chooseItemId", selectedId);
        // The raw cast requires discounts to be an ArrayList of Parcelable items, or it fails when
        // state is saved.
        outState.putParcelableArrayList("promotionDiscountList", (ArrayList) discounts);
    }

    /**
     * Set promotion list.
     *
     * @param discounts promotion discount list
     */
    public void setDiscounts(List<PromotionDiscount> discounts) {
        // A new list always clears the selection, so no stale id stays highlighted.
        selectedId = -1;
        this.discounts = discounts;
        refreshList();
    }

    /**
     * Refresh promotion discount list.
     */
    public void refreshList() {
        // discounts must be non-null here. Only the hint and the empty view are toggled; the list
        // view itself stays visible.
        if (!discounts.isEmpty()) {
            // show table, hide empty view
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        } else {
            // show empty view, hide table
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }

        // A new adapter is built on every refresh, and the drop listener is set again to use it.
        adapter = new SelectableItemAdapter<PromotionDiscount>(host, discounts) {
            @Override
            public void reload() {
                // Renumbers items in descending order from the list size. For example, A, B, C get
                // 3, 2, 1. The map sent to the presenter uses the ids as strings.
                int sortOrder = items.size();
                Map<String, Integer> sortMap = new HashMap<>();
                for (int i = 0; i < items.size(); i++) {
                    String id = items.get(i).getId() + "";
                    sortMap.put(id, sortOrder - i);
                    items.get(i).setSequence(sortOrder - i);
                }
                presenter.sortPromotions(sortMap);
            }

            @Override
            public void bindItemView(PromotionDiscount cat, View convertView) {
                BaseListAdapter2.ViewHolder holder = (BaseListAdapter2.ViewHolder) convertView.getTag();
                // highlight the selected item
                if (this.selectedId == cat.getId()) {
                    holder.secondRow.setBackgroundResource(ColorRes.colorSelected);
                } else {
                    holder.secondRow.setBackgroundResource(ColorRes.colorNormal);
                }
                // bind data to each component in row layout
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(cat.isEnable());
                holder.titleView.setText(cat.getName());
            }
        };
        adapter.setSelectedId(selectedId);

        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int start, int end) {
                // drop listener, invoked when item drag finished
                if (start != end) {
                    PromotionDiscount orderType = (PromotionDiscount) adapter.getItem(start);
                    adapter.removeItem(start);
                    adapter.insertItem(orderType, end);
                    adapter.reload();
                }
            }
        });

        listView.setAdapter(adapter);
    }

}
