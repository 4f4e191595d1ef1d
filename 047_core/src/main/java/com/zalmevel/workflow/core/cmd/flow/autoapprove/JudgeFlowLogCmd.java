/*
 * Decides, for one submission, which operators of the next node can be processed automatically,
 * and returns the shared AutoApproveTempDataEntity with an AutoApproveOperateEntity added for each
 * one it accepts. execute first reads the path's comment settings and fills the runtime request
 * log from the submitted parameters. It then runs one of two routes. For the ET data source, it
 * checks whether each operator appears among the request's earlier operators. For other sources,
 * it checks the typed approval logs, and then it checks the users who operated the current node.
 * Operators accepted by an earlier check are flagged autoApprove, and the later penetrate check
 * skips them. Identity lists and group members are cached on the instance for the length of the
 * command.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.at.AtLink;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.service.at.CommonAtLinkService;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAutoFlowFailedTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.RequestApproveLogEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgSenderEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpApprovalHandleSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.ApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;

/**
 * <p>
 * <b>判断流程是否可以自动提交或自动批准,需要获取一些提交批准时的日志信息</b>
 * </p>
 */
public class JudgeFlowLogCmd extends RequestFlowCommonCommand<AutoApproveTempDataEntity> {

    private static Logger logger = LoggerFactory.getLogger(JudgeFlowLogCmd.class);

    /**
     * Serves as both input and result. Its autoApprove and autoPenetrate flags choose which checks
     * run. The checks append to its operate list, switch its flags off when nothing qualifies, and
     * execute returns the same object.
     */
    private AutoApproveTempDataEntity autoApproveTempData;
    @Autowired
    OperateDao operateDao;
    @Autowired
    ApproveLogDao approveLogDao;
    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    private RequestAutoApproveLogUtil autoApproveLogUtil;
    /**
     * Cache filled by getUserAllIdentityIds. Every identity id of a user is a key, and all of
     * those keys share one list. A later lookup by any of the user's identities is therefore
     * answered without calling RequestOperateUtil again.
     */
    private Map<Long, List<Long>> allIdentityIdMap = new HashMap<>();

    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    WfpTransferSetRest wfpTransferSetRest;
    /**
     * Filled lazily on the first call to getGroupUserIds, then reused for every operator checked
     * by this command instance.
     */
    private List<Long> groupUserIds;
    @Autowired
    CommentUtil commentUtil;
    /**
     * 是否记录批注
     */
    private boolean isRecordComment;

    /**
     * 是否将最后一个节点审批意见作为自动批准、自动提交审批意见
     */
    private boolean isRecordLastComment;

    /**
     * The command holds no result of its own; everything it decides is written into
     * autoApproveTempData, and execute returns that object.
     */
    public JudgeFlowLogCmd(RequestRuntimeDataEntity runtimeData, AutoApproveTempDataEntity autoApproveTempData) {
        super(runtimeData);
        this.autoApproveTempData = autoApproveTempData;
    }

    @Lazy
    @Autowired
    private CommonAtLinkService commonAtLinkService;


    /**
     * Any exception is logged and ends the checks early. The entity is still returned, carrying
     * whatever flags and operate entries were set before the failure. The finally block records
     * the canAutoFlow result in both cases.
     */
    @Override
    public AutoApproveTempDataEntity execute(CommandContext commandContext) {
        try {
            //获取下一个节点流转信息
            RequestNextNodeInfoEntity nextNodeInfoItem = autoApproveTempData.getNextNodeInfo();
            //获取下一个节点
            WfpNodeEntity nextNode = nextNodeInfoItem.getNextNode();
            //获取下一个节点操作者信息
            List<OperatorInfoEntity> nextNodeOperator = nextNodeInfoItem.getNodeOperators();
            //数据来源
            DataSrcEnum dataSrc = runtimeData.getRequestBaseInfo().getDataSrc();

            //获取自动批准提交下一节点批注
            initRecordCommentConfig();
            //获取批注
            calculaRequestLog();
            //保存表单模式数据时检查历史审批日志
            if (dataSrc == DataSrcEnum.ET) {
                // The same operator list is passed twice. The ET route handles approval and
                // penetration itself, in that order.
                judgeHistoryEtDataAutoApprove(nextNodeOperator, nextNode, nextNodeOperator);
            } else {
                //判断是否满足自动批准条件
                if (autoApproveTempData.isAutoApprove()) {
                    // Approval runs before penetration. Operators it accepts are flagged
                    // autoApprove, so judgeAutoPenetrate skips them and adds no second entry for
                    // them.
                    judgeAutoApprove(nextNodeInfoItem);
                }
                //判断是否满足自动穿透条件,如果下一个节点操作者重复,则进行自动穿透操作
                if (autoApproveTempData.isAutoPenetrate()) {
                    judgeAutoPenetrate(nextNodeOperator, nextNode, nextNodeOperator);
                }
            }
        } catch (Exception e) {
            logger.error("{}JudgeFlowLogCmd-err", runtimeData.getRequestId(), e);
            flowLog.addExeCmdLog("JudgeFlowLogCmd-err:" + e.getMessage());
        } finally {
            // Written whether the checks finished or threw, so the command log always ends with
            // the outcome.
            flowLog.addExeCmdLog("是否满足自动批准:" + autoApproveTempData.isCanAutoFlow());
            flowLog.setEndDate(LocalDateTime.now());
        }
        return autoApproveTempData;
    }

    /**
     * 保存表单模式检查历史审批日志,判断是否满足自动批准条件以在保存表单提交请求时进行自动批准
     */
    private void judgeHistoryEtDataAutoApprove(List<OperatorInfoEntity> nextNodeOperators, WfpNodeEntity nextNode, List<OperatorInfoEntity> nextNodeOperator) {
        // On this route an operator qualifies for auto-approval when it is in the configured scope
        // and has operated this request at any node. Node types, the global switch and approval
        // logs are not consulted.
        if (autoApproveTempData.isAutoApprove()) {
            // Effective user ids that already received an operate entry in this loop.
            Set<Long> approvedUserQueue = new HashSet<>();
            List<Long> allOperatedUserIds = operateDao.findAllOperatedUserIds(runtimeData.getRequestId(), user.getTenantKey());
            for (OperatorInfoEntity operatorInfo : nextNodeOperators) {
                SignOrder signOrder = operatorInfo.getSignOrder();
                // Carbon-copy operators are never auto-processed.
                if (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT) {
                    continue;
                }
                //是否满足自动批准设置,如果满足继续后续判断,不满足则直接生成失败日志
                boolean containOperator = judgeAutoApproveContainOperator(operatorInfo);
                // An operator outside the configured scope gets a failure log, and the loop moves
                // on to the next operator.
                if (!containOperator) {
                    autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoApproveLog(RequestAutoFlowFailedTypeEnum.NEXT_NODE_NO_SET_OPERATOR, runtimeData.getCurrentDatetime()));
                    continue;
                }
                long userId = operatorInfo.getUserId();
                // For an agent row the agent, not the principal, is the user who would act.
                if (operatorInfo.isAgent()) {
                    userId = operatorInfo.getAgentUserId();
                }
                boolean hasApproved = allOperatedUserIds.contains(userId);
                // 自动批准
                if (hasApproved) {
                    // A repeat of an accepted user is flagged but gets no new entry. Example: two
                    // rows both resolving to user 5; the first adds the entry, the second is only
                    // flagged.
                    if (approvedUserQueue.contains(userId)){
                        operatorInfo.setAutoApprove(true);
                        continue;
                    }
                    // Id 0 names no user, so no entry is built for it.
                    if (userId == 0) {
                        continue;
                    }
                    //生成自动批准操作信息
                    AutoApproveOperateEntity autoApproveOperate = new AutoApproveOperateEntity();
                    WeaUser autoApproveUser = OrgUtil.getUser(userId);
                    // The looked-up user is stamped with the current tenant key before being
                    // stored on the entry.
                    autoApproveUser.setTenantKey(user.getTenantKey());
                    autoApproveOperate.setAutoApproveUser(autoApproveUser);
                    autoApproveOperate.setAutoApproveNodeId(nextNode.getId());
                    autoApproveOperate.setAutoApproveUserId(userId);
                    autoApproveOperate.setRequestId(runtimeData.getRequestId());
                    // initMsgSender below attaches a sender only when this flag is false.
                    autoApproveOperate.setRecordComment(isRecordComment);
                    initMsgSender(autoApproveOperate);
                    autoApproveTempData.getAutoApproveOperateList().add(autoApproveOperate);
                    //设置下一个节点的操作者信息为自动批准
                    operatorInfo.setAutoApprove(true);
                    approvedUserQueue.add(userId);
                }
            }
            //设置当前是否可以批准
            if (autoApproveTempData.getAutoApproveOperateList().size() == 0) {
                autoApproveTempData.setAutoApprove(false);
            }
        }
        // Runs after the approval loop, so operators flagged above are skipped by penetration.
        if (autoApproveTempData.isAutoPenetrate()) {
            judgeAutoPenetrate(nextNodeOperators, nextNode, nextNodeOperator);
        }
    }

    /**
     * 判断过去是否操作过,满足条件为自动穿透
     */
    private void judgeAutoPenetrate(List<OperatorInfoEntity> nextNodeOperators, WfpNodeEntity nextNode, List<OperatorInfoEntity> nextNodeOperator) {
        // Both flags stay false when no global handling set exists. In that case every penetrate
        // entry takes the removeComment "1" branch.
        boolean isAutoPenetrateRecordComment = false;
        boolean isAutoPenetrateRecordLastComment = false;
        // 判断是否满足自动穿透全局设置
        WfpApprovalHandleSetEntity approvalHandleSet = wfpTransferSetRest.getApprovalHandlerSetInfo(user);
        flowLog.addExeCmdLog("获取相邻节点自动批准设置approvalHandleSet == null："+(approvalHandleSet==null)+"  nodeid:"+nextNode.getId());
        if (approvalHandleSet != null) {
            WfpNodeType wfpNodeType = nextNode.getNodeType();
            // 如果下一个节点是确认节点
            if (wfpNodeType == WfpNodeType.COMMIT) {
                // 对于确认节点，如果全局设置禁止自动批准确认节点,则直接生成相关失败日志
                boolean followUpCommit = BoolTransUtil.toBool(approvalHandleSet.getAllowAutoProcess());
                flowLog.addExeCmdLog("相邻节点自动处理允许“确认”类型节点设置："+followUpCommit);
                if (!followUpCommit) {
                    // 全局设置为不允许,设置日志、设置自动批准参数
                    autoApproveTempData.setAutoPenetrate(false);
                    autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoPenetrateLog(RequestAutoFlowFailedTypeEnum.NOT_APPROVE_NODE, runtimeData.getCurrentDatetime()));
                    return;
                }
            }
            // These two global flags decide whether comments are carried over to penetrate
            // entries. Both must be true for any carry-over.
            isAutoPenetrateRecordComment = BoolTransUtil.toBool(approvalHandleSet.getNeAutoLogTrail());
            isAutoPenetrateRecordLastComment = BoolTransUtil.toBool(approvalHandleSet.getNeAutoLastLog());
            flowLog.addExeCmdLog("获取相邻节点自动批准设置nodeid:"+nextNode.getId()+"   isAutoPenetrateRecordComment:"+isAutoPenetrateRecordComment+"   isAutoPenetrateRecordLastComment:"+isAutoPenetrateRecordLastComment);
        }
        // The approval logs are read only when carry-over is on, because getUserLastOperateRemark
        // is the only reader. With null logs that method sets an empty comment.
        List<RequestApproveLogEntity> approveLogs = null;
        if (isAutoPenetrateRecordComment && isAutoPenetrateRecordLastComment) {
            approveLogs = approveLogDao.findByRequestId(runtimeData.getRequestId(), user.getTenantKey(), false);
        }
        // Penetration only applies to next-node users who already operated the current node.
        List<Long> nodeOperatedUserIds = autoApproveTempData.getCurrentNodeOperatedUserIds();
        Iterator<OperatorInfoEntity> it = nextNodeOperators.iterator();
        while (it.hasNext()) {
            OperatorInfoEntity operatorInfo = it.next();
            SignOrder signOrder = operatorInfo.getSignOrder();
            // Skips carbon-copy rows and operators already accepted by the approval check.
            if (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT || operatorInfo.isAutoApprove()) {
                continue;
            }
            // As in the other checks, the agent id stands in for the principal on agent rows.
            long nextOperatorId = operatorInfo.getUserId();
            if (operatorInfo.isAgent()) {
                nextOperatorId = operatorInfo.getAgentUserId();
            }
            if (nextOperatorId != 0) {
                // A null list of current-node operators means no operator can be penetrated.
                if (nodeOperatedUserIds != null && nodeOperatedUserIds.contains(nextOperatorId)) {
                    //循环批准
                    AutoApproveOperateEntity autoApproveOperate = new AutoApproveOperateEntity();
                    // No tenant key is set on this user, unlike the user objects built in the
                    // approval checks.
                    WeaUser autoApproveUser = OrgUtil.getUser(nextOperatorId);
                    autoApproveOperate.setAutoApproveUser(autoApproveUser);
                    autoApproveOperate.setAutoApproveNodeId(nextNode.getId());
                    autoApproveOperate.setAutoApproveUserId(nextOperatorId);
                    autoApproveOperate.setRequestId(runtimeData.getRequestId());
                    autoApproveOperate.setRecordComment(isAutoPenetrateRecordComment);
                    // 如果组织过去审批过相邻节点以及设置批注记录且自动穿透全局设置也开启了当前批注记录，那么批注会沿用之前的批注，如果无批注自动记录审批人意见且不继承之前批注
                    if (isAutoPenetrateRecordComment && isAutoPenetrateRecordLastComment) {
                        // 下一节点操作者与当前操作者为同一人时
                        if(getUserAllIdentityIds(nextOperatorId).contains(user.getUserId())){
                            // 从参数中获取最后一次批注信息，因为相邻节点都是这个组织审批的
                            autoApproveOperate.setLastComment(runtimeData.getRequestParamData().getRemark());
                            // Extra parameters for this entry: the @ links from the current
                            // comment, if any, and the removeComment marker.
                            Map<String, Object> comment = new HashMap<>();
                            RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
                            // 自定义签名
                            autoApproveOperate.setCustomSignature(requestParamData.getCustomSignature());
                            // 手写签章
                            autoApproveOperate.setHandWrittenSign(requestParamData.getHandWrittenSign());
                            // 全文批注
                            autoApproveOperate.setFullTextAnnotation(requestParamData.getFullTextAnnotation());
                            // 特殊处理@节点链接信息
                            if (requestParamData != null && requestParamData.getComment() != null) {
                                List<AtLink> atLinkList = requestParamData.getComment().getAtLinkList();
                                comment.put("atLinkList", atLinkList);
                            }
                            // 是否删除评论信息
                            comment.put("removeComment", "0");
                            autoApproveOperate.setOtherParams(comment);
                        }else {
                            // 获取当前审批节点之前该组织最后一条审批日志（循环批准的节点通用）
                            getUserLastOperateRemark(approveLogs, nextOperatorId, autoApproveOperate);
                        }
                    } else {
                        Map<String, Object> comment = new HashMap<>();
                        // 是否删除评论信息
                        comment.put("removeComment", "1");
                        autoApproveOperate.setOtherParams(comment);
                    }
                    // Has an effect only when isAutoPenetrateRecordComment is false.
                    initMsgSender(autoApproveOperate);
                    autoApproveTempData.getAutoApproveOperateList().add(autoApproveOperate);
                    // Flagging the row marks the operator as handled, alongside the new entry in
                    // the operate list.
                    operatorInfo.setAutoApprove(true);
                }
            }
        }
        // This tests the whole operate list, including entries added by the approval check.
        // Penetration stays enabled whenever approval produced entries, even if this loop added
        // none.
        if (autoApproveTempData.getAutoApproveOperateList().size() == 0) {
            autoApproveTempData.setAutoPenetrate(false);
        }
    }

    /**
     * Returns every identity id linked to the user, as reported by RequestOperateUtil. A null
     * result becomes an empty list. Example: user 7 with identities [7, 70, 71] stores keys 7, 70
     * and 71, all mapped to that list. An empty result stores no key, so the lookup is repeated on
     * the next call for that user.
     */
    private List<Long> getUserAllIdentityIds(long userId) {
        List<Long> idList = allIdentityIdMap.get(userId);
        if(idList == null){
            List<Long> allidentityId = Optional.ofNullable(RequestOperateUtil
                    .getAllidentityId(Arrays.asList(userId),user)).orElse(new ArrayList<>());
            allidentityId.forEach(id->{
                allIdentityIdMap.put(id,allidentityId);
            });
            idList = allidentityId;
        }
        return idList;
    }

    /**
     * 判断是否满足自动批准条件
     *
     * @param nextNodeInfoItem 下一个节点流转信息
     */
    private void judgeAutoApprove(RequestNextNodeInfoEntity nextNodeInfoItem) {
        // Uses the path-level auto-approve settings, unlike the global switch checked later in
        // judgeAutoApproveGlobalSet.
        WfpNodeEntity nextNode = nextNodeInfoItem.getNextNode();
        // 是否满足节点流转方式设置
        WfpPathEntity wfpPath = runtimeData.getRequestBaseInfo().getWfpPath();
        WfpAutoApproveEntity autoApproveEntity = wfpPath.getAutoApprove();
        // 自动批准相关参数设置
        boolean followUpCommit = BoolTransUtil.toBool(autoApproveEntity.getFollowUpCommit());
        WfpNodeType wfpNodeType = nextNode.getNodeType();
        boolean isAutoApprove = false;
        // APPROVE and VOTE next nodes always qualify. A COMMIT node qualifies only when
        // followUpCommit is set. Any other node type fails.
        if (wfpNodeType == WfpNodeType.APPROVE || wfpNodeType == WfpNodeType.VOTE) {
            isAutoApprove = true;
        } else if (wfpNodeType == WfpNodeType.COMMIT) {
            isAutoApprove = followUpCommit;
        }
        // A next node that does not qualify turns auto-approve off with a NOT_APPROVE_NODE log,
        // and no operator is examined.
        if (!isAutoApprove) {
            autoApproveTempData.setAutoApprove(false);
            autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoApproveLog(RequestAutoFlowFailedTypeEnum.NOT_APPROVE_NODE, runtimeData.getCurrentDatetime()));
            return;
        }
        String followUpType = autoApproveEntity.getFollowUpType();
        // followUpType lists which node types of earlier approvals may justify auto-approval.
        // Example: "2,3" gives [APPROVE, VOTE, COMMIT]. "0" and unlisted codes add nothing.
        String[] tempArr = StringUtils.split(followUpType, ",");
        List<WfpNodeType> setNodeType = new ArrayList<>();
        for (String v : tempArr) {
            if (!"0".equals(v)) {
                //将设置的节点类型编号转换为节点类型
                if ("1".equals(v)) {
                    setNodeType.add(WfpNodeType.START);
                } else if ("2".equals(v)) {
                    setNodeType.add(WfpNodeType.APPROVE);
                    setNodeType.add(WfpNodeType.VOTE);
                } else if ("3".equals(v)) {
                    setNodeType.add(WfpNodeType.COMMIT);
                }
            }
        }
        List<OperatorInfoEntity> nextNodeOperator = nextNodeInfoItem.getNodeOperators();
        //设置自动批准操作者信息、设置命令的是否可以自动批准属性
        setAutoApproveUserInfo(setNodeType, nextNode, nextNodeOperator);
    }

    /**
     * 设置自动批准用户相关信息
     *
     * @param setNodeType      自动批准设置节点处理方式
     * @param nextNode         获取下一个节点
     * @param nextNodeOperator 获取下一个节点操作者信息
     */
    private void setAutoApproveUserInfo(List<WfpNodeType> setNodeType, WfpNodeEntity nextNode, List<OperatorInfoEntity> nextNodeOperator) {
        //判断是否开启自动批准全局设置
        boolean autoProcIsOpen = judgeAutoApproveGlobalSet();
        //获取节点审批日志
        List<RequestApproveLogEntity> approveLogs = approveLogDao.findByRequestId(runtimeData.getRequestId(), user.getTenantKey(), autoProcIsOpen);
        // Effective ids that received an entry in this pass. Together with the check below, it
        // keeps one entry per person even when several rows resolve to the same user.
        List<Long> autoApproveUserIds = new ArrayList<>();
        Iterator<OperatorInfoEntity> it = nextNodeOperator.iterator();
        while (it.hasNext()) {
            OperatorInfoEntity operatorInfo = it.next();
            SignOrder signOrder = operatorInfo.getSignOrder();
            if (signOrder == SignOrder.CC_NO_SUBMIT || signOrder == SignOrder.CC_SUBMIT) {
                continue;
            }
            long operatorId = operatorInfo.getUserId();
            // The agent id is read for every row, but it replaces the principal only when the row
            // is flagged as an agent.
            long agentOperatorId = operatorInfo.getAgentUserId();
            long actualOperatorId = operatorInfo.getUserId();
            if (operatorInfo.isAgent()) {
                actualOperatorId = agentOperatorId;
            }
            // The check below matches either the agent id or the principal id against users
            // already given an entry in this pass. It sets the flag and skips the remaining
            // checks for this operator.
            boolean isAgent = operatorInfo.isAgent();
            // 判断是否已经自动处理该操作者
            //如果操作器是代理人且已自动处理过该代理人,那么视为自动处理了；如果已自动处理过被代理人,也是直接视为自动处理
            if ((isAgent && autoApproveUserIds.contains(agentOperatorId)) || autoApproveUserIds.contains(operatorId)) {
                operatorInfo.setAutoApprove(true);
                continue;
            }
            //是否满足自动批准设置,如果满足继续后续判断,不满足则直接生成失败日志
            boolean containOperator = judgeAutoApproveContainOperator(operatorInfo);
            // An operator outside the configured scope gets a failure log, and its approval logs
            // are not examined.
            if (!containOperator) {
                autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoApproveLog(RequestAutoFlowFailedTypeEnum.NEXT_NODE_NO_SET_OPERATOR, runtimeData.getCurrentDatetime()));
                continue;
            }
            // Logs are scanned in the order the DAO returns them. The first log whose user shares
            // an identity with the operator and whose node type is allowed produces the entry and
            // ends the scan. A matching log with the wrong type sets a failure log, and the scan
            // continues.
            for (RequestApproveLogEntity approveLog : approveLogs) {
                //审批日志的操作者身份包含该操作者时才进行自动批准
                if (getUserAllIdentityIds(approveLog.getUserId()).contains(actualOperatorId)) {
                    //节点类型不满足,生成类型不符合日志
                    if (!setNodeType.contains(approveLog.getNodeType())) {
                        autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoApproveLog(RequestAutoFlowFailedTypeEnum.NODE_TYPE_NON_CONFORMITY, runtimeData.getCurrentDatetime()));
                        continue;
                    }
                    // Recorded before the entry is built, so a later row resolving to the same
                    // user is only flagged.
                    autoApproveUserIds.add(actualOperatorId);
                    //生成自动批准操作信息
                    AutoApproveOperateEntity autoApproveOperate = new AutoApproveOperateEntity();
                    autoApproveOperate.setAutoApproveNodeId(nextNode.getId());
                    autoApproveOperate.setAutoApproveUserId(actualOperatorId);
                    autoApproveOperate.setRequestId(runtimeData.getRequestId());
                    WeaUser autoApproveUser = OrgUtil.getUser(actualOperatorId);
                    // The looked-up user is stamped with the current tenant key before being
                    // stored on the entry.
                    autoApproveUser.setTenantKey(user.getTenantKey());
                    autoApproveOperate.setAutoApproveUser(autoApproveUser);
                    autoApproveOperate.setRecordComment(isRecordComment);
                    initMsgSender(autoApproveOperate);
                    // The earlier comment is copied only when both path flags are on. For example,
                    // followUpCheck "2" alone sets isRecordLastComment but copies nothing.
                    if (isRecordComment && isRecordLastComment) {
                        // The comment, signatures and @ links come from the request log that the
                        // matching approval log points to.
                        RequestLogEntity logEntity = requestLogDao.findByRequestLogId(approveLog.getRequestLogId(), user.getTenantKey());
                        if (logEntity != null) {
                            autoApproveOperate.setLastComment(logEntity.getRemark());
                            Map<String, Object> comment = new HashMap<>();
                            // 自定义签名
                            autoApproveOperate.setCustomSignature(logEntity.getCustomSignature());
                            // 手写签章
                            autoApproveOperate.setHandWrittenSign(logEntity.getHandWrittenSign());
                            // 特殊处理@节点链接信息
                            List<AtLink> atLinkList = commonAtLinkService.getByObjectId(logEntity.getCommentId(), user.getTenantKey());
                            comment.put("atLinkList", atLinkList);
                            // 全文批注
                            autoApproveOperate.setFullTextAnnotation(logEntity.getFullTextAnnotation());
                            autoApproveOperate.setOtherParams(comment);
                        } else {
                            // 过去审批过相邻，则取本次填写的批注
                            if(getUserAllIdentityIds(approveLog.getUserId()).contains(user.getUserId())){
                                // 从参数中获取最后一次批注信息，因为相邻节点都是这个组织审批的
                                autoApproveOperate.setLastComment(runtimeData.getRequestParamData().getRemark());
                                RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
                                Map<String, Object> comment = new HashMap<>();
                                // 自定义签名
                                autoApproveOperate.setCustomSignature(requestParamData.getCustomSignature());
                                // 手写签章
                                autoApproveOperate.setHandWrittenSign(requestParamData.getHandWrittenSign());
                                // 全文批注
                                autoApproveOperate.setFullTextAnnotation(requestParamData.getFullTextAnnotation());
                                // 特殊处理@节点链接信息
                                if (requestParamData != null && requestParamData.getComment() != null) {
                                    List<AtLink> atLinkList = requestParamData.getComment().getAtLinkList();
                                    comment.put("atLinkList", atLinkList);
                                }
                                autoApproveOperate.setOtherParams(comment);
                            }
                        }
                    }
                    // The operator is accepted at most once, since break leaves the log scan.
                    operatorInfo.setAutoApprove(true);
                    autoApproveTempData.getAutoApproveOperateList().add(autoApproveOperate);
                    break;
                }
            }
        }
        // Replaces the incoming flag outright: true exactly when the operate list is non-empty.
        autoApproveTempData.setAutoApprove(autoApproveTempData.getAutoApproveOperateList().size() > 0);
    }

    /**
     * 获取自动批准是否记录批注的设置
     */
    private void initRecordCommentConfig() {
        // The flags are read only when auto-approve is requested. Otherwise both keep their
        // default false, and no comment is recorded or copied.
        if (autoApproveTempData.isAutoApprove()) {
            WfpPathEntity wfpPath = runtimeData.getRequestBaseInfo().getWfpPath();
            WfpAutoApproveEntity autoApprove = wfpPath.getAutoApprove();
            flowLog.addExeCmdLog("获取自动批准开关："+autoApprove.getFollowUpCheck());
            // A null setting becomes a string, and each flag is a substring test. Example: "1,2"
            // sets both flags; "1" sets only isRecordComment.
            String followUpCheck = DataTransUtil.null2String(autoApprove.getFollowUpCheck());
            isRecordComment = followUpCheck.indexOf("1") > -1;
            isRecordLastComment = followUpCheck.indexOf("2") > -1;
        }
    }


    /**
     * 判断是否满足自动批准设置
     *
     * @param operatorInfo 当前节点处理人信息
     * @return 是否满足自动批准设置
     */
    private boolean judgeAutoApproveContainOperator(OperatorInfoEntity operatorInfo) {
        // With no selected users or organisations, every operator is in scope and the method
        // returns true.
        WfpPathEntity wfpPath = runtimeData.getRequestBaseInfo().getWfpPath();
        WfpAutoApproveEntity autoApprove = wfpPath.getAutoApprove();
        List<BrowserDataDto> selectedUsers = autoApprove.getSelectUsers();
        if (selectedUsers != null && selectedUsers.size() != 0) {
            // Agent rows are checked by the agent's id, matching the effective id used by the
            // callers.
            long autoApproveUserId = operatorInfo.isAgent() ? operatorInfo.getAgentUserId() : operatorInfo.getUserId();
            WeaUser autoApproveUser = OrgUtil.getUser(autoApproveUserId);
            // Group members are loaded once per command, even when no group is selected. In that
            // case the list stays empty.
            List<Long> groupUserIds = getGroupUserIds(selectedUsers);
            for (BrowserDataDto item : selectedUsers) {
                String entityType = item.get_entityType();
                long id = DataTransUtil.getLongValue(item.getId());
                // Items are tried in order, and the first match returns true. Example: selection
                // [dept 12, user 9] with operator 9 in dept 3 fails the dept item and matches the
                // user item. Unrecognised entity types match nothing.
                switch (entityType) {
                    case "user":
                        //选择组织是指定人员
                        if (id == autoApproveUserId) {
                            return true;
                        }
                        break;
                    case "dept":
                        //选择组织是指定部门
                        if (id == autoApproveUser.getDepartMentId()) {
                            return true;
                        }
                        break;
                    case "position":
                        //选择组织是指定岗位
                        if (id == autoApproveUser.getJobId()) {
                            return true;
                        }
                        break;
                    case "group":
                        //选择组织是指定用户组,获取用户组所有用户进行判断
                        if(groupUserIds.contains(autoApproveUserId)){
                            return true;
                        }

                        break;
                    case "all":
                        //选择组织是全体
                        return true;
                }
            }
            // None of the selected items matched the operator.
            return false;
        }
        //节点自动批准设置处理者为空则默认都满足当前条件
        return true;
    }





    /**
     * 获取节点中设置的用户组所有用户ID
     */
    private List<Long> getGroupUserIds(List<BrowserDataDto> grroupItem){
        // The cached list is returned whatever argument is passed, so it reflects the selection
        // seen on the first call.
        if (groupUserIds != null) {
            return groupUserIds;
        }
        groupUserIds = new ArrayList<>();
        for (BrowserDataDto browserDataDto : grroupItem) {
            String entityType = browserDataDto.get_entityType();
            long id = DataTransUtil.getLongValue(browserDataDto.getId());
            // Only group entries contribute. Users, departments and positions are matched directly
            // by the caller.
            if (!"group".equals(entityType)){continue;}
            GroupService groupService = OrgConfig.getGroupService();
            List<WeaUser> groupUsers = groupService.getGroupUsers(id);
            if (groupUsers != null && groupUsers.size() > 0) {
                // Members of several groups are added once per group. This has no effect on the
                // contains test.
                groupUsers.stream().forEach(groupUser -> groupUserIds.add(groupUser.getUserId()));
            }
        }
        return groupUserIds;
    }


    /**
     * 不记录批注时初始化消息发送者信息,确保自动批准可以执行
     *
     * @param autoApproveOperate 自动批准处理人信息以及是否记录批注的记录
     */
    private void initMsgSender(AutoApproveOperateEntity autoApproveOperate) {
        // When comments are recorded, no sender is attached here.
        if (autoApproveOperate.isRecordComment()) {
            return;
        }
        // The sender supplied with the request takes priority. Otherwise one is built from the
        // current user, the operate type and the user's current node.
        MsgSenderEntity msgSender = runtimeData.getRequestParamData().getMsgSenderEntity();
        if (msgSender == null) {
            msgSender = new MsgSenderEntity();
            msgSender.setMsgSender(user);
            msgSender.setOperateType(this.runtimeData.getOperateType());
            msgSender.setSendNode(this.runtimeData.getUserCurrentNode());
            autoApproveOperate.setMsgSenderEntity(msgSender);
        }
        autoApproveOperate.setMsgSenderEntity(msgSender);
    }

    /**
     * 判断是否开启自动批准全局设置
     */
    private boolean judgeAutoApproveGlobalSet() {
        // A user id of 0 falls back to the request creator, whose global configuration is then
        // used.
        long configUserId = user.getUserId() == 0 ? runtimeData.getRequestBaseInfo().getCreator() : user.getUserId();
        WfpApplyBaseSetEntity applyBaseSet = wfpApplySetRest.getAutoApprovalConfig(configUserId);
        // A missing configuration or a closed switch means the global setting is off.
        if (applyBaseSet == null) {
            return false;
        }
        boolean autoProcIsOpen = BoolTransUtil.toBool(applyBaseSet.getAutoProcIsOpen());
        if (!autoProcIsOpen) {
            return false;
        }
        long workflowId = runtimeData.getWorkflowId();
        // Path selections may name any version of the workflow, so all version ids are compared.
        List<Long> wfAllVersionIds = getWfAllVersionIds(workflowId);
        // Type 1 is an include list and type 2 an exclude list. Any other value means every path
        // is covered.
        int autoApproveType = applyBaseSet.getAutoApprovalValue();
        //根据流程ID获取,流程设置中包含的流程,判断是否满足包含、不包含设置
        if (autoApproveType == 1) {
            List<BrowserEntity> selectPathRange = applyBaseSet.getAutoApprovalSelectPathRange();
            // An empty include list covers no path, so the result is false.
            if (selectPathRange == null || selectPathRange.size() == 0) {
                flowLog.addExeCmdLog("judgeAutoApproveGlobalSet ~ requestId:" + runtimeData.getRequestId() + ",autoApproveType:" + autoApproveType);
                return false;
            }
            // Example: workflow 100 with versions [90, 100] and an include list holding 90 gives
            // true.
            List<BrowserEntity> result = selectPathRange.stream().filter(item -> wfAllVersionIds.indexOf(item.getId()) > -1).collect(Collectors.toList());
            return result.size() > 0;
        } else if (autoApproveType == 2) {
            List<BrowserEntity> selectPathRange = applyBaseSet.getAutoApprovalExcludePathRange();
            // An empty exclude list excludes nothing, so the result is true.
            if (selectPathRange == null || selectPathRange.size() == 0) {
                flowLog.addExeCmdLog("judgeAutoApproveGlobalSet ~ requestId:" + runtimeData.getRequestId() + ",autoApproveType:" + autoApproveType);
                return true;
            }
            List<BrowserEntity> result = selectPathRange.stream().filter(item -> wfAllVersionIds.indexOf(item.getId()) > -1).collect(Collectors.toList());
            // Any excluded version makes the result false.
            return result.size() == 0;
        }
        return true;
    }

    /**
     * 获取流程的所有版本ID
     */
    private List<Long> getWfAllVersionIds(long workflowId) {
        // Falls back to a list holding only workflowId in three cases: a null or empty map, no
        // entry for the id, or an exception from the call.
        List<Long> allVersionWfIds = new ArrayList<>();
        try {
            Map<Long, List<Long>> wfAllVersionIdMap = wfpPathRest.getAllVersionWfIdMap(Collections.singletonList(workflowId), user.getUserId());
            if (wfAllVersionIdMap == null || wfAllVersionIdMap.size() == 0) {
                allVersionWfIds.add(workflowId);
            } else {
                List<Long> tempAllVersionWfIds = wfAllVersionIdMap.get(workflowId);
                if (tempAllVersionWfIds == null || tempAllVersionWfIds.size() <= 0) {
                    allVersionWfIds.add(workflowId);
                } else {
                    // The returned list is used as is when it has entries.
                    allVersionWfIds = tempAllVersionWfIds;
                }
            }
        } catch (Exception e) {
            logger.error("init wf all version ids error workflowId:{}", workflowId, e);
            allVersionWfIds.add(workflowId);
        }
        return allVersionWfIds;
    }

    /**
     * 获取当前用户最近一条审批日志
     *
     * @param nextAutoPenetrateUserId 当前用户id
     * @param approveLogs             用户审批日志集合
     */
    private void getUserLastOperateRemark(List<RequestApproveLogEntity> approveLogs, long nextAutoPenetrateUserId, AutoApproveOperateEntity autoApproveOperate) {
        // With no logs, the entry gets an empty last comment and no signatures or @ links.
        if (approveLogs == null || approveLogs.size() == 0) {
            autoApproveOperate.setLastComment("");
            return;
        }
        // Keeps logs whose user id is among the next user's identities. This is the reverse of the
        // test in setAutoApproveUserInfo, which looks for the operator among the log user's
        // identities.
        List<RequestApproveLogEntity> userApproveLogs = approveLogs.stream()
                .filter(item -> getUserAllIdentityIds(nextAutoPenetrateUserId).contains(item.getUserId()))
                .collect(Collectors.toList());
        if (userApproveLogs != null && userApproveLogs.size() != 0) {
            //取第一条匹配该用户身份的审批日志
            RequestApproveLogEntity lastAutoApproveLog = userApproveLogs.get(0);
            RequestLogEntity logEntity = requestLogDao.findByRequestLogId(lastAutoApproveLog.getRequestLogId(), user.getTenantKey());
            // A missing request log leaves an empty comment and copies nothing else.
            if (logEntity == null) {
                autoApproveOperate.setLastComment("");
                return;
            }
            Map<String, Object> comment = new HashMap<>();
            // 自定义签名
            String customSignature = DataTransUtil.null2String(logEntity.getCustomSignature());
            autoApproveOperate.setCustomSignature(logEntity.getCustomSignature());
            // 手写签章
            String handWrittenSign = DataTransUtil.null2String(logEntity.getHandWrittenSign());
            autoApproveOperate.setHandWrittenSign(logEntity.getHandWrittenSign());
            // 特殊处理@节点链接信息
            List<AtLink> atLinkList = commonAtLinkService.getByObjectId(logEntity.getCommentId(), user.getTenantKey());
            comment.put("atLinkList", atLinkList);
            // 全文批注
            autoApproveOperate.setFullTextAnnotation(logEntity.getFullTextAnnotation());

            autoApproveOperate.setOtherParams(comment);
            // The remark is set last, after the signatures, full-text annotation and @ links have
            // been copied.
            autoApproveOperate.setLastComment(logEntity.getRemark());
        } else {
            autoApproveOperate.setLastComment("");
        }
    }
    /**
     * 初始化要插入到流程日志表中的数据
     */
    private void calculaRequestLog(){
        // Fills the runtime request log with this request's ids and the submitted comment,
        // signatures and annotation.
        RequestLogEntity logEntity = runtimeData.getRequestLog();
        RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
        logEntity.setRequestId(runtimeData.getRequestId());
        logEntity.setWorkflowId(runtimeData.getRequestBaseInfo().getWorkflowId());
        Comment comment = requestParamData.getComment();
        String remark = comment == null ? requestParamData.getRemark() : comment.getImAtContent();
        // An empty Comment stands in when none was submitted, so the log always receives a
        // non-null comment.
        if (comment == null) {
            comment = new Comment();
        }
        logEntity.setComment(comment);

        logEntity.setHandWrittenSign(requestParamData.getHandWrittenSign());
        logEntity.setCustomSignature(requestParamData.getCustomSignature());
        logEntity.setFullTextAnnotation(requestParamData.getFullTextAnnotation());
        // Applies the full submitted parameters to the log through CommentUtil. The signature
        // fields are read back right after.
        commentUtil.setCommentInfo(comment, requestParamData.getAllRequestParams(), logEntity);
        // Copying the log's values back keeps requestParamData in step with the log. The penetrate
        // branch reads signatures and annotation from requestParamData.
        requestParamData.setHandWrittenSign(logEntity.getHandWrittenSign());
        requestParamData.setCustomSignature(logEntity.getCustomSignature());
        requestParamData.setFullTextAnnotation(logEntity.getFullTextAnnotation());
    }
}
