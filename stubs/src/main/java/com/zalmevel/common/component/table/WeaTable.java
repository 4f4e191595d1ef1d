// Stand-in for the platform's table component; not this product's code.
package com.zalmevel.common.component.table;

import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A table component: its columns, one page of rows and the paging numbers. */
public class WeaTable<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<WeaTableColumn> columns = new ArrayList<>();
    private List<T> data;
    private long current;
    private long pageSize;
    private long total;
    private String pageUid;
    private WeaTableTypeEnum tableType = WeaTableTypeEnum.NONE;
    private String module;

    public List<WeaTableColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<WeaTableColumn> columns) {
        this.columns = columns;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    public WeaTableTypeEnum getTableType() {
        return tableType;
    }

    public void setTableType(WeaTableTypeEnum tableType) {
        this.tableType = tableType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
