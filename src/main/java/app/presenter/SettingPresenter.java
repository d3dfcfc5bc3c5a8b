/*
 * Presenter for the settings screen that sends every settings action through four facades: one for
 * settings, one for service fees, one for payment gateways and one for payment methods. Most
 * methods build an ApiResponseHandler whose request() makes one facade call and whose onSuccess
 * forwards the data, or the method's own arguments, to a SettingActivity callback, then run it in
 * a ProgressTask on AsyncTask.THREAD_POOL_EXECUTOR. syncData alone uses a SilentTask. editCompany
 * alone does work before any request: it reads local tax flags and opens a CompanyDialog. The
 * methods share no mutable state, so calls may overlap and finish in any order.
 */
package app.presenter;

import android.os.AsyncTask;

import app.dialog2.CompanyDialog;
import app.dialog2.SimpleDialog;
import app.facade.PaymentGatewayFacade;
import app.facade.PaymentMethodFacade;
import app.facade.ServiceFeeService;
import app.facade.SettingsGateway;
import app.util2.LocaleManager;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.SilentTask;

import java.util.List;
import java.util.Map;

/**
 * Setting activity presenter.
 */
public class SettingPresenter extends BasePresenter<SettingActivity> {

    /**
     * Held as its concrete type so the handlers can call SettingActivity's own callbacks.
     */
    private final SettingActivity activity;
    private final SettingsGateway settingService;
    private final ServiceFeeService feeService;
    private final PaymentGatewayFacade gatewayService;
    private final PaymentMethodFacade methodService;

    /**
     * Each facade is created once per presenter from the same activity and reused by every later
     * call.
     */
    public SettingPresenter(SettingActivity activity) {
        super(activity);
        this.activity = activity;
        this.settingService = new SettingsGateway(activity);
        this.feeService = new ServiceFeeService(activity);
        this.gatewayService = new PaymentGatewayFacade(activity);
        this.methodService = new PaymentMethodFacade(activity);
    }

    /**
     * saveCompany, updateCompany, sortCompany and saveCompanyLevel all send the same
     * saveCompanyLogo request with the caller's type. They differ only in which activity callback
     * receives that type back, so pick the method by the callback the screen needs.
     */
    public void saveCompany(final Company company, final int type) {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return settingService.saveCompanyLogo(company, type);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        activity.onServiceFeeListSettingsChanged(type);
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Runs clearData in a SilentTask rather than a ProgressTask and overrides no onSuccess, so
     * this method gives the activity no callback when the request finishes.
     */
    public void syncData() {
        new SilentTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return settingService.clearData();
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * loadSettings and loadOptions both deliver a String-to-String map, but from different calls
     * and into different activity methods. Here getInvoiceSettings feeds saveSettings.
     */
    public void loadSettings() {
        new ProgressTask<>(
                new ApiResponseHandler<Map<String, String>>(activity) {
                    @Override
                    public ApiResponse<Map<String, String>> request() {
                        return settingService.getInvoiceSettings();
                    }

                    @Override
                    public void onSuccess(ApiResponse<Map<String, String>> response) {
                        activity.saveSettings(response.getData());
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * getOrderSettings feeds saveSettingsMap with the map as returned. Nothing here merges it with
     * the map from loadSettings.
     */
    public void loadOptions() {
        new ProgressTask<>(
                new ApiResponseHandler<Map<String, String>>(activity) {
                    @Override
                    public ApiResponse<Map<String, String>> request() {
                        return settingService.getOrderSettings();
                    }

                    @Override
                    public void onSuccess(ApiResponse<Map<String, String>> response) {
                        activity.saveSettingsMap(response.getData());
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The gateway list goes from getData() straight to updatePaymentGateways, unfiltered.
     */
    public void loadPaymentGateways() {
        new ProgressTask<>(
                new ApiResponseHandler<List<PaymentGateway>>(activity) {
                    @Override
                    public ApiResponse<List<PaymentGateway>> request() {
                        return gatewayService.getPaymentGateways();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<PaymentGateway>> response) {
                        activity.updatePaymentGateways(response.getData());
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The same shape as loadPaymentGateways, using the method facade and updatePaymentMethods.
     */
    public void loadPaymentMethods() {
        new ProgressTask<>(
                new ApiResponseHandler<List<PaymentMethod>>(activity) {
                    @Override
                    public ApiResponse<List<PaymentMethod>> request() {
                        return methodService.getPaymentMethods();
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<PaymentMethod>> response) {
                        activity.updatePaymentMethods(response.getData());
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * printerType is used twice: it selects what listPrinterSettings returns, and it goes back
     * with the list in onSuccess. That way the activity can tell which type a list belongs to even
     * when loads for two types overlap and finish out of order.
     */
    public void loadPrinterSettings(final int printerType) {
        new ProgressTask<>(
                new ApiResponseHandler<List<POSPrinterSetting>>(activity) {
                    @Override
                    public ApiResponse<List<POSPrinterSetting>> request() {
                        return settingService.listPrinterSettings(printerType);
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<POSPrinterSetting>> response) {
                        activity.updatePrinterSettings(response.getData(), printerType);
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * loadFeeList, loadFeeRates, loadFeeTaxes and loadFeeCharges all fetch the same getServiceFees
     * list. They differ only in which activity update receives the whole response. Each call makes
     * its own request, so refreshing two fragments costs two fetches.
     */
    public void loadFeeList() {
        new ProgressTask<>(new ApiResponseHandler<List<ServiceFee>>(activity) {
            @Override
            public ApiResponse<List<ServiceFee>> request() {
                return feeService.getServiceFees();
            }

            @Override
            public void onSuccess(ApiResponse<List<ServiceFee>> response) {
                activity.updateServiceFeeFragment(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the fee response to updateTaxFragment.
     */
    public void loadFeeRates() {
        new ProgressTask<>(new ApiResponseHandler<List<ServiceFee>>(activity) {
            @Override
            public ApiResponse<List<ServiceFee>> request() {
                return feeService.getServiceFees();
            }

            @Override
            public void onSuccess(ApiResponse<List<ServiceFee>> response) {
                activity.updateTaxFragment(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the fee response to updateCourseFragment.
     */
    public void loadFeeTaxes() {
        new ProgressTask<>(new ApiResponseHandler<List<ServiceFee>>(activity) {
            @Override
            public ApiResponse<List<ServiceFee>> request() {
                return feeService.getServiceFees();
            }

            @Override
            public void onSuccess(ApiResponse<List<ServiceFee>> response) {
                activity.updateCourseFragment(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the fee response to updatePaymentFragment.
     */
    public void loadFeeCharges() {
        new ProgressTask<>(new ApiResponseHandler<List<ServiceFee>>(activity) {
            @Override
            public ApiResponse<List<ServiceFee>> request() {
                return feeService.getServiceFees();
            }

            @Override
            public void onSuccess(ApiResponse<List<ServiceFee>> response) {
                activity.updatePaymentFragment(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The three flags are read synchronously on the calling thread, from hasLocalSetting with
     * indexes 1, 2 and 3, before the dialog is built. They are passed to CompanyDialog as its
     * three boolean arguments.
     */
    public void editCompany(Company item) {
        boolean isTax1Show = settingService.hasLocalSetting(1);
        boolean isTax2Show = settingService.hasLocalSetting(2);
        boolean isTax3Show = settingService.hasLocalSetting(3);

        CompanyDialog dialog = new CompanyDialog(activity, item, isTax1Show, isTax2Show, isTax3Show);

        // The save request is built only inside onResult, so nothing is sent until the dialog
        // reports a Company.
        dialog.setListener(new SimpleDialog.SimpleResultListener<Company>() {
            @Override
            public void onResult(final Company result) {
                new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return settingService.saveCompanyInfo(result);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        // SettingPresenter.this reaches the presenter's inherited app field from
                        // inside the nested anonymous classes. The app's company is replaced with
                        // the dialog's result only after saveCompanyInfo reaches onSuccess.
                        SettingPresenter.this.app.setCompany(result);
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
            }
        });
        dialog.show();
    }

    /**
     * item is typed Object but cast to Company inside request(). A non-Company argument therefore
     * fails with ClassCastException only when the task runs request(), not when updateCompany is
     * called.
     */
    public void updateCompany(final Object item, final int type) {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return settingService.saveCompanyLogo((Company) item, type);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        activity.onServiceFeeSettingsChanged(type);
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The same request as saveCompany; on success the type is passed to onServiceFeeSaved.
     */
    public void sortCompany(final Company company, final int type) {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return settingService.saveCompanyLogo(company, type);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        activity.onServiceFeeSaved(type);
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the company through saveCompanySettings and, on success, passes that same Company
     * object to app.setCompany.
     */
    public void deleteCompany(final Company company) {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return settingService.saveCompanySettings(company);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        SettingPresenter.this.app.setCompany(company);
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The three strings go to saveSettings and then, after success, to saveInvoiceNumber in the
     * same positional order, so both calls see the arguments as given here.
     */
    public void applyLicense(final String key, final String mLi, final String status) {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return settingService.saveSettings(key, mLi, status);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        activity.saveInvoiceNumber(key, mLi, status);
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * After updateLocale succeeds, LocaleManager.wrapContext is called with the activity and then
     * recreate() rebuilds it. recreate comes last because it replaces the current activity
     * instance.
     */
    public void resetDatabase() {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return settingService.updateLocale();
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        LocaleManager.wrapContext(activity);
                        activity.recreate();
                    }
                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The code string goes to setLanguage and, on success, the same string is passed to
     * saveOrderNumber.
     */
    public void removeCode(final String code) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return settingService.setLanguage(code);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                activity.saveOrderNumber(code);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * There is no onSuccess override, so the activity gets no callback after saveRemoteSetting.
     * Unlike syncData, this request still runs in a ProgressTask.
     */
    public void updateKey(final String key, final String value) {
        new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return settingService.saveRemoteSetting(key, value);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * The fourth caller of the shared saveCompanyLogo request; the type comes back through
     * onServiceFeeDialogResult.
     */
    public void saveCompanyLevel(final Company company, final int type) {
        new ProgressTask<>(
                new ApiResponseHandler<Void>(activity) {
                    @Override
                    public ApiResponse<Void> request() {
                        return settingService.saveCompanyLogo(company, type);
                    }

                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        activity.onServiceFeeDialogResult(type);
                    }


                }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
