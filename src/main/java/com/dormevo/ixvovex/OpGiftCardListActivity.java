/*
 * Shows the loaded gift cards as a searchable, sortable list and lets a user add, import and
 * export cards. onCreate sets up state and views and asks the GiftCardLoader presenter for the
 * cash close-out, and onResume asks it for the cards; results come back through setCards,
 * setCashCloseOut and onGiftCardSaved. Two lists are kept: cards holds every loaded card and
 * filteredCards holds the search matches. The adapter shows whichever list showCards passed it
 * last. Saving a card redraws the full list and, when the default printer is enabled, prints the
 * printer setting and a gift card receipt.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.flexbox.FlexboxLayout;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.GiftCardAdapter;

import app.util2.CrashReporter;
import app.util2.FileNameUtil;

import androidx.activity.result.contract.ActivityResultContracts;

import app.util.FormatUtils;
import app.ui.helpers.DateUtils;

import app.dialog2.GiftCardRechargeDialog;

import app.csv.CsvWriter;
import app.util.DriveUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import androidx.core.view.MenuItemCompat;

import app.presenter.GiftCardLoader;

import task.PrintTask;

import resources.ResourceIds;

import app.res.ids.StringResIds;

import ui.ViewUtil;
import app.resources2.MenuIds;

public class OpGiftCardListActivity extends BaseMvpActivity<OpGiftCardListActivity, GiftCardLoader>
        {

    /**
     * Sort direction flags are flipped on each tap of the matching sort item before sorting.
     * Because they start at true, the first tap sorts with false.
     */
    private boolean createTimeAscending = true;
    private boolean balanceAscending = true;

    private POSApp posApp;
    private AppSettings helper;
    private POSPrinterSetting printerSetting;
    private User user;
    /**
     * The date is captured once in onCreate, so the export mail subject carries the day the screen
     * opened.
     */
    private String date;

    private CashCloseOut cashCloseOut;
    /**
     * Holds every card from the last load or save. setCards and onGiftCardSaved refill this same
     * object instead of replacing it.
     */
    private List<GiftCard> cards;
    private List<GiftCard> filteredCards;

    private MenuItem searchMenuItem;
    private GiftCardAdapter adapter;

    // 控件相关成员变量
    private LinearLayout headerContainer;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private FlexboxLayout headerLayout;

    // 导入csv
    private final ActivityResultLauncher<Intent> csvPickerLauncher;


    /**
     * Constructor.
     */
    public OpGiftCardListActivity() {
        // The launcher is registered at construction because the Activity Result API needs
        // registration before the activity is started. The picked file is handled in onFilePicked.
        csvPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),result -> {
            onFilePicked(result);
        });
    }

    @Override
    protected GiftCardLoader createPresenter() {
        return new GiftCardLoader(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.opGiftCardList);

        this.setTitle(ResourceIds.giftCard);

        ViewUtil.init(findViewById(ViewIds.rootLayout));

        posApp = POSApp.getInstance();
        user = posApp.getCurrentUser();
        helper = new AppSettings(this);
        printerSetting = posApp.getDefaultPrinterSetting();
        date = DateUtils.currentDate();

        cards = new ArrayList<GiftCard>();
        filteredCards = new ArrayList<GiftCard>();

        // The close-out arrives through setCashCloseOut. The add dialog later reads its id.
        presenter.loadCashCloseOut(printerSetting.getId());

        // bindViews must run first, because inflateHeader adds the header into headerContainer.
        bindViews();
        inflateHeader();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.opGiftCardList, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(ViewIds.menuSearch));
        searchView.setQueryHint(getString(ResourceIds.cardNumber));
        // Each text change filters the list at once. Submit returns false, so the SearchView keeps
        // its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String text) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                filterCards(text);
                return false;
            }
        });

        // Unless right 1028 flag 1 is held, the add, import and export items are removed.
        if (!posApp.hasRight(1028, 1)) {
            menu.removeItem(ViewIds.menuAdd);
            menu.removeItem(ViewIds.menuImport);
            menu.removeItem(ViewIds.menuExport);
        }
        // Kept so onResume can collapse the search box. It stays null until the menu is first
        // created, which onResume checks.
        searchMenuItem = menu.findItem(ViewIds.menuSearch);

        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuAdd) {

            //Gift card
            boolean flagGiftCard = FeatureUtil.hasFeature("com.dormevo.ixvovex.feature.giftcard", this, null);
            // Adding needs the gift card feature. Without it the user is prompted and the tap
            // falls through to the superclass.
            if (flagGiftCard) {
                // The dialog gets a new empty card, the current list and the close-out id. On
                // submit the card, its log and the cash movement go to the presenter to be saved.
                GiftCardRechargeDialog dialog = new GiftCardRechargeDialog(this, new GiftCard(), cards,cashCloseOut.getId());
                dialog.setTitle(ResourceIds.giftCard);
                dialog.setRechargeListener(new GiftCardRechargeDialog.RechargeListener() {
                    @Override
                    public void onSubmit(GiftCard giftCard, GiftCardLog log, CashInOut cashInOut) {
                        presenter.saveGiftCard(giftCard,log, cashInOut);
                    }
                });
                dialog.show();
                return true;
            } else {
                FeatureUtil.promptFeature(this, "com.dormevo.ixvovex.feature.giftcard");
            }

        } else if (item.getItemId() == ViewIds.menuImport) {
            // The picker opens at the configured export folder.
            DriveUtil.launchPicker(csvPickerLauncher, helper.getExportFolderUri());
        } else if (item.getItemId() == ViewIds.menuExport) {
            exportCsv();
        } else if (item.getItemId() == ViewIds.menuSortTime) {
            // The first tap sets the flag to false, which CreateTimeComparator treats as plain
            // string order with the earliest first.
            createTimeAscending = !createTimeAscending;
            // Sorts cards and filteredCards in place, since the adapter holds one of them.
            Collections.sort(cards, new CreateTimeComparator(createTimeAscending));
            Collections.sort(filteredCards, new CreateTimeComparator(createTimeAscending));
            adapter.notifyDataSetChanged();
        } else if (item.getItemId() == ViewIds.menuSortBalance) {
            // The balance sort toggles the same way: after the first tap, 5.0 sorts before 10.0.
            balanceAscending = !balanceAscending;
            Collections.sort(cards, new BalanceComparator(balanceAscending));
            Collections.sort(filteredCards, new BalanceComparator(balanceAscending));
            adapter.notifyDataSetChanged();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (searchMenuItem != null) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
        // Cards are reloaded every time the activity resumes, after any open search box is
        // collapsed.
        presenter.loadGiftCards(1);

    }

    /**
     * Rebuilds filteredCards from cards. Blank or whitespace-only text matches every card.
     * Otherwise the trimmed text is upper-cased and must be a substring of the card number as
     * stored. For example, " ab1 " becomes "AB1", which matches "XAB12" but not "xab12".
     */
    private void filterCards(String text) {
        filteredCards.clear();
        String query = text.trim();
        if (TextUtils.isEmpty(query)) {
            filteredCards.addAll(cards);
        } else if (!query.isEmpty()) {
            for (GiftCard model : cards) {
                if (model.getCardNumber().contains(query.toUpperCase(Locale.ENGLISH))) {
                    filteredCards.add(model);
                }
            }
        }
        showCards(filteredCards);
    }

    /**
     * 导出csv文件
     */
    private void exportCsv() {
        // Exports the full cards list, not the search result. It writes a header row of card
        // number, balance and note, then one row per card, with the balance in default double
        // text, e.g. "12.5".
        if (!cards.isEmpty()) {
            List<String[]> dataList = new ArrayList<String[]>();
            dataList.add(
                    new String[]{getString(ResourceIds.cardNumber), getString(ResourceIds.balance), getString(ResourceIds.note)});
            for (GiftCard c : cards) {
                String[] data = {c.getCardNumber(), c.getBalance() + "", c.getNote()};
                dataList.add(data);
            }

            try {
                // The file goes to the cache directory as Gift_Card_ plus the current date-time,
                // and is then mailed to the company email.
                String fileName = "Gift_Card_" + DateUtils.currentDateTime();
                String filePath = this.getCacheDir().getPath() + "/" + fileName + ".csv";
                CsvWriter.write(filePath, null, dataList);

                // send mail
                Company c = POSApp.getInstance().getCompany();
                String[] email = new String[]{c.getEmail()};

                // The subject is the company name, a dash, the gift card label, an underscore and
                // the screen's date as yyyy_MM_dd.
                String emailSubject = c.getName()
                        + " - "
                        + this.getString(ResourceIds.giftCard)
                        + "_"
                        + FormatUtils.reformatDate(this.date, "yyyy_MM_dd");

                FeatureUtil.sendEmail(this, filePath, email, emailSubject);
            } catch (IOException e) {
                // A write failure is recorded and shown to the user.
                CrashReporter.recordError(e);
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // With no cards, nothing is written and a no-data message is shown.
            Toast.makeText(this, StringResIds.noData, Toast.LENGTH_LONG).show();
        }
    }

    // 显示头部
    private void inflateHeader() {
        // Clearing first keeps repeated calls from stacking headers. The view is inflated
        // unattached and then added by hand, and headerLayout is kept for text alignment.
        headerContainer.removeAllViews();
        View header = LayoutInflater.from(this).inflate(LayoutIds.giftCardListHeader, headerContainer, false);
        header.findViewById(ViewIds.hiddenHeaderItem).setVisibility(View.GONE);
        headerLayout = header.findViewById(ViewIds.headerFlexbox);
        headerContainer.addView(header);
    }

    // 控件绑定
    private void bindViews() {
        headerContainer = findViewById(ViewIds.headerContainer);
        recyclerView = findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, OpGiftCardListActivity.this);
        emptyView = findViewById(ViewIds.emptyView);
    }

    // 支持获取表格数据
    void onFilePicked(ActivityResult result) {
        // A cancelled pick, or a result without data, does nothing.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        Uri uri = result.getData().getData();
        String type = FileNameUtil.getExtension(this, uri);
        // Only an extension exactly equal to "csv" is imported, and the current cards are passed
        // along with the file.
        if ("csv".equals(type)) {
            presenter.importGiftCards(uri, cards);
        } else {
            Toast.makeText(this, StringResIds.invalidFileType, Toast.LENGTH_LONG).show();
        }
    }

    // 显示卡片列表
    private void showCards(List<GiftCard> list) {
        // The adapter gets the list even when it is empty, so it never keeps stale rows.
        setupAdapter(list);

        // A non-empty list shows the rows and the header and realigns the header texts. An empty
        // list hides both and shows the empty view.
        if (!list.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            headerContainer.setVisibility(View.VISIBLE);
            FlexboxGravityUtil.alignMultiLineTexts(headerLayout);
            // 恢复header显示
            headerContainer.setVisibility(View.VISIBLE);
        } else {
            // 隐藏header并显示空状态
            headerContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void setupAdapter(List<GiftCard> list) {
        // The adapter is built on the first call only. Later calls swap its list and redraw.
        if (adapter == null) {
            adapter = new GiftCardAdapter(list, this);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads from the adapter's current list, so a position maps into whichever
                    // list is shown, filtered or full.
                    GiftCard card = adapter.getCards().get(position);
                    FeatureUtil.openGiftCard(OpGiftCardListActivity.this, card);
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Every scroll event refreshes the adapter's flex row layouts.
                    adapter.refreshFlexLayouts();
                }
            });
        } else {
            adapter.setCards(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    /**
     * Refills cards in place and shows the full list, so any search result drops from view.
     */
    public void setCards(List<GiftCard> list) {
        cards.clear();
        cards.addAll(list);
        showCards(cards);
    }

    public void refresh() {
        presenter.loadGiftCards(1);
    }

    /**
     * Redraws the full list, then submits two print jobs: the printer setting, and a receipt with
     * the card, its log and the user's account. Both go to the shared thread pool, so they may run
     * at the same time.
     */
    public void onGiftCardSaved(GiftCard card, GiftCardLog log, List<GiftCard> list) {
        cards.clear();
        cards.addAll(list);
        showCards(cards);

        // print giftcard log
        if (printerSetting.isEnable()) {
            AsyncTask<Void, Void, Void> settingTask =
                    new PrintTask(new PrinterSettingTask(this, printerSetting), this);
            settingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

            AsyncTask<Void, Void, Void> giftcardTask = new PrintTask(
                    new GiftCardPrintTask(this, printerSetting, card, log, user.getAccount()),
                    this);
            giftcardTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }

    /**
     * CreateTime Comparator.
     *
     */
    private static class CreateTimeComparator implements Comparator<GiftCard> {

        private final boolean ascending;

        public CreateTimeComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(GiftCard o1, GiftCard o2) {
            // Create times are compared as strings. With ascending true the operands are swapped,
            // so later strings come first; with false, earlier strings come first. A null create
            // time throws.
            String createTime1 = o1.getCreateTime();
            String createTime2 = o2.getCreateTime();
            if (ascending) {
                return createTime2.compareTo(createTime1);
            } else {
                return createTime1.compareTo(createTime2);
            }
        }
    }

    /**
     * Balance Comparator.
     *
     */
    private static class BalanceComparator implements Comparator<GiftCard> {

        private final boolean ascending;

        public BalanceComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(GiftCard o1, GiftCard o2) {
            // Works like the create-time comparator: with ascending true, balances 5.0 and 10.0
            // sort as 10.0 first. Double.compareTo puts NaN above every other value.
            Double balance1 = o1.getBalance();
            Double balance2 = o2.getBalance();
            if (ascending) {
                return balance2.compareTo(balance1);
            } else {
                return balance1.compareTo(balance2);
            }
        }
    }
}
