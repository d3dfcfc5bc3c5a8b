/*
 * Member menu screen where each table row opens another screen, and each row is shown only when
 * the user holds the matching right. Clicks reach onClick because the activity registers itself as
 * the listener of every row. Gift, reward and transaction statistics all open
 * MemberAnalyzeActivity and differ only in the analyze type put in the intent extra, while gift
 * management and member type open their own activities.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import app.presenter.MemberMainPresenter;

public class MemberMainActivity extends POSActivity<MemberMainActivity, MemberMainPresenter> {

    private void setupMenuRows() {
        TableRow memberTypeRow = (TableRow) findView(R.id.trMemberType);
        TableRow giftRow = (TableRow) findView(R.id.trGiftManagement);
        TableRow transactionRow = (TableRow) findView(R.id.tr_transaction_statistic);
        TableRow rewardRow = (TableRow) findView(R.id.tr_reward_statistic);
        TableRow giftStatRow = (TableRow) findView(R.id.tr_gift_statistic);
        memberTypeRow.setOnClickListener(this);
        giftRow.setOnClickListener(this);
        transactionRow.setOnClickListener(this);
        rewardRow.setOnClickListener(this);
        giftStatRow.setOnClickListener(this);
        // Three rights from the same group gate the rows, and a single right covers all three
        // statistics rows.
        boolean memberType = app.hasRight(1027, 1);
        // GONE rather than INVISIBLE, so hidden rows take up no space.
        int memberTypeVisibility = memberType ? View.VISIBLE : View.GONE;
        boolean gift = app.hasRight(1027, 2);
        int giftVisibility = gift ? View.VISIBLE : View.GONE;
        boolean memberStatistics = app.hasRight(1027, 16);
        int memberStatisticsVisibility = memberStatistics ? View.VISIBLE : View.GONE;
        memberTypeRow.setVisibility(memberTypeVisibility);
        giftRow.setVisibility(giftVisibility);
        transactionRow.setVisibility(memberStatisticsVisibility);
        rewardRow.setVisibility(memberStatisticsVisibility);
        giftStatRow.setVisibility(memberStatisticsVisibility);
    }

    @Override
    protected MemberMainPresenter createPresenter() {
        return new MemberMainPresenter(this);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.tr_gift_statistic:
                intent = new Intent(this, MemberAnalyzeActivity.class);
                // MemberAnalyzeActivity passes this type on to its fragment as an argument under
                // the same key.
                intent.putExtra("bundleCustomerAnalyzeType", 4);
                startActivity(intent);
                break;
            case R.id.tr_reward_statistic:
                intent = new Intent(this, MemberAnalyzeActivity.class);
                intent.putExtra("bundleCustomerAnalyzeType", 3);
                startActivity(intent);
                break;
            case R.id.tr_transaction_statistic:
                intent = new Intent(this, MemberAnalyzeActivity.class);
                intent.putExtra("bundleCustomerAnalyzeType", 1);
                startActivity(intent);
                break;
            case R.id.trGiftManagement:
                startActivity(new Intent(this, MemberGiftManagementActivity.class));
                break;
            case R.id.trMemberType:
                startActivity(new Intent(this, MemberTypeActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_category);
        // Must follow setContentView, because the rows are looked up in that layout.
        setupMenuRows();
        setTitle(R.string.lbMember);
    }

}
