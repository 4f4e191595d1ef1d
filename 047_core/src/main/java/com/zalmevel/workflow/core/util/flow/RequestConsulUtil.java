/*
 * Updates operate rows when a consultation is replied to, voided or sent back. handleIsremarkByCid
 * does the core work: it takes operate ids, looks up their take and target ids in the consult log,
 * and rewrites the matching rows' isremark status, delete flag and processing fields. It
 * batch-updates those rows, registers before and after snapshots with OperateDataCacheUtil, and
 * returns one modify record per changed row. handleConsulTakeCid and both toVoidConsul methods
 * gather ids from the consult log and pass them into it. Agent rows are linked to the rows they
 * stand in for through OperateAgentDao. Other helpers load a node's consult settings over RPC,
 * decide read-only access and sort consulted users into display lists.
 */
package com.zalmevel.workflow.core.util.flow;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.consult.WfpNodeConsultSetEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateConsulDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RequestConsulUtil {

    private static Logger logger = LoggerFactory.getLogger(RequestConsulUtil.class) ;

    @Autowired
    private OperateDao operateDao;
    @Autowired
    private OperateAgentDao operateAgentDao;
    @Autowired
    private OperateConsulDao operateConsulDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;

    /**
     * Remote interface that supplies a node's consult settings; it is resolved by the RPC
     * framework in the workflow_engine group, not by Spring autowiring.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    /**
     * Remote node lookup, used only to find the parent of a free node before its consult settings
     * are loaded.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * 处理征询办理 takecid 数据
     * @param requestId
     * @param nodeId
     * @param takeCidList
     * @param currentUser
     * @param currentDateTime
     * @return
     */
    public boolean handleConsulTakeCid(long requestId, long nodeId,
                                       List<Long> takeCidList, WeaUser currentUser,
                                       LocalDateTime currentDateTime){
        // Any exception from the lookup or the update becomes a false result, so callers must
        // check the return value rather than catch.
        try{
            // 1. 找到所有 takecid 的 征询数据 targetCid
            List<Long> needHandleTakeCid = operateConsulDao.findAllReplyTakeId(takeCidList,currentUser.getTenantKey());
            // 2. 需要处理 takecid 数据
            if(needHandleTakeCid!=null && needHandleTakeCid.size()>0){
                // Runs with handleAllData false, handleTakeCid true and no menu type. Receiver
                // rows change only when they are consult targets, and non-receiver take rows go
                // back to their pre-consult status. The ids found here are looked up again inside
                // the call.
                this.handleIsremarkByCid(requestId,needHandleTakeCid,currentDateTime,currentUser,false,true);
            }

            return true;
        }catch (Exception e){
            logger.error("err",e);
            logger.info("处理征询人数据出错",e);
            return false;
        }
    }

    /**
     * 处理 isremark 数据 , 处理方式： 如果 征询办理人找到了，恢复上一个状态
     * @param needHandleCid
     * @param currentDateTime
     * @param currentUser
     * @param handleTakeCid 是否处理 take 的数据
     * @return
     */
    public List<RequestOperateModifyDataEntity> handleIsremarkByCid(Long requestId,List<Long> needHandleCid,
                                                                    LocalDateTime currentDateTime,WeaUser currentUser,
                                                                    boolean handleAllData, boolean handleTakeCid,WfpMenuType menuType
                                                                    ){

        List<RequestOperateModifyDataEntity> operateModifyData = new ArrayList<>();
        // An empty id list returns the empty result without any database access.
        if(needHandleCid.size() <=0){
            return operateModifyData ;
        }
        // 1. 找到所有 takecid 的 征询数据 targetCid
        List<Long> needHandleTakeCid = new ArrayList<>();
        // Both reply lookups use the ids exactly as the caller passed them, before any agent
        // operate ids are added below.
        needHandleTakeCid.addAll(operateConsulDao.findAllReplyTakeId(needHandleCid,currentUser.getTenantKey()));
        // 2. 找到所有 targetdcid 的 征询数据 takeCid
        List<Long> needHandleTargetCid = new ArrayList<>();
        // The next call extends the caller's needHandleCid list in place with agent operate ids,
        // so agent rows are loaded too. Duplicates do no harm because the ids are put into a
        // HashSet for the query.
        needHandleTargetCid.addAll(operateConsulDao.findAllReplyTargetId(needHandleCid,currentUser.getTenantKey()));
        // 代签时 , 替换为真实要处理的 OperateId
        this.replaceToActualOperateId(requestId, needHandleCid, currentUser);
        // 3. 需要被处理的 operateEntity
        List<OperateEntity> needOperateEntities = operateDao.findOperateByCids(requestId,new HashSet<>(needHandleCid),currentUser.getTenantKey());
        // needUpdateOPerates and oldEntitys grow together: each entity queued for update gets its
        // pre-change snapshot at the same index. Both lists are passed to the change cache below
        // as the after and before sides.
        List<OperateEntity> needUpdateOPerates =new ArrayList<>() ;
        List<OperateEntity> oldEntitys = new ArrayList<>() ;
        // 4. 恢复后的状态
        for (OperateEntity item:needOperateEntities) {
            OperateRemarkEnum isRemark =item.getIsRemark();
            OperateRemarkEnum preIsRemark = item.getPreIsRemark();
            // 获取到 真实的处理数据
            long beAgentOperateId = item.getBeAgentOperateId();
            // An agent row is matched through the row it stands in for. An agent row with id 25
            // and beAgentOperateId 10 gets consulId 10, so it is handled when 10 is a take or
            // target id, even though 25 is not.
            long consulId = beAgentOperateId>0? beAgentOperateId: item.getId() ;

            // 5. 如果是处理征询人数据
            if(needHandleTakeCid.contains(consulId) || needHandleTargetCid.contains(consulId)) {
                // A row still marked as stood in for is left as is; the continue also skips the
                // update-time stamp at the end of the loop.
                if(OperateRemarkEnum.isBeAgentRemark(isRemark)) {
                    continue;
                }else if(OperateRemarkEnum.isConsulReceiverRemark(isRemark)
                        || (handleAllData && OperateRemarkEnum.isConsulReceiverRemark(preIsRemark)) ){
                    // Outside a full void, a receiver row changes only when it is a consult
                    // target. With handleAllData true, a row whose previous status was a receiver
                    // status also qualifies.
                    if(!handleAllData ){
                        if(!needHandleTargetCid.contains(consulId)){
                            continue;
                        }
                    }
                    // 6. 如果是回退触发的办理 ， 删除被处理的数据
                    if(menuType == WfpMenuType.REMARKADVICE_BACK){
                        OperateEntity oldOperate = new OperateEntity() ;
                        BeanUtils.copyProperties(item,oldOperate);
                        oldEntitys.add(oldOperate);

                        item.setDeleteType(2);
                        needUpdateOPerates.add(item) ;

                        RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();
                        operateModifyDataEntity.setModifyType(DataModifyTypeEnum.DELETE);
                        operateModifyDataEntity.setOperateId(item.getId());
                        operateModifyDataEntity.setNodeId(item.getNodeId());
                        operateModifyDataEntity.setUserId(item.getUserId());
                        operateModifyDataEntity.setOperateLogId(item.getFormOperateLogId());
                        operateModifyData.add(operateModifyDataEntity);

                        // 代签的也需要删除
                        if(item.getBeAgentOperateId()> 0){
                            OperateEntity oldOperate2 = new OperateEntity() ;
                            BeanUtils.copyProperties(oldOperate,oldOperate2);
                            oldEntitys.add(oldOperate2);

                            OperateEntity beagentOperate = new OperateEntity();
                            BeanUtils.copyProperties(item,beagentOperate);
                            beagentOperate.setId(item.getBeAgentOperateId());
                            needUpdateOPerates.add(beagentOperate) ;

                            operateModifyDataEntity = new RequestOperateModifyDataEntity();
                            operateModifyDataEntity.setModifyType(DataModifyTypeEnum.DELETE);
                            operateModifyDataEntity.setOperateId(beagentOperate.getId());
                            operateModifyDataEntity.setNodeId(beagentOperate.getNodeId());
                            operateModifyDataEntity.setUserId(beagentOperate.getUserId());
                            operateModifyDataEntity.setOperateLogId(item.getFormOperateLogId());
                            operateModifyData.add(operateModifyDataEntity);
                        }
                    }else {
                        OperateEntity oldOperate = new OperateEntity() ;
                        BeanUtils.copyProperties(item,oldOperate);
                        oldEntitys.add(oldOperate);

                        // The new status comes from the status held before the consult, not the
                        // current one. The UPDATE record keeps the current status as its
                        // before-value.
                        OperateRemarkEnum afterIsRemark = OperateRemarkEnum.getAfterConsulReplyRemark(preIsRemark);
                        RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();
                        operateModifyDataEntity.setModifyType(DataModifyTypeEnum.UPDATE);
                        operateModifyDataEntity.setUserId(item.getUserId());
                        operateModifyDataEntity.setNodeId(item.getNodeId());
                        operateModifyDataEntity.setOperateId(item.getId());
                        operateModifyDataEntity.setModifyBefore(item.getIsRemark());
                        operateModifyDataEntity.setModifyAfter(afterIsRemark);
                        operateModifyDataEntity.setOperateLogId(item.getFormOperateLogId());

                        item.setOperateDatetime(currentDateTime);
                        item.setProcessUser(currentUser.getUserId());
                        item.setOperateType(OperateSmallTypeEnum.NORMAL_FLOW);
                        // 代办直接结束的，设置被征询人的operateType
                        if(menuType == WfpMenuType.REMARKADVICE_END){
                            item.setOperateType(OperateSmallTypeEnum.CONSUL_OVER);
                        }
                        item.setIsRemark(afterIsRemark);
                        //只在 takeCid 中出现的，改回上一个状态
                        if(needHandleTakeCid.contains(consulId) && !needHandleTargetCid.contains(consulId)){
                            item.setIsRemark(preIsRemark);
                            operateModifyDataEntity.setModifyAfter(preIsRemark);
                        }

                        operateModifyData.add(operateModifyDataEntity);
                        needUpdateOPerates.add(item);
                    }
                }else {
                    // 征询办理人的数据，恢复为征询前的状态
                    if(handleTakeCid && needHandleTakeCid.contains(consulId)){
                        OperateEntity oldOperate = new OperateEntity() ;
                        BeanUtils.copyProperties(item,oldOperate);
                        oldEntitys.add(oldOperate);

                        RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();
                        operateModifyDataEntity.setModifyType(DataModifyTypeEnum.UPDATE);
                        operateModifyDataEntity.setUserId(item.getUserId());
                        operateModifyDataEntity.setNodeId(item.getNodeId());
                        operateModifyDataEntity.setOperateId(item.getId());
                        operateModifyDataEntity.setModifyBefore(item.getIsRemark());
                        operateModifyDataEntity.setOperateLogId(item.getFormOperateLogId());

                        item.setPreIsRemark(OperateRemarkEnum.getConsulPreRemark(item.getIsRemark()));
                        operateModifyDataEntity.setModifyAfter(item.getPreIsRemark());
                        operateModifyData.add(operateModifyDataEntity);

                        item.setIsRemark(item.getPreIsRemark());
                        needUpdateOPerates.add(item);
                    }
                }
                // Every matched row that reaches this point gets the stamp, but only queued rows
                // are written. A copy made earlier in this pass, such as the stood-in row, keeps
                // the older time.
                item.setUpdateTime(currentDateTime);
            }
        }

        // Nothing is written or cached when no row changed. Otherwise the rows are batch-updated
        // first, then the before and after lists are registered for this request under
        // OPERATE_NEW.
        if(needUpdateOPerates.size()>0){
            operateDao.batchUpdate(needUpdateOPerates);
            OperateDataCacheUtil.addModifyData(requestId,
                    OperationTableEnum.OPERATE_NEW,
                    OperateDataCacheUtil.operateToMapObj(oldEntitys),
                    OperateDataCacheUtil.operateToMapObj(needUpdateOPerates));
        }
        return operateModifyData ;
    }

    /**
     * Overload for callers with no menu type. Passing null means neither the return-delete branch
     * nor the end-consult branch is taken.
     */
    public List<RequestOperateModifyDataEntity> handleIsremarkByCid(Long requestId,List<Long> needHandleCid,
                                               LocalDateTime currentDateTime,WeaUser currentUser,
                                               boolean handleAllData, boolean handleTakeCid){
        return this.handleIsremarkByCid(requestId,needHandleCid,
                currentDateTime,currentUser,handleAllData, handleTakeCid,null);
    }
    /**
     * <p>作废征询</p>
     * <p>作废时需要处理征询日志表，更新为作废态</p>
     * <p>已经产生的征询办理人和被征询人要作废</p>
     * <p>作废后需要还原 isremark 数据</p>
     * @param requestId
     * @param nodeId 作废节点
     * @param updateTime
     * @param currentUser
     * @return
     */
    public List<RequestOperateModifyDataEntity> toVoidConsul(long requestId, long nodeId,
                                 LocalDateTime updateTime, WeaUser currentUser,
                                 boolean handleRootCid){

        List<RequestOperateModifyDataEntity> operateModifyData = new ArrayList<>();
        List<OperateConsulLogEntity> operateConsulLogEntities = operateConsulDao.findConsulLogByNodeId(requestId,
                nodeId,currentUser.getTenantKey());
        // Only a node that has consult log rows is changed; otherwise the empty list is returned.
        if(operateConsulLogEntities!=null && operateConsulLogEntities.size()>0){
            // The log rows are voided before handleIsremarkByCid runs its reply lookups on the
            // collected ids.
            operateConsulDao.toVoidConsul(requestId,nodeId,updateTime,currentUser.getTenantKey());
            List<Long> needUpdateOperateId = new ArrayList<>();
            // Take and target ids from all logs are merged without duplicates, in first-seen
            // order. Logs (take 5, target 8) and (take 5, target 9) give [5, 8, 9].
            operateConsulLogEntities.forEach(item->{
                if(!needUpdateOperateId.contains(item.getTakeCid())){
                    needUpdateOperateId.add(item.getTakeCid());
                }
                if(!needUpdateOperateId.contains(item.getTargetCid())){
                    needUpdateOperateId.add(item.getTargetCid());
                }
            });
            // handleAllData is true, so matched rows with a current or previous receiver status
            // are reset whether or not they are targets. handleRootCid decides whether
            // non-receiver take rows return to their pre-consult status.
            operateModifyData = this.handleIsremarkByCid(requestId,needUpdateOperateId,
                    updateTime,currentUser,true, handleRootCid);
        }
        return operateModifyData ;
    }

    /**
     * Voids the consultations on every current node of the request with handleRootCid false, so
     * non-receiver take rows keep their status. The modify records returned for each node are
     * discarded.
     */
    public void toVoidConsul(long requestId, LocalDateTime updateTime,WeaUser currentUser){
        List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId,currentUser.getTenantKey());
        if(currentNodeEntities !=null && currentNodeEntities.size()>0){
            for(CurrentNodeEntity currentNodeEntity : currentNodeEntities){
                this.toVoidConsul(requestId,currentNodeEntity.getNodeId(),updateTime,currentUser, false);
            }
        }
    }


    /**
     * For a free node, the settings are loaded for its parent, read from the node's base info. The
     * request user's id is sent with the RPC call.
     */
    public WfpNodeConsultSetEntity getCunsulConfig(RequestCommonEntity reqCommonEntity){
        long workflowId = reqCommonEntity.getWorkflowId();
        long requestId = reqCommonEntity.getRequestId();
        long userCurrentNodeId = reqCommonEntity.getUserCurrentNode().getId();
        if (NodeUtil.isFree(userCurrentNodeId)){
            userCurrentNodeId = reqCommonEntity.getUserCurrentNode().getBaseInfo().getParentNodeId();
        }
        return wfpLoadNodeConfigRest.getNodeConsultConfig(new WfBaseParamEntity(workflowId,userCurrentNodeId,requestId),reqCommonEntity.getUser().getUserId());
    }

    /**
     * Same lookup from plain ids. For a free node, an extra RPC call to the node service fetches
     * the parent before the settings are loaded.
     */
    public WfpNodeConsultSetEntity getCunsulConfig(
            long requestId,
            long workflowId,
            long userCurrentNodeId,
            WeaUser currentUser
    ){
        if (NodeUtil.isFree(userCurrentNodeId)){
            userCurrentNodeId = wfpNodeRest.getNodeBaseById(userCurrentNodeId,currentUser).getParentNodeId();
        }
        return wfpLoadNodeConfigRest.getNodeConsultConfig(
                new WfBaseParamEntity(workflowId,userCurrentNodeId,requestId),currentUser.getUserId());
    }


    /**
     * Any status other than consult receiver returns true without a remote call. A receiver is
     * read-only unless the node's consult settings allow modification.
     */
    public boolean isReadOnly(
            OperateRemarkEnum isRemark,
            long requestId,
            long workflowId,
            long userCurrentNodeId,
            WeaUser currentUser
    ){
        if(!OperateRemarkEnum.isConsulReceiverRemark(isRemark)){
            return true;
        }else {
            WfpNodeConsultSetEntity wfpNodeConsultSetEntity = this.getCunsulConfig(requestId, workflowId,
                    userCurrentNodeId, currentUser);
            if (BoolTransUtil.toBool(wfpNodeConsultSetEntity.getAllowModify())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * <p>查询被征询人信息</p>
     * <p>userId: 抽象人员id即节点办理人id 或者 被征询人id</p>
     * <p>agentUserId: 实际代办人id</p>
     * @param requestId
     * @param batchId
     * @param type
     * @return
     */
    public Map<String,List<OperatorInfoEntity>> findUserInfo(long requestId, List<Long> batchId, int type,
                                                             List<Long> targetUserId,
                                                             WeaUser currentUser){
        // The map always holds the three keys, each mapped to a list that may be empty. The lists
        // are filled in place after they are put.
        Map<String,List<OperatorInfoEntity>> users = new HashMap<>();
        //未办理的被征询人列表
        List<OperatorInfoEntity> unOperatedUser = new ArrayList<>();
        //已办理的被征询人列表
        List<OperatorInfoEntity> operatedUser = new ArrayList<>();
        //退回重办的已办理列表
        List<OperatorInfoEntity> backedOperatedUser = new ArrayList<>();

        users.put("unOperatedUser",unOperatedUser);
        users.put("operatedUser",operatedUser);
        users.put("backedOperatedUser",backedOperatedUser);

        QueryWrapper queryWrapper = new QueryWrapper() ;
        queryWrapper.in("woc.batchid",batchId);
        // Logs are selected by batch id. With type 1 and a non-empty targetUserId list, they are
        // further limited to those target users; any other type ignores the list.
        if(type==1 && targetUserId.size()>0){
            queryWrapper.in("woc.targetuserid",targetUserId);
        }
        List<OperateConsulLogEntity> consulLogList = operateConsulDao.findConsulLogList(queryWrapper,requestId);
        List<Long> targetCid = new ArrayList<>();
        for (OperateConsulLogEntity operateConsulLogEntity:consulLogList) {
            targetCid.add(operateConsulLogEntity.getTargetCid());
        }
        //多次征询的办理列表
        List<Long> hadConsuledTargetId = operateConsulDao.findIsMultConsulIdByTargetCid(targetCid,currentUser.getTenantKey());
        //转主办且没有回复的征询列表
        List<Long> consulTurnTodoTargetCid = operateConsulDao.findConsulTurnTodoTargetCid(targetCid,currentUser.getTenantKey());
        //获取转主办后已办的operate数据
        List<OperateEntity> consulTurnTodoOperate = new ArrayList<>();
        if(consulTurnTodoTargetCid.size() >0){
            consulTurnTodoOperate = operateDao.findOperateByCids(requestId,new HashSet<>(consulTurnTodoTargetCid),currentUser.getTenantKey());
        }
        // The merge function keeps the first entity for a repeated id, so toMap does not throw on
        // duplicate keys.
        Map<Long, OperateEntity> operateMap = consulTurnTodoOperate.stream().collect(Collectors.toMap(
                operateEntity1 -> operateEntity1.getId(),
                e -> e,
                (t1, t2) -> t1
        ));
        // A user lands in at most one of unOperatedUser and operatedUser, chosen by the first
        // qualifying log row in list order. Rows for user 7 ordered unreplied then replied leave 7
        // only in unOperatedUser. The presence checks rely on OperatorInfoEntity.equals.
        for (OperateConsulLogEntity operateConsulLogEntity:consulLogList) {
            OperatorInfoEntity operatorInfoEntity = new OperatorInfoEntity();
            operatorInfoEntity.setUserId(operateConsulLogEntity.getTargetUserId());
            operatorInfoEntity.setAgentUserId(operateConsulLogEntity.getTargetAgentUserId());
            if((operateConsulLogEntity.getIsReply()==0) && (operateConsulLogEntity.getDeleteType()==0)){
                //未回复且未删除
                if(!unOperatedUser.contains(operatorInfoEntity) && !operatedUser.contains(operatorInfoEntity)){
                   if(hadConsuledTargetId.contains(operateConsulLogEntity.getTargetCid())){
                       //多次征询的办理列表，才被放入已办
                       operatedUser.add(operatorInfoEntity);
                   }else if (consulTurnTodoTargetCid.contains(operateConsulLogEntity.getTargetCid())){
                       //征询转主办且未处理的数据
                       OperateEntity operateEntity = operateMap.get(operateConsulLogEntity.getTargetCid());
                       // When the loaded operate has a source user, that user is reported in place
                       // of the consulted one, with agent id 0. The duplicate check above used the
                       // original user.
                       if(operateEntity!=null && operateEntity.getSourceUserId() > 0){
                           //处理后的operate有转办人，返回转办人
                           operatorInfoEntity.setUserId(operateEntity.getSourceUserId());
                           operatorInfoEntity.setAgentUserId(0L);
                       }
                       operatedUser.add(operatorInfoEntity);
                   }else {
                       unOperatedUser.add(operatorInfoEntity);
                   }
                }
            }else if((operateConsulLogEntity.getIsReply()==1) && (operateConsulLogEntity.getDeleteType()==0)){
                //已回复且未删除
                if(!unOperatedUser.contains(operatorInfoEntity) && !operatedUser.contains(operatorInfoEntity)){
                    operatedUser.add(operatorInfoEntity);
                }
            }else if(operateConsulLogEntity.getDeleteType()==2){
                //退回重办，将删除德数据单独显示
                if(!unOperatedUser.contains(operatorInfoEntity) &&
                        !operatedUser.contains(operatorInfoEntity) &&
                        !backedOperatedUser.contains(operatorInfoEntity)){
                    // A row deleted by a return goes here unless the user is already in any of the
                    // three lists. The other two lists do not check this one, so a user can appear
                    // here and in one of them when the deleted row comes first. Rows with other
                    // isReply or deleteType values are ignored.
                    backedOperatedUser.add(operatorInfoEntity);
                }
            }

        }
        return users;
    }

    /**
     * agentCId 替换为 beAgentCid
     *
     * @param requestId
     * @param ids
     * @param currentUser
     */
    public void replaceToRootOperateId(long requestId, List<Long> ids, WeaUser currentUser) {
        // Rewrites the caller's list in place, so it must be mutable. Each id equal to an agent
        // operate id becomes the id of the operate it stands for: [25, 30], with agent 25 standing
        // for 10, gives [10, 30].
        List<OperateAgentEntity> operateEntities = operateAgentDao.findByAgentCIds(requestId, ids, currentUser.getTenantKey());

        for (OperateAgentEntity operateAgentEntity : operateEntities) {
            ids.replaceAll(item -> item == operateAgentEntity.getAgentCid() ? operateAgentEntity.getBeAgentCid() : item);
        }
    }

    /**
     * beAgentCid 对应的 agentCId 追加到列表中
     *
     * @param requestId
     * @param ids
     * @param currentUser
     */
    public void replaceToActualOperateId(long requestId, List<Long> ids, WeaUser currentUser) {
        // Appends instead of replacing: the list keeps the stood-in ids and gains each matching
        // agent id at its end, with no duplicate removal. The list must be mutable.
        List<OperateAgentEntity> operateEntities = operateAgentDao.findByBeAgentCIds(requestId, ids, currentUser.getTenantKey());

        for (OperateAgentEntity operateAgentEntity : operateEntities) {
            ids.add(operateAgentEntity.getAgentCid());
        }
    }

    /**
     * 更新征询日志表超时状态
     * @param ids
     * @param currentUser
     */
    public void updateIsovertimed(long requestId, List<Long> ids, WeaUser currentUser) {
        // Sets the overtime state on the given consult log rows, using the current date from
        // DateTimeUtil, scoped to the request and the user's tenant.
        operateConsulDao.updateIsOvertimed(requestId, ids, DateTimeUtil.getCurrentDate(), currentUser.getTenantKey());
    }
}
