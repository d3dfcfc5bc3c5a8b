/*
 * Screen that sets the support title and content layout, then puts a SupportFragment into its
 * fragment container.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import app.common.CommonStrings;

import app.ui.SupportFragment;

public class SupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(CommonStrings.supportTitle);
        setContentView(R.layout.content_layout);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new SupportFragment()).commit();
    }

}
