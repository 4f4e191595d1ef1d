/*
 * Runs smart-approval rules for the operators of each next node after a workflow action. Depending
 * on each rule's result, it submits, rejects or leaves the task for manual handling on the
 * operator's behalf. execute drives the flow: isExecuteSmartApproval gates it, getSmartApprovalSet
 * loads the rule configs and orders them per operator, executeRule evaluates one config remotely
 * and queues WfcSmartLog records, and ruleProcess acts through submitApproval or rejectApproval.
 * These methods share instance state: ruleUser is the operator being processed, and the agent,
 * part-time and comment-id maps carry identities and comment ids between steps.
 * smartApprovalLogProcess runs last, attaching comment ids to the queued logs and batch-inserting
 * those that have one.
 */
package com.zalmevel.workflow.core.cmd.flow;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.impl.NodeRelateServiceImpl;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalCfgDto;
import com.zalmevel.workflow.common.dto.smartapproval.SmartApprovalConditionDto;
import com.zalmevel.workflow.common.dto.smartapproval.VerificationSmartApprovalRuleDto;
import com.zalmevel.workflow.common.dto.smartapproval.VerificationSmartApprovalRuleResultDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.entity.smart.WfcSmartLog;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.impl.flow.WfcRequestOperateRestImpl;
import com.zalmevel.workflow.core.cmd.common.GetAllUnOperateByNodeCmd;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.FormDataUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.ConformanceSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.smartapproval.SmartApprovalRest;
import com.zalmevel.workflow.verification.dao.WfcSmartLogDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Description: 智能审批规则校验
 * 主要用于验证节点审核与规则配置验证
 */
public class VerificationSmartApprovalCmd extends AbstractCommand<List<RequestFlowLogEntity>> {

    private static Logger log = LoggerFactory.getLogger(VerificationSmartApprovalCmd.class);

    /**
     * Operate types for which smart approval is skipped: isExecuteSmartApproval returns false when
     * the current operate type is in this list. It is static and filled by addSupportType.
     */
    private static List<RequestOperateTypeEnum> supportOperateType = new ArrayList<>(16);

    /**
     * 记录日志list
     */
    private List<WfcSmartLog> recordLogList = new ArrayList<WfcSmartLog>();

    /**
     * 处理人
     */
    private WeaUser ruleUser;

    /**
     * 兼职人员 key:主体人id value:兼职人id
     */
    private Map<Long,Long> mainPartUserIdMap = new HashMap<>();

    /**
     * 处理日志commentId
     */
    private Map<String, Long> userCommentIdMap = new HashMap<>(16);


    /**
     * 代理map key:代理人id value:被代理人id
     */
    private Map<Long, Long> userAgentIdMap = new HashMap<>(16);

    /**
     * 请求模型对象
     */
    protected RequestRuntimeDataEntity runtimeData;

    /**
     * Used only by submitApproval, to submit the request as the rule user.
     */
    @Resource(name = "workflow_WfcRequestOperateRestBase")
    WfcRequestOperateRestImpl requestOperateRest;

    @Autowired
    WfcContextUtil wfcContextUtil;

    @Autowired
    SysContextValueUtil sysContextValueUtil;

    @Autowired
    WfcSmartLogDao wfcSmartLogDao;

    /**
     * Remote service that evaluates a config's rule list in executeRule and returns per-rule
     * records plus an overall result.
     */
    @RpcReference(group = "workflow_engine")
    ConformanceSetRest conformanceSetRest;

    /**
     * Supplies the creation node that a type 0 reject in rejectApproval sends the request back to.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest nodeRest;

    /**
     * Loads the rule configs for a node's rule users and reports whether the workflow has
     * smart-edit fields.
     */
    @RpcReference(group = "workflow_engine")
    SmartApprovalRest smartApprovalRest;

    @Autowired
    RequestSendMsgService requestSendMsgService;

    /**
     * Used by verfiyTableField to find the form data id and check required table fields.
     */
    @Autowired
    FormDataUtil formDataUtil;


    public VerificationSmartApprovalCmd(RequestRuntimeDataEntity runtimeData) {
        this.runtimeData = runtimeData;
        this.user = runtimeData.getUser();
        // When the runtime user's id is 0, the user is loaded from the user id in the request base
        // info instead; later steps use this user as creator, tenant and query user.
        if (user.getUserId() == 0) {
            this.user = OrgUtil.getUser(runtimeData.getRequestBaseInfo().getUserId());
        }
    }

    /**
     * Walks every next node entry, then every rule user in operator order, then that user's
     * configs. Each config is evaluated and acted on until one rule takes an action that ends the
     * user, the node or the whole command. The returned list holds exception flow logs from the
     * most recent submit or reject.
     */
    @Override
    public List<RequestFlowLogEntity> execute(CommandContext commandContext) {
        List<RequestFlowLogEntity> requestFlowLogEntityList = new ArrayList<>();
        // When smart approval does not apply, the empty list is returned and nothing is logged.
        if (!isExecuteSmartApproval()) {
            return requestFlowLogEntityList;
        }
        // Fetched once and shared by every rule evaluated below; getSystemContexts also adds the
        // two request-name entries.
        Map<SystemContext, WfFieldValueEntity> systemContexts = getSystemContexts();
        // 是否有可编辑的表格
        int hasEditTableField = smartApprovalRest.checkSmartEditFieldByWorkflowId(runtimeData.getWorkflowId(), user);
        try {
            // The label lets a rule on a fork middle node abandon the rest of that node's
            // operators and move on to the next node info entry instead of returning.
            nextNodeLoop:
            for (RequestNextNodeInfoEntity nextNodeInfoEntity : runtimeData.getNextNodeInfo()) {
                // 节点处理人为空
                if (CollectionUtils.isEmpty(nextNodeInfoEntity.getNodeOperators())) {
                    continue;
                }
                // 获取智能审批配置节点
                List<SmartApprovalCfgDto> smartApprovalSet = getSmartApprovalSet(nextNodeInfoEntity);
                // 智能审批配置为空
                if (CollectionUtils.isEmpty(smartApprovalSet)) {
                    continue;
                }
                // When the entry has no next node, the rules apply to the user's current node.
                // Next, the configs are grouped by rule user in a LinkedHashMap, which keeps the
                // operator order that getSmartApprovalSet sorted them into.
                long currentNodeId = nextNodeInfoEntity.getNextNode() == null ? runtimeData.getUserCurrentNode().getBaseInfo().getId() : nextNodeInfoEntity.getNextNode().getBaseInfo().getId();
                //按规则处理人分组
                Map<Long, List<SmartApprovalCfgDto>> cfgMap = smartApprovalSet.stream().collect(Collectors.groupingBy(SmartApprovalCfgDto::getRuleUserId, LinkedHashMap::new, Collectors.toList()));
                // 校验表单表格是否必填
                if (verfiyTableField(currentNodeId, true, false) == 1) {
                    // A required table on the node stops smart approval for the whole entry: every
                    // rule user gets one manual-handling log with result status 3, and no rule is
                    // evaluated.
                    recordVerfiyTableFieldLog(nextNodeInfoEntity, currentNodeId, cfgMap, 3);
                    continue;
                } else if (hasEditTableField == 1) {
                    // 校验可编辑
                    if (verfiyTableField(currentNodeId, false, true) == 1) {
                        // Checked only when the workflow reports smart-edit fields; editable
                        // tables give status 4 logs, and the entry is likewise skipped.
                        recordVerfiyTableFieldLog(nextNodeInfoEntity, currentNodeId, cfgMap, 4);
                        continue;
                    }
                }
                boolean isContinue;
                // signOutCount is the 1-based position of the current rule user among the groups,
                // so signOutCount == cfgMap.size() marks the last operator. With three users, for
                // example, the early break below is possible only for the first two.
                int signOutCount = 1;
                log.info("智能审批requestId:{}==ruleJson:{}", runtimeData.getRequestId(), JSON.toJSON(cfgMap));
                for (Map.Entry<Long, List<SmartApprovalCfgDto>> longListEntry : cfgMap.entrySet()) {
                    // 处理规则可能会有代理，取日志最后一条数据，过滤掉被代理人
                    if (CollectionUtils.isNotEmpty(recordLogList)) {
                        // Before a new rule user starts, the newest queued log, which belongs to
                        // the previous user's last rule, is flagged as that user's last record.
                        recordLogList.get(recordLogList.size() - 1).setIsLastTimes(1);
                    }
                    // Counts the configs already handled for this user, so it equals the index of
                    // the current config within the group.
                    int passTypeCount = 0;
                    // ruleUser is instance state read by executeRule, ruleProcess, submitApproval
                    // and rejectApproval, so it must be set before any config of this group runs.
                    ruleUser = OrgUtil.getUser( longListEntry.getKey());
                    for (SmartApprovalCfgDto smartApprovalCfgDto : longListEntry.getValue()) {
                        // Reset per config, so the list returned by execute holds only flow logs
                        // from the most recent submit or reject.
                        requestFlowLogEntityList = new ArrayList<>();
                        // 执行智能审批校验
                        WfpNodeType wfpNodeType = nextNodeInfoEntity.getNextNode() == null ? runtimeData.getUserCurrentNode().getBaseInfo().getNodeType() : nextNodeInfoEntity.getNextNode().getBaseInfo().getNodeType();
                        // Storing the node type lets getPassType and ruleProcess turn a reject on
                        // a COMMIT node into manual handling.
                        smartApprovalCfgDto.setWfpNodeType(wfpNodeType);
                        // True only for the user's last config; with three configs, for example,
                        // it is true when passTypeCount is 2.
                        boolean isLastRule = passTypeCount == longListEntry.getValue().size() - 1;
                        // executeRule queues the rule's log records before the result is acted on.
                        boolean isPass = executeRule(smartApprovalCfgDto, systemContexts, nextNodeInfoEntity, isLastRule);
                        // 获取执行类型
                        int passType = getPassType(isLastRule, smartApprovalCfgDto, isPass);
                        log.info("智能审批requestId:{}==baseId:{}==result:{}", runtimeData.getRequestId(), smartApprovalCfgDto.getId(), isPass);
                        // Set before ruleProcess, because submit, reject and the comment-id keys
                        // all read the node id from the config.
                        smartApprovalCfgDto.setCurrentNodeId(currentNodeId);
                        // 规则结果处理
                        isContinue = ruleProcess(isPass, smartApprovalCfgDto, requestFlowLogEntityList);
                        boolean isForkMiddle = false;
                        // Only a next node whose attribute is FORK_MIDDLE sets the flag; with no
                        // next node it stays false.
                        if (nextNodeInfoEntity.getNextNode() != null && nextNodeInfoEntity.getNextNode().getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                            isForkMiddle = true;
                        }
                        /** 目前有两种情况 是多个处理人的会签但上一个不是最后一个处理人，则走下一个、多个处理是的或签但不是最后一个处理人，且流转类型是需要人工处理*/
                        SignOrder userSignOrder = smartApprovalCfgDto.getSignOrder();
                        //分支中间节点不互斥，执行后续流程
                        if (isForkMiddle && !isContinue) {
                            // A false result from ruleProcess means the config's action was taken.
                            // On a fork middle node, the command then goes to the next node info
                            // entry rather than returning.
                            continue nextNodeLoop;
                        }
                        // For SIGN order with several rule users, an acted-on config that is not
                        // from the last user only ends this user's configs, and the next user is
                        // processed.
                        if (userSignOrder != null && userSignOrder == SignOrder.SIGN && cfgMap.size() > 1 && signOutCount != cfgMap.size() && !isContinue) {
                            break;
                        }
                        else if (userSignOrder != null && userSignOrder == SignOrder.NO_SIGN && cfgMap.size() > 1 && signOutCount != cfgMap.size() && !isContinue && passType == 1) {
                            // For NO_SIGN the same move to the next user happens only when the
                            // pass type is 1, manual handling. An automatic submit by the first of
                            // two users, for example, falls through to the return below.
                            break;
                        }
                        if (!isContinue) {
                            // Any other acted-on config ends the whole command; the finally block
                            // still handles the logs before the list is returned.
                            return requestFlowLogEntityList;
                        }
                        // Reached only when ruleProcess returned true, so the user's next config
                        // is tried.
                        passTypeCount++;
                    }
                    signOutCount++;
                }
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, and the flow logs gathered so far are still
            // returned.
            log.error("requestId:" + runtimeData.getRequestId(), e);
        }
        finally {
            // Runs on every exit from the try, including the early return above, so log matching
            // and insertion happen even after an action or an error.
            smartApprovalLogProcess(requestFlowLogEntityList);
            //清除map
            this.mainPartUserIdMap.clear();
            this.userAgentIdMap.clear();
        }

        return requestFlowLogEntityList;
    }

    /**
     * Queues one manual-handling log per rule user for a node skipped by the table checks, using
     * the user's first config for the rule base id and relation. ruleStatus is 3 for required
     * tables and 4 for editable ones.
     */
    private void recordVerfiyTableFieldLog(RequestNextNodeInfoEntity nextNodeInfoEntity, long currentNodeId, Map<Long, List<SmartApprovalCfgDto>> cfgMap, int ruleStatus) {
        for (Map.Entry<Long, List<SmartApprovalCfgDto>> longListEntry : cfgMap.entrySet()) {
            WeaUser checkTableUser = OrgUtil.getUser(longListEntry.getKey());
            List<SmartApprovalCfgDto> smartApprovalList = longListEntry.getValue();
            // A group with no configs writes no log.
            if(smartApprovalList != null && smartApprovalList.size() > 0) {
                SmartApprovalCfgDto smartApprovalCfgDto = smartApprovalList.get(0);
                // 处理规则可能会有代理，取日志最后一条数据，过滤掉被代理人
                if (CollectionUtils.isNotEmpty(recordLogList)) {
                    // As in execute, the newest queued log is marked as the last record of the
                    // previous user.
                    recordLogList.get(recordLogList.size() - 1).setIsLastTimes(1);
                }
                WfcSmartLog wfcSmartLog = new WfcSmartLog();
                wfcSmartLog.setId(IdGenerator.generate());
                wfcSmartLog.setSmartBaseId(smartApprovalCfgDto.getId());
                wfcSmartLog.setRequestId(runtimeData.getRequestId());
                wfcSmartLog.setWorkflowId(runtimeData.getWorkflowId());
                // No log is kept when the next node is an end node, although the id fields were
                // already set.
                if (nextNodeInfoEntity.getNextNode() != null && nextNodeInfoEntity.getNextNode().getNodeType() == WfpNodeType.END) {
                    continue;
                }
                wfcSmartLog.setNodeId(currentNodeId);
                wfcSmartLog.setUserId(checkTableUser.getUserId());
                wfcSmartLog.setBusinessId(0L);
                wfcSmartLog.setRuleRelation(smartApprovalCfgDto.getRuleRelation());
                // Process type 1 is the value that ruleProcess and getPassType use for manual
                // handling.
                wfcSmartLog.setProcessType(1);
                wfcSmartLog.setRuleName("");
                wfcSmartLog.setResultStatus(ruleStatus);
                wfcSmartLog.setCreateTime(DateTimeUtil.getCurrentDate());
                wfcSmartLog.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfcSmartLog.setCreator(user.getUserId());
                wfcSmartLog.setDeleteType(0);
                wfcSmartLog.setTenantKey(user.getTenantKey());
                wfcSmartLog.setDataSrc(0);
                wfcSmartLog.setIsLastTimes(0);
                wfcSmartLog.setUserMasterId(checkTableUser.getMainUserId());
                recordLogList.add(wfcSmartLog);
                // The key is the user id and node id appended as text; user 12 at node 345, for
                // example, gives "12345". The same key is built in ruleProcess, submitApproval,
                // rejectApproval and smartApprovalLogProcess.
                StringBuffer ruleUserKey = new StringBuffer();
                ruleUserKey.append(checkTableUser.getUserId());
                ruleUserKey.append(currentNodeId);
                //userId+nodeId+commemtId日志id
                userCommentIdMap.put(ruleUserKey.toString(), checkTableUser.getUserId());
            }
        }
    }


    /**
     * 表单表格校验
     * @param currentNodeId  当前节点id
     * @param needRequired   校验是否有必填表格
     * @param hasEdit        校验是否有可编辑的表格
     * @return
     */
    private int verfiyTableField(long currentNodeId, boolean needRequired, boolean hasEdit) {
        // 0 means nothing blocks smart approval, and 1 means a checked condition hit. Either check
        // alone can set 1, and an exception stops the checks and returns the value reached so far.
        int verfiyTable = 0;
        try {
            if (needRequired) {
                // The form data id of the request is needed to check the required table fields for
                // this node.
                long dataId = formDataUtil.getDataId(runtimeData.getRequestId(), user.getTenantKey());
                boolean checkFormRequired = formDataUtil.checkFormRequired(runtimeData.getRequestId(), dataId, runtimeData.getWorkflowId(), currentNodeId, user);
                if (checkFormRequired) {
                    verfiyTable = 1;
                }
            }
            if (hasEdit) {
                // Run only when hasEdit is true; the node relation service reports whether this
                // node has editable fields for the request and user.
                boolean checkFormEdit = ServiceUtil.getService(NodeRelateServiceImpl.class).nodeHasEditFields(currentNodeId, runtimeData.getRequestId(), user);
                if (checkFormEdit) {
                    verfiyTable = 1;
                }
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return verfiyTable;
    }


    /**
     * 获取流程流转类型
     * @param isLastRule
     * @param smartApprovalCfgDto
     * @param isPass
     * @return
     */
    private int getPassType(boolean isLastRule, SmartApprovalCfgDto smartApprovalCfgDto, boolean isPass) {

        // Returns the process type to log, using the numbering of ruleProcess: 0 submit, 1 manual,
        // 2 reject. The passed or no-pass setting is chosen by the rule result.
        int passType = isPass ? smartApprovalCfgDto.getPassedType() : smartApprovalCfgDto.getNoPassType();
        //提交节点不驳回，改为人工处理
        if (passType == 2 && smartApprovalCfgDto != null && smartApprovalCfgDto.getWfpNodeType() != null && smartApprovalCfgDto.getWfpNodeType() == WfpNodeType.COMMIT) {
            passType = 1;
        }
        //驳回需要处理
        if (passType == 2 && smartApprovalCfgDto != null && isLastRule) {
            int passRejectType = isPass ? smartApprovalCfgDto.getPassedRejectType() : smartApprovalCfgDto.getNoPassRejectType();
            if (passRejectType == 2) {
                passType = 1;
            }
        }
        return passType;
    }

    /**
     * 是否执行智能规则
     * 1、操作方式受限
     * 2、模式受限（只有流程模块执行）
     * 3、接口外部触发不执行
     */
    private boolean isExecuteSmartApproval() {

        // The checks run in order, and the first one that hits returns false: a non-workflow
        // module, an excluded operate type, a robot-exception API trigger, no next nodes, or a
        // first next node of type END.
        if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            // 只有正常模式的流程才需要走智能审批规则
            return false;
        }
        //原因强制提交、流程干预、接口加签、转发、节点代理、被代理不进行规则匹配
        if (supportOperateType.contains(runtimeData.getOperateType())) {
            return false;
        }
        //API外部触发不执行规则
        if (runtimeData.getRequestParamData().getApiTriggerSource() == ApiTriggerSourceEnum.ROBOT_EXCEPTION) {
            return false;
        }
        //归档节点不处理
        if (CollectionUtils.isEmpty(runtimeData.getNextNodeInfo())) {
            return false;
        }
        List<RequestNextNodeInfoEntity> nextNodeList = runtimeData.getNextNodeInfo();
        //归档节点不处理
        if (nextNodeList != null && nextNodeList.size() > 0) {
            // Only the first next node is checked for END here; logs for other END entries are
            // filtered out later, when they are built.
            WfpNodeEntity wfpNode = nextNodeList.get(0).getNextNode();
            if (wfpNode != null && wfpNode.getNodeType() == WfpNodeType.END) {
               return false;
            }
        }
        return true;
    }

    /**
     * 执行规则
     * @param smartApprovalCfgDto
     * @param systemContexts
     * @param nextNodeInfoEntity
     * @param isLastRule
     * @return
     */
    private boolean executeRule(SmartApprovalCfgDto smartApprovalCfgDto, Map<SystemContext, WfFieldValueEntity> systemContexts, RequestNextNodeInfoEntity nextNodeInfoEntity, boolean isLastRule) {

        // Collects the users who have not yet operated at the node (or at the current node when
        // there is no next node); the rule service receives them together with the request, node,
        // user, rule ids and system values.
        List<WeaUser> allUnOperatorList = CommandExecutorUtil.execute(new GetAllUnOperateByNodeCmd(runtimeData.getRequestId(), ruleUser,
                nextNodeInfoEntity.getNextNode() == null ? runtimeData.getUserCurrentNode().getId() : nextNodeInfoEntity.getNextNode().getId()));
        VerificationSmartApprovalRuleDto verificationSmartApprovalRuleDto = new VerificationSmartApprovalRuleDto();
        verificationSmartApprovalRuleDto.setSystemContexts(systemContexts);
        verificationSmartApprovalRuleDto.setUserId(ruleUser.getUserId());
        verificationSmartApprovalRuleDto.setRuleRelation(smartApprovalCfgDto.getRuleRelation());
        verificationSmartApprovalRuleDto.setSmartRuleIdList(smartApprovalCfgDto.getSmartRuleIdList());
        verificationSmartApprovalRuleDto.setRequestId(runtimeData.getRequestId());
        verificationSmartApprovalRuleDto.setNodeBaseEntity(nextNodeInfoEntity.getNextNode() == null ? runtimeData.getUserCurrentNode().getBaseInfo() : nextNodeInfoEntity.getNextNode().getBaseInfo());
        // The business id is the request log's comment id when a request log exists, and the rule
        // user's id otherwise.
        verificationSmartApprovalRuleDto.setBusinessId(runtimeData.getRequestLog() == null ? ruleUser.getUserId() : runtimeData.getRequestLog().getCommentId());
        verificationSmartApprovalRuleDto.setAllUnOperatorList(allUnOperatorList);
        //执行校验规则
        VerificationSmartApprovalRuleResultDto verificationSmartApprovalRule = conformanceSetRest.verificationSmartApprovalRule(verificationSmartApprovalRuleDto);
        for (ConformanceLogEntity conformanceLogEntity : verificationSmartApprovalRule.getRecordList()) {
            WfcSmartLog wfcSmartLog = new WfcSmartLog();
            wfcSmartLog.setId(IdGenerator.generate());
            wfcSmartLog.setSmartBaseId(smartApprovalCfgDto.getId());
            wfcSmartLog.setRequestId(runtimeData.getRequestId());
            wfcSmartLog.setWorkflowId(runtimeData.getWorkflowId());
            // Records for an end next node are not queued.
            if (nextNodeInfoEntity.getNextNode() != null && nextNodeInfoEntity.getNextNode().getNodeType() == WfpNodeType.END) {
                continue;
            }
            wfcSmartLog.setNodeId(nextNodeInfoEntity.getNextNode() == null ? runtimeData.getUserCurrentNode().getBaseInfo().getId() : nextNodeInfoEntity.getNextNode().getBaseInfo().getId());
            wfcSmartLog.setUserId(ruleUser.getUserId());
            wfcSmartLog.setResultStatus(conformanceLogEntity.getStatus());
            wfcSmartLog.setResults(conformanceLogEntity.getResult());
            wfcSmartLog.setBusinessId(0L);
            wfcSmartLog.setRuleRelation(smartApprovalCfgDto.getRuleRelation());
            // The process type uses the overall success, not the single record's status, so every
            // log of one config gets the same type.
            int passType = getPassType(isLastRule, smartApprovalCfgDto, verificationSmartApprovalRule.isSuccess());
            wfcSmartLog.setProcessType(passType);
            wfcSmartLog.setRuleName(conformanceLogEntity.getRuleName());
            wfcSmartLog.setCreateTime(DateTimeUtil.getCurrentDate());
            wfcSmartLog.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfcSmartLog.setCreator(user.getUserId());
            wfcSmartLog.setDeleteType(0);
            wfcSmartLog.setTenantKey(user.getTenantKey());
            wfcSmartLog.setDataSrc(0);
            wfcSmartLog.setIsLastTimes(0);
            wfcSmartLog.setUserMasterId(ruleUser.getMainUserId());
            recordLogList.add(wfcSmartLog);
        }
        return verificationSmartApprovalRule.isSuccess();
    }


    /**
     * 不支持的操作类型 原因强制提交、流程干预、接口加签、转发、节点代理、被代理不进行规则匹配
     */
    @PostConstruct
    public void addSupportType(){
        // The list is static, so every container-initialised instance appends these seven types
        // again; the repeats do not change the contains check in isExecuteSmartApproval.
        VerificationSmartApprovalCmd.supportOperateType.add(RequestOperateTypeEnum.SUBMIT);
        VerificationSmartApprovalCmd.supportOperateType.add(RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT);
        VerificationSmartApprovalCmd.supportOperateType.add(RequestOperateTypeEnum.INTERVENTION);
        VerificationSmartApprovalCmd.supportOperateType.add(RequestOperateTypeEnum.TURN_TODO);
        VerificationSmartApprovalCmd.supportOperateType.add(RequestOperateTypeEnum.MANUAL_AGENT);
        VerificationSmartApprovalCmd.supportOperateType.add(RequestOperateTypeEnum.AUTO_AGENT);
        VerificationSmartApprovalCmd.supportOperateType.add(RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT);
    }

    /**
     * Uses the runtime data's system values or, if they are absent, loads every SystemContext
     * value for the request. When the map came from the runtime data, the request-name entries are
     * written into that same map. Both entries point to one value object that holds the request
     * name, and a null from the loader is returned as null.
     */
    private Map<SystemContext, WfFieldValueEntity> getSystemContexts() {
        // 获取上下文系统值
        Map<SystemContext, WfFieldValueEntity> systemContexts = runtimeData.getSystemContext();
        if (systemContexts == null) {
            systemContexts = sysContextValueUtil.getMoreSystemContextValue(runtimeData.getRequestId(), Arrays.asList(SystemContext.values()), runtimeData.getWorkflowId(), user);
        }
        if (systemContexts != null) {
            WfFieldValueEntity requestNameFieldValue = new WfFieldValueEntity();
            requestNameFieldValue.setName(SystemContext.WORKFLOW_NAME.getLaebel());
            requestNameFieldValue.setRealValue(runtimeData.getRequestBaseInfo().getRequestName());
            systemContexts.put(SystemContext.WORKFLOW_NAME, requestNameFieldValue);
            systemContexts.put(SystemContext.REQ_REQUEST_NAME, requestNameFieldValue);
        }
        return systemContexts;
    }

    /**
     * Builds the list of rule user ids from the node operators, queries the configs for them and
     * sorts the configs into operator order. It also fills userAgentIdMap and mainPartUserIdMap,
     * which submitApproval and rejectApproval read later.
     */
    private List<SmartApprovalCfgDto> getSmartApprovalSet(RequestNextNodeInfoEntity nextNodeInfoEntity) {
        List<Long> ruleUserIds = new ArrayList<>();
        Map<Long,SignOrder> userSignOrderMap = new HashMap<>();
        /**
         * 获取所有的规则处理人
         */
        for (OperatorInfoEntity nodeOperator : nextNodeInfoEntity.getNodeOperators()) {
            //转发不处理
            if (nodeOperator.getSignOrder() == SignOrder.CC_NO_SUBMIT || nodeOperator.getSignOrder() == SignOrder.CC_SUBMIT || nodeOperator.getSignOrder() == SignOrder.OR_SIGN) {
                // Operators with CC_NO_SUBMIT, CC_SUBMIT or OR_SIGN order are left out, so no
                // rules are looked up for them.
                continue;
            }
            long ruleUserId = nodeOperator.getUserId();
            if (nodeOperator.isAgent()) {
                // For an agent operator, the agent's rules apply; userAgentIdMap maps the agent id
                // to the original user id so the submit can act on that user's behalf.
                ruleUserId = nodeOperator.getAgentUserId();
                userAgentIdMap.put(ruleUserId, nodeOperator.getUserId());
            }
            //表单权限转换智能审批规则配置主体人
            if (OrgConfig.getUserService().isPartTimeId(ruleUserId)) {
                // A part-time id is swapped for the main user id when the user has a different
                // main id. mainPartUserIdMap keeps main id to part-time id so the reject or submit
                // uses the part-time identity.
                WeaUser partTimeUser = OrgUtil.getUser(ruleUserId);
                if(partTimeUser != null && partTimeUser.getUserId() != null) {
                    boolean isMain = partTimeUser.getMainUserId() != null && partTimeUser.getMainUserId() != ruleUserId;
                    //主体人
                    if (isMain) {
                        Long mainId = DataTransUtil.getLongValue(partTimeUser.getMainUserId());
                        mainPartUserIdMap.put(mainId, ruleUserId);
                    }
                    ruleUserId = isMain ? partTimeUser.getMainUserId() : ruleUserId;
                }
            }
            // If one user appears twice, the later sign order wins, while ruleUserIds holds the id
            // twice.
            userSignOrderMap.put(ruleUserId,nodeOperator.getSignOrder());
            ruleUserIds.add(ruleUserId);
        }
        /**
         * 构建查询条件
         */
        SmartApprovalConditionDto smartApprovalConditionDto = new SmartApprovalConditionDto();
        smartApprovalConditionDto.setWorkflowId(runtimeData.getWorkflowId());
        // 下一节点为空时取当前节点
        smartApprovalConditionDto.setNodeId(nextNodeInfoEntity.getNextNode() == null ? runtimeData.getUserCurrentNode().getId() : nextNodeInfoEntity.getNextNode().getId());
        smartApprovalConditionDto.setUserId(user.getUserId());
        smartApprovalConditionDto.setRuleUserIds(ruleUserIds);
        List<SmartApprovalCfgDto> smartApprovalSet = smartApprovalRest.getSmartApprovalSet(smartApprovalConditionDto);
        if(smartApprovalSet!=null&&smartApprovalSet.size()>0){
            for(SmartApprovalCfgDto smartApproval: smartApprovalSet){
                // Each config takes the sign order of its rule user's operator entry; configs
                // without an entry keep their own.
                if(userSignOrderMap!=null&&userSignOrderMap.size()>0&&userSignOrderMap.get(smartApproval.getRuleUserId())!=null){
                    smartApproval.setSignOrder(userSignOrderMap.get(smartApproval.getRuleUserId()));
                }
            }
            //按流程处理人顺序排列智能审批规则
            List<Long> finalRuleUserIds = ruleUserIds;
            // The comparator maps a position i to size - i, so earlier operators get larger
            // numbers, and ordering by io2 - io1 puts them first; ids not found stay at -1 and
            // sort last. For example, ruleUserIds [7, 3] gives 7 → 2 and 3 → 1, so a config for
            // user 7 sorts before one for user 3.
            Collections.sort(smartApprovalSet, (o1, o2) -> {
                int io1 = finalRuleUserIds.indexOf(o1.getRuleUserId());
                int io2 = finalRuleUserIds.indexOf(o2.getRuleUserId());

                if (io1 != -1) {
                    io1 = finalRuleUserIds.size() - io1;
                }
                if (io2 != -1) {
                    io2 = finalRuleUserIds.size() - io2;
                }

                return io2 - io1;
            });
        }
        return smartApprovalSet;
    }
    private void rejectTypeProcess(int rejectType) {

    }

    /**
     * 规则驳回人工操作：前人发起或退回上一步
     *
     * @param type  -1 原因驳回不处理、 0 驳回前人发起、 1 退回上一步
     * @return
     */
    private boolean rejectApproval(int type, long currentNodeId, List<RequestFlowLogEntity> requestFlowLogEntityList) {
        // Rejects the request as the rule user and returns true only when the reject reports
        // success with a comment id.
        RequestRuntimeServiceImpl requestRuntimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class);
        WeaUser mainUser = ruleUser;
        /**
         * 处理兼职转换主体人判断驳回节点类型根据原始主体人设置驳回节点操作人
         */
        long mainUserId = ruleUser.getUserId();
        // mainPartUserIdMap maps a main id to a part-time id, so a rule user recorded under a main
        // id rejects with the part-time identity.
        if (mainPartUserIdMap != null && mainPartUserIdMap.size() > 0 && mainPartUserIdMap.get(mainUserId) != null) {
            mainUserId = mainPartUserIdMap.get(mainUserId);
            mainUser = OrgUtil.getUser(mainUserId);
        }
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        requestParamDataEntity.setRequestId(runtimeData.getRequestId());
        requestParamDataEntity.setWorkflowId(runtimeData.getWorkflowId());
        requestParamDataEntity.setUserCurrentNodeId(currentNodeId);
        requestParamDataEntity.setSrc(RequestOperateTypeEnum.REJECT.getSrc());
        requestParamDataEntity.setSmartApproval(true);
        requestParamDataEntity.setFlowOperateSource(FlowOperateSourceEnum.SMART_APPROVAL);
        // The runtime service acts as this user for the reject call below.
        requestRuntimeService.setUser(mainUser);
        // A part-time id is passed as an identity of type 1.
        if (OrgConfig.getUserService().isPartTimeId(mainUserId)) {
            requestParamDataEntity.setIdentityType(1);
            requestParamDataEntity.setIdentityId(mainUserId);
        }
        switch (type) {
            case -1:
                //原因驳回，不处理规则
                requestParamDataEntity.setSmartApproval(false);
                break;
            case 0:
                //驳回前人发起节点
                long nodeId = nodeRest.getCreateNodeBaseInfo(runtimeData.getWorkflowId(), ruleUser.getUserId()).getId();
                requestParamDataEntity.setRejectType(WfpRejectType.FREE.getCode());
                requestParamDataEntity.setRejectToNodeId(nodeId);
                break;
            case 1:
                //驳回上一节点
                RequestRuntimeDataEntity copyRuntimeData = new RequestRuntimeDataEntity();
                // A copy of the runtime data, with only its current node replaced, is passed to
                // the previous-node lookup, so the current node of runtimeData is left as it is.
                BeanUtils.copyProperties(runtimeData, copyRuntimeData);
                WfpNodeEntity wfpNodeEntity = new WfpNodeEntity(currentNodeId, runtimeData.getWorkflowId());
                copyRuntimeData.setUserCurrentNode(wfpNodeEntity);
                Long preNodeId = CommandExecutorUtil.execute(new GetRejectNodeByStepCmd(copyRuntimeData));
                requestParamDataEntity.setRejectType(WfpRejectType.FREE.getCode());
                requestParamDataEntity.setRejectToNodeId(preNodeId);
                break;
            default:
        }

        RequestOperationResultEntity requestOperationResultEntity = null;
        boolean flowResult = false;
        try {
            requestOperationResultEntity = requestRuntimeService.rejectRequest(requestParamDataEntity);
            // An exception flow log from the reject is added to the list that execute returns.
            if (requestOperationResultEntity.getExceptionFlowLog() != null) {
                requestFlowLogEntityList.add(requestOperationResultEntity.getExceptionFlowLog());
            }
            flowResult = requestOperationResultEntity.isStatus();
            // A success without a comment id is treated as failure, so a true result always comes
            // with a comment id to store below.
            if (flowResult && requestOperationResultEntity.getCommentId() == null) {
                flowResult = false;
            }
        } catch (Exception exception) {
            // Any exception counts as failure; ruleProcess then falls through to the configured
            // reject type.
            log.error("requestId:" + runtimeData.getRequestId(), exception);
            flowResult = false;
        }

        if (flowResult) {
            StringBuffer ruleUserKey = new StringBuffer();
            ruleUserKey.append(ruleUser.getUserId());
            ruleUserKey.append(currentNodeId);
            //userId+nodeId+commemtId日志id
            userCommentIdMap.put(ruleUserKey.toString(), requestOperationResultEntity.getCommentId());
            // Only a positive comment id closes the user's to-do messages.
            if (requestOperationResultEntity.getCommentId() > 0) {
                //关闭流程待办
                markRead(ruleUser, runtimeData.getRequestId());
            }
        }
        return flowResult;
    }

    /**
     * 将流程对应用户的消息状态置为已读
     */
    public void markRead(WeaUser ruleUser, long requestId) {
        try {
            // Failures are logged and swallowed, so marking messages as read does not change the
            // approval result.
            requestSendMsgService.markRead(ruleUser, requestId);
        } catch (Exception e) {
            log.error("智能审批规则将消息状态置为已读:", e);
        }
    }

    /**
     * 规则处理：自动提交
     */
    private boolean submitApproval(long nodeId, List<RequestFlowLogEntity> requestFlowLogEntityList) {
        // Submits the request at nodeId as the rule user and returns the submit status, which
        // ruleProcess does not use.
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        requestParamDataEntity.setRequestId(runtimeData.getRequestId());
        requestParamDataEntity.setUserCurrentNodeId(nodeId);
        requestParamDataEntity.setSmartApproval(true);
        requestParamDataEntity.setFlowOperateSource(FlowOperateSourceEnum.SMART_APPROVAL);
        long mainUserId = ruleUser.getUserId();
        // If the rule user is an agent with a positive original user id, the submit is marked as
        // an agent action on behalf of that user.
        if (userAgentIdMap.get(mainUserId) != null && DataTransUtil.getLongValue(userAgentIdMap.get(mainUserId)) > 0) {
            //设置代理操作
            requestParamDataEntity.setAgent(true);
            requestParamDataEntity.setBeAgentId(userAgentIdMap.get(mainUserId));
        }
        //兼职转主体人进行提交
        if (mainPartUserIdMap != null && mainPartUserIdMap.size() > 0 && mainPartUserIdMap.get(mainUserId) != null) {
            // As in rejectApproval, a main id is turned back into the part-time id it was mapped
            // from.
            mainUserId = mainPartUserIdMap.get(mainUserId);
        }
        if (OrgConfig.getUserService().isPartTimeId(mainUserId)) {
            requestParamDataEntity.setIdentityType(1);
            requestParamDataEntity.setIdentityId(mainUserId);
        }
        // Submits through the REST implementation, with the employee for the possibly converted
        // user id.
        RequestOperationResultEntity requestOperationResultEntity = requestOperateRest.submitRequest(requestParamDataEntity, OrgUtil.getSimpleEmployeeById(mainUserId));
        if (requestOperationResultEntity.getExceptionFlowLog() != null) {
            requestFlowLogEntityList.add(requestOperationResultEntity.getExceptionFlowLog());
        }
        StringBuffer ruleUserKey = new StringBuffer();
        ruleUserKey.append(ruleUser.getUserId());
        ruleUserKey.append(nodeId);
        log.info("智能审批requestId:{}==ruleUserKey:{}==result:{}==commentId{}", runtimeData.getRequestId(),ruleUserKey.toString(),requestOperationResultEntity.getCommentId());
        //userId+nodeId+commentId日志id
        userCommentIdMap.put(ruleUserKey.toString(), requestOperationResultEntity.getCommentId());
        // The to-do messages are closed only for a successful submit with a positive comment id.
        if (requestOperationResultEntity.isStatus() && requestOperationResultEntity.getCommentId() != null && requestOperationResultEntity.getCommentId()>0) {
            //关闭流程待办
            markRead(ruleUser, runtimeData.getRequestId());
        }
        return requestOperationResultEntity.isStatus();
    }

    /**
     * 规则处理
     * @param isPass
     * @param smartApprovalCfgDto
     * @param requestFlowLogEntityList
     * @return
     */
    private boolean ruleProcess(boolean isPass, SmartApprovalCfgDto smartApprovalCfgDto, List<RequestFlowLogEntity> requestFlowLogEntityList) {

        // Returns false when the config's action was taken (submit, manual handling or a reject),
        // which makes execute stop this user, node or command. A true result means the next config
        // for the same user is evaluated.
        int type = isPass ? smartApprovalCfgDto.getPassedType() : smartApprovalCfgDto.getNoPassType();
        int rejectType = isPass ? smartApprovalCfgDto.getPassedRejectType() : smartApprovalCfgDto.getNoPassRejectType();
        //提交节点不驳回，改为人工处理
        if (type == 2 && smartApprovalCfgDto.getWfpNodeType() != null && smartApprovalCfgDto.getWfpNodeType() == WfpNodeType.COMMIT) {
            type = 1;
        }
        log.info("智能审批requestId:{}==baseId:{}==result:{}==rejectType{}", runtimeData.getRequestId(), smartApprovalCfgDto.getId(), isPass, rejectType);

        switch (type) {
            //提交
            case 0:
                // Case 0 submits; the submit result is ignored and false is returned.
                submitApproval(smartApprovalCfgDto.getCurrentNodeId(), requestFlowLogEntityList);
                return false;
            //人工处理
            case 1:
                // Case 1 leaves the task for manual handling and stores the user id under the key,
                // so this user's logs are kept.
                StringBuffer ruleUserKey = new StringBuffer();
                ruleUserKey.append(ruleUser.getUserId());
                ruleUserKey.append(smartApprovalCfgDto.getCurrentNodeId());
                //userId+nodeId+commentId日志id
                userCommentIdMap.put(ruleUserKey.toString(), ruleUser.getUserId());
                return false;
            //驳回
            case 2:
                //原因驳回
                if (rejectApproval(-1, smartApprovalCfgDto.getCurrentNodeId(), requestFlowLogEntityList)) {
                    return false;
                }
                switch (rejectType) {
                    case 0: //驳回前人发起
                        rejectApproval(0, smartApprovalCfgDto.getCurrentNodeId(), requestFlowLogEntityList);
                        return false;
                    case 1: //退回上一步
                        rejectApproval(1, smartApprovalCfgDto.getCurrentNodeId(), requestFlowLogEntityList);
                        return false;
                    // Reject type 2 is manual handling but returns true, so the next config for
                    // this user is still evaluated.
                    case 2: {
                        //人工处理
                        ruleUserKey = new StringBuffer();
                        ruleUserKey.append(ruleUser.getUserId());
                        ruleUserKey.append(smartApprovalCfgDto.getCurrentNodeId());
                        //userId+nodeId+commentId日志id
                        userCommentIdMap.put(ruleUserKey.toString(), ruleUser.getUserId());
                        return true;
                    }
                }
                // An unmatched reject type breaks out and, like case 3, ends with the user id
                // stored and true returned.
                break;
            case 3:
                break;
            default:
                // Any other type returns true with no key stored, so its logs are dropped unless
                // another step stored the same key.
                return true;
        }
        StringBuffer ruleUserKey = new StringBuffer();
        ruleUserKey.append(ruleUser.getUserId());
        ruleUserKey.append(smartApprovalCfgDto.getCurrentNodeId());
        //userId+nodeId+commentId日志id
        userCommentIdMap.put(ruleUserKey.toString(), ruleUser.getUserId());
        return true;
    }

    /**
     * 日志记录
     */
    private void smartApprovalLogProcess(List<RequestFlowLogEntity> requestFlowLogEntityList) {

        log.info("记录日志 recordLogList:{}==userCommentIdMap:{}",!recordLogList.isEmpty(),MapUtils.isNotEmpty(userCommentIdMap));
        // Nothing is stored unless there are queued logs and at least one comment-id entry.
        if (!recordLogList.isEmpty() && MapUtils.isNotEmpty(userCommentIdMap)) {
            //生成操作日志id业务id list 根据业务id找日志
            Set<String> operatorRuleSet = new HashSet<>();
            List<Long> updateUserIds = new ArrayList<>();
            // Each queued log looks up its user-and-node key: a value above 0 becomes its business
            // id, and logs without one are removed before the insert.
            Iterator<WfcSmartLog> iterator = recordLogList.iterator();
            while (iterator.hasNext()) {
                WfcSmartLog smartLog = iterator.next();
                StringBuffer ruleUserKey = new StringBuffer();
                ruleUserKey.append(smartLog.getUserId());
                ruleUserKey.append(smartLog.getNodeId());
                //通过人员id和节点id，找日志id业务id
                if (userCommentIdMap.get(ruleUserKey.toString()) != null && userCommentIdMap.get(ruleUserKey.toString()) > 0) {
                    smartLog.setBusinessId(userCommentIdMap.get(ruleUserKey.toString()));
                    //人员id_节点id
                    operatorRuleSet.add(smartLog.getUserId()+"_"+smartLog.getNodeId());
                    updateUserIds.add(smartLog.getUserId());
                } else {
                    //找不到的业务id的日志不需要
                    iterator.remove();
                }
            }
            //取最后一次数据走流改变状态
            if (recordLogList != null && recordLogList.size() > 0) {
                // The newest remaining log is marked as the last record.
                WfcSmartLog lastSmartLog = recordLogList.get(recordLogList.size() - 1);
                lastSmartLog.setIsLastTimes(1);
                //最后一条为自动提交且有流转日志时改为人工处理
                if (lastSmartLog.getProcessType() == 0 && requestFlowLogEntityList != null && requestFlowLogEntityList.size() > 0) {
                    RequestFlowLogEntity requestFlowLog = requestFlowLogEntityList.get(requestFlowLogEntityList.size() - 1);
                    if (requestFlowLog != null) {
                        recordLogList.get(recordLogList.size() - 1).setProcessType(1);
                    }
                }
            }
            for (String operatorRule : operatorRuleSet) {
                String[] arr = operatorRule.split("_");
                WfcSmartLog smartLog = new WfcSmartLog();
                smartLog.setUserId(Convert.toLong(arr[0]));
                smartLog.setIsLastTimes(0);
                smartLog.setNodeId(Convert.toLong(arr[1]));
                smartLog.setTenantKey(OrgUtil.getUser( Convert.toLong( arr[0])).getTenantKey());
                smartLog.setRequestId(runtimeData.getRequestId());
            }
            if (updateUserIds != null && updateUserIds.size() > 0) {
            }
            //日志记录
            wfcSmartLogDao.batchInsertSmartLogEntity(recordLogList);
        }
    }
}
