/*
 * Drives the customer detail screen: it saves, deletes and updates a customer, loads customers,
 * member types, users and orders, and records reward redemptions. Each method starts one facade
 * call on AsyncTask's thread pool and hands the result to a screen method. Three facades share the
 * work, and orders and users both come from the refund-order facade. Save, delete and reward-point
 * updates close the screen on success, and save also returns the customer to the caller as an
 * activity result.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrCustomerDetailActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.bluetooth.BluetoothRes;
import app.facade.CustomerFacade;
import app.facade.MemberTypeFacade;
import app.facade.RefundOrderFacade;
import resources.ResourceIds;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.messages.MessageIds;
import app.ui.helpers.ValueParser;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailTask extends BasePresenter<MgrCustomerDetailActivity> {

    private final CustomerFacade repository;
    /**
     * Serves the single-order lookup, the order search and the user list.
     */
    private final RefundOrderFacade refundRepository;
    private final MemberTypeFacade memberTypeRepository;
    private final MgrCustomerDetailActivity activity;

    public CustomerDetailTask(MgrCustomerDetailActivity activity) {
        super(activity);
        this.activity = activity;
        repository = new CustomerFacade(activity);
        refundRepository = new RefundOrderFacade(activity);
        memberTypeRepository = new MemberTypeFacade(activity);
    }

    /**
     * On success the saved customer is put into the result intent under "bundleCustomer", and the
     * screen closes with RESULT_OK, so the calling screen reads the customer from that extra.
     */
    public void saveCustomer(final Customer customer) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return repository.saveCustomer(customer);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                Intent data = new Intent();
                // The cast needs the customer object to be Parcelable at run time; otherwise it
                // throws ClassCastException before the result is set.
                data.putExtra("bundleCustomer", (android.os.Parcelable) customer);
                activity.setResult(Activity.RESULT_OK, data);
                activity.closeActivity();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void deleteCustomer(final long customerId) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return repository.deleteCustomer(customerId);
            }

            @Override
            public void dispatch(ApiResponse<Void> response) {
                // The literal is compared first, so a null status matches no branch and shows the
                // general error.
                String status = response.getStatus();
                if ("1".equals(status)) {
                    activity.closeActivity();
                } else if ("25".equals(status)) {
                    Toast.makeText(activity, ResourceIds.customerRelatedError,
                            Toast.LENGTH_LONG).show();
                } else if ("10".equals(status)
                        || "11".equals(status)) {
                    ActivityUtils.handleAuthError(activity);
                    Toast.makeText(activity, BluetoothRes.authError,
                            Toast.LENGTH_LONG).show();
                } else if ("9".equals(status)) {
                    Toast.makeText(activity,
                            MessageIds.networkError,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity,
                            MessageIds.generalError,
                            Toast.LENGTH_LONG).show();
                }
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadCustomers() {
        new ProgressTask<>(new ApiResponseHandler<List<Customer>>(activity) {
            @Override
            public ApiResponse<List<Customer>> request() {
                return repository.listCustomers();
            }

            @Override
            public void onSuccess(ApiResponse<List<Customer>> response) {
                // Only the data list is passed, not the whole response.
                activity.setCustomers(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadMemberTypes() {
        new ProgressTask<>(new ApiResponseHandler<List<MemberType>>(activity) {
            @Override
            public ApiResponse<List<MemberType>> request() {
                return memberTypeRepository.getMemberTypes();
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberType>> response) {
                // Keeps every member type whose name does not equal the excludedMemberTypeName
                // string, in the original order. For example, with three types where one has that
                // name, two are shown.
                List<MemberType> memberTypes = response.getData();
                List<MemberType> result = new ArrayList<>();
                String removeId = activity.getString(ResourceIds.excludedMemberTypeName);
                for (MemberType memberType : memberTypes) {
                    if (!memberType.getName().equals(removeId)) {
                        result.add(memberType);
                    }
                }
                activity.showMemberTypes(result);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadOrder(final Order order) {
        new ProgressTask<>(new ApiResponseHandler<Order>(activity) {
            @Override
            public ApiResponse<Order> request() {
                // The screen is shown the order that queryOrderForRefund returns, not the object
                // passed in.
                return refundRepository.queryOrderForRefund(order);
            }

            @Override
            public void onSuccess(ApiResponse<Order> response) {
                activity.showOrder(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadOrders(final String startDate, final String endDate, final String orderType, final boolean isRefund, final boolean isVoid, final boolean isUnpaid, final long customerId, final String tableId, final boolean isCustomer) {
        new ProgressTask<>(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                // All nine filters go to searchOrders unchanged and in the same order; this method
                // does not check them.
                return refundRepository.searchOrders(startDate, endDate, orderType, isRefund, isVoid, isUnpaid, customerId, tableId, isCustomer);
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                activity.showOrders(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void loadUsers() {
        // Uses BackgroundTask with an ImportCallback because listUsers returns the list directly
        // rather than an ApiResponse, so there is no status to check.
        new BackgroundTask(new ImportCallback() {
            // Set in doInBackground and read in onPostExecute, so showUsers receives exactly what
            // listUsers returned.
            private List<User> users;
            @Override
            public void onPostExecute() {
                activity.showUsers(users);
            }
            @Override
            public void doInBackground() {
                users = refundRepository.listUsers();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void updateRewardPoint(final Customer customer, final String point) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // The parsed points are written onto the passed customer before the update, so the
                // caller's object is changed whether or not the update succeeds.
                customer.setRewardPoint(ValueParser.parseDouble(point));
                return repository.updateCustomer(customer);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.closeActivity();
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public void addRewardLog(final Customer customer, final MemberRewardLog trans) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // Sends both the customer and the reward log entry in one call; this handler does
                // nothing on success.
                return repository.redeemCustomerReward(customer, trans);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
