/*
 * Shows member gifts in a RecyclerView, lets the user pick catalogue items to turn into gifts, and
 * offers a delete-all action behind a confirmation. The host activity supplies the
 * MemberGiftLoader presenter and the detail pane; in two-pane layout the selected row is
 * highlighted and its gift is shown beside the list. Picked items are compared with the current
 * gifts by item id: new items become disabled zero-point gifts, and gifts whose item was not
 * picked are removed, both in one presenter call. The gift list and selected index are kept across
 * recreation in the saved-instance bundle.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.TwoButtonDialog;
import common.IdListConverter;
import app.presenter.MemberGiftLoader;
import app.ui.helpers.FormatUtils;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MemberGift;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.MemberGiftHost;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class MemberGiftFragment extends BaseFragment2 {

    /**
     * The same attached context is kept under two types, one for activity calls and one for the
     * gift host contract.
     */
    private BaseActivity hostActivity;
    private MemberGiftHost host;
    /**
     * Created in onActivityCreated and used by the adapter to inflate rows.
     */
    private LayoutInflater inflater;

    /**
     * Taken from the host; loaded or saved gifts come back through onGiftsLoaded and
     * onGiftsRefreshed.
     */
    private MemberGiftLoader presenter;

    private RecyclerView recyclerView;
    private TextView emptyView;

    private GiftAdapter giftAdapter;

    /**
     * Null until a load finishes or a saved list is restored.
     */
    private List<MemberGift> gifts;

    /**
     * -1 means nothing is selected yet; selectGift treats it as the first row.
     */
    private int selectedIndex = -1;

    /**
     * Both maps are rebuilt by indexGiftsAndItems for each picker result and are read only while
     * that result is handled.
     */
    private LongSparseArray<Item> itemsById;
    private LongSparseArray<MemberGift> giftsByItemId;

    /**
     * Registered as a field initializer so it exists before the fragment is created, as the
     * Activity Result API requires; results go through ActivityResultHandler2.
     */
    private final ActivityResultLauncher<Intent> pickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler2(this));

    /**
     * For a duplicate id the later entry replaces the earlier one in each map.
     */
    private void indexGiftsAndItems(List<MemberGift> gifts, List<Item> items) {
        giftsByItemId = new LongSparseArray<>();
        for (MemberGift gift : gifts) {
            giftsByItemId.put(gift.getItemId(), gift);
        }
        itemsById = new LongSparseArray<>();
        for (Item item : items) {
            itemsById.put(item.getId(), item);
        }
    }

    /**
     * Inner (non-static) class so it can read the fragment's fields through
     * MemberGiftFragment.this.
     */
    class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {

        /**
         * Captures the list reference at construction; refreshList builds a new adapter whenever
         * the list is replaced.
         */
        private final List<MemberGift> gifts = giftsOf(MemberGiftFragment.this);

        public static class GiftViewHolder extends RecyclerView.ViewHolder {

            final TextView nameText;
            final TextView rewardText;
            final RelativeLayout container;

            GiftViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.tvName);
                rewardText = (TextView) view.findViewById(R.id.tvRewardPoint);
                container = (RelativeLayout) view.findViewById(R.id.layoutItem);
            }
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = inflaterOf(MemberGiftFragment.this).inflate(
                    R.layout.adapter_member_gift, viewGroup, false);
            return new GiftViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GiftViewHolder holder, int position) {
            MemberGift gift = gifts.get(position);

            holder.nameText.setText(gift.getName());
            // Reward points are shown through FormatUtils.formatNumberDigits with 2 as the digit
            // argument.
            holder.rewardText.setText(FormatUtils.formatNumberDigits(gift.getRewardPoint(), 2));

            // Only the row whose position equals selectedIndex gets the highlight; all others are
            // reset, because recycled views may still carry it.
            if (selectedIndexOf(MemberGiftFragment.this) == position) {
                holder.container.setBackgroundResource(R.color.itemSelected);
            } else {
                holder.container.setBackgroundResource(android.R.color.transparent);
            }

            // A new listener per bind ties the click to this holder; the position is looked up
            // only when it is clicked.
            holder.itemView.setOnClickListener(new ItemClickListener(this, holder));
        }

        private void handleClick(GiftViewHolder holder, View view) {
            // The position is read at click time, since rows can move after binding.
            int position = holder.getBindingAdapterPosition();

            // NO_POSITION means the holder no longer maps to an adapter item, so the click is
            // ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // In two-pane layout the old and new rows are redrawn so the highlight moves; a
            // single-pane layout keeps no selection.
            if (hostActivityOf(MemberGiftFragment.this).isTwoPane()) {
                notifyItemChanged(selectedIndexOf(MemberGiftFragment.this));
                setSelectedIndex(MemberGiftFragment.this, position);
                notifyItemChanged(position);
            }

            // The detail is shown in both layouts.
            hostActivityOf(MemberGiftFragment.this).showGiftDetail(gifts.get(position));
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }

        public static void dispatchClick(GiftAdapter giftAdapter, GiftViewHolder giftViewHolder, View view) {
            giftAdapter.handleClick(giftViewHolder, view);
        }
    }

    /**
     * Clamps the index into the list: -1 becomes 0, and with 5 gifts an index of 7 becomes 4.
     * gifts must be non-empty; refreshList only calls this in that case.
     */
    private void selectGift(int index) {
        MemberGift gift;
        if (index == -1) {
            index = 0;
            gift = gifts.get(0);
        } else {
            if (gifts.size() <= index) {
                gift = gifts.get(gifts.size() - 1);
                index = gifts.size() - 1;
            } else {
                gift = gifts.get(index);
            }
        }
        // The clamped value is stored so later binds and saved state use it.
        selectedIndex = index;

        // The whole list is rebound so the highlight follows the new selection.
        giftAdapter.notifyDataSetChanged();
        host.showGiftDetail(gift);
    }

    private void refreshList() {
        if (!gifts.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A new adapter picks up the current gifts list, which the old adapter does not see.
            giftAdapter = new GiftAdapter();
            recyclerView.setAdapter(giftAdapter);

            // In two-pane layout the stored selection, or the first row when none, is shown right
            // away.
            if (host.isTwoPane()) {
                // show the first item by default
                selectGift(selectedIndex);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // In two-pane layout an empty list clears the detail pane by passing null.
            if (host.isTwoPane()) {
                host.showGiftDetail(null);
            }
        }
    }

    /**
     * Both callbacks replace the list and redraw it the same way.
     */
    public void onGiftsLoaded(List<MemberGift> gifts) {
        this.gifts = gifts;
        refreshList();
    }

    public void onGiftsRefreshed(List<MemberGift> gifts) {
        this.gifts = gifts;
        refreshList();
    }

    /**
     * Collects the gifts' item ids in list order for the item picker.
     */
    private List<Long> toItemIds(List<MemberGift> gifts) {
        List<Long> ids = new ArrayList<Long>();
        for (MemberGift g : gifts) {
            ids.add(g.getItemId());
        }
        return ids;
    }

    private void onItemsPicked(ActivityResult result) {
        // Cancelled results, or ones without an intent, are ignored.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Bundle bundle = result.getData().getExtras();
            // Reads the picked items from the "bundleItemPicker" extra.
            ArrayList<Item> items = bundle.getParcelableArrayList("bundleItemPicker");
            // Must run before both loops, which read the maps it builds.
            indexGiftsAndItems(gifts, items);
            List<MemberGift> itemsToSave = new ArrayList<>();
            for (Item item : items) {
                MemberGift gift = new MemberGift();
                // Example: gifts for item ids 1 and 2 and picked items 2 and 3 give one new gift
                // for item 3 (item name, 0 points, disabled), remove the gift for item 1, and
                // leave item 2 unchanged.
                MemberGift tempGift = giftsByItemId.get(item.getId());
                if (tempGift == null) {
                    gift.setName(item.getName());
                    gift.setRewardPoint(0);
                    gift.setEnable(false);

                    gift.setItemId(item.getId());
                    itemsToSave.add(gift);
                }
            }

            // A gift whose item id is not among the picked items is marked for removal.
            List<MemberGift> itemsToRemove = new ArrayList<>();
            for (MemberGift gift : gifts) {
                Item item = itemsById.get(gift.getItemId());
                if (item == null) {
                    itemsToRemove.add(gift);
                }
            }
            // The selection is reset so the refresh after saving starts again from the first row.
            selectedIndex = -1;
            saveGiftChanges(itemsToSave, itemsToRemove);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity is attached by now, so the inflater can be built from it.
        inflater = LayoutInflater.from(hostActivity);
        presenter = host.getPresenter();

        // After recreation a restored list is shown without reloading; on first creation the
        // presenter loads the gifts.
        if (savedInstanceState != null) {
            if (gifts != null) {
                refreshList();
            }
        } else {
            presenter.loadMemberGifts();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must implement both BaseActivity and MemberGiftHost, otherwise a cast throws
        // ClassCastException.
        hostActivity = (BaseActivity) context;
        host = (MemberGiftHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Restore the selection and the gift list
        if (savedInstanceState != null) {
            // Reads the keys written by onSaveInstanceState.
            selectedIndex = savedInstanceState.getInt("chooseItem");
            gifts = savedInstanceState.getParcelableArrayList("listData");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_member_gift, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_gift_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        RecyclerLayouts.setupHorizontalList(recyclerView, hostActivity);

        emptyView = (TextView) view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSelectItem) {
            // The picker is not opened until gifts have been loaded, since it needs the current
            // item ids.
            if (gifts == null) {
                return true;
            }
            // The current item ids are converted to an array for the picker; results return
            // through pickerLauncher.
            ActivityUtils.startItemPicker(hostActivity, pickerLauncher,
                    IdListConverter.toArray(toItemIds(gifts)), 0L);
            return true;
        } else if (item.getItemId() == R.id.menuDeleteAll) {
            // confirmation dialog
            TwoButtonDialog.showTextAndResource(hostActivity,
                    hostActivity.getTitle(), R.string.confirmDeleteAll,
                    new ConfirmCallback(this));
            // Delete-all only opens a confirmation dialog here; nothing is cleared until its
            // callback runs.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Additions and removals go to the presenter in one call.
     */
    private void saveGiftChanges(List<MemberGift> itemsToSave, List<MemberGift> itemsToRemove) {
        presenter.saveMemberGifts(itemsToSave, itemsToRemove);
    }

    private void clearGifts() {
        presenter.clearMemberGifts();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("chooseItem", selectedIndex);
        // The cast needs gifts to be an ArrayList at runtime, otherwise it throws
        // ClassCastException.
        outState.putParcelableArrayList("listData", (ArrayList<MemberGift>) gifts);
    }

    /**
     * Static bridges give classes outside the fragment a way to start the clear and to deliver
     * picker results.
     */
    public static void clearGiftsStatic(MemberGiftFragment memberGiftFragment) {
        memberGiftFragment.clearGifts();
    }

    public static void handlePickerResult(MemberGiftFragment results, ActivityResult result) {
        results.onItemsPicked(result);
    }

    /**
     * Accessors used by the inner adapter to read and change the fragment's state.
     */
    static int selectedIndexOf(MemberGiftFragment memberGiftFragment) {
        return memberGiftFragment.selectedIndex;
    }

    static LayoutInflater inflaterOf(MemberGiftFragment memberGiftFragment) {
        return memberGiftFragment.inflater;
    }

    static List<MemberGift> giftsOf(MemberGiftFragment memberGiftFragment) {
        return memberGiftFragment.gifts;
    }

    static MemberGiftHost hostActivityOf(MemberGiftFragment memberGiftFragment) {
        return memberGiftFragment.host;
    }

    static void setSelectedIndex(MemberGiftFragment memberGiftFragment, int position) {
        memberGiftFragment.selectedIndex = position;
    }
}
