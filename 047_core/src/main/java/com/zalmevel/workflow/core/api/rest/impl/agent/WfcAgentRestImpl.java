/*
 * Implements the workflow agent REST interface by handing each call to the agent service and
 * returning its result. Agent creation first runs two checks through AgentSetUtil: it resolves the
 * caller from the employee ID and tenant key, then validates the RPC parameters for that user.
 * Only after both checks pass does it call the service, looked up with that user. The other calls
 * use the service looked up without a user.
 */
package com.zalmevel.workflow.core.api.rest.impl.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferAgentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcAgentRpcEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.agent.WfcAgentRest;
import com.zalmevel.workflow.core.services.AgentService;
import com.zalmevel.workflow.core.services.impl.AgentServiceImpl;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 工作流代理接口实现 RestImpl
 */
@Service("workflowCore_WfcAgentRest")
public class WfcAgentRestImpl implements WfcAgentRest {
    
    @Override
    public WeaResult<Long> newAgent(WfcAgentRpcEntity wfcAgentRpcEntity,Long employeeId,String tenantKey) {
        // The check's result is also the return value. On failure it is returned as-is, so the
        // caller gets the check's failure status. On success its data holds the resolved WeaUser.
        WeaResult weaResult = AgentSetUtil.verifyRpcUser(employeeId, tenantKey);
        if(!weaResult.isStatus()){
            return weaResult;
        }
        WeaUser weaUser = (WeaUser)weaResult.getData() ;
        // The parameter check needs the resolved user, so it has to run after the user check. On
        // success its data is the AgentParamsEntity that the service receives.
        weaResult = AgentSetUtil.verifyRpcAgentParam(wfcAgentRpcEntity,weaUser);
        if(!weaResult.isStatus()){
            return weaResult;
        }
        AgentParamsEntity agentParamsEntity = (AgentParamsEntity)weaResult.getData();
        
        // Uses the user-bound service lookup, unlike the other methods in this class.
        return getService(weaUser).newAgent(agentParamsEntity);
    }

    @Override
    public WeaResult<List<AgentCreateEntity>> getAgentCreateData(WeaUser user) {
        return getService().getAgentCreateData(user);
    }

    @Override
    public Map<String,Object> getAgentSetConditionInfo(long conditionKey,WeaUser user) {
        return getService().getAgentSetConditionInfo(conditionKey,user);
    }

    @Override
    public Map<String, List<Long>> doTransOrCopyOperate(long fromUserId, long toUserId, WeaUser user,
        List<RequestTransferAgentParamEntity> requestTransferAgentParamEntities,
        RequestTransferTypeEnum requestTransferTypeEnum) {
        return getService().doTransOrCopyOperate(fromUserId,toUserId,user,requestTransferAgentParamEntities,requestTransferTypeEnum);
    }
    

    /**
     * The no-argument lookup returns the concrete AgentServiceImpl. The WeaUser overload passes
     * the user to ServiceUtil and casts the result to the AgentService interface.
     */
    private AgentServiceImpl getService(){
        return ServiceUtil.getService(AgentServiceImpl.class);
    }
    public AgentService getService(WeaUser weaUser){
        return (AgentService) ServiceUtil.getService(AgentServiceImpl.class,weaUser);
    }
    
}
