/*
 * Builds the display data for workflow comments that are tied to request-log entries, and maps
 * between operation types, log types, menu types and sign-view codes. The main path starts at
 * getCommentOperateName. It batch-loads the log entries for the comments and their parents, along
 * with node menus, node info, robot settings and custom operation types. Each comment is then
 * named through getOperateName and getMenuSetName, handwritten and custom signatures are attached,
 * user names are converted for the tenant, and append-remark names get the earlier action's name
 * as a prefix. Other methods choose the log type and default remark at submit time, fill operator
 * organization fields, build receiver strings, and escape or extend remark text. Per-comment
 * naming failures are logged and swallowed, so the remaining comments are still processed.
 */
package com.zalmevel.workflow.core.util.flow;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.eteams.file.client.file.UploadModuleDto;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.comment.service.ExRequestLogService;
import com.zalmevel.workflow.comment.util.EXRequestLogServiceFactory;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.InterveneTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.WfcFlowType;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpSystemRejectReasonOptionEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpSimpleNodeMenuSetDTO;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.EmailApproveParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.ReceivePersonsEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetSignEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.comment.RequestCommentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.flow.operate.OperateEmailDao;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignatureSetRest;
import com.zalmevel.workflow.pathdef.api.rest.operationtype.WfpOperationTypeRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javassist.bytecode.annotation.NoSuchClassError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class RequestLogUtil {

    private static Logger logger = LoggerFactory.getLogger(RequestLogUtil.class);

    /**
     * Marker prefix for rich-text remarks. delHtmlTag strips one leading copy of it.
     * getFlowDefaultRemark treats a remark that is empty once every copy is removed as blank.
     * splicingContent uses it to choose between an HTML paragraph and a newline.
     */
    public static final String htmlTag = "_weaverMte_";

    private final static Pattern commentRegx = Pattern.compile(":@*[\\d\\w_]+[:;]?");

    /**
     * Limits how many distinct receivers go into the short id and name lists of
     * transferToReceivedPersons; the full lists are not limited.
     */
    private static final int maxReceivePersonNum = 100;

    /**
     * Remote node configuration: batch node menus, node info keyed by node id string, and single
     * menu lookups used for default remarks.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    /**
     * Remote node service, used to build a full node entity when the batch node info has no entry,
     * and to resolve the parent of a negative node id.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Remote robot settings per node, supplying the operate-type name and operator name used when
     * a log entry has user id 0.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRobotSetRest wfpNodeRobotSetRest;

    @RpcReference(group = "workflow_engine")
    WfpSignatureSetRest wfpSignatureSetRest;

    @RpcReference(group = "workflow_engine")
    WfpOperationTypeRest wfpOperationTypeRest;


    /**
     * File service used to turn stored handwritten and custom signature file ids into file info
     * objects for the comment.
     */
    @RpcReference
    FileClientService fileClientService;

    /**
     * Request-log persistence: lookup by comment ids, lookup by query wrapper for append remarks,
     * lookup by log id, and the paged last-log query.
     */
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    OperateDao operateDao;

    @Autowired
    RequestCommentDao requestCommentDao;

    /**
     * Operate email records; the first record found for a robot log entry adds its address in
     * parentheses after the robot name.
     */
    @Autowired
    OperateEmailDao operateEmailDao;

    @RpcReference(group = "workflow_engine")
    private WfpSignCommentSetRest wfpSignCommentSetRest;

    /**
     * Remote reject-reason options, resolved by id into the reason text shown on log entries.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRejectReasonSetRest wfpRejectReasonSetRest;

    /**
     * Remote personal settings, read only for the batch-submit custom opinion switch.
     */
    @RpcReference(group = "workflow_engine")
    WflPersonalSetRest wflPersonalSetRest;


    /**
     * Joins receivers into comma-separated id and name strings. Operations are deduplicated on the
     * pair of user id and principal id. For an agent entry the principal's id is recorded, and the
     * name comes from AgentUtil.formatAgent with the principal's name and the agent's name. For
     * example, operations (5,0), (5,0), (7,9) give the keys 5_0 and 7_9, so the ids become "5,9".
     * Only the first 100 distinct entries go into the short lists; every distinct entry goes into
     * the full lists. An empty input yields four empty strings.
     */
    public static ReceivePersonsEntity transferToReceivedPersons(List<OperateEntity> receivePersonOperates) {
        UserService userService = OrgConfig.getUserService();
        StringBuilder receivedPersons = new StringBuilder();
        StringBuilder receivedPersonids = new StringBuilder();
        StringBuilder allReceivedPersons = new StringBuilder();
        StringBuilder allReceivedPersonids = new StringBuilder();

        int operatorNum = 0;
        // The key includes the principal id, so one user acting for two different principals
        // appears twice, once per principal.
        Set<String> personSet = new HashSet<>();
        for (OperateEntity operateEntity : receivePersonOperates) {
            long userId = operateEntity.getUserId();
            long beAgentUserId = operateEntity.getBeAgentUserId();
            boolean isAgent = beAgentUserId != 0;
            String personSetKey = userId + "_" + beAgentUserId;
            if (!personSet.contains(personSetKey)) {
                personSet.add(personSetKey);
                String receiveUserName = "";
                long receiveUserId = userId;
                // A failed name lookup is logged and the id is still appended with an empty name,
                // so the id and name lists keep the same positions.
                try {
                    receiveUserName = userService.getUserById(userId).getUserName();
                    if (isAgent) {
                        receiveUserId = beAgentUserId;
                        receiveUserName = AgentUtil.formatAgent(userService.getUserById(beAgentUserId).getUserName(), receiveUserName);
                    }
                } catch (Exception e) {
                    logger.error("err", e);
                }
                // The counter grows only while under the limit, so receivers after the 100th are
                // written only to the full lists.
                if (operatorNum < maxReceivePersonNum) {
                    operatorNum++;
                    receivedPersonids.append(",").append(receiveUserId);
                    receivedPersons.append(",").append(receiveUserName);
                }
                allReceivedPersonids.append(",").append(receiveUserId);
                allReceivedPersons.append(",").append(receiveUserName);
            }
        }
        // substring(1) drops the leading comma. All four checks test the short name list, which is
        // non-empty exactly when at least one distinct entry was seen.
        String receivedPersonsStr = receivedPersons.length() > 0 ? receivedPersons.substring(1) : "";
        String receivedPersonidsStr = receivedPersons.length() > 0 ? receivedPersonids.substring(1) : "";
        String allReceivedPersonsStr = receivedPersons.length() > 0 ? allReceivedPersons.substring(1) : "";
        String allReceivedPersonidsStr = receivedPersons.length() > 0 ? allReceivedPersonids.substring(1) : "";
        return new ReceivePersonsEntity(receivedPersonidsStr, receivedPersonsStr, allReceivedPersonidsStr, allReceivedPersonsStr);
    }

    /**
     * Maps an operation type to the log type recorded for it. Null input and any operation not
     * listed return null. Some names differ between the two enums: INTERVENTION becomes
     * INTERVENOR, CIRCULATE becomes CHUANYUE, and ADD_SIGN_AND_SUBMIT becomes ADDSTEP_AND_APPROVE.
     * getLogType falls back to this mapping for start nodes and for operations other than the
     * submit variants.
     */
    public static RequestLogTypeEnum getRequestLogType(RequestOperateTypeEnum operateType) {
        if (operateType == null)
            return null;
        switch (operateType) {
            case REJECT:
                return RequestLogTypeEnum.REJECT;
            case SUBMIT:
                return RequestLogTypeEnum.SUBMIT;
            case SAVE:
                return RequestLogTypeEnum.SAVE;
            case INTERVENTION:
                return RequestLogTypeEnum.INTERVENOR;
            case SUPERVISE:
                return RequestLogTypeEnum.SUPERVISE;
            case FORWARD:
                return RequestLogTypeEnum.FORWARD;
            case CONSULTATION:
                return RequestLogTypeEnum.CONSULTATION;
            case REPLYCONSULTATION:
                return RequestLogTypeEnum.CONSULTATION_REPLY;
            case OVERCONSULTATION:
                return RequestLogTypeEnum.CONSULTATION_OVER;

            case TURN_TODO:
                return RequestLogTypeEnum.TURNTODO;
            case MANUAL_AGENT:
                return RequestLogTypeEnum.AGENT;
            case MANUAL_CC:
                return RequestLogTypeEnum.CC;
            case MANDATORY_ARCHIVE:
                return RequestLogTypeEnum.FORCED_ARCHIVING;
            case ANNOTATION:
                return RequestLogTypeEnum.ANNOTATION;
            case REPLY:
                return RequestLogTypeEnum.REPLY;
            case WITH_DRAW:
                return RequestLogTypeEnum.WITHDRAW;
            case REJECT_APPLY:
                return RequestLogTypeEnum.REJECT_APPLY;
            case REJECT_APPLY_REFUSE:
                return RequestLogTypeEnum.REJECT_APPLY_REFUSE;
            case REJECT_APPLY_AGREE:
                return RequestLogTypeEnum.REJECT_APPLY_AGREE;
            case ADD_SIGN:
                return RequestLogTypeEnum.ADD_SIGN;
            case ADD_SIGN_AND_SUBMIT:
                return RequestLogTypeEnum.ADDSTEP_AND_APPROVE;
            case JOIN_SIGN:
                return RequestLogTypeEnum.JOIN_SIGN;
            case JOIN_SIGN_AND_SUBMIT:
                return RequestLogTypeEnum.JOINSTEP_AND_APPROVE;
            case CUSTOM_FLOW:
                return RequestLogTypeEnum.CUSTOM_FLOW;
            case RETRIGGER_CHILD_FLOW:
                return RequestLogTypeEnum.RETRIGGER_CHILD_FLOW;
            case CIRCULATE:
                return RequestLogTypeEnum.CHUANYUE;
            case CONSUL_TURN_TODO:
                return RequestLogTypeEnum.CONSULT_TURN_TODO;
            case OVERTIME_DESIGNATE_INTERVENER:
                return RequestLogTypeEnum.OVERTIME_DESIGNATE_INTERVENER;
            case EXCEPTION_DESIGNATE_INTERVENER:
                return RequestLogTypeEnum.EXCEPTION_DESIGNATE_INTERVENER;
            case MINUS_APPROVAL:
                return RequestLogTypeEnum.MINUS_APPROVAL;
            case MINUS_APPROVAL_AND_SUBMIT:
                return RequestLogTypeEnum.MINUS_APPROVAL_AND_SUBMIT;
            case FINISH_TODO:
                return RequestLogTypeEnum.FINISH_TODO;
            case RECOVER_TODO:
                return RequestLogTypeEnum.RECOVER_TODO;
            case RESERVED_OPINIONS:
                return RequestLogTypeEnum.RESERVED_OPINIONS;
            default:
                return null;
        }
    }

    /**
     * Loads the log entries linked to the given comments in one tenant- and request-scoped query.
     * The query covers each comment's id and, when present, its parent's id, so parents can be
     * named as well. Reject reason names are then filled in, and the entries are keyed by comment
     * id; if two entries share a comment id, the later one in the list wins. A null or empty
     * comment list returns an empty map without querying.
     */
    public Map<Long, RequestLogEntity> getRequestLogEntityByCommentIds(long requestId, List<Comment> commentList,
                                                                       WeaUser user) {
        Map<Long, RequestLogEntity> result = new HashMap<>();
        List<Long> commentIds = new ArrayList<>();
        if (commentList == null || commentList.size() == 0) {
            return result;
        }

        for (Comment comment1 : commentList) {
            commentIds.add(comment1.getId());
            if (comment1.getParent() != null) {
                commentIds.add(comment1.getParent().getId());
            }
        }
        if (commentIds.size() == 0) {
            return result;
        }
        List<RequestLogEntity> requestLogEntityList = requestLogDao.findLogByCommentIds(commentIds, user.getTenantKey(), requestId);
        replaceRejectReasonName(requestLogEntityList, user.getUserId());
        if (requestLogEntityList.size() > 0) {
            for (RequestLogEntity requestLogEntity : requestLogEntityList) {
                result.put(requestLogEntity.getCommentId(), requestLogEntity);
            }
        }
        return result;
    }

    /**
     * Sets each log's reject reason name in two layers. First, all distinct non-zero reason ids
     * are resolved in one remote call, and any non-empty text found is applied. Second, every log,
     * including one whose id is 0, is checked against the system reject-reason enum. A match there
     * overwrites the name with text in the language of the user passed in.
     */
    public void replaceRejectReasonName(List<RequestLogEntity> logs, long userId) {
        if (CollectionUtils.isEmpty(logs)) {
            return;
        }
        List<Long> rejectReasonIds = logs.stream().distinct()
                .filter(log -> log.getRejectReasonId() != 0)
                .map(RequestLogEntity::getRejectReasonId)
                .distinct().collect(Collectors.toList());
        if (rejectReasonIds.size() <= 0) {
            return;
        }
        // A null remote result becomes an empty list, so the id-to-text map is empty and only
        // system reasons can apply.
        List<WfpRejectReasonOptionDTO> rejectReasonOptions = Optional.ofNullable(wfpRejectReasonSetRest.getRejectReasonOptionsByIds(rejectReasonIds, userId)).orElse(new ArrayList<>());
        Map<Long, String> rejectIdNameMap = rejectReasonOptions
                .stream().collect(Collectors.toMap(WfpRejectReasonOptionDTO::getId, WfpRejectReasonOptionDTO::getReasonText));
        logs.stream().forEach(log -> {
            long key = log.getRejectReasonId();
            if (rejectIdNameMap.containsKey(key) && !StringUtils.isEmpty(rejectIdNameMap.get(key))) {
                log.setRejectReasonName(rejectIdNameMap.get(key));
            }
            // Runs after the configured text, so a system reason always takes precedence over
            // configured option text for the same id.
            WfpSystemRejectReasonOptionEnum rejectReasonOptionEnum = WfpSystemRejectReasonOptionEnum.getSysRejectReasonOptionEnum(key);
            if (rejectReasonOptionEnum != null) {
                log.setRejectReasonName(rejectReasonOptionEnum.getReasonText(OrgUtil.getUser(userId).getLanguageId()));
            }
        });
    }

    /**
     * Convenience entry that first loads the comment-id-to-log map and then delegates. Results are
     * written onto the comments themselves.
     */
    public String getCommentOperateName(List<Comment> commentList, long requestId, String tenantKey, WeaUser currentUser, long workflowId) {
        Map<Long, List<WfpNodeMenuEntity>> nodeMenuMaps = new HashMap<>();
        Map<Long, RequestLogEntity> requestLogEntityMap = getRequestLogEntityByCommentIds(requestId, commentList, currentUser);

        return getCommentOperateName(commentList, requestId, tenantKey, currentUser, requestLogEntityMap, workflowId);
    }

    /**
     * Names every comment, its parent and each child's parent, then enriches them in a fixed
     * order. Node menus, node info, robot settings and custom operation types are fetched once for
     * all node ids and shared by every getOperateName call. Handwritten signs come next, then
     * tenant user-name conversion, and append-remark names last. The append step depends on
     * operateNameMap and the names produced by the loop, so it has to run after it. The method
     * returns null; callers read names, signatures and user names from the Comment objects.
     */
    public String getCommentOperateName(List<Comment> commentList, long requestId, String tenantKey, WeaUser currentUser, Map<Long, RequestLogEntity> requestLogEntityMap, long workflowId) {
        Map<Long, List<WfpNodeMenuEntity>> nodeMenuMaps = new HashMap<>();
        // Computed once per call from the viewer's signature settings and passed to every naming
        // and signature step.
        boolean showSign = isShowSign(currentUser, workflowId);
        // Node ids come from every log entry and may repeat; the batch remote calls receive them
        // as collected.
        List<Long> nodeIds = new ArrayList<>();
        for (Long commentId : requestLogEntityMap.keySet()) {
            nodeIds.add(requestLogEntityMap.get(commentId).getNodeId());
        }
        Map<Long, String> operateNameMap = new HashMap<>();
        //获取出意见点击的意见菜单设置--new
        Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeOperateMenus = getNodeOperateMenus(nodeIds, currentUser.getUserId(), workflowId);
        //获取出意见点击的意见节点信息
        Map<String, WfpNodeBaseEntity> nodeInfoMapByNodeIds = loadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, currentUser.getUserId());
        //获取节点机器人设置的操作名称
        List<WfpNodeRobotSetDTO> wfpNodeRobotSetDTOList = new ArrayList<>();
        Map<Long, WfpNodeRobotSetDTO> wfpNodeRobotSetDTOInfoMap = new HashMap<>();
        // Robot settings are fetched only when there is at least one node id. When one node
        // appears twice, the first setting is kept.
        if (!CollectionUtils.isEmpty(nodeIds)) {
            wfpNodeRobotSetDTOList = wfpNodeRobotSetRest.getBatchRobotSetOperatorName(nodeIds, tenantKey, currentUser.getLanguageId());
            wfpNodeRobotSetDTOInfoMap = wfpNodeRobotSetDTOList.stream()
                    .filter(Objects::nonNull).collect(Collectors.toMap(WfpNodeRobotSetDTO::getNodeId, e -> e, (t1, t2) -> t1));
        }
        Map<Integer, WfpOperationTypeEntity> customOperationTypeMap = new HashMap<>();
        List<WfpOperationTypeEntity> customOperationTypeList = new ArrayList<>();
        // Custom operation types are loaded only if some log has no custom button id and a
        // log-type code above 100, matching the custom branch of getMenuSetName. The loop stops at
        // the first such log, so the remote call happens at most once.
        for (Map.Entry<Long, RequestLogEntity> entry : requestLogEntityMap.entrySet()) {
            RequestLogEntity logEntity = entry.getValue();
            if (logEntity != null
                    && DataTransUtil.getLongValue(DataTransUtil.null2String(logEntity.getCustomBtnId()), 0L) == 0
                    && logEntity.getLogType() != null
                    && logEntity.getLogType().getCode() > 100
            ) {
                customOperationTypeList = wfpOperationTypeRest.getCustomOperationType("", currentUser);
                customOperationTypeMap = customOperationTypeList.stream()
                        .filter(Objects::nonNull).collect(Collectors.toMap(WfpOperationTypeEntity::getTypeCode, e -> e, (t1, t2) -> t1));
                break;
            }

        }

        for (Comment commentItem : commentList) {
            // Null content is normalized to an empty string before naming, so later steps that
            // read content see a non-null value.
            String content = DataTransUtil.null2String(commentItem.getContent());
            commentItem.setContent(content);
            Comment parentComment = commentItem.getParent();
            getOperateName(commentItem, requestId, tenantKey, nodeOperateMenus, currentUser, requestLogEntityMap,
                    showSign, nodeInfoMapByNodeIds, wfpNodeRobotSetDTOInfoMap, customOperationTypeMap);
            if (parentComment != null) {
                getOperateName(parentComment, requestId, tenantKey, nodeOperateMenus, currentUser,
                        requestLogEntityMap, showSign, nodeInfoMapByNodeIds, wfpNodeRobotSetDTOInfoMap, customOperationTypeMap);
            }
            // Only top-level comments are recorded, keyed by log id rather than comment id.
            // appendCommentOperateName looks up the earlier log's id in this map to reuse a name
            // already computed.
            RequestLogEntity logEntity = requestLogEntityMap.get(commentItem.getId());
            if (logEntity != null) {
                operateNameMap.put(logEntity.getId(), commentItem.getCommentName());
            }
            // Each child's parent is named too, so a reply thread shows the operation name of the
            // comment it answers.
            List<Comment> children = commentItem.getChildren();
            if (children != null && children.size() > 0) {
                for (Comment child : children) {
                    Comment childParent = child.getParent();
                    if (childParent != null) {
                        getOperateName(childParent, requestId, tenantKey, nodeOperateMenus, currentUser,
                                requestLogEntityMap, showSign, nodeInfoMapByNodeIds, wfpNodeRobotSetDTOInfoMap, customOperationTypeMap);
                    }
                }
            }
        }
        // Runs after naming, so the image file ids from the comment table override whatever
        // handwritten sign the log supplied.
        handleHandWritenSignList(commentList, requestLogEntityMap, requestId, showSign, tenantKey);
        // Runs after getOperateName has set agent and commentor names, so the converted names
        // replace the raw ones.
        transIn18ForUser(commentList, tenantKey);
        //补充追加意见的操作名称
        appendCommentOperateName(commentList, operateNameMap, nodeOperateMenus, requestLogEntityMap, tenantKey, currentUser, showSign, nodeInfoMapByNodeIds);
        return null;
    }

    /**
     * 追加意见的名称前补充其之前处理意见的操作名称
     *
     * @param commentList
     * @param operateNameMap
     */
    public void appendCommentOperateName(List<Comment> commentList, Map<Long, String> operateNameMap,
                                         Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeMenuMaps, Map<Long, RequestLogEntity> requestLogEntityMap,
                                         String tenantKey, WeaUser currentUser, boolean showSign, Map<String, WfpNodeBaseEntity> nodeInfoMapByNodeIds) {
        // For each comment whose log type is APPEND_REMARK, finds the earlier log of the same user
        // on the same node with a to-do-done type, taking the one with the highest id below the
        // append log's id. It then prefixes that log's operation name. For example, a previous
        // name "Approve" and a current name "Append" give "Approve-Append". All comments are
        // handled inside one try block, so an exception stops the remaining comments and leaves
        // their names unchanged.
        try {
            List<Long> nodeIds = new ArrayList<>();

            for (Comment comment : commentList) {
                RequestLogEntity logEntity = requestLogEntityMap.get(comment.getId());
                if (logEntity != null && logEntity.getLogType() == RequestLogTypeEnum.APPEND_REMARK) {
                    String commentName = comment.getCommentName();
                    QueryWrapper queryWrapper = new QueryWrapper();
                    queryWrapper.eq("requestid", comment.getTargetId());
                    long userId = logEntity.getUserId();
                    long nodeId = logEntity.getNodeId();
                    // Loads every log of the comment's request (its target id) and filters in
                    // memory, once per append-remark comment.
                    List<RequestLogEntity> newRequestLog = requestLogDao.findRequestLogByWrapper(queryWrapper, tenantKey);
                    List<RequestLogEntity> previousLogs = newRequestLog.stream().filter(log -> log.getId() < logEntity.getId()
                            && log.getNodeId() == nodeId
                            && log.getUserId() == userId
                            && RequestLogTypeEnum.isToDoneLogType(log.getLogType())
                    ).sorted(Comparator.comparing(RequestLogEntity::getId).reversed()).collect(Collectors.toList());
                    // When no matching earlier log exists, falls back to the user's last operate
                    // record near this log id and the log that record points to.
                    if (previousLogs.size() == 0) {
                        OperateEntity operateEntity = operateDao.findUserLastOperateNearByLogId(comment.getTargetId(), logEntity.getUserId(), logEntity.getId(), tenantKey);
                        if (operateEntity != null) {
                            long requestLogId = operateEntity.getRequestLogId();
                            RequestLogEntity requestLogEntity = requestLogDao.findByRequestLogId(requestLogId, tenantKey);
                            previousLogs.add(requestLogEntity);
                        }
                    }
                    if (previousLogs.size() > 0) {
                        RequestLogEntity previousLog = previousLogs.get(0);
                        long requestLogId = previousLog.getId();
                        String preCommentName = DataTransUtil.null2String(operateNameMap.get(requestLogId));
                        // The earlier name is recomputed only if the first loop did not record it,
                        // for example when that log's comment was not part of this page.
                        if ("".equals(preCommentName)) {
                            List<WfpSimpleNodeMenuSetDTO> wfpSimpleNodeMenuSetDTOS = nodeMenuMaps.get(previousLog.getNodeId());
                            if (wfpSimpleNodeMenuSetDTOS == null) {
                                nodeIds.add(previousLog.getNodeId());
                                wfpSimpleNodeMenuSetDTOS = loadNodeConfigRest.batchGetNodeMenuSimpleInfo(nodeIds, previousLog.getWorkflowId(), currentUser.getUserId()).get(previousLog.getNodeId());
                            }
                            WfpNodeEntity wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(previousLog.getWorkflowId(), previousLog.getNodeId(), previousLog.getRequestId()), currentUser);
                            // Called with a null comment and an empty custom-type map, so the
                            // comment-type timeout check and custom operation type names are not
                            // applied to the recomputed name.
                            preCommentName = getMenuSetName(wfpSimpleNodeMenuSetDTOS, previousLog, wfpNodeEntity, requestLogId, previousLog.getRequestId(), currentUser.getUserId(), currentUser, null, new HashMap<>());
                        }
                        comment.setCommentName(preCommentName + "-" + commentName);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("~~~~appendCommentOperateName~~~err~~~", e);
        }
    }

    /**
     * Converts commentor and agent names into the tenant's display form in two passes. The first
     * pass collects id-to-name pairs from each comment and its parent. One batch conversion
     * follows, and the second pass writes the results back. Every comment is cast to
     * WfcCommentEntity; any failure is logged and ends the call. When conversion returns nothing,
     * no names change and children are not visited. A missing converted name leaves a commentor
     * with "" and an agent name with null.
     */
    public void transIn18ForUser(List<Comment> commentList, String tenantKey) {
        try {
            Map<Long, String> userNameMap = new HashMap<>();
            for (Comment comment : commentList) {
                WfcCommentEntity wfcComment = (WfcCommentEntity) comment;
                if (wfcComment.isAgent()) {
                    userNameMap.put(wfcComment.getAgentUserId(), wfcComment.getAgentUserName());
                }
                SimpleEmployee commentor = wfcComment.getCommentor();
                Long id = commentor.getId();
                // Commentors without an id are skipped in both passes, so their names stay as they
                // were.
                if (id != null) {
                    userNameMap.put(id, commentor.getUsername());
                }
                Comment parentComment = wfcComment.getParent();
                if (parentComment != null) {
                    WfcCommentEntity wfcParentComment = (WfcCommentEntity) parentComment;
                    if (wfcParentComment.isAgent()) {
                        userNameMap.put(wfcParentComment.getAgentUserId(), wfcParentComment.getAgentUserName());
                    }
                    SimpleEmployee parentCommentor = wfcParentComment.getCommentor();
                    Long parentId = parentCommentor.getId();
                    if (parentId != null) {
                        userNameMap.put(parentId, parentCommentor.getUsername());
                    }
                }
            }
            Map<Long, String> i18Map = HrmI18nUtil.batchCovertEmployee(userNameMap, tenantKey);
            if (i18Map != null && i18Map.size() > 0) {
                for (Comment comment : commentList) {
                    WfcCommentEntity wfcComment = (WfcCommentEntity) comment;
                    if (wfcComment.isAgent()) {
                        wfcComment.setAgentUserName(i18Map.get(wfcComment.getAgentUserId()));
                    }
                    SimpleEmployee commentor = wfcComment.getCommentor();
                    Long id = commentor.getId();
                    if (id != null) {
                        String i18Name = DataTransUtil.null2String(i18Map.get(id));
                        commentor.setUsername(i18Name);
                    }
                    Comment parentComment = wfcComment.getParent();
                    if (parentComment != null) {
                        WfcCommentEntity wfcParentComment = (WfcCommentEntity) parentComment;
                        if (wfcParentComment.isAgent()) {
                            wfcParentComment.setAgentUserName(i18Map.get(wfcParentComment.getAgentUserId()));
                        }
                        SimpleEmployee parentCommentor = wfcParentComment.getCommentor();
                        Long parentId = parentCommentor.getId();
                        if (parentId != null) {
                            String i18Name = DataTransUtil.null2String(i18Map.get(parentId));
                            parentCommentor.setUsername(i18Name);
                        }
                    }
                    List<Comment> childrenList = wfcComment.getChildren();
                    if (childrenList != null && childrenList.size() > 0) {
                        // Children are handled by a full recursive call, which gathers and
                        // converts their names separately. This happens only while the parent
                        // list's conversion returned results.
                        transIn18ForUser(childrenList, tenantKey);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("~~~~~transIn18ForUser has error ~~~", e);
        }
    }

    /**
     * Decides from the viewer's electronic signature settings whether custom signatures are shown
     * for this workflow. showSign 0 means never. A range type of 0 means every workflow, 1 means
     * only the listed workflows, and any other value means all except the listed ones. For
     * example, range type 2 with the list [10, 20] and workflow 10 gives false. Any exception,
     * including missing settings, gives false.
     */
    private boolean isShowSign(WeaUser currentUser, long workflowId) {

        try {
            WfpElecSignatureSetEntity elecSignatureSetInfo = wfpSignatureSetRest.getElecSignatureSetInfo(currentUser.getUserId());

            int showSign = elecSignatureSetInfo.getShowSign();
            if (showSign == 0) {
                return false;
            }
            int showSignRangetype = elecSignatureSetInfo.getShowSignRangetype();
            if (showSignRangetype == 0) {
                return true;
            }
            List<BrowserEntity> showSignRangePathBrowser = elecSignatureSetInfo.getShowSignRangePathBrowser();
            // Browser entries carry ids that are converted to long values so they can be compared
            // with the workflow id.
            List<Long> showSignRangeWorkflowIds = showSignRangePathBrowser.stream().map(BrowserEntity::getId).map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toList());
            if (showSignRangetype == 1) {
                return showSignRangeWorkflowIds.contains(workflowId);
            }
            return !showSignRangeWorkflowIds.contains(workflowId);
        } catch (Exception e) {
            logger.error("~~~~isShowSign~~~err~~~", e);
        }
        return false;
    }

    /**
     * Sets the display name, step name and cleaned content of one comment. With no log entry, the
     * name comes from the comment's flow type and only the handwritten image is attached. With a
     * log entry, agent and copy-clean data are also attached, and the name comes from one of three
     * branches. OTHER log types use the module's extension service; a non-zero user goes through
     * menu settings; user 0 is treated as a robot. Any exception is logged, so the loop in
     * getCommentOperateName moves on to the next comment.
     */
    private void getOperateName(Comment commentItem, long requestId, String tenantKey,
                                Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeMenuMaps, WeaUser currentUser,
                                Map<Long, RequestLogEntity> requestLogEntityMap, boolean showSign,
                                Map<String, WfpNodeBaseEntity> nodeInfoMapByNodeIds,
                                Map<Long, WfpNodeRobotSetDTO> wfpNodeRobotSetDTOInfoMap,
                                Map<Integer, WfpOperationTypeEntity> customOperationTypeMap) {
        try {
            // 无意见日志时按流转类型取名称
            String flowType = commentItem.getCommentType();
            long commentId = commentItem.getId();
            RequestLogEntity logEntity = requestLogEntityMap.get(commentId);
            if (flowType == null && logEntity == null) {
                return;
            }

            if (logEntity == null) {
                WfcFlowType wfcFlowType = WfcFlowType.getFlowType(flowType);
                // An unrecognized flow type leaves the comment untouched.
                if (wfcFlowType == null)
                    return;
                commentItem.setFlowLog(true);
                commentItem.setCommentName(SystemEnv.getHtmlLabelName(wfcFlowType.getLabelId(), I18nLanguageUtil
                        .getLangId(currentUser.getUserId()), currentUser.getTenantKey(), wfcFlowType.getDescription()));

                // 抄送反馈的意见显示为批示
                if (flowType.equals(WfcFlowType.ccfeedBack.name())) {
                    // Replaces the generic flow-type label with label 65332 for this single flow
                    // type.
                    commentItem.setCommentName(SystemEnv.getHtmlLabelName(65332,
                            I18nLanguageUtil.getLangId(currentUser.getUserId()), currentUser.getTenantKey(), "批示"));

                }

                // Comments without a log entry get only the handwritten image; signatures, agent
                // and copy-clean data need a log entry.
                handleHandWritenSign(commentItem, null, requestId, showSign);
                return;
            }
            handleHandWritenSign(commentItem, logEntity, requestId, showSign);
            handleAgent(commentItem, logEntity, requestId);
            handleCopyCleanUser(commentItem, logEntity, requestId);
            commentItem.setFlowLog(true);
            long nodeId = logEntity.getNodeId();
            long workflowId = logEntity.getWorkflowId();
            long userId = logEntity.getUserId();
            long logId = logEntity.getId();
            RequestLogTypeEnum logTypeEnum = logEntity.getLogType();
            String commentName = "";
            WeaUser user = OrgUtil.getUser(userId);
            // The name comes from the extension service chosen by the current module type; when no
            // service exists, the name stays empty.
            if (logTypeEnum == RequestLogTypeEnum.OTHER) {
                try {
                    ModuleType moduleType = ModuleUtil.getModuleType();
                    ExRequestLogService exCommentServiceByModule = EXRequestLogServiceFactory
                            .getExCommentServiceByModule(moduleType.getEntityType());
                    if (exCommentServiceByModule != null) {
                        commentName = exCommentServiceByModule.getLogTypeName(requestId, nodeId, logId, userId);
                    }
                } catch (NoSuchClassError e) {
                    logger.error("NoClassDefFoundError--", e);
                } catch (Exception e) {
                    logger.error("getLogTypeName--", e);
                }
            } else if (userId != 0) {
                List<WfpSimpleNodeMenuSetDTO> wfpSimpleNodeMenuSetDTOS = nodeMenuMaps.get(nodeId);
                WfpNodeEntity wfpNodeEntity = new WfpNodeEntity();
                // Node info from the batch map supplies only the node type. Without it, a full
                // node entity is built remotely for the log's user, which costs one call per
                // comment.
                if (!CollectionUtils.isEmpty(nodeInfoMapByNodeIds) && nodeInfoMapByNodeIds.get(DataTransUtil.null2String(nodeId)) != null) {
                    WfpNodeBaseEntity wfpNodeBaseEntity = nodeInfoMapByNodeIds.get(DataTransUtil.null2String(nodeId));
                    wfpNodeEntity.setNodeType(wfpNodeBaseEntity.getNodeType());
                } else {
                    wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, nodeId, requestId), user);
                }
                commentName = getMenuSetName(wfpSimpleNodeMenuSetDTOS, logEntity, wfpNodeEntity, logId, requestId,
                        userId, currentUser, commentItem, customOperationTypeMap);
            } else {
                // User id 0 marks a robot entry; its name and commentor come from the node's robot
                // settings.
                WfpNodeRobotSetDTO nodeRobotSetInfo = new WfpNodeRobotSetDTO();
                if (!CollectionUtils.isEmpty(wfpNodeRobotSetDTOInfoMap) && wfpNodeRobotSetDTOInfoMap.get(nodeId) != null) {
                    nodeRobotSetInfo = wfpNodeRobotSetDTOInfoMap.get(nodeId);
                } else {
                    nodeRobotSetInfo = wfpNodeRobotSetRest.getNodeRobotSetInfo(logEntity.getWorkflowId(), logEntity.getNodeId(), tenantKey, currentUser.getLanguageId());
                }
                commentName = DataTransUtil.null2String(nodeRobotSetInfo.getRnsOperateTypeName());
                RequestLogTypeEnum logType = logEntity.getLogType();
                // The robot's configured operate-type name is kept only when it is non-empty and
                // the custom button id equals -1101; otherwise the log type's label is used. For
                // example, the name "Auto approve" with button -1101 is kept, while the same name
                // with button 0 becomes the log type label.
                if (logType != null && ("".equals(commentName) || logEntity.getCustomBtnId() != -1101)) {
                    commentName = SystemEnv.getHtmlLabelName(logType.getLabel(), currentUser.getLanguageId(), currentUser.getTenantKey(), logType.getDesc());
                }
                // This log type always shows its own label, whatever the robot settings hold.
                if (logType != null && logType == RequestLogTypeEnum.EXCEPTION_DESIGNATE_INTERVENER) {
                    commentName = SystemEnv.getHtmlLabelName(logType.getLabel(), currentUser.getLanguageId(), currentUser.getTenantKey(), logType.getDesc());
                }
                SimpleEmployee simpleEmployee = new SimpleEmployee();
                String robotName = DataTransUtil.null2String(nodeRobotSetInfo.getRnsOperatorName());
                // Uses the robot default name when the node has none configured. If an operate
                // email record exists, the first one is appended, giving "robotName(email)".
                robotName = "".equals(robotName) ? RobotUtil.getRoboter(currentUser).getUserName() : robotName;
                List<OperateEmailEntity> operateEmailEntities = operateEmailDao.findByRequestLogId(requestId, logEntity.getId(), currentUser.getTenantKey());
                if (!CollectionUtils.isEmpty(operateEmailEntities)) {
                    String operateEmail = operateEmailEntities.get(0).getOperateEmail();
                    robotName = robotName + "(" + operateEmail + ")";
                }
                simpleEmployee.setUsername(robotName);
                // The commentor is replaced by a new employee object that carries only the robot
                // display name.
                commentItem.setCommentor(simpleEmployee);
            }
            // The name may be null when getMenuSetName finds no menu list or no menu type.
            commentItem.setCommentName(commentName);
            //节点name信息赋值
            WfpNodeBaseEntity wfpNodeBaseEntity = nodeInfoMapByNodeIds.get(DataTransUtil.null2String(nodeId));
            if (wfpNodeBaseEntity != null) {
                commentItem.setStepName(wfpNodeBaseEntity.getNodeName());
            }
            // The flag was set above for every logged comment, so content is always rebuilt here
            // from the original content with the token pattern removed.
            if (commentItem.isFlowLog()) {
                String originContent = commentItem.getOriginContent();
                Matcher matcher = commentRegx.matcher(originContent);
                originContent = matcher.replaceAll("");
                commentItem.setContent(originContent);
            }

        } catch (Exception e) {
            logger.error("加载意见异常 err", e);
        }
    }

    /**
     * For agent log entries on WfcCommentEntity comments, records the principal's id and name;
     * other comment types are left alone.
     */
    private void handleAgent(Comment commentItem, RequestLogEntity logEntity, long requestId) {
        try {
            if (commentItem instanceof WfcCommentEntity) {
                WfcCommentEntity comment = (WfcCommentEntity) commentItem;
                if (logEntity.isAgent()) {
                    comment.setAgent(true);
                    comment.setAgentUserId(logEntity.getBeAgentUserId());
                    comment.setAgentUserName(OrgUtil.getUser(logEntity.getBeAgentUserId()).getUserName());
                }
            }
        } catch (Exception e) {
            logger.error("requestId:{} fileRest接口获取手写图片异常!", requestId, e);
        }
    }

    /**
     * Only DRAFT_OPINION logs carry copy-clean data. Each non-zero copy-clean user and principal
     * gets an id and a name converted within that user's own tenant; zero ids are skipped.
     */
    private void handleCopyCleanUser(Comment commentItem, RequestLogEntity logEntity, long requestId) {
        try {
            if (commentItem instanceof WfcCommentEntity) {
                WfcCommentEntity comment = (WfcCommentEntity) commentItem;
                if (logEntity.getLogType() == RequestLogTypeEnum.DRAFT_OPINION) {
                    long copyCleanUserId = DataTransUtil.getLongValue(logEntity.getCopyCleanUserId());
                    if (copyCleanUserId != 0) {
                        comment.setCopyCleanUserId(copyCleanUserId);
                        WeaUser user = OrgUtil.getUser(copyCleanUserId);
                        comment.setCopyCleanUserName(OrgUtil.transI18SingleUser(user, user.getTenantKey()).getUserName());
                    }
                    long copyCleanBeAgentUserId = DataTransUtil.getLongValue(logEntity.getCopyCleanBeAgentUserId());
                    if (copyCleanBeAgentUserId != 0) {
                        comment.setCopyCleanBeAgentUserId(copyCleanBeAgentUserId);
                        WeaUser user = OrgUtil.getUser(copyCleanBeAgentUserId);
                        comment.setCopyCleanBeAgentUserName(OrgUtil.transI18SingleUser(user, user.getTenantKey()).getUserName());
                    }
                }
            }
        } catch (Exception e) {
            logger.error("---requestId:{}---handleCopyCleanUser处理拟签意见抄清人信息异常!", requestId, e);
        }
    }

    /**
     * Attaches the handwritten image: the file id stored in the comment table comes first, then
     * the log's handwritten sign. A file lookup that returns null is logged, and the null is still
     * set. When showSign is true and a log entry exists, the log's custom signature file is also
     * attached to WfcCommentEntity comments.
     */
    private void handleHandWritenSign(Comment commentItem, RequestLogEntity logEntity, long requestId, boolean showSign) {
        try {
            String imageFileId = DataTransUtil.null2String(requestCommentDao.queryByCommentId(commentItem.getId()));
            if ("".equals(imageFileId) && logEntity != null) {
                imageFileId = logEntity.getHandWrittenSign();
            }
            if (imageFileId != null && !"".equals(imageFileId)) {
                UploadModuleDto imageFile = fileClientService.getFileInfoById(DataTransUtil.getLongValue(imageFileId));
                if (imageFile == null) {
                    logger.info("requestId:" + requestId + " fileRest接口获取手写图片对象为空! imageFileId:" + imageFileId);
                }
                commentItem.setUploadModuleDto(imageFile);
            }
            // Without a log entry there is no custom signature to attach, so the method stops
            // after the handwritten image.
            if (logEntity == null) {
                return;
            }

            logger.info("requestId:" + requestId + " showSign :" + showSign);
            if (showSign) {
                String customSignature = logEntity.getCustomSignature();
                if (commentItem instanceof WfcCommentEntity && customSignature != null && !customSignature.equals("")) {
                    UploadModuleDto imageFile = fileClientService
                            .getFileInfoById(DataTransUtil.getLongValue(customSignature));
                    if (imageFile == null) {
                        logger.info("requestId:" + requestId + " fileRest接口获取手写图片对象为空! imageFileId:" + imageFileId);
                    }

                    WfcCommentEntity comment = (WfcCommentEntity) commentItem;
                    comment.setSignature(imageFile);
                }
            }
        } catch (Exception e) {
            logger.error("requestId:{} fileRest接口获取手写图片异常!", requestId, e);
        }
    }


    /**
     * Fetches the image file column for all comments and their parents in one query, then sets
     * full-text annotation, handwritten sign and custom signature on each comment and parent that
     * has a log entry. The query runs only for a non-empty list, and blank file ids are dropped
     * from the map.
     */
    public void handleHandWritenSignList(List<Comment> commentList, Map<Long, RequestLogEntity> requestLogEntityMap, long requestId, boolean showSign, String tenantKey) {
        List<Long> commetIds = new ArrayList<>();
        Set<Long> logIds = new HashSet<>();
        for (Comment comment : commentList) {
            commetIds.add(comment.getId());
            if (comment.getParent() != null) {
                commetIds.add(comment.getParent().getId());
            }
        }
        Map<Long, Object> longStringMap = new HashMap<>();
        Map<Long, String> handimage = new HashMap<>();
        if (commentList.size() > 0) {
            longStringMap = requestCommentDao.queryByCommentIdTo(commetIds, tenantKey);
            if (longStringMap != null) {
                for (Long commentId : longStringMap.keySet()) {
                    // Each value returned is itself a row map; only its "image_file" column is
                    // read.
                    Map commentImage = (Map) longStringMap.get(commentId);
                    if (commentImage != null) {
                        String imageFileId = DataTransUtil.null2String(commentImage.get("image_file"));
                        if (imageFileId != null && !imageFileId.equals("")) {
                            handimage.put(commentId, imageFileId);
                        }
                    }
                }
            }
        }

        logger.info("requestId:" + requestId + " showSign :" + showSign);
        for (Comment comment : commentList) {
            Long id = comment.getId();
            setHandWrittenSignAndCustomSignature(requestLogEntityMap, showSign, comment, id, handimage);
            if (comment.getParent() != null) {
                Long parentId = comment.getParent().getId();
                if (parentId != null) {
                    setHandWrittenSignAndCustomSignature(requestLogEntityMap, showSign, comment.getParent(), parentId, handimage);
                }
            }
        }

    }

    /**
     * Applies one comment's log data. The log's handwritten sign is copied unless it is null or
     * "-1". The custom signature is copied only when showSign is true. An image id from the
     * comment table is written last, so it overrides the log's value.
     */
    private void setHandWrittenSignAndCustomSignature(Map<Long, RequestLogEntity> requestLogEntityMap, boolean showSign, Comment comment, Long commentId, Map<Long, String> handimage) {
        RequestLogEntity requestLog = requestLogEntityMap.get(commentId);
        if (requestLog != null && comment instanceof WfcCommentEntity) {
            ((WfcCommentEntity) comment).setFullTextAnnotation(requestLog.getFullTextAnnotation());
            if (requestLog.getHandWrittenSign() != null && !"-1".equals(requestLog.getHandWrittenSign())) {
                ((WfcCommentEntity) comment).setHandWrittenSign(requestLog.getHandWrittenSign());
            }
            if (showSign) {
                ((WfcCommentEntity) comment).setCustomSignature(requestLog.getCustomSignature());
            }

            if (handimage.get(commentId) != null) {
                ((WfcCommentEntity) comment).setHandWrittenSign(handimage.get(commentId));
            }
        }
    }

    /**
     * Overload without a comment. The timeout check falls back to the operate table, and custom
     * operation type names are unavailable.
     */
    public String getMenuSetName(List<WfpSimpleNodeMenuSetDTO> wfpNodeMenuEntities, RequestLogEntity logEntity, WfpNodeEntity wfpNodeEntity, long logId, long requestId, long userId, WeaUser currentUser) {
        return getMenuSetName(wfpNodeMenuEntities, logEntity, wfpNodeEntity, logId, requestId, userId, currentUser, null);
    }

    /**
     * Overload with an empty custom-type map, so log-type codes above 100 are named through the
     * menu loop instead.
     */
    public String getMenuSetName(List<WfpSimpleNodeMenuSetDTO> wfpNodeMenuEntities, RequestLogEntity logEntity, WfpNodeEntity wfpNodeEntity, long logId, long requestId, long userId, WeaUser currentUser, Comment comment) {
        return getMenuSetName(wfpNodeMenuEntities, logEntity, wfpNodeEntity, logId, requestId, userId, currentUser, comment, new HashMap<>());
    }

    /**
     * Resolves an operation name for a log entry against a node's menu list. Fixed log types
     * return their labels first. The log type is then mapped to a menu type, and a non-zero custom
     * button forces CUSTOM. Timeout state and feedback tags are worked out next. The first menu of
     * the matching type decides the name. With no match, FORCED_ARCHIVING uses its label and other
     * types use the menu type's title. An empty or null menu list, or no menu type at all, returns
     * null.
     */
    public String getMenuSetName(List<WfpSimpleNodeMenuSetDTO> wfpNodeMenuEntities, RequestLogEntity logEntity, WfpNodeEntity wfpNodeEntity, long logId, long requestId, long userId, WeaUser currentUser, Comment comment, Map<Integer, WfpOperationTypeEntity> customOperationTypeMap) {
        if (wfpNodeMenuEntities == null || wfpNodeMenuEntities.size() == 0) {
            return null;
        }
        RequestLogTypeEnum logTypeEnum = logEntity.getLogType();
        // Both values pass through null2String with a default, so a null custom button id counts
        // as 0 and a null log-type code as 0.
        long customBtnId = DataTransUtil.getLongValue(DataTransUtil.null2String(logEntity.getCustomBtnId()), 0L);
        int logTypeCode = DataTransUtil.getIntValue(DataTransUtil.null2String(logEntity.getLogTypeCode()), 0);
        WeaUser user = OrgUtil.getUser(userId);
        int languageId = currentUser.getLanguageId();
        // A custom operation log with a code above 100 and no button is named from the custom
        // operation type map. Without a matching entry, resolution goes on to the menu loop.
        if (logTypeEnum == RequestLogTypeEnum.CUSTOM_OPERATE_FLOW && logTypeCode > 100 && customBtnId == 0) {
            WfpOperationTypeEntity wfpOperationTypeEntity = customOperationTypeMap.get(logTypeCode);
            if (wfpOperationTypeEntity != null) {
                return wfpOperationTypeEntity.getOperationTypeName();
            }
        }
        if (logTypeEnum == RequestLogTypeEnum.GENERATERECORD) {
            return SystemEnv.getHtmlLabelName(157661, languageId, user.getTenantKey(), "代录意见");
        }
        if (logTypeEnum == RequestLogTypeEnum.INTERVENOR && customBtnId == 0) {
            return SystemEnv.getHtmlLabelName(65350, languageId, user.getTenantKey(), "审批干预");
        }
        if (logTypeEnum == RequestLogTypeEnum.OVERTIME_DESIGNATE_INTERVENER || logTypeEnum == RequestLogTypeEnum.EXCEPTION_DESIGNATE_INTERVENER) {
            return SystemEnv.getHtmlLabelName(logTypeEnum.getLabel(), languageId, user.getTenantKey(), logTypeEnum.getDesc());
        }
        if (logTypeEnum == RequestLogTypeEnum.RETRIGGER_CHILD_FLOW) {
            return SystemEnv.getHtmlLabelName(69995, languageId, user.getTenantKey(), "重新触发子流程");
        }
        if (logTypeEnum == RequestLogTypeEnum.DRAFT_OPINION) {
            return SystemEnv.getHtmlLabelName(178245, languageId, user.getTenantKey(), "拟签意见");
        }
        WfpMenuType wfpMenuType = logTypeEnum == null ? null : getMenuTypeByLogType(logTypeEnum);
        // Any non-zero custom button id makes the entry a custom menu, whatever its log type maps
        // to.
        if (WfpMenuType.CUSTOM != wfpMenuType && customBtnId != 0) {
            wfpMenuType = WfpMenuType.CUSTOM;
        }
        logger.info("~~~~wfpMenuType~~~~~~:{}", wfpMenuType);
        if (wfpMenuType == null) {
            return null;
        }
        String feedbackNameTag = "";
        int needWfBack = logEntity.getNeedWfBack();
        // needWfBack 1 and 2 add a parenthesized feedback tag; any other value adds none.
        if (needWfBack == 1) {
            feedbackNameTag = "(" + SystemEnv.getHtmlLabelName(58112, languageId, user.getTenantKey(), "需反馈") + ")";
        } else if (needWfBack == 2) {
            feedbackNameTag = "(" + SystemEnv.getHtmlLabelName(58113, languageId, user.getTenantKey(), "不需反馈") + ")";
        }
        int isProcessed = 0;
        // A comment type of timeout auto-approve or auto-reject marks the entry as an overtime
        // flow directly. Otherwise the processed state is read from the operate table for this
        // request, log and user.
        if (comment != null && RequestOperateTypeEnum.timeOutAutoApprove.getSrc().equals(comment.getCommentType())) {
            isProcessed = OvertimeIsprocessedEnum.AUTO_FLOW.getType();
        } else if (comment != null && RequestOperateTypeEnum.timeOutAutoReject.getSrc().equals(comment.getCommentType())) {
            isProcessed = OvertimeIsprocessedEnum.REJECT_TO_NODE.getType();
        }
        if (!OvertimeIsprocessedEnum.isOvertimeFlow(isProcessed)) {
            isProcessed = operateDao.findOperateIsProcessed(requestId, logId, userId,
                    user.getTenantKey());
        }
        // A timed-out reject on a commit node is named before any menu is checked, using the
        // timeout label with label 236 filled in.
        if (wfpNodeEntity.getNodeType() == WfpNodeType.COMMIT
                && OvertimeIsprocessedEnum.isOvertimeFlow(isProcessed)
                && (wfpMenuType == WfpMenuType.REJECT)) {
            return SystemEnv.getHtmlLabelName(66402, languageId, user.getTenantKey(), "超时系统默认{0}",
                    new String[]{SystemEnv.getHtmlLabelName(236, languageId, user.getTenantKey(), "退回")});
        }
        // Menus are scanned in list order, and the first one whose type matches decides the
        // result. The only exception is a custom menu with a different button id, which is
        // skipped.
        for (WfpSimpleNodeMenuSetDTO wfpNodeMenuEntity : wfpNodeMenuEntities) {
            WfpMenuType nodeMenuEntityMenutype = wfpNodeMenuEntity.getMenutype();
            String cusFeedbackTitle = DataTransUtil.null2String(wfpNodeMenuEntity.getCusFeedbackTitle());
            String cusNoFeedBackTitle = DataTransUtil.null2String(wfpNodeMenuEntity.getCusNoFeedBackTitle());
            String cusFeedBackName = null;
            String defaultTitle = wfpNodeMenuEntity.getTitle();
            // The display default falls back to the menu type's localized title when the menu has
            // no title of its own.
            if (StringUtils.isEmpty(defaultTitle) && nodeMenuEntityMenutype != null) {
                defaultTitle = nodeMenuEntityMenutype.getTitle(languageId, user.getTenantKey());
            }
            String title = wfpNodeMenuEntity.getTitle();
            // A blank title is filled in on the DTO itself. The list comes from the shared batch
            // map, so later comments on the same node see the filled title.
            if (title == null || title.equals("")) {
                wfpNodeMenuEntity.setTitle(SystemEnv.getHtmlLabelName(nodeMenuEntityMenutype.getLabelId(), nodeMenuEntityMenutype.getTitle()));
            }

            // A custom feedback or no-feedback title replaces the default title plus tag, but only
            // when the matching needWfBack value is set and the title is non-empty.
            if (needWfBack == 1 && !"".equals(cusFeedbackTitle)) {
                cusFeedBackName = cusFeedbackTitle;
            } else if (needWfBack == 2 && !"".equals(cusNoFeedBackTitle)) {
                cusFeedBackName = cusNoFeedBackTitle;
            }

            if (nodeMenuEntityMenutype.getType().equals(wfpMenuType.getType())) {
                //处理申诉的特殊节点
                if (wfpMenuType == WfpMenuType.APPEAL) {
                    switch (logTypeEnum) {
                        case REJECT_APPLY_AGREE:
                            return SystemEnv.getHtmlLabelName(66399, languageId, user.getTenantKey(), "接受{0}", new String[]{
                                    wfpNodeMenuEntity.getTitle()});
                        case REJECT_APPLY_REFUSE:
                            return SystemEnv.getHtmlLabelName(66400, languageId, user.getTenantKey(), "拒绝{0}",
                                    new String[]{wfpNodeMenuEntity.getTitle()});
                        case REJECT_APPLY:
                            return SystemEnv.getHtmlLabelName(66401, languageId, user.getTenantKey(), "发起{0}", new String[]{wfpNodeMenuEntity.getTitle()});
                    }
                }
                if (OvertimeIsprocessedEnum.isOvertimeFlow(isProcessed)) {
                    return SystemEnv.getHtmlLabelName(66402, languageId, user.getTenantKey(), "超时系统默认{0}", new String[]{
                            wfpNodeMenuEntity.getTitle()});
                }
                // A submit on the start node whose operate round is above 1 is named as a
                // resubmission, plus the feedback tag unless a custom feedback title applies. For
                // example, round 2 gives label 65574 plus the tag. The round comes from the first
                // operate record if one exists, otherwise from the log.
                if (wfpMenuType == WfpMenuType.SUBMIT
                        && wfpNodeEntity.getNodeType() == WfpNodeType.START) {

                    List<OperateEntity> operateEntityList = operateDao.getOperateByRequestIdAndLogId(requestId,
                            userId, logId, TenantUtil.getCurrentTenantKey());
                    if (operateEntityList.size() > 0) {
                        OperateEntity operateEntity = operateEntityList.get(0);
                        if (operateEntity.getOperateRound() > 1) {
                            return cusFeedBackName != null ? cusFeedBackName :
                                    SystemEnv.getHtmlLabelName(65574, languageId, user.getTenantKey(), "重新提交") + feedbackNameTag;
                        }
                    } else {
                        if (logEntity.getOperateRound() > 1) {
                            return cusFeedBackName != null ? cusFeedBackName :
                                    SystemEnv.getHtmlLabelName(65574, languageId, user.getTenantKey(), "重新提交") + feedbackNameTag;
                        }
                    }
                }
                //若规定了自定义操作按钮，则按钮id必须一致
                if (wfpMenuType == WfpMenuType.CUSTOM) {
                    if (wfpNodeMenuEntity.getId() == logEntity.getCustomBtnId()) {
                        return wfpNodeMenuEntity.getTitle();
                    } else {
                        continue;
                    }
                }
                // Feedback-capable menu types use the feedback title or the default title plus
                // tag; other types return the menu title as stored.
                if (WfpMenuType.isCanFeedBackMenu(wfpMenuType)) {
                    return cusFeedBackName != null ? cusFeedBackName : defaultTitle + feedbackNameTag;
                } else {
                    return wfpNodeMenuEntity.getTitle();
                }
            } else {
                // On a non-start node, a submit log has no menu of its own type, so it takes the
                // name of the node's VERIFY menu, or the timeout form of it.
                if (wfpNodeEntity.getNodeType() != WfpNodeType.START
                        && wfpMenuType == WfpMenuType.SUBMIT
                        && nodeMenuEntityMenutype == WfpMenuType.VERIFY) {
                    if (OvertimeIsprocessedEnum.isOvertimeFlow(isProcessed)) {
                        return SystemEnv.getHtmlLabelName(66402, languageId, user.getTenantKey(), "超时系统默认{0}", new String[]{
                                wfpNodeMenuEntity.getTitle()});
                    } else {
                        return cusFeedBackName != null ? cusFeedBackName : defaultTitle + feedbackNameTag;
                    }
                }
            }

        }

        if (logTypeEnum == RequestLogTypeEnum.FORCED_ARCHIVING) {
            return SystemEnv.getHtmlLabelName(RequestLogTypeEnum.FORCED_ARCHIVING.getLabel(), languageId,
                    user.getTenantKey(), RequestLogTypeEnum.FORCED_ARCHIVING.getDesc());
        }
        // This fallback uses the viewing user's language, like the rest of the method.
        return wfpMenuType.getTitle(languageId, user.getTenantKey());
    }

    /**
     * Returns a node's full menu list, caching it in the caller's map by node id. A null or empty
     * remote result is not cached and returns null, so the next call for that node asks again.
     */
    public List<WfpNodeMenuEntity> getNodeOperateMenus(Map<Long, List<WfpNodeMenuEntity>> nodeMenuMaps,
                                                       long nodeId, long requestId, long userId, long workflowId) {
        List<WfpNodeMenuEntity> wfpNodeMenuEntities = null;
        wfpNodeMenuEntities = nodeMenuMaps.get(nodeId);
        if (wfpNodeMenuEntities == null) {

            List<WfpNodeMenuEntity> nodeMenus = loadNodeConfigRest
                    .getNodeMenuConfig(new WfBaseParamEntity(workflowId, nodeId, requestId), userId);
            if (nodeMenus == null || nodeMenus.size() == 0) {
                return null;
            }
            wfpNodeMenuEntities = nodeMenus;
            nodeMenuMaps.put(nodeId, nodeMenus);
        }
        return wfpNodeMenuEntities;
    }

    /**
     * Batch variant keyed by node id; a null remote result becomes an empty map, so callers can
     * call get without a null check.
     */
    public Map<Long, List<WfpSimpleNodeMenuSetDTO>> getNodeOperateMenus(List<Long> nodeIds, long userId, long workflowId) {
        Map<Long, List<WfpSimpleNodeMenuSetDTO>> nodeMenuSimpleInfo = loadNodeConfigRest.batchGetNodeMenuSimpleInfo(nodeIds, workflowId, userId);
        if (nodeMenuSimpleInfo != null) {
            return nodeMenuSimpleInfo;
        }
        return new HashMap<>();
    }

    /**
     * Maps a log type to the menu type used for naming. Any code above 100 becomes CUSTOM. Several
     * log types share a menu type: REPLY and CONSULTATION_REPLY both give REPLY, ADD_SIGN and
     * ADDSTEP_AND_APPROVE both give ADD_STEP, and JOIN_SIGN and JOINSTEP_AND_APPROVE both give
     * ADD_OPERATOR. Unlisted types give null, which getMenuSetName turns into a null name unless a
     * custom button is set.
     */
    public WfpMenuType getMenuTypeByLogType(RequestLogTypeEnum logTypeEnum) {
        if (logTypeEnum != null && logTypeEnum.getCode() > 100) {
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
     * Fills the log's subcompany, department and job from the operator's organization data. Each
     * field is set only when its current id is 0 or below, so values already set are kept. Only
     * the first job is used. A user id of 0 or below skips the step, and lookup failures are
     * logged.
     */
    public static void setOperatorOrganization(RequestLogEntity requestLogEntity) {
        try {
            long userId = requestLogEntity.getUserId();
            if (userId <= 0) {
                return;
            }
            UserService userService = OrgConfig.getUserService();
            WeaSubCompany weaSubCompany = userService.getUserSubCompany(userId);
            WeaDepartMent weaDepartMent = userService.getUserDepartMent(userId);
            List<WeaJob> weaJobList = userService.getUserJobs(userId);
            if (weaSubCompany != null && requestLogEntity.getOperatorSub() <= 0) {
                requestLogEntity.setOperatorSub(weaSubCompany.getSubCompanyId());
                requestLogEntity.setSubComName(weaSubCompany.getSubCompanyName());
            }

            if (weaDepartMent != null && requestLogEntity.getOperatorDept() <= 0) {
                requestLogEntity.setOperatorDept(weaDepartMent.getDepartMentId());
                requestLogEntity.setDeptName(weaDepartMent.getDepartMentName());
            }

            if (weaJobList != null && !weaJobList.isEmpty()
                    && requestLogEntity.getOperatorJob() <= 0) {
                WeaJob weaJob = weaJobList.get(0);
                requestLogEntity.setOperatorJob(weaJob.getJobId());
                requestLogEntity.setJobName(weaJob.getJobName());
            }
        } catch (Exception e) {
            logger.error("err", e);
        }

    }

    /**
     * Maps an operation type to a menu type. This differs from the log-type mapping: SUBMIT gives
     * AGREE rather than SUBMIT, REJECT_APPLY_REFUSE gives REJECT, and ANNOTATION gives
     * POSTIL_FORWARD. Unlisted operation types return null.
     */
    public WfpMenuType getMenuTypeByOperateType(RequestOperateTypeEnum operateTypeEnum) {
        switch (operateTypeEnum) {
            case REJECT:
            case REJECT_APPLY_REFUSE:
                return WfpMenuType.REJECT;
            case SUBMIT:
                return WfpMenuType.AGREE;
            case SAVE:
                return WfpMenuType.SAVE_DATA;
            case SUPERVISE:
                return WfpMenuType.SUPERVISE;
            case FORWARD:
                return WfpMenuType.FORWARD;
            case CONSULTATION:
                return WfpMenuType.REMARKADVICE;
            case REPLYCONSULTATION:
                return WfpMenuType.REPLY;
            case OVERCONSULTATION:
                return WfpMenuType.REMARKADVICE_END;
            case TURN_TODO:
                return WfpMenuType.TURNTODO;
            case MANUAL_AGENT:
                return WfpMenuType.AGENT;
            case MANUAL_CC:
                return WfpMenuType.CC;
            case MANDATORY_ARCHIVE:
                return WfpMenuType.ARICHIVE;
            case ANNOTATION:
                return WfpMenuType.POSTIL_FORWARD;
            case WITH_DRAW:
                return WfpMenuType.WITHDRAW;
            case ADD_SIGN:
            case ADD_SIGN_AND_SUBMIT:
                return WfpMenuType.ADD_STEP;
            case JOIN_SIGN:
            case JOIN_SIGN_AND_SUBMIT:
                return WfpMenuType.ADD_OPERATOR;
            case CUSTOM_FLOW:
                return WfpMenuType.CUSTOM;
            case CIRCULATE:
                return WfpMenuType.CIRCULATE;
            case CONSUL_TURN_TODO:
                return WfpMenuType.REMARKADVICE_TURNTODO;
            case MINUS_APPROVAL:
            case MINUS_APPROVAL_AND_SUBMIT:
                return WfpMenuType.MINUS_OPERATOR;
            case CC_ANNOTATION:
                return WfpMenuType.INSTRUCTION;
            case LOGIC_DELETE:
                return WfpMenuType.DELETE;
            case INSTRUCTION:
                return WfpMenuType.CIRCULATE_REC;
        }
        return null;
    }


    /**
     * Runs the paged last-log query for the current user and tenant, stores the list as the page's
     * result, and returns the same list.
     */
    public List<RequestLogEntity> getLastRequestLog(LocalDateTime startTime, LocalDateTime endTime, List<Long> items, Boolean inRelation, Integer type, WeaUser user,
                                                    Boolean notShowEmpty, Page page) {
        List<RequestLogEntity> logEntityList = requestLogDao.getLastLogByUserIdAndRequestIdsAndWorkflowIdS(page, startTime, endTime,
                user.getTenantKey(), notShowEmpty, user.getUserId(), items, inRelation, type);
        page.setResult(logEntityList);
        return logEntityList;
    }

    /**
     * Chooses the log type to record for an operation. Submit-type operations on a non-start node
     * become APPROVE, or VERIFY on a commit node; all other cases use getRequestLogType. Free
     * nodes on a SUBMIT, interventions and robot tasks can then override this, in that order. For
     * example, a SUBMIT on a commit node with free nodes gives ADDSTEP_AND_APPROVE. On any
     * exception, the type chosen so far is returned, which may be null.
     */
    public static RequestLogTypeEnum getLogType(WfpNodeEntity currentNode, RequestRuntimeDataEntity runtimeData) {
        RequestLogTypeEnum logType = null;
        try {
            if (currentNode.getNodeType() != WfpNodeType.START
                    && (runtimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT
                    || runtimeData.getOperateType() == RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT
                    || runtimeData.getOperateType() == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT)) {
                logType = RequestLogTypeEnum.APPROVE;
                if (currentNode.getNodeType() == WfpNodeType.COMMIT) {
                    logType = RequestLogTypeEnum.VERIFY;
                }
            } else {
                logType = getRequestLogType(runtimeData.getOperateType());
            }
            RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
            // Free nodes turn any SUBMIT into ADDSTEP_AND_APPROVE, including a SUBMIT on the start
            // node.
            if (runtimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT
                    && requestParamData.getFreeNodes() != null && requestParamData.getFreeNodes().size() > 0) {
                logType = RequestLogTypeEnum.ADDSTEP_AND_APPROVE;
            }
            // The intervene type in the request parameters splits a generic intervention into the
            // overtime and exception variants.
            if (logType == RequestLogTypeEnum.INTERVENOR) {
                if (requestParamData.getInterveneType() == InterveneTypeEnum.OVERTIME_INTERVENE.getCode()) {
                    logType = RequestLogTypeEnum.OVERTIME_INTERVENOR;
                }
                if (requestParamData.getInterveneType() == InterveneTypeEnum.EXCEPTION_INTERVENE.getCode()) {
                    logType = RequestLogTypeEnum.EXCEPTION_INTERVENE;
                }
            }
            // 机器人操作的意见类型仅限审核、批准、退回
            RobotTaskEntity robotTaskEntity = requestParamData.getRobotTaskEntity();
            if (robotTaskEntity != null) {

                // An email-approved robot task is named from the email parameters: a src of
                // "reject" (any case) gives REJECT, a VERIFY menu type gives VERIFY, and anything
                // else gives APPROVE.
                EmailApproveParamEntity emailApproveParam = requestParamData.getEmailApproveParam();
                if (emailApproveParam != null) {
                    String src = emailApproveParam.getSrc();
                    String menuType = emailApproveParam.getMenuType();
                    if ("reject".equalsIgnoreCase(src)) {
                        logType = RequestLogTypeEnum.REJECT;
                    } else if (WfpMenuType.VERIFY.getType().equalsIgnoreCase(menuType)) {
                        logType = RequestLogTypeEnum.VERIFY;
                    } else {
                        logType = RequestLogTypeEnum.APPROVE;
                    }
                } else {
                    // Without email parameters, robot operate types 0, 1 and 2 give VERIFY,
                    // APPROVE and REJECT; any other value keeps the type chosen earlier.
                    int rnsOperateType = robotTaskEntity.getRnsOperateType();
                    if (rnsOperateType == 0) {// 审核
                        logType = RequestLogTypeEnum.VERIFY;
                    } else if (rnsOperateType == 1) {// 批准
                        logType = RequestLogTypeEnum.APPROVE;
                    } else if (rnsOperateType == 2) {
                        logType = RequestLogTypeEnum.REJECT;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("获取意见类型报错", e);
        }
        return logType;
    }

    /**
     * Returns the remark to store for an operation, filling in a node's default remark only when
     * nothing else applies. Checks run in this order: an at-mention content replaces the remark, a
     * non-blank remark is returned as is, and robot nodes or robot users, accepted appeals, and
     * batch submits with custom opinions enabled keep their remark. Only SUBMIT and REJECT then
     * look up the node menu's default sign, which is written back into the request parameters and
     * returned.
     */
    public String getFlowDefaultRemark(RequestRuntimeDataEntity runtimeData, WeaUser user) {
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        Comment comment = requestParamData.getComment();
        // 有at意见时以at意见作为意见内容
        if (comment != null && !StringUtils.isEmpty(comment.getImAtContent())) {
            requestParamData.setRemark(comment.getImAtContent());
        }
        // A remark counts as non-blank only when something remains after every copy of the marker
        // is removed, so a remark holding just the marker falls through to the default.
        if (requestParamData.getRemark() != null && !requestParamData.getRemark().replaceAll(htmlTag, "").equals("")) {
            return requestParamData.getRemark();
        }

        // By Java precedence this reads as (a current node that is a robot node) or (a robot
        // user); a robot user returns here even when there is no current node.
        if (runtimeData.getUserCurrentNode() != null
                && RobotUtil.isRobotNode(runtimeData.getUserCurrentNode().getNodeType())
                || RobotUtil.isRoboter(user.getUserId())) {
            return requestParamData.getRemark();
        }

        if (RequestOperateTypeEnum.REJECT_APPLY_AGREE.getSrc().equals(requestParamData.getSrc())) {
            return requestParamData.getRemark();
        }

        // 批量提交并开启批量提交可自定义意见则走意见提取
        if (requestParamData.isBatch() && isBatchSubmitAndOpenCustom(requestParamData.getSrc(), user)) {

            return requestParamData.getRemark();
        }

        if (runtimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT
                || runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT) {
            WfpNodeEntity wfpNodeEntity = runtimeData.getUserCurrentNode();
            if (wfpNodeEntity == null) {
                return requestParamData.getRemark();
            }
            long userCurrentNodeId = runtimeData.getUserCurrentNode().getId();
            // A negative node id is replaced by its parent node's id when the parent is non-zero,
            // so the default remark comes from the parent node's menus.
            if (userCurrentNodeId < 0) {
                // 节点id为负数时，取其父节点的默认意见
                WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(userCurrentNodeId, user.getUserId());
                if (nodeBaseById.getParentNodeId() != 0) {
                    userCurrentNodeId = nodeBaseById.getParentNodeId();
                }
            }
            WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(runtimeData.getWorkflowId(), userCurrentNodeId,
                    runtimeData.getRequestId());
            // 提交至退回节点
            if (runtimeData.getFlowType() == RequestFlowTypeEnum.SUBMIT_TO_REJECTNODE) {
                WfpNodeMenuEntity wfpAppealNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity,
                        WfpMenuType.SUBMIT_REJECTNODE, user.getUserId());
                if (wfpAppealNodeMenuEntity != null) {
                    requestParamData.setRemark(wfpAppealNodeMenuEntity.getDefaultSign());
                    return wfpAppealNodeMenuEntity.getDefaultSign();
                }
            }

            WfpNodeMenuEntity wfpNodeMenuEntity = null;
            // The default sign comes from the SUBMIT menu on a start node, the VERIFY menu on a
            // commit node, the AGREE menu on other nodes, and the REJECT menu for rejects.
            if (runtimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
                if (wfpNodeEntity.getNodeType() == WfpNodeType.START) {
                    wfpNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.SUBMIT,
                            user.getUserId());
                } else if (wfpNodeEntity.getNodeType() == WfpNodeType.COMMIT) {
                    wfpNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.VERIFY,
                            user.getUserId());
                } else {
                    wfpNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.AGREE,
                            user.getUserId());
                }
            } else if (runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT) {
                wfpNodeMenuEntity = loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.REJECT, user.getUserId());
            }
            if (wfpNodeMenuEntity != null) {
                requestParamData.setRemark(wfpNodeMenuEntity.getDefaultSign());
                return wfpNodeMenuEntity.getDefaultSign();
            }
        }

        return requestParamData.getRemark();
    }

    /**
     * True only for the SUBMIT src when the user's personal setting "batchSubmitCanCustomOpinion"
     * reads "true"; any failure gives false.
     */
    private boolean isBatchSubmitAndOpenCustom(String src, WeaUser user) {
        try {
            if (!RequestOperateTypeEnum.SUBMIT.getSrc().equals(src)) {
                return false;
            }
            Map<String, Object> customSet = wflPersonalSetRest.
                    getCustomSetByCode(Arrays.asList(CustomSetTypeEnum.BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG), user);
            return "true".equals(DataTransUtil.null2String(customSet.get("batchSubmitCanCustomOpinion")));
        } catch (Exception e) {
            logger.error("err", e);
        }
        return false;
    }


    /**
     * Strips one leading marker. Null gives "", and text no longer than the marker is returned
     * unchanged, so a string that is exactly the marker stays as it is. For example, the marker
     * followed by "<p>x</p>" gives "<p>x</p>".
     */
    public static String delHtmlTag(String text) {
        if (text == null) {
            return "";
        }
        if (text.length() <= htmlTag.length()) {
            return text;
        } else {
            if (text.substring(0, htmlTag.length()).equals(htmlTag)) {
                return text.substring(htmlTag.length());
            } else {
                return text;
            }
        }
    }

    /**
     * Appends the reject reason, prefixed with label 143767 and a full-width colon. Content that
     * starts with the marker gets an HTML paragraph with class rejectReason. Other non-empty
     * content gets a newline and the reason, and empty content becomes just the reason. An empty
     * reason returns the content unchanged.
     */
    public String splicingContent(String content, String rejectReasonName, WeaUser user) {
        if (StringUtils.isEmpty(rejectReasonName)) {
            return content;
        }
        rejectReasonName = SystemEnv.getHtmlLabelName(143767, user.getLanguageId(), user.getTenantKey(), "退回原因", Arrays.asList()) + "：" + rejectReasonName;
        if (!StringUtils.isEmpty(content) && content.startsWith(htmlTag)) {
            return content + "<p class='rejectReason'>" + rejectReasonName + "</p>";
        }
        return StringUtils.isEmpty(content) ? rejectReasonName : content + "\n" + rejectReasonName;
    }

    /**
     * HTML-encodes text when the node's sign setting requires plain-text input. The flag is set
     * only when the log remark contains '<' or '>' and that setting is on; the remark is then
     * encoded in place. When there is no log, the comment's fields are encoded without looking at
     * the setting.
     */
    public void escapeRemark(Comment comment, RequestLogEntity logEntity, WeaUser user) {
        boolean flag = false;
        if (logEntity != null) {
            String remark = logEntity.getRemark();
            // The remote sign setting is requested only for remarks that contain angle brackets,
            // so plain remarks cost no call.
            if (!StringUtils.isEmpty(remark) && (remark.contains("<") || remark.contains(">"))) {
                WfpSignCommentSetSignEntity signSet = wfpSignCommentSetRest.getSignCommentSetSign(user);
                flag = signSet != null && signSet.isPlainTextSignInput();
            }
            if (flag){
                logEntity.setRemark(SecurityUtil.encodeForHtml(remark,true));
            }
        }
        // 纯文本意见输入或无意见日志时，对意见内容转义
        if (comment != null && (flag || logEntity == null)) {
            comment.setContent(SecurityUtil.encodeForHtml(comment.getContent(),true));
            comment.setImAtContent(SecurityUtil.encodeForHtml(comment.getImAtContent(),true));
            comment.setOriginContent(SecurityUtil.encodeForHtml(comment.getOriginContent(),true));
        }
    }

    /**
     * Maps a log type back to an operation type. This is not a strict inverse of
     * getRequestLogType: SUBMIT, VERIFY and APPROVE all give SUBMIT, and FORWARD_ANNOTATION and
     * ANNOTATION both give ANNOTATION. So VERIFY maps to SUBMIT, and mapping that forward again
     * gives SUBMIT. Types such as APPEND_REMARK and DRAFT_OPINION appear only here. Null or
     * unlisted types return null.
     */
    public static RequestOperateTypeEnum getRequestOperateType(RequestLogTypeEnum logType) {
        if (logType == null)
            return null;
        switch (logType) {
            case REJECT_APPLY_AGREE:
                return RequestOperateTypeEnum.REJECT_APPLY_AGREE;
            case REJECT_APPLY_REFUSE:
                return RequestOperateTypeEnum.REJECT_APPLY_REFUSE;
            case REJECT_APPLY:
                return RequestOperateTypeEnum.REJECT_APPLY;
            case SUBMIT:
            case VERIFY:
            case APPROVE:
                return RequestOperateTypeEnum.SUBMIT;
            case REJECT:
                return RequestOperateTypeEnum.REJECT;
            case CC:
                return RequestOperateTypeEnum.MANUAL_CC;
            case FORWARD_ANNOTATION:
            case ANNOTATION:
                return RequestOperateTypeEnum.ANNOTATION;
            case REPLY:
                return RequestOperateTypeEnum.REPLY;
            case AGENT:
                return RequestOperateTypeEnum.MANUAL_AGENT;
            case WITHDRAW:
                return RequestOperateTypeEnum.WITH_DRAW;
            case SAVE:
                return RequestOperateTypeEnum.SAVE;
            case FORWARD:
                return RequestOperateTypeEnum.FORWARD;
            case CONSULTATION:
                return RequestOperateTypeEnum.CONSULTATION;
            case CONSULTATION_REPLY:
                return RequestOperateTypeEnum.REPLYCONSULTATION;
            case CONSULTATION_OVER:
                return RequestOperateTypeEnum.OVERCONSULTATION;
            case CHUANYUE:
                return RequestOperateTypeEnum.CIRCULATE;
            case FORCED_ARCHIVING:
                return RequestOperateTypeEnum.MANDATORY_ARCHIVE;
            case SUPERVISE:
                return RequestOperateTypeEnum.SUPERVISE;
            case ADDSTEP_AND_APPROVE:
                return RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT;
            case JOINSTEP_AND_APPROVE:
                return RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT;
            case CUSTOM_FLOW:
                return RequestOperateTypeEnum.CUSTOM_FLOW;
            case ADD_SIGN:
                return RequestOperateTypeEnum.ADD_SIGN;
            case JOIN_SIGN:
                return RequestOperateTypeEnum.JOIN_SIGN;
            case TURNTODO:
                return RequestOperateTypeEnum.TURN_TODO;
            case CONSULT_TURN_TODO:
                return RequestOperateTypeEnum.CONSUL_TURN_TODO;
            case MINUS_APPROVAL:
                return RequestOperateTypeEnum.MINUS_APPROVAL;
            case MINUS_APPROVAL_AND_SUBMIT:
                return RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT;
            case FINISH_TODO:
                return RequestOperateTypeEnum.FINISH_TODO;
            case RECOVER_TODO:
                return RequestOperateTypeEnum.RECOVER_TODO;
            case APPEND_REMARK:
                return RequestOperateTypeEnum.APPEND_REMARK;
            case INTERVENOR:
                return RequestOperateTypeEnum.INTERVENTION;
            case RETRIGGER_CHILD_FLOW:
                return RequestOperateTypeEnum.RETRIGGER_CHILD_FLOW;
            case OVERTIME_DESIGNATE_INTERVENER:
                return RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER;
            case EXCEPTION_DESIGNATE_INTERVENER:
                return RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER;
            case DRAFT_OPINION:
                return RequestOperateTypeEnum.DRAFT_OPINION;
        }

        return null;
    }

    /**
     * Expands sign-view codes into the log types they cover, in input order. Each string is parsed
     * as an int view type, and unknown codes are skipped. Some codes add two types, and repeated
     * codes add duplicates.
     */
    public static List<RequestLogTypeEnum> getRequestLogType(List<String> operateType) {
        List<RequestLogTypeEnum> typeEnumList = new ArrayList<>();
        for (String code : operateType) {
            WfpSignShowViewTypeEnum viewTypeEnum = WfpSignShowViewTypeEnum.getViewType(DataTransUtil.getIntValue(code));
            if (viewTypeEnum == null) {
                continue;
            }
            switch (viewTypeEnum) {
                // The realize view covers both APPROVE and VERIFY, the two types getLogType
                // assigns to submits on non-start nodes.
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
                    // This view covers both plain replies and consultation replies.
                    typeEnumList.add(RequestLogTypeEnum.REPLY);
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
                // Add-sign and join-sign views each include their approve-and-continue variants,
                // matching how getRequestLogType records the two operation forms.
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
                // Both minus-approval forms share this view.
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
