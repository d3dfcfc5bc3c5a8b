/*
 * Drives a member gift screen through the MemberGiftHost interface, which the activity passed to
 * the constructor must implement. Each method runs one MemberGiftFacade2 call in a ProgressTask on
 * AsyncTask's thread pool and sends the result to one of two host methods: refreshGiftDetail for
 * single-gift changes and setGifts for the whole list. The facade call behind each method is
 * stated at that method.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.MemberGiftFacade2;

import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.MemberGiftHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.ArrayList;
import java.util.List;

public class MemberGiftLoader extends BasePresenter<MemberGiftHost> {
    private final BaseActivity activity;
    private final MemberGiftHost host;
    private final MemberGiftFacade2 memberGiftApi;

    public MemberGiftLoader(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // Throws ClassCastException here if the activity does not implement MemberGiftHost.
        host = (MemberGiftHost) activity;
        memberGiftApi = new MemberGiftFacade2(activity);
    }

    /**
     * Calls memberGiftApi.addMemberGift with the given gift and passes the returned list to
     * host.refreshGiftDetail.
     */
    public void loadMemberGiftsByItem(MemberGift memberGift) {
        var callback = new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return memberGiftApi.addMemberGift(memberGift);
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                host.refreshGiftDetail(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Both lists go in one saveMemberGifts call, and the returned list is handed to host.setGifts.
     */
    public void saveMemberGifts(List<MemberGift> memberGifts, List<MemberGift> otherMemberGifts) {
        var callback = new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return memberGiftApi.saveMemberGifts(memberGifts, otherMemberGifts);
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                host.setGifts(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Calls memberGiftApi.deleteMemberGift with the gift's id only, then passes the returned list
     * to host.refreshGiftDetail.
     */
    public void loadMemberGiftById(MemberGift memberGift) {
        var callback = new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return memberGiftApi.deleteMemberGift(memberGift.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                host.refreshGiftDetail(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The response carries no data, so the host is given a new empty list rather than anything
     * from the response.
     */
    public void clearMemberGifts() {
        var callback = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return memberGiftApi.clearMemberGifts();
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                host.setGifts(new ArrayList<>());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads the full list and hands it to setGifts, the same host method saveMemberGifts uses.
     */
    public void loadMemberGifts() {
        var callback = new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return memberGiftApi.getMemberGifts();
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                host.setGifts(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Calls memberGiftApi.updateMemberGift with the whole gift and passes the returned list to
     * host.refreshGiftDetail.
     */
    public void deleteMemberGift(MemberGift memberGift) {
        var callback = new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return memberGiftApi.updateMemberGift(memberGift);
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                host.refreshGiftDetail(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
