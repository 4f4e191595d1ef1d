/*
 * Carries the answer to one portal list query: the fetched items, a separate display list of the
 * same element type T, a total count, the data source the result came from and a count-type
 * string. It has no constructor logic and no defaults, so every field is null until a setter
 * assigns it.
 */
package com.zalmevel.workflow.common.entity.list.portal;

import com.zalmevel.workflow.common.constant.data.SearchDataSourceEnum;

import java.io.Serializable;
import java.util.List;

/**
 * 首页门户结果类
 *
 */
public class PortalRequestListResultEntity<T> implements Serializable {

    private static final long serialVersionUID = -6300479742750008850L;

    /**
     * 查询获得的流程对象
     */
    private List<T> data;

    /**
     * 展示信息
     */
    private List<T> displayData;

    /**
     * 查询总数
     */
    private Long total;
    /**
     * 查询数据源
     */
    private SearchDataSourceEnum searchDataSource;
    /**
     * 查询类型
     */
    private String countSelType;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public List<T> getDisplayData() {
        return displayData;
    }

    public void setDisplayData(List<T> displayData) {
        this.displayData = displayData;
    }

    /**
     * Returns the boxed Long, so a result whose total was never set yields null, and unboxing it
     * to a long throws a NullPointerException.
     */
    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public SearchDataSourceEnum getSearchDataSource() {
        return searchDataSource;
    }

    public void setSearchDataSource(SearchDataSourceEnum searchDataSource) {
        this.searchDataSource = searchDataSource;
    }

    public String getCountSelType() {
        return countSelType;
    }

    public void setCountSelType(String countSelType) {
        this.countSelType = countSelType;
    }
}
