/*
 * Manages notes through the server VoidReasonService or the local NoteService, picked on each call
 * by settings.isEnableServer; every method returns the resulting note list.
 */
package app.facade;

import android.content.Context;

import app.service.NoteService;
import com.dormevo.core.business.service.VoidReasonService;
import com.dormevo.pos.bean.Note;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class NoteFacade extends BaseFacade {
    private final VoidReasonService businessService;
    private final NoteService localService;

    public NoteFacade(Context context) {
        super(context);
        this.businessService = new VoidReasonService(context);
        this.localService = new NoteService();
    }

    /**
     * On the server, notes are sent through addVoidReason.
     */
    public ApiResponse<List<Note>> saveNote(Note note) {
        if (settings.isEnableServer()) {
            return businessService.addVoidReason(note);
        }
        return localService.saveNote(note);
    }

    /**
     * Deletion is keyed by the int noteType argument, given unchanged to deleteVoidReason or
     * deleteNote.
     */
    public ApiResponse<List<Note>> deleteNote(int noteType) {
        if (settings.isEnableServer()) {
            return businessService.deleteVoidReason(noteType);
        }
        return localService.deleteNote(noteType);
    }

    /**
     * Filters by noteType; the server side sends it to fetchVoidReasons.
     */
    public ApiResponse<List<Note>> listNotes(int noteType) {
        if (settings.isEnableServer()) {
            return businessService.fetchVoidReasons(noteType);
        }
        return localService.getNotes(noteType);
    }

    /**
     * The server side updates through updateVoidReason, the local side through updateNote.
     */
    public ApiResponse<List<Note>> updateNote(Note note) {
        if (settings.isEnableServer()) {
            return businessService.updateVoidReason(note);
        }
        return localService.updateNote(note);
    }
}
