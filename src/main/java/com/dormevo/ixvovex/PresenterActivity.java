/*
 * Base presenter activity that sets a shared layout and menu, records whether this screen is a
 * root screen, and routes the menu's home item to the subclass's onHomeSelected.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.presenter.WeakReferenceHolder;

public abstract class PresenterActivity<V, T extends WeakReferenceHolder<V>> extends BaseBackPressActivity<V, T> implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.presenterActivity);
        View root = this.findViewById(ViewIds.rootScreenMarker);
        // rootScreen is true only when the marker view exists in the layout and is VISIBLE; a
        // missing, INVISIBLE or GONE marker gives false.
        if (root != null && root.getVisibility() == View.VISIBLE) {
            this.rootScreen = true;
        } else {
            this.rootScreen = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.presenterMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuHome) {
            this.onHomeSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void onHomeSelected();

}
