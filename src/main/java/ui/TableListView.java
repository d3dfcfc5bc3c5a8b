package ui;

import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.Table;

import java.util.List;
import java.util.Map;

/**
 * The table list screen (TableListActivity) as its table fragment and presenter report to it;
 * results of the presenter come in a map under "serviceData".
 */
public interface TableListView {

    void onTableSelect(Table table, String syncTime);

    void refreshTables(Map<String, Object> serviceData);

    void refreshTableStatus(Map<String, Object> serviceData);

    void updateTableItems(Map<String, Object> result, Table table, int orderInFo);

    void updatePrintListButton(List<PrintJob> printJobList);

    String getStaffName();
}
