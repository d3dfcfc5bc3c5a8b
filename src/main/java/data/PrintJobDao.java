package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.PrintJob;

import app.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rest_print_job, the queue of tickets waiting for their printer. Status 0 is a
 * job still to print and 2 a job that failed.
 */
public class PrintJobDao extends BaseDao {

    public PrintJobDao(SQLiteDatabase db) {
        super(db);
    }

    public PrintJobDao(Context context) {
        super(context);
    }

    private ContentValues toValues(PrintJob job) {
        ContentValues values = new ContentValues();
        values.put("orderId", job.getOrderId());
        values.put("orderItemIds", job.getOrderItemIds());
        values.put("tableName", job.getTableName());
        values.put("orderNumber", job.getInvoiceNumber());
        values.put("time", job.getTime());
        values.put("type", job.getType());
        values.put("status", job.getStatus());
        values.put("remark", job.getRemark());
        return values;
    }

    /**
     * Jobs the where clause selects, oldest first; a null clause selects every job.
     */
    public List<PrintJob> queryJobs(String where) {
        List<PrintJob> list = new ArrayList<>();
        Cursor c = db.query("rest_print_job", new String[]{"printJobId", "orderId", "orderItemIds", "tableName",
                "orderNumber", "time", "type", "status", "remark"}, where, null, null, null, "printJobId");
        while (c.moveToNext()) {
            PrintJob job = new PrintJob();
            job.setPrintJobId(c.getLong(0));
            job.setOrderId(c.getLong(1));
            job.setOrderItemIds(c.getString(2));
            job.setTableName(c.getString(3));
            job.setInvoiceNumber(c.getString(4));
            job.setTime(c.getString(5));
            job.setType(c.getInt(6));
            job.setStatus(c.getInt(7));
            job.setRemark(c.getString(8));
            list.add(job);
        }
        c.close();
        return list;
    }

    /**
     * Jobs of the type, or every job when the type is null.
     */
    public List<PrintJob> queryPrintJobs(String type) {
        if (type == null) {
            return queryJobs(null);
        }
        List<PrintJob> list = new ArrayList<>();
        for (PrintJob job : queryJobs(null)) {
            if (type.equals(String.valueOf(job.getType()))) {
                list.add(job);
            }
        }
        return list;
    }

    /**
     * Stores the job and gives it its queue id.
     */
    public void insert(PrintJob job) {
        job.setPrintJobId(db.insert("rest_print_job", null, toValues(job)));
    }

    public void insertPrintJob(PrintJob job) {
        insert(job);
    }

    public void updatePrintJobStatus(long printJobId, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("rest_print_job", values, "printJobId=?", new String[]{String.valueOf(printJobId)});
    }

    /**
     * Stores the jobs, keyed by their queue id, that the queue does not hold yet.
     */
    public void savePrintJobs(Map<Long, PrintJob> jobs) {
        for (PrintJob job : filterNewPrintJobs(jobs)) {
            ContentValues values = toValues(job);
            values.put("printJobId", job.getPrintJobId());
            db.insert("rest_print_job", null, values);
        }
    }

    /**
     * The jobs, keyed by their queue id, that the queue does not hold yet.
     */
    public List<PrintJob> filterNewPrintJobs(Map<Long, PrintJob> jobs) {
        List<PrintJob> list = new ArrayList<>();
        for (Map.Entry<Long, PrintJob> entry : jobs.entrySet()) {
            Cursor c = db.rawQuery("select printJobId from rest_print_job where printJobId=?",
                    new String[]{String.valueOf(entry.getKey())});
            if (!c.moveToFirst()) {
                list.add(entry.getValue());
            }
            c.close();
        }
        return list;
    }

    /**
     * Sets the status of the order's jobs: 1 while printing, 2 after a failure.
     */
    public void updateStatus(long orderId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("rest_print_job", values, "orderId=?", new String[]{String.valueOf(orderId)});
    }

    /**
     * Removes the order's jobs once they have printed.
     */
    public void delete(long orderId) {
        db.delete("rest_print_job", "orderId=?", new String[]{String.valueOf(orderId)});
    }
}
