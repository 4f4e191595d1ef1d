/*
 * Runs after a sub request moves and decides whether its main request should be reminded and
 * pushed to its next node. execute reads the sub request's detail row to find the main request.
 * For each current node of the main request, it loads that node's archive setting. A node is
 * skipped unless the setting has a scope and main-submit turned on, no sub request in that scope
 * is still async, and at least one sub request record matches. When every scope group has reached
 * its configured nodes, or is fully archived where no nodes are configured, archiveRemind runs
 * first and autoFlow second. The isRemind and isAutoFlow flags on the records gate both steps.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.EmailEntity;
import com.zalmevel.mc.api.entity.Entity;
import com.zalmevel.mc.api.entity.I18nEntity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReminderTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseDtEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNodeFlowParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDtDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.services.RequestCommonService;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.core.util.msg.MsgModuleUtil;
import com.zalmevel.workflow.core.util.msg.MsgUrlUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 子流程主流程触发流转下一节点
 */
public class MainRequestAutoFlowCmd extends AbstractCommonCommand<WeaResult> {

    private Logger logger = LoggerFactory.getLogger(MainRequestAutoFlowCmd.class);

    @RpcReference(group = "workflow_engine")
    SubWfSetRest subWfSetRest;

    @Autowired
    SubRequestDao subRequestDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    RequestBaseDtDao requestBaseDtDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestFlowUtil requestFlowUtil;
    @Autowired
    WfcFormUtil wfcFormUtil;
    @Autowired
    MsgUtil msgUtil;
    @Autowired
    RequestOperateLogUtil operateLogUtil;
    @Autowired
    RequestCommonService requestCommonService;

    @Autowired
    SubRequestUtil subRequestUtil;

    @Autowired
    AsyncSystemMessageRest asyncSystemMessageRest;

    /**
     * Held as the concrete runtime type; its user's tenant key drives the thread context and most
     * lookups, while the separate user field drives archive, permission, share and message calls.
     */
    private RequestRuntimeDataEntity runTimeData;
    private WeaUser user;

    public MainRequestAutoFlowCmd(WorkflowRequestEntityInterface runTimeData, WeaUser user) {
        // The cast throws ClassCastException at construction if the caller passes another
        // WorkflowRequestEntityInterface implementation.
        this.runTimeData = (RequestRuntimeDataEntity) runTimeData;
        this.user = user;
    }

    /**
     * 获取主流程当前节点的归档配置，
     * 检查相关子流程是否全部到达指定节点（无指定节点时需全部归档）；
     * 满足后先进行归档提醒，再在无必填字段时对主流程进行流转操作。
     */
    @Override
    public WeaResult execute(CommandContext commandContext) {
        try {
            // Tags this thread with the tenant key. The finally block removes it so the tag does
            // not outlive this call, even when an exception is thrown.
            MainThreadTagContainer.jobKeyThreadContext.set(runTimeData.getUser().getTenantKey());
            // Switches sharded-table selection to cover all spare types for the lookups below. The
            // finally block clears it again through the common context.
            ShardingTableUtil.setKeyWfcSpareType2All();
            // getRequestBaseDt never returns null, so a missing row shows up here as an entity
            // without a usable main request id rather than as an exception.
            RequestBaseDtEntity subRequestBaseDt = getRequestBaseDt();
            long mainRequestId = subRequestBaseDt.getMainRequestId();
            logger.info("[execute start]subRequestId:" + subRequestBaseDt.getRequestId() + ", mainRequestId:"
                    + mainRequestId);
            // A non-positive main id means the sub request has no main request, so there is
            // nothing to remind or flow; the call still reports success.
            if (mainRequestId <= 0) {
                return WeaResult.success(true);
            }
            // Both the main request info and its current nodes are fetched with the main request's
            // module type taken from the sub request row, not the module the sub request lives in.
            RequestBaseInfoEntity mainRequestInfo = subRequestUtil.getRequestBaseInfo(mainRequestId, runTimeData.getUser(), subRequestBaseDt.getMainRequestModuleType());
            List<CurrentNodeEntity> currentNodes = subRequestUtil.getCurrentNodes(mainRequestId, runTimeData.getUser(), subRequestBaseDt.getMainRequestModuleType());
            for (CurrentNodeEntity node : currentNodes) {
                long nodeId = node.getNodeId();
                //找归档设置
                SubWfArchiveSetEntity archiveSet = getArchiveSet(mainRequestInfo, nodeId,
                        user.getTenantKey(), subRequestBaseDt.getMainRequestModuleType());
                // Only nodes whose archive setting exists, has a non-empty scope and has
                // main-submit enabled are considered; every other node is passed over silently.
                if (archiveSet == null || Strings.isNullOrEmpty(archiveSet.getScope()) || !archiveSet.isMainSubmit()) {
                    continue;
                }
                String scope = archiveSet.getScope();
                //isAsyncing true 忽略
                if (isAsyncing(subRequestBaseDt, scope)) {
                    continue;
                }
                //查找子流程申请
                List<SubRequestInfoEntity> subRequestInfo = getSubRequest(subRequestBaseDt, nodeId, scope);
                if (subRequestInfo.isEmpty()) {
                    logger.info("[getSubRequest]subRequestInfo is empty! nodeId:" + nodeId + ",scope:" + scope);
                    continue;
                }
                //校验子流程是否都到了指定的节点位置
                if (!hasFlowToNode(subRequestInfo, subRequestBaseDt, archiveSet)) {
                    continue;
                }
                //归档提醒
                archiveRemind(subRequestInfo, archiveSet, mainRequestInfo, subRequestBaseDt);
                //自动流转主流程
                autoFlow(subRequestInfo, archiveSet, mainRequestInfo, subRequestBaseDt, nodeId);
            }
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            MainThreadTagContainer.jobKeyThreadContext.remove();
            WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
        }
        // Both exits return success(true), so the result never reports whether anything was
        // reminded or flowed.
        return WeaResult.success(true);
    }

    /**
     * Moves the main request to its next node only when the archive setting asks for auto flow, no
     * record in the group is already marked auto-flowed, and the node has no blocking required
     * field.
     */
    private void autoFlow(List<SubRequestInfoEntity> subRequestInfo, SubWfArchiveSetEntity archiveSet,
                          RequestBaseInfoEntity mainRequestInfo, RequestBaseDtEntity subRequestBaseDt, long nodeId) {
        try {
            logger.info("[autoFlow]:" + "mainRequestId:" + mainRequestInfo.getRequestId()
                    + ",nodeId:" + nodeId);
            // If even one record is already auto-flowed, the whole group is treated as done. This
            // keeps a second sub request event from pushing the main request forward twice.
            List<SubRequestInfoEntity> isAutoFlow = subRequestInfo.stream().filter(d -> d.isAutoFlow()).collect(Collectors.toList());
            if (!archiveSet.isAutoFlow() || !isAutoFlow.isEmpty()) {
                logger.info("[autoFlow]:" + "mainRequestId:" + mainRequestInfo.getRequestId()
                        + ",isAutoFlowSize:" + isAutoFlow.size());
                return;
            }
            // hasRequiredInputField returns true when the permission check fails; in that case it
            // has already written an operate log, and the main request stays where it is.
            boolean hasRequiredInputField = hasRequiredInputField(mainRequestInfo, subRequestBaseDt, nodeId);
            if (!hasRequiredInputField) {
                RequestNodeFlowParamEntity flowParam = new RequestNodeFlowParamEntity();
                flowParam.setRequestId(mainRequestInfo.getRequestId());
                flowParam.setRemarkContent(SystemEnv.getHtmlLabelName(238148L, "子流程流转至指定节点：触发主流程流转"));
                // The target node is the main request's current node being left, with the
                // operation typed as a normal flow triggered from a sub request operation.
                flowParam.setTargetNodeId(nodeId);
                flowParam.setTenantKey(runTimeData.getUser().getTenantKey());
                flowParam.setOperateSmallType(OperateSmallTypeEnum.NORMAL_FLOW);
                flowParam.setApiTriggerSource(ApiTriggerSourceEnum.SUB_OPERATE);
                subRequestUtil.flowNextNode(flowParam, subRequestBaseDt.getMainRequestModuleType());
                // The auto-flow flag is updated only after flowNextNode returns. If the flow
                // throws, the catch below logs it and the records stay unflagged, so a later event
                // can try again.
                subRequestUtil.updateIsAutoFlow(subRequestInfo, user, subRequestBaseDt.getMainRequestModuleType());
            }
        } catch (Exception e) {
            logger.error("err:", e);
        }
    }

    /**
     * Sends one archive reminder per group when the setting enables reminders and no record in the
     * group is already marked reminded. After a send it calls updateIsRemind on all the records.
     */
    private void archiveRemind(List<SubRequestInfoEntity> subRequestInfo, SubWfArchiveSetEntity archiveSet,
                               RequestBaseInfoEntity mainRequestInfo, RequestBaseDtEntity subRequestBaseDt) {
        try {
            List<SubRequestInfoEntity> isRemind = subRequestInfo.stream().filter(d -> d.isRemind()).collect(Collectors.toList());
            if (!archiveSet.isRemind() || !isRemind.isEmpty()) {
                return;
            }
            //生成消息实体
            SendMessageEntity messageEntity = getMessageEntity(archiveSet, mainRequestInfo, subRequestBaseDt);
            MsgEntity msgEntity = msgUtil.getRequestBaseInfo(mainRequestInfo, user, subRequestBaseDt.getMainRequestModuleType());
            // Receivers may be pruned here according to the main request's message settings, which
            // is why the empty check comes after this call rather than after getMessageEntity.
            subRequestUtil.removeMsgNotifyReceiver(msgEntity, messageEntity, user, subRequestBaseDt.getMainRequestModuleType());
            // With no receiver left, nothing is sent and updateIsRemind is not called, so a later
            // event will build the message again.
            if (messageEntity.getReceivers() == null || messageEntity.getReceivers().isEmpty()) {

                logger.info("[archiveRemind]:" + "mainRequestId:" + msgEntity.getRequestId() + "receivers is null");
                return;
            }
            // Copies request-level message data from msgEntity onto the outgoing entity before it
            // is handed to archiveRemind.
            msgUtil.setEntity(msgEntity, messageEntity);
            WeaResult<Long> result = subRequestUtil.archiveRemind(messageEntity, subRequestBaseDt.getMainRequestModuleType());
            logger.error("[archiveRemind]:" + msgEntity.getRequestId() + ",result:" + result.getData());
            subRequestUtil.updateIsRemind(subRequestInfo, user, subRequestBaseDt.getMainRequestModuleType());
        } catch (Exception e) {
            logger.error("err", e);
        }

    }

    //必填字段校验
    private boolean hasRequiredInputField(RequestBaseInfoEntity mainRequestInfo,
                                          RequestBaseDtEntity requestBaseDt, long nodeId) {
        WfFormPermissionCondition condition = new WfFormPermissionCondition();
        condition.setRequestId(mainRequestInfo.getRequestId());
        condition.setWorkflowId(mainRequestInfo.getWorkflowId());
        condition.setNodeId(nodeId);
        PermissionCheckResEntity checkResEntity = subRequestUtil.requiredVerify(condition, user, requestBaseDt.getMainRequestModuleType());
        boolean checkRequiredInputField = checkResEntity.isData();
        //false 有必填字段，不能自动流转
        if (!checkRequiredInputField) {
            String desc = checkResEntity.getMsg();
            subRequestUtil.writeOperateLog(mainRequestInfo, user, desc, requestBaseDt.getMainRequestModuleType());
            return true;
        }
        return false;

    }

    //获取子流程申请记录
    private List<SubRequestInfoEntity> getSubRequest(RequestBaseDtEntity requestBaseDt,
                                                     long nodeId, String scope) {
        List<String> scopes = Arrays.asList(scope.split(","));
        List<SubRequestInfoEntity> subRequesInfos = new ArrayList<>();
        SubRequestInfoEntity etSubRequestInfo = subRequestUtil.getETSubRequestInfo(String.valueOf(requestBaseDt.getMainRequestId()), nodeId, runTimeData.getUser(), requestBaseDt.getMainRequestModuleType());
        if (etSubRequestInfo != null) {
            subRequesInfos.add(etSubRequestInfo);
        }
        List<SubRequestInfoEntity> subRequesInfo = subRequestUtil.getSubRequestInfoBySetDetailId(String.valueOf(requestBaseDt.getMainRequestId()), scopes, runTimeData.getUser(), requestBaseDt.getMainRequestModuleType());
        if (subRequesInfo != null) {
            subRequesInfos.addAll(subRequesInfo);
        }
        logger.error("5-------->autoflowlog:" + requestBaseDt.getMainRequestId()
                + ",subRequesInfo:" + JSONObject.toJSONString(subRequesInfos));
        return subRequesInfos;
    }

    //是否到了指定位置
    private boolean hasFlowToNode(List<SubRequestInfoEntity> subRequestInfo,
                                  RequestBaseDtEntity requestBaseDt, SubWfArchiveSetEntity archiveSet) {

        logger.info("[hasFlowToNode]mainRequestId:" + requestBaseDt.getMainRequestId()
                + ",archiveSet:" + archiveSet.getId());
        String scopes = archiveSet.getScope();
        if (Strings.isNullOrEmpty(scopes)) {
            return false;
        }
        // The scope sets are keyed by the archive setting's own id; a null result or a null data
        // list sends every group down the all-archived branch below.
        WeaResult<List<SubWfScopeSetEntity>> result = subRequestUtil.getNodeSubWfScopeSet(archiveSet.getWorkflowId(),
                String.valueOf(archiveSet.getId()), user, requestBaseDt.getMainRequestModuleType());
        List<SubWfScopeSetEntity> scopeSets = result != null ? result.getData() : null;
        boolean canFlow = true;
        // A null subSetDetailId is grouped as blank, and the check below skips blank ids.
        Map<String, List<SubRequestInfoEntity>> scopeMap = subRequestInfo.stream().collect(
                Collectors.groupingBy(d -> Strings.nullToEmpty(d.getSubSetDetailId())));
        for (String scope : scopeMap.keySet()) {
            if (Strings.isNullOrEmpty(scope)) {
                continue;
            }
            List<SubRequestInfoEntity> scopeSubRequestInfos = scopeMap.get(scope);
            Set<String> subRequestId = scopeSubRequestInfos.stream().map(SubRequestInfoEntity::getSubrequestId).collect(Collectors.toSet());
            // The module type of the group's first record is used to query the whole group; groups
            // are never empty because groupingBy only creates keys for existing records.
            String moduleType = scopeSubRequestInfos.stream().findFirst().get().getModuleType();
            logger.info("[loop scopeMap]scope:" + scope + ",scope subRequestId:" + subRequestId);
            if (scopeSets != null && !scopeSets.isEmpty()) {
                // If no scope set matches this detail id, get() throws NoSuchElementException.
                // That exception escapes to execute's catch and ends processing of the remaining
                // nodes.
                SubWfScopeSetEntity scopeSet = scopeSets.stream().filter(d -> scope.equals(d.getSubDetailId())).findFirst().get();
                //到达指定节点才能自动流转
                List<String> flowToNode = Arrays.asList(DataTransUtil.null2String(scopeSet.getFlowToNode()).split(","));
                boolean hasFlowToNode = subRequestUtil.hasFlowToNode(flowToNode, subRequestId, runTimeData.getUser(), moduleType);
                if (!hasFlowToNode) {
                    logger.info("[hasFlowToNode]not flowToNode subRequestId:" + subRequestId + ",flowToNode:" + flowToNode);
                    canFlow = false;
                }
            } else {
                //无此配置，则需全部归档，才执行
                boolean hasUnArchiveRequest = subRequestUtil.hasUnArchiveRequest(subRequestId, runTimeData.getUser(), moduleType);
                logger.info("[hasUnArchhiveRequest]subRequestId:" + subRequestId + ",hasUnArchiveRequest:" + hasUnArchiveRequest);
                if (hasUnArchiveRequest) {
                    canFlow = false;
                }
            }
        }
        return canFlow;
    }

    //获取流程数据库实体
    private RequestBaseDtEntity getRequestBaseDt() {
        String teantKey = runTimeData.getUser().getTenantKey();
        String subRequestId = DataTransUtil.null2String(runTimeData.getRequestId());
        RequestBaseDtEntity subRequestBaseDt = Optional.ofNullable(requestBaseDtDao.getRequestBaseDtEntity(subRequestId, teantKey))
                .orElse(new RequestBaseDtEntity());
        logger.info("1-------->autoflowlog: subRequestId :" + subRequestId + ",mainRequestId:" + subRequestBaseDt.getMainRequestId());
        return subRequestBaseDt;
    }

    //isAsyncing true 忽略
    private boolean isAsyncing(RequestBaseDtEntity requestBaseDt, String scope) {
        int count = subRequestUtil.getAsyncSubRequestCount(String.valueOf(requestBaseDt.getMainRequestId()), scope, runTimeData.getUser(), requestBaseDt.getMainRequestModuleType());
        if (count > 0) {
            logger.info("[isAsyncing]mainRequestId:" + requestBaseDt.getMainRequestId()
                    + ",isAsyncing count:" + count);
            return true;
        }
        return false;
    }

    //获取主流程归档配置信息
    private SubWfArchiveSetEntity getArchiveSet(RequestBaseInfoEntity mainRequestInfo,
                                                long nodeId, String teantKey, String module) {
        WeaResult<Boolean> weaResult = subRequestUtil.getMainSubmit(mainRequestInfo.getWorkflowId(), nodeId, teantKey, mainRequestInfo.getDataSrc().getValue(), module);
        if (weaResult != null && weaResult.getData() != null) {
            WeaResult<SubWfArchiveSetEntity> archiveSetResult = subRequestUtil.getNodeSubWfArchiveSet(mainRequestInfo.getWorkflowId(), nodeId, teantKey, mainRequestInfo.getDataSrc().getValue(), module);
            SubWfArchiveSetEntity archiveSet = archiveSetResult != null ? archiveSetResult.getData() : null;
            if (archiveSet == null) {
                logger.info("[getArchiveSet]mainRequestId:" + mainRequestInfo.getRequestId() + " nodeId:" + nodeId + "archiveSet data is null");
            }
            return archiveSet;
        }
        logger.info("[getArchiveSet]mainRequestId:" + mainRequestInfo.getRequestId() + " nodeId:" + nodeId + "getMainSubmit data is null");
        return null;
    }

    //生成消息实体
    private SendMessageEntity getMessageEntity(SubWfArchiveSetEntity archiveSet,
                                               RequestBaseInfoEntity mainRequestInfo, RequestBaseDtEntity requestBaseDt) {
        String url = MsgUrlUtil.getPcUrl() + mainRequestInfo.getRequestId();
        SendMessageEntity messageEntity = new SendMessageEntity();
        messageEntity.setModule(MsgModuleUtil.getModule());
        messageEntity.setEvent(MessageEvent.WORK_FLOW_SUB_NOTIFY);
        messageEntity.setSender(UserEntity.SYSTEM_USER);
        messageEntity.setPcUrl(url);
        messageEntity.setAppUrl(url);
        String remindType = archiveSet.getRemindType();
        Set<MessageChannelEnum> sendChannel = new HashSet<>();
        // The system channel carries an entity pointing at the main request. Per-entity PC and H5
        // URLs are set only when the running module is EBUILDER.
        if (remindType.indexOf(WfpSubWfRemindTypeEnum.SYSTEM.getCodeStr()) > -1) {
            //系统提醒
            Entity entity = new Entity();
            entity.setId(mainRequestInfo.getRequestId() + "");
            entity.setModule(MsgModuleUtil.getEntityModule());
            entity.setName(mainRequestInfo.getRequestName());
            if (ModuleUtil.getModuleType() == ModuleType.EBUILDER) {
                entity.setPcUrl(MsgUrlUtil.getPcUrl() + mainRequestInfo.getRequestId());
                entity.setH5Url(MsgUrlUtil.getAppUrl() + mainRequestInfo.getRequestId());
            }
            I18nEntity i18nEntity = new I18nEntity();
            i18nEntity.setI18nKey("240339");
            messageEntity.setI18n(i18nEntity);
            messageEntity.setEntity(entity);
            sendChannel.add(MessageChannelEnum.IM);
        }
        // For SMS, only the request name is passed, as the dynamic parameter name.
        if (remindType.indexOf(WfpSubWfRemindTypeEnum.SMS.getCodeStr()) > -1) {
            //短信提醒
            Map<String, String> dynamicParams = new HashMap<>(16);
            dynamicParams.put("name", mainRequestInfo.getRequestName());
            messageEntity.setDynamicParams(dynamicParams);
            sendChannel.add(MessageChannelEnum.SMS);
        }
        if (remindType.indexOf(WfpSubWfRemindTypeEnum.EMAIL.getCodeStr()) > -1) {
            //邮件提醒
            EmailEntity emailInfo = new EmailEntity();
            // Subject and body are resolved in the user's language with the request name built
            // into the default text; every "1" in the returned text is then replaced by the
            // request name.
            String title = SystemEnv.getHtmlLabelName(235052L, user.getLanguageId(),
                    "子流程提醒：[" + mainRequestInfo.getRequestName() + "]相关子流程已全部到达指定节点");
            title = title.replace("1", mainRequestInfo.getRequestName());
            String content = SystemEnv.getHtmlLabelName(235051L, user.getLanguageId(),
                    mainRequestInfo.getRequestName() + "相关子流程已全部到达指定节点，请查阅");
            content = content.replace("1", mainRequestInfo.getRequestName());
            emailInfo.setEmailSubject(title);
            emailInfo.setEmailContent(content);
            messageEntity.setEmailInfo(emailInfo);
            sendChannel.add(MessageChannelEnum.EMAIL);
        }
        // If no code matches, the channel set stays empty but the message is still built and its
        // receivers are still resolved.
        messageEntity.setChannels(sendChannel);
        //获取消息接收人
        messageEntity.setReceivers(getReceivers(archiveSet, mainRequestInfo, requestBaseDt));
        return messageEntity;
    }

    // 获取消息接收人
    private List<UserEntity> getReceivers(SubWfArchiveSetEntity archiveSet,
                                          RequestBaseInfoEntity mainRequestInfo, RequestBaseDtEntity requestBaseDt) {
        List<UserEntity> receivers = new ArrayList<>();
        // A null reminder setting throws here, and archiveRemind's catch then skips the reminder.
        String reminder = archiveSet.getReminder();
        if (reminder.indexOf(WfpSubWfReminderTypeEnum.OPERATOR.getCodeStr()) > -1) {
            //操作者
            List<CurrentNodeEntity> currentNodes = subRequestUtil.getCurrentNodes(
                    mainRequestInfo.getRequestId(), user, requestBaseDt.getMainRequestModuleType());
            for (CurrentNodeEntity currentNode : currentNodes) {
                List<OperatorInfoEntity> operators = subRequestUtil.getNodeOperators(mainRequestInfo.getRequestId(), currentNode.getNodeId(), user, false, requestBaseDt.getMainRequestModuleType());
                for (OperatorInfoEntity operator : operators) {
                    if (operator.getUserId() == 0) {
                        continue;
                    }
                    receivers.add(getUserEntity(String.valueOf(operator.getUserId())));
                }
            }
            receivers.add(new UserEntity());
        }
        String targetValue = archiveSet.getTargetValue();
        if (reminder.indexOf(WfpSubWfReminderTypeEnum.TARGETER.getCodeStr()) > -1
                && !Strings.isNullOrEmpty(targetValue)) {
            String[] targetValueArr = targetValue.split(",");
            for (String value : targetValueArr) {
                receivers.add(getUserEntity(value));
            }
            // 共享
            subRequestUtil.addRequestShare(mainRequestInfo, targetValueArr, user, getRequestBaseDt().getMainRequestModuleType());
        }
        return receivers;
    }

    /**
     * Looks up an employee by id (converted with DataTransUtil.getLongValue) and copies the
     * employee id, email, mobile and tenant key into a message receiver.
     */
    private UserEntity getUserEntity(String userId) {
        // 远程获取人员实体
        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(DataTransUtil.getLongValue(userId));
        UserEntity userEntity = new UserEntity();
        userEntity.setEmployeeId(employee.getEmployeeId());
        userEntity.setEmail(employee.getEmail());
        userEntity.setPhone(employee.getMobile());
        userEntity.setTenantKey(employee.getTenantKey());
        return userEntity;
    }

    /**
     * Returns no business-log context for this command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
