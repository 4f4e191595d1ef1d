// Stand-in for the platform's table page; not this product's code.
package com.zalmevel.common.component.table.page;

import java.io.Serializable;
import java.util.List;

/** One page of rows: page number (from 1), page size, total and the rows. */
public class Page<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private long current;
    private long pageSize;
    private long total;
    private List<T> records;

    public Page() {
        this.current = 1;
        this.pageSize = 10;
    }

    public Page(long current, long pageSize) {
        this.current = current;
        this.pageSize = pageSize;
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

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }
}
