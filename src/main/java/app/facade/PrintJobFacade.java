/*
 * Keeps print jobs in a local PrintJobApi. Only fetchPrintJobs checks settings.isEnableServer(),
 * and it goes to OrderListService when the flag is set. Saving, syncing, status updates and
 * per-printer lookups always go to the local side and return plain values instead of an
 * ApiResponse.
 */
package app.facade;

import android.content.Context;

import app.service.PrintJobApi;
import com.dormevo.core.business.service.OrderListService;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

public class PrintJobFacade extends BaseFacade {

    private final PrintJobApi dao = new PrintJobApi();
    private final OrderListService service;

    public PrintJobFacade(Context ctx) {
        super(ctx);
        service = new OrderListService(ctx);
    }

    public void savePrintJob(PrintJob job) {
        dao.addPrintJob(job);
    }

    /**
     * The map is handed to syncPrintJobs and a plain list comes back, with no server check.
     */
    public List<PrintJob> listPrintJobs(Map<Long, PrintJob> existingJobs) {
        return dao.syncPrintJobs(existingJobs);
    }

    public void updatePrintJob(long id, String status) {
        dao.updatePrintJob(id, status);
    }

    public List<PrintJob> queryPrintJobs(String printerId) {
        return dao.getPrintJobs(printerId);
    }

    /**
     * Takes the same map type as listPrintJobs. The server path uses fetchPrintJobDetail and the
     * local path uses filterPrintJobs.
     */
    public ApiResponse<List<PrintJob>> fetchPrintJobs(Map<Long, PrintJob> existingJobs) {
        if (settings.isEnableServer()) {
            return service.fetchPrintJobDetail(existingJobs);
        } else {
            return dao.filterPrintJobs(existingJobs);
        }
    }

}
