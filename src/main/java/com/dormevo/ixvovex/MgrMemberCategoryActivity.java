/*
 * Shows a member management menu of five rows, each opening its own activity through onClick.
 * setupButtons wires the rows to this activity and shows or hides them from the app's rights, so
 * it needs the layout set and the app reference taken first, as onCreate does.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;

import app.presenter.MemberCategoryPresenter;
import resources.ResourceIds;

public class MgrMemberCategoryActivity extends BaseMvpActivity<MgrMemberCategoryActivity, MemberCategoryPresenter> {

    /**
     * App instance whose rights decide which rows are shown.
     */
    private POSApp app;

    @Override
    protected MemberCategoryPresenter createPresenter() {
        return new MemberCategoryPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; a view with none of these ids does nothing more
        // here.
        super.onClick(v);
        if (v.getId() == R.id.memberTypeButton) {
            startActivity(new Intent(this, MgrMemberTypeActivity.class));
        } else if (v.getId() == R.id.giftButton) {
            startActivity(new Intent(this, MgrMemberGiftManagementActivity.class));
        } else if (v.getId() == R.id.tranButton) {
            startActivity(new Intent(this, MgrMemberTransactionActivity.class));
        } else if (v.getId() == R.id.rewardButton) {
            startActivity(new Intent(this, MgrMemberRewardRecordActivity.class));
        } else if (v.getId() == R.id.giftRecordButton) {
            startActivity(new Intent(this, MgrMemberGiftRecordActivity.class));
        }
    }

    private void setupButtons() {
        TableRow btnType =  (TableRow) findView(R.id.memberTypeButton);
        TableRow btnGift =  (TableRow) findView(R.id.giftButton);
        TableRow btnTransaction =  (TableRow) findView(R.id.tranButton);
        TableRow btnReward =  (TableRow) findView(R.id.rewardButton);
        TableRow btnGiftRecord =  (TableRow) findView(R.id.giftRecordButton);

        btnType.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnTransaction.setOnClickListener(this);
        btnReward.setOnClickListener(this);
        btnGiftRecord.setOnClickListener(this);

        // Each row's visibility comes from one hasRight check, and the last check governs the
        // transaction, reward and gift record rows together. Hidden rows are GONE, so they take no
        // space.
        int typeVisible = app.hasRight(1027, 1) ? View.VISIBLE : View.GONE;
        int giftVisible = app.hasRight(1027, 2) ? View.VISIBLE : View.GONE;
        int basicVisible = app.hasRight(1027, 16) ? View.VISIBLE : View.GONE;
        btnType.setVisibility(typeVisible);
        btnGift.setVisibility(giftVisible);
        btnTransaction.setVisibility(basicVisible);
        btnReward.setVisibility(basicVisible);
        btnGiftRecord.setVisibility(basicVisible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupButtons looks up its rows.
        setContentView(R.layout.mgr_member_category);

        // Must come before setupButtons, which reads rights from it.
        app = POSApp.getInstance();

        setupButtons();

        setTitle(ResourceIds.titleMgrMember);
    }
}
