/*
 * Rebuilds one request's stored flow-log records from ET operation, path and step data, replacing
 * the ET-sourced records it first deletes. ETDataTransfer loads operations, paths and steps, then
 * pairs each operation with a later operation on a different path to build a record for the path
 * between them. buildFlowInfoByPath then repeatedly adds records for passed paths not yet covered,
 * stopping when a pass adds nothing. Intervention logs are appended last, take-back records are
 * dropped, and the rest are batch-inserted. Steps are cached in the shared instance map
 * flowStepEntityMap, which the synchronized entry method clears and refills on each call, and
 * every record stores node ids negated.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowOperationEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowPathEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowStepEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogVoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.ETOperateDataDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.RequestInterventionLogDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ET流程操作日志数据转存
 */
@Component
public class FlowInfoTransferUtil {
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    ETOperateDataDao etOperateDataDao;
    @Autowired
    RequestInterventionLogDao requestInterventionLogDao;
    @RpcReference(group = "workflow_engine")
    private WfpNodeLinkRest wfpNodeLinkRest;
    /**
     * Maps step id to step for the request being transferred. It is filled in ETDataTransfer and
     * read by buildFlowInfoByPath and the intervention handling. Because the entry method is
     * synchronized, one call's steps are not mixed with another's.
     */
    private Map<Long, FlowStepEntity> flowStepEntityMap = new HashMap<>();

    /**
     * 初始化et流程的操作日志
     */
    public synchronized void ETDataTransfer(long requestId, String tenantKey) {
        // Clearing first keeps steps of a previously transferred request from being found for this
        // one.
        flowStepEntityMap.clear();
        // 1.删除老数据
        flowInfoDao.deleteFlowInfoByDataSrc(requestId,DataSrcEnum.ET.getValue(), tenantKey);
        // 2.查询所有操作数据
        List<FlowOperationEntity> flowOperationEntityList = flowInfoDao.getEtFlowOperationData(requestId, tenantKey);
        // The old ET records are already deleted at this point, so a request with no operations
        // ends with no ET records at all.
        if(flowOperationEntityList == null || flowOperationEntityList.size() <= 0){
            return;
        }

        // 按创建时间对操作数据分组
        Map<String, List<FlowOperationEntity>> operationMap = new HashMap<>();
        for (FlowOperationEntity flowOperationEntity : flowOperationEntityList) {
            // Buckets are keyed by formatted create time, so operations whose create times format
            // to the same string share one list. getNewFlowOperation looks these lists up by
            // operate time and by the next operation's create time.
            String createTime = DateTimeUtil.format(flowOperationEntity.getCreateTime());
            List<FlowOperationEntity> operationEntities = operationMap.get(createTime) == null ?
                    new ArrayList<>() : operationMap.get(createTime);
            operationEntities.add(flowOperationEntity);
            operationMap.put(createTime, operationEntities);
        }

        // 3.查询所有路径数据
        List<FlowPathEntity> flowPathEntityList = flowInfoDao.getEtFlowPathData(requestId, tenantKey);
        // Groups paths by end node, so getFlowInfoEntity can find the paths that arrive at a given
        // destination node.
        Map<Long, List<FlowPathEntity>> endPathMap = new HashMap<>();
        for (FlowPathEntity flowPathEntity : flowPathEntityList) {
            long end = flowPathEntity.getEnd();
            List<FlowPathEntity> pathEntities = endPathMap.get(end) == null ? new ArrayList<>() : endPathMap.get(end);
            pathEntities.add(flowPathEntity);
            endPathMap.put(end, pathEntities);
        }

        // 4.查询所有节点信息
        List<FlowStepEntity> flowStepEntities = etOperateDataDao.findFlowSteps(requestId, tenantKey);
        for (FlowStepEntity flowStepEntity : flowStepEntities) {
            long nodeIdTemp = flowStepEntity.getId();
            flowStepEntityMap.put(nodeIdTemp, flowStepEntity);
        }

        // 5.循环进行多路径的转换
        List<RequestFlowInfoEntity> flowInfoEntityList = new ArrayList<>();
        int length = flowOperationEntityList.size();
        // Holds every operation already visited as a source. getNewFlowOperation strips these from
        // the buckets it returns, so a visited operation is not returned as a destination by later
        // lookups.
        Set<Long> hadCaculateId = new HashSet<>();
        for (int i = 0; i < length; i++) {
            FlowOperationEntity flowOperationEntity = flowOperationEntityList.get(i);
            // Marked before the lookup, so the current operation cannot come back as its own
            // destination.
            hadCaculateId.add(flowOperationEntity.getId());
            long preflowpath = flowOperationEntity.getFlowPath();
            long operateNodeId = flowOperationEntity.getFlowStep();
            long operatePath = flowOperationEntity.getFlowPath();
            String etOperationType = DataTransUtil.null2String(flowOperationEntity.getType());
            // An operation with no type yields nothing as a source, though it is already marked
            // visited.
            if ("".equals(etOperationType)) continue;
            // The last operation has no successor to compare against, so it yields no record in
            // this loop. Its paths are left to buildFlowInfoByPath.
            if (i + 1 >= length) continue;
            FlowOperationEntity nextFlowOperationEntity = flowOperationEntityList.get(i + 1);
            long flowpath = nextFlowOperationEntity.getFlowPath();
            // Only a change of path between consecutive operations counts as a transition. For
            // example, operations on paths 7, 7, 9 lead to a lookup only at i=1, whose successor
            // is on path 9.
            if(flowpath == preflowpath) continue;
            List<FlowOperationEntity> newFlowOperationList = getNewFlowOperation(operationMap, flowOperationEntity, nextFlowOperationEntity, hadCaculateId);
            if(newFlowOperationList == null || newFlowOperationList.size() <= 0) continue;
            // Limits the source to one record per destination node, even when several destination
            // operations share that node.
            Set<Long> calculateNode = new HashSet<>();
            Set<Long> caculatedPathId = new HashSet<>();
            for (FlowOperationEntity newFlowOperation : newFlowOperationList) {
                long destNode = newFlowOperation.getFlowStep();
                long destPath = newFlowOperation.getFlowPath();
                if (calculateNode.contains(destNode)) continue;
                // A destination on the same node and path as the source is not a move, so it is
                // skipped.
                if (destNode == operateNodeId && destPath == operatePath) continue;
                // The source operation supplies user and times. The destination supplies the end
                // node and the arrival path that a stored path must match.
                getFlowInfoEntity(operateNodeId, destNode, destPath, new ArrayList<>(), endPathMap, flowOperationEntity, flowInfoEntityList, caculatedPathId);
                calculateNode.add(destNode);
            }
        }

        // 6、根据路径数据构建缺失的日志数据
        buildFlowInfoByPath(flowInfoEntityList, flowPathEntityList, requestId, tenantKey);

        // 7.干预节点的处理
        List<RequestListInterveLogVoEntity> interveLogVoEntityList = requestInterventionLogDao.selectETInterveLogByRequest(requestId, tenantKey);
        for (int i = 0; interveLogVoEntityList != null && i < interveLogVoEntityList.size(); i++) {
            RequestListInterveLogVoEntity requestListInterveLogVoEntity = interveLogVoEntityList.get(i);
            // Looks up the operations ending at the node before and the node after the
            // intervention.
            List<FlowOperationEntity> flowOperationEntityList_start = flowInfoDao.getEtOprateFlowOperationDataByEndNode(requestId, requestListInterveLogVoEntity.getBeforeStep(), tenantKey);
            List<FlowOperationEntity> flowOperationEntityList_end = flowInfoDao.getEtOprateFlowOperationDataByEndNode(requestId, requestListInterveLogVoEntity.getAfterStep(), tenantKey);

            // 干预到结束节点时，即使前后节点无操作数据也记一条干预日志
            FlowStepEntity flowStepEntity = flowStepEntityMap.get(requestListInterveLogVoEntity.getAfterStep());
            boolean isEndNode = flowStepEntity != null && "flow_end".equals(flowStepEntity.getType());
            // Equivalent to skipping when either list is empty, unless the target step has type
            // flow_end.
            if (((flowOperationEntityList_start == null || flowOperationEntityList_start.size() <= 0) && !isEndNode) ||
                    ((flowOperationEntityList_end == null || flowOperationEntityList_end.size() <= 0) && !isEndNode)) {
                continue;
            }
            RequestFlowInfoEntity requestFlowInfoEntity = new RequestFlowInfoEntity();
            requestFlowInfoEntity.setId(IdGenerator.generate());
            requestFlowInfoEntity.setRequestId(requestListInterveLogVoEntity.getFlowRequest());
            requestFlowInfoEntity.setUserId(requestListInterveLogVoEntity.getCreator());
            requestFlowInfoEntity.setCreateTime(requestListInterveLogVoEntity.getCreateTime());
            requestFlowInfoEntity.setOperateDatetime(requestListInterveLogVoEntity.getCreateTime());
            requestFlowInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // Interventions are not tied to a path, so link id 0 is stored.
            requestFlowInfoEntity.setLinkId(0L);
            requestFlowInfoEntity.setTenantKey(tenantKey);
            // Negated like the node ids in records built from operations, so both kinds of record
            // can be compared.
            requestFlowInfoEntity.setNodeId(-requestListInterveLogVoEntity.getBeforeStep());
            requestFlowInfoEntity.setDestNodeId(-requestListInterveLogVoEntity.getAfterStep());
            requestFlowInfoEntity.setOperateType(RequestOperateTypeEnum.INTERVENTION);
            requestFlowInfoEntity.setOperateSmallType(OperateSmallTypeEnum.NORMAL_FLOW);
            requestFlowInfoEntity.setDataSrc(DataSrcEnum.ET.getValue());
            requestFlowInfoEntity.setCreator(requestListInterveLogVoEntity.getCreator());
            flowInfoEntityList.add(requestFlowInfoEntity);
        }

        // 8.批量写入日志数据
        if(flowInfoEntityList.size() > 0){
            // Take-back records are removed before the insert. The index steps back after each
            // removal, so the element shifted into position i is checked too, as when entries 3
            // and 4 are both TAKE_BACK.
            for (int i = 0; i < flowInfoEntityList.size(); i++) {
                if(flowInfoEntityList.get(i).getOperateType() == RequestOperateTypeEnum.TAKE_BACK){
                    flowInfoEntityList.remove(i);
                    i--;
                }
            }
            flowInfoDao.batchInsert(flowInfoEntityList);
        }
    }

    /**
     * 根据路径数据构建缺失的日志数据，直到没有新增数据为止
     */
    private void buildFlowInfoByPath(List<RequestFlowInfoEntity> requestFlowInfoEntityList, List<FlowPathEntity> allPath, long requestId, String tenantKey) {
        // Paths that already have a record, by link id, are not rebuilt. The set is recomputed on
        // each recursive pass, so it includes the records the previous pass added.
        Set<Long> hadCalculatePath = new HashSet<>();
        for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntityList) {
            hadCalculatePath.add(requestFlowInfoEntity.getLinkId());
        }
        // The size before this pass. If the pass adds nothing, the recursion stops. Otherwise
        // another pass runs over the enlarged list, so a record added for one path can become the
        // preceding record copied for a later path.
        int startLength = requestFlowInfoEntityList.size();
        for (FlowPathEntity flowPathEntity : allPath) {
            long pathId = flowPathEntity.getId();
            if(!isPassed(flowPathEntity) || hadCalculatePath.contains(pathId)){
                continue;
            }

            // 查询路径起始节点和结束节点的操作数据
            List<FlowOperationEntity> flowOperationEntityList = flowInfoDao.getEtOprateFlowOperationData(requestId,
                    flowPathEntity.getStart(), tenantKey);
            List<FlowOperationEntity> flowOperationEntityList_end = flowInfoDao.getEtOprateFlowOperationDataByEndNode(requestId, flowPathEntity.getEnd(), tenantKey);
            boolean isByEnd = false;
            if (flowOperationEntityList == null || flowOperationEntityList.size() <= 0) {
                // With no operations at the start node, the end node's operations stand in, and
                // isByEnd later rewrites them as approvals.
                isByEnd = true;
                flowOperationEntityList = flowOperationEntityList_end;
            }
            FlowStepEntity startFlowStep = flowStepEntityMap.get(flowPathEntity.getStart());
            FlowStepEntity endFlowStep = flowStepEntityMap.get(flowPathEntity.getEnd());
            // Paths whose start or end step is not among this request's steps are skipped.
            if(startFlowStep == null || endFlowStep == null){
                continue;
            }
            String startFlowStepType = DataTransUtil.null2String(startFlowStep.getType());
            String endFlowStepType = DataTransUtil.null2String(endFlowStep.getType());

            // 两端均为无操作人节点且缺少操作数据时，沿用上一条到达起始节点的日志
            if((flowOperationEntityList == null || flowOperationEntityList.size() <= 0 || flowOperationEntityList_end == null || flowOperationEntityList_end.size() <= 0) &&
                flowPathEntity.getPass() == 1 && noOperatorNodeType(startFlowStepType) && noOperatorNodeType(endFlowStepType)){
                RequestFlowInfoEntity requestFlowInfoEntity = new RequestFlowInfoEntity();
                // Takes the first record in list order whose destination is this path's start
                // node. If none exists yet the path is skipped, and a later pass may find one.
                RequestFlowInfoEntity preFlowInfoEntity = getPreFlowInfoEntity(requestFlowInfoEntityList, flowPathEntity.getStart());
                if(preFlowInfoEntity == null) continue;
                // Copies all matching properties, then overrides link, nodes and id. User, times
                // and operate types therefore come from the preceding record.
                BeanUtils.copyProperties(preFlowInfoEntity, requestFlowInfoEntity);
                requestFlowInfoEntity.setLinkId(pathId);
                requestFlowInfoEntity.setNodeId(-flowPathEntity.getStart());
                requestFlowInfoEntity.setDestNodeId(-flowPathEntity.getEnd());
                requestFlowInfoEntity.setId(IdGenerator.generate());
                requestFlowInfoEntityList.add(requestFlowInfoEntity);
                continue;
            }
            // A path between two operator steps needs operations at both ends. When one end is a
            // no-operator step, the path falls through to the loop below even if one list is
            // empty.
            if(!noOperatorNodeType(startFlowStepType) && !noOperatorNodeType(endFlowStepType) &&
                (flowOperationEntityList == null || flowOperationEntityList.size() <= 0 || flowOperationEntityList_end == null || flowOperationEntityList_end.size() <= 0)){
                continue;
            }

            int length = flowOperationEntityList.size();
            for (int i = 0; i < length; i++) {
                FlowOperationEntity flowOperationEntity = flowOperationEntityList.get(i);
                // Only the last operation in each consecutive run with the same operate round
                // yields a record. For example, rounds 1, 1, 2 yield records for the second and
                // third entries.
                int round = flowOperationEntity.getOperateRound();
                if (i != length - 1) {
                    //如果当前不是最后一个，判断是否是本轮最后一次的操作，如果不是，则跳过
                    if (flowOperationEntityList.get(i + 1).getOperateRound() == round) {
                        continue;
                    }
                }

                if (isByEnd) {
                    // The borrowed end-node operation objects are changed in place, so the record
                    // shows an approval by user 0 at the operation's create time.
                    flowOperationEntity.setType("approve");
                    flowOperationEntity.setOpareteTime(flowOperationEntity.getCreateTime());
                    flowOperationEntity.setOperater(0L);
                }else if("reject".equals(flowOperationEntity.getType())){
                    // 如果是驳回操作，检查结束节点是否有人操作
                    if(flowOperationEntityList_end == null || flowOperationEntityList_end.size() <= 0){
                        continue;
                    }
                }
                // The record takes its link id, end nodes and small type from the path, not from
                // the operation.
                RequestFlowInfoEntity requestFlowInfoEntity = buildRequestFlowInfoEntity(flowOperationEntity,
                        flowPathEntity.getId(), flowPathEntity.getStart(),
                        flowPathEntity.getEnd(), flowPathEntity.getType());
                requestFlowInfoEntityList.add(requestFlowInfoEntity);
            }
        }
        // Recursion stops once a full pass over allPath adds no record.
        if(requestFlowInfoEntityList.size() == startLength) {
            return;
        }
        buildFlowInfoByPath(requestFlowInfoEntityList, allPath, requestId, tenantKey);
    }

    /**
     * Returns the first record whose destination is startNodeId, flipping the sign because
     * destinations are stored negated. Returns null when no record matches.
     */
    private RequestFlowInfoEntity getPreFlowInfoEntity(List<RequestFlowInfoEntity> requestFlowInfoEntityList, long startNodeId) {
        for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntityList) {
            if (- requestFlowInfoEntity.getDestNodeId() == startNodeId) {
                return requestFlowInfoEntity;
            }
        }
        return null;
    }

    /**
     * Step types treated as having no operator are shunt start, shunt end, the two subprocess
     * types and flow end. Callers pass null2String values, so a null type is never compared here.
     */
    private boolean noOperatorNodeType(String flowStepType) {
        return "shuntstart".equals(flowStepType) || "shuntend".equals(flowStepType) ||
                "middle_subprocess".equals(flowStepType) || "shuntmiddle_subprocess".equals(flowStepType) ||
                "flow_end".equals(flowStepType);
    }

    /**
     * 查找当前操作相关的其它操作，结合下一个操作记录的接收时间进行查找
     * @param operationMap 操作数据Map
     * @param flowOperationEntity 当前操作记录
     * @param nextFlowOperationEntity 下一个操作记录
     * @param hadCaculateId 已计算过的操作id
     */
    private List<FlowOperationEntity> getNewFlowOperation(Map<String, List<FlowOperationEntity>> operationMap, FlowOperationEntity flowOperationEntity, FlowOperationEntity nextFlowOperationEntity, Set<Long> hadCaculateId) {
        // 先查找操作开始时间的操作
        LocalDateTime operateTime = flowOperationEntity.getOpareteTime();
        String operateTimeStr = DateTimeUtil.format(operateTime);
        // Returns the live bucket from operationMap, so removeCalculateDate trims the map itself
        // and later lookups see the trimmed list.
        List<FlowOperationEntity> newFlowOperationList = operationMap.get(operateTimeStr);
        // 删除已经计算过的操作
        removeCalculateDate(newFlowOperationList, hadCaculateId);
        if(newFlowOperationList != null && newFlowOperationList.size() > 0){
            return newFlowOperationList;
        }

        // 查找接收同时的数据
        LocalDateTime receiveTime = nextFlowOperationEntity.getCreateTime();
        // Second attempt: operations created at the same formatted time the next operation was
        // received.
        operateTimeStr = DateTimeUtil.format(receiveTime);
        newFlowOperationList = operationMap.get(operateTimeStr);
        // 删除已经计算过的操作
        removeCalculateDate(newFlowOperationList, hadCaculateId);
        if(newFlowOperationList != null && newFlowOperationList.size() > 0){
            return newFlowOperationList;
        }

        // 查找操作时间之后5秒内的数据
        for (int i = 0; i < 5; i++) {
            operateTime = operateTime.plusSeconds(1);
            operateTimeStr = DateTimeUtil.format(operateTime);
            newFlowOperationList = operationMap.get(operateTimeStr);
            removeCalculateDate(newFlowOperationList, hadCaculateId);
            if(newFlowOperationList != null && newFlowOperationList.size() > 0){
                return newFlowOperationList;
            }
        }
        // Null or empty here, because any non-empty lookup inside the loop has already returned. The
        // caller treats null or empty as "skip".
        return newFlowOperationList;
    }

    /**
     * 移除掉已经计算过的操作记录，下一次就不需要在计算了
     */
    private void removeCalculateDate(List<FlowOperationEntity> newFlowOperationList, Set<Long> hadCaculateId) {
        // Removes in place and steps i back after each removal, so the shifted element is still
        // checked. Null or empty lists are left unchanged.
        if(newFlowOperationList != null && newFlowOperationList.size() > 0){
            for (int i = 0; i < newFlowOperationList.size(); i++) {
                FlowOperationEntity operationEntity = newFlowOperationList.get(i);
                if(hadCaculateId.contains(operationEntity.getId())){
                    newFlowOperationList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 判断当前路径是否走到了，只有走到的才进行数据的计算
     */
    private boolean isPassed(FlowPathEntity flowPathEntity) {
        int passCount = flowPathEntity.getPaasCount();
        int pass = flowPathEntity.getPass();
        // A path counts as passed with a positive pass count or pass flag. Paths of type reject,
        // directShuntStartStep or directStep count as passed regardless of their counts.
        return passCount > 0 ||
                pass > 0 ||
                "reject".equals(flowPathEntity.getType()) ||
                "directShuntStartStep".equals(flowPathEntity.getType()) ||
                "directStep".equals(flowPathEntity.getType());
    }

    /**
     * Adds at most one record, for the path that ends at endNodeId, has id arrivePath and starts
     * at startNodeId. If no path ends at endNodeId, nothing is added.
     */
    private void getFlowInfoEntity(long startNodeId,
                                   long endNodeId,
                                   long arrivePath,
                                   List<Long> endNodes,
                                   Map<Long, List<FlowPathEntity>> endPathMap,
                                   FlowOperationEntity flowOperationEntity,
                                   List<RequestFlowInfoEntity> requestFlowInfoEntityList, Set<Long> caculatedPathId) {
        List<FlowPathEntity> pathEntities = endPathMap.get(endNodeId);
        if(pathEntities == null || pathEntities.size() <= 0){
            return;
        }

        // With no arrival path given, it is taken from the paths ending here whose create time
        // formats the same as the source's operate time. The last such path in list order wins,
        // and if none matches it stays 0 so no path is found below.
        if(arrivePath == 0){
            for (FlowPathEntity flowPathEntity : pathEntities) {
                if(!DateTimeUtil.format(flowPathEntity.getCreateTime()).equals(DateTimeUtil.format(flowOperationEntity.getOpareteTime()))){
                    continue;
                }
                arrivePath = flowPathEntity.getId();

            }
        }

        for (FlowPathEntity flowPathEntity : pathEntities) {
            long startNodeTemp = flowPathEntity.getStart();
            long endNodeTemp = flowPathEntity.getEnd();
            if(flowPathEntity.getId() != arrivePath){
                continue;
            }
            if(startNodeTemp != startNodeId || endNodeTemp != endNodeId){
                continue;
            }
            RequestFlowInfoEntity requestFlowInfoEntity = buildRequestFlowInfoEntity(flowOperationEntity,
                    flowPathEntity.getId(), startNodeTemp, endNodeTemp, flowPathEntity.getType());
            requestFlowInfoEntityList.add(requestFlowInfoEntity);
            // Stops at the first matching path, so duplicates in the list yield only one record.
            return;
        }
    }

    private RequestFlowInfoEntity buildRequestFlowInfoEntity(FlowOperationEntity flowOperationEntity, long linkid, long startNode, long endNode, String pathType) {
        // Maps one operation onto a record for the given path. User and creator are the operator,
        // times come from the operation, and node ids are negated. The operate type comes from the
        // operation type and the small type from the path type.
        RequestFlowInfoEntity requestFlowInfoEntity = new RequestFlowInfoEntity();
        requestFlowInfoEntity.setId(IdGenerator.generate());
        requestFlowInfoEntity.setRequestId(flowOperationEntity.getFlowRequest());
        requestFlowInfoEntity.setUserId(flowOperationEntity.getOperater());
        requestFlowInfoEntity.setCreateTime(flowOperationEntity.getCreateTime());
        requestFlowInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        requestFlowInfoEntity.setOperateDatetime(flowOperationEntity.getOpareteTime());
        requestFlowInfoEntity.setLinkId(linkid);
        requestFlowInfoEntity.setTenantKey(flowOperationEntity.getTenantKey());
        requestFlowInfoEntity.setNodeId(-startNode);
        requestFlowInfoEntity.setDestNodeId(-endNode);
        requestFlowInfoEntity.setOperateType(getRequestOperationType(flowOperationEntity.getType()));
        requestFlowInfoEntity.setOperateSmallType(getOperateSmallType(pathType));
        requestFlowInfoEntity.setDataSrc(DataSrcEnum.ET.getValue());
        requestFlowInfoEntity.setCreator(flowOperationEntity.getOperater());

        // 提交到驳回节点的标志
        if (requestFlowInfoEntity.getOperateType() == RequestOperateTypeEnum.REJECT) {
            boolean IsSubmitDirect = judgeIsSubmitDirect(requestFlowInfoEntity.getRequestId(), startNode, requestFlowInfoEntity.getTenantKey());
            requestFlowInfoEntity.setIsSubmitToRejectNode(IsSubmitDirect ? 1 : 0);
        }
        return requestFlowInfoEntity;
    }

    // 判断驳回到节点是否是直接提交到节点
    private boolean judgeIsSubmitDirect(long requestId, long currentNodeId, String tenantKey) {
        // Returns true only for directShuntStartStep or directStep. A null result becomes a string
        // through null2String and yields false.
        String rejectSubmitType = DataTransUtil.null2String(flowInfoDao.findETRejectSubmitType(currentNodeId, tenantKey));
        return "directShuntStartStep".equals(rejectSubmitType) || "directStep".equals(rejectSubmitType);
    }

    /**
     * Request, approve, and any unknown, empty or null type all map to SUBMIT. Takeback maps to
     * TAKE_BACK, which ETDataTransfer drops before the insert.
     */
    public static RequestOperateTypeEnum getRequestOperationType(String etOperationType) {
        etOperationType = DataTransUtil.null2String(etOperationType);
        switch (etOperationType) {
            case "request":
                return RequestOperateTypeEnum.SUBMIT;
            case "approve":
                return RequestOperateTypeEnum.SUBMIT;
            case "reject":
                return RequestOperateTypeEnum.REJECT;
            case "takeback":
                return RequestOperateTypeEnum.TAKE_BACK;
            case "carboncopy":
                return RequestOperateTypeEnum.MANUAL_CC;
            case "instruction":
                return RequestOperateTypeEnum.ANNOTATION;
            case "customReachToStep":
                return RequestOperateTypeEnum.CUSTOM_FLOW;
            default:
                return RequestOperateTypeEnum.SUBMIT;
        }
    }

    /**
     * A null or empty path type maps to null, so a record built from such a path has no small
     * type. Unrecognized non-empty types map to NORMAL_FLOW.
     */
    public static OperateSmallTypeEnum getOperateSmallType(String pathType) {
        pathType = DataTransUtil.null2String(pathType);
        switch (pathType) {
            case "request":
            case "approve":
                return OperateSmallTypeEnum.NORMAL_FLOW;
            case "reject":
                return OperateSmallTypeEnum.REJECT_FLOW;
            case "directStep":
            case "directShuntStartStep":
                return OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE;
            case "":
                return null;
            default:
                return OperateSmallTypeEnum.NORMAL_FLOW;
        }
    }
}
