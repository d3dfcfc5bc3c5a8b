/*
 * Saves, updates, cancels and lists reservations, and also lists customers and tables by area.
 * Save, update and the two bulk queries return a map of string keys to reservation lists.
 * cancelReservation returns Void and listReservationsById returns a flat list. Both services are
 * built in the constructor.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.ReservationService;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

/**
 * Reservation calls, each passed with unchanged arguments to one of two services chosen on each
 * call by settings.isEnableServer().
 */
public class ReservationGateway extends BaseFacade {
    private final ReservationService remote;
    private final app.service.ReservationService local;

    public ReservationGateway(Context context) {
        super(context);
        remote = new ReservationService(context);
        local = new app.service.ReservationService();
    }

    /**
     * The boolean is forwarded without being read here; updateReservation and both map queries
     * pass their own flag the same way.
     */
    public ApiResponse<Map<String, List<Reservation>>> saveReservation(Reservation reservation, boolean flag) {
        if (settings.isEnableServer()) {
            return remote.saveReservation(reservation, flag);
        }
        return local.saveReservation(reservation, flag);
    }

    public ApiResponse<Map<String, List<Reservation>>> queryReservationsByTable(int tableId, boolean flag) {
        if (settings.isEnableServer()) {
            return remote.cancelReservation(tableId, flag);
        }
        return local.cancelReservation(tableId, flag);
    }

    public ApiResponse<Map<String, List<Reservation>>> queryAllReservations(boolean flag) {
        if (settings.isEnableServer()) {
            return remote.listReservations(flag);
        }
        return local.listReservations(flag);
    }

    /**
     * Returns a flat list for the int id, unlike the map-returning queries above.
     */
    public ApiResponse<List<Reservation>> listReservationsById(int id) {
        if (settings.isEnableServer()) {
            return remote.listReservationsByTable(id);
        }
        return local.listReservationsByTable(id);
    }

    public ApiResponse<List<Customer>> listCustomers() {
        if (settings.isEnableServer()) {
            return remote.listCustomers();
        }
        return local.listCustomers();
    }

    /**
     * The area is a String here, while OrderQueryGateway.listTablesByArea takes an int area id.
     */
    public ApiResponse<List<Table>> listTablesByArea(String area) {
        if (settings.isEnableServer()) {
            return remote.listTables(area);
        }
        return local.listTables(area);
    }

    /**
     * Takes only the int id and returns Void, so no reservation lists come back; a caller wanting
     * them has to query again.
     */
    public ApiResponse<Void> cancelReservation(int id) {
        if (settings.isEnableServer()) {
            return remote.deleteReservation(id);
        }
        return local.deleteReservation(id);
    }

    public ApiResponse<Map<String, List<Reservation>>> updateReservation(Reservation reservation, boolean flag) {
        if (settings.isEnableServer()) {
            return remote.updateReservation(reservation, flag);
        }
        return local.updateReservation(reservation, flag);
    }
}
