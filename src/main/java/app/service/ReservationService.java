/*
 * Manages reservations, the customers attached to them, and table and customer lookups. Every
 * method runs its DAO work inside one call on the inherited taskRunner. The methods that save,
 * update or cancel a reservation return the fresh map from list(activeOnly). Saving and updating
 * both look up the reservation's customer by phone number and then update or add that customer.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

import app.dao.CustomerDao;
import app.dao.ReservationDao;
import app.dao.TableDao;
import app.dao.TaskRunner;

public class ReservationService extends BaseService {

   private final ReservationDao reservationDao;
   private final TableDao tableDao;
   private final CustomerDao customerDao;

   /**
    * All three DAOs are taken from the inherited taskRunner, so each method below works through
    * that same runner.
    */
   public ReservationService() {

      reservationDao = taskRunner.reservationDao();
      tableDao = taskRunner.tableDao();
      customerDao = taskRunner.customerDao();

   }

   /**
    * Adds the reservation first and then stores its customer. reservation.getCustomer() must be
    * non-null, because its phone number is read right after the insert.
    */
   public ApiResponse<Map<String, List<Reservation>>> saveReservation(final Reservation reservation, final boolean activeOnly) {

      return taskRunner.runUpdate(new TaskRunner.ApiTask<ApiResponse<Map<String, List<Reservation>>>>() {
         @Override
         public ApiResponse<Map<String, List<Reservation>>> execute() {

            reservationDao.add(reservation);

            Customer customer = reservation.getCustomer();
            Customer cust = customerDao.findByTel(customer.getTel());
            // A customer is reused only when the phone lookup finds a row with an id above 0.
            // Example: a phone stored under id 12 sets the customer's id to 12 and overwrites that
            // row with the new details, so two reservations with one phone share one customer.
            if (cust != null && cust.getId() > 0) {
               customer.setId(cust.getId());
               customerDao.update(customer);
            } else {
               customerDao.add(customer);
            }

            return ApiResponse.success(reservationDao.list(activeOnly));
         }
      });
   }

   /**
    * Cancels by id and returns the refreshed map, filtered by activeOnly.
    */
   public ApiResponse<Map<String, List<Reservation>>> cancelReservation(final int reservationId, final boolean activeOnly) {

      return taskRunner.runUpdate(new TaskRunner.ApiTask<ApiResponse<Map<String, List<Reservation>>>>() {
         @Override
         public ApiResponse<Map<String, List<Reservation>>> execute() {

            reservationDao.cancel(reservationId);
            return ApiResponse.success(reservationDao.list(activeOnly));
         }
      });
   }

   public ApiResponse<Map<String, List<Reservation>>> listReservations(final boolean activeOnly) {

      return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<Map<String, List<Reservation>>>>() {
         @Override
         public ApiResponse<Map<String, List<Reservation>>> execute() {

            return ApiResponse.success(reservationDao.list(activeOnly));
         }
      });
   }

   /**
    * Returns the reservations for one table as a plain list, not the map the other methods return.
    */
   public ApiResponse<List<Reservation>> listReservationsByTable(final int tableId) {

      return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<Reservation>>>() {
         @Override
         public ApiResponse<List<Reservation>> execute() {

            return ApiResponse.success(reservationDao.listByTable(tableId));
         }
      });
   }

   public ApiResponse<List<Customer>> listCustomers() {

      return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<Customer>>>() {
         @Override
         public ApiResponse<List<Customer>> execute() {

            return ApiResponse.success(customerDao.list());
         }
      });
   }

   public ApiResponse<List<Table>> listTables(final String area) {

      return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<Table>>>() {
         @Override
         public ApiResponse<List<Table>> execute() {

            return ApiResponse.success(tableDao.listByArea(area));
         }
      });
   }

   /**
    * Unlike cancelReservation, returns no list, so a caller that needs the current map must call
    * listReservations afterwards.
    */
   public ApiResponse<Void> deleteReservation(final int reservationId) {

      return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<Void>>() {
         @Override
         public ApiResponse<Void> execute() {

            reservationDao.delete(reservationId);
            return ApiResponse.success();
         }
      });
   }

   /**
    * Stores the customer before updating the reservation, the reverse of the order in
    * saveReservation.
    */
   public ApiResponse<Map<String, List<Reservation>>> updateReservation(final Reservation reservation, final boolean activeOnly) {

      return taskRunner.runUpdate(new TaskRunner.ApiTask<ApiResponse<Map<String, List<Reservation>>>>() {
         @Override
         public ApiResponse<Map<String, List<Reservation>>> execute() {

            Customer customer = reservation.getCustomer();

            Customer cust = customerDao.findByTel(customer.getTel());
            // Any customer found by phone is reused here, without the id-above-0 check that
            // saveReservation makes.
            if (cust != null) {
               customer.setId(cust.getId());
               customerDao.update(customer);
            } else {
               customerDao.add(customer);
            }

            reservationDao.update(reservation);

            return ApiResponse.success(reservationDao.list(activeOnly));
         }

      });
   }
}
