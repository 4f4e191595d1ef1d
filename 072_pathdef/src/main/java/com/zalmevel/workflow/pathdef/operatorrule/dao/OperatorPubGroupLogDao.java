/*
 * Declares MyBatis statements that save operator group log entries, read them back by group id and
 * tenant, and page through error logs filtered by a MyBatis-Plus wrapper bound as "ew".
 */
package com.zalmevel.workflow.pathdef.operatorrule.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorPubGroupLogEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OperatorPubGroupLogDao {
    boolean saveOperatorPubGroupLog(OperatorPubGroupLogEntity operatorPubGroupLog);

    List<OperatorPubGroupLogEntity> getOperatorPubGroupLogByGroupId(@Param("groupId")long groupId, @Param("tenantKey") String tenantKey);

    /**
     * Returns only the rows of the given page; getOperatorErrorLogCount with the same wrapper
     * gives the total.
     */
    List<OperatorPubGroupLogEntity> getOperatorErrorLogList(@Param("page") Page<OperatorPubGroupLogEntity> page, @Param("ew") QueryWrapper<Map<String, Object>> wrapper);

    long getOperatorErrorLogCount(@Param("ew") QueryWrapper<Map<String, Object>> wrapper);
}
