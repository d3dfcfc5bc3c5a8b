package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.res.AppStrings;

import app.common.CommonStrings;

import java.util.List;

import dialog.DialogHelper;

import adapter.VoidReasonAdapter;

import dialog.DialogBase;
import editor.VoidReasonEditDialog;

import app.presenter.VoidReasonPresenter;

import ui.ViewUtil;

/**
 * Void reasons are held as Note objects. The screen uses the shared list layout with its search
 * row hidden.
 */
public class MgrVoidReasonActivity extends BaseMvpActivity<MgrVoidReasonActivity, VoidReasonPresenter> {


    private RecyclerView reasonList;
    private TextView emptyView;
    private List<Note> reasons;


    private void showReasons() {
        if (!reasons.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            reasonList.setVisibility(View.VISIBLE);
            VoidReasonAdapter adapter = new VoidReasonAdapter(this, reasons);
            // position indexes reasons. The adapter is rebuilt on every load, so the list and the
            // adapter stay in step.
            adapter.setItemClickListener(new VoidReasonAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Note posOrderNote = reasons.get(position);
                    showReasonDialog(posOrderNote);
                }
            });
            reasonList.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            reasonList.setVisibility(View.GONE);
        }
    }

    private void addReason() {
        // No existing note is passed when creating a new reason.
        VoidReasonEditDialog dialog = new VoidReasonEditDialog(this, null);
        dialog.setTitle(AppStrings.dialogAddVoidReason);
        dialog.setOnSaveListener(new DialogBase.ItemSaveListener<Note>() {
            @Override
            public void onSave(Note d) {
                presenter.addVoidReason(d);
            }
        });
        dialog.show();

    }

    private void showReasonDialog(final Note d) {
        VoidReasonEditDialog dialog = new VoidReasonEditDialog(this, d);
        dialog.setTitle(AppStrings.dialogEditVoidReason);
        dialog.setOnSaveListener(new DialogBase.ItemSaveListener<Note>() {
            @Override
            public void onSave(Note d) {
                presenter.updateVoidReason(d);
            }
        });
        dialog.setOnDeleteListener(new DialogBase.ItemDeleteListener() {

            @Override
            public void onDelete() {
                // The confirm text is a format string with the reason name substituted into it.
                String t = String.format(getString(CommonStrings.confirmDelete), d.getName());
                DialogHelper.confirmWithMessage(MgrVoidReasonActivity.this, AppStrings.titleVoidReason, t, () -> doDelete(d));
            }

            private void doDelete(Note n) {
                presenter.deleteVoidReason(n);
            }
        });
        dialog.show();

    }

    @Override
    protected VoidReasonPresenter createPresenter() {
        return new VoidReasonPresenter(this);
    }

    /**
     * Replaces the list and builds a new adapter on it; an empty list shows the empty view.
     */
    public void onReasonsLoaded(ApiResponse<List<Note>> response) {
        reasons = response.getData();
        showReasons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.mgrList);
        setTitle(AppStrings.titleVoidReason);

        // The shared list layout has a search row that this screen does not use.
        ViewUtil.hide(findViewById(R.id.searchLayout));

        emptyView = findViewById(R.id.emptyView);
        reasonList = findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(reasonList, this);

        presenter.loadVoidReasons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mgr_reason, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_add) {
            addReason();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
