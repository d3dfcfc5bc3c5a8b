/*
 * Manages printer settings: saving, updating and deleting printers, storing ticket and ticket-copy
 * values per printer, and looking up a single printer by id, port or kind. It also offers an echo
 * that shows the API answers. Writes that create, change or delete printers use
 * executeInTransaction, while lookups and savePrinterValue use execute. Some methods wrap results
 * in ApiResponse and others return the setting or list bare, so callers must handle both styles.
 */
package app.service;

import app.dao.PrinterDao;
import app.dao.PrinterDao;
import app.dao.TaskRunner;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class PrinterSettingApi extends BaseService {

    /**
     * Every DAO call in this class goes through this one.
     */
    private final PrinterDao printerSettingDao;
    private final PrinterDao printerTicketDao;

    public PrinterSettingApi() {
        printerSettingDao = taskRunner.getPrinterDao();
        printerTicketDao = taskRunner.getPrinterTicketDao();
    }

    /**
     * @param printerId the printer id
     * @return result
     */
    public ApiResponse<Void> deletePrinterSetting(final int printerId) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // A single delete keyed by printer id, inside a transaction.
                printerSettingDao.removePrinter(printerId);
                return ApiResponse.success();
            }
        });
    }

    /**
     * @param printerId the printer id
     * @param printerMap printer setting value
     * @return result
     */
    public ApiResponse<Void> savePrinterSettings(final int printerId, final String printerMap, final String printerMapCopy) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                printerSettingDao.updateTicketCopyValue(printerId, printerMap);
                printerSettingDao.updateTicketValue(printerId, printerMapCopy);
                return ApiResponse.success();
            }
        });
    }

    /**
     * Echo to show the api is online.
     * @param msg the echo message
     * @return echo message
     */
    public ApiResponse<String> echo(final String msg) {
        // Passes the message straight back without touching any DAO, but it still runs through the
        // task runner like the real calls.
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<String>>() {
            @Override
            public ApiResponse<String> execute() {
                return ApiResponse.success(msg);
            }
        });
    }


    public List<POSPrinterSetting> getPrinterSettings(final int printerId) {
        return taskRunner.execute(new TaskRunner.ApiTask<List<POSPrinterSetting>>() {
            @Override
            public List<POSPrinterSetting> execute() {
                // The printer id and a fixed 1 are passed to the DAO, and the list is returned
                // bare rather than in an ApiResponse.
                return printerSettingDao.queryPrinters(printerId, 1);
            }
        });
    }

    public POSPrinterSetting findPrinterSetting(final int printerId) {
        return taskRunner.execute(new TaskRunner.ApiTask<POSPrinterSetting>() {
            @Override
            public POSPrinterSetting execute() {
                return printerSettingDao.queryPrinter(printerId);
            }
        });
    }

    /**
     * Looks the printer up through queryKitchenPrinter with the given id and returns the result
     * unwrapped.
     */
    public POSPrinterSetting findPrinterSettingByType(final int printerId) {
        return taskRunner.execute(new TaskRunner.ApiTask<POSPrinterSetting>() {
            @Override
            public POSPrinterSetting execute() {
                return printerSettingDao.queryKitchenPrinter(printerId);
            }
        });
    }

    /**
     * Keyed by port number rather than by printer id, and the DAO result is returned unwrapped.
     */
    public POSPrinterSetting findPrinterSettingByPort(final int port) {
        return taskRunner.execute(new TaskRunner.ApiTask<POSPrinterSetting>() {
            @Override
            public POSPrinterSetting execute() {
                return printerSettingDao.queryPrinterByPort(port);
            }
        });
    }

    /**
     * Looks the printer up through queryLabelPrinter with the given id and returns the result
     * unwrapped.
     */
    public POSPrinterSetting findPrinterSettingByKitchen(final int printerId) {
        return taskRunner.execute(new TaskRunner.ApiTask<POSPrinterSetting>() {
            @Override
            public POSPrinterSetting execute() {
                return printerSettingDao.queryLabelPrinter(printerId);
            }
        });
    }

    public ApiResponse<POSPrinterSetting> getDefaultPrinter() {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<POSPrinterSetting>>() {
            @Override
            public ApiResponse<POSPrinterSetting> execute() {
                // Calls the same queryPrinter as findPrinterSetting, but with the fixed argument
                // -1, and wraps the result in a success response.
                POSPrinterSetting list = printerSettingDao.queryPrinter(-1);
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<POSPrinterSetting> getDefaultKitchenPrinter() {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<POSPrinterSetting>>() {
            @Override
            public ApiResponse<POSPrinterSetting> execute() {
                // Uses the same fixed argument -1 as getDefaultPrinter, through the
                // kitchen-printer query.
                POSPrinterSetting list = printerSettingDao.queryKitchenPrinter(-1);
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<POSPrinterSetting> getPrinterSettingById(final int printerId) {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<POSPrinterSetting>>() {
            @Override
            public ApiResponse<POSPrinterSetting> execute() {
                POSPrinterSetting list = printerSettingDao.queryPrinterById(printerId);
                return ApiResponse.success(list);
            }
        });
    }

    public ApiResponse<List<POSPrinterSetting>> listPrintersByType(final int type) {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<POSPrinterSetting>>>() {
            @Override
            public ApiResponse<List<POSPrinterSetting>> execute() {
                // Filters by type, and the DAO result is wrapped as is, whether it is empty or
                // null.
                List<POSPrinterSetting> list = printerSettingDao.queryPrintersByType(type);
                return ApiResponse.success(list);
            }
        });
    }



    /**
     *
     * @return the default printer
     */
    public ApiResponse<POSPrinterSetting> getDefaultLabelPrinter() {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<POSPrinterSetting>>() {
            @Override
            public ApiResponse<POSPrinterSetting> execute() {
                // Uses the same fixed argument -1 as the other default lookups, through the
                // label-printer query.
                POSPrinterSetting printerSetting = printerSettingDao.queryLabelPrinter(-1);
                return ApiResponse.success(printerSetting);
            }
        });
    }

    /**
     * Returns the primary printer.
     *
     * @return the primary printer
     */
    public POSPrinterSetting getPrimaryPrinter() {
        return taskRunner.execute(new TaskRunner.ApiTask<POSPrinterSetting>() {
            @Override
            public POSPrinterSetting execute() {
                // Returned unwrapped, unlike getDefaultPrinter.
                return printerSettingDao.queryPrimaryPrinter();
            }
        });
    }


    /**
     * Inserts the printer when it has no id, otherwise updates it.
     *
     * @param printer p
     * @return result
     */
    public ApiResponse<Void> savePrinterSetting(final POSPrinterSetting printer) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // An id above zero sends an existing row to modifyPrinter, while 0 or a negative
                // id inserts instead. For example, id 7 updates printer 7, and id 0 adds a new
                // printer.
                if (printer.getId() > 0) {
                    printerSettingDao.modifyPrinter(printer);
                } else {
                    printerSettingDao.insertPrinter(printer);
                }
                return ApiResponse.success();
            }
        });
    }

    /**
     * Inserts the printer when it has no id, otherwise updates its setting.
     *
     * @param printer p
     * @return result
     */
    public ApiResponse<Void> updatePrinterSetting(final POSPrinterSetting printer) {
        return taskRunner.executeInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Follows the same id rule as savePrinterSetting, but an existing printer is
                // changed through modifyPrinterSetting instead of modifyPrinter.
                if (printer.getId() > 0) {
                    printerSettingDao.modifyPrinterSetting(printer);
                } else {
                    printerSettingDao.insertPrinter(printer);
                }
                return ApiResponse.success();
            }
        });
    }

    /**
     * @param id             id
     * @return result
     */
    public ApiResponse<Void> savePrinterValue(final int id, final String value, final boolean isTicketCopy) {
        // This single write uses execute, not executeInTransaction.
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // isTicketCopy picks which of the two stored values receives the string; for
                // example, true writes it as the ticket copy value of the printer with the given
                // id.
                if (isTicketCopy) {
                    printerSettingDao.updateTicketCopyValue(id, value);
                } else {
                    printerSettingDao.updateTicketValue(id,value);
                }
                return ApiResponse.success();
            }
        });
    }
}
