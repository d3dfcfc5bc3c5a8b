/*
 * Holds one ExpenseCategoryScreen and forwards each click, together with the clicked view, to that
 * screen's static onItemClick.
 */
package app.adapter;

import android.view.View;

public final /* synthetic */ class ItemClickListener implements View.OnClickListener {
    public final /* synthetic */ ExpenseCategoryAdapter.ExpenseCategoryScreen owner;

    public /* synthetic */ ItemClickListener(ExpenseCategoryAdapter.ExpenseCategoryScreen expenseCategoryScreen) {
        this.owner = expenseCategoryScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ExpenseCategoryAdapter.ExpenseCategoryScreen.onItemClick(this.owner, view);
    }
}
