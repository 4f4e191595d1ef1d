/*
 * Monitor-type permission check for mandatory archiving: execute returns a successful operation
 * result for any input, without reading the parameter entity, request entity or user it was built
 * with.
 */
package com.zalmevel.workflow.core.cmd.mandatoryarchiving;

import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 校验监控人类型的强制归档权限
 */
public class VerifyMonitorMandatoryArchivingRightCmd extends AbstractCommonCommand<RequestOperationResultEntity> {



    private RequestCommonEntity requestCommonEntity;
    private RequestMandatoryArchivingParamEntity mandatoryArchivingParamEntity;

    /**
     * The user goes into the inherited user field, and the two entities are only stored.
     */
    public VerifyMonitorMandatoryArchivingRightCmd(RequestMandatoryArchivingParamEntity mandatoryArchivingParamEntity,  RequestCommonEntity requestCommonEntity, WeaUser weaUser) {
        this.mandatoryArchivingParamEntity = mandatoryArchivingParamEntity;
        this.requestCommonEntity = requestCommonEntity;
        this.user = weaUser;

    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        return RequestOperationResultEntity.initOperationResult(true);
    }

    /**
     * Returns null, so this check supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
