/*
 * Base for screens built on the shared base layout and options menu. onCreate sets that layout and
 * records in rootScreen whether the content root view is present and visible. Choosing the back
 * menu item runs the subclass's onMenuItemAction.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import app.presenter.WeakReferenceHolder;

public abstract class BaseMenuActivity<V, T extends WeakReferenceHolder<V>>
        extends ConfirmExitActivity<V, T> implements View.OnClickListener {

    @Override
    public void onCreate(Bundle reservedInstanceState) {
        super.onCreate(reservedInstanceState);
        setContentView(R.layout.base_layout);

        View rootView = findViewById(R.id.contentRootView);

        // If the view is missing, the screen counts as not a root screen, so no null check is
        // needed later.
        rootScreen = rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.base_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected abstract void onMenuItemAction();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.backMenuItem) {
            onMenuItemAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
