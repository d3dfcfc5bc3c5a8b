package app.dialog2;

import com.dormevo.pos.bean.PrintJob;

import java.util.Map;

/**
 * The presenter behind a PrintJobDialog: it fetches, prints and lists the print jobs of the
 * screen that opened the dialog.
 */
public interface PrintJobSource {

    void loadPrintJobs(PrintJobDialog dialog, Map<Long, PrintJob> selectedJobs);

    void printJobs(Map<Long, PrintJob> selectedJobs, PrintJobDialog dialog);

    void refreshPrintJobs(PrintJobDialog dialog);
}
