package ui;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.presenter.OrderTablePresenter;

/**
 * The table screen (OrderTableActivity, OpOrderTableActivity) as the table presenter, the table
 * fragment, the closing checklist and the order number search see it.
 */
public interface OrderTableView {

    OrderTablePresenter getPresenter();

    String getUserAccount();

    void onTablesLoaded(ApiResponse<List<Table>> response);

    void onOrdersLoaded(ApiResponse<List<Order>> response);

    void onReservationsLoaded(ApiResponse<List<Reservation>> response, Table table);

    void showUniqueItems(List<String> list);

    void updatePrintJobs(List<PrintJob> printJobs);

    void selectTable(Table table);
}
