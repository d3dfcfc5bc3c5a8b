/*
 * A plain holder, not Parcelable, for one sync item: table name and id, local and server row ids,
 * a revision, company id, a Class object, an untyped payload and a priority.
 */
package com.dormevo.pos.bean;

public class SyncBean {

    private String tableName;
    /**
     * This field is private and has no setter or assignment here, so isFinished always returns
     * false.
     */
    private boolean finished;
    private int revise;
    private int tableId;
    private int localRowId;
    private String serverRowId;
    /**
     * companyId and data have setters only, and nothing in this class reads them back.
     */
    private long companyId;
    /**
     * Raw Class type, so the compiler does not check which class is stored here.
     */
    private Class c;
    private Object data;
    private int priority;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getRevise() {
        return revise;
    }

    public void setRevise(int revise) {
        this.revise = revise;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public int getLocalRowId() {
        return localRowId;
    }

    public void setLocalRowId(int localRowId) {
        this.localRowId = localRowId;
    }

    public String getServerRowId() {
        return serverRowId;
    }

    public void setServerRowId(String serverRowId) {
        this.serverRowId = serverRowId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public Class getC() {
        return c;
    }

    public void setC(Class c) {
        this.c = c;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
