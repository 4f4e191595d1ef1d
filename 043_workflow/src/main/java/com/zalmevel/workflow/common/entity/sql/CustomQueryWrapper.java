/*
 * Carries an encoded SQL condition segment and returns its decoded text whenever MyBatis-Plus asks
 * the wrapper for its custom segment.
 */
package com.zalmevel.workflow.common.entity.sql;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.util.Base64Util;

import java.io.Serializable;

/**
 * 用于条件查询
 * @param <T>
 */
public class CustomQueryWrapper<T> extends QueryWrapper<T> implements Serializable {

    /**
     * Held still encoded, and decoded again on each read.
     */
    private String sqlSegment;

    public CustomQueryWrapper(String sqlSegment) {
        this.sqlSegment = sqlSegment;
    }

    @Override
    public String getCustomSqlSegment() {
        return Base64Util.decode(sqlSegment);
    }
}
