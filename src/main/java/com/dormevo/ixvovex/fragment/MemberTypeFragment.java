/*
 * Shows the list of member types and reports taps to the host, which also supplies the presenter.
 * On first creation it asks the presenter to load. After recreation it redisplays the list and
 * chosen id saved in the bundle. When host.isTwoPane() is true, the tapped row stays highlighted
 * through chosenItemId, and each new adapter picks that value up. The add menu item asks the host
 * for an empty detail.
 */
package com.dormevo.ixvovex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.MemberType;
import com.dormevo.ixvovex.LayoutIds;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.MemberTypeHost;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import com.dormevo.ixvovex.ColorRes;
import app.presenter.MemberTypeLoader;
import app.util.SafeClickListener;

import java.util.ArrayList;
import java.util.List;

public class MemberTypeFragment extends BaseFragment {

    /**
     * Set in onActivityCreated and used by the adapter to inflate rows, so rows can only be
     * created after that point.
     */
    private LayoutInflater inflater;
    private RecyclerView recyclerView;

    /**
     * Replaced by a new instance on each showMemberTypes call; the menu and click handlers use
     * whichever adapter is current.
     */
    private MemberTypeAdapter adapter;

    // current chosen item id
    private int chosenItemId = -1;

    /**
     * activity and host are the same attached context cast to two types in onAttach, so the host
     * must both extend BaseActivity and implement MemberTypeHost.
     */
    private BaseActivity activity;
    private MemberTypeHost host;

    private List<MemberType> memberTypes;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore value of members from saved state
            chosenItemId = savedInstanceState.getInt("chooseItemId");
            // The list is restored here, before any views exist; it is displayed later in
            // onActivityCreated.
            memberTypes = savedInstanceState.getParcelableArrayList("listData");
        }


    }

    /**
     * Runs after onAttach and onCreateView, so activity, host and recyclerView are all set by now.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inflater = LayoutInflater.from(activity);
        MemberTypeLoader presenter = host.getPresenter();
        // When there is saved state the presenter is not asked to load; a restored null list
        // leaves the view without an adapter.
        if (savedInstanceState != null) {
            if (memberTypes != null) {
                showMemberTypes(memberTypes);
            }
        } else {
            presenter.loadMemberTypes();
        }

        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(
                    @NonNull MenuItem item) {
                if (item.getItemId() == ViewIds.menuAdd) {
                    // Passing null asks the host for a blank detail, used to add a new type.
                    host.showMemberTypeDetail(null);
                    // In two-pane mode the list stays visible beside the detail, so its highlight
                    // is cleared; chosenItemId keeps its previous value.
                    if (host.isTwoPane()) {
                        adapter.setSelectedId(-1);
                        adapter.notifyDataSetChanged();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onCreateMenu(
                    @NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(MenuIds.memberType, menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragmentMemberType, container, false);
        recyclerView = v.findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);
        emptyView = v.findViewById(ViewIds.emptyView);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save custom values into the bundle
        outState.putInt("chooseItemId", chosenItemId);
        // putParcelableArrayList needs an ArrayList, so the list held here must be one, or null,
        // for this cast to succeed.
        outState.putParcelableArrayList("listData", (ArrayList<? extends Parcelable>) memberTypes);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        host = (MemberTypeHost) context;
    }

    /**
     * Stores the list in the host first, then displays it.
     */
    public void updateMemberTypes(List<MemberType> memberTypes) {
        host.setMemberTypes(memberTypes);
        showMemberTypes(memberTypes);
    }

    /**
     * Displays first, then gives the host this.memberTypes, which showMemberTypes has just set to
     * the same list.
     */
    public void refreshMemberTypes(List<MemberType> memberTypes) {
        showMemberTypes(memberTypes);
        host.setMemberTypes(this.memberTypes);
    }

    /**
     * memberTypes must not be null. A fresh adapter is built each time and given chosenItemId, so
     * the highlight survives reloads and recreation.
     */
    private void showMemberTypes(List<MemberType> memberTypes) {
        this.memberTypes = memberTypes;
        adapter = new MemberTypeAdapter(memberTypes);
        adapter.setSelectedId(chosenItemId);
        recyclerView.setAdapter(adapter);
        if (!memberTypes.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds names and tracks selectedId; the row whose id equals selectedId gets the selected
     * background, and every other row gets the item background.
     */
    private class MemberTypeAdapter extends RecyclerView.Adapter<MemberTypeAdapter.ItemHolder> {
        private final List<MemberType> items;
        private int selectedId;

        public static class ItemHolder extends RecyclerView.ViewHolder {
            final TextView nameText;

            ItemHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(ViewIds.tvName);
            }
        }

        MemberTypeAdapter(List<MemberType> items) {
            this.items = items;
            // -1 means no row is selected until setSelectedId is called.
            selectedId = -1;
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, int position) {
            final MemberType memberType = items.get(position);
            holder.nameText.setText(memberType.getName());

            // Both branches set a colour because a recycled holder may still carry the previous
            // row's background.
            if (selectedId == memberType.getId()) {
                holder.nameText.setBackgroundColor(context.getColor(ColorRes.selectedBackground));
            } else {
                holder.nameText.setBackgroundColor(context.getColor(ColorRes.itemBackground));
            }
            // A new listener is set on each bind so that it captures this row's memberType and
            // holder.
            holder.nameText.setOnClickListener(new SafeClickListener(context) {
                @Override
                protected void onSafeClick() {
                    // Selection is tracked only when host.isTwoPane() is true; otherwise the tap
                    // only opens the detail.
                    if (host.isTwoPane()) {
                        holder.nameText.setBackgroundColor(context.getColor(ColorRes.selectedBackground));
                        selectedId = memberType.getId();
                        // Copied to the fragment so that onSaveInstanceState and the next adapter
                        // keep the choice.
                        chosenItemId = selectedId;
                        adapter.setSelectedId(selectedId);
                        // Redraws all rows so the previously selected row loses its highlight.
                        MemberTypeAdapter.this.notifyDataSetChanged();
                    }
                    host.showMemberTypeDetail(memberType);

                }
            });

        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(LayoutIds.itemName, parent, false);
            return new ItemHolder(v);
        }

        void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
