/*
 * Packs a query condition for RPC transfer by encoding its SQL segment with Base64Util, and
 * rebuilds it on the receiving side as a CustomQueryWrapper that decodes on read.
 */
package com.zalmevel.workflow.common.entity.sql;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.util.Base64Util;

import java.io.Serializable;

/**
 * RPC传输使用的类
 */

public class WrapperTransEntity implements Serializable {

    private String sqlSegment;

    public WrapperTransEntity() {
    }

    /**
     * Encodes the raw text here, so getSqlSegment returns the encoded form.
     */
    public WrapperTransEntity(String sqlSegment) {
        this.sqlSegment = Base64Util.encode(sqlSegment);
    }

    /**
     * Takes a snapshot of the wrapper's segment, so later changes to that wrapper are not carried.
     */
    public WrapperTransEntity(QueryWrapper queryWrapper) {
        this.sqlSegment = Base64Util.encode(queryWrapper.getCustomSqlSegment());
    }

    public String getSqlSegment() {
        return sqlSegment;
    }

    /**
     * Stores the value unchanged, so it must already be encoded for getCustomQueryWrapper to
     * decode it correctly.
     */
    public void setSqlSegment(String sqlSegment) {
        this.sqlSegment = sqlSegment;
    }

    public CustomQueryWrapper getCustomQueryWrapper() {
        // CustomQueryWrapper decodes the still-encoded segment itself
        return new CustomQueryWrapper<>(sqlSegment);
    }
}
