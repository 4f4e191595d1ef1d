/*
 * Sends a reminder once every subworkflow tied to a node of the main request has been archived.
 * The command starts from the request held in the runtime data and looks up its main request. For
 * each current node of that main request, it reads the node's subworkflow settings over RPC and
 * collects that node's subrequests. If none of them is still open, it builds a message with
 * getMessageEntity and getReceivers, filters it through MsgUtil and sends it asynchronously.
 * getReceivers also grants the configured target users view rights on the main request through
 * addRequestShare.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.EmailEntity;
import com.zalmevel.mc.api.entity.Entity;
import com.zalmevel.mc.api.entity.I18nEntity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.MessageModule;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSubWfReminderTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 子流程归档提醒
 */
public class RequestArchiveRemindCmd extends AbstractCommonCommand<WeaResult> {

    private Logger logger = LoggerFactory.getLogger(RequestArchiveRemindCmd.class);

    @RpcReference(group = "workflow_engine")
    SubWfSetRest subWfSetRest;

    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;

    @Autowired
    SubRequestDao subRequestDao;

    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    MsgUtil msgUtil;

    /**
     * The constructor casts the interface argument to this class, so any other implementation
     * fails with a ClassCastException at construction.
     */
    private RequestRuntimeDataEntity runTimeData;
    /**
     * Supplies the language, the tenant key used for receiver lookup, the context for message
     * filtering and the operator id recorded on added shares.
     */
    private WeaUser user;

    public RequestArchiveRemindCmd(WorkflowRequestEntityInterface runTimeData, WeaUser user) {
        this.runTimeData = (RequestRuntimeDataEntity) runTimeData;
        this.user = user;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        try {
            // The tenant key comes from the runtime data's user, not from the user passed to the
            // constructor; every DAO call in execute uses this key.
            String teantKey = runTimeData.getUser().getTenantKey();
            String subRequestId = DataTransUtil.null2String(runTimeData.getRequestId());
            // 获取对应主流程ID
            String mainRequestId = subRequestDao.getMainRequestId(subRequestId, teantKey);
            // Converted before the emptiness check, but the long value is only used after that
            // check has passed.
            long longMainRequestId = DataTransUtil.getLongValue(mainRequestId);
            // A request with no main request is not a subworkflow, so there is nothing to remind
            // and success is returned at once.
            if (Strings.isNullOrEmpty(mainRequestId)) {
                logger.info("1-------->RequestArchiveRemindCmd: subRequestId :" + subRequestId + " no mainRequestId");
                return WeaResult.success(true);
            }
            logger.info("2-------->RequestArchiveRemindCmd:" + mainRequestId);
            RequestBaseInfoEntity mainRequestInfo = requestBaseDao.findByRequestId(longMainRequestId, teantKey);
            long workflowId = mainRequestInfo.getWorkflowId();
            List<CurrentNodeEntity> currentNodes = currentNodeDao.findByRequestId(longMainRequestId, teantKey);

            // Each current node is checked on its own, so a main request sitting on two qualifying
            // nodes can send two reminders.
            for (CurrentNodeEntity node : currentNodes) {
                long nodeId = node.getNodeId();
                // 得到节点设置中对应父流程节点是否配置代表我提交
                WeaResult<Boolean> weaResult = subWfSetRest.getMainSubmit(workflowId, nodeId, teantKey, mainRequestInfo.getDataSrc().getValue());
                // Only nodes set to submit on the main request's behalf go on to the archive
                // reminder.
                if (!weaResult.getData()) {
                    logger.info("3-------->RequestArchiveRemindCmd:" + mainRequestId + ",nodeId" + nodeId + "," + teantKey);
                    continue;
                }
                //得到节点配置的归档设置
                WeaResult<SubWfArchiveSetEntity> archiveSetResult = subWfSetRest.getNodeSubWfArchiveSet(workflowId, nodeId, teantKey, mainRequestInfo.getDataSrc().getValue());
                SubWfArchiveSetEntity archiveSet = archiveSetResult.getData();
                // 未配置返回
                if (archiveSet == null) {
                    continue;
                }
                // 未开启归档设置里的【归档提醒】
                if (!archiveSet.isRemind()) {
                    logger.info("4-------->RequestArchiveRemindCmd:" + mainRequestId + ",isRemind" + archiveSet.isRemind());
                    continue;
                }
                // 获取主流程节点对应的子流程列表
                String scope = archiveSet.getScope();
                logger.info("4-------->RequestArchiveRemindCmd:" + mainRequestId + ",scope" + scope);
                // The scope is a comma-separated list of setting detail ids; for example "3,7"
                // gives ["3","7"], which selects the subrequests generated by those settings.
                List<String> scopes = Arrays.asList(scope.split(","));
                // A set, so a subrequest found both as the node-started one and through the scope
                // is counted only once.
                Set<String> allSubRequestId = new HashSet<>();
                // 启动发起节点直接添加已生成的子流程
                String etSubRequestId = subRequestDao.getETSubRequest(mainRequestId, nodeId, teantKey);
                if (!Strings.isNullOrEmpty(etSubRequestId)) {
                    allSubRequestId.add(etSubRequestId);
                }
                // 获取配置的父流程节点生成的子流程ID
                Set<String> e10SubRequest = subRequestDao.getSubRequestBySetDetailId(mainRequestId, teantKey, scopes);
                if (e10SubRequest != null) {
                    allSubRequestId.addAll(e10SubRequest);
                }
                logger.info("5-------->RequestArchiveRemindCmd:" + mainRequestId + ",allSubRequestId" + allSubRequestId);
                if (allSubRequestId.isEmpty()) {
                    continue;
                }
                // 剔除归档状态
                List<Integer> flowStatus = new ArrayList<>();
                flowStatus.add(RequestFlowStatusEnum.DRAFT.getCode());
                flowStatus.add(RequestFlowStatusEnum.APPROVAL.getCode());
                flowStatus.add(RequestFlowStatusEnum.REJECT.getCode());
                flowStatus.add(RequestFlowStatusEnum.PENDING_APPROVE.getCode());
                // The count is 0 only when no collected subrequest is in one of the statuses
                // above. For example, with three subrequests where one is still in APPROVAL, the
                // count is 1 and no message is sent.
                if (requestBaseDao.hasUnArchiveRequest(allSubRequestId, flowStatus, teantKey) == 0) {
                    // 获取提醒时发送参数
                    SendMessageEntity messageEntity = getMessageEntity(archiveSet, mainRequestInfo);
                    MsgEntity msgEntity = msgUtil.getRequestBaseInfo(mainRequestInfo.getRequestId(), user);
                    // The emptiness check that follows runs after this call, so it sees the
                    // receiver list as this call leaves it.
                    msgUtil.removeMsgNotifyReceiver(msgEntity, messageEntity, user);
                    if (messageEntity.getReceivers() != null && messageEntity.getReceivers().size() > 0) {
                        msgUtil.setEntity(msgEntity, messageEntity);
                        // The send is asynchronous; its returned id is only logged.
                        WeaResult<Long> result = asyncSystemMessageRest.sendMsg(messageEntity);
                        logger.info("6-------->RequestArchiveRemindCmd:" + mainRequestId + ",result:" + result.getData());
                    } else {
                        logger.error("msg send requestId:" + msgEntity.getRequestId() + ",消息接收人为空!");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends processing of the remaining nodes, and the caller still receives
            // a success result.
            logger.error("err", e);
        }

        return WeaResult.success(true);
    }

    /**
     * 获取发送消息的参数
     */
    private SendMessageEntity getMessageEntity(SubWfArchiveSetEntity archiveSet, RequestBaseInfoEntity mainRequestInfo) {
        // Both the PC and app links open the main request's view page; for request 1001 the path
        // is "/sp/workflow/adapter/flowpage/view/1001".
        String url = String.format("/sp/workflow/adapter/flowpage/view/%s", mainRequestInfo.getRequestId());
        SendMessageEntity messageEntity = new SendMessageEntity();
        messageEntity.setModule(MessageModule.WORK_FLOW);
        messageEntity.setEvent(MessageEvent.WORK_FLOW_SUB_NOTIFY);
        messageEntity.setSender(UserEntity.SYSTEM_USER);
        messageEntity.setPcUrl(url);
        messageEntity.setAppUrl(url);
        // 提醒方式，可多选
        String remindType = archiveSet.getRemindType();
        // 消息渠道
        Set<MessageChannelEnum> sendChannel = new HashSet<>();
        // 存在系统消息
        if (remindType.indexOf(WfpSubWfRemindTypeEnum.SYSTEM.getCodeStr()) > -1) {
            // The system message carries the main request as its linked entity and an i18n key,
            // and it is sent on the IM channel.
            Entity entity3 = new Entity();
            entity3.setId(String.valueOf(mainRequestInfo.getRequestId()));
            entity3.setModule("workflow");
            entity3.setName(mainRequestInfo.getRequestName());
            I18nEntity i18nEntity = new I18nEntity();
            i18nEntity.setI18nKey("wfsa.remind");
            messageEntity.setI18n(i18nEntity);
            messageEntity.setEntity(entity3);
            sendChannel.add(MessageChannelEnum.IM);
        }
        // 存在短信消息
        if (remindType.indexOf(WfpSubWfRemindTypeEnum.SMS.getCodeStr()) > -1) {
            // The SMS text takes the main request's name through the "name" dynamic parameter.
            Map<String, String> dynamicParams = new HashMap<>(16);
            dynamicParams.put("name", mainRequestInfo.getRequestName());
            messageEntity.setDynamicParams(dynamicParams);
            sendChannel.add(MessageChannelEnum.SMS);
        }
        // 存在邮件消息
        if (remindType.indexOf(WfpSubWfRemindTypeEnum.EMAIL.getCodeStr()) > -1) {
            EmailEntity emailInfo = new EmailEntity();
            // Label lookups in the user's language, with the built-in Chinese text as fallback.
            String title = SystemEnv.getHtmlLabelName(106113L, user.getLanguageId(),
                    "子流程归档提醒：[" + mainRequestInfo.getRequestName() + "]相关子流程已全部归档");
            String content = SystemEnv.getHtmlLabelName(106114L, user.getLanguageId(),
                    mainRequestInfo.getRequestName() + "相关子流程已全部归档，请查阅");
            // Every literal "name" in the label text is replaced by the request name, including
            // any occurrence that is not meant as a placeholder.
            title = title.replace("name", mainRequestInfo.getRequestName());
            content = content.replace("name", mainRequestInfo.getRequestName());
            emailInfo.setEmailSubject(title);
            emailInfo.setEmailContent(content);
            messageEntity.setEmailInfo(emailInfo);
            sendChannel.add(MessageChannelEnum.EMAIL);
        }
        // The channels are set even when empty, together with whichever of the i18n,
        // dynamic-parameter and email parts were filled above.
        messageEntity.setChannels(sendChannel);
        messageEntity.setReceivers(this.getReceivers(archiveSet, mainRequestInfo));
        return messageEntity;
    }

    /****
     * 获取发送消息的接收人
     */
    private List<UserEntity> getReceivers(SubWfArchiveSetEntity archiveSet, RequestBaseInfoEntity mainRequestInfo) {
        // The list is not deduplicated, so a user who is an operator on two nodes, or who is both
        // an operator and a target, appears more than once.
        List<UserEntity> receivers = new ArrayList<>();
        // 选择接收人
        String reminder = archiveSet.getReminder();
        // 操作者存在
        if (reminder.indexOf(WfpSubWfReminderTypeEnum.OPERATOR.getCodeStr()) > -1) {
            // 获取当前节点
            List<CurrentNodeEntity> currentNodes = currentNodeDao.findByRequestId(mainRequestInfo.getRequestId(), user.getTenantKey());
            for (CurrentNodeEntity currentNode : currentNodes) {
                // Operators are gathered from every current node of the main request, not only
                // from the node whose settings triggered the reminder.
                List<OperatorInfoEntity> operators = requestSelectNextFlowUtil.getNodeOperators(mainRequestInfo.getRequestId()
                        , currentNode.getNodeId(), user, false);
                for (OperatorInfoEntity operator : operators) {
                    receivers.add(getUserEntity(String.valueOf(operator.getUserId())));
                }
            }
        }
        // 读取对象
        String targetValue = archiveSet.getTargetValue();
        // The target value is a comma-separated list of user ids; for example "5,9" adds two
        // receivers and view shares for users 5 and 9.
        if (reminder.indexOf(WfpSubWfReminderTypeEnum.TARGETER.getCodeStr()) > -1 && !Strings.isNullOrEmpty(targetValue)) {
            String[] targetValueArr = targetValue.split(",");
            for (String userId : targetValueArr) {
                receivers.add(getUserEntity(userId));
            }
            // The shares are granted while the message is being built, so they are added even if
            // filtering later leaves no receivers.
            addRequestShare(mainRequestInfo, targetValueArr);
        }
        return receivers;
    }

    /**
     * 添加查看权限
     */
    private void addRequestShare(RequestBaseInfoEntity mainRequestInfo, String[] userIds) {
        // Guards inputs such as a target value of "," which splits into zero elements, so no empty
        // share request is sent.
        if (userIds.length == 0) {
            return;
        }
        // A single share source, the main request, is paired with one share target per user id.
        RequestShareSourceEntity shareSource = new RequestShareSourceEntity();
        shareSource.setRequestid(mainRequestInfo.getRequestId());
        List<RequestShareSourceEntity> shareSources = new ArrayList<>();
        shareSources.add(shareSource);
        List<RequestShareTargetEntity> shares = new ArrayList<>();
        List<Integer> permissionTypeList = null;
        RequestShareTargetEntity shareTarget = null;
        for (String userId : userIds) {
            // Each target gets its own permission list granting view of the request and view of
            // the signatures.
            permissionTypeList = new ArrayList<>();
            permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_REQUEST.getTypeid());
            permissionTypeList.add(RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid());
            shareTarget = new RequestShareTargetEntity();
            shareTarget.setShareType(1);
            // Each id string is converted to a long before it is used as the share object id.
            shareTarget.setShareObjId(DataTransUtil.getLongValue(userId));
            shareTarget.setPermissionTypeList(permissionTypeList);
            shares.add(shareTarget);
        }
        RequestAddShareDto addShareDto = new RequestAddShareDto();
        addShareDto.setShareTargetList(shares);
        addShareDto.setShareSourceList(shareSources);
        // Asks for the share to be logged, and records the constructor user's id as the operator.
        addShareDto.setNeedWriteLog(true);
        wflRequestShareRest.addRequestShare(addShareDto, user.getUserId());
    }

    /**
     * Looks up the employee by id and copies the employee id, email, mobile (as phone) and tenant
     * key into the message receiver.
     */
    private UserEntity getUserEntity(String userId) {
        SimpleEmployee employee = OrgUtil.getSimpleEmployeeById(DataTransUtil.getLongValue(userId));
        UserEntity userEntity = new UserEntity();
        userEntity.setEmployeeId(employee.getEmployeeId());
        userEntity.setEmail(employee.getEmail());
        userEntity.setPhone(employee.getMobile());
        userEntity.setTenantKey(employee.getTenantKey());
        return userEntity;
    }

    /**
     * Supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
