/*
 * RPC-facing command that lists agent settings matching a caller's filter. execute first validates
 * the request entity, then builds a MyBatis-Plus QueryWrapper from its fields, then asks
 * AgentSetDao for matching settings using the current date and a show-all flag. The operate source
 * "agentBack" changes two things at once: the wrapper limits agent status to the valid and invalid
 * states, and the show-all flag is false. Any other source, including null, gives true and no
 * status filter. Workflow ids are widened through the path-definition RPC before filtering.
 */
package com.zalmevel.workflow.core.cmd.agent.openapi;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcAgentRpcEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetAgentListByCondition extends AbstractCommand<WeaResult<Object>> {

    /**
     * Request filter; the constructor also copies its full parameter map into the inherited params
     * field.
     */
    private WfcAgentRpcEntity wfcAgentRpcEntity;

    @Autowired
    private AgentSetDao agentSetDao;

    /**
     * Remote path-definition service in the workflow_engine group, used here only to expand
     * workflow ids across versions.
     */
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    public GetAgentListByCondition(WfcAgentRpcEntity wfcAgentRpcEntity,WeaUser user){
        this.wfcAgentRpcEntity=wfcAgentRpcEntity;
        this.params=wfcAgentRpcEntity.getAllParams();
        this.user=user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WeaResult<Object> verifyParams = verifyParams();
        // A failed check is returned as is, so no query runs.
        if (verifyParams.isFail()) {
            return verifyParams;
        }


        //组装条件
        QueryWrapper queryWrapper = calCondition();

        String operateSrc = wfcAgentRpcEntity.getOperateSrc();
        //如果不是代理返回列表页面，则展示所有信息
        boolean showAll = !"agentBack".equals(operateSrc);

        // BoolTransUtil.toInt turns the flag into the integer form the DAO query takes.
        List<AgentEntity> agentEntityList = agentSetDao.getAllAgentSetList(queryWrapper, BoolTransUtil.toInt(showAll), DateTimeUtil.getCurrentDate());

        return WeaResult.success(agentEntityList);
    }

    private WeaResult<Object> verifyParams(){
        // A missing entity, or a missing or empty parameter map, gives a localized parameter-error
        // message in the user's language.
        if (wfcAgentRpcEntity == null || params == null || params.isEmpty()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(50478L, I18nLanguageUtil.getLangId(user.getUserId().longValue()), user.getTenantKey(), "参数错误!"));
        }

        // A delegating user id of zero or less is rejected, so the query built later always
        // filters on a positive userid.
        if (wfcAgentRpcEntity.getBeAgentUserId() <= 0L) {
            return WeaResult.fail("params error: beAgentUserId is null!");
        }

        return WeaResult.success("success");
    }

    private QueryWrapper calCondition(){
        QueryWrapper queryWrapper = new QueryWrapper();

        boolean isAgentBack = "agentBack".equals(wfcAgentRpcEntity.getOperateSrc());

        // 附加被代理人userId查询条件
        long beAgentUserId = wfcAgentRpcEntity.getBeAgentUserId();
            // Always applied; verifyParams has already ensured the id is positive.
            queryWrapper.eq("wa.userid", beAgentUserId);

        long agentUserId = wfcAgentRpcEntity.getAgentUserId();

        // Zero or a negative value means any agent.
        if (agentUserId > 0L) {
            // 代理人
            queryWrapper.eq("wa.agentuserid", agentUserId);
        }

        // 流程类型
        List<Long> workflowTypes = wfcAgentRpcEntity.getWorkflowTypes();
        // A null or empty list adds no condition, so all workflow types match.
        if (!CollectionUtils.isEmpty(workflowTypes)) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "wa.workflowtype", workflowTypes);
        }

        // 流程ID
        List<Long> workflowIds = wfcAgentRpcEntity.getWorkflowIds();
        if (!CollectionUtils.isEmpty(workflowIds)) {
            //自动补全版本流程
            List<Long> workflowIdList = wfpPathRest.getAllVersionWfId(workflowIds, user.getUserId().longValue());
            // The filter uses the list returned by getAllVersionWfId, not the ids the caller sent.
            WorkflowPageUtil.wrapperIn(queryWrapper, "wa.workflowid", workflowIdList);
        }

        // 节点
        List<Long> nodeIds = wfcAgentRpcEntity.getNodeIds();
        // Same rule as above: no node ids means no node condition.
        if (!CollectionUtils.isEmpty(nodeIds)) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "wa.nodeid", nodeIds);
        }

        // 代理状态，按代理状态相关
        if (isAgentBack) {
            // Only in agentBack mode, the status must be either the invalid or the valid state.
            queryWrapper.in("wa.agentstatus", new Object[]{Integer.valueOf(AgentStateEnum.AGENT_INVALID.getStatus()), Integer.valueOf(AgentStateEnum.AGENT_VALID.getStatus())});
        }
        return queryWrapper;
    }

}
