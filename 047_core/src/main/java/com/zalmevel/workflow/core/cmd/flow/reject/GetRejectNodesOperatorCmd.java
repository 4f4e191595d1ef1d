/*
 * Computes, for each node the request can be rejected to, the operators who would handle it, and
 * records them in the running data's node-operator map keyed by node id. A request parameter
 * unNeedOperator equal to 1 skips all of this. Fork-start and fork-end candidates collect the
 * operators of the branch nodes to be restarted or unmerged. When there are no such branch nodes,
 * the candidate is removed from the list. getNodeOperators checks the same map first, so a list
 * already stored for a node id is reused instead of computed again.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRejectNodesOperatorCmd extends AbstractRejectCommonCmd<RejectRunningDataEntity>{
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Spring-injected; used by getNodeOperators for nodes whose operators are not yet in the map.
     */
    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;//选择下一节点工具类


    public GetRejectNodesOperatorCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public RejectRunningDataEntity execute(CommandContext commandContext) {
        Map<String, Object> allRequestParams = runningData.getRequestParam().getAllRequestParams();
        //不需要计算操作者时直接返回
        String unNeedOperatorStr = DataTransUtil.null2String(allRequestParams.get("unNeedOperator"));
        int unNeedOperator = DataTransUtil.getIntValue(unNeedOperatorStr);
        // Any value other than 1 goes on to compute operators.
        if(unNeedOperator == 1){
            return runningData;
        }

        List<WfpNodeBaseEntity> canRejectNodeEntitys = runningData.getCanRejectNodeEntitys();
        // An explicit iterator lets candidates be removed from the list during the loop without a
        // ConcurrentModificationException.
        Iterator<WfpNodeBaseEntity> rejectNodeIterator = canRejectNodeEntitys.iterator();
        while (rejectNodeIterator.hasNext()){
            WfpNodeBaseEntity rejectNodeEntity = rejectNodeIterator.next();
            List<OperatorInfoEntity> nodeOperators = new ArrayList<>();
            if(rejectNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START){
                //查询重走的节点信息
                List<WfpNodeBaseEntity> nodeBaseEntities = runningData.getRestartForkInfo().get(rejectNodeEntity.getId() + "");
                if(nodeBaseEntities==null || nodeBaseEntities.size()<=0){//如果需要重走的分支为空，则删除该节点，不操作
                    rejectNodeIterator.remove();
                    continue;
                }
                // Operators from several branch nodes are concatenated, so duplicates can appear
                // here; they are removed below.
                for(WfpNodeBaseEntity nodeBaseEntity:nodeBaseEntities){
                    nodeOperators.addAll(getNodeOperators(nodeBaseEntity));
                }
            }else if(rejectNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_END){
                //查询取消合并的节点信息
                List<WfpNodeBaseEntity> nodeBaseEntities = runningData.getCancleMergeInfo().get(rejectNodeEntity.getId() + "");
                if(nodeBaseEntities==null || nodeBaseEntities.size()<=0){//如果需要取消合并的节点为空，则删除该节点，不操作
                    rejectNodeIterator.remove();
                    continue;
                }
                for(WfpNodeBaseEntity nodeBaseEntity:nodeBaseEntities){
                    nodeOperators.addAll(getNodeOperators(nodeBaseEntity));
                }

            }else{
                //计算操作者
                nodeOperators = getNodeOperators(rejectNodeEntity);
            }

            //去重
            HashSet<String> operator = new HashSet<>();
            // Removes duplicates by user id plus agent user id and keeps the first occurrence. The
            // same user alone and with an agent, such as keys 7_0 and 7_12, stays as two entries.
            Iterator<OperatorInfoEntity> iterator = nodeOperators.iterator();
            while (iterator.hasNext()) {
                OperatorInfoEntity next = iterator.next();
                String key = next.getUserId()+"_"+next.getAgentUserId();
                if(operator.contains(key)){
                    iterator.remove();
                }else {
                    operator.add(key);
                }
            }

            //放入内存对象中
            runningData.getCanRejectNodeOperatorMap().put(rejectNodeEntity.getId(),nodeOperators);

        }

        return runningData;
    }
    /**
     * 获取节点操作者信息
     *  @param rejectNodeEntity
     * @return
     */
    private List<OperatorInfoEntity> getNodeOperators(WfpNodeBaseEntity rejectNodeEntity) {
        //优先从缓存中获取节点操作者
        List<OperatorInfoEntity> nodeOperators = runningData.getCanRejectNodeOperatorMap().get(rejectNodeEntity.getId());
        // Only null means not yet computed. An empty list already stored counts as cached and is
        // returned as it is.
        if(nodeOperators!=null){//缓存中存在节点，直接使用缓存的
            return nodeOperators;
        }

        nodeOperators = new ArrayList<>();
        // A fork-start or fork-end node passed in here gets an empty list, because operators for
        // such candidates come from their branch nodes in execute.
        if(rejectNodeEntity.getNodeAttr()==WfpNodeAttr.FORK_START || rejectNodeEntity.getNodeAttr()==WfpNodeAttr.FORK_END){//选择的重走的分叉或者选择的取消的合并,用到的节点重新计算节点操作者
            return nodeOperators;
        }
        long t1 = System.currentTimeMillis();//begin
        //使用预先的节点，重新计算一次节点操作者信息
        nodeOperators = requestSelectNextFlowUtil.getNodeOperators(requestId,rejectNodeEntity.getId(), user, true, RequestOperateTypeEnum.REJECT,runningData.getSystemContext());
        // A null result is written to the command log and treated as having no operators.
        if(nodeOperators==null){
            cmdExecuteLog.addExeCmdMsg("计算节点操作者报错");
            return new ArrayList<OperatorInfoEntity>();
        }
        nodeOperators.removeIf(operatorInfoEntity -> {//这里去除传阅未提交和传阅已提交的信息
            return operatorInfoEntity.getSignOrder()==SignOrder.CC_NO_SUBMIT || operatorInfoEntity.getSignOrder()==SignOrder.CC_SUBMIT;
        });
        long t2 = System.currentTimeMillis();//end
        cmdExecuteLog.addExeCmdMsg("计算节点操作者耗时："+(t2-t1)+"  nodeId:"+rejectNodeEntity.getId());
        //代理人信息
        List<OperatorInfoEntity> newNodeOperators = new ArrayList<>();
        //替换代理人信息
        for(OperatorInfoEntity nodeOperator:nodeOperators){
            // An agent operator becomes one copy per assistant user, or one copy for its agent
            // user when there are no assistants. Example: assistants A and B give two entries that
            // differ only in agent user id.
            if(nodeOperator.isAgent()){
                List<WeaUser> assistantUsers = nodeOperator.getAssistantUsers();
                List<WeaUser> agentUsers = assistantUsers!=null && assistantUsers.size()>0?assistantUsers:Arrays.asList(nodeOperator.getAgentUser());
                for(WeaUser agentUser:agentUsers){
                    OperatorInfoEntity nodeOperatorTemp = new OperatorInfoEntity();
                    // Spring BeanUtils.copyProperties makes a shallow copy, so list-valued
                    // properties are shared between the copies and the original.
                    BeanUtils.copyProperties(nodeOperator,nodeOperatorTemp);//拷贝属性
                    nodeOperatorTemp.setAgentUserId(agentUser.getUserId());//塞进代理人信息
                    newNodeOperators.add(nodeOperatorTemp);
                }
            }else{
                newNodeOperators.add(nodeOperator);
            }
        }
        // The list is not put into the map here; execute stores the deduplicated list under the
        // candidate node's id.
        return newNodeOperators;
    }
}
