/*
 * Copies workflow data imported from the ET source into this engine's operator, fork and
 * current-node tables, and answers ET step lookups for other code. Throughout, an ET step id and
 * an engine node id are each other's negation: engine node 7 is ET step -7, and ET step 7 is node
 * -7. Two transfer methods first clear ET-sourced fields for a request and then re-set them from
 * ET operator and operation rows. fixEtDataTransferCurrentData looks at the request's first
 * current node. For a robot node it inserts one synthetic operate record, and for a fork-merge
 * node it calls initFlowForkInfo, which walks the ET step/path graph to build fork rows and stamps
 * one shared fork mark. The remaining public methods are lookups that convert between the two id
 * spaces.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.google.gson.Gson;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowOperationEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowPathEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowStepEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.ETOperateDataDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean with injected collaborators and no per-request fields; every public method takes the
 * request id and tenant key (or user) explicitly.
 */
@Component("operateDataTransferUtil")
public class OperateDataTransferUtil {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    ETOperateDataDao etOperateDataDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    OperateDao operateDao;

    @Autowired
    ForkInfoDao forkInfoDao;

    /**
     * Node definitions come through an RPC reference in the workflow_engine group; they are used
     * to build the current node's entity and to compute the branch-to-fork-start grouping.
     */
    @RpcReference(group="workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Autowired
    RequestCommonUtil requestCommonUtil;


    /**
     * 将ET数据的加签带入e9
     * @param requestId
     * @param tenantKey
     */
    public void ETDataTransfer_signuser(long requestId,String tenantKey){
        // Nothing is cleared when ET reports no sign users, whether the list is null or empty.
        // Otherwise the ET-sourced added-by markers are cleared first and then re-set, so stale
        // markers from an earlier transfer cannot survive. The node id is the negated ET flow
        // step; for example, step 12 gives node -12.
        List<FlowOperatorEntity> operatorEntityList = etOperateDataDao.getSignUser(requestId,tenantKey);
        if(operatorEntityList != null && operatorEntityList.size() > 0){
            etOperateDataDao.clearAddByUserIDByDataSrc(requestId, DataSrcEnum.ET.getValue(),tenantKey, DateTimeUtil.getCurrentDate());
            List<OperateEntity> operateEntityList = new ArrayList<>();
            for (FlowOperatorEntity flowOperatorEntity : operatorEntityList) {
                OperateEntity operateEntity = new OperateEntity();
                operateEntity.setRequestId(requestId);
                operateEntity.setTenantKey(tenantKey);
                operateEntity.setUserId(flowOperatorEntity.getOperater());
                operateEntity.setAddByUserId(1L);
                operateEntity.setNodeId(-flowOperatorEntity.getFlowStep());
                operateEntity.setDatasrc(DataSrcEnum.ET.getValue());
                operateEntityList.add(operateEntity);
            }
            etOperateDataDao.updateAddByUserID(operateEntityList);
        }
    }

    /**
     * 将ET数据的操作方式带入e9
     * @param requestId
     * @param tenantKey
     */
    public void ETDataTransfer_operatetype(long requestId,String tenantKey){
        // The result depends on list order: how each operation is classified depends on the row
        // that follows it in the order the DAO returns.
        List<FlowOperationEntity> flowOperationEntityList = etOperateDataDao.getEtFlowOperationDataNoCC(requestId,tenantKey);
        if(flowOperationEntityList != null && flowOperationEntityList.size() > 0){
            etOperateDataDao.clearOperatetypeByDataSrc(requestId, DataSrcEnum.ET.getValue(),tenantKey, DateTimeUtil.getCurrentDate());
            List<OperateEntity> operateEntityList = new ArrayList<>();
            int length = flowOperationEntityList.size();
            for(int i = 0 ; i< length ; i++){
                FlowOperationEntity flowOperationEntity = flowOperationEntityList.get(i);
                String etOperationType = DataTransUtil.null2String(flowOperationEntity.getType());
                OperateEntity operateEntity = new OperateEntity();
                // A row with a null or empty type is skipped, so no update entity is built for it.
                if("".equals(etOperationType)){
                    continue;
                }
                // The last row has no successor, so its small type comes only from its own ET
                // type.
                if(i+1 >= length){
                    OperateSmallTypeEnum operateSmallTypeEnum = FlowInfoTransferUtil.getOperateSmallType(etOperationType);
                    operateEntity.setOperateType(operateSmallTypeEnum);
                }else{
                    // Otherwise the next row's path type decides the small type, and the row's own
                    // type is used when the path type has no mapping. A take-back or custom-flow
                    // request type overrides both; for example, a take-back row becomes TAKE_BACK
                    // whatever the next row's path type is.
                    FlowOperationEntity nextFlowOperationEntity = flowOperationEntityList.get(i+1);
                    String pathType = DataTransUtil.null2String(nextFlowOperationEntity.getPathType());
                    RequestOperateTypeEnum requestOperateTypeEnum = FlowInfoTransferUtil.getRequestOperationType(etOperationType);
                    OperateSmallTypeEnum operateSmallTypeEnum = FlowInfoTransferUtil.getOperateSmallType(pathType);
                    if(operateSmallTypeEnum == null){
                        operateSmallTypeEnum = FlowInfoTransferUtil.getOperateSmallType(etOperationType);
                    }
                    if(requestOperateTypeEnum == RequestOperateTypeEnum.TAKE_BACK){
                        operateEntity.setOperateType(OperateSmallTypeEnum.TAKE_BACK);
                    }else if(requestOperateTypeEnum == RequestOperateTypeEnum.CUSTOM_FLOW){
                        operateEntity.setOperateType(OperateSmallTypeEnum.CUSTOM_FLOW);
                    }else{
                        operateEntity.setOperateType(operateSmallTypeEnum);
                    }
                }
                operateEntity.setId(flowOperationEntity.getId());
                operateEntity.setRequestId(requestId);
                operateEntity.setTenantKey(tenantKey);
                operateEntity.setDatasrc(DataSrcEnum.ET.getValue());
                operateEntityList.add(operateEntity);
            }

            // 抄送数据
            flowOperationEntityList = etOperateDataDao.getEtFlowCCOperationData(requestId,tenantKey);
            for(int i = 0 ; i< flowOperationEntityList.size() ; i++){
                FlowOperationEntity flowOperationEntity = flowOperationEntityList.get(i);
                String etOperationType = DataTransUtil.null2String(flowOperationEntity.getType());
                if("".equals(etOperationType)){
                    continue;
                }
                OperateEntity operateEntity = new OperateEntity();
                operateEntity.setId(flowOperationEntity.getId());
                operateEntity.setRequestId(requestId);
                operateEntity.setTenantKey(tenantKey);
                operateEntity.setOperateType(OperateSmallTypeEnum.NORMAL_FLOW);
                operateEntity.setDatasrc(DataSrcEnum.ET.getValue());
                operateEntityList.add(operateEntity);
            }

            // The list can still be empty here if every row had an empty type, and in that case no
            // update is issued.
            if(operateEntityList.size() > 0 ){
                etOperateDataDao.updateOperatetype(operateEntityList,DateTimeUtil.getCurrentDate());
            }
        }

    }

    /**
     * 将ET流程数据带入e9的流程中：
     * 机器人节点补充一条操作记录，汇总节点初始化分支数据
     */
    public void fixEtDataTransferCurrentData(RequestBaseInfoEntity requestBaseInfoEntity, WeaUser user){
        // Only the first current node is examined. The method returns without changes when there
        // are no current nodes or the node definition cannot be built.
        long requestId = requestBaseInfoEntity.getRequestId();
        List<CurrentNodeEntity> currentNodeList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
        if (currentNodeList == null || currentNodeList.size() == 0) {
            return;
        }
        CurrentNodeEntity currentNodeEntity = currentNodeList.get(0);
        WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(0L, currentNodeEntity.getNodeId(), requestId), user);
        if (nodeEntity == null) {
            return;
        }

        // 机器人节点伪操作
        if (RobotUtil.isRobotNode(nodeEntity.getNodeType())) {
            // The robot node's ET step is looked up by negating its node id; with no ET record,
            // nothing is inserted and the fork handling below is skipped as well.
            FlowOperationEntity etFlowInfo = etOperateDataDao.selectFlowForCurrentStep(requestId, nodeEntity.getId() * -1, user.getTenantKey());
            if (etFlowInfo == null) {
                return;
            }
            // While the reached record has no operate time, the record for the step held in its
            // flowStep is fetched next. This allows at most 11 extra lookups (count 0 to 10) and
            // stops early when no record is found, so the timestamps used below can still be null.
            int count = 0;
            while (etFlowInfo.getOpareteTime() == null && count <= 10) {
                FlowOperationEntity nextFlowInfo = etOperateDataDao.selectFlowForCurrentStep(requestId, etFlowInfo.getFlowStep(), user.getTenantKey());
                if (nextFlowInfo == null) {
                    break;
                }
                etFlowInfo = nextFlowInfo;
                count++;
            }
            // The synthetic record has a fresh id, user 0, node-operator remark for both the
            // current and previous remark, and receive, view and first-view times all equal to the
            // ET operate time. Its node order is the negated node id.
            OperateEntity operateEntity = new OperateEntity();
            operateEntity.setId(IdGenerator.generate());
            operateEntity.setRequestId(requestId);
            operateEntity.setNodeId(nodeEntity.getId());
            operateEntity.setNodeType(nodeEntity.getNodeType());
            operateEntity.setNodeAttr(nodeEntity.getNodeAttr());
            operateEntity.setReceiveDatetime(etFlowInfo.getOpareteTime());
            operateEntity.setUserId(0L);
            operateEntity.setIsRemark(OperateRemarkEnum.NODE_OPERATOR);
            operateEntity.setPreIsRemark(OperateRemarkEnum.NODE_OPERATOR);
            operateEntity.setViewDatetime(etFlowInfo.getOpareteTime());
            operateEntity.setFirstViewDatetime(etFlowInfo.getOpareteTime());
            operateEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            operateEntity.setTenantKey(user.getTenantKey());
            operateEntity.setDatasrc(DataSrcEnum.ET.getValue());
            operateEntity.setNodeOrder(-nodeEntity.getId());
            // RequestOperateUtil fills the master user id on the entity before the single-element
            // batch insert.
            RequestOperateUtil.setOperatorMasterUserId(operateEntity);
            List<OperateEntity> operates = new ArrayList<>();
            operates.add(operateEntity);
            operateDao.batchInsert(operates);
        }

        
        // The fork initialisation runs only for merge nodes, and independently of the robot
        // insertion above, which has already happened by this point.
        if (nodeEntity.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE) {
            // 当前节点不是汇总节点的话, 就不需要再做后面的数据初始化了.
            return;
        }

        // A failure while building fork data is logged and swallowed, so the caller continues and
        // any robot record inserted above stays.
        try {
            //第一步：初始化符合E9的分支关联数据表
            initFlowForkInfo(requestBaseInfoEntity, currentNodeList, user);
        } catch (Exception e) {
            logger.error("err",e);
        }

    }

    /**
     * 初始化flow_fork_info表数据
     */
    private void initFlowForkInfo(RequestBaseInfoEntity requestBaseInfoEntity, List<CurrentNodeEntity> currentNodeList, WeaUser user) {
        // Example graph: shuntstart S, with S→A→B→shuntend E and S→C→E, and current step B. The
        // start S and end E are found from B. Paths S→A and S→C each produce one fork row. A's
        // branch holds B, so it stays open; C's branch is complete, and its branch end is -C.
        long requestId = requestBaseInfoEntity.getRequestId();

        //1.获取ET数据, 和ET的流程路径.
        List<FlowStepEntity> flowSteps = etOperateDataDao.findFlowSteps(requestId, user.getTenantKey());
        List<FlowPathEntity> flowPaths = etOperateDataDao.findFlowPath(requestId, user.getTenantKey());
        List<Long> etCurrentStepIds = getEtCurrentNodeIds(currentNodeList);
        Map<Long, FlowStepEntity> flowStepMap = parseFlowStepMap(flowSteps);
        // The fork boundaries are derived from the first current step only, and each search gets
        // its own fresh visited set.
        FlowStepEntity branchStartStep = getBranchStartStep(etCurrentStepIds.get(0), flowPaths, flowStepMap, new HashSet());
        FlowStepEntity branchEndStep = getBranchEndStep(etCurrentStepIds.get(0), flowPaths, flowStepMap, new HashSet());
        // If the current step is not between a shuntstart and a shuntend, no fork rows are written
        // and no fork marks are updated.
        if (branchStartStep == null || branchEndStep == null) {
            // 没有分支路径，直接返回
            return;
        }

        //从分支的开始节点的下一个节点开始,每个节点作为一个分支,依次迭代.最后使用 当前节点,和 分支的结束节点进行匹配. flow_fork_info
        List<FlowPathEntity> branchStartPaths = getBranchStartPaths(branchStartStep, flowPaths);
        List<Long> allCurrentBranchFirstNodeId = getAllCurrentBranchFirstNodeIds(etCurrentStepIds, flowStepMap, flowPaths);
        // One generated fork mark is shared by every fork row written here, by the current nodes
        // and by the operator rows updated in the second step.
        long forkMark = IdGenerator.generate();
        // The ET step ids are negated so that fork rows store engine node ids.
        long startStepId = -branchStartStep.getId();
        long endStepId = -branchEndStep.getId();
        List<ForkInfoEntity> forkInfos = new ArrayList<>();
        for (FlowPathEntity pathEntity : branchStartPaths) {
            long branchFirstNodeId = pathEntity.getEnd();
            ForkInfoEntity forkInfoEntity = new ForkInfoEntity();
            forkInfoEntity.setId(IdGenerator.generate());
            forkInfoEntity.setRequestId(requestId);
            forkInfoEntity.setForkMark(forkMark);
            forkInfoEntity.setForkStartNodeId(startStepId);
            forkInfoEntity.setForkEndNodeId(endStepId);
            forkInfoEntity.setBranchStartNodeId(-branchFirstNodeId);
            // A branch counts as completed when no current step's branch-first step equals this
            // branch's first step; for example, with current step B, branch A is open and branch C
            // is completed.
            boolean isCompleted = !allCurrentBranchFirstNodeId.contains(branchFirstNodeId);
            forkInfoEntity.setIsCompleted(BoolTransUtil.toInt(isCompleted));
            forkInfoEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            forkInfoEntity.setCreator(user.getUserId());
            forkInfoEntity.setTenantKey(user.getTenantKey());
            if (isCompleted) {
                //分支最后一个节点
                List<Long> findStepIds = new ArrayList<>();
                // Only completed branches get an end node: the step just before shuntend. If the
                // walk fails, the end node is left unset.
                FlowStepEntity branchLastStep = getBranchLastStep(branchFirstNodeId, flowPaths, flowStepMap, findStepIds);
                if (branchLastStep != null) {
                    forkInfoEntity.setBranchEndNodeId(-branchLastStep.getId());
                }
            }
            forkInfos.add(forkInfoEntity);
        }
        forkInfoDao.batchInsert(forkInfos);
        // The current nodes receive the same fork mark, which links them to the fork rows just
        // inserted.
        operateDao.updateCurrentNodeForkMark(requestId, forkMark, currentNodeList, user.getTenantKey());

        //第二步：更新节点的数据,将符合的节点 forkMark 和 operateRound 赋值

        //本次分支汇总数据,只处理一个点.
        //分支关系: branchNodeID=>forkStartNodeId, 获取当前点对应的forkStartNodeId，用forkStartNodeId匹配获取所有的branchNodeID
        //获取当前节点对应的关联分支的所有nodeId,更新这些nodeId的 forkMark 的字段的数据
        try{
            // Second step: branchNodeIdMap maps each branch node id to its fork start node id, as
            // computed by the node service for this workflow and request.
            CurrentNodeEntity currentNode = currentNodeList.get(0); //只考虑一个当前点的情况
            //分支汇总关系  branchNodeID 映射 forkStartNodeId
            Map<Long, Long> branchNodeIdMap = wfpNodeRest.calBranchGroupId(requestBaseInfoEntity.getWorkflowId(), requestId, user);
            logger.info(requestId+"~~~~branchNodeIdMap~~~~"+new Gson().toJson(branchNodeIdMap));
            Long forkStartNodeId = branchNodeIdMap.get(currentNode.getNodeId());
            if(forkStartNodeId == null){
                logger.info(requestId+"~~~~forkStartNodeId~~~~"+currentNode.getNodeId());
            }
            //匹配获取当前节点对应的所有关联分支节点.
            List<Long> branchNodeIds = new ArrayList<Long>();
            // Collects every branch node whose fork start equals the current node's fork start;
            // the comparison unboxes forkStartNodeId into a primitive long.
            for(Iterator<Long> it = branchNodeIdMap.keySet().iterator();it.hasNext();){
                long branchNodeID = it.next();
                long tempForkStartNodeId = branchNodeIdMap.get(branchNodeID);
                if(tempForkStartNodeId == forkStartNodeId){
                    branchNodeIds.add(branchNodeID);
                }
            }
            logger.info(requestId+"~~~本次更新branchNodeIds~~~"+new Gson().toJson(branchNodeIds));
            //获取执行代次
            Integer maxOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestId,currentNode.getNodeId(),user.getTenantKey());
            if(maxOperateRound == null){
                maxOperateRound = 0;
            }
            logger.info(requestId+"~~~本次更新记maxOperateRound:~~~"+maxOperateRound);

            //更新分支对应的数据的 forkMark 字段
            int count = operateDao.updateForkMarkForCurrentFork(requestId, forkMark, branchNodeIds, maxOperateRound, user.getTenantKey());
            logger.info(requestId+"~~~本次更新记录数~~~"+count);
        }catch (Exception e){
            logger.error("err",e);
        }

    }

    /**
     * 获取所有汇总点对应的branchFirstNodeId
     * @param etCurrentStepIds
     * @param flowStepMap
     * @param flowPaths
     * @return
     */
    private List<Long> getAllCurrentBranchFirstNodeIds(List<Long> etCurrentStepIds, Map<Long, FlowStepEntity> flowStepMap, List<FlowPathEntity> flowPaths) {
        // Each current step contributes the id of the first step of its own branch; a step that
        // cannot be traced back to a shuntstart contributes nothing.
        List<Long> branchFirstStepIds = new ArrayList<>();
        for (Long currentStepId : etCurrentStepIds) {
            List<Long> findStepIds = new ArrayList<Long>();
            FlowStepEntity firstStepEntity = getBranchFirstStep(currentStepId, flowPaths, flowStepMap,findStepIds);
            if (firstStepEntity != null) {
                branchFirstStepIds.add(firstStepEntity.getId());
            }
        }
        return branchFirstStepIds;
    }

    /**
     * Converts engine node ids to ET step ids by negation, keeping the list order, so index 0
     * still matches the first current node.
     */
    private List<Long> getEtCurrentNodeIds(List<CurrentNodeEntity> currentNodeList) {
        List<Long> etCurrentNodeIds = new ArrayList<>();
        for (CurrentNodeEntity currentNode : currentNodeList) {
            etCurrentNodeIds.add(currentNode.getNodeId() * -1);
        }
        return etCurrentNodeIds;
    }

    /**
     * 查询所有 开始_分支标签 到 下一个节点的通路路径
     * @param branchStartStep
     * @param flowPaths
     * @return
     */
    private List<FlowPathEntity> getBranchStartPaths(FlowStepEntity branchStartStep, List<FlowPathEntity> flowPaths) {
        // Only paths leaving the shuntstart with pass equal to 1 are kept; each kept path defines
        // exactly one branch, and its end is that branch's first step.
        List<FlowPathEntity> branchStartPaths = new ArrayList<>();
        for (Iterator<FlowPathEntity> it = flowPaths.iterator(); it.hasNext(); ) {
            FlowPathEntity pathEntity = it.next();
            if (pathEntity.getStart() == branchStartStep.getId() && pathEntity.getPass() == 1) {
                branchStartPaths.add(pathEntity);
            }
        }
        return branchStartPaths;
    }


    /**
     * Indexes steps by id; if two steps share an id, HashMap.put keeps the later one.
     */
    private Map<Long, FlowStepEntity> parseFlowStepMap(List<FlowStepEntity> flowSteps) {
        Map<Long, FlowStepEntity> flowStepMap = new HashMap<Long, FlowStepEntity>();
        for (FlowStepEntity stepEntity : flowSteps) {
            flowStepMap.put(stepEntity.getId(), stepEntity);
        }
        return flowStepMap;
    }

    /**
     * 向上查找分支开始节点 shuntstart
     */
    private FlowStepEntity getBranchStartStep(long targetStepId, List<FlowPathEntity> flowPaths, Map<Long, FlowStepEntity> flowStepMap, HashSet calulatedNode) {
        // Walks backward, following only the first path whose end is the target. It returns the
        // shuntstart step, or null when there is no incoming path, when the predecessor is not in
        // the map, or when a target is visited twice. For S→A→B, a search from B checks A and then
        // returns S.
        for (Iterator<FlowPathEntity> it = flowPaths.iterator(); it.hasNext(); ) {
            FlowPathEntity pathEntity = it.next();
            if (pathEntity.getEnd() == targetStepId) {
                long start = pathEntity.getStart();
                FlowStepEntity stepEntity = flowStepMap.get(start);
                if (stepEntity == null) {
                    return null;
                }
                if ("shuntstart".equals(stepEntity.getType())) {
                    return stepEntity;
                } else {
                    if(calulatedNode.contains(targetStepId)){
                        return null;
                    }
                    calulatedNode.add(targetStepId);
                    return getBranchStartStep(start, flowPaths, flowStepMap,calulatedNode);
                }
            }
        }
        return null;
    }

    /**
     * Mirror of the backward search: it walks forward along the first outgoing path, whatever its
     * pass value, until it reaches a shuntend step. It returns null on a dead end, on a missing
     * step or on a revisit.
     */
    private FlowStepEntity getBranchEndStep(long targetStepId, List<FlowPathEntity> flowPaths, Map<Long, FlowStepEntity> flowStepMap,HashSet calulatedNode) {
        for (Iterator<FlowPathEntity> it = flowPaths.iterator(); it.hasNext(); ) {
            FlowPathEntity pathEntity = it.next();
            if (pathEntity.getStart() == targetStepId) {
                long end = pathEntity.getEnd();
                FlowStepEntity stepEntity = flowStepMap.get(end);
                if (stepEntity == null) {
                    return null;
                }
                if ("shuntend".equals(stepEntity.getType())) {
                    return stepEntity;
                } else {
                    if(calulatedNode.contains(targetStepId)){
                        return null;
                    }
                    calulatedNode.add(targetStepId);
                    return getBranchEndStep(end, flowPaths, flowStepMap, calulatedNode);
                }
            }
        }
        return null;
    }

    /**
     * 递归向上找父节点，返回分支开始节点 shuntstart 之后的第一个节点
     */
    private FlowStepEntity getBranchFirstStep(long targetNodeId, List<FlowPathEntity> flowPaths, Map<Long, FlowStepEntity> flowStepMap, List<Long> findStepIds) {
        // Walks upward and returns the step immediately after shuntstart, not the shuntstart
        // itself. A predecessor already in findStepIds is skipped, so the loop tries the next
        // incoming path. For S→A→B starting at B, it reaches A, sees S as a shuntstart, and
        // returns A. The result is null if that step is missing from the map.
        for (Iterator<FlowPathEntity> it = flowPaths.iterator(); it.hasNext(); ) {
            FlowPathEntity pathEntity = it.next();
            if (pathEntity.getEnd() == targetNodeId) {
                long start = pathEntity.getStart();
                FlowStepEntity stepEntity = flowStepMap.get(start);
                if(stepEntity == null){
                    return null;
                }
                if(findStepIds.contains(start)){
                    continue;
                }
                findStepIds.add(start);
                if ("shuntstart".equals(stepEntity.getType())) {
                    return flowStepMap.get(targetNodeId);
                } else {
                    return getBranchFirstStep(start, flowPaths, flowStepMap, findStepIds);
                }
            }
        }
        return null;
    }

    /**
     * Walks downward along pass-1 paths and returns the step immediately before shuntend; for C→E
     * it returns C. Ends already visited are skipped in favour of the next outgoing path.
     */
    private FlowStepEntity getBranchLastStep(long targetNodeId, List<FlowPathEntity> flowPaths, Map<Long, FlowStepEntity> flowStepMap, List<Long> findStepIds) {
        for (Iterator<FlowPathEntity> it = flowPaths.iterator(); it.hasNext(); ) {
            FlowPathEntity pathEntity = it.next();
            if (pathEntity.getStart() == targetNodeId && pathEntity.getPass() == 1) {
                long end = pathEntity.getEnd();
                FlowStepEntity stepEntity = flowStepMap.get(end);
                if(stepEntity == null){
                    return null;
                }
                if(findStepIds.contains(end)){
                    continue;
                }
                findStepIds.add(end);
                if ("shuntend".equals(stepEntity.getType())) {
                    return flowStepMap.get(targetNodeId);
                } else {
                    return getBranchLastStep(end, flowPaths, flowStepMap, findStepIds);
                }
            }
        }
        return null;
    }

    /**
     * 根据ET数据，反向查询某个节点对应的branchFirstNode
     */
    public Long getBranchFirstNodeId(long requestId, long currentNodeId, WeaUser user) {
        //第一步，按照requestId 获取 etflowStep 和 etflowPath
        List<FlowStepEntity> flowSteps = etOperateDataDao.findFlowSteps(requestId, user.getTenantKey());
        // Only null lists return early; empty lists still lead to null, because the upward walk
        // then finds no matching path.
        List<FlowPathEntity> flowPaths = etOperateDataDao.findFlowPath(requestId, user.getTenantKey());
        if (flowSteps == null || flowPaths == null) {
            return null;
        }
        //第二步，将上述list转换为map
        Map<Long, FlowStepEntity> flowStepMap = parseFlowStepMap(flowSteps);

        //递归向上找父节点，直到找到分支开始节点之后的第一个节点
        List<Long> findStepIds = new ArrayList<Long>();
        // The engine node id is negated into an ET step id for the walk, and the step found is
        // negated back into an engine node id.
        FlowStepEntity flowStep = getBranchFirstStep(-currentNodeId, flowPaths, flowStepMap,findStepIds);
        if (flowStep != null) {
            return -flowStep.getId();
        }
        return null;
    }

    /**
     * Delegates directly; stepId is passed through unchanged, with no negation.
     */
    public FlowStepEntity findEtStepById(long requestId, long stepId, String tenantKey) {
        return etOperateDataDao.findByStepId(requestId, stepId, tenantKey);

    }

    /**
     * Returns engine-side ids, the negated ET step ids, and returns an empty list rather than null
     * when ET has no steps.
     */
    public List<Long> getEtStepIds(long requestId, String tenantKey) {
        List<Long> flowStepIds = new ArrayList<>();
        List<FlowStepEntity> flowSteps = etOperateDataDao.findFlowSteps(requestId, tenantKey);
        if (flowSteps == null || flowSteps.size() == 0) {
            return flowStepIds;
        }
        for(FlowStepEntity flowStep : flowSteps){
            flowStepIds.add(-flowStep.getId());
        }
        return flowStepIds;
    }

    public Long getStepIdBySourceId(long requestId, long sourceNodeId, String tenantKey) {
        // Non-positive ids or an empty tenant key return null without a query; a found step is
        // returned as an engine node id by negation.
        if (requestId <= 0 || sourceNodeId <= 0 || StringUtils.isEmpty(tenantKey)) {
            return null;
        }
        FlowStepEntity flowStep = etOperateDataDao.findBySourceNodeId(requestId, sourceNodeId, tenantKey);
        if (flowStep != null) {
            return -flowStep.getId();
        }
        return null;
    }

    /**
     * The node id is negated to its ET step and checked together with the user id; the result is
     * true when the DAO counts at least one record.
     */
    public boolean judgeSuperCircle(long requestId, long nodeId, WeaUser user) {
        // ET节点ID为负的节点ID
        int countRecord = etOperateDataDao.verifyOperatorSuperCircle(requestId, -nodeId, user.getUserId(), user.getTenantKey());
        return countRecord > 0;
    }
}
