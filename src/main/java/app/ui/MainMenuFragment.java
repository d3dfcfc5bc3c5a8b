/*
 * Builds a menu of labels that the current user's rights allow and sends a selection to the
 * matching page on IaMainActivity. onCreateView checks each right once, adds a label only when its
 * check passes, and hands the list to a StringListAdapter with this fragment as listener.
 * onItemSelected turns the selected position back into label text and compares it with the same
 * string resources, so dispatch depends on the labels being distinct.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StringListAdapter;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.ixvovex.IaMainActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment extends BaseFragment2 implements StringListAdapter.OnItemSelectedListener {

    private List<String> items;
    private IaMainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (IaMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentMenuList, container, false);

        RecyclerView recyclerView = view.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);

        // Rebuilt on every view creation, so rights are read again whenever the view is recreated.
        items = new ArrayList<>();

        // Every check uses the same first argument and a different power-of-two second argument;
        // list order follows the checks, so room comes after quick service even though its value
        // is lower.
        if (app.hasRight(1023, 2)) {
            items.add(this.getString(StringIds.restaurant));
        }

        if (app.hasRight(1023, 4)) {
            items.add(this.getString(StringIds.taxi));
        }

        if (app.hasRight(1023, 8)) {
            items.add(this.getString(StringIds.outlet));
        }

        if (app.hasRight(1023, 32)) {
            items.add(this.getString(StringIds.barTab));
        }

        if (app.hasRight(1023, 64)) {
            items.add(this.getString(StringIds.quickService));
        }

        if (app.hasRight(1023, 16)) {
            items.add(this.getString(StringIds.room));
        }

        if (app.hasRight(1023, 128)) {
            items.add(this.getString(StringIds.shop));
        }

        if (app.hasRight(1023, 256)) {
            items.add(this.getString(StringIds.ticket));
        }

        if (app.hasRight(1023, 512)) {
            items.add(this.getString(StringIds.repair));
        }

        if (app.hasRight(1023, 1024)) {
            items.add(this.getString(StringIds.ticketShop));
        }

        if (app.hasRight(1023, 2048)) {
            items.add(this.getString(StringIds.taxiShopRepair));
        }

        StringListAdapter adapter = new StringListAdapter(activity, items);
        adapter.setOnItemSelectedListener(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onItemSelected(int position) {
        // Matching is by text: if two labels resolve to the same string, the first branch wins,
        // and a label with no branch does nothing.
        String label = items.get(position);
        if (label.equals(getString(StringIds.restaurant))) {
            // The restaurant label opens the purchase page; each branch calls a single
            // IaMainActivity method.
            activity.openPurchasePage();
        } else if (label.equals(getString(StringIds.taxi))) {
            activity.openReturnPage();
        } else if (label.equals(getString(StringIds.outlet))
                || label.equals(getString(StringIds.outletAlias))) {
            // Reached for the outlet label or its alias text; the alias is not among the labels
            // added above.
            activity.openAdjustPage();
        } else if (label.equals(getString(StringIds.barTab))
                || label.equals(getString(StringIds.barTabAlias))) {
            activity.openCountPage();
        } else if (label.equals(getString(StringIds.quickService))) {
            activity.openOtherAnalysis();
        } else if (label.equals(getString(StringIds.room))) {
            activity.openCategoryManager();
        } else if (label.equals(getString(StringIds.shop))) {
            activity.openLocationManager();
        } else if (label.equals(getString(StringIds.ticket))) {
            activity.openVendorManager();
        } else if (label.equals(getString(StringIds.repair))) {
            activity.openRecipeInventoryManager();
        } else if (label.equals(getString(StringIds.ticketShop))) {
            activity.openRecipeItemManager();
        } else if (label.equals(getString(StringIds.taxiShopRepair))) {
            activity.openRecipeModifierManager();
        }
    }

}
