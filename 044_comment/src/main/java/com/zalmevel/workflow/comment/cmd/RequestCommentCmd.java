/*
 * Loads the workflow comments for a batch of requests and returns, per request id, the list the
 * current user may see, each with attachments and a display name for the operation behind it.
 * execute reads the comments and attaches files, then groups them by workflow and request. It
 * picks one node per request for the user: the user's top-weight operation if there is one,
 * otherwise the request's current node. For each workflow it fetches sign configs and node menus,
 * then getCommentList filters and sorts each request's list and getCommentOperateName sets its
 * names. A sharding key is set per request and cleared at the end.
 */
package com.zalmevel.workflow.comment.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.eteams.file.client.constant.FileOption;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.comment.dao.RequestCommentDao;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.WfcFlowType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpSimpleNodeMenuSetDTO;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigOperateRpcDto;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogViewEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

import static com.zalmevel.workflow.common.util.DataTransUtil.getIntValue;
import static com.zalmevel.workflow.common.util.DataTransUtil.getLongValue;
import static com.zalmevel.workflow.common.util.DataTransUtil.null2String;

/**
 * 处理流程意见查询结果
 * 处理流程意见日志
 */

public class RequestCommentCmd extends AbstractCommand<Map<Long, List<WfcCommentEntity>>> {
    private static Logger logger = LoggerFactory.getLogger(RequestCommentCmd.class);
    /**
     * Request ids to load comments for; when null or empty, execute returns null without querying.
     */
    private List<Long> requestIds;
    /**
     * Field-injected rather than set by the constructor; it reads comments, logs, current nodes,
     * operates and view rows, all scoped by the user's tenant key.
     */
    @Autowired
    RequestCommentDao requestCommentDao;
    /**
     * Returns per-node sign display settings (hide area, view range, view type, peer visibility),
     * which drive every filter in getCommentList.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeSignConfigRest wfpNodeSignConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    /**
     * Supplies node base info for every commented node and the per-workflow menu settings that
     * getMenuSetName matches log types against.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    /**
     * Queried only when at least one request log has user id 0, to name robot operations and their
     * operator.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRobotSetRest wfpNodeRobotSetRest;
    /**
     * Looks up the attachments of all loaded comments in one call.
     */
    @RpcReference
    private FileClientService fileClientService;

    private List<Long> workflowIds;

    /**
     * Only stores its arguments; every query runs later in execute.
     */
    public RequestCommentCmd(List<Long> requestIds, WeaUser user, List<Long> workflowIds) {
        this.requestIds = requestIds;
        this.user = user;
        this.workflowIds = workflowIds;
    }

    /**
     * Runs the whole pipeline. Steps whose output a later step reads must keep their order:
     * attachments are filled before grouping, and the log map is built before the robot lookup
     * because building it also collects the robot node ids. The result holds only requests that
     * have at least one comment, and each value is the already filtered and sorted list.
     */
    @Override
    public Map<Long, List<WfcCommentEntity>> execute(CommandContext commandContext) {
        // The two empty cases differ: no request ids gives null, while ids with no comments give
        // an empty map, so callers must handle both.
        if (requestIds == null || requestIds.size() == 0) {
            return null;
        }


        logger.info("~~~~~RequestCommentCmd~~~~~module:{}~~~~~~~~requestid:{}~~~~", ModuleUtil.getModuleName(), Arrays.toString(requestIds.toArray()));

        // Comments for all requested ids in a single query, limited to the user's tenant and the
        // current module name.
        List<WfcCommentEntity> comments = requestCommentDao.pageQuery(requestIds, user.getTenantKey(), ModuleUtil.getModuleName());

        if (comments.size() == 0) {
            return new HashMap<>();
        }

        // 查询附件信息
        completeAllCommentAttachments(comments);

        // Rows pairing a request id with a node id; one request can appear in several rows.
        List<Map<String, Object>> nodeIdByRequestIdBatch = requestCommentDao.findNodeIdByRequestIdBatchIncludeDelete(requestIds, user.getTenantKey());

        // Builds request id to node ids; the merge function appends, so rows (7,10) and (7,11)
        // give 7 -> [10, 11]. These lists are mutable and stay shared with getCommentList, which
        // can remove entries from them.
        Map<Long, List<Long>> currenNodeMap = nodeIdByRequestIdBatch.stream()
                .collect(Collectors.toMap((e) -> getLongValue(e.get("requestid")), e -> {
                            List<Long> nodeIds = new ArrayList<>();
                            nodeIds.add(getLongValue(e.get("nodeid")));
                            return nodeIds;
                        }
                        , (t1, t2) -> {
                            t1.addAll(t2);
                            return t1;
                        }));



        // Two-level grouping, workflow id then request id (the comment's target id), keeping the
        // DAO's order inside each list.
        Map<Long, Map<Long, List<WfcCommentEntity>>> workflowCommentMap = new HashMap<>();
        Map<Long, List<Long>> wfNodeIds = new HashMap<>();

        // Left empty here and filled as a side effect of getRequestLogEntityByCommentIds.
        Set<Long> robotNodeIds = new HashSet<>();

        // Every node id seen on a comment, including 0, used for one batch node-info lookup.
        Set<Long> allNodeIds = new HashSet<>();
        for (WfcCommentEntity comment : comments) {
            long workflowId = comment.getWorkflowId();
            Long targetId = comment.getTargetId();
            Map<Long, List<WfcCommentEntity>> requestCommentMap = workflowCommentMap.get(workflowId);
            if (requestCommentMap == null) {
                requestCommentMap = new HashMap<>();
                workflowCommentMap.put(workflowId, requestCommentMap);
            }
            List<WfcCommentEntity> wfcCommentEntities = requestCommentMap.get(targetId);
            if (wfcCommentEntities == null) {
                wfcCommentEntities = new ArrayList<>();
                requestCommentMap.put(targetId, wfcCommentEntities);
            }
            wfcCommentEntities.add(comment);

            long nodeId = comment.getNodeId();
            List<Long> nodeIds = wfNodeIds.get(workflowId);
            if (nodeIds == null) {
                nodeIds = new ArrayList<>();
                wfNodeIds.put(workflowId, nodeIds);
            }


            // The per-workflow list skips node 0 and repeats; only these nodes get menu settings
            // loaded.
            if (!nodeIds.contains(nodeId) && nodeId != 0L) {
                nodeIds.add(nodeId);
            }

            allNodeIds.add(nodeId);

        }

        Set<Long> workflowSet = workflowCommentMap.keySet();

        // Keyed by the node id as a string, so getOperateName looks entries up with
        // null2String(nodeId).
        Map<String, WfpNodeBaseEntity> nodeInfoMapByNodeIds = loadNodeConfigRest.getNodeInfoMapByNodeIds(new ArrayList<>(allNodeIds), user.getUserId());

        // Per request, the node of the current user's highest-weight operation; each value is a
        // map carrying "nodeid" and "requestid".
        Map<Long, Object> userTopWeight = requestCommentDao.getUserTopWeight(requestIds, user.getUserId(), user.getTenantKey());
        Map<Long, Long> requestIdToNodeId = new HashMap<>(500);
        //当前用户如果有操作 requestIdToNodeId就一定要从userTopWeight获取没有操作就从currentnode表获取
        Map<Long, Long> noOperate = new HashMap<>();
        // Current-node lookup runs only when some request has no entry for the user. For those
        // requests the map is rebuilt from the current node table, and the first row wins when a
        // request has several.
        if (requestIds.size() != userTopWeight.size()) {
            List<Long> noOperateRequestIds = requestIds.stream().filter(e -> userTopWeight.get(e) == null).collect(Collectors.toList());
            List<CurrentNodeEntity> currentNodeByRequestId = requestCommentDao.findCurrentNodeByRequestId(noOperateRequestIds, user.getTenantKey());
            requestIdToNodeId = currentNodeByRequestId.stream().collect(Collectors.toMap(CurrentNodeEntity::getRequestId, CurrentNodeEntity::getNodeId, (t1, t2) -> t1));
            BeanUtils.copyProperties(requestIdToNodeId, noOperate);
        }

        // Entries from the user's own operations are written after the current-node ones, so for
        // any request in both sources the operation node wins.
        Iterator<Map.Entry<Long, Object>> iterator = userTopWeight.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, Object> next = iterator.next();
            // Raw cast: each value must be a HashMap holding "nodeid" and "requestid", or a
            // ClassCastException escapes execute.
            HashMap<String, Long> nodeInfo = (HashMap) next.getValue();
            long nodeid = getLongValue(nodeInfo.get("nodeid"));
            long requestid = getLongValue(nodeInfo.get("requestid"));
            requestIdToNodeId.put(requestid, nodeid);
        }


        Map<Long, List<WfcCommentEntity>> commentMap = new HashMap<>();
        // Must run before the robot lookup below, since it adds to robotNodeIds the node of every
        // log whose user id is 0.
        Map<Long, RequestLogEntity> requestLogEntityMap = getRequestLogEntityByCommentIds(requestIds, user.getTenantKey(), robotNodeIds);

        Map<Long, WfpNodeRobotSetDTO> nodeRobotSetInfoMap = new HashMap<>();
        // No RPC when no robot logs exist; duplicate node ids in the reply keep the first entry.
        if (robotNodeIds.size() > 0) {
            List<WfpNodeRobotSetDTO> batchRobotSetOperatorName = wfpNodeRobotSetRest.getBatchRobotSetOperatorName(new ArrayList<>(robotNodeIds), user.getTenantKey(),
                    user.getLanguageId());
            nodeRobotSetInfoMap = batchRobotSetOperatorName.stream().collect(Collectors.toMap(WfpNodeRobotSetDTO::getNodeId, e -> e, (t1, t2) -> t1));
        }


        // The finally block clears the sharding variable set per request below, even if a lookup
        // or filter throws.
        try {
        for (Long workflowId : workflowSet) {
            List<Long> nodeIds = wfNodeIds.get(workflowId);
            Map<Long, List<WfcCommentEntity>> requestCommentMap = workflowCommentMap.get(workflowId);
            // Shadows the field: only the requests that have comments in this workflow.
            Set<Long> requestIds = requestCommentMap.keySet();

            // Copied to an effectively final local because requestIdToNodeId is reassigned above
            // and the method reference needs a fixed target.
            Map<Long, Long> finalRequestIdToNodeId = requestIdToNodeId;
            // Sign configs are needed for the user's chosen node of each request and for every
            // current node of those requests, so both sets are merged and deduplicated below.
            List<Long> nodeIdSets =requestIds.stream().map(finalRequestIdToNodeId::get).distinct().collect(Collectors.toList());
            for (Long requestId : requestIds) {
                List<Long> currentNodeIds = currenNodeMap.get(requestId);
                nodeIdSets.addAll(currentNodeIds);
            }
            
            nodeIdSets = nodeIdSets.stream().distinct().collect(Collectors.toList());

            // Menu settings keyed by node id, fetched only for nodes where comments were made in
            // this workflow.
            Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeMenuSimpleInfo = loadNodeConfigRest.batchGetNodeMenuSimpleInfo(nodeIds, workflowId, user.getUserId());

            List<WfpNodeSignConfigOperateRpcDto> batchNodeSignOperateType = wfpNodeSignConfigRest.getBatchNodeSignOperateType(workflowId, nodeIdSets, user);

            // Duplicate node ids in the reply keep the first config.
            Map<Long, WfpNodeSignConfigOperateRpcDto> nodeSignConfigMap = batchNodeSignOperateType.stream()
                    .collect(Collectors.toMap(WfpNodeSignConfigOperateRpcDto::getNodeId, e -> e, (e1, e2) -> e1));

            for (Long requestId : requestCommentMap.keySet()) {
                // Sets the sharding key before the per-request DAO calls made inside
                // getCommentList and getMenuSetName.
                ShardingTableUtil.setKeyWfcRequestId(null2String(requestId));
                List<WfcCommentEntity> wfcCommentEntities = requestCommentMap.get(requestId);

                Long nodeId = requestIdToNodeId.get(requestId);

                // Passing 1 as signShowOrder selects ascending add-time order in getCommentList.
                // The current-node list passed here is the shared one from currenNodeMap.
                List<WfcCommentEntity> commentList = getCommentList(wfcCommentEntities, nodeId, 1, requestId,
                        nodeSignConfigMap, currenNodeMap.get(requestId),noOperate.get(nodeId)!=null&&noOperate.get(nodeId).equals(nodeId), requestLogEntityMap);


                // The return value is ignored; the method sets names, content and commentor
                // directly on the filtered comments.
                getCommentOperateName(commentList, requestId, user.getTenantKey(), nodeMenuSimpleInfo, user,
                        nodeRobotSetInfoMap, nodeInfoMapByNodeIds, requestLogEntityMap);
                // Stores the filtered list, which may be a new list rather than the one held in
                // requestCommentMap.
                commentMap.put(requestId, commentList);

            }
        }

        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        return commentMap;
    }



    /**
     * Names every comment in the list and, separately, its parent if it has one; each is looked up
     * by its own id in the log map. Content is first replaced by null2String of itself, so null
     * content becomes whatever that helper returns. Always returns null; its effect is only on the
     * comment objects.
     */
    public String getCommentOperateName(List<WfcCommentEntity> commentList, long requestId, String tenantKey,
                                        Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeMenuSimpleInfo, WeaUser currentUser, Map<Long, WfpNodeRobotSetDTO> nodeRobotSetInfoMap, Map<String, WfpNodeBaseEntity> nodeMap,Map<Long, RequestLogEntity> requestLogEntityMap) {

        for (WfcCommentEntity comment : commentList) {
            String content = null2String(comment.getContent());
            comment.setContent(content);
            Comment parentComment = comment.getParent();
            getOperateName(comment, requestId, tenantKey, nodeMenuSimpleInfo, currentUser,requestLogEntityMap,nodeRobotSetInfoMap,nodeMap);

            if (parentComment != null) {

                getOperateName(parentComment, requestId, tenantKey, nodeMenuSimpleInfo, currentUser,requestLogEntityMap,nodeRobotSetInfoMap,nodeMap);

            }

        }

        return null;
    }

    /**
     * Maps comment id to its request log; when two logs share a comment id, the later one in DAO
     * order overwrites the earlier. As it goes, it adds the node of each log with user id 0 to
     * robotNodeIds, which the caller passes in to be filled.
     */
    private Map<Long, RequestLogEntity> getRequestLogEntityByCommentIds(List<Long> requestIds, String tenantKey, Set<Long> robotNodeIds) {
        Map<Long, RequestLogEntity> result = new HashMap<>();
        List<RequestLogEntity> requestLogEntityList = requestCommentDao.findLogByRequestIds(requestIds, tenantKey);
        if (requestLogEntityList.size() > 0) {
            for (RequestLogEntity requestLogEntity : requestLogEntityList) {
                result.put(requestLogEntity.getCommentId(), requestLogEntity);
                if (requestLogEntity.getUserId() == 0) {
                    robotNodeIds.add(requestLogEntity.getNodeId());
                }
            }
        }
        return result;
    }


    /**
     * Sets a comment's display name. With no log for the comment, the name comes from its comment
     * type's label. With a log, the comment is marked as a flow log and named from the node menus
     * for a user, or from the robot settings when the log's user id is 0. Any exception is logged
     * and swallowed, which can leave the comment only partly updated.
     */
    private void getOperateName(Comment comment, long requestId, String tenantKey,
                                Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeMenuMaps, WeaUser currentUser,
                                Map<Long, RequestLogEntity> requestLogEntityMap, Map<Long, WfpNodeRobotSetDTO> nodeRobotSetInfoMap, Map<String, WfpNodeBaseEntity> nodeMap) {
        try {
            String flowType = comment.getCommentType();
            long commentId = comment.getId();
            RequestLogEntity logEntity = requestLogEntityMap.get(commentId);
            // An empty comment type returns before any change, even when a log exists for the
            // comment.
            if (StringUtils.isEmpty(flowType)) {
                return;
            }
            if (logEntity == null) {
                // A type WfcFlowType does not recognise leaves the comment name untouched.
                WfcFlowType wfcFlowType = WfcFlowType.getFlowType(flowType);

                if (wfcFlowType == null) {
                    return;
                }
                comment.setCommentName(SystemEnv.getHtmlLabelName(wfcFlowType.getLabelId(), I18nLanguageUtil.getLangId(currentUser.getUserId()), currentUser.getTenantKey(), wfcFlowType.getDescription()));
                // The ccfeedBack type overrides the label just set with a fixed label.
                if (flowType.equals(WfcFlowType.ccfeedBack.name())) {
                    comment.setCommentName(SystemEnv.getHtmlLabelName(65332L, I18nLanguageUtil.getLangId(currentUser.getUserId()), currentUser.getTenantKey(), "批示"));
                }
                return;
            }
            // Set before naming, so the isFlowLog check further down is true for every comment
            // that reaches it.
            comment.setFlowLog(true);
            long nodeId = logEntity.getNodeId();
            logEntity.getWorkflowId();
            long userId = logEntity.getUserId();
            long logId = logEntity.getId();
            String commentName = "";
            if (userId != 0L) {
                List<WfpSimpleNodeMenuSetDTO> wfpSimpleNodeMenuSetDTOS = nodeMenuMaps.get(nodeId);
                WfpNodeBaseEntity wfpNodeBaseEntity = nodeMap.get(null2String(nodeId));
                // Can return null, for example when the node has no menus, and that null is then
                // stored as the comment name.
                commentName = getMenuSetName(wfpSimpleNodeMenuSetDTOS, logEntity, wfpNodeBaseEntity, logId, requestId, userId, currentUser);
            } else {
                WfpNodeRobotSetDTO nodeRobotSetInfo = nodeRobotSetInfoMap.get(logEntity.getNodeId());
                // Robot path: the name starts as the node's configured robot operate type name.
                commentName = null2String(nodeRobotSetInfo.getRnsOperateTypeName());

                //添加自定义按钮默认名称
                RequestLogTypeEnum logType = logEntity.getLogType();
                if(logType!=null) {
                    // A non-empty robot name survives only when the custom button id is exactly
                    // -1101; any other id, or an empty name, switches to the log type's label.
                    if ("".equals(commentName)|| logEntity.getCustomBtnId()!=-1101L) {
                        commentName = SystemEnv.getHtmlLabelName(logType.getLabel(), currentUser.getLanguageId(), currentUser.getTenantKey(), logType.getDesc());
                    }
                }
                // This log type always takes its own label, whatever the robot settings hold.
                if (logType == RequestLogTypeEnum.EXCEPTION_DESIGNATE_INTERVENER) {
                    commentName = SystemEnv.getHtmlLabelName(logType.getLabel(), currentUser.getLanguageId(), currentUser.getTenantKey(), logType.getDesc());
                }

                SimpleEmployee simpleEmployee = new SimpleEmployee();
                String robotName = null2String(nodeRobotSetInfo.getRnsOperatorName());
                // Falls back to the default robot user's name when no operator name is configured;
                // the commentor is replaced by an employee carrying only that name.
                robotName = "".equals(robotName) ? RobotUtil.getRoboter(currentUser).getUserName() : robotName;
                simpleEmployee.setUsername(robotName);
                comment.setCommentor(simpleEmployee);
            }

            comment.setCommentName(commentName);
            // Every logged comment that reaches this point has its content reset to its original
            // content.
            if (comment.isFlowLog()) {
                comment.setContent(comment.getOriginContent());
            }

        } catch (Exception e) {
            logger.error("加载意见异常:", e);
        }
    }

    /**
     * Checks run in a fixed order. Returns null when the node has no menus, which also skips the
     * fixed labels below. A few log types get fixed labels first. Otherwise the log type is mapped
     * to a menu type, forced to CUSTOM when a custom button id is present, and the node's menus
     * are scanned for a matching title. If nothing matches, the name falls back to the menu type's
     * generic title.
     */
    public String getMenuSetName(List<WfpSimpleNodeMenuSetDTO> wfpNodeMenuEntities, RequestLogEntity logEntity, WfpNodeBaseEntity wfpNodeEntity, long logId, long requestId, long userId, WeaUser currentUser) {

        if (wfpNodeMenuEntities == null || wfpNodeMenuEntities.size() == 0) {
            return null;
        }
        RequestLogTypeEnum logTypeEnum = logEntity.getLogType();
        // The custom button id goes through a string and is parsed back with default 0, so 0 means
        // no custom button.
        long customBtnId = getLongValue(DataTransUtil.null2String(Long.valueOf(logEntity.getCustomBtnId())), 0L);


        int languageId = currentUser.getLanguageId();
        if (logTypeEnum == RequestLogTypeEnum.GENERATERECORD) {
            return SystemEnv.getHtmlLabelName(157661L, languageId, user.getTenantKey(), "代录意见");
        }
        //干预意见特殊处理
        if (logTypeEnum == RequestLogTypeEnum.INTERVENOR && customBtnId == 0L) {
            return SystemEnv.getHtmlLabelName(65350L, languageId, user.getTenantKey(), "审批干预");
        }
        if (logTypeEnum == RequestLogTypeEnum.DRAFT_OPINION) {
            return SystemEnv.getHtmlLabelName(logTypeEnum.getLabel(), languageId, user.getTenantKey(), logTypeEnum.getDesc());
        }
        if (logTypeEnum == RequestLogTypeEnum.OVERTIME_DESIGNATE_INTERVENER || logTypeEnum == RequestLogTypeEnum.EXCEPTION_DESIGNATE_INTERVENER) {
            return SystemEnv.getHtmlLabelName(logTypeEnum.getLabel(), languageId, user.getTenantKey(), logTypeEnum.getDesc());
        }
        if (logTypeEnum == RequestLogTypeEnum.RETRIGGER_CHILD_FLOW) {
            return SystemEnv.getHtmlLabelName(69995L, languageId, user.getTenantKey(), "重新触发子流程");
        }
        WfpMenuType wfpMenuType = getMenuTypeByLogType(logTypeEnum);

        //有自定义按钮id时按自定义按钮处理
        if (WfpMenuType.CUSTOM != wfpMenuType) {
            if (customBtnId != 0) {
                wfpMenuType = WfpMenuType.CUSTOM;
            }
        }

        logger.info("~~~~wfpMenuType~~~~~~:{}", wfpMenuType);
        // Log types with no menu mapping and no custom button get a null name.
        if (wfpMenuType == null) {
            return null;
        }
        // An add-step operation recorded on the start node is shown with the submit label.
        if(wfpMenuType==WfpMenuType.ADD_STEP&&wfpNodeEntity.getNodeType()== WfpNodeType.START){
            return SystemEnv.getHtmlLabelName(63087L, languageId, user.getTenantKey(), "提交");
        }

        // -1 means the overtime flag has not been queried yet; once fetched it is reused across
        // loop iterations, so the DAO is called at most once per call.
        int isProcessed=-1;
        // A reject at a commit node done by an overtime default action gets the overtime label
        // with the reject label before any menu is scanned.
        if(wfpNodeEntity.getNodeType() == WfpNodeType.COMMIT&&wfpMenuType==WfpMenuType.REJECT){
            isProcessed= requestCommentDao.findOperateIsProcessed(requestId, logId, userId, user.getTenantKey());
            if (OvertimeIsprocessedEnum.isOvertimeFlow(isProcessed)) {
                return SystemEnv.getHtmlLabelName(66402L, languageId, user.getTenantKey(), "超时系统默认{0}", new String[]{SystemEnv.getHtmlLabelName(236L, languageId, user.getTenantKey(), "退回")});
            }
        }



        long startTime = System.currentTimeMillis();
        // Menus are scanned in list order. The first menu whose type matches decides the name,
        // except under CUSTOM, where only a menu whose id equals the log's button id ends the
        // scan.
        for (WfpSimpleNodeMenuSetDTO wfpNodeMenuEntity : wfpNodeMenuEntities) {
            WfpMenuType nodeMenuEntityMenutype = wfpNodeMenuEntity.getMenutype();
            if (nodeMenuEntityMenutype.getType().equals(wfpMenuType.getType())) {
                if (wfpMenuType == WfpMenuType.APPEAL) {
                    long endTime = System.currentTimeMillis();
                    logger.info("~~~~~~~~~~~~RequestCommentCmd~~~~getOperateName~~~~~~~~1:{},size,:{}", wfpNodeMenuEntity.getTitle(), endTime - startTime);
                    // Only the three appeal log types return here; any other falls through to the
                    // checks below and ends in the non-custom branch, returning the menu title.
                    switch (logTypeEnum) {
                        case REJECT_APPLY_AGREE:
                            return SystemEnv.getHtmlLabelName(66399L, languageId, user.getTenantKey(), "接受{0}", new String[]{wfpNodeMenuEntity.getTitle()});
                        case REJECT_APPLY_REFUSE:
                            return SystemEnv.getHtmlLabelName(66400L, languageId, user.getTenantKey(), "拒绝{0}", new String[]{wfpNodeMenuEntity.getTitle()});
                        case REJECT_APPLY:
                            return SystemEnv.getHtmlLabelName(66401L, languageId, user.getTenantKey(), "发起{0}", new String[]{wfpNodeMenuEntity.getTitle()});
                        default:
                            break;
                    }
                }
                //意见显示按钮是提交且当前节点是发起节点(重新提交流程的情况) 则根据轮次进行区分
                if (wfpMenuType == WfpMenuType.SUBMIT && wfpNodeEntity.getNodeType() == WfpNodeType.START) {
                    List<OperateEntity> operateEntityList = requestCommentDao.getOperateByRequestIdAndLogId(requestId, userId, logId, TenantUtil.getCurrentTenantKey());
                    if (operateEntityList.size() > 0) {
                        OperateEntity operateEntity = operateEntityList.get(0);
                        if (operateEntity.getOperateRound() > 1) {
                            long endTime = System.currentTimeMillis();
                            logger.info("~~~~~~~~~~~~RequestCommentCmd~~~~getOperateName~~~~~~~~2:{},size,:{}", wfpNodeMenuEntity.getTitle(), endTime - startTime);
                            return SystemEnv.getHtmlLabelName(65574L, languageId, user.getTenantKey(), "重新提交");
                        }
                    }
                }
                if (wfpMenuType == WfpMenuType.CUSTOM) {
                    // Compares against the log's raw custom button id, not the parsed value, and a
                    // non-matching CUSTOM menu lets the loop go on.
                    if (wfpNodeMenuEntity.getId() == logEntity.getCustomBtnId()) {
                        long endTime = System.currentTimeMillis();
                        logger.info("~~~~~~~~~~~~RequestCommentCmd~~~~getOperateName~~~~~~~~3:{},size,:{}", wfpNodeMenuEntity.getTitle(), endTime - startTime);
                        return wfpNodeMenuEntity.getTitle();
                    }
                } else {
                    if(isProcessed==-1){
                        isProcessed= requestCommentDao.findOperateIsProcessed(requestId, logId, userId, user.getTenantKey());
                    }

                    //是否为超时系统默认操作
                    if (OvertimeIsprocessedEnum.isOvertimeFlow(isProcessed)) {
                        return SystemEnv.getHtmlLabelName(66402L, languageId, user.getTenantKey(), "超时系统默认{0}", new String[]{wfpNodeMenuEntity.getTitle()});
                    }
                    long endTime = System.currentTimeMillis();
                    logger.info("~~~~~~~~~~~~RequestCommentCmd~~~~getOperateName~~~~~~~~4:{},size,:{}", wfpNodeMenuEntity.getTitle(), endTime - startTime);
                    return wfpNodeMenuEntity.getTitle();
                }

            } else {
                //非发起节点的提交意见按审批按钮的名称显示
                if (wfpNodeEntity.getNodeType() != WfpNodeType.START && wfpMenuType == WfpMenuType.SUBMIT && nodeMenuEntityMenutype == WfpMenuType.VERIFY) {
                    if(isProcessed==-1){
                        isProcessed= requestCommentDao.findOperateIsProcessed(requestId, logId, userId, user.getTenantKey());
                    }

                    //是否为超时系统默认操作
                    if (OvertimeIsprocessedEnum.isOvertimeFlow(isProcessed)) {
                        return SystemEnv.getHtmlLabelName(66402L, languageId, user.getTenantKey(), "超时系统默认{0}", new String[]{wfpNodeMenuEntity.getTitle()});
                    }
                    long endTime = System.currentTimeMillis();
                    logger.info("~~~~~~~~~~~~RequestCommentCmd~~~~getOperateName~~~~~~~~5:{},size,:{}", wfpNodeMenuEntity.getTitle(), endTime - startTime);
                    return wfpNodeMenuEntity.getTitle();
                }
            }
        }
        // Reached only when no menu matched; a forced archive then gets its log type label instead
        // of the generic menu title.
        if (logTypeEnum == RequestLogTypeEnum.FORCED_ARCHIVING) {
            long endTime = System.currentTimeMillis();
            logger.info("~~~~~~~~~~~~RequestCommentCmd~~~~getOperateName~~~~~~~~6:,size,:{}", endTime - startTime);
            return SystemEnv.getHtmlLabelName(RequestLogTypeEnum.FORCED_ARCHIVING.getLabel(), languageId, user.getTenantKey(), RequestLogTypeEnum.FORCED_ARCHIVING.getDesc());
        }
        return wfpMenuType.getTitle(user.getLanguageId(), user.getTenantKey());
    }




    /**
     * Maps a request log type to the node menu type whose button produced it. A null type gives
     * null. Any code above 100 is treated as a custom button before the switch is reached. Several
     * log types share a menu type: ADD_SIGN and ADDSTEP_AND_APPROVE both give ADD_STEP. Types not
     * listed give null, and getMenuSetName then returns null for them.
     */
    public WfpMenuType getMenuTypeByLogType(RequestLogTypeEnum logTypeEnum) {
        if(logTypeEnum==null){
            return null;
        }
        if(logTypeEnum.getCode()>100){
            return WfpMenuType.CUSTOM;
        }
        switch (logTypeEnum) {
            case REJECT_APPLY_AGREE:
            case REJECT_APPLY_REFUSE:
            case REJECT_APPLY:
                return WfpMenuType.APPEAL;
            case SUBMIT:
                return WfpMenuType.SUBMIT;
            case VERIFY:
                return WfpMenuType.VERIFY;
            case REJECT:
                return WfpMenuType.REJECT;
            case CC:
                return WfpMenuType.CC;
            case FORWARD_ANNOTATION:
                return WfpMenuType.POSTIL_FORWARD;
            case REPLY:
                return WfpMenuType.REPLY;
            case AGENT:
                return WfpMenuType.AGENT;
            case APPROVE:
                return WfpMenuType.AGREE;
            case WITHDRAW:
                return WfpMenuType.WITHDRAW;
            case ANNOTATION:
                return WfpMenuType.INSTRUCTION;
            case SAVE:
                return WfpMenuType.SAVE_DATA;
            case DELETE:
                return WfpMenuType.DELETE;
            case FORWARD:
                return WfpMenuType.FORWARD;
            case CONSULTATION:
                return WfpMenuType.REMARKADVICE;
            case CONSULTATION_REPLY:
                // Consultation replies share the REPLY menu with ordinary replies, so both are
                // named by the same menu entry.
                return WfpMenuType.REPLY;
            case CONSULTATION_OVER:
                return WfpMenuType.REMARKADVICE_END;
            case CHUANYUE:
                return WfpMenuType.CIRCULATE;
            case FORCED_ARCHIVING:
                return WfpMenuType.ARICHIVE;
            case SUPERVISE:
                return WfpMenuType.SUPERVISE;
            case COMMENT:
                return WfpMenuType.CIRCULATE_REC;
            case ADDSTEP_AND_APPROVE:
                return WfpMenuType.ADD_STEP;
            case JOINSTEP_AND_APPROVE:
                return WfpMenuType.ADD_OPERATOR;
            case CUSTOM_FLOW:
                return WfpMenuType.CUSTOM;
            case ADD_SIGN:
                return WfpMenuType.ADD_STEP;
            case JOIN_SIGN:
                return WfpMenuType.ADD_OPERATOR;
            case TURNTODO:
                return WfpMenuType.TURNTODO;
            case CONSULT_TURN_TODO:
                return WfpMenuType.REMARKADVICE_TURNTODO;
            case OVERTIME_INTERVENOR:
                return WfpMenuType.INTERVENE;
            case EXCEPTION_INTERVENE:
                return WfpMenuType.EXCEPTION_INTERVENE;
            case REMIND:
                return WfpMenuType.REMIND;
            case MINUS_APPROVAL:
            case MINUS_APPROVAL_AND_SUBMIT:
                return WfpMenuType.MINUS_OPERATOR;
            case FINISH_TODO:
                return WfpMenuType.FINISH_TODO;
            case RECOVER_TODO:
                return WfpMenuType.RECOVER_TODO;
            case RESERVED_OPINIONS:
                return WfpMenuType.RESERVED_OPINIONS;
            case APPEND_REMARK:
                return WfpMenuType.APPEND_REMARK;
            default:
                return null;
        }

    }
    /**
     * Passes an empty log map, so filterSignViewType finds no log for any comment and the
     * view-type filter removes nothing.
     */
    private List<WfcCommentEntity> getCommentList(List<WfcCommentEntity> commentList, long nodeId, int signShowOrder, long requestId, Map<Long, WfpNodeSignConfigOperateRpcDto> nodeSignConfigMap, List<Long> currenNode,boolean isOperate) {
        return getCommentList(commentList,nodeId,signShowOrder,requestId,nodeSignConfigMap,currenNode,isOperate,new HashMap());
    }

    /**
     * Filters one request's comments in order: hide-area check, view-range filter, view-type
     * filter, an early return when any comment is older than a fixed cutoff, peer-visibility
     * filters, then a sort by add time. nodeId selects the sign config, and that node must have a
     * config in nodeSignConfigMap. The node is removed from the currenNode list passed in. The
     * isOperate argument is not read.
     */
    private List<WfcCommentEntity> getCommentList(List<WfcCommentEntity> commentList, long nodeId, int signShowOrder, long requestId, Map<Long, WfpNodeSignConfigOperateRpcDto> nodeSignConfigMap, List<Long> currenNode,boolean isOperate,Map<Long, RequestLogEntity> requestLogEntityMap) {

        // A null list is returned as is, with no filtering.
        if (commentList == null) {
            return commentList;
        }
        WfpNodeSignConfigOperateRpcDto wfpNodeSignConfigOperateRpcDto = nodeSignConfigMap.get(nodeId);
        List<String> viewRange = wfpNodeSignConfigOperateRpcDto.getViewRange();
        boolean hideArea=wfpNodeSignConfigOperateRpcDto.isHideArea();

        //如果节点勾选了 意见隐藏 直接返回空
        if(hideArea){
            commentList.clear();
            return commentList;
        }
        // View-range node ids come as strings and are turned into longs so they can be compared
        // with the comments' node ids.
        List<Long> nodeIds = viewRange.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
        int viewRangeSelect = wfpNodeSignConfigOperateRpcDto.getViewrangeSelect();
        // Mode 1 keeps only nodes in the range, mode 2 drops them, and any other value skips this
        // filter. A reply is judged by its parent's node, and node 0 is always kept. Example:
        // range [10, 11] in mode 1 drops a comment at node 12 but keeps a reply at node 12 whose
        // parent is at node 10.
        if (1 == viewRangeSelect) {
            commentList = commentList.stream().filter(
                    item -> {
                        Comment parent = item.getParent();
                        if (parent == null) {
                            return nodeIds.contains(item.getNodeId()) || item.getNodeId() == 0L;
                        }
                        // Assumes every parent is a WfcCommentEntity; another Comment subtype
                        // would throw a ClassCastException here.
                        WfcCommentEntity wfcCommentEntity = (WfcCommentEntity) parent;
                        return nodeIds.contains(wfcCommentEntity.getNodeId()) || wfcCommentEntity.getNodeId() == 0L;
                    }).collect(Collectors.toList());
        } else if (2 == viewRangeSelect) {
            commentList = commentList.stream().filter(
                    e -> {
                        Comment parent = e.getParent();
                        if (parent == null) {
                            return !nodeIds.contains(e.getNodeId()) || e.getNodeId() == 0L;
                        }
                        WfcCommentEntity wfcCommentEntity = (WfcCommentEntity) parent;
                        return !nodeIds.contains(wfcCommentEntity.getNodeId()) || wfcCommentEntity.getNodeId() == 0L;
                    }).collect(Collectors.toList());
        }

        //过滤显示类型

        filterSignViewType(wfpNodeSignConfigOperateRpcDto, commentList, requestLogEntityMap);


        //存在早于该日期的意见时不再做后续过滤和排序
        for (WfcCommentEntity comment : commentList) {
            Date addTime = comment.getAddTime();

            LocalDateTime cutoffTime = DateTimeUtil.parse("2022-06-10 00:00:00");
            LocalDateTime addDateTime = DateTimeUtil.parse(addTime.getTime());
            if (addDateTime.isBefore(cutoffTime)) {
                return commentList;
            }
        }

        //互不可见意见过滤
        boolean notSeeEachOther = wfpNodeSignConfigOperateRpcDto.isNotSeeEachOther();
        // The peer-hiding path applies only when the user's node hides peers and is also a current
        // node of the request.
        if (notSeeEachOther && currenNode.contains(nodeId)) {
            //查看自己所在节点的意见

            currenNode.remove(nodeId);


            // The user's own node was just removed from currenNode, which is the same list held in
            // currenNodeMap, so this loop covers only the other current nodes. Each of those that
            // also hides peers has its comments dropped, unless the comment's node is 0.
            for (Long currentNodeId : currenNode) {

                WfpNodeSignConfigOperateRpcDto currentNodeSignConfig = nodeSignConfigMap.get(currentNodeId);
                if (currentNodeSignConfig != null) {
                    if(currentNodeSignConfig.isNotSeeEachOther() ){
                        commentList = commentList.stream().filter(e -> {
                            Comment parent = e.getParent();
                            if (parent == null) {
                                return currentNodeId != e.getNodeId()||e.getNodeId() == 0L;
                            }
                            WfcCommentEntity wfcCommentEntity = (WfcCommentEntity) parent;
                            return currentNodeId != wfcCommentEntity.getNodeId()||wfcCommentEntity.getNodeId() == 0L;
                        }).collect(Collectors.toList());
                    }
                }
            }
            //查询当前用户在当前节点是否有查看当前节点其他人意见的权限

            List<RequestLogViewEntity> requestLogViewInfo = requestCommentDao.findRequestLogViewInfo(requestId, nodeId, user.getTenantKey());

            // The round defaults to 1. When view rows exist, it is the round of the user's
            // highest-weight operation, or otherwise the largest round among the rows.
            Integer operateRound = 1;

            if (requestLogViewInfo.size() > 0) {
                List<OperateEntity> userAllOperateOrderByWeight = requestCommentDao.getUserAllOperateOrderByWeight(requestId, user.getUserId(), user.getTenantKey());
                if (userAllOperateOrderByWeight.size() > 0) {
                    operateRound = userAllOperateOrderByWeight.get(0).getOperateRound();
                } else {
                    // Example: view rows with rounds 1, 3 and 2 and no operations for the user
                    // give round 3.
                    operateRound = requestLogViewInfo.stream().map(RequestLogViewEntity::getOperateRound).max(Integer::compare).orElse(1);
                }
            }
            Integer finalOperateRound = operateRound;
            // The user's own view rows in that round decide which groups and levels the user may
            // see.
            List<RequestLogViewEntity> userRoundViewInfo = requestLogViewInfo.stream().filter(e -> e.getOperateRound()==finalOperateRound&&e.getUserId() == user.getUserId()).collect(Collectors.toList());

            // Maps a group id to the isNodeOperate levels whose rows are visible.
            Map<String,Set<Integer>> seeGroup=new HashMap<>();
            Set<Long> logIds = new HashSet<>();
            for (RequestLogViewEntity requestLogView : userRoundViewInfo) {
                int isNodeOperate = requestLogView.getIsNodeOperate();
                // A row with level 0 adds every log id whose row's group id, read as a number,
                // equals the user's id.
                if (isNodeOperate == 0) {
                    logIds.addAll(requestLogViewInfo.stream().filter(item -> getLongValue(item.getGroupId())==user.getUserId()).map(RequestLogViewEntity::getRequestLogId).collect(Collectors.toList()));
                }else {

                    if (user.getUserId() == requestLogView.getUserId()) {
                        logIds.add(requestLogView.getRequestLogId());
                    }
                    // Only rows with levelId 0 open their group, to their own level and the next
                    // one. Example: isNodeOperate 2 allows levels {2, 3}.
                    if( requestLogView.getLevelId()==0){
                        String groupId =requestLogView.getGroupId();
                        Set<Integer> levels = seeGroup.computeIfAbsent(groupId, k -> new HashSet<>());
                        levels.add(isNodeOperate);
                        levels.add(isNodeOperate+1);
                    }
                }

            }
            // Rows from other rounds are always visible. Rows in the chosen round are visible when
            // their group allows their level or level 0, or when they belong to the user.
            for (RequestLogViewEntity requestLogView : requestLogViewInfo) {
                if(requestLogView.getOperateRound()==operateRound){
                    String groupId =requestLogView.getGroupId();
                    Set<Integer> levels = seeGroup.get(groupId);
                    if (levels!=null&&levels.contains(requestLogView.getIsNodeOperate())) {
                        logIds.add(requestLogView.getRequestLogId());
                    }
                    if(levels!=null&&levels.contains(0)){
                        logIds.add(requestLogView.getRequestLogId());
                    }
                    if (user.getUserId() == requestLogView.getUserId()) {
                        logIds.add(requestLogView.getRequestLogId());
                    }
                }else{
                    logIds.add(requestLogView.getRequestLogId());
                }
            }
            // Only comments at the user's node are filtered. Supervise comments are kept. A
            // comment with no log id is kept when it has no parent, and otherwise judged by its
            // parent: kept if the parent is a supervise comment, has no log id, or has a visible
            // log id. A parent of another type drops it.
            commentList = commentList.stream().filter(
                    e -> {
                        if(e.getNodeId() != nodeId){
                            return true;
                        }
                        if("supervise".equals(e.getCommentType())){
                            return true;
                        }
                        if (e.getRequestLogId() == 0L) {
                            Comment parent = e.getParent();
                            if(parent==null){
                                return true;
                            }
                            if(parent instanceof WfcCommentEntity){
                                WfcCommentEntity p=(WfcCommentEntity) parent;
                                if("supervise".equals(p.getCommentType())){
                                    return true;
                                }
                                return p.getRequestLogId()==0 ||logIds.contains(p.getRequestLogId());
                            }
                            return false;
                        }
                        return logIds.contains(e.getRequestLogId());
                    }).collect(Collectors.toList());
        } else {
            //查看所有节点的签字意见校验该节点没有查看其他人的意见
            for (Long currentNodeId : currenNode) {
                WfpNodeSignConfigOperateRpcDto currentNodeSignConfig = nodeSignConfigMap.get(currentNodeId);
                if (currentNodeSignConfig != null) {

                    if(currentNodeSignConfig.isNotSeeEachOther() ){
                        commentList = commentList.stream().filter(e -> {
                            Comment parent = e.getParent();
                            if("supervise".equals(e.getCommentType())){
                                return true;
                            }
                            if (parent == null) {
                                return currentNodeId != e.getNodeId()||e.getNodeId() == 0L;
                            }
                            WfcCommentEntity wfcCommentEntity = (WfcCommentEntity) parent;
                            if("supervise".equals(wfcCommentEntity.getCommentType())){
                                return true;
                            }
                            return currentNodeId != wfcCommentEntity.getNodeId()||wfcCommentEntity.getNodeId() == 0L;
                        }).collect(Collectors.toList());
                    }
                }
            }
        }
        // Example: add times 09:00 and 08:00 become 08:00, 09:00 when signShowOrder is not 0; 0
        // gives newest first. The sort is stable, so equal times keep their order.
        if (signShowOrder == 0) {
            commentList = commentList.stream().sorted(Comparator.comparing(Comment::getAddTime, Comparator.reverseOrder())).collect(Collectors.toList());
        } else {
            commentList = commentList.stream().sorted(Comparator.comparing(Comment::getAddTime)).collect(Collectors.toList());
        }
        return commentList;
    }



    /**
     * 批量获取意见附件信息处理
     */
    private void completeAllCommentAttachments(List<WfcCommentEntity> commentList) {
        try {
            if (Objects.isNull(commentList) || commentList.isEmpty()) {
                return;
            }
            // 加入意见id
            List<Long> commentIds = new ArrayList<>();
            commentList.forEach(comment -> commentIds.add(comment.getId()));
            List<FileObj> fileObjs = new ArrayList<>();
            try {
                // Downgrade is turned off for this RPC. If the call fails, fileObjs stays empty and
                // every comment gets an empty attachment list.
                WeaverSentinelContext.setDowngradeType(false);
                fileObjs = fileClientService.getFileBusinessInfo(null, commentIds, OrgUtil.transWeaUser2Employee(user));
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                logger.error(e.getMessage());
            }

            for (WfcCommentEntity wfcCommentEntity : commentList) {
                List<FileObj> attachments = new ArrayList<>();
                for (FileObj fileObj : fileObjs) {
                    // refId is compared with equals against the comment id, so a file only matches
                    // when both values are equal as objects.
                    if (fileObj.getRefId().equals(wfcCommentEntity.getId())) {
                        attachments.add(fileObj);
                    }
                }
                checkButton(wfcCommentEntity, attachments);
            }
        } catch (Exception e) {
            logger.error("~~~~~completeAllCommentAttachments~~~~~error~~~~" + e);
        }
    }

    /**
     * 校验附件按钮是否可显示
     *
     */

    private void checkButton(WfcCommentEntity comment, List<FileObj> fileObjs) {
        try {
            for (FileObj simpleFileObj : fileObjs) {
                List<FileOption> options = simpleFileObj.getOptions();
                if (Objects.nonNull(comment.getCommentor()) && !comment.getCommentor().getEmployeeId().equals(user.getUserId())) {
                    options.removeIf(option -> "rename".equals(option.getId()) || "reupload".equals(option.getId())
                            || "delete".equals(option.getId()) || "edit".equals(option.getId()));
                }

            }
            comment.setAttachments(fileObjs);

        } catch (Exception e) {
            logger.error("~~~~~checkButton~~~~~error~~~~" + e);
        }
    }


    /**
     * View-type select 0 disables the filter, 1 keeps only the listed log types, and 2 removes
     * them. A comment is checked against the log found by its own id, and comments with no log or
     * no log type are never removed. The list passed in is changed in place.
     */
    private List<WfcCommentEntity>  filterSignViewType(WfpNodeSignConfigOperateRpcDto wfpNodeSignConfigOperateRpcDto,List<WfcCommentEntity> commentList, Map<Long, RequestLogEntity> requestLogEntityMap) {
        int viewTypeSelect = getIntValue(wfpNodeSignConfigOperateRpcDto.getViewTypeSelect());
        String viewType = null2String(wfpNodeSignConfigOperateRpcDto.getViewType());
        List<String> viewTypeList = new ArrayList<>();
        // An empty view type leaves the code list empty, so in mode 1 every comment that has a log
        // type is removed.
        if (!"".equals(viewType)) {
            viewTypeList = Arrays.stream(viewType.split(",")).map(DataTransUtil::null2String).collect(Collectors.toList());
        }
        List<RequestLogTypeEnum> requestLogType = getRequestLogType(viewTypeList);
        List<Integer> logTypeList = requestLogType.stream().map(RequestLogTypeEnum::getCode).collect(Collectors.toList());
        // Codes above 100 are added as raw log codes, since they stand for custom buttons rather
        // than view types.
        logTypeList.addAll(viewTypeList.stream().filter(item -> getIntValue(item)>100).map(DataTransUtil::getIntValue).collect(Collectors.toList()));

        if (viewTypeSelect != 0) {
            Iterator<WfcCommentEntity> iterator = commentList.iterator();
            while (iterator.hasNext()){
                WfcCommentEntity next = iterator.next();
                RequestLogEntity logEntity = requestLogEntityMap.get(next.getId());
                if (logEntity != null && logEntity.getLogType() != null) {
                    RequestLogTypeEnum logTypeEnum = logEntity.getLogType();
                    if(viewTypeSelect == 1){
                        if(!logTypeList.contains(logTypeEnum.getCode())){
                            iterator.remove();
                        }
                    }else if(viewTypeSelect == 2){
                        if(logTypeList.contains(logTypeEnum.getCode())){
                            iterator.remove();
                        }
                    }
                }
            }
        }
        return commentList;
    }

    /**
     * Turns view-type codes into the request log types they cover. Codes for which getViewType
     * returns null are skipped, and a view type missing from the switch adds nothing. Some view
     * types add two log types, and repeated codes can give repeats, which does no harm to the
     * contains checks that use this list.
     */
    public List<RequestLogTypeEnum> getRequestLogType(List<String> operateType) {
        List<RequestLogTypeEnum> typeEnumList = new ArrayList<>();
        for (String code : operateType) {
            WfpSignShowViewTypeEnum viewTypeEnum = WfpSignShowViewTypeEnum.getViewType(getIntValue(code));
            if (viewTypeEnum == null) {
                continue;
            }

            switch (viewTypeEnum) {
                // Both log types here count for one view type, so either one matches a filter that
                // lists it.
                case VIEW_TYPE_REALIZE:
                    typeEnumList.add(RequestLogTypeEnum.APPROVE);
                    typeEnumList.add(RequestLogTypeEnum.VERIFY);
                    break;
                case VIEW_TYPE_APPROVE:
                    typeEnumList.add(RequestLogTypeEnum.SUBMIT);
                    break;
                case VIEW_TYPE_REJECT:
                    typeEnumList.add(RequestLogTypeEnum.REJECT);
                    break;
                case VIEW_TYPE_FORWARD:
                    typeEnumList.add(RequestLogTypeEnum.FORWARD);
                    break;
                case VIEW_TYPE_RPOSTIL:
                    typeEnumList.add(RequestLogTypeEnum.ANNOTATION);
                    break;
                case VIEW_TYPE_TAKING_OPTIONS:
                    typeEnumList.add(RequestLogTypeEnum.CONSULTATION);
                    break;
                case VIEW_TYPE_TPOSTIL:
                    // This view type covers consultations and their replies, while the case above
                    // covers consultations alone.
                    typeEnumList.add(RequestLogTypeEnum.CONSULTATION);
                    typeEnumList.add(RequestLogTypeEnum.CONSULTATION_REPLY);
                    break;
                case VIEW_TYPE_CHUANYUE:
                    typeEnumList.add(RequestLogTypeEnum.CHUANYUE);
                    break;
                case VIEW_TYPE_OVER:
                    typeEnumList.add(RequestLogTypeEnum.FORCED_ARCHIVING);
                    break;
                case VIEW_TYPE_HANDLE_FORWARD:
                    typeEnumList.add(RequestLogTypeEnum.TURNTODO);
                    break;
                case VIEW_TYPE_INTERVENOR:
                    typeEnumList.add(RequestLogTypeEnum.INTERVENOR);
                    break;
                case VIEW_TYPE_SUPERINTEND:
                    typeEnumList.add(RequestLogTypeEnum.SUPERVISE);
                    break;
                case VIEW_TYPE_RECIPIENT:
                    typeEnumList.add(RequestLogTypeEnum.CC);
                    break;
                case CHUANYUE_REC:
                    typeEnumList.add(RequestLogTypeEnum.COMMENT);
                    break;
                case REJECT_APPLY:
                    typeEnumList.add(RequestLogTypeEnum.REJECT_APPLY);
                    break;
                case VIEW_TYPE_WITHDRAW:
                    typeEnumList.add(RequestLogTypeEnum.WITHDRAW);
                    break;
                case ENTEUSTED:
                    typeEnumList.add(RequestLogTypeEnum.AGENT);
                    break;
                case REFUSE_REJECT:
                    typeEnumList.add(RequestLogTypeEnum.REJECT_APPLY_REFUSE);
                    break;
                case REJECT_APPLY_AGREE:
                    typeEnumList.add(RequestLogTypeEnum.REJECT_APPLY_AGREE);
                    break;
                case ADD_SIGN:
                    typeEnumList.add(RequestLogTypeEnum.ADD_SIGN);
                    typeEnumList.add(RequestLogTypeEnum.ADDSTEP_AND_APPROVE);
                    break;
                case JOIN_SIGN:
                    typeEnumList.add(RequestLogTypeEnum.JOIN_SIGN);
                    typeEnumList.add(RequestLogTypeEnum.JOINSTEP_AND_APPROVE);
                    break;
                case CUSTOM_FLOW:
                    typeEnumList.add(RequestLogTypeEnum.CUSTOM_FLOW);
                    break;
                case VIEW_TYPE_POSTIL:
                    typeEnumList.add(RequestLogTypeEnum.FORWARD_ANNOTATION);
                    break;
                case VIEW_TYPE_END_TAK:
                    typeEnumList.add(RequestLogTypeEnum.CONSULTATION_OVER);
                    break;
                case VIEW_TYPE_TAK_FORWARD:
                    typeEnumList.add(RequestLogTypeEnum.CONSULT_TURN_TODO);
                    break;
                case OVERTIME_DESIGNATE_INTERVENER:
                    typeEnumList.add(RequestLogTypeEnum.OVERTIME_DESIGNATE_INTERVENER);
                    break;
                case TIMEOUTINTERVENE:
                    typeEnumList.add(RequestLogTypeEnum.OVERTIME_INTERVENOR);
                    break;
                case EXCEPTIONINTERVENE:
                    typeEnumList.add(RequestLogTypeEnum.EXCEPTION_INTERVENE);
                    break;
                case EXCEPTION_PERSON:
                    typeEnumList.add(RequestLogTypeEnum.EXCEPTION_DESIGNATE_INTERVENER);
                    break;
                case MINUS_OPERATOR:
                    typeEnumList.add(RequestLogTypeEnum.MINUS_APPROVAL);
                    typeEnumList.add(RequestLogTypeEnum.MINUS_APPROVAL_AND_SUBMIT);
                    break;
                case FINISH_TODO:
                    typeEnumList.add(RequestLogTypeEnum.FINISH_TODO);
                    break;
                case RECOVER_TODO:
                    typeEnumList.add(RequestLogTypeEnum.RECOVER_TODO);
                    break;
                case RESERVED_OPINIONS:
                    typeEnumList.add(RequestLogTypeEnum.RESERVED_OPINIONS);
                    break;
                case GENERATERECORD:
                    typeEnumList.add(RequestLogTypeEnum.GENERATERECORD);
                    break;
                case APPEND_REMARK:
                    typeEnumList.add(RequestLogTypeEnum.APPEND_REMARK);
                    break;
                case DRAFT_OPINION:
                    typeEnumList.add(RequestLogTypeEnum.DRAFT_OPINION);
                    break;
            }
        }
        return typeEnumList;
    }


}
