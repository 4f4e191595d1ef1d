/*
 * Decides whether the current user may forcibly take back their most recent operation on a
 * workflow request, and writes the verdict onto the RequestForceBackEntity it was built with.
 * execute first refuses archived requests whose archive setting forbids takeback and operations
 * flagged as overtime-processed. It then routes ET-sourced requests with no operate logs for this
 * user to the flow-info checks in judgeOldDataLastOperate, and every other request to the
 * operate-log checks in judgeLastOperate. A failed check clears canForceBack, sets a fail message,
 * appends it to the command log and usually returns at once; canForceBack is only ever cleared
 * here, never set to true. A branch that gets past its early returns ends in getLastOperateName,
 * which stores a localized name for the operation in backOperateName.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback.forceback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.forceback.RequestForceBackEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.agent.AgentRequestDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationTableInfoEntity;
import com.zalmevel.workflow.core.util.flow.OperateMenuNameUtil;
import com.zalmevel.workflow.core.util.flow.RequestForceBackUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 是否可以收回最后的一次操作
 */
public class JudgeBackLastOperateCmd extends AbstractCommand<RequestForceBackEntity> {
    /**
     * Used only to record exceptions from the name lookup and the remote node call; both are
     * logged and the command carries on.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Shared input and output of the command: callers preload the operate lists, last-operate
     * entries and base info on it, and every check writes its result back onto it.
     */
    private RequestForceBackEntity forceBackEntity;

    /**
     * Copied from forceBackEntity at the start of execute; the private methods read this field, so
     * none of them can run before execute.
     */
    private long requestId;

    /**
     * Also set in execute; used for the archive lookup, node building and menu-name lookups.
     */
    private long workflowId;

    @Autowired
    OperateLogDao operateLogDao;

    @Autowired
    RejectApplyDao rejectApplyDao;

    @Autowired
    OperateAgentDao operateAgentDao;

    @Autowired
    FlowInfoDao flowInfoDao;

    @Autowired
    OperateDao operateDao;

    @Autowired
    AgentRequestDao agentRequestDao;

    @Autowired
    RequestLogUtil requestLogUtil;

    @Autowired
    OperateMenuNameUtil menuNameUtil;

    @Autowired
    private RequestForceBackUtil requestForceBackUtil;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    RequestLogDao requestLogDao;

    /**
     * Remote node service, used only on the flow-info path to load the attributes of the
     * destination node.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Remote path-config service, used only to read the archive setting when the request is
     * already archived.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    /**
     * Creates this command's CmdExecuteLogEntity and adds it to the entity's list right away, so
     * messages and trace data written later become part of the entity's log trail; user and
     * cmdExecuteLog are fields of AbstractCommand.
     */
    public JudgeBackLastOperateCmd(RequestForceBackEntity forceBackEntity, WeaUser user) {
        this.user = user;
        this.forceBackEntity = forceBackEntity;
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.forceBackEntity.getCmdExecuteLogs().add(cmdExecuteLog);
    }

    @Override
    public RequestForceBackEntity execute(CommandContext commandContext) {
        // These two fields must be set before any check runs, because every DAO call and fail
        // message below uses them.
        this.requestId = forceBackEntity.getRequestId();
        this.workflowId = forceBackEntity.getWorkflowId();
        RequestBaseInfoEntity baseInfoEntity = forceBackEntity.getBaseInfoEntity();

        // Normal and mandatory archive both require an archive setting that allows takeback; a
        // missing setting is treated the same as takeback being disabled.
        RequestFlowStatusEnum flowStatusEnum = baseInfoEntity.getFlowStatus();
        if (flowStatusEnum == RequestFlowStatusEnum.NORMAL_ARCHIVE || flowStatusEnum == RequestFlowStatusEnum.MANDATORY_ARCHIVE) {
            WfpArchiveEntity archiveSet = wfpLoadPathConfigRest.getArchiveSet(workflowId, user.getUserId());
            if (archiveSet == null || !BoolTransUtil.toBool(archiveSet.getAllowTackback())) {
                forceBackEntity.setCanForceBack(false);
                forceBackEntity.setFailMessage(requestId + "流程已归档!");
                cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
                return forceBackEntity;
            }
        }
        List<OperateEntity> operateEntityList = forceBackEntity.getOperateEntityList();
        // When no last operate entity was supplied, the first entry of the operate list is used
        // instead, so that list must be non-empty in that case.
        OperateEntity lastOperateEntity = forceBackEntity.getLastOperateEntity() == null ? operateEntityList.get(0) : forceBackEntity.getLastOperateEntity();
        // Operations submitted by overtime handling cannot be taken back; the operate entity is
        // saved as trace data so the refusal can be checked afterwards.
        if (OvertimeIsprocessedEnum.isOvertimeFlow(lastOperateEntity.getIsProcessed())) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "超时提交的节点不能收回!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            cmdExecuteLog.setExeCmdData("JudgeBackLastOperateCmd_lastOperateEntity", lastOperateEntity);
            return forceBackEntity;
        }
        // Counts operate-log rows for this request, user and tenant; the count decides which of
        // the two check paths applies.
        int isHaveOperateLog = operateLogDao.getOperateLogCountByRequestId(requestId, user.getUserId(), user.getTenantKey());
        // For example, an ET-sourced request with a count of 0 goes to the flow-info path, the
        // same request with a count of 3 goes to the operate-log path, and a request from any
        // other source always takes the operate-log path.
        if (baseInfoEntity.getDataSrc() == DataSrcEnum.ET && isHaveOperateLog <= 0) {
            judgeOldDataLastOperate();
        } else {
            judgeLastOperate();
        }
        // The end time is stamped only here; the two early returns above leave it unset.
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return forceBackEntity;
    }

    /**
     * 最新数据判断最后一次操作
     */
    private void judgeLastOperate() {
        // The list is supplied by the caller on the entity; a null or empty list means this user
        // has no operate logs on the request.
        List<OperateLogEntity> operateLogEntityList = forceBackEntity.getOperateLogEntityList();
        if (operateLogEntityList == null || operateLogEntityList.size() == 0) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "该用户未参与流程流转!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return;
        }
        // The last log comes from the entity as supplied and is not recomputed here, while
        // getLastOperateName later picks its own entry from the list through RequestForceBackUtil.
        OperateLogEntity operateLogEntity = forceBackEntity.getLastOperateLogEntity();
        // An overtime-designated intervener entry blocks takeback whoever the user is.
        if (operateLogEntity.getOperateCode() == OperateLogCodeEnum.OVERTIME_DESIGNATE_INTERVENER) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "超时指定干预人，不能强制收回!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return;
        }
        //最后一次操作不是该用户,不能收回
        cmdExecuteLog.setExeCmdData("judgeLastOperate_operateLogEntity", operateLogEntity);

        // The first test compares the values getMasterUserId returns for the log's user and the
        // current user, so two IDs that map to the same value pass it. INTERVENOR entries always
        // refuse. CONSULTATION, MANUAL_AGENT and CHUANYUE refuse only when the raw user IDs are
        // equal: log user 5 and current user 5 with CONSULTATION refuses, while different raw IDs
        // that share a master ID pass this test.
        if (RequestOperateUtil.getMasterUserId(operateLogEntity.getUserId()) != RequestOperateUtil.getMasterUserId(user.getUserId()) ||
                (operateLogEntity.getOperateCode() == OperateLogCodeEnum.INTERVENOR)
                || (operateLogEntity.getUserId() == user.getUserId() && (operateLogEntity.getOperateCode() == OperateLogCodeEnum.CONSULTATION
                || operateLogEntity.getOperateCode() == OperateLogCodeEnum.MANUAL_AGENT
                || operateLogEntity.getOperateCode() == OperateLogCodeEnum.CHUANYUE))) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "最后一次操作不是该用户,不能收回或最后一次干预、意见征询、批注、委托不能强制收回!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return;
        }
        // TAKEEND refuses only when a node flow-control entity is present and its afterTackback
        // flag is false; when the flow-control entity is null this check is skipped.
        if (operateLogEntity.getOperateCode() == OperateLogCodeEnum.TAKEEND
                && forceBackEntity.getWfpNodeFlowControlEntity() != null
                && !BoolTransUtil.toBool(forceBackEntity.getWfpNodeFlowControlEntity().getAfterTackback())) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "结束征询，没开启查看后收回，不能强制收回!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return;
        }
        // detailInfo takes one of two JSON shapes. Under "wfc_operate", the comma-separated
        // "newIds" list names the operate rows to check, for example "12,15" becomes [12, 15].
        // Under "wfc_operate_new", the rows are found by this operate log's id. If neither key is
        // present the count stays 0 and the check passes.
        if (operateLogEntity.getOperateCode() == OperateLogCodeEnum.CONSULT_TURN_TODO) {
            String detailInfo = operateLogEntity.getDetailInfo();
            JSONObject detailInfoJSON = JSON.parseObject(detailInfo);
            JSONObject operateData = detailInfoJSON.getJSONObject("wfc_operate");
            Integer operatedCount = 0;
            if (operateData == null) {
                operateData = detailInfoJSON.getJSONObject("wfc_operate_new");
                if (operateData != null) {
                    operatedCount = operateDao.findOperatorIsOperateByOperateLogId(requestId, operateLogEntity.getId(), user.getTenantKey());
                }
            } else {
                String newIds = operateData.getString("newIds");
                String[] split = newIds.split(",");
                List<Long> newIdList = Arrays.stream(split).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                operatedCount = operateDao.findOperatorIsOperateById(newIdList);
            }
            if (operatedCount > 0) {
                forceBackEntity.setCanForceBack(false);
                forceBackEntity.setFailMessage(requestId + "CONSULT_TURN_TODO存在已恢复数据!");
                cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
                return;
            }
        }
        // The node of the last log is used by both return-application checks below.
        long nodeId = operateLogEntity.getNodeId();
        // After a REJECT_APPLY, a handled return application at this node refuses unless the first
        // application in the request's list was created by the current user. With doneApplyCount 1
        // and another user as creator the check refuses; with the current user as creator it
        // passes.
        if (operateLogEntity.getOperateCode() == OperateLogCodeEnum.REJECT_APPLY) {
            List<RejectApplyEntity> rejectApplyEntityList = rejectApplyDao.findReturnApplyByRequestId(requestId, user.getTenantKey());
            int doneApplyCount = rejectApplyDao.hadDoneReturnApplyByNodeId(requestId, nodeId, user.getTenantKey());
            if (doneApplyCount > 0 && (rejectApplyEntityList.size() == 0 || rejectApplyEntityList.get(0).getCreator() != user.getUserId())) {
                forceBackEntity.setCanForceBack(false);
                forceBackEntity.setFailMessage(requestId + "该发起过退回申请并被处理了且没有重新发起申请 该节点就不能收回了!");
                cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
                return;
            }
        }
        // This runs for every operate code: any refused return application found at this node for
        // the log's operate time blocks takeback.
        List<RejectApplyEntity> refuseRejectApplyEntityList = rejectApplyDao.findRefuseApplyByOperateTime(requestId, nodeId, operateLogEntity.getOperateDateTime(), user.getTenantKey());
        if (refuseRejectApplyEntityList.size() > 0) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "当前节点拒绝了退回申请，退回申请不能收回!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return;
        }
        // Agent operations found from the log's create time onward block takeback; a null result
        // is treated like an empty one.
        List<OperateEntity> agentOperate = operateAgentDao.findAgentOperate(requestId, operateLogEntity.getCreateTime(), user.getTenantKey());
        if (agentOperate != null && agentOperate.size() > 0) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "操作后存在委托，不能收回!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return;
        }
        // Null flow info makes getLastOperateName derive the name from the operate logs.
        this.getLastOperateName(operateLogEntityList, null);
    }

    /**
     * 获取最后操作名称
     */
    private void getLastOperateName(List<OperateLogEntity> operateLogEntityList, List<RequestFlowInfoEntity> flowInfoEntityList) {
        // Stays empty when no case below matches or when an exception is thrown before a name is
        // set.
        String operateName = "";
        // Any exception is logged and swallowed; whatever name was built by then is still stored
        // at the end.
        try {
            long nodeId = 0;
            long operateLogId = 0;
            RequestOperateTypeEnum operateTypeEnum = null;
            OperateLogEntity operateLogEntity = null;
            // new data
            if (operateLogEntityList != null && operateLogEntityList.size() != 0) {
                operateLogEntity = RequestForceBackUtil.getLastOperateLog(operateLogEntityList, user, forceBackEntity.isMonitor());
                nodeId = operateLogEntity.getNodeId();
                operateLogId = operateLogEntity.getId();
                operateTypeEnum = getOperateType(operateLogEntity);
            } else if (flowInfoEntityList != null && flowInfoEntityList.size() > 0){
                RequestFlowInfoEntity flowInfoEntity = flowInfoEntityList.get(0);
                operateTypeEnum = flowInfoEntity.getOperateType();
                nodeId = flowInfoEntity.getNodeId();
                operateLogId = flowInfoEntity.getFromOperateLogId();
            }
            // A null menu type means no configured button exists for this operation type, so the
            // cases in this branch build the name from fixed labels.
            WfpMenuType wfpMenuType = requestLogUtil.getMenuTypeByOperateType(operateTypeEnum);
            if (wfpMenuType == null) {
                // Both appeal cases put the configured APPEAL menu name into a localized template;
                // the string argument is the fallback text.
                if (operateTypeEnum == RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                    String menuName = menuNameUtil.getMenuSetName(workflowId, nodeId, requestId, user.getUserId(), WfpMenuType.APPEAL);
                    operateName = SystemEnv.getHtmlLabelName(66399L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "接受{0}", new String[]{menuName});
                }
                if (operateTypeEnum == RequestOperateTypeEnum.REJECT_APPLY) {
                    String menuName = menuNameUtil.getMenuSetName(workflowId, nodeId, requestId, user.getUserId(), WfpMenuType.APPEAL);
                    operateName = SystemEnv.getHtmlLabelName(66401L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "发起{0}", new String[]{menuName});
                }
                if (operateTypeEnum == RequestOperateTypeEnum.FINISH_TODO) {
                    operateName = SystemEnv.getHtmlLabelName(RequestOperateTypeEnum.FINISH_TODO.getLabelid(), I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), RequestOperateTypeEnum.FINISH_TODO.getDesc());
                }
                if (operateTypeEnum == RequestOperateTypeEnum.RECOVER_TODO) {
                    operateName = SystemEnv.getHtmlLabelName(RequestOperateTypeEnum.RECOVER_TODO.getLabelid(), I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), RequestOperateTypeEnum.RECOVER_TODO.getDesc());
                }
                // Only possible with operate logs. Up to two entries after the chosen log are
                // checked: each CANCEL or STOP adds its label joined by "、". For example, entries
                // [open, cancel, stop] with the open entry chosen give "open、cancel、stop". The
                // second following entry is read only when the first one was cancel or stop.
                if (operateTypeEnum == RequestOperateTypeEnum.FLOW_OPEN && !CollectionUtils.isEmpty(operateLogEntityList)) {
                    operateName = SystemEnv.getHtmlLabelName(RequestOperateTypeEnum.FLOW_OPEN.getLabelid(), I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), RequestOperateTypeEnum.FLOW_OPEN.getDesc());
                    int index = operateLogEntityList.indexOf(operateLogEntity);
                    int size = operateLogEntityList.size();
                    if (index != -1 && size > (index + 1)) {
                        OperateLogEntity entity = operateLogEntityList.get(index + 1);
                        boolean cancelFlag = entity.getOperateCode() == OperateLogCodeEnum.CANCEL;
                        boolean stopFlag = entity.getOperateCode() == OperateLogCodeEnum.STOP;
                        if (cancelFlag) {
                            operateName = operateName + "、" + SystemEnv.getHtmlLabelName(RequestOperateTypeEnum.FLOW_CANCEL.getLabelid(), I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), RequestOperateTypeEnum.FLOW_CANCEL.getDesc());
                        } else if (stopFlag) {
                            operateName = operateName + "、" + SystemEnv.getHtmlLabelName(RequestOperateTypeEnum.FLOW_STOP.getLabelid(), I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), RequestOperateTypeEnum.FLOW_STOP.getDesc());
                        }
                        if ((cancelFlag || stopFlag) && size > (index + 2)) {
                            OperateLogEntity entity2 = operateLogEntityList.get(index + 2);
                            boolean cancelFlag2 = entity2.getOperateCode() == OperateLogCodeEnum.CANCEL;
                            boolean stopFlag2 = entity2.getOperateCode() == OperateLogCodeEnum.STOP;
                            if (cancelFlag2) {
                                operateName = operateName + "、" + SystemEnv.getHtmlLabelName(RequestOperateTypeEnum.FLOW_CANCEL.getLabelid(), I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), RequestOperateTypeEnum.FLOW_CANCEL.getDesc());
                            } else if (stopFlag2) {
                                operateName = operateName + "、" + SystemEnv.getHtmlLabelName(RequestOperateTypeEnum.FLOW_STOP.getLabelid(), I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), RequestOperateTypeEnum.FLOW_STOP.getDesc());
                            }
                        }
                    }
                }
            } else {
                // A plain SUBMIT gets no menu name here and is not matched by any case below, so
                // its name stays empty.
                if (operateTypeEnum != RequestOperateTypeEnum.SUBMIT)
                    operateName = menuNameUtil.getMenuSetName(workflowId, nodeId, requestId, user.getUserId(), wfpMenuType);
                // new data获取菜单名称额外判断
                if (operateTypeEnum == RequestOperateTypeEnum.ADD_SIGN_AND_SUBMIT) {
                    operateName = SystemEnv.getHtmlLabelName(82496L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "{0}并批准", new String[]{operateName});
                } else if (operateTypeEnum == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT) {
                    // Join-sign-and-submit is wrapped only when the second log in the list also
                    // has that type; on the legacy path the list is null, so it is never wrapped.
                    if (operateLogEntityList != null && operateLogEntityList.size() > 1 && RequestOperateTypeEnum.getOperateType(operateLogEntityList.get(1).getOperateType()) == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT) {
                        operateName = SystemEnv.getHtmlLabelName(82496L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "{0}并批准", new String[]{operateName});
                    }
                } else if (operateTypeEnum == RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT) {
                    // Minus-approval-and-submit is wrapped when the first log in the list has that
                    // type.
                    if (operateLogEntityList != null && operateLogEntityList.size() >= 1 && RequestOperateTypeEnum.getOperateType(operateLogEntityList.get(0).getOperateType()) == RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT) {
                        operateName = SystemEnv.getHtmlLabelName(82496L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "{0}并批准", new String[]{operateName});
                    }
                } else if (operateTypeEnum == RequestOperateTypeEnum.CUSTOM_FLOW) {
                    // Custom flow replaces the name with a custom menu name looked up by the
                    // operate log id.
                    operateName = menuNameUtil.getCustomMenuSetName(operateLogId, user, workflowId, nodeId, requestId, wfpMenuType);
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        // Runs even after an exception, so backOperateName is always set, possibly to an empty
        // string.
        forceBackEntity.setBackOperateName(operateName);
    }

    /**
     * Only ANNOTATION is refined here; every other type is returned as decoded.
     */
    private RequestOperateTypeEnum getOperateType(OperateLogEntity operateLogEntity) {
        RequestOperateTypeEnum operateType = RequestOperateTypeEnum.getOperateType(operateLogEntity.getOperateType());
        if (operateType != RequestOperateTypeEnum.ANNOTATION) {
            return operateType;
        }
        // Loads the operation-table metadata for this request so the request-log table entry can
        // be used to find the records this operate log produced.
        RequestOperationLogEntity rolm = new RequestOperationLogEntity(requestId);
        Map<String, RequestOperationTableInfoEntity> tableInfos = rolm.getTableInfos();
        RequestOperationTableInfoEntity requestLogTableInfo = tableInfos.get(OperationTableEnum.REQUESTLOG.getTableName());
        // A result of "0" means no linked request-log records were found by this lookup.
        String newRecordEntityIds = requestForceBackUtil.getNewRecordEntityIds(requestLogTableInfo, operateLogEntity);
        if ("0".equals(newRecordEntityIds)) {
            // Fallback lookup by batch number, keyed by the operate log id. Found rows are joined
            // into an id string such as "101,102"; when none are found the string stays "0".
            List<RequestLogEntity> logList = Optional.ofNullable(requestLogDao.findOperatorByBatchNumber(requestId, operateLogEntity.getId(), user.getTenantKey())).orElse(new ArrayList<>());
            newRecordEntityIds = logList.size() == 0 ? newRecordEntityIds : logList.stream().map(RequestLogEntity::getId).map(String::valueOf).collect(Collectors.joining(","));
        }
        if (!newRecordEntityIds.equals("0")) {
            // Ids that parse to zero or below are dropped before the query.
            List<Long> logIds = Arrays.stream(newRecordEntityIds.split(",")).map(item -> DataTransUtil.getLongValue(item)).filter(item -> item > 0).collect(Collectors.toList());
            List<RequestLogEntity> logEntityList = requestLogDao.findOperateLogByTypeAndId(requestId, logIds, user.getTenantKey());
            if (logEntityList != null && logEntityList.size() > 0) {
                // Only the first returned row decides the result: ANNOTATION maps to
                // CC_ANNOTATION, FORWARD_ANNOTATION maps to ANNOTATION, and any other log type
                // keeps the decoded ANNOTATION.
                RequestLogTypeEnum logType = logEntityList.get(0).getLogType();
                if (logType == RequestLogTypeEnum.ANNOTATION) {
                    return RequestOperateTypeEnum.CC_ANNOTATION;
                } else if (logType == RequestLogTypeEnum.FORWARD_ANNOTATION) {
                    return RequestOperateTypeEnum.ANNOTATION;
                }
            }
        }
        return operateType;
    }

    /**
     * 旧数据判断最后一次操作
     */
    private void judgeOldDataLastOperate() {
        // The first row returned is treated as the request's last flow step; an empty result means
        // the user took no part.
        List<RequestFlowInfoEntity> flowInfoEntityList = flowInfoDao.getLastOperateFlowInfoByRequestId(requestId, null, user.getTenantKey());
        if (flowInfoEntityList.size() == 0) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "该用户未参与流程流转!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return;
        }
        RequestFlowInfoEntity flowInfoEntity = flowInfoEntityList.get(0);
        // As in execute, the first entry of the operate list is used when no last operate entity is
        // given. This value is dereferenced in the exception branch and in judgeOldNextNodeIsApprove.
        OperateEntity operateEntity = forceBackEntity.getLastOperateEntity() == null ? forceBackEntity.getOperateEntityList().get(0) : forceBackEntity.getLastOperateEntity();
        // The node whose next steps are checked; it may be replaced by the user's own node further
        // down.
        long destNodeId = flowInfoEntity.getDestNodeId();
        // The first entry of this list is treated as the current return application, and its
        // creator is compared with the user here and again in the done-apply check.
        List<RejectApplyEntity> rejectApplyEntityList = rejectApplyDao.findReturnApplyByRequestId(requestId, user.getTenantKey());
        // The condition that follows refuses in three cases: the last flow step belongs to someone
        // else and the current user did not create the first return application; the last step is
        // an intervention; or the last step is the user's own but a return application by someone
        // else exists.
        cmdExecuteLog.setExeCmdData("JudgeBackLastOperateCmd_judgeOldDataLastOperate_flowInfoEntity", flowInfoEntity);
        //最后一次操作不是该用户
        if (((flowInfoEntity.getUserId() != user.getUserId() && (rejectApplyEntityList.size() == 0 || rejectApplyEntityList.get(0).getCreator() != user.getUserId()))
                || (flowInfoEntity.getOperateType() == RequestOperateTypeEnum.INTERVENTION)) ||
                (flowInfoEntity.getUserId() == user.getUserId() && rejectApplyEntityList.size() > 0 && rejectApplyEntityList.get(0).getCreator() != user.getUserId())) {

            // 存在最后一次干预时间大于操作时间 但是不为最后一次干预当事人的情况， 允许撤回
            if (operateEntity.getOperateDatetime().isAfter(flowInfoEntity.getOperateDatetime()) && (flowInfoEntity.getUserId() != user.getUserId() && flowInfoEntity.getDestNodeId() == operateEntity.getNodeId()) &&
                    (operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED || operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED_AGENT)) {
                // The exception applies only when the user's operate is later than the flow step,
                // was done by someone else into the user's node, and is marked operated or
                // operated by agent; that node must also still be one of the request's current
                // nodes.
                List<CurrentNodeEntity> currentNodeEntityList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
                boolean isInCurrentNode = false;
                for (CurrentNodeEntity currentNodeEntity : currentNodeEntityList) {
                    if (currentNodeEntity.getNodeId() == operateEntity.getNodeId()) {
                        isInCurrentNode = true;
                        break;
                    }
                }
                // If the user's node is not current, the request has already moved on and takeback
                // is refused.
                if (!isInCurrentNode) {
                    forceBackEntity.setCanForceBack(false);
                    forceBackEntity.setFailMessage(requestId + "最后一次操作不是该用户或者最后一次是干预操作,不能收回!");
                    cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
                    return;
                }
                // The next-node checks below then run against the user's own node instead of the
                // flow step's destination.
                destNodeId = operateEntity.getNodeId();
            } else {
                forceBackEntity.setCanForceBack(false);
                forceBackEntity.setFailMessage(requestId + "最后一次操作不是该用户或者最后一次是干预操作,不能收回!");
                cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
                return;
            }

        }
        // Unlike the operate-log path, this looks up handled applications by the entity's
        // forceBackNodeId, but the creator rule is the same.
        int doneApplyCount = rejectApplyDao.hadDoneReturnApplyByNodeId(requestId, forceBackEntity.getForceBackNodeId(), user.getTenantKey());
        if (doneApplyCount > 0 && (rejectApplyEntityList.size() == 0 || rejectApplyEntityList.get(0).getCreator() != user.getUserId())) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "该节点发起过退回申请并被处理了且没有重新发起申请 该节点就不能收回了!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return;
        }
        // A remote failure is logged and leaves the entity null, so it is refused in the same way
        // as a missing node.
        WfpNodeEntity wfpNodeEntity = null;
        try {
            wfpNodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId, destNodeId, requestId), user);
        } catch (Exception e) {
            logger.error("err", e);
        }
        if (wfpNodeEntity == null) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "获取节点信息失败!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return;
        }
        // At a fork start, every branch node reached from it is checked, stopping at the first
        // branch that refuses.
        if (wfpNodeEntity.getNodeAttr() == WfpNodeAttr.FORK_START) {
            List<RequestFlowInfoEntity> requestFlowInfoEntities = flowInfoDao.getDestNodeIdByNodeId(requestId, destNodeId, user.getTenantKey());
            // No flow records out of the fork means there are no branches to check, which is
            // treated as a refusal.
            if (requestFlowInfoEntities.size() == 0) {
                forceBackEntity.setCanForceBack(false);
                forceBackEntity.setFailMessage(requestId + "分流点到分流中间点无流转记录!");
                cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
                return;
            }
            for (RequestFlowInfoEntity requestFlowInfoEntity : requestFlowInfoEntities) {
                judgeOldNextNodeIsApprove(requestFlowInfoEntity.getDestNodeId(), operateEntity);
                if (!forceBackEntity.isCanForceBack()) {
                    return;
                }
            }
        } else if (wfpNodeEntity.getNodeAttr() != WfpNodeAttr.FORK_END) {
            // The result of this call is left on forceBackEntity; the flow list and operation name
            // below are set whatever it decided.
            judgeOldNextNodeIsApprove(destNodeId, operateEntity);
        }
        // Stores the flow-info rows on the entity alongside the verdict.
        forceBackEntity.setFlowInfoEntityList(flowInfoEntityList);
        this.getLastOperateName(null, flowInfoEntityList);
    }

    /**
     * Checks one destination node after the user's last operate: manual delegation by agent
     * operators still pending there, operations in its latest round, and operators added after
     * that operate time. Each check refuses and returns.
     */
    private void judgeOldNextNodeIsApprove(long destNodeId, OperateEntity lastOperateEntity) {
        // From the pending operators, the distinct user ids marked NODE_OPERATOR_AGENT are
        // collected; the contains test keeps duplicates out of the list.
        List<OperateEntity> operateEntityList = operateDao.findAllUnOperatedByNode(requestId, destNodeId, user.getTenantKey());
        if (operateEntityList.size() > 0) {
            List<Long> userIds = new ArrayList<>();
            for (OperateEntity operateEntity : operateEntityList) {
                if (!userIds.contains(operateEntity.getUserId()) && operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
                    userIds.add(operateEntity.getUserId());
                }
            }
            cmdExecuteLog.setExeCmdData("JudgeBackLastOperateCmd_judgeOldDataLastOperate_agentUserIds", userIds);
            if (userIds.size() > 0) {
                // Any manual agent record for those users refuses takeback.
                int count = agentRequestDao.findManualAgentCountByUser(requestId, userIds, user.getTenantKey());
                if (count > 0) {
                    forceBackEntity.setCanForceBack(false);
                    forceBackEntity.setFailMessage(requestId + "下一个节点手动委托了，不能收回!");
                    cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
                    return;
                }
            }
        }
        // Only the node's highest operate round is checked, so earlier rounds at the same node are
        // ignored.
        int maxGroup = operateDao.findMaxOperateRoundByTargetNodeId(requestId, destNodeId, user.getTenantKey());
        List<OperateEntity> destNodeOperateList = operateDao.findNodeMaxGroupAllOperator(requestId, destNodeId, maxGroup, user.getTenantKey());
        if (destNodeOperateList.size() > 0) {
            for (OperateEntity operateEntity : destNodeOperateList) {
                // A row refuses when it is operated, operated by agent, or overtime-operated and
                // its time is later than the last operate. With the last operate at 10:00, a row
                // operated at 10:05 refuses and one at 09:50 does not.
                if ((operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED || operateEntity.getIsRemark() == OperateRemarkEnum.OPERATED_AGENT ||
                        operateEntity.getIsRemark() == OperateRemarkEnum.OVERTIME_OPERATED || operateEntity.getIsRemark() == OperateRemarkEnum.OVERTIME_OPERATED_AGENT) && operateEntity.getOperateDatetime().isAfter(lastOperateEntity.getOperateDatetime())) {
                    forceBackEntity.setCanForceBack(false);
                    forceBackEntity.setFailMessage(requestId + "下一个节点操作了，不能收回!");
                    cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
                    return;
                }
            }
        }
        // A positive count of operators added to this node after the last operate time refuses
        // takeback.
        int isHaveAddOperator = operateDao.findNodeAddOperatorByNode(requestId, destNodeId, lastOperateEntity.getOperateDatetime(), user.getTenantKey());
        if (isHaveAddOperator > 0) {
            forceBackEntity.setCanForceBack(false);
            forceBackEntity.setFailMessage(requestId + "下一个节点会签了，不能收回!");
            cmdExecuteLog.getExeCmdMsg().add(forceBackEntity.getFailMessage());
            return;
        }
    }
}
