/*
 * Builds, for each agent entry in agentList, the workflows that can be started through that entry,
 * keyed by the entry's user id. The request's belong type sets the scope. The personal scope
 * returns an empty map at once. Any other or unknown type asks the operator service once per entry
 * and narrows the result to the entry's workflow ids unless the entry covers all workflows. Each
 * list is then converted to display entities.
 */
package com.zalmevel.workflow.list.cmd.newflow.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.agent.WfcAgentRest;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

public class GetAgentWfCmd extends AbstractCommand<Map<Long, List<NewFlowDataEntity>>> {

    private final WfpSdkShowSetRpcDTO mergeShowModule;
    private final Map<String, String> cost;
    @RpcReference(group = "workflow_engine")
    private  OperatorInfoRest operatorInfoRest;
    @RpcReference(group = "workflow_engine")
    private WfcAgentRest wfcAgentRest;
    private final List<AgentCreateEntity> agentList;
    @Resource
    private RequestListNewFlowUtil listNewFlowUtil;
    private final ReqListNewFlowReqDto req;
    /**
     * agentList may be null; execute then treats it as empty and returns an empty map.
     */
    public GetAgentWfCmd(WeaUser user, WfpSdkShowSetRpcDTO mergeShowModule, Map<String, String> cost, ReqListNewFlowReqDto req, List<AgentCreateEntity> agentList) {
        this.user=user;
        this.mergeShowModule=mergeShowModule;
        this.cost=cost;
        this.req = req;
        this.agentList = agentList;
    }


    @Override
    public Map<Long, List<NewFlowDataEntity>> execute(CommandContext commandContext) {
        // The code goes through getIntValue with 1 as the default, and a code with no matching
        // belong type becomes COMPANY on the next line.
        int belongTypeCode = DataTransUtil.getIntValue(DataTransUtil.null2String(req.getWfpBelongTypeCode()), 1);
        WfpBelongType belongType = Optional.ofNullable(WfpBelongType.getBelongType(belongTypeCode)).orElse(WfpBelongType.COMPANY);
        //个人流程不需要代理流程数据, 直接无需处理
        if(belongType == WfpBelongType.PERSONAL){
            return new HashMap<>();
        }
        Map<Long,List<WfpBaseInfoEntity>> agentFlowInfo = new HashMap<>();
        for (AgentCreateEntity agentCreateEntity : Optional.ofNullable(agentList).orElse(new ArrayList<>())) {
            // One remote call is made per agent entry, one after another, so n entries cost n
            // sequential calls.
            List<WfpBaseInfoEntity> agentWfList = operatorInfoRest.getCreateWorkflowListByUserId(agentCreateEntity.getUserId(), belongType.getCode());
            List<Long> workflowIds = Optional.ofNullable(agentCreateEntity.getWorkflowids()).orElse(new ArrayList<>());
            // An entry with agentAll keeps every workflow; any other entry keeps only ids in its
            // workflow id list, so a null list with agentAll false removes all. The list returned
            // by the RPC is changed in place.
            agentWfList.removeIf(item ->
                    !agentCreateEntity.isAgentAll() && !workflowIds.contains(item.getId()));
            // Two entries with the same user id overwrite each other, and the later entry wins.
            agentFlowInfo.put(agentCreateEntity.getUserId(), agentWfList);
        }

        Map<Long, List<NewFlowDataEntity>> resMap = new HashMap<>();
        // The label text is looked up for the user's language and tenant, with the given Chinese
        // text as fallback, and is passed to the converter as the default description.
        String defaultDesc = SystemEnv.getHtmlLabelName(66424L,user.getLanguageId(),user.getTenantKey(),"暂无审批流描述");
        agentFlowInfo.forEach((key,value)-> resMap.put(key,listNewFlowUtil.convertBaseWf2NewFlow(value,defaultDesc,req)));
        // The map has one key per distinct agent user id, even when that user's list ended up
        // empty.
        return resMap;
    }
}
