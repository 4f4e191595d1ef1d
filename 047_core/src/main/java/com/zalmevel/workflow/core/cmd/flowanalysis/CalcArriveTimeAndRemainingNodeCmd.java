/*
 * Predicts when a workflow request will reach each of its remaining nodes and when it will finish.
 * It does this from stored forecast detail records, which form a tree through their parent ids,
 * together with per-node durations from the forecast report service. execute loads the records and
 * builds index maps in initParams, then fetches durations and node definitions. Next it walks the
 * tree level by level, pushing arrive times and step counts down from the request's current nodes.
 * When two paths meet at the same node, it keeps the later time and the larger count. The finish
 * summary and all detail records are then written back.
 */
package com.zalmevel.workflow.core.cmd.flowanalysis;

import com.alibaba.fastjson.JSON;
import com.alibaba.nacos.common.utils.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.WfrForecastResult;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastPairNodeDto;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastPairWorkflowDto;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastParamDto;
import com.zalmevel.workflow.common.dto.report.effreport.forecast.dto.WfrForecastResultNodeDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastDetailEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastDetailDao;
import com.zalmevel.workflow.core.dao.forecast.ForecastInfoDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrForecastRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The maps and the fast-finish time below are filled during execute and never cleared, so they
 * hold the state of one run.
 */
public class CalcArriveTimeAndRemainingNodeCmd extends AbstractCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(CalcArriveTimeAndRemainingNodeCmd.class);


    /**
     * The forecast service supplies historical durations per node, and the node service supplies
     * node definitions, which give the node type and attribute.
     */
    @RpcReference(group = "workflow_engine")
    protected WfrForecastRest wfrForecastRest;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @Autowired
    ForecastDetailDao forecastDetailDao;
    @Autowired
    ForecastInfoDao forecastInfoDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    RequestBaseDao requestBaseDao;

    private long requestId;
    private long workflowId;
    /**
     * Stays null until initParams finds a record; the catch block in execute relies on that null
     * to skip its fallback update.
     */
    private ForecastInfoEntity forecastInfoEntity;

    private List<ForecastDetailEntity> forecastDetailEntityList;
    /**
     * Children grouped by parentId, with root records under the null key (HashMap accepts null
     * keys), plus an index by record id; both are built once in setForecastDetailMap.
     */
    private Map<Long, List<ForecastDetailEntity>> forecastDetailByParentIdMap = new HashMap<>();
    private Map<Long, ForecastDetailEntity> forecastDetailByIdMap = new HashMap<>();


    /**
     * Latest arrive time seen so far for each node id; shared by getArriveTimeAmdRemainingNode and
     * fixArriveTimeAndRetainingNode so converging paths agree on one value.
     */
    private Map<Long, LocalDateTime> nodeArriveMap = new HashMap<>();
    /**
     * Largest step count seen per node id, where a root record counts 1 and each level adds 1.
     */
    private Map<Long, Integer> remainingNodeMap = new HashMap<>();
    /**
     * Node id to forecast duration, added with plusSeconds, so the values are treated as seconds.
     */
    private Map<Long, Long> nodeDealTimeMap = new HashMap<>();
    /**
     * Latest time at which any current node is expected to hand over to its next node; copied onto
     * every record it visits.
     */
    private LocalDateTime currentNodeFastFinishTime;
    /**
     * Node definitions by id; on duplicate ids the first entry wins.
     */
    protected Map<Long, WfpNodeBaseEntity> nodeMap;

    private boolean isDebug;
    /**
     * Insertion order is kept so the debug log lists its entries in the order they were gathered.
     */
    private Map<String, String> debugLogMap = new LinkedHashMap<>();


    /**
     * user is a field inherited from AbstractCommand; isDebug stays false with this constructor.
     */
    public CalcArriveTimeAndRemainingNodeCmd(long requestId, long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    public CalcArriveTimeAndRemainingNodeCmd(long requestId, long workflowId, WeaUser user, boolean isDebug) {
        this(requestId, workflowId, user);
        this.isDebug = isDebug;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        try {
            initParams();

            // Without durations every arrive time would equal the node creation time, so the run
            // is abandoned here and falls into the catch block.
            if (MapUtils.isEmpty(nodeDealTimeMap)) {
                throw new Exception("8、节点历史处理时间为空====requestId:" + requestId);
            }
            if (isDebug) {
                debugLogMap.put("forecastDetailEntityList", JSON.toJSONString(forecastDetailEntityList));
                debugLogMap.put("nodeDealTimeMap", JSON.toJSONString(nodeDealTimeMap));
            }

            calcArriveTimeAndRemainingNode();
            estimateFinishInfoProcess();
            writeDb();
        } catch (Exception e) {
            // Marks the forecast as not showable (type 0) if the info record was loaded; detail
            // records are not written on this path.
            log.error("计算到达节点与到达时间报错", e);
            if (forecastInfoEntity != null) {
                forecastInfoEntity.setShowFinishInfoType(0);
                forecastInfoDao.updateForecastInfoDao(forecastInfoEntity);
            }
        } finally {
            if (isDebug && MapUtils.isNotEmpty(debugLogMap)) {
                log.info("计算节点到达时间调试数据, requestId:{}, debugLogMap:{}", requestId, debugLogMap);
            }
        }

        return true;
    }

    /**
     * setForecastDetailMap must run before getNodeDealTimeMap, because that method reads the root
     * records from forecastDetailByParentIdMap.
     */
    private void initParams() throws Exception {
        // Only the first info record of the request is used.
        List<ForecastInfoEntity> forecastInfoEntityList = forecastInfoDao.getForecastInfoEntity(requestId, user.getTenantKey());
        if (CollectionUtils.isNotEmpty(forecastInfoEntityList)) {
            forecastInfoEntity = forecastInfoEntityList.get(0);
        }
        if (forecastInfoEntity == null) {
            throw new Exception("没有智能预测记录记录");
        }

        forecastDetailEntityList = forecastDetailDao.getForecastDetailEntityByRequestId(requestId, user.getTenantKey());
        if (CollectionUtils.isEmpty(forecastDetailEntityList)) {
            throw new Exception("没有智能预测记录记录");
        }
        setForecastDetailMap();

        nodeDealTimeMap = getNodeDealTimeMap();

        // The node list is fetched with the workflow id and the acting user's id.
        nodeMap = wfpNodeRest.getNodeBaseListInfo(workflowId, user.getUserId()).stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, item -> item, (v1, v2) -> v1));

    }

    /**
     * 获取节点处理时间
     *
     * @return 节点id与处理时间
     */
    private Map<Long, Long> getNodeDealTimeMap() {
        //组装获取节点处理时间参数
        List<Long> currentNodeIdList = forecastDetailByParentIdMap.get(null).stream().map(item -> item.getSrcNode()).collect(Collectors.toList());
        // The request asks for durations of every destination node plus the root source nodes (the
        // current nodes); duplicate ids are sent as they are.
        List<WfrForecastPairNodeDto> wfrForecastPairNodeDtos = forecastDetailEntityList.stream().map(item -> item.getDestNode()).map(nodeId -> {
            WfrForecastPairNodeDto wfrForecastPairNodeDto = new WfrForecastPairNodeDto();
            wfrForecastPairNodeDto.setNodeId(nodeId);
            return wfrForecastPairNodeDto;
        }).collect(Collectors.toList());
        List<WfrForecastPairNodeDto> currentForecastPairNodeDtos = currentNodeIdList.stream().map(nodeId -> {
            WfrForecastPairNodeDto wfrForecastPairNodeDto = new WfrForecastPairNodeDto();
            wfrForecastPairNodeDto.setNodeId(nodeId);
            return wfrForecastPairNodeDto;
        }).collect(Collectors.toList());

        wfrForecastPairNodeDtos.addAll(currentForecastPairNodeDtos);
        WfrForecastPairWorkflowDto wfrForecastPairWorkflowDto = new WfrForecastPairWorkflowDto();
        wfrForecastPairWorkflowDto.setWorkflowId(workflowId);
        wfrForecastPairWorkflowDto.setNodeIds(wfrForecastPairNodeDtos);
        List<WfrForecastPairWorkflowDto> workflowPairs = new ArrayList<>();
        workflowPairs.add(wfrForecastPairWorkflowDto);
        WfrForecastParamDto wfrForecastParamDto = new WfrForecastParamDto();
        wfrForecastParamDto.setWorkflowPairs(workflowPairs);
        // Node durations are requested; operation data is not.
        wfrForecastParamDto.setHasNodes(true);
        wfrForecastParamDto.setHasOperates(false);

        WfrForecastResult wfrForecastResult = wfrForecastRest.forecastFlowTimeV1(wfrForecastParamDto, this.user);
        // A failed result is only logged; the map is still built from whatever workflow list the
        // result holds.
        if (!wfrForecastResult.isOk()) {
            log.info("7、获取节点处理时间接口报错====requestId:{},返回msg:{},wfrForecastParamDto:{}, user:{} ",
                    requestId, wfrForecastResult.getMsg(), JSON.toJSONString(wfrForecastParamDto), JSON.toJSONString(user));
        }
        // Flattens the node entries of every workflow into nodeId to flowtime; workflows with no
        // node entries are skipped, and the first value wins for a repeated node id.
        Map<Long, Long> nodeDealTimeMap = wfrForecastResult.getWfrForecastWorkflowDtos().stream().filter(item -> CollectionUtils.isNotEmpty(item.getWfrForecastNodeDtos())).flatMap(item ->
                item.getWfrForecastNodeDtos().stream()
        ).collect(Collectors.toMap(WfrForecastResultNodeDto::getNodeId, WfrForecastResultNodeDto::getFlowtime, (v1, v2) -> v1));

        return nodeDealTimeMap;
    }

    /**
     * 设置预测详细数据map
     *
     */
    private void setForecastDetailMap() {
        // Keeps the list order of forecastDetailEntityList inside each child group, so children
        // are visited in the order the DAO returned them.
        for (ForecastDetailEntity forecastDetailEntity : forecastDetailEntityList) {
            List<ForecastDetailEntity> list = Optional.ofNullable(forecastDetailByParentIdMap.get(forecastDetailEntity.getParentId())).orElse(new ArrayList<>());
            list.add(forecastDetailEntity);
            forecastDetailByParentIdMap.put(forecastDetailEntity.getParentId(), list);
            forecastDetailByIdMap.put(forecastDetailEntity.getId(), forecastDetailEntity);
        }
    }

    /**
     * 计算到达节点与到达时间
     */
    private void calcArriveTimeAndRemainingNode() {
        // Breadth-first walk. Each round holds record ids whose dest node is now settled, and
        // their children make up the next round. A record id can come back when its values were
        // overwritten, so its subtree is recomputed. The loop stops when a round adds nothing.
        List<Long> parentList = getParentList();
        // Without root records there is no starting point, so the finish time cannot be shown.
        if (parentList.isEmpty()) {
            forecastInfoEntity.setShowFinishInfoType(0);
        }
        while (!parentList.isEmpty()) {
            List<Long> newParentList = new ArrayList<>();
            for (Long parentId : parentList) {
                List<ForecastDetailEntity> forecastDetailEntities = forecastDetailByParentIdMap.get(parentId);
                // A leaf record is only acceptable when its dest node is an END node; a path that
                // stops anywhere else makes the finish prediction unusable (type 0), but the walk
                // continues.
                if (CollectionUtils.isEmpty(forecastDetailEntities)) {
                    //没有下级记录
                    Long destNodeId = forecastDetailByIdMap.get(parentId).getDestNode();
                    if (nodeMap.get(destNodeId) != null && nodeMap.get(destNodeId).getNodeType() == WfpNodeType.END) {
                        continue;
                    } else {
                        forecastInfoEntity.setShowFinishInfoType(0);
                        continue;
                    }
                }
                // Gives the arrive time and step count for the children, which are the parent's
                // settled values plus the parent dest node's duration and plus one.
                ArriveTimeAndRemainingTimeBo arriveTimeAmdRemainingNode = getArriveTimeAmdRemainingNode(parentId);

                for (ForecastDetailEntity forecastDetailEntity : forecastDetailEntities) {
                    // Copies the computed values onto the child by matching bean property names.
                    BeanUtils.copyProperties(arriveTimeAmdRemainingNode, forecastDetailEntity);
                    forecastDetailEntity.setCurrentNodeFastFinishTime(currentNodeFastFinishTime);
                    // Checks whether some ancestor of the child is a fork-end record whose values
                    // were just overwritten.
                    Long containLinkRecord = getContainLinkRecord(arriveTimeAmdRemainingNode.getAllReplaceForkRecord(), forecastDetailEntity.getId());

                    // In that case the child is not advanced. The overwritten ancestor is queued
                    // again instead, and its subtree is recomputed next round from the corrected
                    // values. This also happens when the parent itself is such a record; on the
                    // next pass nothing differs, so the children are processed normally.
                    if (CollectionUtils.isNotEmpty(arriveTimeAmdRemainingNode.getAllReplaceForkRecord()) && containLinkRecord != null) {
                        //此记录位于被覆盖的forkEnd记录之下 直接把该forkEnd记录加入下一轮
                        newParentList.add(containLinkRecord);
                        continue;
                    }
                    newParentList.add(forecastDetailEntity.getId());
                    // Merges the child's values into the per-node maps; any fork-end records
                    // raised by that merge are walked again from their position.
                    List<Long> allReplaceForkRecord = fixArriveTimeAndRetainingNode(forecastDetailEntity, arriveTimeAmdRemainingNode);
                    if (CollectionUtils.isNotEmpty(allReplaceForkRecord)) {
                        newParentList.addAll(allReplaceForkRecord);
                    }

                }
            }
            // Ids can repeat within a round, and a repeated id recomputes the same subtree.
            parentList = newParentList;
        }
    }

    /**
     * 逆序判断是否在link内
     * 第一个父节点即在或继续向上找
     *
     * @return 找到的记录id 没有则返回null
     */
    private Long getContainLinkRecord(List<Long> allReplaceForkRecord, Long recordId) {
        // Walks up from the record's parent toward the root and returns the nearest ancestor in
        // the list, or null once the top is reached. The record itself is not tested.
        ForecastDetailEntity forecastDetailEntity = forecastDetailByIdMap.get(recordId);
        while (forecastDetailEntity != null && forecastDetailEntity.getParentId() != null) {
            forecastDetailEntity = forecastDetailByIdMap.get(forecastDetailEntity.getParentId());
            if (forecastDetailEntity != null && allReplaceForkRecord.contains(forecastDetailEntity.getId())) {
                return forecastDetailEntity.getId();
            }
        }
        return null;
    }

    /**
     * 修复到达时间与剩余节点  返回的是过被覆盖时间的结束节点会全部被替换 所以这部分节点可以继续向下遍历
     *
     * @param forecastDetailEntity           当前节点
     * @param arriveTimeAmdRemainingNode 当前节点到达时间剩余节点
     * @return List<Long> 如果修复了时间或节点  则有可能影响linked  返回需要继续遍历的节点  如果没有影响 返回空
     */
    private List<Long> fixArriveTimeAndRetainingNode(ForecastDetailEntity forecastDetailEntity, ArriveTimeAndRemainingTimeBo arriveTimeAmdRemainingNode) {

        // Both the time and the count only ever move up. A child whose value is lower than the
        // stored one is left unchanged here; it is raised later, when it is read as a parent.
        boolean isReplaceArriveTime = false;//是否修改了到达时间
        boolean isReplaceRemainingNode = false;//是否修改了剩余节点
        // First path to reach this node: its values are stored and nothing is flagged, so an empty
        // list is returned.
        if (nodeArriveMap.get(forecastDetailEntity.getDestNode()) == null) {
            nodeArriveMap.put(forecastDetailEntity.getDestNode(), arriveTimeAmdRemainingNode.getArriveTime());
        } else if (nodeArriveMap.get(forecastDetailEntity.getDestNode()).isBefore(arriveTimeAmdRemainingNode.getArriveTime())) {
            nodeArriveMap.put(forecastDetailEntity.getDestNode(), arriveTimeAmdRemainingNode.getArriveTime());
            isReplaceArriveTime = true;
        }

        if (remainingNodeMap.get(forecastDetailEntity.getDestNode()) == null) {
            remainingNodeMap.put(forecastDetailEntity.getDestNode(), arriveTimeAmdRemainingNode.getRemainingNode());
        } else if (remainingNodeMap.get(forecastDetailEntity.getDestNode()) < arriveTimeAmdRemainingNode.getRemainingNode()) {
            remainingNodeMap.put(forecastDetailEntity.getDestNode(), arriveTimeAmdRemainingNode.getRemainingNode());
            isReplaceRemainingNode = true;
        }


        // No value was raised, so no other record needs a new pass.
        if (!isReplaceArriveTime && !isReplaceRemainingNode) {
            return new ArrayList<>();
        }

        List<Long> allReplaceForkRecord = new ArrayList<>(); //所有被覆盖的endFork 的id 这些id及其以下的不确定是否有分支 需要继续遍历判断

        // Every record ending at the same dest node receives the raised values, so all incoming
        // paths agree. Records ending at a fork-end node are returned so the walk continues below
        // each of them.
        for (ForecastDetailEntity detailEntity : forecastDetailEntityList) {
            //修改所有子节点的时间
            if (detailEntity.getDestNode().equals(forecastDetailEntity.getDestNode())) {
                //判断是否被彻底覆盖,获取所有的需要重新校准的下级
                if (nodeMap.get(forecastDetailEntity.getDestNode()).getNodeAttr() == WfpNodeAttr.FORK_END) {
                    // The list can include the record just processed, so the caller may queue it
                    // twice.
                    allReplaceForkRecord.add(detailEntity.getId());
                }
                if (isReplaceArriveTime) {
                    detailEntity.setArriveTime(arriveTimeAmdRemainingNode.getArriveTime());
                }
                if (isReplaceRemainingNode) {
                    detailEntity.setRemainingNode(arriveTimeAmdRemainingNode.getRemainingNode());
                }
            }
        }
        return allReplaceForkRecord;
    }

    /**
     * 获取 第一批需要遍历的
     *
     * @return List<Long> 遍历的forechastDetailId
     */
    private List<Long> getParentList() {
        //获取当前节点下一节点预计到达时间
        List<ForecastDetailEntity> currentForecastDetailEntities = forecastDetailByParentIdMap.get(null);
        // Root records start at the request's current nodes, stored as their source node.
        List<Long> currentNode = currentForecastDetailEntities.stream().map(item -> item.getSrcNode()).collect(Collectors.toList());
        Map<Long, LocalDateTime> currentNodeArriveNextNodeTimeMap = new HashMap<>();

        // Starts at the first non-null creation time and rises to the latest computed arrival. It
        // serves as the arrive time for roots whose source node has no current-node row.
        LocalDateTime lastArriveNextNodeTime = null;
        List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findNodeByRequestIdAndNodeId(requestId, currentNode, user.getTenantKey());

        if(isDebug){
            debugLogMap.put("currentNodeEntities", JSON.toJSONString(currentNodeEntities));
        }

        for (CurrentNodeEntity currentNodeEntity : currentNodeEntities) {
            if (lastArriveNextNodeTime == null && currentNodeEntity.getCreateTime() != null) {
                lastArriveNextNodeTime = currentNodeEntity.getCreateTime();
            }

            long nodeId = currentNodeEntity.getNodeId();
            LocalDateTime createTime = currentNodeEntity.getCreateTime();
            // Arrival at the next node is the creation time plus the node's duration, for example
            // a creation time of 09:00 plus 1800 seconds gives 09:30. A missing duration adds
            // nothing.
            LocalDateTime arriveTime = createTime.plusSeconds(nodeDealTimeMap.get(nodeId) == null ? 0L : nodeDealTimeMap.get(nodeId));
            currentNodeArriveNextNodeTimeMap.put(nodeId, arriveTime);

            if (lastArriveNextNodeTime != null && lastArriveNextNodeTime.isBefore(arriveTime)) {
                lastArriveNextNodeTime = arriveTime;
            }
            // Keeps the maximum over all current nodes; the first entry seeds it.
            if (currentNodeFastFinishTime == null || currentNodeFastFinishTime.isBefore(arriveTime)) {
                currentNodeFastFinishTime = arriveTime;
            }
        }

        List<Long> parentList = new ArrayList<>();
        // Every root counts as step 1 and is the first round of the walk.
        for (ForecastDetailEntity forecastDetailEntity : currentForecastDetailEntities) {
            forecastDetailEntity.setRemainingNode(1);
            if (currentNodeArriveNextNodeTimeMap.get(forecastDetailEntity.getSrcNode()) != null) {
                forecastDetailEntity.setArriveTime(currentNodeArriveNextNodeTimeMap.get(forecastDetailEntity.getSrcNode()));
            } else {
                forecastDetailEntity.setArriveTime(lastArriveNextNodeTime);
            }
            forecastDetailEntity.setCurrentNodeFastFinishTime(currentNodeFastFinishTime);
            parentList.add(forecastDetailEntity.getId());
        }
        return parentList;
    }

    /**
     * @param id 父节点
     * @return 子节点剩余节点与到达时间
     */
    private ArriveTimeAndRemainingTimeBo getArriveTimeAmdRemainingNode(long id) {
        // The parent's dest node is the node its children leave from, so that node's stored
        // maximum is resolved here before the children are computed.
        ForecastDetailEntity parentForecastDetailEntity = forecastDetailByIdMap.get(id);
        Long nodeId = parentForecastDetailEntity.getDestNode();
        LocalDateTime arriveTime = parentForecastDetailEntity.getArriveTime();
        Integer remainingNode = parentForecastDetailEntity.getRemainingNode();

        // On the first visit the parent's own values become the stored ones; that visit compares
        // equal and flags nothing.
        if (nodeArriveMap.get(nodeId) == null) {
            nodeArriveMap.put(nodeId, arriveTime); //后续修改 每个节点到达时间时，一定要修改
        }
        if (remainingNodeMap.get(nodeId) == null) {
            remainingNodeMap.put(nodeId, remainingNode);
        }
        // The flags are computed before the maps are updated, so they are true whenever the parent
        // differs from the stored value, higher or lower.
        boolean isReplaceArriveTime = !nodeArriveMap.get(nodeId).isEqual(arriveTime);
        boolean isReplaceRemainingNode = !remainingNodeMap.get(nodeId).equals(remainingNode);
        // Afterwards arriveTime holds the later of the parent's time and the stored time, and the
        // map holds that same value.
        if (nodeArriveMap.get(nodeId).isBefore(arriveTime)) {
            nodeArriveMap.put(nodeId, arriveTime);
        } else if (nodeArriveMap.get(nodeId).isAfter(arriveTime)) {
            arriveTime = nodeArriveMap.get(nodeId);
        }


        // The same rule applies to the step count: the larger value wins in both the local
        // variable and the map.
        if (remainingNodeMap.get(nodeId) > remainingNode) {
            remainingNode = remainingNodeMap.get(nodeId);
        } else if (remainingNodeMap.get(nodeId) < remainingNode) {
            remainingNodeMap.put(nodeId, remainingNode);
        }

        List<Long> allReplaceForkRecord = new ArrayList<>();
        // When any value differed, every record ending at this node is aligned to the maximum.
        // Fork-end records among them are returned, so the children that lie below them can be
        // redirected.
        if (isReplaceArriveTime || isReplaceRemainingNode) {
            for (ForecastDetailEntity forecastDetailEntity : forecastDetailEntityList) {
                //修改所有子节点的时间
                if (nodeId.equals(forecastDetailEntity.getDestNode())) {
                    //判断是否被彻底覆盖,获取所有的Ends
                    if (nodeMap.get(forecastDetailEntity.getDestNode()).getNodeAttr() == WfpNodeAttr.FORK_END) {
                        allReplaceForkRecord.add(forecastDetailEntity.getId());
                    }
                    if (isReplaceArriveTime) {
                        forecastDetailEntity.setArriveTime(arriveTime);
                    }
                    if (isReplaceRemainingNode) {
                        forecastDetailEntity.setRemainingNode(remainingNode);
                    }
                }
            }
        }
        // Example: the parent dest node is reached at 10:00 with step 2 and has a duration of 3600
        // seconds, so its children are given 11:00 and step 3.
        arriveTime = arriveTime.plusSeconds(nodeDealTimeMap.get(nodeId) == null ? 0L : nodeDealTimeMap.get(nodeId));
        remainingNode = remainingNode + 1;

        ArriveTimeAndRemainingTimeBo arriveTimeAndRemainingTimeBo = new ArriveTimeAndRemainingTimeBo();
        arriveTimeAndRemainingTimeBo.setArriveTime(arriveTime);
        arriveTimeAndRemainingTimeBo.setRemainingNode(remainingNode);
        arriveTimeAndRemainingTimeBo.setAllReplaceForkRecord(allReplaceForkRecord);
        return arriveTimeAndRemainingTimeBo;
    }

    /**
     * 预计结束相信处理流程,此时已经计算完全部的到达时间信息了
     */
    private void estimateFinishInfoProcess() {
        // A type still null or 0 at this point, whether loaded that way or set during the walk, is
        // saved as 0 and no finish time is computed. writeDb still runs afterwards.
        if (forecastInfoEntity.getShowFinishInfoType() == null || forecastInfoEntity.getShowFinishInfoType() == 0) {
            forecastInfoEntity.setShowFinishInfoType(0);
            forecastInfoDao.updateForecastInfoDao(forecastInfoEntity);
            return;
        }
        // Root records are counted only if their source node is still a current node of the
        // request; all non-root records count.
        List<Long> reqCurrentNodeIds = currentNodeDao.findByRequestId(requestId, user.getTenantKey()).stream().map(item -> item.getNodeId()).collect(Collectors.toList());
        Set<Long> nodeIds = new HashSet<>();
        LocalDateTime finishTime = null;
        for (ForecastDetailEntity forecastDetailEntity : forecastDetailEntityList) {
            // Source and dest ids go into a set, so each node is counted once. For example, A→B,
            // B→C and B→END count 4.
            if (forecastDetailEntity.getParentId() != null || reqCurrentNodeIds.contains(forecastDetailEntity.getSrcNode())) {
                nodeIds.add(forecastDetailEntity.getSrcNode());
                nodeIds.add(forecastDetailEntity.getDestNode());
                if (finishTime == null) {
                    finishTime = forecastDetailEntity.getArriveTime();
                } else if (finishTime.isBefore(forecastDetailEntity.getArriveTime())) {
                    finishTime = forecastDetailEntity.getArriveTime();
                }
            }
        }
        // The finish time is the latest arrive time among the counted records.
        forecastInfoEntity.setShowFinishInfoType(1);
        forecastInfoEntity.setFinishTime(finishTime);
        forecastInfoEntity.setUnfinishedNode(nodeIds.size());
        forecastInfoDao.updateForecastInfoDao(forecastInfoEntity);

    }

    /**
     * 更新数据
     */
    private void writeDb() {
        // Saves the arrive times, step counts and fast-finish times set on every detail record
        // during the walk.
        forecastDetailDao.batchUpdate(forecastDetailEntityList);
    }


    /**
     * Carries a parent's results to its children: the arrive time and step count at the children's
     * dest node, and the fork-end record ids whose stored values were just overwritten.
     */
    private class ArriveTimeAndRemainingTimeBo {

        private LocalDateTime arriveTime;
        private Integer remainingNode;

        public LocalDateTime getArriveTime() {
            return arriveTime;
        }

        public void setArriveTime(LocalDateTime arriveTime) {
            this.arriveTime = arriveTime;
        }

        public Integer getRemainingNode() {
            return remainingNode;
        }

        public void setRemainingNode(Integer remainingNode) {
            this.remainingNode = remainingNode;
        }

        public List<Long> getAllReplaceForkRecord() {
            return allReplaceForkRecord;
        }

        public void setAllReplaceForkRecord(List<Long> allReplaceForkRecord) {
            this.allReplaceForkRecord = allReplaceForkRecord;
        }

        private List<Long> allReplaceForkRecord;


    }


}
