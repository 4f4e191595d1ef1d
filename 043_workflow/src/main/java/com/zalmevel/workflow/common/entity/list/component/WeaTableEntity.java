/*
 * Extends the shared generic table with the context of one request-list query: the dimension
 * queried, the current user, the search parameters and data source, custom paging values, and
 * timings for the main query and for resolving the data. The single constructor requires the
 * dimension. Every other field starts null or 0 and is filled through setters.
 */
package com.zalmevel.workflow.common.entity.list.component;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.data.SearchDataSourceEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.Map;

/**
 * 表格数据实体
 */
public class WeaTableEntity<T> extends WeaTable<T> implements Serializable {
    /**
     * Fixed stream version id; deserialization fails if a stream carries a different one.
     */
    private static final long serialVersionUID = -7233925996794829893L;
    /**
     * 查询维度
     */
    private RequestListDimensionEnum dimension;

    /**
     * 解析数据耗时
     */
    private RequestListDataResolveTimeEntity resolveTime;

    /**
     * 自定义每页数量
     */
    private long customPageSize;
    /**
     * 自定义当前页
     */
    private long customCurrent;

    /**
     * 主表查询耗时
     */
    private long selectInDaoCost;

    /**
     * 当前登录用 weaUser 对象
     */
    private WeaUser currentUser;

    /**
     * 查询数据传入参数
     */
    private Map<String, Object> searchProcessParam;

    /**
     * 搜索数据源
     */
    private SearchDataSourceEnum searchDataSource;


    /**
     * This is the only constructor, so every instance is created with a dimension argument, which
     * may still be null if null is passed. customPageSize, customCurrent and selectInDaoCost start
     * at 0 and the object fields start null.
     */
    public WeaTableEntity(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public RequestListDataResolveTimeEntity getResolveTime() {
        return resolveTime;
    }

    public void setResolveTime(RequestListDataResolveTimeEntity resolveTime) {
        this.resolveTime = resolveTime;
    }

    public long getSelectInDaoCost() {
        return selectInDaoCost;
    }

    public void setSelectInDaoCost(long selectInDaoCost) {
        this.selectInDaoCost = selectInDaoCost;
    }

    public long getCustomPageSize() {
        return customPageSize;
    }

    public void setCustomPageSize(long customPageSize) {
        this.customPageSize = customPageSize;
    }

    public long getCustomCurrent() {
        return customCurrent;
    }

    public void setCustomCurrent(long customCurrent) {
        this.customCurrent = customCurrent;
    }

    public WeaUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * Returns the stored map itself, so entries added by a caller are seen by anyone else holding
     * this table.
     */
    public Map<String, Object> getSearchProcessParam() {
        return searchProcessParam;
    }

    public void setSearchProcessParam(Map<String, Object> searchProcessParam) {
        this.searchProcessParam = searchProcessParam;
    }

    public SearchDataSourceEnum getSearchDataSource() {
        return searchDataSource;
    }

    public void setSearchDataSource(SearchDataSourceEnum searchDataSource) {
        this.searchDataSource = searchDataSource;
    }
}
