package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StringListAdapter;
import resources.ResourceIds;

import com.dormevo.ixvovex.IaMainActivity;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

/**
 * Home menu of IaMainActivity: the operation pages first, then the analysis and the manager
 * pages. A tap calls the activity's open method of that row.
 */
public class InventoryHomeFragment extends BaseFragment implements StringListAdapter.OnItemSelectedListener {

    private IaMainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (IaMainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentMenuList, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);

        List<String> items = new ArrayList<>();
        items.add(getString(ResourceIds.a3));
        items.add(getString(ResourceIds.f3));
        items.add(getString(R.string.title_adjust));
        items.add(getString(R.string.title_count));
        items.add(getString(ResourceIds.N2));
        items.add(getString(R.string.title_category));
        items.add(getString(R.string.title_location));
        items.add(getString(R.string.title_vendor));
        items.add(getString(R.string.title_recipe_inventory));
        items.add(getString(R.string.title_recipe_item));
        items.add(getString(R.string.title_recipe_modifier));

        StringListAdapter adapter = new StringListAdapter(activity, items);
        adapter.setOnItemSelectedListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0 -> activity.openPurchasePage();
            case 1 -> activity.openReturnPage();
            case 2 -> activity.openAdjustPage();
            case 3 -> activity.openCountPage();
            case 4 -> activity.openOtherAnalysis();
            case 5 -> activity.openCategoryManager();
            case 6 -> activity.openLocationManager();
            case 7 -> activity.openVendorManager();
            case 8 -> activity.openRecipeInventoryManager();
            case 9 -> activity.openRecipeItemManager();
            case 10 -> activity.openRecipeModifierManager();
            default -> {
            }
        }
    }
}
