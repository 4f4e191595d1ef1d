/*
 * Decides whether a request may be intervened on from flow monitoring, returning an operation
 * result of true or false. It loads the request's base info. Requests whose flow status is not one
 * of the two archive states are always allowed. An archived request is refused when
 * RequestShardingTableUtil marks its id as history data. Otherwise it is allowed only when the
 * workflow's archive settings allow intervention.
 */
package com.zalmevel.workflow.core.cmd.flow.intervention;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 如果是流程监控，验证干预开关
 *
 */
public class VerifyMonitorInterveneRightCmd extends AbstractCommand<RequestOperationResultEntity> {

    private Logger logger = LoggerFactory.getLogger(VerifyMonitorInterveneRightCmd.class);

    private RequestParamDataEntity requestParam;

    private RequestCommonEntity requestCommonEntity;
    private WeaUser user;
    @Autowired
    RequestBaseDao requestBaseDao;
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    public VerifyMonitorInterveneRightCmd(RequestParamDataEntity requestParam, RequestCommonEntity requestCommonEntity, WeaUser user) {
        this.requestParam = requestParam;
        this.requestCommonEntity = requestCommonEntity;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // The flow status is read from the request's base record, looked up by request id within
        // the user's tenant.
        RequestBaseInfoEntity requestBaseInfo = this.requestBaseDao.findByRequestId(this.requestParam.getRequestId(), this.user.getTenantKey());
        // Both archive states are compared by code; only these two statuses lead to the extra
        // checks below.
        if (requestBaseInfo.getFlowStatus().getCode()==(RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode())||
                requestBaseInfo.getFlowStatus().getCode()==(RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode())
        ){
            //如果是历史数据,不允许干预
            if (RequestShardingTableUtil.isHistoryData(this.requestParam.getRequestId())) {
                // A refusal for history data is logged at error level and returns false without
                // looking at the archive settings.
                this.logger.error("历史归档数据,requestId:" + this.requestParam.getRequestId() + ",不允许干预!");
                return RequestOperationResultEntity.initOperationResult(false);
            }

            // Archive settings are fetched by the workflow id from requestCommonEntity and the
            // current user's id, not taken from the loaded base info.
            WfpArchiveEntity archiveSet = this.wfpLoadPathConfigRest.getArchiveSet(this.requestCommonEntity.getWorkflowId(), this.user.getUserId());
            // The stored allowIntervene value is turned into a boolean by BoolTransUtil; a false
            // value refuses intervention on the archived request.
            if ( !BoolTransUtil.toBool(archiveSet.getAllowIntervene())) {
                return RequestOperationResultEntity.initOperationResult(false);
            }
        }
        // This point is reached for every request that is not archived, and for archived requests
        // that passed both checks.
        return RequestOperationResultEntity.initOperationResult(true);
    }


}
