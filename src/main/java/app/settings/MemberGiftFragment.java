/*
 * Lists member gifts in a RecyclerView, or shows an empty message when there are none. In two-pane
 * mode it keeps one row highlighted and shows that gift in the host's detail pane. The hosting
 * activity supplies the presenter, which loads, saves and clears gifts, and it also supplies the
 * detail pane. setGifts and replaceGifts both store a new list and redraw it. The add menu opens
 * an item picker with the current gifts' item ids preselected, and the picked set is split into
 * gifts to add and gifts to delete for the presenter. The selected index and the list are kept in
 * the instance state, so a re-created fragment redraws without loading again.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.MemberGiftHost;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.presenter.MemberGiftLoader;
import app.res.ResourceIds;
import app.util.NumberUtils;

import common.IdListConverter;

import dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;
import com.dormevo.ixvovex.ColorRes;

public class MemberGiftFragment extends BaseFragment {

    /**
     * Position of the highlighted row. -1 means none has been chosen, and selectGift then picks
     * the first gift; each picker result resets it to -1.
     */
    private int selectedIndex = -1;
    private BaseActivity activity;
    private MemberGiftHost host;
    private MemberGiftLoader presenter;
    /**
     * Gifts keyed by item id, rebuilt by buildItemMaps on each picker result; if two gifts share
     * an item id, the later one in the list is kept.
     */
    private LongSparseArray<MemberGift> giftItemMap;
    /**
     * Picked items keyed by id, used to find gifts whose item was unticked.
     */
    private LongSparseArray<Item> itemMap;
    /**
     * Null until loaded or restored, and the add menu does nothing until then. Each adapter holds
     * a reference to this same list object.
     */
    private List<MemberGift> gifts;
    private RecyclerView recyclerView;
    private GiftAdapter adapter;
    private TextView emptyView;
    private LayoutInflater inflater;

    /**
     * Registered while the fragment is constructed, as the activity result API requires. Picker
     * results go to onItemPicked.
     */
    private final ActivityResultLauncher<Intent> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onItemPicked);

    /**
     * The list must not be null, because refreshView calls isEmpty on it. The call also needs the
     * view and host to be set, so it must come after onAttach and onCreateView.
     */
    public void setGifts(List<MemberGift> gifts) {
        this.gifts = gifts;
        refreshView();
    }

    /**
     * Keeps list order and any duplicate ids; the result feeds the picker's preselection.
     */
    private List<Long> getItemIds(List<MemberGift> gifts) {
        List<Long> ids = new ArrayList<>();
        for (MemberGift gift : gifts) {
            ids.add(gift.getItemId());
        }
        return ids;
    }

    /**
     * The picker returns the whole chosen set, not a delta. Example: gifts exist for items 1 and
     * 2, picked items are 2 and 3, so a gift for 3 is added and the gift for 1 is deleted. A
     * cancel changes nothing; an empty result, every item unticked, deletes every gift.
     */
    private void onItemPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                Bundle bundle = result.getData().getExtras();
                List<Item> items = bundle.getParcelableArrayList("bundleItemPicker");
                // Both lookup maps are rebuilt from the current gifts and the picked items before
                // the two diff passes below.
                buildItemMaps(gifts, items);
                List<MemberGift> addList = new ArrayList<>();
                for (Item item : items) {
                    MemberGift gift = new MemberGift();
                    if (giftItemMap.get(item.getId()) == null) {
                        // A new gift takes the item's name, starts disabled and has zero reward
                        // points.
                        gift.setName(item.getName());
                        gift.setRewardPoint(0);
                        gift.setEnable(false);
                        gift.setItemId(item.getId());
                        addList.add(gift);
                    }
                }
                List<MemberGift> deleteAll = new ArrayList<>();
                for (MemberGift gift : gifts) {
                    // A gift whose item id is not in the picked set is queued for deletion.
                    if (itemMap.get(gift.getItemId()) == null) {
                        deleteAll.add(gift);
                    }
                }
                // With the index reset, the next two-pane redraw selects the first gift.
                selectedIndex = -1;
                // The presenter receives both lists; gifts is not changed here.
                applyGifts(addList, deleteAll);
            }
        }
    }

    /**
     * Expects gifts to be non-null. That holds because the add menu opens the picker only after
     * gifts is loaded.
     */
    private void buildItemMaps(List<MemberGift> gifts, List<Item> items) {
        giftItemMap = new LongSparseArray<>();
        for (MemberGift gift : gifts) {
            giftItemMap.put(gift.getItemId(), gift);
        }
        itemMap = new LongSparseArray<>();
        for (Item item : items) {
            itemMap.put(item.getId(), item);
        }
    }

    /**
     * Shows either the list or the empty text. A non-empty list gets a new adapter and, in
     * two-pane mode, reselects the saved index, which selectGift clamps into range. An empty list
     * in two-pane mode clears the detail pane by passing null.
     */
    private void refreshView() {
        if (!gifts.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A new adapter is needed because each adapter captures the list reference when it is
            // built.
            adapter = new GiftAdapter();
            recyclerView.setAdapter(adapter);
            if (host.isTwoPane()) {
                selectGift(selectedIndex);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (host.isTwoPane()) {
                host.showGiftDetail(null);
            }
        }
    }


    /**
     * Runs after onAttach and onCreateView, so host, activity and the views are already set. On
     * re-creation the restored list is redrawn without a reload, and nothing is drawn if no list
     * was saved. On first creation the presenter loads the gifts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter inflates its rows with this inflater.
        inflater = LayoutInflater.from(activity);

        presenter = host.getPresenter();

        if (savedInstanceState != null) {
            if (gifts != null) {
                refreshView();
            }
        } else {
            presenter.loadMemberGifts();
        }

        // Tied to the view lifecycle and shown only while RESUMED, so the menu goes away together
        // with the view.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.mgr_member_gift_management, menu);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.menuAdd) {
                    // Before gifts are loaded, the click is consumed but nothing else happens.
                    if (gifts == null) {
                        return true;
                    }
                    ActivityUtils.startItemPicker(activity, pickerLauncher, IdListConverter.toArray(getItemIds(gifts)), 0L);
                    return true;
                } else if (item.getItemId() == R.id.menuDelete) {
                    // Shows a confirmation prompt with the activity title, and passes
                    // presenter.clearMemberGifts as the prompt's callback.
                    PromptDialog.showTextResource(activity, activity.getTitle(), ResourceIds.dialogDeleteConfirm, () -> presenter.clearMemberGifts());
                    return true;
                }
                // Returning false leaves other menu items to other handlers.
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a MemberGiftHost; any other host throws
        // ClassCastException here.
        this.activity = (BaseActivity) context;
        host = (MemberGiftHost) context;
    }

    /**
     * Restores the selection and the list before any views exist; they are drawn later, in
     * onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("chooseItem");
            gifts = savedInstanceState.getParcelableArrayList("listData");
        }
    }

    /**
     * Builds the shared two-pane layout's list and empty text. The adapter is attached later, by
     * refreshView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_2_pane_activity, container, false);
        recyclerView = view.findViewById(R.id.listView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);
        emptyView = view.findViewById(R.id.tvEmpty);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chooseItem", selectedIndex);
        // gifts must be an ArrayList or null here, otherwise this cast throws ClassCastException.
        outState.putParcelableArrayList("listData", (ArrayList<? extends Parcelable>) gifts);
    }

    /**
     * Has the same effect as setGifts: it stores the list and redraws it.
     */
    public void replaceGifts(List<MemberGift> gifts) {
        this.gifts = gifts;
        refreshView();
    }

    private void applyGifts(List<MemberGift> addList, List<MemberGift> deleteAll) {
        this.presenter.saveMemberGifts(addList, deleteAll);
    }

    /**
     * Must be called only with a non-empty list. -1 selects the first gift, and an index past the
     * end is clamped to the last one; for example, index 5 with 3 gifts becomes 2. All rows are
     * then rebound so the highlight moves, and the host shows the chosen gift.
     */
    private void selectGift(int index) {
        final MemberGift gift;
        if (index == -1) {
            gift = gifts.get(0);
            index = 0;
        } else {
            if (gifts.size() <= index) {
                index = gifts.size() - 1;
            }
            gift = gifts.get(index);
        }
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        host.showGiftDetail(gift);
    }

    /**
     * Reads the fragment's list as it was when the adapter was built. Row clicks update the shared
     * selectedIndex and pass the gift to the host.
     */
    private class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

        private final List<MemberGift> gifts;

        GiftAdapter() {
            this.gifts = MemberGiftFragment.this.gifts;
        }

        /**
         * Reads the holder's position at click time and ignores NO_POSITION. In two-pane mode the
         * old row and the new row are both redrawn to move the highlight. In both modes the host
         * is asked to show the clicked gift.
         */
        void onItemClick(GiftViewHolder vh, View v) {
            int position = vh.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (MemberGiftFragment.this.host.isTwoPane()) {
                    notifyItemChanged(selectedIndex);
                    selectedIndex = position;
                    notifyItemChanged(selectedIndex);
                }
                MemberGiftFragment.this.host.showGiftDetail(gifts.get(position));
            }
        }

        @NonNull
        @Override
        public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = MemberGiftFragment.this.inflater.inflate(R.layout.list_activated_item, parent, false);
            return new GiftViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final GiftViewHolder vh, int position) {
            MemberGift gift = gifts.get(position);
            vh.nameView.setText(gift.getName());
            vh.pointView.setText(NumberUtils.formatNumber(gift.getRewardPoint(), 2));

            // Each bind sets the background in both branches, because a recycled row keeps the
            // last background it was given.
            if (selectedIndex == position) {
                vh.backgroundView.setBackgroundResource(ColorRes.selectedBackground);
            } else {
                vh.backgroundView.setBackgroundResource(android.R.color.transparent);
            }

            // The listener is set again on each bind, and it reads the position only when the row
            // is clicked.
            vh.itemView.setOnClickListener(v -> onItemClick(vh, v));
        }

        /**
         * Looks up the name, points and background views once per row.
         */
        public static class GiftViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView, pointView;
            final RelativeLayout backgroundView;

            GiftViewHolder(View v) {
                super(v);
                nameView = v.findViewById(R.id.item_name);
                pointView = v.findViewById(R.id.money);
                backgroundView = v.findViewById(R.id.background);
            }
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    }

}
