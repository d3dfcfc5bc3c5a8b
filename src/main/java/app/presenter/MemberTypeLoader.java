/*
 * Manages member types for a host screen. Add, update and delete each send one change through
 * MemberTypeFacade. On success, each calls the app's loadMemberTypes and then shows the list the
 * server returned. loadMemberTypes fetches the list for display but drops the type whose name
 * equals a string resource. loadDiscounts fetches discounts for the same host through
 * DiscountFacade. The activity is kept as BaseActivity for handlers and tasks, and cast to
 * MemberTypeHost for every result callback.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.DiscountFacade;
import app.facade.MemberTypeFacade;
import resources.ResourceIds;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.MemberTypeHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter to handle member type logic.
 */
public class MemberTypeLoader extends BasePresenter<MemberTypeHost> {

    private final BaseActivity activity;
    private final MemberTypeHost host;
    private final MemberTypeFacade memberService;
    private final DiscountFacade discountService;

    public MemberTypeLoader(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // MemberTypeHost.
        host = (MemberTypeHost) activity;
        memberService = new MemberTypeFacade(activity);
        discountService = new DiscountFacade(activity);
    }

    /**
     * Passes the new member type to addMemberType and shows the list that comes back.
     */
    public void addMemberType(final MemberType memberType) {
        ApiResponseHandler<List<MemberType>> handler = new ApiResponseHandler<List<MemberType>>(activity) {
            @Override
            public ApiResponse<List<MemberType>> request() {
                return memberService.addMemberType(memberType);
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberType>> response) {
                // The app's loadMemberTypes runs before the host refresh. updateMemberType and
                // deleteMemberType end with the same two steps.
                MemberTypeLoader.this.app.loadMemberTypes();
                host.refreshDetailMemberTypes(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void updateMemberType(final MemberType memberType) {
        ApiResponseHandler<List<MemberType>> handler = new ApiResponseHandler<List<MemberType>>(activity) {
            @Override
            public ApiResponse<List<MemberType>> request() {
                // Updates send the whole object to saveMemberType, while adds go to addMemberType.
                // Both refresh the host from the list in the response.
                return memberService.saveMemberType(memberType);
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberType>> response) {
                MemberTypeLoader.this.app.loadMemberTypes();
                host.refreshDetailMemberTypes(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadMemberTypes() {
        ApiResponseHandler<List<MemberType>> handler = new ApiResponseHandler<List<MemberType>>(activity) {
            @Override
            public ApiResponse<List<MemberType>> request() {
                return memberService.getMemberTypes();
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberType>> response) {
                // A new list is built instead of removing entries from the response data, so the
                // response list stays unchanged. For example, names Gold, X, Silver where X
                // matches the resource string give Gold, Silver. If no name matches, every type is
                // shown.
                List<MemberType> memberTypeList = new ArrayList<>();
                // The excluded name comes from a string resource through getString, so it follows
                // the device's current locale.
                String noMember = activity.getString(ResourceIds.excludedMemberType);
                for (MemberType mt : response.getData()) {
                    // The match is exact and case-sensitive. A type with a null name would throw a
                    // NullPointerException here, and null response data would throw at the loop
                    // above.
                    if (!mt.getName().equals(noMember)) {
                        memberTypeList.add(mt);
                    }
                }
                host.showMemberTypes(memberTypeList);
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadDiscounts() {
        ApiResponseHandler<List<Discount>> handler = new ApiResponseHandler<List<Discount>>(activity) {
            @Override
            public ApiResponse<List<Discount>> request() {
                return discountService.listDiscounts();
            }

            @Override
            public void onSuccess(ApiResponse<List<Discount>> response) {
                // Discounts reach the host as returned, with no filtering.
                host.setDiscounts(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteMemberType(final MemberType memberType) {
        ApiResponseHandler<List<MemberType>> handler = new ApiResponseHandler<List<MemberType>>(activity) {
            @Override
            public ApiResponse<List<MemberType>> request() {
                // The returned list replaces the shown one after the app refresh.
                return memberService.deleteMemberType(memberType.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberType>> response) {
                MemberTypeLoader.this.app.loadMemberTypes();
                // Only the id was sent, but the host still gets the full list from the response.
                host.refreshDetailMemberTypes(response.getData());
            }
        };
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
