/*
 * Builds the API result that lists operators per rejectable node, taken from the node-operator map
 * filled by the operator command. Each operator entity gets its user name set, and its agent user
 * name when it has one. The lists are returned under the rejectNodeOperatorMap key of a successful
 * WeaResult.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class GetRejectOperatorInfoResultCmd extends AbstractRejectCommonCmd<WeaResult<Object>>{

    public GetRejectOperatorInfoResultCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        Map<Long, List<OperatorInfoEntity>> canRejectNodeOperatorMap = runningData.getCanRejectNodeOperatorMap();
        Map<String, Object> apiResult = new HashMap<>();
        //填充操作者名称
        Map<Long,List<OperatorInfoEntity>> rejectNodeOperatorMap = new HashMap<>();
        for(Long nodeId:canRejectNodeOperatorMap.keySet()){
            //操作者信息
            List<OperatorInfoEntity> operatorInfoEntities = Optional.ofNullable(canRejectNodeOperatorMap.get(nodeId)).orElse(new ArrayList<OperatorInfoEntity>());
            for(OperatorInfoEntity operatorInfoEntity:operatorInfoEntities){
                // Ids of zero or less get no name.
                if(operatorInfoEntity.getUserId()>0){
                    operatorInfoEntity.setUserName(UserUtil.getUserName(operatorInfoEntity.getUserId()));
                }
                if(operatorInfoEntity.getAgentUserId()>0){
                    operatorInfoEntity.setAgentUserName(UserUtil.getUserName(operatorInfoEntity.getAgentUserId()));
                }
            }
            StringBuffer operatorName = new StringBuffer();
            for(OperatorInfoEntity operatorInfoEntity:operatorInfoEntities){
                String userName = operatorInfoEntity.getAgentUserId()>0?UserUtil.getUserName(operatorInfoEntity.getAgentUserId(),operatorInfoEntity.getUserId()):UserUtil.getUserName(operatorInfoEntity.getUserId());
                operatorName.append(",").append(userName);
            }
            // The result map holds the same entity lists that were just given names.
            rejectNodeOperatorMap.put(nodeId,operatorInfoEntities);
        }

        apiResult.put("rejectNodeOperatorMap",rejectNodeOperatorMap);

        return WeaResult.success(apiResult);
    }
}
