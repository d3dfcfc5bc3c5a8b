package app.facade;

import android.content.Context;

import app.service.ReservationService;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

/**
 * Reservation calls, each passed with unchanged arguments to one of two services chosen on each
 * call by settings.isRemote().
 */
public class ReservationGateway extends BaseFacade {
    /**
     * Both fields have the type app.service.ReservationService. The instance built with the
     * Context is the one used in remote mode.
     */
    private final ReservationService remote;
    private final app.service.ReservationService local;

    public ReservationGateway(Context context) {
        super(context);
        remote = new ReservationService(context);
        local = new app.service.ReservationService();
    }

    /**
     * The boolean flag is passed through untouched on both paths. Nothing in this class reads it.
     */
    public ApiResponse<Map<String, List<Reservation>>> queryReservations(Reservation reservation, boolean flag) {
        if (settings.isRemote()) {
            return remote.queryReservations(reservation, flag);
        }
        return local.queryReservations(reservation, flag);
    }

    /**
     * The table id is forwarded as is, with no range check here.
     */
    public ApiResponse<Map<String, List<Reservation>>> queryReservationsByTable(int tableId, boolean flag) {
        if (settings.isRemote()) {
            return remote.queryReservationsByTable(tableId, flag);
        }
        return local.queryReservationsByTable(tableId, flag);
    }

    public ApiResponse<Map<String, List<Reservation>>> queryAllReservations(boolean flag) {
        if (settings.isRemote()) {
            return remote.queryAllReservations(flag);
        }
        return local.queryAllReservations(flag);
    }

    public ApiResponse<List<Reservation>> listReservationsById(int id) {
        if (settings.isRemote()) {
            return remote.listReservationsById(id);
        }
        return local.listReservationsById(id);
    }

    public ApiResponse<List<Customer>> listCustomers() {
        if (settings.isRemote()) {
            return remote.listCustomers();
        }
        return local.listCustomers();
    }

    public ApiResponse<List<Table>> listTablesByArea(String area) {
        if (settings.isRemote()) {
            return remote.listTablesByArea(area);
        }
        return local.listTablesByArea(area);
    }

    public ApiResponse<Void> cancelReservation(int id) {
        if (settings.isRemote()) {
            return remote.cancelReservation(id);
        }
        return local.cancelReservation(id);
    }

    /**
     * Returns the same grouped map type as the queries, not a bare status.
     */
    public ApiResponse<Map<String, List<Reservation>>> updateReservation(Reservation reservation, boolean flag) {
        if (settings.isRemote()) {
            return remote.updateReservation(reservation, flag);
        }
        return local.updateReservation(reservation, flag);
    }
}
