/*
 * Shows the category list of the hosting category activity and opens an edit dialog to add or
 * change a category. The list lives in categories. onCreate restores it from the saved state or
 * starts it empty. onActivityCreated either redraws that restored copy or asks the activity's
 * presenter to load it, and the result comes back through onCategoriesLoaded or onLoadFailed.
 * Saves and confirmed deletions from the dialog are handed to the presenter; nothing in this class
 * edits the list itself.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FieldAdapter;
import dialog.DialogBase;
import app.dialog2.BaseDialog2;
import app.dialog2.FieldEditDialog;
import app.presenter.FieldPresenter;
import common.CommonStringRes;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaMgrCategoryActivity;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StyleIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseFragment {

    /**
     * Taken from the activity in onActivityCreated. Every load, save and search call in this
     * fragment goes through it, so it must be set before any dialog callback or retry runs.
     */
    private FieldPresenter presenter;
    /**
     * Set in onAttach before super runs, so every later lifecycle step and dialog can use it.
     */
    private IaMgrCategoryActivity activity;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Kept across recreation under the key categoryList. Each load result replaces it as a whole
     * rather than editing it in place.
     */
    private List<Field> categories;

    /**
     * Builds a fresh FieldAdapter on each call instead of notifying the old one, so a replaced
     * list shows only after this runs. An empty list hides the RecyclerView and shows the empty
     * text instead.
     */
    private void refreshList() {
        if (!categories.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            FieldAdapter a = new FieldAdapter(activity, categories);
            recyclerView.setAdapter(a);
            // Click positions index straight into categories, which is the same list the adapter
            // was built from.
            a.setOnItemClickListener(this::onItemClicked);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void onItemClicked(int position) {
        Field category = categories.get(position);
        showEditDialog(category);
    }

    /**
     * field is null when the dialog is opened from the add menu item, so the dialog gets no
     * existing category; the whole list is passed along with it.
     */
    private void showEditDialog(final Field field) {
        FieldEditDialog dialog = new FieldEditDialog(context, field, categories);
        dialog.setDataCallback(
                new BaseDialog2.DataCallback<Field>() {
                    @Override
                    public void onResult(Field item) {
                        // The dialog's result goes straight to the presenter; this callback does
                        // not change the local list.
                        presenter.saveField(item);
                    }
                });
        dialog.setConfirmListener(
                new BaseDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The confirm text is a format string from resources, with the category
                        // name filled into its placeholder.
                        String msg =
                                String.format(
                                        CategoryListFragment.this.getString(CommonStringRes.confirmDelete),
                                        field.getName());
                        // The deletion step runs only after the user accepts this second prompt,
                        // which is titled with the activity's title.
                        PromptDialog.showTextPair(
                                activity,
                                activity.getTitle(),
                                msg,
                                () -> deleteField(field));
                    }

                    // Passes the confirmed category to presenter.searchFields and leaves the local
                    // list as it is.
                    private void deleteField(Field field) {
                        presenter.searchFields(field);
                    }
                });
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();
        // After a recreation the restored list is drawn directly and no new load is made; on a
        // first start, or when nothing was restored, the presenter is asked for data.
        if (savedInstanceState != null && categories != null) {
            refreshList();
        } else {
            presenter.loadFields();
        }

        // Bound to the view lifecycle at the RESUMED state, so the menu is shown only while this
        // fragment's view is resumed and is removed along with it.
        requireActivity()
                .addMenuProvider(
                        new MenuProvider() {
                            @Override
                            public boolean onMenuItemSelected(MenuItem item) {
                                if (item.getItemId() == ResourceIds.menuAdd) {
                                    // A null field makes the dialog create a new category.
                                    showEditDialog(null);
                                }
                                // Returning false leaves every selection, this item included,
                                // marked as not consumed.
                                return false;
                            }

                            @Override
                            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                                menuInflater.inflate(StyleIds.categoryListMenu, menu);
                            }
                        },
                        getViewLifecycleOwner(),
                        Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be an IaMgrCategoryActivity. The host is stored before
        // super.onAttach runs.
        this.activity = (IaMgrCategoryActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Yields null when the key is absent; onActivityCreated then falls back to loading.
            categories = savedInstanceState.getParcelableArrayList("categoryList");
        } else {
            categories = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds2.fragmentCategoryList, container, false);
        recyclerView = v.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, activity);
        emptyView = v.findViewById(ResourceIds.emptyView);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires categories to be an ArrayList at save time, as the list created in
        // onCreate is.
        outState.putParcelableArrayList("categoryList", (ArrayList<? extends Parcelable>) categories);
    }

    public void onCategoriesLoaded(ApiResponse<List<Field>> r) {
        // The loaded list replaces the current one and is redrawn at once.
        categories = r.getData();
        refreshList();
    }

    public void onLoadFailed(ApiResponse<List<Field>> o) {
        // A failed load is retried right away with another load request; no message is shown here.
        presenter.loadFields();
    }
}
