/*
 * Expands one agent parameter that carries a list of request IDs into a list of per-request
 * operate parameters, one entry per ID. The constructor stores the operate type and the parameter,
 * putting an empty parameter in place of a null one. execute delegates to getListSingleParam,
 * which switches on the operate type and builds entries only for MANUAL_AGENT. Each entry repeats
 * the shared user, agent user, remark and other parameter.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateOtherParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiWfAgentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

public class PackageBatchParamCmd extends AbstractCommand<List<OpenApiRequestOperateParamEntity>> {

    /**
     * 操作类型
     */
    private RequestOperateTypeEnum operateType;

    private OpenApiWfAgentParamEntity param;

    /**
     * 代理参数
     * @param operateType 操作类型
     * @param param 代理参数
     * @param user 当前用户
     */
    public PackageBatchParamCmd(RequestOperateTypeEnum operateType, OpenApiWfAgentParamEntity param, WeaUser user) {
        this.operateType = operateType;
        this.param = Optional.ofNullable(param).orElse(new OpenApiWfAgentParamEntity());
        // user is not declared here, so it is the field inherited from AbstractCommand.
        this.user = user;
    }

    @Autowired
    OperateAgentDao operateAgentDao;

    @Override
    public List<OpenApiRequestOperateParamEntity> execute(CommandContext commandContext) {
        return this.getListSingleParam();
    }

    public List<OpenApiRequestOperateParamEntity> getListSingleParam(){
        // A null type returns null rather than an empty list, so callers must handle both results.
        if (this.operateType == null){
            return null;
        }
        List<OpenApiRequestOperateParamEntity> operateParamEntities = new ArrayList<>();
        List<Long> requestIds = this.param.getRequestIds();
        // Only MANUAL_AGENT fills the list; every other type falls to default and returns an empty
        // list.
        switch (this.operateType){
            case MANUAL_AGENT:
                // Entries follow the order of requestIds, and duplicates are kept. For example,
                // ids [5, 7] give two entities with requestId 5 and 7 and the same userId and
                // remark.
                for (Long requestId : requestIds) {
                    operateParamEntities.add(this.getManualParam(requestId));
                }
                break;
            default:
                break;
        }
        return operateParamEntities;
    }

    /**
     * 构建手动代理的操作参数
     * @param requestId 流程请求ID
     * @return 单个请求的操作参数
     */
    private OpenApiRequestOperateParamEntity getManualParam(Long requestId){
        OpenApiRequestOperateParamEntity operateParamEntity = new OpenApiRequestOperateParamEntity();
        Long userId = this.param.getUserId();
        Long agentUserId = this.param.getAgentUserId();
        String remark = this.param.getRemark();
        OpenApiRequestOperateOtherParamEntity otherParam = this.param.getOtherParam();
        operateParamEntity.setRequestId(requestId);
        operateParamEntity.setUserId(userId);
        // The agent user ID goes through DataTransUtil.null2String instead of being set as a Long.
        operateParamEntity.setAgentUserId(DataTransUtil.null2String(agentUserId));
        operateParamEntity.setRemark(remark);
        operateParamEntity.setOtherParam(otherParam);
        return operateParamEntity;
    }
}
