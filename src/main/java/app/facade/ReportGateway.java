package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.ReportService;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.Report;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

/**
 * Routes report queries to the remote ReportService or the local app.service one.
 * settings.isEnableServer() is read on every call, so a mode change takes effect on the next query.
 */
public class ReportGateway extends BaseFacade {
    private final ReportService remote;
    /**
     * The local service has the same simple name as the imported remote one, so it is written
     * fully qualified.
     */
    private final app.service.ReportService local;

    public ReportGateway(Context context) {
        super(context);
        remote = new ReportService(context);
        local = new app.service.ReportService();
    }

    /**
     * Both paths get the caller's arguments unchanged, plus the credit card charge read from
     * settings at call time.
     */
    public ApiResponse<List<Report>> queryReports(boolean[] selected, Map<Integer, String[]> params, String startDate, String endDate, int reportType, boolean flag, User user) {
        if (settings.isEnableServer()) {
            return remote.fetchReport(selected, params, startDate, endDate, reportType, flag, user, settings.getCreditCardCharge());
        }
        return local.fetchReports(selected, params, startDate, endDate, reportType, flag, user, settings.getCreditCardCharge());
    }

    public ApiResponse<List<Order>> queryTaxOrders(String startDate, String endDate, int reportType) {
        if (settings.isEnableServer()) {
            return remote.fetchTaxReport(startDate, endDate, reportType);
        }
        return local.findOrdersWithPayments(startDate, endDate, reportType);
    }

    public ApiResponse<List<Order>> queryOrdersByRange(String startDate, String endDate) {
        if (settings.isEnableServer()) {
            return remote.fetchVoidReport(startDate, endDate);
        }
        return local.listCancelledOrders(startDate, endDate);
    }
}
