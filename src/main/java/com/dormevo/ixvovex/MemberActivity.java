/*
 * Member menu screen. initRows registers this activity as the click listener for five rows, then
 * shows or hides each row by permission. onClick opens the matching screen. The three statistics
 * rows open the same analysis activity and differ only in the "bundleCustomerAnalyzeType" extra.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import com.dormevo.ixvovex.presenter.BasePresenter;
import com.dormevo.ixvovex.presenter.MemberPresenter;

public class MemberActivity extends POSBaseActivity {

	@Override
	protected BasePresenter getPresenter(){
		return createPresenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_membership_info);
		initRows();
		setTitle(R.string.member);
	}

	protected MemberPresenter createPresenter(){
		return new MemberPresenter(this);
	}

	private void initRows(){
		TableRow trMemberType = (TableRow) findView(R.id.trMemberType);
		TableRow trGiftManagement = (TableRow) findView(R.id.trGiftManagement);
		TableRow trTransactionStatistic = (TableRow) findView(R.id.tr_transaction_statistic);
		TableRow trRewardStatistic = (TableRow) findView(R.id.tr_reward_statistic);
		TableRow trGiftStatistic = (TableRow) findView(R.id.tr_gift_statistic);

		// The activity is the listener for every row, so all clicks go through onClick below.
		trMemberType.setOnClickListener(this);
		trGiftManagement.setOnClickListener(this);
		trTransactionStatistic.setOnClickListener(this);
		trRewardStatistic.setOnClickListener(this);
		trGiftStatistic.setOnClickListener(this);

		// Rows are shown only when the matching permission is granted
		int trMemberTypeVis = POSApp.getInstance().hasRight(1027, 1) ? View.VISIBLE : View.GONE ;
		int trMemberGiftMgVis = POSApp.getInstance().hasRight(1027, 2) ? View.VISIBLE : View.GONE ;
        // One permission check decides all three statistics rows together.
        int reportVis = POSApp.getInstance().hasRight(1027, 16) ? View.VISIBLE : View.GONE ;

		// A GONE row takes no space and cannot be clicked, so listeners on hidden rows never fire.
		trMemberType.setVisibility(trMemberTypeVis);
		trGiftManagement.setVisibility(trMemberGiftMgVis);
		trTransactionStatistic.setVisibility(reportVis);
		trRewardStatistic.setVisibility(reportVis);
		trGiftStatistic.setVisibility(reportVis);
	}
	
	@Override
	public void onClick(View v) {
		// The base class handler runs first for every click, before any row is matched.
		super.onClick(v);
		int id = v.getId();
		Intent intent;
		switch (id) {
		case R.id.trMemberType:
			intent = new Intent(this,MemberTypeActivity.class);
			startActivity(intent);
			break;
		case R.id.trGiftManagement:
			intent = new Intent(this,MemberGiftManagementActivity.class);
			startActivity(intent);
			break;

        case R.id.tr_transaction_statistic:
            intent = new Intent(this,MemberAnalyzeActivity.class);
            // Transaction, reward and gift statistics share MemberAnalyzeActivity and are told
            // apart only by the values 1, 3 and 4 passed in this extra.
            intent.putExtra("bundleCustomerAnalyzeType", 1);
            startActivity(intent);
            break;
        case R.id.tr_reward_statistic:
            intent = new Intent(this,MemberAnalyzeActivity.class);
            intent.putExtra("bundleCustomerAnalyzeType", 3);
            startActivity(intent);
            break;
        case R.id.tr_gift_statistic:
            intent = new Intent(this,MemberAnalyzeActivity.class);
            intent.putExtra("bundleCustomerAnalyzeType", 4);
            startActivity(intent);
            break;

		default:
			break;
		}

	}


}
