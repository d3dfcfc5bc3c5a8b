/*
 * Shows the log history of one gift card, which is passed in the intent extras as a parcelable
 * under "bundleGiftCard". From this screen the user can fill the card up, cash out, delete its
 * logs or edit its note. bindViews starts the presenter loads for the cash close-out and the
 * card's logs, and results come back through setCashCloseOut, setLogs and onLogUpdated. Fill-up
 * and cash-out share one log dialog, and its confirmed log goes to the presenter with a cash
 * movement tied to the close-out.
 */
package com.dormevo.ixvovex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.google.android.flexbox.FlexboxLayout;

import app.adapter.GiftCardLogAdapter;

import dialog.PromptDialog;

import common.CommonStringRes;

import app.dialog2.NoteDialog;
import app.dialog2.GiftCardLogDialog;
import app.dialog2.OkCancelDialog;

import java.util.ArrayList;
import java.util.List;

import app.presenter.GiftCardLogTask;

import task.PrintTask;

import resources.ResourceIds;

import ui.ViewUtil;
import app.resources2.MenuIds;

public class OpGiftCardLogActivity
        extends BaseMvpActivity<OpGiftCardLogActivity, GiftCardLogTask> {

    // 当前员工
    private User user;
    private POSApp posApp;

    // 打印机设置
    private POSPrinterSetting printerSetting;

    private CashCloseOut cashCloseOut;
    private GiftCard giftCard;
    private List<GiftCardLog> logs;

    // 控件相关
    private FlexboxLayout headerLayout;
    private LinearLayout contentLayout;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private GiftCardLogAdapter adapter;

    @Override
    protected GiftCardLogTask createPresenter() {
        return new GiftCardLogTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.opGiftCardLog);

        ViewUtil.init(findViewById(ViewIds.rootLayout));

        // gift card information
        Bundle bundle = getIntent().getExtras();
        // The card must be present in the extras. Its number becomes the title.
        giftCard = bundle.getParcelable("bundleGiftCard");
        this.setTitle(giftCard.getCardNumber());

        posApp = POSApp.getInstance();
        user = posApp.getCurrentUser();

        printerSetting = posApp.getDefaultPrinterSetting();

        logs = new ArrayList<GiftCardLog>();

        bindViews();
        inflateHeader();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.opGiftCardLog, menu);

        // Each flag of right 1028 gates one item: 1 for fill-up, 2 for refresh, 4 for note.
        // Cash-out is never removed here.
        if (!posApp.hasRight(1028, 1)) {
            menu.removeItem(ViewIds.menuFillUp);
        }
        if (!posApp.hasRight(1028, 2)) {
            menu.removeItem(ViewIds.menuRefresh);
        }
        if (!posApp.hasRight(1028, 4)) {
            menu.removeItem(ViewIds.menuNote);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuFillUp) {
            // A fresh cash movement tied to the loaded close-out is built on each tap. The
            // listener captures that same object and sends it with the resulting log.
            final CashInOut cashInOut = new CashInOut();
            cashInOut.setCloseOutId(cashCloseOut.getId());

            GiftCardLogDialog dialog =
                    new GiftCardLogDialog(this, giftCard, cashInOut,
                            1);
            dialog.setTitle(ResourceIds.fillUp);
            dialog.setListener(new OkCancelDialog.OkCancelResultListener<GiftCardLog>() {
                @Override
                public void onResult(GiftCardLog giftCardLog) {
                    presenter.loadGiftCardLogs(giftCardLog, cashInOut);
                }
            });
            dialog.show();

            return true;
        } else if (item.getItemId() == ViewIds.menuCashOut) {
            final CashInOut cashInOut = new CashInOut();
            cashInOut.setCloseOutId(cashCloseOut.getId());

            GiftCardLogDialog dialog =
                    new GiftCardLogDialog(this, giftCard, cashInOut,
                            5);
            dialog.setTitle(ResourceIds.cashOut);
            dialog.setListener(new OkCancelDialog.OkCancelResultListener<GiftCardLog>() {
                @Override
                public void onResult(GiftCardLog giftCardLog) {
                    presenter.loadGiftCardLogs(giftCardLog, cashInOut);
                }
            });
            dialog.show();

            return true;
        } else if (item.getItemId() == ViewIds.menuRefresh) {
            // Asks for confirmation naming the card. Only on confirm does refreshLogs run.
            String prompt = String.format(this.getString(CommonStringRes.cardConfirmFormat),
                    giftCard.getCardNumber());

            PromptDialog.showTextPair(this, this.getTitle(), prompt, () -> refreshLogs());
            return true;
        } else if (item.getItemId() == ViewIds.menuNote) {
            NoteDialog dialog =
                    new NoteDialog(this, giftCard.getNote(), null);
            dialog.setTitle(ResourceIds.noteTitle);
            dialog.setListener(new OkCancelDialog.OkCancelResultListener<String>() {
                @Override
                public void onResult(String value) {
                    // The in-memory card gets the new note before the update call, so this screen
                    // keeps it whatever the save returns.
                    giftCard.setNote(value);
                    presenter.updateGiftCard(giftCard);
                }
            });
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    private void inflateHeader() {
        // 先清空内容
        contentLayout.removeAllViews();
        // 使用LayoutInflater加载布局
        View header = LayoutInflater.from(this).inflate(LayoutIds.giftCardLogHeader, contentLayout, false);
        // Same header setup as the card list: clear the container, inflate unattached, hide the
        // spare item and keep the flexbox for alignment.
        header.findViewById(ViewIds.hiddenHeaderItem).setVisibility(View.GONE);
        headerLayout = header.findViewById(ViewIds.headerFlexbox);
        contentLayout.addView(header);
    }

    private void bindViews() {
        contentLayout = findViewById(ViewIds.headerContainer);

        recyclerView = findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, OpGiftCardLogActivity.this);
        emptyView = findViewById(ViewIds.emptyView);
        // Both loads start here, once the views are found. The card id is narrowed to int for the
        // log query.
        presenter.loadCashCloseOut(printerSetting.getId());
        presenter.loadGiftCardLogsByCard((int) giftCard.getId());
    }

    public void setCashCloseOut(CashCloseOut cashCloseOut) {
        this.cashCloseOut = cashCloseOut;
    }

    void refreshLogs() {
        // Asks the presenter to delete this card's logs by its id, narrowed to int.
        presenter.deleteGiftCardLog((int) giftCard.getId());
    }

    public void setLogs(List<GiftCardLog> logs) {
        showLogs(logs);
    }

    /**
     * Copies the result into logs, the list the adapter was built on, so after the first call
     * notifyDataSetChanged is enough. An empty result hides the header and the list and leaves the
     * adapter untouched.
     */
    private void showLogs(List<GiftCardLog> list) {
        logs.clear();
        logs.addAll(list);
        if (logs.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            FlexboxGravityUtil.alignMultiLineTexts(headerLayout);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new GiftCardLogAdapter(this, logs);
                recyclerView.setAdapter(adapter);
                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        adapter.refreshFlexLayouts();
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws with the updated list. If the default printer is enabled, it then submits a
     * printer-setting job and a receipt for this card with the given log and the user's account.
     * Both go to the shared thread pool and may run concurrently.
     */
    public void onLogUpdated(GiftCardLog log, List<GiftCardLog> list) {
        // 重新显示更新后的卡片记录列表
        showLogs(list);
        if (printerSetting.isEnable()) {
            // 打印设置信息
            AsyncTask<Void, Void, Void> settingTask =
                    new PrintTask(new PrinterSettingTask(this, printerSetting), this);
            settingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

            // gift card log
            AsyncTask<Void, Void, Void> task = new PrintTask(
                    new GiftCardPrintTask(this, printerSetting, giftCard, log,
                            user.getAccount()), this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }
}
