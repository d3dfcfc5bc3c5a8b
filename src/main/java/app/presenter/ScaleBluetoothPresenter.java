/*
 * Holds the Bluetooth scale settings activity together with a SettingsGateway and a
 * KitchenDisplayGateway, each built from that activity in the constructor; this class defines no
 * request methods of its own.
 */
package app.presenter;

import com.dormevo.ixvovex.SettingScaleBluetoothActivity;

import app.facade.KitchenDisplayGateway;
import app.facade.SettingsGateway;

public class ScaleBluetoothPresenter extends BasePresenter<SettingScaleBluetoothActivity> {

    private final SettingScaleBluetoothActivity activity;
    private final SettingsGateway scaleService;
    private final KitchenDisplayGateway scaleSettingService;

    public ScaleBluetoothPresenter(SettingScaleBluetoothActivity activity) {
        super(activity);
        this.activity = activity;
        this.scaleService = new SettingsGateway(activity);
        this.scaleSettingService = new KitchenDisplayGateway(activity);
    }
}
