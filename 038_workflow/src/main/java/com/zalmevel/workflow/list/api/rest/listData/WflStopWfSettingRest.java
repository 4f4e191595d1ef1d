/*
 * Declares a read that returns stop-status entities for given workflow ids and a tenant. It also
 * declares a write that changes stop status and returns an int.
 */
package com.zalmevel.workflow.list.api.rest.listData;

import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;

import io.swagger.annotations.Api;

import java.time.LocalDateTime;
import java.util.List;

@Api(value = "停用同时停用前台流转的审批流相关接口")
public interface WflStopWfSettingRest {

    List<WfStopStatusSetEntity> selectStopFlowingWfIds(List<Long> workflowIds, String staticticsType, long tenantKey);

    int changeWfStopStatus(List<Long> workflowIds, LocalDateTime stopTime, boolean isStop, long tenantKey);
}
