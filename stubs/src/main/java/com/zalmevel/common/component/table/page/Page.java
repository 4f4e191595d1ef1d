// Stand-in for the platform's table page; not this product's code.
package com.zalmevel.common.component.table.page;

/**
 * One page of rows: page number (from 1), page size, total and the rows. It is a MyBatis-Plus page, so a
 * mapper method that takes it gets its query paged (and counted) by the pagination interceptor.
 */
public class Page<T> extends com.baomidou.mybatisplus.extension.plugins.pagination.Page<T> {
    private static final long serialVersionUID = 1L;

    public Page() {
        super(1, 10);
    }

    public Page(long current, long pageSize) {
        super(current, pageSize);
    }

    public Page(long current, long pageSize, boolean searchCount) {
        super(current, pageSize, searchCount);
    }

    public long getPageSize() {
        return getSize();
    }

    public void setPageSize(long pageSize) {
        setSize(pageSize);
    }
}
