package app.service;

import data.PrintJobDao;
import app.dao.TaskRunner;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

/**
 * Service over print jobs. Writes run through executeInTransaction and reads through execute, both
 * on the shared task runner.
 */
public class PrintJobApi extends BaseService {

    private final PrintJobDao printJobDao;

    public PrintJobApi() {
        printJobDao = taskRunner.getPrintJobDao();
    }

    /**
     * add the print job to DB.
     *
     * @param printJob the print job
     */
    public void addPrintJob(final PrintJob printJob) {
        // Nothing is returned, so the caller keeps the bean it passed in.
        taskRunner.executeInTransaction(new TaskRunner.ApiTask<Void>() {
            @Override
            public Void execute() {
                printJobDao.insertPrintJob(printJob);
                return null;
            }
        });
    }

    /**
     * update the print job status.
     *
     * @param jobId the print job id
     * @param status the print job status
     */
    public void updatePrintJob(final long jobId, final String status) {
        taskRunner.executeInTransaction(new TaskRunner.ApiTask<Void>() {
            @Override
            public Void execute() {
                printJobDao.updatePrintJobStatus(jobId, status);
                return null;
            }
        });
    }

    /**
     * Save the server print jobs and return the updated print jobs.
     *
     * @param printJobMap that need to be saved
     * @return saved print jobs.
     */
    public List<PrintJob> syncPrintJobs(final Map<Long, PrintJob> printJobMap) {
        // The save and the re-query share one transaction, so the returned queue already holds the
        // saved server jobs.
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<List<PrintJob>>() {
            @Override
            public List<PrintJob> execute() {
                printJobDao.savePrintJobs(printJobMap);
                // Passes a null type, which getPrintJobs documents as allowed.
                List<PrintJob> queue = printJobDao.queryPrintJobs(null);
                return queue;
            }
        });
    }

    /**
     * Get the print jobs.
     *
     * @param type the print type, it could be null
     * @return print jobs in a queue
     */
    public List<PrintJob> getPrintJobs(final String type) {
        return taskRunner.execute(new TaskRunner.ApiTask<List<PrintJob>>() {
            @Override
            public List<PrintJob> execute() {
                List<PrintJob> queue = printJobDao.queryPrintJobs(type);
                return queue;
            }
        });
    }

    /**
     * Filter the server print jobs.
     *
     * @param serverMap server print job map
     * @return filtered print jobs
     */
    public ApiResponse<List<PrintJob>> filterPrintJobs(final Map<Long, PrintJob> serverMap) {
        // This is read-only and runs outside a transaction. Unlike getPrintJobs, the list comes
        // back wrapped in a success response.
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<PrintJob>>>() {
            @Override
            public ApiResponse<List<PrintJob>> execute() {
                List<PrintJob> list = printJobDao.filterNewPrintJobs(serverMap);
                return ApiResponse.success(list);
            }
        });
    }
}
