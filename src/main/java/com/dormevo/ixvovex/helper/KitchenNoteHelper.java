package com.dormevo.ixvovex.helper;

import com.dormevo.ixvovex.KitchenNoteActivity;
import com.dormevo.pos.bean.KitchenNote;

import java.util.List;

import app.dao.DatabaseManager;
import app.presenter.WeakReferenceHolder;
import app.service.KitchenNoteService;

/**
 * Presenter of KitchenNoteActivity over the local kitchen note service. It holds the shared
 * database from its creation; the screen releases it when it is destroyed.
 */
public class KitchenNoteHelper extends WeakReferenceHolder<KitchenNoteActivity> {

    private final KitchenNoteService service = new KitchenNoteService();

    public KitchenNoteHelper(KitchenNoteActivity activity) {
        DatabaseManager.getInstance().openDatabase();
    }

    public List<KitchenNote> getKitchenNotes() {
        return service.listKitchenNotes().getData();
    }

    /**
     * Adds a note that has no id yet and updates one that has; returns every note after the save.
     */
    public List<KitchenNote> saveKitchenNote(KitchenNote kitchenNote) {
        if (kitchenNote.getId() == 0) {
            return service.addKitchenNote(kitchenNote).getData();
        }
        return service.updateKitchenNote(kitchenNote).getData();
    }
}
