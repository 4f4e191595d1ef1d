/*
 * Works out where each workflow operation record (keyed by its cid) came from, and turns those
 * sources into display names for request lists. The event-based calOperateSource first credits
 * newly added operations to the current user when they belong to the same user master. It hands
 * every other cid to the list-based calOperateSource, which queries the operate DAO in batches of
 * 999 built by getDataList. getSourceName gathers ordinary user names, robot names per source node
 * and each request's earliest operation time, then picks one name per cid through getUserName. For
 * start-node rows it falls back to a system label or the creator's name. The DAO and the
 * robot-settings RPC client are injected, and getUserName writes default robot names back into the
 * map that getSourceName passes to it.
 */
package com.zalmevel.workflow.list.base.util.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.SpecialOperatorSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateSourceEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcOperateSourceParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 操作来源工具类
 * 该类主要用于计算和获取流程请求操作的来源信息。
 * 它支持通过请求类型事件、请求实体对象和CID映射来计算操作来源，
 * 同时也支持通过请求列表数据实体对象获取操作来源对应的用户名映射。
 */
@Component
public class RequestOperateSourceUtil {


    /**
     * 节点操作动作数据
     */
    @Autowired
    WfcOperateDao wfcOperateDao;

    /** 节点机器人设置 */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRobotSetRest wfpNodeRobotSetRest;

    /**
     * 根据请求类型事件和请求实体对象计算操作来源映射
     *
     * @param eventType 请求类型事件
     * @param requestEntity 请求实体对象，代表具体的工作流请求
     * @param cidMap 包含CID映射的Map对象
     * @return 返回包含操作来源实体的Map对象
     */
    public Map<Long, OperateSourceEntity> calOperateSource(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<Long, Long> cidMap) {
        // Unlike the list-based overload, this returns an empty map rather than null when there is
        // nothing to resolve, so callers can always iterate the result.
        Map<Long, OperateSourceEntity> result = new HashMap<>();
        if (requestEntity == null || cidMap == null || cidMap.isEmpty()) {
            return result;
        }
        // The acting user prefers getCurrentUser and falls back to getUser; its id becomes the
        // source of newly added operations, and its tenant key scopes the DAO queries.
        WeaUser currentUser = requestEntity.getCurrentUser() != null ? requestEntity.getCurrentUser() : requestEntity.getUser();

        WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
        // 不需要优化的事件类型，直接按操作ID查询来源
        if (!RequestOperateModifyDataEntity.needOptimizeLogic(operateEventType)) {
            // Events outside the optimized logic resolve every cid through the DAO. Because cidMap
            // is non-empty here, the id list is non-empty and the delegate does not take its null
            // return path.
            List<Long> cisList = new ArrayList<>(cidMap.keySet());
            return calOperateSource(new WfcOperateSourceParamEntity(cisList), currentUser);
        }

        // 收集新增的操作数据，按用户分组其操作ID
        List<RequestOperateModifyDataEntity> operateModifyData = Optional.ofNullable(requestEntity.getOperateModifyData()).orElse(new ArrayList<>());
        // Only ADD or INSERT modifications with a positive userId count as new operations;
        // updates, deletes and rows without a user are looked up normally.
        List<RequestOperateModifyDataEntity> addModifyDataList = operateModifyData.stream().filter(e -> (e.getModifyType() == DataModifyTypeEnum.ADD || e.getModifyType() == DataModifyTypeEnum.INSERT) && e.getUserId() > 0L).collect(Collectors.toList());
        // Groups new operation ids by userMasterId, not userId, because cidMap values are matched
        // against user master ids below.
        Map<Long, Set<Long>> userOperateMap = new HashMap<>();
        for (RequestOperateModifyDataEntity modifyData : addModifyDataList) {
            long userMasterId = modifyData.getUserMasterId();
            long operateId = modifyData.getOperateId();
            Set<Long> cidSet = userOperateMap.get(userMasterId);
            if (cidSet == null) {
                cidSet = new HashSet<>();
                userOperateMap.put(userMasterId, cidSet);
            }
            cidSet.add(operateId);
        }

        // 检查出所有该用户包含此新增的cidlist
        List<Long> idList = new ArrayList<>();
        // Example: cidMap {10→5, 11→5} with one ADD for operateId 10 under user master 5 puts cid
        // 10 on the current user and sends only cid 11 to the DAO.
        for (Long cid : cidMap.keySet()) {
            Long userMasterId = cidMap.get(cid);
            Set<Long> idSet = userOperateMap.get(userMasterId);
            if (idSet != null && idSet.contains(cid)) {
                // A cid counts as self-created only when it is a new operation and its user master
                // in cidMap matches the one recorded on the modification.
                result.put(cid, new OperateSourceEntity(currentUser.getUserId()));
            } else {
                idList.add(cid);
            }
        }

        if (!idList.isEmpty()) {
            // The remaining cids are resolved from stored data, and their entries are merged over
            // the in-memory ones; the keys do not overlap because each cid went to exactly one
            // branch.
            Map<Long, OperateSourceEntity> operateSourceMap = calOperateSource(new WfcOperateSourceParamEntity(idList), currentUser);
            if (operateSourceMap != null) {
                result.putAll(operateSourceMap);
            }
        }
        return result;
    }

    /**
     * 计算操作来源
     *
     * 根据给定的操作ID列表和用户信息，计算并返回操作来源的映射
     * 主要用于处理操作数据，特别是在流程中识别出操作的来源用户或系统
     *
     * @param paramEntity 操作来源参数实体，包含操作ID列表
     * @param user 执行操作的用户信息，包含租户密钥等
     * @return 返回一个Map，其中键为操作ID，值为操作来源实体对象
     */
    public Map<Long, OperateSourceEntity> calOperateSource(WfcOperateSourceParamEntity paramEntity, WeaUser user) {
        // 检查操作ID列表是否为空，如果为空则返回null
        List<Long> operateIds = paramEntity.getOperateIds();
        // An empty or null id list yields null instead of an empty map, so callers must null-check
        // the result, as the event-based overload does.
        if (CollectionUtils.isEmpty(operateIds)) {
            return null;
        }

        Map<Long, OperateSourceEntity> result = new HashMap<>();

        // 将操作ID列表分批次处理，每批次最多999个操作ID
        List<List<Long>> dataList = getDataList(operateIds, 999);
        for (List<Long> idList : dataList) {
            // 根据操作ID批量查找操作数据
            List<RequestListDataEntity> operateSourceEntity = wfcOperateDao.findOperateSourceByIds(idList, user.getTenantKey());
            for (RequestListDataEntity requestListDataEntity : operateSourceEntity) {
                // 获取操作的相关信息
                long cid = requestListDataEntity.getCid();
                int triggerSource = requestListDataEntity.getTriggerSource();
                Long sourceUserid = requestListDataEntity.getSourceUserid();
                int nodetype = requestListDataEntity.getNodetype();
                long userid = requestListDataEntity.getUserid();

                // 如果存在操作来源用户ID，则使用该用户ID作为操作来源
                if (sourceUserid != null) {
                    // A recorded source user takes precedence over any trigger-source or node-type
                    // reasoning.
                    result.put(cid, new OperateSourceEntity(sourceUserid));
                } else {
                    // 判断触发源是否为API操作
                    boolean apiOperate = TriggerSourceEnum.isApiOperate(TriggerSourceEnum.getTriggerSource(triggerSource));

                    // 处理流程启动节点的来源
                    if (nodetype == WfpNodeType.START.getType()) {
                        // Only start-node rows without a source user get an entry here; rows at
                        // other node types are left out of the map entirely.
                        if (apiOperate) {
                            // 如果是API操作，则来源为系统
                            result.put(cid, new OperateSourceEntity(SpecialOperatorSourceEnum.SYSTEM.getCode()));
                        } else {
                            // 否则，来源为原节点用户
                            result.put(cid, new OperateSourceEntity(userid));
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 获取请求列表数据中的用户名称。
     * 该方法主要用于将操作来源ID转换为具体的用户名称。
     *
     * @param requestListDataVoEntities 请求列表数据实体ListVo类型，包含操作来源信息。
     * @param user 当前用户信息，用于获取语言ID和租户密钥等信息。
     * @return 返回一个Map，其中键为CID，值为对应的用户名称。
     */
    public Map<Long, String> getSourceName(List<RequestListDataVoEntity> requestListDataVoEntities, WeaUser user) {
        Map<Long, String> sourceNameMap = new HashMap<>();
        if (CollectionUtils.isEmpty(requestListDataVoEntities)) {
            return sourceNameMap;
        }

        // 获取用户id，并批量查询用户信息
        List<Long> userIds = requestListDataVoEntities.stream().filter(e -> e.getSourceUserid() != null && e.getSourceUserid() > 0).map(e -> e.getSourceUserid()).collect(Collectors.toList());
        Map<Long, String> userNameMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(userIds)) {
            List<WeaUser> userList = OrgUtil.getUserList(userIds);
            // The merge function keeps the first name when duplicate user ids come back, so toMap
            // does not throw on repeated ids.
            userNameMap = userList.stream().collect(Collectors.toMap(WeaUser::getUserId, WeaUser::getUserName, (e1, e2) -> e1));
        }

        // 若某行数据有sourceuserid==0，则证明是机器人到达数据
        List<RequestListDataVoEntity> robotSourceData = requestListDataVoEntities.stream().filter(e -> e.getSourceUserid() != null && e.getSourceUserid().longValue() == 0L).collect(Collectors.toList());
        Map<Long, Long> fromNodeIdMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(robotSourceData)) {
            // Rows whose source id is exactly zero need their source node to name the robot,
            // fetched in one query for all such cids.
            List<Long> ids = robotSourceData.stream().map(e -> e.getCid()).collect(Collectors.toList());
            List<RequestListDataEntity> operateSourceEntitys = wfcOperateDao.findOperateSourceByIds(ids, user.getTenantKey());
            // 根据ids，批量查询出对应操作的来源节点id
            for (RequestListDataEntity operateSource : operateSourceEntitys) {
                fromNodeIdMap.put(operateSource.getCid(), operateSource.getFromOperateNodeId());
            }
        }

        List<Long> robotNodeIds = new ArrayList<>();
        for (RequestListDataVoEntity requestListDataVoEntity : requestListDataVoEntities) {
            long cid = requestListDataVoEntity.getCid();
            Long sourceUserid = requestListDataVoEntity.getSourceUserid();
            Long fromOperateNodeId = fromNodeIdMap.get(cid);
            // Collects each distinct source node of a robot-sourced row once, so the RPC below
            // gets no duplicate node ids.
            if (sourceUserid != null && RobotUtil.isRoboter(sourceUserid) && fromOperateNodeId != null && !robotNodeIds.contains(fromOperateNodeId)) {
                robotNodeIds.add(fromOperateNodeId);
            }
        }

        // 批量查询机器人名称，并放入map
        Map<Long, String> robotNameMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(robotNodeIds)) {
            // Robot names are resolved per node in the caller's language and tenant.
            List<WfpNodeRobotSetDTO> batchRobotSetOperatorName = wfpNodeRobotSetRest.getBatchRobotSetOperatorName(robotNodeIds, user.getTenantKey(), user.getLanguageId());
            for (WfpNodeRobotSetDTO nodeRobotSetInfo : batchRobotSetOperatorName) {
                if (nodeRobotSetInfo == null) {
                    continue;
                }
                String robotName;
                // A null or empty configured operator name falls back to the default robot name
                // for the caller's language.
                if (!StringUtils.isEmpty(nodeRobotSetInfo.getRnsOperatorName())) {
                    robotName = nodeRobotSetInfo.getRnsOperatorName();
                } else {
                    // 未设置名称时，使用默认的名称
                    robotName = RobotUtil.getRoboterName(user.getLanguageId(), user.getTenantKey());
                }
                robotNameMap.put(nodeRobotSetInfo.getNodeId(), robotName);
            }
        }

        // 最小操作时间Map
        Map<Long, LocalDateTime> requestMinOperateTimeMap = new HashMap<>();

        for (RequestListDataVoEntity requestListDataVoEntity : requestListDataVoEntities) {
            Long requestId = requestListDataVoEntity.getRequestId();
            long cid = requestListDataVoEntity.getCid();
            Long sourceUserid = requestListDataVoEntity.getSourceUserid();
            int triggerSource = requestListDataVoEntity.getTriggerSource();
            int nodetype = requestListDataVoEntity.getNodetype();
            LocalDateTime receivedatetime = requestListDataVoEntity.getReceivedatetime();
            Long workflowId = requestListDataVoEntity.getWorkflowId();
            long userid = requestListDataVoEntity.getUserid();
            Long fromOperateNodeId = fromNodeIdMap.get(cid);
            // A null result means the row has no resolvable named source and falls through to the
            // start-node rules.
            String userName = getUserName(sourceUserid, workflowId, fromOperateNodeId, userNameMap, robotNameMap, user);
            // 查到有操作源名称，直接使用
            if (userName != null) {
                sourceNameMap.put(cid, userName);
                continue;
            }

            // Rows that are not at the start node and have no named source get no entry in the
            // returned map.
            if (nodetype != WfpNodeType.START.getType()) {
                continue;
            }
            boolean apiOperate = TriggerSourceEnum.isApiOperate(TriggerSourceEnum.getTriggerSource(triggerSource));

            // 如果是开始信息，有sourceuserid 且为api操作，显示系统
            if (sourceUserid != null && SpecialOperatorSourceEnum.SYSTEM.getCode() == sourceUserid.longValue() && apiOperate) {
                // The label is looked up in the caller's language, and the given text is used when
                // no translation is found.
                sourceNameMap.put(cid, SystemEnv.getHtmlLabelName(86353L, user.getLanguageId(), user.getTenantKey(), "系统"));
                continue;
            }
            // The earliest operation time is queried once per request and cached, including a null
            // result, so rows sharing a request reuse it.
            if (!requestMinOperateTimeMap.containsKey(requestId)) {
                LocalDateTime minOperateTime = wfcOperateDao.findMinOperateTime(requestId, user.getTenantKey());
                requestMinOperateTimeMap.put(requestId, minOperateTime);
            }
            LocalDateTime minOperateTime = requestMinOperateTimeMap.get(requestId);
            boolean isCreatorData = true;
            if (minOperateTime != null && receivedatetime != null) {
                // 如果此条cid到达时间大于第一条到达时间，则不显示
                if (DateTimeUtil.getDateTimeMs(receivedatetime) > DateTimeUtil.getDateTimeMs(minOperateTime)) {
                    isCreatorData = false;
                }
            }
            // When either time is missing the row is still treated as creation data.
            if (isCreatorData) {
                if (apiOperate) {
                    sourceNameMap.put(cid, SystemEnv.getHtmlLabelName(86353L, user.getLanguageId(), user.getTenantKey(), "系统"));
                } else {
                    // 否则，为创建数据，显示用户userid的用户名
                    WeaUser weaUser = OrgUtil.getUser(userid);
                    // An unknown creator is shown as an empty string rather than being left out of
                    // the map.
                    sourceNameMap.put(cid, weaUser == null ? "" : weaUser.getUserName());
                }
            }
        }
        return sourceNameMap;
    }

    /**
     * 获取用户或机器人的名称
     *
     * @param userid 用户ID或机器人ID
     * @param workflowId 工作流ID
     * @param nodeId 节点ID
     * @param userNameMap 用户ID与用户名映射的Map
     * @param robotNameMap 节点ID与机器人名（设置）映射的Map
     * @param user 当前用户对象
     * @return 用户或机器人的名称
     */

    private String getUserName(Long userid, Long workflowId, Long nodeId, Map<Long, String> userNameMap, Map<Long, String> robotNameMap, WeaUser user) {
        // A null id returns null so the caller can apply its start-node fallbacks.
        if (userid == null) {
            return null;
        }
        String userName = null;
        // Robot ids are checked before the positive-id branch, so a robot is never looked up as an
        // ordinary user.
        if (RobotUtil.isRoboter(userid)) {
            // 机器人用户
            if (nodeId == null) {
                // 机器人操作， 但却未携带节点id, 使用默认名字
                userName = RobotUtil.getRoboterName(user.getLanguageId(), user.getTenantKey());
            } else {
                // Names found in robotNameMap come from the batch RPC or from an earlier default
                // stored by this method.
                if (robotNameMap.get(nodeId) != null) {
                    userName = robotNameMap.get(nodeId);
                } else {
                    // map中没有该节点的名字，则使用默认名字
                    userName = RobotUtil.getRoboterName(user.getLanguageId(), user.getTenantKey());
                    // Caching the default in the caller's map means later rows from the same node
                    // reuse it without another label lookup.
                    robotNameMap.put(nodeId, userName);
                }
            }
        } else if (userid > 0) {
            // 普通用户
            userName = userNameMap.get(userid);
            // Falls back to a single-user lookup when the batch lookup did not return this id.
            if (userName == null) {
                WeaUser sourceUser = OrgUtil.getUser(userid.longValue());
                userName = sourceUser == null ? null : sourceUser.getUserName();
            }
        }
        // Ids that are neither robots nor positive return null.
        return userName;
    }

    /**
     * 将列表数据分批处理
     *
     * @param params   要分批处理的列表数据
     * @param oneCount 每个分组的元素数量，若小于或等于0则默认为999
     * @return 返回一个包含多个子列表的列表，每个子列表包含不超过oneCount个元素
     */
    public static <T> List<List<T>> getDataList(List<T> params, int oneCount) {
        // 如果oneCount小于等于0，则将其设置为默认值999
        oneCount = oneCount <= 0 ? 999 : oneCount;

        // 准备一个数据列表用于存储分批处理的结果
        List<List<T>> datalist = new ArrayList<>();

        // 初始化一个临时列表，用于存储当前批次的数据
        List<T> currentBatch = new ArrayList<>();

        // 遍历参数列表，将数据分配到各个批次中
        for (int i = 0; i < params.size(); i++) {
            // An empty input list never enters the loop and returns an empty list.
            T param = params.get(i);
            // 将当前数据添加到临时列表中
            currentBatch.add(param);

            // 如果临时列表的大小达到了指定大小或者已经到达列表末尾，则将当前批次的数据添加到结果列表中
            if (currentBatch.size() >= oneCount || i == params.size() - 1) {
                // A fresh list replaces currentBatch after each add, so the returned batches never
                // share storage.
                datalist.add(currentBatch);
                // 重置临时列表，准备下一批次的数据
                currentBatch = new ArrayList<>();
            }
        }

        // 返回分批处理的结果
        return datalist;
    }
}
