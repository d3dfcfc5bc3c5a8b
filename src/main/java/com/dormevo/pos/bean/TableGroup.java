/*
 * Holds one rest_table_group row with its tables and parcels the whole group. The id and name go
 * first, then a presence byte and, when the list exists, each Table through its own writeToParcel.
 * The Parcel constructor reads in that order, so a group's tables travel with it in one step.
 */
package com.dormevo.pos.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of rest_table_group.
 */
public class TableGroup implements Parcelable {

    private int tableGroupId;
    private String name;
    private List<Table> tableList;

    public TableGroup() {
    }

    public int getTableGroupId() {
        return tableGroupId;
    }

    public void setTableGroupId(int tableGroupId) {
        this.tableGroupId = tableGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Table> getTableList() {
        return tableList;
    }

    public void setTableList(List<Table> tableList) {
        this.tableList = tableList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tableGroupId);
        dest.writeString(this.name);
        // A null list writes 0 and no items, and a list writes 1 followed by the items. Reading
        // checks for 1, so null stays null and an empty list comes back empty.
        if (tableList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(tableList);
        }
    }

    public static final Creator<TableGroup> CREATOR = new Creator<TableGroup>() {
        @Override
        public TableGroup createFromParcel(Parcel source) {
            return new TableGroup(source);
        }

        @Override
        public TableGroup[] newArray(int size) {
            return new TableGroup[size];
        }
    };

    protected TableGroup(Parcel in) {
        this.tableGroupId = in.readInt();
        this.name = in.readString();
        if (in.readByte() == 1) {
            tableList = new ArrayList<>();
            // Table's class loader lets readList find Table.CREATOR for each item. The result is a
            // new ArrayList, not the list that was written.
            in.readList(tableList, Table.class.getClassLoader());
        } else {
            tableList = null;
        }
    }
}
