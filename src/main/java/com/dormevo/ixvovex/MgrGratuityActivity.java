/*
 * Shows the company's three gratuity percentages in a list, lets each one be edited, and reports
 * back to the caller whether anything changed. onCreate takes the company from POSApp and calls
 * loadPercentages, which copies the three values into a fresh list and adapter.
 * showPercentageDialog opens a GratuityEditDialog for one position, and its GratuityEditCallback
 * writes the company field, sets the changed flag and saves. A back handler is registered with
 * GratuityBackGuard, and finishWithResult hands the flag to the caller.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import edit.GratuityEditDialog;
import app.presenter.GratuityPresenter;
import res.Strings;
import app.ui.helpers.BackPressRegistrar;
import app.util.NumberUtils;
import ui.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MgrGratuityActivity extends BaseMvpActivity<MgrGratuityActivity, GratuityPresenter> {

    private RecyclerView recyclerView;
    private Company company;
    private List<Double> percentages;
    /**
     * Starts false; GratuityEditCallback sets it true on every accepted edit, and finishWithResult
     * returns it under bundleSettingUpdate.
     */
    private boolean changed;

    Company getCompany() {
        return company;
    }

    void setSettingUpdated(boolean settingUpdated) {
        this.changed = settingUpdated;
    }

    @Override
    protected GratuityPresenter createPresenter() {
        return new GratuityPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.LAYOUT_MGR_SIMPLE_LIST);
        setTitle(Strings.RES_TITLE_GRATUITY);
        ViewUtil.setupView(findViewById(Ids.ID_ROOT_RELATIVE));

        recyclerView = findViewById(Ids.ID_RECYCLER_VIEW);
        RecyclerLayouts.setupVerticalList(recyclerView, this);

        company = POSApp.getInstance().getCompany();
        loadPercentages();

        BackPressRegistrar.registerBackHandler(this, getOnBackPressedDispatcher(), new GratuityBackGuard(this));
    }

    public void loadPercentages() {
        // A new list is built on each call, so values edited through GratuityEditCallback reach
        // the company but show here only once loadPercentages runs again.
        this.percentages = new ArrayList<>();
        percentages.add(company.getGratuityPercentage1());
        percentages.add(company.getGratuityPercentage2());
        percentages.add(company.getGratuityPercentage3());
        PercentageAdapter adapter = new PercentageAdapter(percentages);
        adapter.setOnItemClickListener(new GratuityPositionListener(this));
        recyclerView.setAdapter(adapter);
    }

    // Tells the caller whether any gratuity percentage was changed.
    boolean finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the flag under the key bundleSettingUpdate; RESULT_OK is set even when
        // nothing changed, so the flag, not the result code, signals an edit.
        bundle.putBoolean("bundleSettingUpdate", changed);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        // Always returns true after finishing.
        return true;
    }

    void showPercentageDialog(int position) {
        // position indexes the three-item list built by loadPercentages, so it must be 0, 1 or 2.
        GratuityEditDialog dialog = new GratuityEditDialog(this, percentages.get(position));
        dialog.setValueSetListener(new GratuityEditCallback(this, position));
        dialog.show();
    }

    /**
     * Static, so it holds no activity reference; clicks leave it only through the listener set by
     * setOnItemClickListener.
     */
    static class PercentageAdapter extends RecyclerView.Adapter<PercentageAdapter.PercentageViewHolder> {
        private final List<Double> percentages;
        private PercentageItemClickListener listener;

        public PercentageAdapter(List<Double> data) {
            this.percentages = data;
        }

        @NonNull
        @Override
        public PercentageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.LAYOUT_TEXT_TWO_ITEM, parent, false);
            return new PercentageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PercentageViewHolder holder, int position) {
            Double value = percentages.get(position);
            // The label is cleared, so each row shows only the percentage, formatted with 2 as the
            // decimal argument and followed by a percent sign.
            holder.labelView.setText("");
            
            holder.valueView.setText(
                    NumberUtils.formatNumber(value, 2) + "%");
        }

        @Override
        public int getItemCount() {
            return percentages.size();
        }

        class PercentageViewHolder extends RecyclerView.ViewHolder {
            final TextView labelView;
            final TextView valueView;

            PercentageViewHolder(View itemView) {
                super(itemView);
                // The ids are crossed compared with DiscountAdapter: the value goes in ID_TEXT_ONE
                // and the label in ID_TEXT_TWO.
                labelView = itemView.findViewById(Ids.ID_TEXT_TWO);
                valueView = itemView.findViewById(Ids.ID_TEXT_ONE);

                itemView.setOnClickListener(new GratuityClickListener(this));
            }

            void onViewClick(View view) {
                // The position is read at click time; clicks are dropped when no listener is set
                // or the holder has no adapter position (NO_POSITION).
                if (listener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getBindingAdapterPosition());
                }
            }
        }

        public void setOnItemClickListener(PercentageItemClickListener listener) {
            this.listener = listener;
        }

        public interface PercentageItemClickListener {
            void onItemClick(int position);
        }
    }
}
