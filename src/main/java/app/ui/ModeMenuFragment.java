/*
 * Builds a menu of labels allowed by the current user's rights and turns a selection into a
 * numeric code for IsMainActivity.onMenuItemSelected. onCreateView fills the label list, attaches
 * a StringListAdapter and registers a lambda that maps the selected label's text back to its code.
 * Codes are fixed per label, not per position, so hiding a label does not shift the others.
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

import com.dormevo.ixvovex.IsMainActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class ModeMenuFragment extends BaseFragment2 {

    private List<String> items;
    private IsMainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (IsMainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentMenuList, container, false);

        RecyclerView recyclerView = view.findViewById(ResourceIds.recyclerView);

        // Rebuilt on each view creation, so rights are read again whenever the view is recreated.
        items = new ArrayList<>();

        // Restaurant and voice order share the same right check, so both appear or neither does.
        if (app.hasRight(1022, 2)) {
            items.add(this.getString(StringIds.restaurant));
        }

        if (app.hasRight(1022, 2)) {
            items.add(this.getString(StringIds.voiceOrder));
        }

        if (app.hasRight(1022, 4)) {
            items.add(this.getString(StringIds.room));
        }

        if (app.hasRight(1022, 8)) {
            items.add(this.getString(StringIds.shop));
        }

        if (app.hasRight(1022, 16)) {
            items.add(this.getString(StringIds.ticket));
        }

        if (app.hasRight(1022, 32)) {
            items.add(this.getString(StringIds.repair));
        }

        if (app.hasRight(1022, 64)) {
            items.add(this.getString(StringIds.ticketShop));
        }

        // The wardrobe check comes before taxi shop repair, so that label is listed earlier even
        // though its value is higher.
        if (app.hasRight(1022, 512)) {
            items.add(this.getString(StringIds.wardrobe));
        }

        if (app.hasRight(1022, 128)) {
            items.add(this.getString(StringIds.taxiShopRepair));
        }

        if (app.hasRight(1022, 256)) {
            items.add(this.getString(StringIds.uniform));
        }

        StringListAdapter adapter = new StringListAdapter(activity, items);

        RecyclerLayouts.setupHorizontalList(recyclerView, activity);

        recyclerView.setAdapter(adapter);

        // Registered after setAdapter; the lambda reads the items field, which this method has
        // just rebuilt.
        adapter.setOnItemSelectedListener(position -> {

            String label = items.get(position);
            // Example: with only the room right, items holds the room label at position 0 and
            // selecting it sends code 2. Codes do not follow list order: voice order sends 10,
            // wardrobe 8, taxi shop repair 7 and uniform 9. If two labels share text, the first
            // matching branch wins.
            if (label.equals(getString(StringIds.restaurant))) {
                activity.onMenuItemSelected(1);
            } else if (label.equals(getString(StringIds.voiceOrder))) {
                activity.onMenuItemSelected(10);
            } else if (label.equals(getString(StringIds.room))) {
                activity.onMenuItemSelected(2);
            } else if (label.equals(getString(StringIds.shop))) {
                activity.onMenuItemSelected(3);
            } else if (label.equals(getString(StringIds.ticket))) {
                activity.onMenuItemSelected(4);
            } else if (label.equals(getString(StringIds.repair))) {
                activity.onMenuItemSelected(5);
            } else if (label.equals(getString(StringIds.ticketShop))) {
                activity.onMenuItemSelected(6);
            } else if (label.equals(getString(StringIds.wardrobe))) {
                activity.onMenuItemSelected(8);
            } else if (label.equals(getString(StringIds.taxiShopRepair))) {
                activity.onMenuItemSelected(7);
            } else if (label.equals(getString(StringIds.uniform))) {
                activity.onMenuItemSelected(9);
            }
        });
        return view;
    }


}
