/*
 * Static helpers for rear approval in a workflow request: deciding whether rear flow must be
 * calculated from the start node, filtering candidate rear operations by the auto-approve rule's
 * allowed handlers, and turning the survivors into auto-approve operations. They also collect the
 * users who already operated and prune compensation nodes to the highest operate round. The static
 * methods reach their injected DAOs and RequestFlowUtil through the static rearFlowUtil instance,
 * which init replaces with the container bean, so the methods that use them need that bean
 * initialised first.
 */
package com.zalmevel.workflow.core.util.flow.rear;

import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearCpNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearOperateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearCpNodeDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearFlowInfoDao;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RearFlowUtil {

    private static Logger logger = LoggerFactory.getLogger(RearFlowUtil.class);

    /**
     * Until init runs, this is a plain instance whose injected fields are null.
     */
    private static RearFlowUtil rearFlowUtil = new RearFlowUtil();

    @Autowired
    RequestFlowUtil requestFlowUtil;

    @Autowired
    OperateDao operateDao;

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    RearFlowInfoDao rearFlowInfoDao;

    @Autowired
    RearCpNodeDao rearCpNodeDao;

    @PostConstruct
    public void init() {
        rearFlowUtil = this;
    }

    /**
     * Builds one AutoApproveOperateEntity per candidate that passes the allowed-handler filter and
     * has a matching operate row in nodeUserMap for its node; candidates failing either check are
     * skipped silently. The remark is taken from the rule's multi-language text for the approving
     * user's language, falling back to signContent.
     */
    public static AutoApproveTempDataEntity getRearAutoApproveTempDataEntity(WfpAutoApproveEntity autoApprove,
                                                                             List<RearOperateEntity> canRearFlowData, Map<Long, List<OperateEntity>> nodeUserMap, WeaUser user) {
        AutoApproveTempDataEntity autoApproveResult = new AutoApproveTempDataEntity();
        autoApproveResult.setRearApprove(true);
        autoApproveResult.setHandWay(1);
        int signMark = autoApprove.getSignMark();
        String signContent = autoApprove.getSignContent();
        Map<Integer, String> multiLanguageData = autoApprove.getMultiLanguageData();
        // A null handler list is treated as empty. isAll then stays false, and calculateReceiver,
        // given an empty list, decides the allowed set.
        List<BrowserDataDto> allowHandleUserEntitys = Optional.ofNullable(autoApprove.getAllowHandleUserEntitys()).orElse(new ArrayList<>());
        /**
         * 需要过滤满足条件的用户,这里直接计算
         */
        boolean isAll = false;
        List<Map<String, Object>> receiveOperatorInfos = new ArrayList<>();
        for (BrowserDataDto browserDataDto : allowHandleUserEntitys) {
            Map<String, Object> data = new HashMap<>();
            String entityType = DataTransUtil.null2String(browserDataDto.get_entityType());
            // A handler entry of type all, in any case, allows every user and skips
            // calculateReceiver, and the entries collected before it go unused.
            if ("all".equals(entityType.toLowerCase())) {
                isAll = true;
                break;
            }
            data.put("id", browserDataDto.getId());
            data.put("_entityType", entityType);
            receiveOperatorInfos.add(data);
        }
        Set<Long> allApproveUserIds = new HashSet<>();
        if (!isAll) {
            // Only the user ids of the resolved receivers are kept. A null result gives an empty
            // set, so no candidate passes.
            List<OperatorInfoEntity> operatorInfoEntities = Optional.ofNullable(rearFlowUtil.requestFlowUtil.calculateReceiver(receiveOperatorInfos, user)).orElse(new ArrayList<>());
            allApproveUserIds = operatorInfoEntities.stream().map(e -> e.getUserId()).collect(Collectors.toSet());
        }
        for (RearOperateEntity canRearFlowDatum : canRearFlowData) {
            AutoApproveOperateEntity autoApproveOperate = new AutoApproveOperateEntity();
            long nodeId = canRearFlowDatum.getNodeId();
            List<OperateEntity> userInfo = nodeUserMap.get(nodeId);
            if (userInfo == null || userInfo.size() <= 0) {
                continue;
            }
            long approveUserId = 0L;
            long userId = canRearFlowDatum.getUserId();
            WeaUser userTemp = OrgUtil.getUser(userId);
            // A candidate passes when either its own user id or its main user id is among the
            // resolved receivers. A user that OrgUtil cannot find is skipped.
            if (!isAll && (userTemp == null || ((!allApproveUserIds.contains(userTemp.getUserId())) && (!allApproveUserIds.contains(userTemp.getMainUserId()))))) {
                continue;
            }
            // The first matching row decides. An agent row (beAgentUserId > 0) matches only on the
            // agented user and a transfer row only on its source user, and neither falls through
            // to the plain check; other rows match on userId or userMasterId. The approver is that
            // row's userId, so candidate 7 agented by user 9 gives approver 9.
            for (OperateEntity operateEntity : userInfo) {
                if (operateEntity.getBeAgentUserId() > 0) {
                    if (userId != operateEntity.getBeAgentUserId()) {
                        continue;
                    }
                    approveUserId = operateEntity.getUserId();
                    break;
                }
                if (operateEntity.getSourceUserId() > 0 && operateEntity.getUserSource() == OperateUserSourceEnum.TRANSFER) {
                    if (userId != operateEntity.getSourceUserId()) {
                        continue;
                    }
                    approveUserId = operateEntity.getUserId();
                    break;
                }

                if (userId != operateEntity.getUserId() && userId  != operateEntity.getUserMasterId()) {
                    continue;
                }
                approveUserId = operateEntity.getUserId();
                break;
            }
            // A value of 0 means no row in nodeUserMap matched the candidate.
            if (approveUserId == 0L) {
                continue;
            }
            WeaUser autoApproveUser = OrgUtil.getUser(approveUserId);
            logger.info("{}后置审批，userid:{},name:{},languageid:{},signContent:{},multiLanguageData:{}", canRearFlowDatum.getRequestId(), autoApproveUser.getUserId(), autoApproveUser.getUserName(), autoApproveUser.getLanguageId(), signContent, multiLanguageData.get(autoApproveUser.getLanguageId()));
            // Example: an approver with language 8 and no entry for 8 in multiLanguageData gets
            // signContent as the remark.
            String remark = multiLanguageData.get(autoApproveUser.getLanguageId()) == null ? signContent : multiLanguageData.get(autoApproveUser.getLanguageId());
            autoApproveUser.setTenantKey(autoApproveUser.getTenantKey());
            autoApproveOperate.setAutoApproveUser(autoApproveUser);
            autoApproveOperate.setAutoApproveNodeId(canRearFlowDatum.getNodeId());
            autoApproveOperate.setAutoApproveUserId(approveUserId);
            autoApproveOperate.setRequestId(canRearFlowDatum.getRequestId());
            // A signMark of 1 turns on recording the comment. The remark and the last comment both
            // carry the same fixed prefix.
            autoApproveOperate.setRecordComment(signMark == 1);
            autoApproveOperate.setRemark("_weaverMte_" + remark);
            autoApproveOperate.setLastComment("_weaverMte_" + remark);
            autoApproveResult.getAutoApproveOperateList().add(autoApproveOperate);
        }
        return autoApproveResult;
    }

    /**
     * Applies the same allowed-handler rule as getRearAutoApproveTempDataEntity, but removes
     * failing candidates from the caller's list in place.
     */
    public static void filterNeedRearFlow(List<RearOperateEntity> canRearFlowData, WfpAutoApproveEntity autoApprove, WeaUser user) {
        List<BrowserDataDto> allowHandleUserEntitys = Optional.ofNullable(autoApprove.getAllowHandleUserEntitys()).orElse(new ArrayList<>());
        /**
         * 需要过滤满足条件的用户,这里直接计算
         */
        boolean isAll = false;
        List<Map<String, Object>> receiveOperatorInfos = new ArrayList<>();
        for (BrowserDataDto browserDataDto : allowHandleUserEntitys) {
            Map<String, Object> data = new HashMap<>();
            String entityType = DataTransUtil.null2String(browserDataDto.get_entityType());
            if ("all".equals(entityType.toLowerCase())) {
                isAll = true;
                break;
            }
            data.put("id", browserDataDto.getId());
            data.put("_entityType", entityType);
            receiveOperatorInfos.add(data);
        }
        Set<Long> allApproveUserIds = new HashSet<>();
        if (!isAll) {
            List<OperatorInfoEntity> operatorInfoEntities = Optional.ofNullable(rearFlowUtil.requestFlowUtil.calculateReceiver(receiveOperatorInfos, user)).orElse(new ArrayList<>());
            allApproveUserIds = operatorInfoEntities.stream().map(e -> e.getUserId()).collect(Collectors.toSet());
        }
        Iterator<RearOperateEntity> iterator = canRearFlowData.iterator();
        while (iterator.hasNext()) {
            RearOperateEntity next = iterator.next();
            long userId = next.getUserId();
            WeaUser userTemp = OrgUtil.getUser(userId);
            if (!isAll && (userTemp == null || ((!allApproveUserIds.contains(userTemp.getUserId())) && (!allApproveUserIds.contains(userTemp.getMainUserId()))))) {
                iterator.remove();
            }
        }
    }

    /**
     * Keeps only rows of type NODE_OPERATOR or NODE_OPERATOR_AGENT whose master id equals the
     * current user's main id, reloads them by id, and maps each to the user on whose behalf it
     * stands. The parameter is reassigned, so the caller's list is not changed.
     */
    public static List<Long>  findOperatedUserIds(Long requestId, List<OperateEntity> allUnOperatedList,WeaUser currentUser){
        List<Long> userIds = new ArrayList<>();
        allUnOperatedList = allUnOperatedList.stream().filter(e -> (e.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR || e.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) && e.getUserMasterId() == currentUser.getMainUserId()).collect(Collectors.toList());
        if (allUnOperatedList.size() <= 0) {
            return userIds;
        }
        Set<Long> cidSet = allUnOperatedList.stream().map(e -> e.getId()).collect(Collectors.toSet());
        List<OperateEntity> operateInfo = rearFlowUtil.operateDao.findOperateByCids(requestId, cidSet, currentUser.getTenantKey());
        for (OperateEntity operateEntity : operateInfo) {
            long userId = operateEntity.getUserId();
            if (operateEntity.getUserSource() == OperateUserSourceEnum.TRANSFER || operateEntity.getUserSource() == OperateUserSourceEnum.TURN_TODO || operateEntity.getUserSource() == OperateUserSourceEnum.TURN_TODO_NEED_BACK|| (operateEntity.getSourceUserId() > 0 && operateEntity.getUserSource() == OperateUserSourceEnum.SELECT_FLOW)) {
                userId = operateEntity.getSourceUserId();
            }else if(operateEntity.getBeAgentUserId() > 0){
                userId = operateEntity.getBeAgentUserId();
            }
            WeaUser user = OrgUtil.getUser(userId);
            if (user == null) {
                continue;
            }
            // Both the user id and its main user id are added, so the list can hold duplicates;
            // for example, a user who is their own main account appears twice.
            userIds.add(user.getUserId());
            userIds.add(user.getMainUserId());
        }
        return userIds;
    }


    /**
     * Rear flow is calculated only from the start node. The flow-info query runs only after the
     * node and flow-type checks pass.
     */
    public static boolean needCalculateRearFlow(RequestRuntimeDataEntity runtimeData,long existData) {
        WeaUser user = runtimeData.getUser();
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        RequestFlowTypeEnum flowType = runtimeData.getFlowType();
        if (userCurrentNode == null || userCurrentNode.getNodeType() != WfpNodeType.START) {
            return false;
        }
        if (flowType == RequestFlowTypeEnum.SUBMIT_TO_REJECT_MIDDLE_NODE || flowType == RequestFlowTypeEnum.SUBMIT_TO_REJECTNODE) {
            //提交到退回节点时不计算后置流程
            return false;
        }
        long requestId = runtimeData.getRequestId();
        List<RequestFlowInfoEntity> flowInfo = rearFlowUtil.flowInfoDao.getAllInfoByDestNodeId(requestId, userCurrentNode.getId(), user.getTenantKey(), null);
        //已有流转到当前开始节点的记录,并且表里面没有后置数据就不再计算
        if (flowInfo != null && flowInfo.size() > 0 && existData<=0) {
            return false;
        }
        return true;
    }

    /**
     * Overload that fetches existData for the request and tenant from rearFlowInfoDao before
     * delegating.
     */
    public static  boolean needCalculateRearFlow(RequestRuntimeDataEntity runtimeData) {
        long requestId = runtimeData.getRequestId();
        long existData = rearFlowUtil.rearFlowInfoDao.isExistData(requestId, runtimeData.getUser().getTenantKey());
        return needCalculateRearFlow(runtimeData,existData);
    }


    /**
     * 下一个节点是否不需要后置流程
     * 1.为空，异常情况，需要后置走到节点补偿流程，因为没有办法判断，只能按原来的流程补偿然后回退掉后置数据
     * 2.分叉中间节点、自由节点不需要生成后置操作信息
     * 3.不能是开始结束，机器人，等待类型节点
     */
    public static boolean unNeedRearFlow(WfpNodeEntity nextNode) {
        if (nextNode == null) {
            return true;
        }
        // A node without base info is handled by the overload below, which also returns true for
        // null.
        return unNeedRearFlow(nextNode.getBaseInfo());
    }

    public static boolean unNeedRearFlow(WfpNodeBaseEntity nextNode){
        // Fork-middle and free nodes, and start, end, robot and wait node types, need no rear
        // flow; every other node does.
        if (nextNode == null || nextNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE || NodeUtil.isFreeNode(nextNode) || nextNode.getNodeType() == WfpNodeType.START || nextNode.getNodeType() == WfpNodeType.END || nextNode.getNodeType() == WfpNodeType.ROBOT || nextNode.getNodeType() == WfpNodeType.WAIT) {
            return true;
        }
        return false;
    }


    /**
     * Never returns null: an absent or empty DAO result becomes a new empty list.
     */
    public static List<RearCpNodeEntity> getAllCompensateNodeIds(long requestId,String tenantKey) {
        List<RearCpNodeEntity> rearCpNodeEntities = rearFlowUtil.rearCpNodeDao.findByRequestId(requestId,tenantKey);
        if(rearCpNodeEntities != null && rearCpNodeEntities.size() > 0){
            return rearCpNodeEntities;
        }
        return new ArrayList<>();
    }

    /**
     * The list must be non-empty, since get on an empty max throws NoSuchElementException.
     * Example: rows (node 10, round 1), (11, 2), (12, 2), (11, 2) give [11, 12] after distinct.
     */
    public static List<Long>  getMaxOperateRoundCompensateNodeIds( List<RearCpNodeEntity> rearCpNodeEntities){
        Integer maxOperateRound = rearCpNodeEntities.stream().map(e -> e.getOperateRound()).max(Integer::compareTo).get();
        return rearCpNodeEntities.stream().filter(e->e.getOperateRound()== maxOperateRound).map(e->e.getNodeId()).distinct().collect(Collectors.toList());
    }

    /**
     * 去掉补偿流程中不属于最大操作轮次的补偿节点
     */
    public static void removeRearFlowCompensateNodes(long requestId,String tenantKey,List<WfpNodeBaseEntity> nodeBaseEntities){
        if(nodeBaseEntities == null || nodeBaseEntities.size() == 0){
            return;
        }
        List<RearCpNodeEntity> allCompensateNode = getAllCompensateNodeIds(requestId,tenantKey);
        if(allCompensateNode == null || allCompensateNode.size()  <= 0){
            return;
        }

        Set<Long> allCompensateNodeIds = allCompensateNode.stream().map(e -> e.getNodeId()).collect(Collectors.toSet());
        List<Long> maxOperateRoundCompensateNodeIds = getMaxOperateRoundCompensateNodeIds(allCompensateNode);
        Iterator<WfpNodeBaseEntity> iterator = nodeBaseEntities.iterator();
        while(iterator.hasNext()){
            WfpNodeBaseEntity next = iterator.next();
            long nodeId = next.getId();
            // Only nodes that appear as compensation nodes but not in the highest round are
            // removed, and a node that is not a compensation node is kept. Example: rows (10,
            // round 1) and (11, round 2) remove node 10, keep 11, and keep an unrelated node 12.
            if(allCompensateNodeIds.contains(nodeId) && !maxOperateRoundCompensateNodeIds.contains(nodeId)){
                iterator.remove();
            }
        }
    }

}
