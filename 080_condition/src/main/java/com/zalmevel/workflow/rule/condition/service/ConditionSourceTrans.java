package com.zalmevel.workflow.rule.condition.service;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.util.Map;

/**
 * Resolves a condition source and its source id to workflow details. getConditionKey returns a
 * boxed Long, which leaves room for null, unlike getWorkflowId.
 */
public interface ConditionSourceTrans {

    /**
     *  获取流程信息
     * @param source
     * @param sourceId
     * @param user
     * @return
     */
    Map<String,Object> getWorkflowInfo(ConditionSource source, long sourceId, WeaUser user);

    /**
     * 获取流ID
     * @param source
     * @param sourceId
     * @param user
     * @return
     */
    long getWorkflowId(ConditionSource source, long sourceId, WeaUser user);

    /**
     * 获取条件主键
     * @param source
     * @param sourceId
     * @return
     */
    Long getConditionKey(ConditionSource source, long sourceId);
}
