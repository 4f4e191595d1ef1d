/*
 * Writes one intervention log row that records who held the current node before an intervention
 * and who receives the request afterwards. execute joins the user ids of every operator of every
 * next node into a comma-separated list. It also collects the distinct user ids from the current
 * node's operator records: the end-node operators for an END node, otherwise those not yet
 * operated. It then inserts a RequestInterventionLogEntity holding both lists, the acting user and
 * the before and after node ids. Nothing is written when the next-node list is null or empty, and
 * any exception is logged and becomes a false result.
 */
package com.zalmevel.workflow.core.cmd.flow.intervention;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.interventionlog.RequestInterventionLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestInterventionLogDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 保存干预日志
 *
 */
public class SaveInterventionLogCmd extends AbstractCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    RequestInterventionLogDao interventionLogDao;

    @Autowired
    OperateDao operateDao;

    private RequestRuntimeDataEntity runtimeDataEntity;

    /**
     * These are the target nodes chosen for the intervention, each carrying its own operators.
     */
    private List<RequestNextNodeInfoEntity> nodeInfoEntityList;



    private WeaUser user;

   public SaveInterventionLogCmd(RequestRuntimeDataEntity runtimeData, WeaUser user,List<RequestNextNodeInfoEntity> nodeInfoEntityList){
       this.runtimeDataEntity = runtimeData;
       this.nodeInfoEntityList = nodeInfoEntityList;
       this.user=user;
    }

    @Override
    public Boolean execute( CommandContext commandContext) {
        RequestInterventionLogEntity interventionLogEntity = new RequestInterventionLogEntity();
        long requestId = runtimeDataEntity.getRequestId();
        String requestName = runtimeDataEntity.getRequestBaseInfo().getRequestName();
        try {
            if(nodeInfoEntityList!=null &&nodeInfoEntityList.size()>0){
                // Receiver ids are appended with a trailing comma and are not deduplicated. For
                // example, operators 5 and 7 on one node and 5 on another give "5,7,5," before
                // trimming.
                String interventReceivers= "";
                // nextNode keeps the value from the last entry in the loop, and only that last
                // node becomes afterStep.
                WfpNodeEntity nextNode =null;
                SignOrder signOrder =null;
                for(RequestNextNodeInfoEntity nextNodeInfoEntity:nodeInfoEntityList){
                    nextNode=nextNodeInfoEntity.getNextNode();
                    List<OperatorInfoEntity> nodeOperators = nextNodeInfoEntity.getNodeOperators();
                    if(nodeOperators!=null&&nodeOperators.size()>0){
                        for(OperatorInfoEntity operatorInfoEntity:nodeOperators){
                            interventReceivers+=operatorInfoEntity.getUserId()+",";
                            signOrder=operatorInfoEntity.getSignOrder();
                        }
                    }
                }
                // The final comma is removed; if no next node had operators, the string stays
                // empty.
                if(interventReceivers.endsWith(",")){
                    interventReceivers=interventReceivers.substring(0,interventReceivers.length()-1);
                }



                String beforeOperator = "";
                WfpNodeEntity currentNodeEntity = runtimeDataEntity.getUserCurrentNode();
                long currentNodeId = currentNodeEntity.getId();
                 List<OperateEntity> operateEntityList =null;
                // An END node is queried through findEndNodeOperators with a one-element node
                // list; any other node type uses the operators that have not yet acted on that
                // node.
                if(currentNodeEntity.getNodeType() == WfpNodeType.END){
                  List<Long> nodeList = new ArrayList<Long>();
                    nodeList.add(currentNodeId);
                    operateEntityList = this.operateDao.findEndNodeOperators(requestId, nodeList, this.user.getTenantKey());
                }else{
                    operateEntityList = this.operateDao.findAllUnOperatedByNode(requestId, currentNodeId, this.user.getTenantKey());
                }


                if (operateEntityList.size() > 0) {
                    for (OperateEntity operateEntity : operateEntityList) {
                        // compare whole ids so that one id being part of another is not treated as a duplicate
                        if (!("," + beforeOperator).contains("," + DataTransUtil.null2String(operateEntity.getUserId()) + ",")) {
                            // For ids 12 and then 2, the check looks for ",2," inside ",12," and
                            // finds nothing, so both are kept; a repeated 12 would be skipped.
                            beforeOperator += operateEntity.getUserId() + ",";
                        }
                    }
                }
                // The trailing comma is trimmed the same way as for the receivers, giving a list
                // such as "12,2".
                if (beforeOperator.endsWith(",")) {
                    beforeOperator = beforeOperator.substring(0, beforeOperator.length() - 1);
                }

                interventionLogEntity.setId(IdGenerator.generate());
                interventionLogEntity.setFlowRequest(requestId);
                interventionLogEntity.setCreator(user.getUserId());
                interventionLogEntity.setOperatorName(user.getUserName());
                interventionLogEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                // -1 is stored as afterStep when the last processed entry had no next node.
                interventionLogEntity.setAfterStep(nextNode!=null?nextNode.getId():-1);
                // beforeStep is the same current-node id that was used to look up the previous
                // operators.
                interventionLogEntity.setBeforeStep(runtimeDataEntity.getUserCurrentNode().getId());
                interventionLogEntity.setBeforeOperator(beforeOperator);
                interventionLogEntity.setAfterOperator(interventReceivers);
                interventionLogEntity.setTenantKey(user.getTenantKey());
                interventionLogEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                this.interventionLogDao.insert(interventionLogEntity);
        }


        }catch (Exception e){
            logger.error("err", e);
            return false;
        }
        // Also returns true when the next-node list was empty and no row was written.
        return true;
    }
}
