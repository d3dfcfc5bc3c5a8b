/*
 * Lists and saves kitchen display entries. In server mode a save goes to KitchenDisplayService
 * first and is then written to the local store as well. Reads follow the server flag, except
 * getLocalKitchenDisplays.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.KitchenDisplayService;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class KitchenDisplayGateway extends BaseFacade {
    private final KitchenDisplayService remote;
    private final app.service.KitchenDisplaySettingService local;

    public KitchenDisplayGateway(Context context) {
        super(context);
        remote = new KitchenDisplayService(context);
        local = new app.service.KitchenDisplaySettingService();
    }

    public ApiResponse<List<KitchenDisplay>> listKitchenDisplays() {
        if (settings.isEnableServer()) {
            return remote.fetch();
        }
        return local.listKitchenDisplays();
    }

    /**
     * Reads the local service regardless of the server flag and returns a bare list rather than an
     * ApiResponse.
     */
    public List<KitchenDisplay> getLocalKitchenDisplays() {
        return local.getKitchenDisplays();
    }

    public ApiResponse<Void> saveKitchenDisplay(KitchenDisplay display) {
        if (settings.isEnableServer()) {
            ApiResponse<Void> response = remote.update(display);
            // the local copy is only saved once the remote update succeeded
            if ("1".equals(response.getStatus())) {
                return local.saveKitchenDisplay(display);
            }
            // Any status other than "1", including null, which "1".equals treats as false without
            // throwing, returns the remote response as it came.
            return response;
        }
        return local.saveKitchenDisplay(display);
    }
}
