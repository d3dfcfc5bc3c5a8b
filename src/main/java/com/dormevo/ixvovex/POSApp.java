/*
 * Application object that holds process-wide state for the point-of-sale app. On start it sets up
 * settings, LicenseManager access, billing and the database, and rebuilds the stored purchase list
 * from the billing query. After that it works as a cache of settings read from DAOs: most getters
 * load their value on first use when the field is null, loadAllSettings reloads many values at
 * once, and the reset and reload methods refresh single entries. User rights sit in a static map
 * built from the current user's role and the decoded function ids, and hasRight checks them as bit
 * masks. It also runs the idle-logout timer on the main thread, keeps the kitchen display link,
 * and registers a USB receiver that updates the default printer's device name.
 */
package com.dormevo.ixvovex;

import app.dao.DatabaseManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import base.BaseApplication;

import app.dao.CompanyDao;
import dao.MemberTypeDao;
import app.dao.KitchenDisplayDao;
import dao.PaymentGatewayDao;
import dao.PaymentMethodDao;
import app.dao.PrinterDao;
import dao.PromotionDao;
import dao.ServiceFeeDao;
import dao.SyncManager;
import dao.TableGroupDao;
import dao.PermissionDao;

import billing.BillingManager;

import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.PaymentGateway;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.BitArrayUtil;
import com.dormevo.ixvovex.util.DataInitializer;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.dormevo.ixvovex.util.KdsServiceManager;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.android.billingclient.api.Purchase;

import app.ui.helpers.LicenseManager;
import app.util2.CrashReporter;

import purchase.LicenseRecord;

import store.PurchaseStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import app.order.util.MoneyMath;

import app.print.ReceiptPrinter;

public class POSApp extends BaseApplication {

	/**
	 * Set in onCreate and returned by getInstance, so it is null until the application object has
	 * been created.
	 */
	private static POSApp instance;
	/** Raised when a printer setting was applied. */
	public static boolean printerChanged;
	/**
	 * Settings store that supplies the printer ids, the payment method id list and the idle-logout
	 * seconds, and records the kitchen display server flag.
	 */
	private AppSettings preferences;
	private Company company;
	private POSPrinterSetting reportPrinterSetting;
	private POSPrinterSetting invoicePrinterSetting;
	private POSPrinterSetting defaultPrinterSetting;
	private POSPrinterSetting billPrinterSetting;
	private POSPrinterSetting labelPrinterSetting;
	private POSPrinterSetting kitchenPrinterSetting;
	private PaymentGateway paymentGateway;
	/**
	 * Supplies the encoded function ids that BitArrayUtil.decode turns into the values used by
	 * hasFunctionId and loadUserRights.
	 */
	private LicenseManager accessManager;
	/**
	 * Set by the last updateKitchenDisplayLink call that found at least one kitchen display;
	 * cleared and released when a later call finds none.
	 */
	private KdsServiceManager kitchenDisplayLink;
	private BillingManager billingClient;
	/**
	 * Starts as an empty list rather than null, so getPromotionDiscounts returns it without
	 * loading until loadPromotionDiscounts or loadAllSettings runs.
	 */
	private List<PromotionDiscount> promotionDiscounts = new ArrayList<PromotionDiscount>();

	private List<MemberType> memberTypes;
	private List<POSPrinterSetting> printerSettings;
	private List<POSPrinterSetting> secondaryPrinterSettings;
	private List<KitchenDisplay> kitchenDisplays;
	private List<PaymentMethod> paymentMethods;
	private List<PaymentGateway> paymentGateways;
	private List<ServiceFee> serviceFees;
	private List<TableGroup> tableGroups;
	/**
	 * Decoded on the first hasFunctionId call and kept until clearFunctionIds sets it back to
	 * null.
	 */
	private List<Integer> functionIds;
	/**
	 * Static, like currentUser, so it is shared process-wide; maps a function id to a bit mask of
	 * granted rights.
	 */
	private static Map<Integer, Integer> userRights;
	private int mode;
	private int status;
	private static User currentUser;

	private BroadcastReceiver usbReceiver;
	/**
	 * Set once the receiver is registered, so registerUsbReceiver registers at most one;
	 * onTerminate does not reset it.
	 */
	private boolean usbReceiverRegistered;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single task instance, so removeCallbacks can cancel the pending timeout before a new one
	 * is posted.
	 */
	private final Runnable idleTimeoutTask = new Runnable() {
		@Override
		public void run() {
			FeatureUtil.onIdleTimeout(POSApp.this);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the setup calls that follow, so code they reach can already use
		// getInstance.
		instance = this;
		preferences = new AppSettings(this);
		accessManager = new LicenseManager(this);

		DataInitializer initializer = new DataInitializer(this);
		initializer.init();

		AppSettings pref = new AppSettings(this);
		// Clears the flag left by an earlier run, so it reflects only this connection attempt.
		pref.remove("prefBillingClientSetupFail");
		billingClient = BillingManager.getInstance(this, new BillingManager.ConnectionListener() {
			@Override
			public void onBillingUnavailable() {
				pref.putString("prefBillingClientSetupFail", "true");
			}

			@Override
			public void onConnected() {
				// Both query flags are cleared before the query, so afterwards only the flag for
				// this run's outcome is set.
				pref.remove("prefBillingQueryPurchaseFail");
				pref.remove("prefBillingQueryPurchaseComplete");
				billingClient.queryPurchases(new BillingManager.QueryCallback() {
					@Override
					public void onQueryError(String error) {
						pref.putString("prefBillingQueryPurchaseFail", "true");
					}

					@Override
					public void onQueryResult(List<Purchase> purchases) {
						pref.putString("prefBillingQueryPurchaseComplete", "true");
						try {
							// The stored purchases are cleared and rebuilt from the current
							// purchase list, so a purchase that is no longer returned is dropped.
							// If an exception is thrown partway through, the list keeps only the
							// entries added before it.
							PurchaseStore.clear(POSApp.this);
							for (Purchase p : purchases) {
								// Each purchase is stored with its JSON and its signature under
								// the type "inapp".
								LicenseRecord info = new LicenseRecord("inapp", p.getOriginalJson(), p.getSignature());
								PurchaseStore.add(POSApp.this, info);
							}
						} catch (JSONException | LicenseException e) {
							CrashReporter.recordError(e);
						}
					}
				});
			}
		}, "YOUR_BILLING_LICENSE_KEY");

		// Applies the saved theme as the night-mode setting before any activity of the process is
		// created.
		AppCompatDelegate.setDefaultNightMode(pref.getThemeIndex());


		// The listener is set before openDatabase so that it is already in place when the database
		// is opened.
		DatabaseManager.setListener(new DatabaseUpgrader(this));
		DatabaseManager.getInstance().openDatabase();

		// Runs on the main thread two seconds after start. If nothing has loaded the kitchen
		// display list yet, getKitchenDisplays reads it from the database here.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				updateKitchenDisplayLink();
			}
		}, 2000);
	}

	@Override
	public void onTerminate() {
		// Unregisters only when registerUsbReceiver created a receiver, because unregistering a
		// receiver that was never registered throws.
		if (usbReceiver != null) {
			unregisterReceiver(usbReceiver);
		}
		super.onTerminate();
	}

	public void registerUsbReceiver() {

		// Requires defaultPrinterSetting to be loaded first, for example by
		// loadDefaultPrinterSetting or loadAllSettings; if it is null this check throws
		// NullPointerException. Only printer type 21 gets a receiver.
		if (!usbReceiverRegistered
				&& 21 == defaultPrinterSetting.getPrinterType()) {
			usbReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					UsbDevice usbDevice;
					// A newly attached device starts a search for the USB printer off the main
					// thread.
					if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
						POSApp.this.refreshUsbPrinter();
					}

					if ("com.dormevo.ixvovex.USB_PERMISSION".equals(action)) {
						synchronized (this) {
							usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
							boolean b = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			filter.addAction("com.dormevo.ixvovex.USB_PERMISSION");

			// From API 33 on, a receiver registered at runtime must be given the export flag
			// explicitly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(usbReceiver, filter, RECEIVER_EXPORTED);
			} else {
				registerReceiver(usbReceiver, filter);
			}
			usbReceiverRegistered = true;
		}
	}

	private void refreshUsbPrinter() {
		// The USB search and the database update run on the shared AsyncTask pool, not on the main
		// thread where the broadcast is delivered.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				ReceiptPrinter printService = new ReceiptPrinter(POSApp.this);
				UsbDevice usbDevice = printService.findUsbPrinter(POSApp.this);
				// When no printer is found, the stored setting is left unchanged.
				if (usbDevice != null) {
					// Changes the cached object in place, so getDefaultPrinterSetting sees the new
					// name at once, then saves it through PrinterDao.
					defaultPrinterSetting.setUsbName(usbDevice.getDeviceName());
					PrinterDao printerSettingDao = new PrinterDao(POSApp.this);
					printerSettingDao.update(defaultPrinterSetting);
				}
			}
		});
	}

	public static POSApp getInstance() {
		return instance;
	}

	public void loadBillPrinterSetting() {
		PrinterDao printerSettingDao = new PrinterDao(POSApp.this);
		// Looks up the printer whose id is saved for this role. The result replaces the cached
		// field even when it is null, and the getter then tries again on its next call.
		billPrinterSetting = printerSettingDao.getBillPrinter(preferences.getPrinterOrderId());
	}

	public void loadLabelPrinterSetting() {
		PrinterDao printerSettingDao = new PrinterDao(POSApp.this);
		labelPrinterSetting = printerSettingDao.getLabelPrinter(preferences.getLabelPrinterId());
	}

	public void loadKitchenPrinterSetting() {
		PrinterDao printerSettingDao = new PrinterDao(POSApp.this);
		kitchenPrinterSetting = printerSettingDao.queryPrinterById(preferences.getPrinterKitchenId());
	}

	public void loadPaymentGateway() {
		PaymentGatewayDao paymentGatewayDao = new PaymentGatewayDao(POSApp.this);
		paymentGateway = paymentGatewayDao.getPaymentGateway(preferences.getPaymentGatewayId());
	}

	public void loadPaymentMethods() {
		PaymentMethodDao paymentMethodDao = new PaymentMethodDao(POSApp.this);
		List<PaymentMethod> allPM = paymentMethodDao.getPaymentMethods();
		// A comma-separated list of ids to keep; when it is empty or null, every method returned
		// by the DAO is kept.
		String w = preferences.getPaymentMethodIds();
		if (TextUtils.isEmpty(w)) {
			paymentMethods = allPM;
		} else {
			String[] ids = w.split(",");
			paymentMethods = new ArrayList<>();
			boolean hasDefault = false;
			// Kept methods follow the DAO order, not the order of the ids, and the break adds each
			// method at most once even if its id repeats. Ids are compared as exact strings, so
			// "3,5" keeps ids 3 and 5, while " 5" with a leading space matches nothing.
			for (PaymentMethod p : allPM) {
				for (String s : ids) {
					if (s.equals("" + p.getId())) {
						paymentMethods.add(p);
						hasDefault = hasDefault || p.isBeDefault();
						break;
					}
				}
			}
			// When no matched method is flagged as default, the flag is set on the first kept
			// method.
			if (!hasDefault && !paymentMethods.isEmpty()) {
				paymentMethods.get(0).setBeDefault(true);
			}
		}
	}

	public void loadReportPrinterSetting() {
		PrinterDao printerSettingDao = new PrinterDao(POSApp.this);
		reportPrinterSetting = printerSettingDao.getReportPrinter(preferences.getReportPrinterId());
	}

	public void loadDefaultPrinterSetting() {
		PrinterDao printerSettingDao = new PrinterDao(POSApp.this);
		defaultPrinterSetting = printerSettingDao.getDefaultPrinter(preferences.getPrinterReceiptId());
	}

	/**
	 * Reloads the cached printer of a role after its stored printer id changed.
	 */
	public void resetReceiptPrinter() {
		loadDefaultPrinterSetting();
	}

	public void resetOrderPrinter() {
		loadBillPrinterSetting();
	}

	/**
	 * Reloads the invoice printer, which the DAO looks up without a stored id.
	 */
	public void resetPickupPrinter() {
		loadInvoicePrinterSetting();
	}

	public void loadMemberTypes() {
		MemberTypeDao memberTypeDao = new MemberTypeDao(POSApp.this);
		memberTypes = memberTypeDao.getMemberTypes();
	}

	private void loadPrinterSettings() {
		PrinterDao printerSettingDao = new PrinterDao(POSApp.this);
		printerSettings = printerSettingDao.getPrinters(2);
	}

	private void loadKitchenDisplays() {
		KitchenDisplayDao kitchenDisplayDao = new KitchenDisplayDao(POSApp.this);
		kitchenDisplays = kitchenDisplayDao.getKitchenDisplays();
	}

	private void loadPaymentGateways() {
		PaymentGatewayDao paymentGatewayDao = new PaymentGatewayDao(POSApp.this);
		paymentGateways = paymentGatewayDao.getPaymentGateways();
	}

	private void loadUserRights() {
		PermissionDao userRightDao = new PermissionDao(POSApp.this);
		// With no user set the map is empty, so hasRight returns false and getRight returns 0 for
		// every function.
		if (currentUser == null) {
			userRights = new HashMap<>();
		} else {
			// Rights come from the role's permission map, which is then handed to
			// FunctionPermissionUtil.disableFunctions together with the decoded function ids
			// before hasRight and getRight read it.
			userRights = userRightDao.getPermissionMap(currentUser.getRole());
			FunctionPermissionUtil.disableFunctions(userRights, BitArrayUtil.decode(accessManager.getFunctionIds()));
		}
	}

	private void loadServiceFees() {
		ServiceFeeDao serviceFeeDao = new ServiceFeeDao(POSApp.this);
		serviceFees = serviceFeeDao.getServiceFees();
	}

	private void loadTableGroups() {
		TableGroupDao tableGroupDao = new TableGroupDao(POSApp.this);
		tableGroups = tableGroupDao.getTableGroups();
	}

	private void loadPromotionDiscounts() {
		PromotionDao promotionDao = new PromotionDao(POSApp.this);
		promotionDiscounts = promotionDao.getPromotionDiscounts();
	}

	private void loadInvoicePrinterSetting() {
		PrinterDao printerSettingDao = new PrinterDao(POSApp.this);
		invoicePrinterSetting = printerSettingDao.getInvoicePrinter();
	}

	/**
	 * Reloads fourteen cached values, replacing the earlier ones. The payment gateway, the gateway
	 * list, the kitchen printer, the secondary printers and functionIds are not refreshed here.
	 * The rights that loadUserRights builds depend on currentUser being set beforehand.
	 */
	public void loadAllSettings() {
		loadCompany();
		loadPaymentMethods();
		loadDefaultPrinterSetting();
		loadInvoicePrinterSetting();
		loadLabelPrinterSetting();
		loadReportPrinterSetting();
		loadPrinterSettings();
		loadBillPrinterSetting();
		loadKitchenDisplays();
		loadTableGroups();
		loadUserRights();
		loadServiceFees();
		loadPromotionDiscounts();
		loadMemberTypes();
	}

	private void loadSecondaryPrinterSettings() {
		PrinterDao printerSettingDao = new PrinterDao(POSApp.this);
		secondaryPrinterSettings = printerSettingDao.getPrinters(9);
	}

	public List<POSPrinterSetting> getSecondaryPrinterSettings() {
		if (secondaryPrinterSettings == null) {
			loadSecondaryPrinterSettings();
		}
		return secondaryPrinterSettings;
	}

	/**
	 * Decodes the ids only once, so later changes show up only after clearFunctionIds. For
	 * example, if decoding yields 1 and 4, then hasFunctionId(4) is true and hasFunctionId(2) is
	 * false.
	 */
	public boolean hasFunctionId(int id) {
		if (functionIds == null) {
			functionIds = new ArrayList<>();
			for (int i : BitArrayUtil.decode(accessManager.getFunctionIds())) {
				functionIds.add(i);
			}
		}
		return functionIds.contains(id);
	}

	/**
	 * Loads rights on first use. A right is granted only when every bit of the mask is set: with
	 * stored bits 6, hasRight(f, 2) gives 6 & 2 = 2 and returns true, while hasRight(f, 3) gives 6
	 * & 3 = 2 and returns false. A stored 0 or a missing entry returns false for any mask,
	 * including 0.
	 */
	public boolean hasRight(int functionId, int right) {
		if (userRights == null) {
			loadUserRights();
		}
		if (userRights.get(functionId) == null) {
			return false;
		} else {
			int bits = userRights.get(functionId);
			if (bits == 0) return false;
			return (bits & right) == right;
		}
	}

	public void applyDecimalPlace() {
		// Reads the company field directly, so loadCompany, getCompany or setCompany must have set
		// it first; otherwise this throws NullPointerException.
		MoneyMath.setScale(company.getDecimalPlace());
	}

	public void loadCompany() {
		CompanyDao companyDao = new CompanyDao(this);
		company = companyDao.getCompany();
	}

	public void reloadKitchenDisplays() {
		loadKitchenDisplays();
	}

	public void resetIdleTimer() {
		// Zero turns auto-logout off, so any pending timeout is cancelled instead of restarted.
		if (preferences.getSessionAutoLogout() == 0) {
			mainHandler.removeCallbacks(idleTimeoutTask);
		} else {
			startIdleTimer();
		}
	}

	public void clearFunctionIds() {
		functionIds = null;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	public void startSync() {
		SyncManager syncManager = new SyncManager(this);
		syncManager.sync();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public BillingManager getBillingClient() {
		return billingClient;
	}

	/**
	 * Rights are rebuilt at once for the new user; passing null leaves an empty rights map.
	 */
	public void setCurrentUser(User user) {
		currentUser = user;
		loadUserRights();
	}

	public int getStatus() {
		return status;
	}

	public void startIdleTimer() {
		if (preferences.getSessionAutoLogout() != 0) {
			mainHandler.removeCallbacks(idleTimeoutTask);
			// The setting is in seconds: 300 gives a delay of 300 * 1000L = 300000 ms, and the
			// long literal keeps the product in long arithmetic.
			mainHandler.postDelayed(idleTimeoutTask, preferences.getSessionAutoLogout() * 1000L);
		}
	}

	public Company getCompany() {
		if (company == null) {
			loadCompany();
		}
		return company;
	}

	public void updateKitchenDisplayLink() {
		// Uses the cached display list, so calling reloadKitchenDisplays first picks up displays
		// saved since that list was loaded.
		if (!getKitchenDisplays().isEmpty()) {
			kitchenDisplayLink = KdsServiceManager.getInstance(POSApp.getInstance());
			preferences.setKdsServerStart(true);
		} else {
			if (kitchenDisplayLink != null) {
				// The existing link is released before it is dropped when no displays remain.
				kitchenDisplayLink.release();
				kitchenDisplayLink = null;
			}
			preferences.setKdsServerStart(false);
		}
	}

	public PaymentMethod getDefaultPaymentMethod() {
		// Returns the first method flagged as default, or null if none is flagged. When
		// loadPaymentMethods filtered by saved ids and kept at least one method, one of them is
		// always flagged.
		if (paymentMethods == null) {
			loadPaymentMethods();
		}
		if (paymentMethods != null) {
			for (PaymentMethod pm : paymentMethods) {
				if (pm.isBeDefault()) {
					return pm;
				}
			}
		}
		return null;
	}

	public void cancelIdleTimer() {
		mainHandler.removeCallbacks(idleTimeoutTask);
	}

	public int getRight(int functionId) {
		// Unlike hasRight, this does not load rights, so it returns 0 until loadUserRights has run
		// through setCurrentUser, hasRight or loadAllSettings.
		if (userRights == null) return 0;
		if (userRights.get(functionId) == null) {
			return 0;
		} else {
			return userRights.get(functionId);
		}
	}

	public List<KitchenDisplay> getKitchenDisplays() {
		// As in the other lazy getters, a null result from the DAO is not kept, so the load
		// repeats on every call.
		if (kitchenDisplays == null) {
			loadKitchenDisplays();
		}
		return kitchenDisplays;
	}

	public POSPrinterSetting getBillPrinterSetting() {
		if (billPrinterSetting == null) {
			loadBillPrinterSetting();
		}
		return billPrinterSetting;
	}

	public List<POSPrinterSetting> getPrinterSettings() {
		if (printerSettings == null) {
			loadPrinterSettings();
		}
		return printerSettings;
	}

	public List<MemberType> getMemberTypes() {
		if (memberTypes == null) {
			loadMemberTypes();
		}
		return memberTypes;
	}

	public POSPrinterSetting getLabelPrinterSetting() {
		// A missing label printer is replaced by an empty setting, which is cached, so this getter
		// never returns null.
		if (labelPrinterSetting == null) {
			loadLabelPrinterSetting();
		}
		if (labelPrinterSetting == null) {
			labelPrinterSetting = new POSPrinterSetting();
		}
		return labelPrinterSetting;
	}

	public POSPrinterSetting getKitchenPrinter() {
		if (kitchenPrinterSetting == null) {
			loadKitchenPrinterSetting();
		}
		// Never returns null, like the label printer: the empty fallback is cached.
		if (kitchenPrinterSetting == null) {
			kitchenPrinterSetting = new POSPrinterSetting();
		}
		return kitchenPrinterSetting;
	}

	public PaymentGateway getPaymentGateway() {
		if (paymentGateway == null) {
			loadPaymentGateway();
		}
		return paymentGateway;
	}

	public List<PaymentGateway> getPaymentGateways() {
		if (paymentGateways == null) {
			loadPaymentGateways();
		}
		return paymentGateways;
	}

	public List<PaymentMethod> getPaymentMethods() {
		if (paymentMethods == null) {
			loadPaymentMethods();
		}
		return paymentMethods;
	}

	public POSPrinterSetting getReportPrinterSetting() {
		if (reportPrinterSetting == null) {
			loadReportPrinterSetting();
		}
		return reportPrinterSetting;
	}

	public List<PromotionDiscount> getPromotionDiscounts() {
		// True only if a load set the field to null, because it starts as an empty list.
		if (promotionDiscounts == null) {
			loadPromotionDiscounts();
		}
		return promotionDiscounts;
	}

	public POSPrinterSetting getDefaultPrinterSetting() {
		if (defaultPrinterSetting == null) {
			loadDefaultPrinterSetting();
		}
		return defaultPrinterSetting;
	}

	public POSPrinterSetting getInvoicePrinterSetting() {
		if (invoicePrinterSetting == null) {
			loadInvoicePrinterSetting();
		}
		return invoicePrinterSetting;
	}

	public List<ServiceFee> getServiceFees() {
		if (serviceFees == null) {
			loadServiceFees();
		}
		return serviceFees;
	}

	public List<TableGroup> getTableGroups() {
		if (tableGroups == null) {
			loadTableGroups();
		}
		return tableGroups;
	}

	public int getMode() {
		return mode;
	}

	public User getCurrentUser() {
		if (currentUser == null) {
			// fall back to the account stored in the default preferences
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			// The fallback user is cached in the static field, so later calls return it until
			// setCurrentUser replaces it. Its role defaults to 0 when none is saved, and its
			// rights are not loaded here.
			currentUser = new User();
			currentUser.setAccount(pref.getString("pref_user_account", ""));
			currentUser.setRole(pref.getInt("pref_user_role", 0));
			currentUser.setPassword("000000");
		}
		return currentUser;
	}

}
