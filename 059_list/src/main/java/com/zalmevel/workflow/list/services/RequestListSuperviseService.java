/*
 * Supervision (督办) contract: rebuild supervision data for a workflow id, report how many items a
 * rebuild covers and how far a user's rebuild has got, recalculate supervision for one request,
 * and resolve supervision permission.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.SimpleKVStringEntity;
import com.zalmevel.workflow.common.entity.list.supervise.RequestSuperviseRebuildEntity;

import java.util.Map;

/**
 * 督办service
 */
public interface RequestListSuperviseService {
    /**
     * 重构督办
     */
    Integer rebuildSupervise(Long wfId);

    /**
     * 获取督办重构进度
     */
    Map<String, Object> getBuildProcess(Long userId);

    /**
     * 获取要重构的总数
     */
    SimpleKVStringEntity getRebuildSuperviseTotal(Long wfId);

    /**
     * Recalculates from a workflow request entity and reports the outcome as a boolean.
     */
    boolean reCalSuperviseByRequestId(WorkflowRequestEntityInterface requestEntityInterface);

    /**
     * Same recalculation, driven by a rebuild entity instead of a request entity.
     */
    boolean reCalSuperviseByRequestId(RequestSuperviseRebuildEntity superviseRebuildEntity);

    /**
     * Permission comes back as a map from Long keys to Boolean flags, built from one request DTO.
     */
    Map<Long, Boolean> getSupervisePermission(SupervisePermissionReqDto superviseRequest);
}
