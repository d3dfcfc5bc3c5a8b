/*
 * Presenter for the cash-drawer settings screen; it has only the app and company fields that
 * BasePresenter caches at construction.
 */
package app.presenter;

import com.dormevo.ixvovex.SettingCashDrawerActivity;

public class CashDrawerPresenter extends BasePresenter<SettingCashDrawerActivity> {

    /**
     * Constructor.
     *
     * @param activity the activity
     */
    public CashDrawerPresenter(SettingCashDrawerActivity activity) {
        super(activity);
    }

}
