/*
 * Keeps notes through the note DAO, each operation being one run task. The add, delete and update
 * methods answer with the notes of type 1 re-read after the change, while getNotes reads whatever
 * type its caller asks for.
 */
package app.service;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import dao.DbTransaction;
import app.dao.NoteDao;

public class NoteService extends BaseService {
    private final NoteDao noteDao = taskRunner.getNoteDao();

    public ApiResponse<List<Note>> saveNote(final Note note) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Note>>>() {
            @Override
            public ApiResponse<List<Note>> execute() {
                noteDao.add(note);
                // Re-reads type 1 only, whatever type the saved note has, so a note of another
                // type is stored but absent from this response.
                List<Note> notes = noteDao.findByType(1);
                return ApiResponse.success(notes);
            }
        });
    }

    public ApiResponse<List<Note>> deleteNote(final int noteId) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Note>>>() {
            @Override
            public ApiResponse<List<Note>> execute() {
                noteDao.delete(noteId);
                // Deletes by id alone, then answers with the type 1 list, as the other writes do.
                List<Note> notes = noteDao.findByType(1);
                return ApiResponse.success(notes);
            }
        });
    }

    public ApiResponse<List<Note>> getNotes(final int noteType) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Note>>>() {
            @Override
            public ApiResponse<List<Note>> execute() {
                List<Note> notes = noteDao.findByType(noteType);
                return ApiResponse.success(notes);
            }
        });

    }

    public ApiResponse<List<Note>> updateNote(final Note note) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Note>>>() {
            @Override
            public ApiResponse<List<Note>> execute() {
                noteDao.update(note);
                // As in saveNote, the answer lists type 1 notes regardless of the updated note's
                // type.
                List<Note> notes = noteDao.findByType(1);
                return ApiResponse.success(notes);
            }
        });
    }
}
