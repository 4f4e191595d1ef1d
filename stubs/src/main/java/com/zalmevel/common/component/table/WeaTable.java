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

    // Row operations, and per row which checkbox and operations are shown and usable; the rows as shown.
    private List<com.zalmevel.common.component.table.operate.WeaTableOperate> operates = new ArrayList<>();
    private List<com.zalmevel.common.component.table.permission.Permission> checkBoxPermission;
    private List<List<com.zalmevel.common.component.table.permission.Permission>> operatesPermission;
    private List displayData;

    public List<com.zalmevel.common.component.table.operate.WeaTableOperate> getOperates() { return operates; }
    public void setOperates(List<com.zalmevel.common.component.table.operate.WeaTableOperate> operates) { this.operates = operates; }
    public List<com.zalmevel.common.component.table.permission.Permission> getCheckBoxPermission() { return checkBoxPermission; }
    public void setCheckBoxPermission(List<com.zalmevel.common.component.table.permission.Permission> checkBoxPermission) { this.checkBoxPermission = checkBoxPermission; }
    public List<List<com.zalmevel.common.component.table.permission.Permission>> getOperatesPermission() { return operatesPermission; }
    public void setOperatesPermission(List<List<com.zalmevel.common.component.table.permission.Permission>> operatesPermission) { this.operatesPermission = operatesPermission; }
    public List getDisplayData() { return displayData; }
    public void setDisplayData(List displayData) { this.displayData = displayData; }

    // Parameters the page hands back with its next requests.
    private java.util.Map<String, Object> customParameters;

    public java.util.Map<String, Object> getCustomParameters() { return customParameters; }
    public void setCustomParameters(java.util.Map<String, Object> customParameters) { this.customParameters = customParameters; }

    /** whether rows follow after this page */
    private boolean hasMore;

    public boolean isHasMore() { return hasMore; }
    public void setHasMore(boolean hasMore) { this.hasMore = hasMore; }
}
