package app.adapter;

import android.view.View;

/**
 * Returns onItemLongClick's result, which tells Android whether the long click was consumed.
 */
public final /* synthetic */ class BoundLongClickListener implements View.OnLongClickListener {
    public final /* synthetic */ ExpenseCategoryAdapter.ExpenseCategoryScreen owner;

    public /* synthetic */ BoundLongClickListener(ExpenseCategoryAdapter.ExpenseCategoryScreen expenseCategoryScreen) {
        this.owner = expenseCategoryScreen;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return ExpenseCategoryAdapter.ExpenseCategoryScreen.onItemLongClick(this.owner, view);
    }
}
