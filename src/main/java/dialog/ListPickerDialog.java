package dialog;

/**
 * Picker dialogs hand the picked value to an ItemSelectedListener.
 */
public class ListPickerDialog {

    /**
     * Called with the value that the dialog picked.
     */
    public interface ItemSelectedListener<T> {
        void onItemSelected(T value);
    }
}
