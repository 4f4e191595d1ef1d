/*
 * Declares queries over workflow requests for rule evaluation, each taking its filters as
 * arguments or a condition DTO and returning a number, a list or a boolean.
 */
package com.zalmevel.workflow.core.api.rest.rulefunction;

import com.zalmevel.common.form.data.field.MobileInteractData;
import com.zalmevel.workflow.common.dto.rulefunction.FieldSumSearchConditionDto;
import com.zalmevel.workflow.common.dto.rulefunction.FieldUseTimeSearchConditionDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public interface RuleFunctionRest {
    //获取条件值
    double getFieldSumByWorkflowCondition(FieldSumSearchConditionDto conditionDto);

    int getFieldUseTimeByWorkflowCondition(FieldUseTimeSearchConditionDto conditionDto);

    /**
     * Overloaded on range type: this one takes whole-day LocalDate bounds, the next LocalDateTime
     * bounds.
     */
    int getCreatTimesByWfId(long wfId, long userId, LocalDate startDate, LocalDate endDate, String tenant);

    int getCreatTimesByWfId(long wfId, long userId, LocalDateTime startTime, LocalDateTime endTime, String tenant);

    /**
     * Argument order here is creator then workflow id, the reverse of the other overloads, so
     * swapped longs still compile.
     */
    int getCreatTimesByWfId(long creator, long wfId, String tenant);

    /**
     * excludeRequestId is a boxed Long, so callers may pass null.
     */
    int getNoRejectNumByWfId(long userId, long wfId, Long excludeRequestId, String tenant);

    List<Long> getRejectRecordsByUserIdAndTenantKey(long createrId, String tenantKey, long wfId);

    List<MobileInteractData> getMobileInteractData(long requestId, long wfId, WeaUser loginUser);

    /**
     * Overloaded: this one takes a type string, the other a workflow id.
     */
    boolean compareBySqlWhere(String type, long nodeId, String key, WeaUser weaUser);

    boolean compareBySqlWhere(long nodeId, long wfId, String key, WeaUser weaUser);
}
