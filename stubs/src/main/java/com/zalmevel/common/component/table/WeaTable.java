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

    // whether rows show a check box, whether long cells are cut with an ellipsis, and the page the rows came from
    private boolean showCheck;
    private boolean ellipsis;
    private com.zalmevel.common.component.table.page.Page<T> page;

    public boolean isShowCheck() { return showCheck; }
    public void setShowCheck(boolean showCheck) { this.showCheck = showCheck; }
    public boolean isEllipsis() { return ellipsis; }
    public void setEllipsis(boolean ellipsis) { this.ellipsis = ellipsis; }
    public com.zalmevel.common.component.table.page.Page<T> getPage() { return page; }

    /** Keeps the page and takes its number, size and total. */
    public void setPage(com.zalmevel.common.component.table.page.Page<T> page) {
        this.page = page;
        if (page != null) {
            this.current = page.getCurrent();
            this.pageSize = page.getSize();
            this.total = page.getTotal();
        }
    }

    /** A new page (number from 1, size) for this table's rows; it becomes the table's page. */
    public com.zalmevel.common.component.table.page.Page<T> getPage(long current, long pageSize) {
        this.page = new com.zalmevel.common.component.table.page.Page<>(current <= 0 ? 1 : current, pageSize <= 0 ? 10 : pageSize);
        return this.page;
    }
}
