/*
 * Generic container for an editable table payload: rows of type T, column definitions, per-field
 * editor components keyed by string, extra parameters and paging values. Every collection starts
 * empty, the table type starts as NONE, and page and pageSize default to 1 and 10. A bare instance
 * therefore describes an empty first page. The constructors and setters replace these defaults
 * with the caller's references, which may be null.
 */
package com.zalmevel.workflow.common.entity.edittable;

import com.zalmevel.common.component.table.type.WeaTableTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditTableEntity<T> implements Serializable {

    /**
     * 表格绘制方式
     */
    private WeaTableTypeEnum tableType = WeaTableTypeEnum.NONE;
    /**
     * 表格行数据
     */
    private List<T> data = new ArrayList<>();
    /**
     * 表格列属性
     */
    private List<EditTableColumnEntity> columns = new ArrayList<>();

    /**
     * 表格字段组件属性
     */
    private Map<String, EditTableComEntity> formItemProps = new HashMap<>();

    /**
     * 其他参数
     */
    private Map<String, Object> otherParams = new HashMap<>();

    /**
     * Defaults to 1; nothing here checks it against pageSize or total.
     */
    private int page = 1;

    private int pageSize = 10;

    /**
     * Not computed from data; stays 0 until setTotal is called.
     */
    private long total;

    /**
     * Null unless setPageUid is called; no constructor sets it.
     */
    private String pageUid;

    public EditTableEntity() {
    }

    /**
     * this() runs first, and the field initializers run with it, so the empty lists and maps
     * created there are immediately replaced by the arguments.
     */
    public EditTableEntity(List<T> data, List<EditTableColumnEntity> columns, Map<String, EditTableComEntity> formItemProps) {
        this();
        this.data = data;
        this.columns = columns;
        this.formItemProps = formItemProps;
    }

    /**
     * Parameter order is page then pageSize: (rows, cols, props, 2, 20) gives page 2 of size 20.
     * total stays 0 and is not derived from data.size().
     */
    public EditTableEntity(List<T> data, List<EditTableColumnEntity> columns, Map<String, EditTableComEntity> formItemProps,int page,int pageSize) {
        this();
        this.data = data;
        this.columns = columns;
        this.formItemProps = formItemProps;
        this.pageSize = pageSize;
        this.page = page;
    }

    public WeaTableTypeEnum getTableType() {
        return tableType;
    }

    public void setTableType(WeaTableTypeEnum tableType) {
        this.tableType = tableType;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<EditTableColumnEntity> getColumns() {
        return columns;
    }

    public void setColumns(List<EditTableColumnEntity> columns) {
        this.columns = columns;
    }

    public Map<String, EditTableComEntity> getFormItemProps() {
        return formItemProps;
    }

    public void setFormItemProps(Map<String, EditTableComEntity> formItemProps) {
        this.formItemProps = formItemProps;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }
}
