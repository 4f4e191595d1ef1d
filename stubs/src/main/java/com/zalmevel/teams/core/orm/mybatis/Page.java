// Stand-in for the platform's page holder; not this product's code.
package com.zalmevel.teams.core.orm.mybatis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page request (page number from 1, page size) and the records of the page. */
public class Page<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private int current = 1;
    private int size = 10;
    private List<T> records = new ArrayList<>();

    public Page() {
    }

    public Page(int current, int size) {
        this.current = current;
        this.size = size;
    }

    public int getCurrent() {
        return current;
    }

    public int getSize() {
        return size;
    }

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    private long totalCount;
    public List<T> getResult() {
        return records;
    }
    public void setResult(List<T> result) {
        this.records = result;
    }
    public long getTotalCount() {
        return totalCount;
    }
    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
    public int getPageNo() {
        return current;
    }
    public int getPageSize() {
        return size;
    }

    private boolean autoCount = true;
    private boolean hasNext;
    public boolean isAutoCount() { return autoCount; }
    /** Whether the total count is queried too. */
    public void setAutoCount(boolean autoCount) { this.autoCount = autoCount; }
    public boolean isHasNext() { return hasNext; }
    public void setHasNext(boolean hasNext) { this.hasNext = hasNext; }
    public void setPageNo(int pageNo) { this.current = pageNo; }
    public void setPageSize(int pageSize) { this.size = pageSize; }

    /** How many pages the total count fills. */
    public int getTotalPages() {
        int size = getPageSize() > 0 ? getPageSize() : 1;
        return (int) ((getTotalCount() + size - 1) / size);
    }
}
