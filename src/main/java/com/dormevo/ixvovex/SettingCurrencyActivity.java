/*
 * Lists currencies in a RecyclerView and lets the user pick one, add a new one, or edit and delete
 * an existing one. The CurrencyTask presenter does the loading and saving. Each onResume asks it
 * to load, and it hands the result back through onCurrenciesLoaded, which rebuilds the list.
 * Picking a currency ends the activity with the chosen bean as its result, while add, edit and
 * delete go through CurrencyDialog and leave the actual change to the presenter.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Currency;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.List;

import adapter.CurrencyAdapter;
import common.CommonStringRes;
import app.dialog2.CurrencyDialog;
import app.presenter.CurrencyTask;
import dialog.DialogBase;
import dialog.PromptDialog;
import ui.ViewUtil;
import app.resources2.MenuIds;

/**
 * Shows a list of currencies and allows select, add, edit and delete.
 */
public class SettingCurrencyActivity extends BaseMvpActivity<SettingCurrencyActivity, CurrencyTask> {

    private TextView emptyView;
    private RecyclerView recyclerView;

    /**
     * Latest list from the presenter; positions passed to selectCurrency and editCurrency index
     * into it, so they must come from the adapter built on this same list.
     */
    private List<Currency> currencies;

    @Override
    protected CurrencyTask createPresenter() {
        return new CurrencyTask(this);
    }

    /**
     * Presenter callback that replaces the whole list and redraws, so a null or empty response
     * shows the empty view.
     */
    public void onCurrenciesLoaded(ApiResponse<List<Currency>> response) {
        this.currencies = response.getData();
        refreshCurrencies();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(CommonStringRes.title);
        setContentView(LayoutIds.activitySettingCurrency);
        ViewUtil.setupToolbar(findViewById(ViewIds.toolbar));
        emptyView = findViewById(ViewIds.emptyView);
        recyclerView = findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.settingCurrency, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuAddCurrency) {
            addCurrency();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is reloaded each time the activity returns to the
        // foreground.
        presenter.loadCurrencies();
    }

    private void refreshCurrencies() {
        if (currencies != null && !currencies.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter with fresh listeners is built on each load rather than updating the
            // old one.
            CurrencyAdapter adapter = new CurrencyAdapter(currencies);
            adapter.setOnItemClickListener(new SettingCurrencyIndexListener(this));
            adapter.setOnItemEditListener(new SettingCurrencyListener(this));
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Package-private so other classes in the package can call it; the chosen bean goes back to
     * the caller under the "currency" extra with RESULT_OK.
     */
    void selectCurrency(int position) {
        Currency c = currencies.get(position);
        Intent data = new Intent();
        data.putExtra("currency", c);
        setResult(RESULT_OK, data);
        finish();
    }

    private void addCurrency() {
        // Unlike editCurrency, no existing bean is handed to the dialog, and saves go to
        // saveCurrency rather than updateCurrency.
        CurrencyDialog d = new CurrencyDialog(this, null);
        d.setTitle(CommonStringRes.addTitle);
        d.setItemSaveListener(new DialogBase.ItemSaveListener<Currency>() {
            @Override
            public void onSave(Currency currency) {
                presenter.saveCurrency(currency);
            }
        });
        d.show();
    }

    void editCurrency(int position) {
        final Currency currency = currencies.get(position);
        // Read before the dialog is shown, so updateCurrency receives the code as it was when
        // editing began, together with the saved bean.
        final String oldUuid = currency.getCode();
        CurrencyDialog d = new CurrencyDialog(this, currency);
        d.setTitle(CommonStringRes.editTitle);
        d.setItemSaveListener(new DialogBase.ItemSaveListener<Currency>() {
            @Override
            public void onSave(Currency c) {
                presenter.updateCurrency(c, oldUuid);
            }
        });

        d.setItemDeleteListener(new DialogBase.ItemDeleteListener() {
            private void deleteItem(Currency c) {
                presenter.deleteCurrency(c);
            }

            @Override
            public void onDelete() {
                // The confirmation names the currency by its sign, and deleteCurrency runs only
                // from the prompt's accept callback, not from onDelete itself.
                String msg = String.format(getString(CommonStringRes.deleteMessage), currency.getSign());
                PromptDialog.showResourceText(
                        SettingCurrencyActivity.this, CommonStringRes.title, msg, () -> deleteItem(currency));
            }
        });
        d.show();
    }
}
