/*
 * Lists payment methods and routes adds, edits and deletes through a PaymentMethodTask presenter.
 * Loaded or refreshed results replace the methods field and redraw through refreshList. The menu
 * opens an add dialog whose result goes to addPaymentMethod. Tapping a row opens an edit dialog
 * whose result goes to updatePaymentMethod, and whose delete request passes through
 * DeleteMethodAction and a confirm dialog to deletePaymentMethod.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.PaymentMethod;

import app.dialog2.BaseDialog2;
import app.dialog2.PaymentMethodDialog2;

import adapter.PaymentMethodAdapter;

import dialog.BaseDialog;

import app.presenter.PaymentMethodTask;

import java.util.List;
import java.util.Map;

/**
 * This activity is to create or manage payment methods.
 *
 */
public class PaymentMethodActivity extends AppBaseActivity<PaymentMethodActivity, PaymentMethodTask>
        implements AdapterView.OnItemClickListener{

    private ListView listView;
    private PaymentMethodAdapter adapter;
    private List<PaymentMethod> methods;

    /**
     * The dialog receives the current methods list along with the tapped method; the delete action
     * built here binds that method.
     */
    private void showEditDialog(PaymentMethod method) {

        PaymentMethodDialog2 dialog = new PaymentMethodDialog2(this, method, methods);
        dialog.setTitle(R.string.dlgTitlePaymentTypeUpdate);
        dialog.setDataCallback(new BaseDialog2.DataCallback<PaymentMethod>() {
            @Override
            public void onResult(PaymentMethod method) {
                presenter.updatePaymentMethod(method);
            }
        });
        dialog.setConfirmListener(new DeleteMethodAction(this, method)::onDelete);
        dialog.show();
    }

    /**
     * After the first call the adapter is reused and notified, so the ListView keeps it; with an
     * empty list the empty view becomes visible.
     */
    private void refreshList() {

        if (adapter == null) {
            adapter = new PaymentMethodAdapter(this, methods);
            listView.setAdapter(adapter);
        } else {
            adapter.setPaymentMethods(methods);
            adapter.notifyDataSetChanged();
        }

        // show the empty view only when there is nothing to list
        TextView emptyView = (TextView) findViewById(R.id.emptyView);
        if (methods.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    private void initListView() {
        // List View
        listView = (ListView) findViewById(R.id.listView);
        // set the listener for list item click.
        listView.setOnItemClickListener(this);
    }

    private void showAddDialog() {
        // This is the same dialog used for editing, but with no method and the add title; its
        // result goes to addPaymentMethod, not to the update call.
        PaymentMethodDialog2 dialog = new PaymentMethodDialog2(this, null, methods);
        dialog.setTitle(R.string.dlgTitlePaymentTypeAdd);
        dialog.setDataCallback(new BaseDialog2.DataCallback<PaymentMethod>() {
            @Override
            public void onResult(PaymentMethod method) {
                presenter.addPaymentMethod(method);
            }
        });
        dialog.show();
    }

    @Override
    protected PaymentMethodTask createPresenter() {
        return new PaymentMethodTask(this);
    }

    /**
     * Expects "serviceData" to hold the method list, which refreshList needs to be non-null so it
     * can read its size.
     */
    public void onMethodsLoaded(Map<String, Object> map) {
        methods = (List<PaymentMethod>) map.get("serviceData");
        refreshList();
    }

    public void onMethodsRefreshed(Map<String, Object> map) {
        methods = (List<PaymentMethod>) map.get("serviceData");
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout comes first so initListView can find the list, and the list must exist before
        // loadPaymentMethods delivers its result to refreshList.
        setContentView(R.layout.simple_list);

        setTitle(R.string.prefPaymentMethod);

        // init the list view.
        initListView();

        // at first load all the payment methods.
        presenter.loadPaymentMethods();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // inflates the menu from xml.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps directly onto methods, the list the adapter was given.
        PaymentMethod paymentMethod = methods.get(position);
        showEditDialog(paymentMethod);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_add is handled here; other items go to the base class.
        if (item.getItemId() == R.id.menu_add) {
            showAddDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
