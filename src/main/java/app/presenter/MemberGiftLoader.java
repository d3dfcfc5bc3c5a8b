package app.presenter;

import android.os.AsyncTask;

import app.facade.MemberGiftFacade2;

import com.dormevo.pos.bean.MemberGift;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrMemberGiftManagementActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for member gift management. Lookups by item or id, and deletes, show through
 * showMemberGiftResult. Full loads and saves go to showMemberGifts.
 */
public class MemberGiftLoader extends BasePresenter<MgrMemberGiftManagementActivity> {
    private final MgrMemberGiftManagementActivity activity;
    private final MemberGiftFacade2 memberGiftApi;

    public MemberGiftLoader(MgrMemberGiftManagementActivity activity) {
        super(activity);
        this.activity = activity;
        memberGiftApi = new MemberGiftFacade2(activity);
    }

    public void loadMemberGiftsByItem(MemberGift memberGift) {
        var callback = new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return memberGiftApi.getMemberGiftsByItem(memberGift);
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                activity.refreshGiftDetail(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Both lists go in one save request, and the returned list replaces what the screen shows.
     */
    public void saveMemberGifts(List<MemberGift> memberGifts, List<MemberGift> otherMemberGifts) {
        var callback = new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return memberGiftApi.saveMemberGifts(memberGifts, otherMemberGifts);
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                activity.setGifts(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadMemberGiftById(MemberGift memberGift) {
        var callback = new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return memberGiftApi.getMemberGiftById(memberGift.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                activity.refreshGiftDetail(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void clearMemberGifts() {
        // The response carries no data.
        var callback = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return memberGiftApi.clearMemberGifts();
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // An empty list is shown instead, and only after the request succeeds.
                activity.setGifts(new ArrayList<>());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadMemberGifts() {
        var callback = new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                return memberGiftApi.getMemberGifts();
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                activity.setGifts(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteMemberGift(MemberGift memberGift) {
        var callback = new ApiResponseHandler<List<MemberGift>>(activity) {
            @Override
            public ApiResponse<List<MemberGift>> request() {
                // The whole gift is passed here, not only its id as in loadMemberGiftById.
                return memberGiftApi.deleteMemberGift(memberGift);
            }

            @Override
            public void onSuccess(ApiResponse<List<MemberGift>> response) {
                activity.refreshGiftDetail(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
