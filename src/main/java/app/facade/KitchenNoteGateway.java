/*
 * Maintains kitchen notes. Add, delete, list and update each return a List<KitchenNote> in the
 * response rather than Void, while saveNoteOptions returns Void. The server flag is read per call
 * to choose KitchenNoteService or the local service of the same simple name, which is held by its
 * fully qualified app.service name to keep the two apart.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.KitchenNoteService;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class KitchenNoteGateway extends BaseFacade {
    private final KitchenNoteService remote;
    private final app.service.KitchenNoteService local;

    public KitchenNoteGateway(Context context) {
        super(context);
        remote = new KitchenNoteService(context);
        local = new app.service.KitchenNoteService();
    }

    public ApiResponse<List<KitchenNote>> addKitchenNote(KitchenNote note) {
        if (settings.isEnableServer()) {
            return remote.addKitchenNote(note);
        }
        return local.addKitchenNote(note);
    }

    /**
     * Both paths take only the long key, not a KitchenNote object as add and update do.
     */
    public ApiResponse<List<KitchenNote>> deleteKitchenNote(long itemId) {
        if (settings.isEnableServer()) {
            return remote.deleteKitchenNote(itemId);
        }
        return local.deleteKitchenNote(itemId);
    }

    public ApiResponse<List<KitchenNote>> getKitchenNotes() {
        if (settings.isEnableServer()) {
            return remote.listKitchenNotes();
        }
        return local.listKitchenNotes();
    }

    public ApiResponse<List<KitchenNote>> updateKitchenNote(KitchenNote note) {
        if (settings.isEnableServer()) {
            return remote.updateKitchenNote(note);
        }
        return local.updateKitchenNote(note);
    }

    /**
     * The boolean and the map of string keys to integer values go together to
     * updateKitchenNoteGroups on both paths, with nothing merged or checked here.
     */
    public ApiResponse<Void> saveNoteOptions(boolean flag, Map<String, Integer> counts) {
        if (settings.isEnableServer()) {
            return remote.updateKitchenNoteGroups(flag, counts);
        }
        return local.updateKitchenNoteGroups(flag, counts);
    }
}
