/*
 * Lists category fields in a RecyclerView, or an empty view when there are none, and opens an edit
 * dialog for a tapped row or for a new category from the add menu. The presenter comes from the
 * host activity and is asked to load fields on first creation; results arrive through
 * onDataLoaded, which replaces the list and rebuilds the adapter. Saving goes through
 * presenter.saveField, and deletion goes through DeleteConfirmListener and a second confirmation
 * dialog. The list is kept across recreation in the saved-instance bundle under "categoryList".
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FieldAdapter;
import app.dialog2.BaseDialog2;
import app.dialog2.FieldEditDialog;
import app.presenter.FieldPresenter;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaMgrCategoryActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseFragment2 {

    private IaMgrCategoryActivity activity;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private FieldPresenter presenter;

    private List<Field> categories;

    /**
     * Static accessors let helper classes in this package, such as the item-select and delete
     * listeners, reach this fragment's private members.
     */
    public static void openItemAt(CategoryListFragment fragment, int i) {
        fragment.openItem(i);
    }

    static IaMgrCategoryActivity activityOf(CategoryListFragment fragment) {
        return fragment.activity;
    }

    static FieldPresenter presenterOf(CategoryListFragment fragment) {
        return fragment.presenter;
    }

    /**
     * Requires categories to be non-null; onCreate guarantees that before any load completes.
     */
    private void refreshList() {
        if (!categories.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A fresh adapter and click listener are built on each refresh instead of updating the
            // old adapter.
            FieldAdapter adapter = new FieldAdapter(activity, categories);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new ItemSelectListener(this));
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * i is an adapter position and indexes straight into categories.
     */
    private void openItem(int i) {
        showEditDialog(categories.get(i));
    }

    /**
     * A null categoryItem means a new category; the full list is handed to the dialog as well.
     */
    private void showEditDialog(Field categoryItem) {
        FieldEditDialog dialog = new FieldEditDialog(context, categoryItem, categories);
        dialog.setDataCallback(new BaseDialog2.DataCallback<Field>() {
            @Override
            public void onResult(Field field) {
                presenter.saveField(field);
            }
        });
        // The delete confirmation is bound to the same item the dialog was opened for.
        dialog.setConfirmListener(new DeleteConfirmListener(this, categoryItem));
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity field is already set here because onAttach runs before onActivityCreated.
        presenter = activity.getPresenter();
        // After recreation with a restored list the view is rebuilt from memory; otherwise the
        // presenter loads the fields and answers through onDataLoaded or onLoadFailed.
        if (savedInstanceState != null && categories != null) {
            refreshList();
        } else {
            presenter.loadFields();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException if the host activity is not an IaMgrCategoryActivity.
        this.activity = (IaMgrCategoryActivity) activity;
        super.onAttach(activity);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Restore the saved category list
		if (savedInstanceState != null) {
            // Reads the key written by onSaveInstanceState.
            categories = savedInstanceState.getParcelableArrayList("categoryList");
		} else {
            categories = new ArrayList<>();
        }
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Lays the list out through RecyclerLayouts.setupHorizontalList with the attached
        // activity.
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);

        emptyView = (TextView) view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuAdd) {
            // Passing null opens the dialog in add mode.
            showEditDialog(null);
        }
        // The superclass is called even after the add item was handled.
        return super.onOptionsItemSelected(item);
    }

    public void onDataLoaded(ApiResponse<List<Field>> response) {
        // Replaces the whole list with the response data; nothing is merged.
        categories = response.getData();
        refreshList();
    }

    public void onLoadFailed(ApiResponse<List<Field>> response) {
        // A failed load asks the presenter to load again straight away.
        presenter.loadFields();
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // The cast needs categories to be an ArrayList at runtime, otherwise it throws
        // ClassCastException.
        outState.putParcelableArrayList("categoryList", (ArrayList<Field>) categories);
	}


}
