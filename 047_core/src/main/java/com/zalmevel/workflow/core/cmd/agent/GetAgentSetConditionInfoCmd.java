/*
 * Builds a map describing the workflow that an agent (delegation) setting applies to, looked up by
 * its condition key. It reads the setting through the inherited agentSetDao and resolves its
 * workflow id, either directly or through the node it targets. It then fetches the workflow path
 * and type through three remote REST references and copies names, ids and version data into the
 * map. A setting not scoped to exactly one workflow or node yields blank fields. A missing setting
 * or a key that is not positive yields an empty map.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.HashMap;
import java.util.Map;

public class GetAgentSetConditionInfoCmd extends AbstractAgentCmd<Map<String,Object>> {

    /**
     * Condition key of the agent setting; only values above zero trigger a lookup.
     */
    private long conditionKey;
    private int languageid = 7;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        
        Map<String,Object> objectMap=new HashMap<>();
        // With a zero or negative key, or no matching setting for the user's tenant, nothing is
        // added and the caller receives an empty map.
        if(conditionKey>0){
            AgentEntity agentEntity=agentSetDao.getAgentSetByConditionKey(conditionKey,this.user.getTenantKey());
            if(agentEntity!=null){
                
                // Blank values are returned unless the setting is scoped by workflow id or node id
                // and holds exactly one range entry; for example, a workflow-scoped setting with
                // two ranges gets blank fields.
                if(!(agentEntity.getRangeType() == AgentRangeType.WORKFLOW_ID.getRangeType() || agentEntity.getRangeType() == AgentRangeType.NODE_ID.getRangeType()) || agentEntity.getAgentRangeEntities().size() != 1){
                    
                    objectMap.put("workflowId","");
                    objectMap.put("workflowName","");
                    objectMap.put("workflowType","");
                    objectMap.put("sourceName","");
                }else{
                    AgentRangeEntity agentRangeEntity = agentEntity.getAgentRangeEntities().get(0);
                    long workflowId = 0;
                    // A workflow-scoped range stores the workflow id itself, while a node-scoped
                    // range only stores a node id, so the owning workflow is read from the node's
                    // base data.
                    if(agentEntity.getRangeType() == AgentRangeType.WORKFLOW_ID.getRangeType()){
                        workflowId = agentRangeEntity.getWorkflowid();
                    }else{
                        WfpNodeBaseEntity baseEntity = wfpNodeRest.getNodeBaseById(agentRangeEntity.getNodeid(),this.user);
                        workflowId = baseEntity.getWorkflowId();
                    }
                    //查出流程路径信息
                    WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId,this.user);
                    //流程类型
                    String workflowTypeName="";
                    // A positive type id is resolved to its type name through the type service;
                    // zero or below falls back to the localized label 55634, defaulting to the
                    // built-in "other" text.
                    if(wfpPathEntity.getWorkflowType()>0){
                        WfpTypeInfoEntity wfpTypeInfoEntity = wfpTypeSetRest.getWfpTypeInfo(wfpPathEntity.getWorkflowType(),this.user.getUserId());
                        workflowTypeName=wfpTypeInfoEntity.getTypeName();
                    }else{
                        workflowTypeName= SystemEnv.getHtmlLabelName(55634,this.user.getLanguageId(), this.tenantKey,"其它");
                    }
                    objectMap.put("workflowName",wfpPathEntity.getWorkflowName());
                    objectMap.put("workflowId",workflowId+"");
                    objectMap.put("workflowType",wfpPathEntity.getWorkflowType());
                    objectMap.put("workflowTypeName",workflowTypeName);
                    objectMap.put("sourceName","");
                    // isSuccess is only set on this branch, so callers can tell a resolved
                    // workflow from the blank or empty results.
                    objectMap.put("isSuccess",1);
                    objectMap.put("versionId",wfpPathEntity.getBaseInfo().getVersionId());
                    objectMap.put("activeWfId",wfpPathEntity.getBaseInfo().getActiveWfId());
                    objectMap.put("deleteType",wfpPathEntity.getBaseInfo().getDeleteType());
                }
            }
        }
        
        return objectMap;
    }
    public GetAgentSetConditionInfoCmd(long conditionKey, WeaUser user){
        this.conditionKey = conditionKey;
        // The language id is looked up from the user id, replacing the default of 7 set on the
        // field.
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        this.user=user;
    }
}
