/*
 * Fetches the timeout settings of one workflow for a tenant through the remote path-config service
 * and wraps the answer in a list. The command is built with the workflow id and tenant key, and
 * execute makes one remote call, so the caller always gets a non-null list holding zero or one
 * config.
 */
package com.zalmevel.workflow.core.cmd.limittime.scan;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取超时设置信息
 */
public class GetLImitTimeConfigCmd  extends AbstractCommand<List<LimitTimeConfigDto>> {
    private long workflowId;
    private String tenantKey;

    /**
     * Remote path-config service, resolved in the workflow_engine group rather than passed in
     * through the constructor.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    public GetLImitTimeConfigCmd(long workflowId, String tenantKey) {
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
    }


    @Override
    public List<LimitTimeConfigDto> execute(CommandContext commandContext) {
        List<LimitTimeConfigDto> configDtoList = new ArrayList<>();
        // 获取超时设置
        LimitTimeConfigDto limitTimeConfigDto = wfpLoadPathConfigRest.getLimitTimeConfigByWorkflowidTenantKey(new LimitTimeConditionsEntity(tenantKey, 0L, workflowId, false, true));

        // A null answer leaves the list empty instead of adding a null element.
        if (limitTimeConfigDto != null) {
            configDtoList.add(limitTimeConfigDto);
        }
        return configDtoList;
    }
}
