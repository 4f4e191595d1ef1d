/*
 * Picks the next outgoing link of the current node in a running request and loads the node that
 * link leads to. execute walks flowTempData's link list from the stored index, checks each
 * conditioned link through verifyRule or verifyNewRule (chosen by a config switch), and stops at
 * the first link that passes or has no condition. It then builds the destination node and writes
 * the link, the node, any free-node properties and the advanced index back into flowTempData.
 * Unmet conditions are collected as prompt messages by setLinkExMsg and completed by
 * beforeThrowExExecute just before a failure exception is thrown. verifyNewRule keeps field ids,
 * values and condition forms in instance fields, so later links checked by the same command reuse
 * what earlier links loaded.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.constant.core.flow.FlowExTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.WfcLinkExMsgEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.FlowLogRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.link.LinkConFiledEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.WfcConditionUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFormFieldEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cmd.getValueParamsCmd;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;

/**
 * 获取出口线
 */
public class GetNodeLinkCmd extends RequestFlowCommonCommand<RequestFlowTempDataEntity> {

    private static Logger log = LoggerFactory.getLogger(GetNodeLinkCmd.class);

    /**
     * Remote condition service, used to load a link's condition (getMapBaseEntity), the context
     * ids it reads (getContextList) and the check result (getConditionCheckResult).
     */
    @RpcReference(group = "workflow_engine")
    protected ConditionRest conditionRest;

    /**
     * Shared in/out state: it supplies the links, the start index, the current node and the merge
     * data, and it receives the chosen link, the next node and the updated index.
     */
    private RequestFlowTempDataEntity flowTempData;

    /**
     * 新的出口逻辑记录上下文
     */
    private List<ConditionFormEntity> formListAll = new ArrayList<>();
    /**
     * Context ids already loaded by verifyNewRule on this instance; later links drop these ids, so
     * each id's value is fetched only once.
     */
    private List<Long> contextListAll = new ArrayList<>();
    /**
     * Every field value fetched so far by verifyNewRule; it is used to record which values a
     * condition read.
     */
    private List<WfFieldValueEntity> allFieldValueList = new ArrayList<>();
    /**
     * True until verifyNewRule has loaded values once. That first load includes system fields and
     * runs even when the first link reads no context ids.
     */
    private boolean addSystemField = true;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @Autowired
    WfcContextUtil wfcContextUtil;

    @Autowired
    SysContextValueUtil sysContextValueUtil;

    @Autowired
    WfcConditionUtil wfcConditionUtil;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * Only the value "1", after trimming, selects verifyNewRule; any other value selects
     * verifyRule.
     */
    @Value("${weaver.workflow.linkNewVerifyRule}")
    String linkNewVerifyRule;

    /**
     * runtimeData goes to the base command; flowTempData is kept and changed in place by execute.
     */
    public GetNodeLinkCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTempDataEntity flowTempData) {
        super(runtimeData);
        this.flowTempData = flowTempData;
    }

    @Override
    public RequestFlowTempDataEntity execute(CommandContext commandContext) {
        // Start of the step timings written to flowLog; it is reset after each timed step.
        LocalDateTime start = LocalDateTime.now();
        List<WfpNodeLinkEntity> nodeAllLinks = flowTempData.getNodeAllLinks();
        // 当前遍历的出口序号
        int currentLinkIndex = flowTempData.getCurrentLinkIndex();
        // Clears the last result, so the null check after the loop sees only this search;
        // currentLinkIndex is not cleared and was read above.
        clearFlowTempData();

        // 节点数据
        FlowLogRuntimeDataEntity.LinkDataEntity linkDataEntity = new FlowLogRuntimeDataEntity.LinkDataEntity()
                .buildNodeId(flowTempData.getTargetNode().getId())
                .buildTargetNode(flowTempData.getTargetNode())
                .buildNodeLink(flowTempData.getNodeLink())
                .buildCurrentLinkIndex(currentLinkIndex)
                .buildNodeAllLinks(nodeAllLinks);
        // The same entity is updated after the loop with the final index and chosen link, and with
        // the must-pass link when that failure occurs.
        runtimeData.getFlowLogRuntimeData().getLinkDataEntity().add(linkDataEntity);

        // Scans from the stored index. Example: with 3 links and index 1, links 1 and 2 are tried;
        // if link 1 passes, the index becomes 2, so a later call resumes at link 2.
        while (currentLinkIndex <= nodeAllLinks.size() - 1) {
            WfpNodeLinkEntity nodeLink = nodeAllLinks.get(currentLinkIndex);
            //无条件 点到点的分流不看条件，直接走线
            if (nodeLink.getConditionKey() > 0 && nodeLink.getIsDefault() != 1) {
                //出口条件规则
                boolean isLinkNewVerifyRule = "1".equals(DataTransUtil.null2String(this.linkNewVerifyRule).trim());
                // An evaluation error throws VERIFY_RULE_EXCEPTION inside the verify method, so
                // only a clean false result reaches the skip branch below.
                boolean checkResult = isLinkNewVerifyRule ? verifyNewRule(nodeLink) : verifyRule(nodeLink);
                if (!checkResult) {
                    //合流点校验
                    if (flowTempData.getMergeNode() != null) {
                        WfpNodeEntity mergeNode = flowTempData.getMergeNode();
                        WfpNodeMergeConfigEntity mergeConfig = mergeNode.getMergeConfig();
                        // An unmet link is fatal only when a merge node is set, its config does
                        // not flow to the fork end, its merge type is ASSIGN, and the link leads
                        // to a must-pass node; in every other case the link is just skipped.
                        if (mergeConfig != null && !BoolTransUtil.toBool(mergeConfig.getFlowToForkend()) && mergeConfig.getMergeType() == WfpMergeType.ASSIGN) {
                            //必须通过的出口条件不满足
                            List<Long> mustPassNodeIds = flowTempData.getMustPassNodeIds();
                            if (mustPassNodeIds.contains(nodeLink.getDestNodeId())) {
                                linkDataEntity.buildMustNodeLink(nodeLink);
                                // Completes the collected failure messages, so the exception's
                                // prompt lists the failed links with their destination names.
                                beforeThrowExExecute();
                                throw new RequestFlowException(RequestFlowExceptionTypeEnum.MUST_PADDED_LINK_NOT_MEET_CONDITION);
                            }
                        }
                    }
                    // The failure message for this link was already added by setLinkExMsg during
                    // verification.
                    flowLog.getExeCmdLog().add("出口" + nodeLink.getLinkName() + "条件校验失败！");
                    currentLinkIndex++;
                    continue;
                }
            }

            flowLog.addExeCmdLog(new StringBuilder("judgeLinkCondition:").append(nodeLink.getId()).append(",time:").append(Duration.between(start, LocalDateTime.now()).toMillis()).toString());
            start = LocalDateTime.now();
            // The first passing link wins, and the index moves past it, so a later call on the
            // same flowTempData continues with the following link.
            flowTempData.setNodeLink(nodeLink);
            currentLinkIndex++;
            break;
        }

        linkDataEntity.buildCurrentLinkIndex(currentLinkIndex).buildNodeLink(flowTempData.getNodeLink());
        if (flowTempData.getNodeLink() == null) {
            // No link was chosen. If an earlier call already found a next node (a fork branch),
            // the exhausted list just ends the scan; otherwise no path exists and the request
            // fails with the prompt filled in.
            if (flowTempData.isHasNextNode()) {
                flowLog.addExeCmdLog("分叉流程无更多节点之间返回");
                return flowTempData;
            }

            beforeThrowExExecute();
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_LINK_CONDITION_NOT_MET);
        }
        //获取目标节点
        List<WfpNodeConfig> configs = new ArrayList<>();
        // Only the empty-handle config is requested for the destination node.
        configs.add(WfpNodeConfig.EMPTY_HANDLE);
        //目标节点id为0或-1时没有下一节点
        if (flowTempData.getNodeLink().getDestNodeId() == 0 || flowTempData.getNodeLink().getDestNodeId() == -1) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LINK_NO_NEXT_NODE);
        }

        flowLog.addExeCmdLog("线程tenantKey:" + TenantRpcContext.getTenantKey() + "," + InheritThreadLocalContainer.get()
                + ",workflowid:" + runtimeData.getRequestBaseInfo().getWorkflowId()
                + "  nodeid:" + flowTempData.getNodeLink().getDestNodeId() + "  requesyid:" + runtimeData.getRequestId()
                + "  userId:" + runtimeData.getRequestBaseInfo().getUserId());
        // The request's user builds the node; if the lookup gives no user or no user id, the
        // current user is used instead.
        WeaUser creator = OrgUtil.getUser(runtimeData.getRequestBaseInfo().getUserId());
        creator = creator == null || creator.getUserId() == null ? user : creator;
        WfpNodeEntity nextNode = wfpNodeRest.buildNodeEntity(new WfBaseParamEntity(runtimeData.getRequestBaseInfo().getWorkflowId(), flowTempData.getNodeLink().getDestNodeId(), runtimeData.getRequestId()),
                configs,
                creator);
        // A node with deleteType 1 fails the same way as a link without a destination.
        if (nextNode.getBaseInfo().getDeleteType() == 1) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.LINK_NO_NEXT_NODE);
        }
        //默认转申请人
        WfpEmptyHandleEntity emptyHandle = nextNode.getEmptyHandleConfig();
        if (emptyHandle == null) {
            emptyHandle = new WfpEmptyHandleEntity();
            emptyHandle.setHandleWay(WfpEmptyHandleWay.APPLICANT_HANDLE);
            emptyHandle.setOpenSwitch(1);
            nextNode.setEmptyHandleConfig(emptyHandle);
        }
        flowLog.addExeCmdLog(new StringBuilder("GetTargetNode-time:").append(Duration.between(start, LocalDateTime.now()).toMillis()).toString());

        flowTempData.setNextNode(nextNode);
        // 自由流转节点查询
        if (FreePathUtil.isNewFreeNode(nextNode.getBaseInfo())) {
            WfcFreeNodePropEntity freeNodeProp = null;
            // Free-flow properties are looked up by fork-end node id when the next node ends a
            // fork, and by node id otherwise, both scoped to the request and the tenant.
            if (nextNode.getNodeAttr() == WfpNodeAttr.FORK_END) {
                freeNodeProp = freeNodePropDao.findByForkEndNodeId(runtimeData.getRequestId(),
                        nextNode.getId(), user.getTenantKey());
            } else {
                freeNodeProp = freeNodePropDao.findByNodeId(runtimeData.getRequestId(),
                        nextNode.getId(), user.getTenantKey());
            }
            flowTempData.setNextFreeNodeProp(freeNodeProp);
        }
        // Marks that a node was found; this lets a later call that finds no passing link return
        // instead of throwing.
        flowTempData.setHasNextNode(true);
        flowTempData.setCurrentLinkIndex(currentLinkIndex);
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());

        // A true canFlowToMergeNode flag is consumed, by resetting it to null, when the next node
        // sits inside a fork (FORK_MIDDLE); null and false are left unchanged.
        Boolean canFlowToMergeNode = runtimeData.getCanFlowToMergeNode();
        boolean forkMiddle = canFlowToMergeNode != null && canFlowToMergeNode
                && nextNode.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE;
        if (forkMiddle) {
            runtimeData.setCanFlowToMergeNode(null);
        }
        return flowTempData;
    }

    /**
     * 出口校验规则执行,边出口逻辑
     */
    private boolean verifyRule(WfpNodeLinkEntity nodeLink) {
        // Checks one link's condition using only the fields it reads. It loads the condition,
        // stores its readable log text, fetches the values of its context ids, builds condition
        // forms with the system context, records the fields used, runs the check and adds a
        // message when the condition is unmet. verifyResult starts empty, so the catch block can
        // log its error info even when the failure happens before the check.
        ConditionResultEntity verifyResult = new ConditionResultEntity();
        try {
            FlowLogRuntimeDataEntity.ConditionDataEntity conditionDataEntity = new FlowLogRuntimeDataEntity.ConditionDataEntity(nodeLink.getConditionKey());
            // Registered before any remote call, so the log entry exists even if evaluation fails;
            // a later link with the same conditionKey replaces it.
            runtimeData.getFlowLogRuntimeData().getConditionData().put(nodeLink.getConditionKey(), conditionDataEntity);
            long conditionKey = nodeLink.getConditionKey();
            long requestid = runtimeData.getRequestBaseInfo().getRequestId();
            StringBuilder traceLog = new StringBuilder();
            // traceLog collects timestamps between the remote steps and is written once, at info
            // level, only when evaluation succeeds.
            traceLog.append(" #start:" + System.currentTimeMillis());
            traceLog.append(" #requestid:" + requestid);
            traceLog.append(" #linkid:" + nodeLink.getId());
            traceLog.append(" #conditionKey:" + conditionKey);
            traceLog.append(" #user:" + user.getTenantKey());
            MapBaseEntity mapbase = conditionRest.getMapBaseEntity(
                    conditionKey, ConditionSource.LINK, nodeLink.getId(), runtimeData.getRequestBaseInfo().getDataSrc().getValue(), user);
            traceLog.append(" #1:" + System.currentTimeMillis());
            conditionDataEntity.setConditionCnLogStr(conditionSetUtil.getConditionCnLogStr(mapbase, this.user));
            traceLog.append(" #2:" + System.currentTimeMillis());

            List<Long> contextList = conditionRest.getContextList(mapbase.getId(), user);
            traceLog.append(" #contextList:" + JSON.toJSONString(contextList));

            //当前用户id为0时改用请求的用户
            traceLog.append(" #3:" + System.currentTimeMillis());
            WeaUser tempUser = user;
            // A user id of 0 cannot read request values, so the request'traceLog user is used instead, or
            // the current user if that lookup fails.
            if (user.getUserId() == 0L) {
                tempUser = OrgUtil.getUser(runtimeData.getRequestBaseInfo().getUserId());
                tempUser = tempUser == null || tempUser.getUserId() == null ? user : tempUser;
            }
            traceLog.append(" #tempUser:" + tempUser.getTenantKey());
            List<WfFieldValueEntity> fieldValueList = wfcContextUtil.getContextValueByContextIds(requestid, contextList, tempUser);
            traceLog.append(" #4:" + System.currentTimeMillis());
            //系统变量数据
            Map<SystemContext, WfFieldValueEntity> sysContextMap = runtimeData.getSystemContext();
            traceLog.append(" #sysContextMap:" + JSON.toJSONString(sysContextMap));
            traceLog.append(" #5:" + System.currentTimeMillis());
            List<ConditionFormEntity> formList = wfcConditionUtil.getConditionFormEntityList(fieldValueList, sysContextMap, contextList, tempUser);
            traceLog.append(" #6:" + System.currentTimeMillis());

            List<Long> allContextId = conditionSetUtil.getAllContextId(Collections.singletonList(mapbase));
            traceLog.append(" #7:" + System.currentTimeMillis());
            conditionDataEntity.setLinkConFiledEntities(getLinkConUseField(allContextId, formList, fieldValueList));
            traceLog.append(" #8:" + System.currentTimeMillis());
            verifyResult = conditionRest.getConditionCheckResult(mapbase, formList);
            traceLog.append(" #end:" + System.currentTimeMillis());
            log.info(traceLog.toString());
            //出口条件信息记录
            setLinkExMsg(nodeLink, mapbase, verifyResult);
        } catch (Exception e) {
            // Any failure, including one from setLinkExMsg, becomes VERIFY_RULE_EXCEPTION, so a
            // broken condition stops the scan instead of counting as unmet.
            log.error("err", e);
            flowLog.addExeCmdLog("出口条件校验异常:" + JSON.toJSONString(verifyResult.getErrorInfo()));
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.VERIFY_RULE_EXCEPTION);
        }
        return verifyResult.getResult();
    }

    /**
     * 新的出口规则执行,节点出口 联合判断
     */
    private boolean verifyNewRule(WfpNodeLinkEntity nodeLink) {
        // Same steps as verifyRule, but fields are shared across the links of this command. Only
        // context ids not yet loaded are fetched, new forms merge into formListAll, and both the
        // check and the field record use the accumulated lists. Example: link A reads ids 10 and
        // 11 and link B reads 11 and 12; B fetches only 12 and is checked against forms holding
        // 10, 11 and 12.
        ConditionResultEntity verifyResult = new ConditionResultEntity();
        try {
            FlowLogRuntimeDataEntity.ConditionDataEntity conditionDataEntity = new FlowLogRuntimeDataEntity.ConditionDataEntity(nodeLink.getConditionKey());
            runtimeData.getFlowLogRuntimeData().getConditionData().put(nodeLink.getConditionKey(), conditionDataEntity);
            long conditionKey = nodeLink.getConditionKey();
            long requestid = runtimeData.getRequestBaseInfo().getRequestId();
            StringBuilder traceLog = new StringBuilder();
            traceLog.append(" #start:" + System.currentTimeMillis());
            traceLog.append(" #requestid:" + requestid);
            traceLog.append(" #linkid:" + nodeLink.getId());
            traceLog.append(" #conditionKey:" + conditionKey);
            traceLog.append(" #user:" + user.getTenantKey());
            MapBaseEntity mapbase = conditionRest.getMapBaseEntity(
                    conditionKey, ConditionSource.LINK, nodeLink.getId(), runtimeData.getRequestBaseInfo().getDataSrc().getValue(), user);
            traceLog.append(" #1:" + System.currentTimeMillis());
            conditionDataEntity.setConditionCnLogStr(conditionSetUtil.getConditionCnLogStr(mapbase, this.user));
            traceLog.append(" #2:" + System.currentTimeMillis());

            List<Long> contextList = conditionRest.getContextList(mapbase.getId(), user);
            // A null list is treated as empty, so the size checks below hold.
            if (contextList == null) {
                contextList = new ArrayList<>();
            }

            if (contextList != null && contextList.size() > 0) {
                Iterator<Long> iterator = contextList.iterator();
                //去除已经拥有的字段 contextId
                while (iterator.hasNext()) {
                    Long contextId = iterator.next();
                    if (contextListAll.contains(contextId)) {
                        iterator.remove();
                    }
                }
                // The remaining ids are marked as loaded before their values are fetched, so a
                // later link skips them.
                contextListAll.addAll(contextList);
            }

            traceLog.append(" #contextList:" + JSON.toJSONString(contextList));

            //当前用户id为0时改用请求的用户
            traceLog.append(" #3:" + System.currentTimeMillis());
            WeaUser tempUser = user;
            if (user.getUserId() == 0L) {
                tempUser = OrgUtil.getUser(runtimeData.getRequestBaseInfo().getUserId());
                tempUser = tempUser == null || tempUser.getUserId() == null ? user : tempUser;
            }
            traceLog.append(" #tempUser:" + tempUser.getTenantKey());
            // Skips the value fetch when no new ids remain, except on the first call, where
            // addSystemField forces one load so system fields reach formListAll.
            if (contextList.size() > 0 || this.addSystemField) {
                List<WfFieldValueEntity> fieldValueList = wfcContextUtil.getContextValueByContextIds(requestid, contextList, tempUser);
                //保留值数据
                allFieldValueList.addAll(fieldValueList);
                traceLog.append(" #4:" + System.currentTimeMillis());
                //系统变量数据
                Map<SystemContext, WfFieldValueEntity> sysContextMap = runtimeData.getSystemContext();
                traceLog.append(" #sysContextMap:" + JSON.toJSONString(sysContextMap));
                traceLog.append(" #5:" + System.currentTimeMillis());
                List<ConditionFormEntity> formList = wfcConditionUtil.getConditionFormEntityList(fieldValueList, sysContextMap, contextList, tempUser, this.addSystemField);
                //将formList中的字段插入到formListAll中
                addFieldList(formList);
                // Cleared after the first load, so system fields are added only once per instance.
                this.addSystemField = false;
            }
            traceLog.append(" #6:" + System.currentTimeMillis());
            //获取所有字段contextid
            List<Long> allContextId = conditionSetUtil.getAllContextId(Collections.singletonList(mapbase));
            traceLog.append(" #7:" + System.currentTimeMillis());
            conditionDataEntity.setLinkConFiledEntities(getLinkConUseField(allContextId, formListAll, allFieldValueList));
            traceLog.append(" #8:" + System.currentTimeMillis());
            // The check runs against every form gathered so far, not just this link'traceLog, so a
            // condition can read fields loaded for earlier links.
            verifyResult = conditionRest.getConditionCheckResult(mapbase, formListAll);
            traceLog.append(" #end:" + System.currentTimeMillis());
            log.info(traceLog.toString());
            //出口条件信息记录
            setLinkExMsg(nodeLink, mapbase, verifyResult);
        } catch (Exception e) {
            // Wraps every failure in VERIFY_RULE_EXCEPTION, as verifyRule does.
            log.error("err", e);
            flowLog.addExeCmdLog("出口条件校验异常:" + JSON.toJSONString(verifyResult.getErrorInfo()));
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.VERIFY_RULE_EXCEPTION);
        }
        return verifyResult.getResult();
    }

    /**
     * 清除临时数据
     */
    private void clearFlowTempData() {
        // Resets the chosen link, the next node and both operator lists; currentLinkIndex and the
        // failure prompt are kept.
        flowTempData.setNodeLink(null);
        flowTempData.setNextNode(null);
        flowTempData.setNodeAllOperates(null);
        flowTempData.setNodeFilteredOperates(null);
    }


    /**
     * 设置出口校验结果
     *
     * @param nodeLink     出口
     * @param mapBase      条件输入项
     * @param verifyResult 校验结果
     */
    private void setLinkExMsg(WfpNodeLinkEntity nodeLink, MapBaseEntity mapBase, ConditionResultEntity verifyResult) {
        // Only unmet results are recorded; a null result also returns early. Messages pile up in
        // flowTempData's prompt, which is created on the first failure, across all links checked.
        if (verifyResult == null || verifyResult.getResult()) {
            return;
        }
        FlowExMainPromptEntity flowExMainPrompt = flowTempData.getFlowExMainPrompt();
        if (flowExMainPrompt == null) {
            flowExMainPrompt = new FlowExMainPromptEntity();
            flowTempData.setFlowExMainPrompt(flowExMainPrompt);
        }

        List<WfcLinkExMsgEntity> linkExMsgs = flowExMainPrompt.getLinkExMsgs();
        WfcLinkExMsgEntity linkExMsg = new WfcLinkExMsgEntity();
        linkExMsg.setLinkId(nodeLink.getId());
        // The source is flowTempData's target node, the node whose links are being scanned.
        linkExMsg.setSrcNodeId(flowTempData.getTargetNodeId());
        linkExMsg.setSrcNodeName(flowTempData.getTargetNode().getNodeName());
        linkExMsg.setDestNodeId(nodeLink.getDestNodeId());
        linkExMsg.setMapBaseEntity(mapBase);
        // Label texts are resolved through I18nUtil by id for the current user, with a Chinese
        // default text.
        linkExMsg.setNodeSuffixInfo(I18nUtil.getMsg(59833L, "节点", user));
        linkExMsg.setEndPrefixInfo(I18nUtil.getMsg(16119L, "出口条件", user));
        linkExMsg.setLinkLabelInfo(I18nUtil.getMsg(58935L, "条件", user));
        linkExMsg.setEndSuffixInfo(I18nUtil.getMsg(88061L, "不满足", user));
        linkExMsgs.add(linkExMsg);
    }

    /**
     * 补全出口异常信息中的目标节点名称及提示
     */
    private void beforeThrowExExecute() {
        // Without a prompt, or with no messages, nothing is filled in and flowLog gets no prompt.
        FlowExMainPromptEntity flowExMainPrompt = flowTempData.getFlowExMainPrompt();
        if (flowExMainPrompt == null) {
            return;
        }
        List<WfcLinkExMsgEntity> linkExMsgs = flowExMainPrompt.getLinkExMsgs();

        if (linkExMsgs.size() == 0) {
            return;
        }

        //目标节点信息获取
        List<Long> nodeIds = linkExMsgs.stream().map(item -> item.getDestNodeId()).collect(Collectors.toList());
        // 查询基本信息
        Map<String, WfpNodeBaseEntity> nodeBaseInfoMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, runtimeData.getCreateUser().getUserId());
        if (nodeBaseInfoMap != null) {
            linkExMsgs.stream().forEach(item -> {
                long destNodeId = item.getDestNodeId();
                WfpNodeBaseEntity nodeBaseInfo = nodeBaseInfoMap.get(String.valueOf(destNodeId));
                // A message whose node is missing from the map gets no destination name.
                if (nodeBaseInfo != null) {
                    String destNodeName = DataTransUtil.null2String(nodeBaseInfo.getNodeName());
                    item.setDestNodeName(destNodeName);
                }
            });
        }

        // Marks the prompt as a link failure, adds the main tip and hands the prompt to flowLog
        // for the failure about to be thrown.
        flowExMainPrompt.setFlowExType(FlowExTypeEnum.LINK);
        flowExMainPrompt.setMainTip(I18nUtil.getMsg(181854L, "出口条件不满足，当前节点的出口及出口条件如下", user) + "：");
        flowLog.setFlowExMainPrompt(flowTempData.getFlowExMainPrompt());
    }

    /**
     * @param allContextId   条件集合中所有字段id
     * @param formList       字段数据
     * @param fieldValueList 字段值
     */
    private List<LinkConFiledEntity> getLinkConUseField(List<Long> allContextId, List<ConditionFormEntity> formList,
                                                        List<WfFieldValueEntity> fieldValueList) {
        // Builds one record per non-null context id of the condition, holding the value it was
        // checked against. It returns null when the condition reads no ids or when formList yields
        // no values. Negative ids take their value from the getValueParamsCmd map, under the key
        // DataTransUtil.null2String gives for the id; other ids take the first matching value in
        // fieldValueList and stay without a value when none matches.
        if (CollectionUtils.isEmpty(allContextId)) {
            return null;
        }
        Map<String, Object> allValues = CommandExecutorUtil.execute(new getValueParamsCmd(formList));
        // An empty value map returns null, even when fieldValueList holds values for non-negative
        // ids.
        if (CollectionUtils.isEmpty(allValues)) {
            return null;
        }
        List<LinkConFiledEntity> linkConFiledEntities = new ArrayList<>();
        for (Long contextId : allContextId) {
            if (contextId == null) {
                continue;
            }
            LinkConFiledEntity linkConFiledEntity = new LinkConFiledEntity();
            linkConFiledEntity.setContextId(contextId);
            if (contextId < 0) {
                linkConFiledEntity.setValue(allValues.get(DataTransUtil.null2String(contextId)));
            } else {
                if (!CollectionUtils.isEmpty(fieldValueList)) {
                    for (WfFieldValueEntity wfFieldValueEntity : fieldValueList) {
                        if (contextId.equals(wfFieldValueEntity.getContextId())) {
                            linkConFiledEntity.setValue(wfFieldValueEntity.getValue());
                            break;
                        }
                    }
                }
            }
            linkConFiledEntities.add(linkConFiledEntity);
        }
        return linkConFiledEntities;
    }

    /**
     * 将formList添加到formListAll
     */
    private void addFieldList(List<ConditionFormEntity> formList) {
        // While formListAll is empty, the given list object itself is adopted, so later merges
        // change that same list.
        try {
            if (this.formListAll.size() == 0) {
                this.formListAll = formList;
            } else {
                for (ConditionFormEntity conditionFormEntity : formList) {
                    try {
                    // The index map is rebuilt for each form, because a form appended earlier in
                    // this loop must be found by the next one.
                    Map<Integer, Integer> detailIndexMap = getDetailIndexMap();
                    final int index = conditionFormEntity.getIndex();
                    List<List<ConditionFormFieldEntity>> fieldLists = conditionFormEntity.getFieldLists();
                    //插入fieldLists[]的数据必须为同一组
                    if (conditionFormEntity.isDetail()) {
                        // A detail form whose index is already present: if the stored form has no
                        // rows, it takes the new rows; if the row counts are equal, row i gets the
                        // new row i's fields appended. Example: 3 stored rows and 3 new rows merge
                        // row by row, while 2 new rows against 3 stored rows are dropped.
                        if (detailIndexMap.containsKey(index)) {
                            ConditionFormEntity formEntity = this.formListAll.get(detailIndexMap.get(index));
                            int size = fieldLists.size();
                            if (formEntity.getFieldLists().size() == 0) {
                                formEntity.setFieldLists(fieldLists);
                            } else if (formEntity.getFieldLists().size() == size) {
                                for (int i = 0; i < size; i++) {
                                    formEntity.getFieldLists().get(i).addAll(fieldLists.get(i));
                                }
                            }
                        } else {
                            this.formListAll.add(conditionFormEntity);
                        }
                    } else {
                        // Main form: its first row's fields are appended to row 0 of the stored
                        // main form, or the form is added when no main form exists yet.
                        if (detailIndexMap.get(-1) != null) {
                            this.formListAll.get(detailIndexMap.get(-1)).getFieldLists().get(0).addAll(fieldLists.get(0));
                        } else {
                            this.formListAll.add(conditionFormEntity);
                        }
                    }
                    } catch (Exception e) {
                        // A form that fails is logged and skipped; the other forms still merge.
                        log.error("err", e);
                    }
                }
            }
        } catch (Exception e) {
            log.error("err", e);
        }
    }

    /**
     * 获取formListAll的主表，明细表角标，明细表角标都为对应index,主表为-1
     */
    private Map<Integer, Integer> getDetailIndexMap() {
        // Rebuilt from the current list on each call. When indexes repeat, or more than one main
        // form exists, the later position wins.
        Map<Integer, Integer> detailIndexMap = new HashMap<>();
        for (int i = 0; i < this.formListAll.size(); i++) {
            boolean detail = this.formListAll.get(i).isDetail();
            if (detail) {
                int index = this.formListAll.get(i).getIndex();
                detailIndexMap.put(index, i);
            } else {
                detailIndexMap.put(-1, i);
            }
        }
        return detailIndexMap;
    }
}
