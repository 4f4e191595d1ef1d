/*
 * Bundles what is needed to build the handle-time condition for one list dimension: a MyBatis-Plus
 * QueryWrapper to add conditions to, the dimension, and a fallback time value. Values pass through
 * plain accessors with no validation.
 */
package com.zalmevel.workflow.common.dto.list.timerangeset;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;

/**
 * 获取各个维度下经办时间设置的查询条件 参数DTO
 */
public class WflHandleTimeSetCdtParamsDto implements Serializable {
    private static final long serialVersionUID = 3707975379298548847L;

    /**
     * 查询sql
     */
    private QueryWrapper queryWrapper;
    /**
     * 维度
     */
    private RequestListDimensionEnum dimension;
    /**
     * 新字段（DT_LASTHANDLETIME）未统计到的请求 使用此默认值查询
     */
    private String defaultTimeSelectValue;

    public QueryWrapper getQueryWrapper() {
        return queryWrapper;
    }

    /**
     * The wrapper is a raw QueryWrapper, so its entity type is not checked at compile time, and
     * the stored reference is shared with the caller.
     */
    public void setQueryWrapper(QueryWrapper queryWrapper) {
        this.queryWrapper = queryWrapper;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public String getDefaultTimeSelectValue() {
        return defaultTimeSelectValue;
    }

    public void setDefaultTimeSelectValue(String defaultTimeSelectValue) {
        this.defaultTimeSelectValue = defaultTimeSelectValue;
    }
}
