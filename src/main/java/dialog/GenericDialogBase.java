package dialog;

/**
 * Base of the AlertDialog pickers that report one selected value. The subclass sets its view on
 * builder and creates dialog; the title goes to the dialog's own title.
 */
public abstract class GenericDialogBase<T> extends DialogBase {

    protected OnSelectListener<T> selectListener;

    public GenericDialogBase(android.content.Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        dialog.setTitle(title);
    }

    public void setOnSelectListener(OnSelectListener<T> selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Called with the value that was selected.
     */
    public interface OnSelectListener<T> {
        void onSelect(T value);
    }
}
