/*
 * Sends a circulation notice over the IM and cloud-bridge channels when a workflow request gains
 * new operator records. execute gathers candidate recipients from the request's operators and from
 * its reject, approve and verify log entries. It removes the ids listed by getNoRemindUser and
 * merges the rest through addReceiver into one UserEntity per person, each holding numeric role
 * codes. sendFlowMsg groups those recipients by language, names the new operators' nodes in each
 * language, and sends one message per language group. execute sets operateLogId before sendFlowMsg
 * reads it to link each sent message to an operate log.
 */
package com.zalmevel.workflow.core.cmd.msg;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.Entity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.MessageModule;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.constant.message.RequestMessageContextEnum;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgRelationDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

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
 * 流程流转提醒
 */
public class SendFlowRemindCmd extends AbstractCommand<WeaResult<Object>> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    MsgUtil msgUtil;
    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestMsgRelationDao requestMsgRelationDao;
    @Autowired
    RequestBaseDao requestBaseDao;
    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * Request whose operators and logs are read; both constructors set it.
     */
    private long requestId;

    /**
     * Operate log id of the first added operator record; assigned in execute and stored with each
     * successfully sent message in sendFlowMsg.
     */
    private long operateLogId;

    /**
     * Only the event constructor sets this; when it is null, getNoRemindUser skips excluding
     * operators whose records the acting user updated.
     */
    private WorkflowEvent eventType;

    private WorkflowRequestEntityInterface requestEntity;

    /**
     * Operator records changed by the triggering operation: ADD and INSERT entries define the new
     * operators and the nodes named in the message, and UPDATE entries feed the exclusion list.
     */
    private List<RequestOperateModifyDataEntity> modifyDataEntities;

    /**
     * Builds a command with no event or request entity, so only the acting user and newly added
     * operators are excluded from the notice.
     */
    public SendFlowRemindCmd(List<RequestOperateModifyDataEntity> modifyDataEntities, long requestId, WeaUser user) {
        this.modifyDataEntities = modifyDataEntities;
        this.requestId = requestId;
        this.user = user;
    }

    /**
     * Takes the modify data and request id from the request entity, so requestEntity must not be
     * null.
     */
    public SendFlowRemindCmd(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, WeaUser user) {
        this.eventType = eventType;
        this.requestEntity = requestEntity;
        this.modifyDataEntities = requestEntity.getOperateModifyData();
        this.requestId = requestEntity.getRequestId();
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        int module = ModuleUtil.getModule();
        // Outside the workflow module the command ends with success and a localized message rather
        // than a failure.
        if (module != ModuleType.WORKFLOW.getType()) return WeaResult.success(I18nUtil.getMsg(182473, "非流程模块不支持流转提醒", user));
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // Test requests also end here with success and send nothing.
        if(requestBaseInfoEntity.isTest()) return WeaResult.success(I18nUtil.getMsg(182474, "流程测试需要流转提醒", user));
        String tenantKey = user.getTenantKey();
        List<OperateEntity> requestAllOperate = requestMsgRelationDao.findRequestAllOperate(requestId, tenantKey);
        // A request with no operator rows is reported as a failure and nothing is sent.
        if (requestAllOperate == null || requestAllOperate.size() <= 0) {
            logger.info("{}findRequestAllOperate-exception", requestId);
            return WeaResult.fail("findRequestAllOperate-exception");
        } else {
            // 1、新增的操作记录
            List<RequestOperateModifyDataEntity> newOperate = modifyDataEntities.stream().filter(e -> e.getModifyType() == DataModifyTypeEnum.ADD || e.getModifyType() == DataModifyTypeEnum.INSERT).distinct().collect(Collectors.toList());
            if (newOperate == null || newOperate.size() <= 0) {
                logger.info("{}newOperate-exception", requestId);
                return WeaResult.fail("newOperate-exception");
            } else {
                // Only the first new record's log id is kept, so every message sent by this run
                // links to that one operate log.
                operateLogId = newOperate.get(0).getOperateLogId();
                // 创建人提醒
                OperateEntity creatorOperate = requestAllOperate.get(0);
                // 流程历史
                List<RequestLogEntity> requestLogs = Optional.ofNullable(requestMsgRelationDao.findRequestAllRequestLog(requestId, tenantKey)).orElse(new ArrayList<>());

                // 不需要提醒的人
                List<Long> noRemindUser = getNoRemindUser();

                // 创建人
                List<Long> creatorUserIds = new ArrayList<>();
                addOperate(creatorUserIds, creatorOperate);
                // Exclusions are applied after addOperate, so both the creator and the creator's
                // principal (beAgentUserId) are filtered.
                creatorUserIds.removeIf(id -> noRemindUser.contains(id));

                // 驳回
                List<Long> rejectUserIds = getUserIdsByRequestLog(RequestLogTypeEnum.REJECT, requestLogs, noRemindUser);
                // Both plain reject logs and REJECT_APPLY_AGREE logs count as rejects.
                rejectUserIds.addAll(getUserIdsByRequestLog(RequestLogTypeEnum.REJECT_APPLY_AGREE, requestLogs, noRemindUser));

                // 批准（含驳回）
                List<Long> approveUserIds = getUserIdsByRequestLog(RequestLogTypeEnum.APPROVE, requestLogs, noRemindUser);
                // Rejecters are copied into the approve list as well, so each rejecter later
                // receives both role 1 and role 2.
                approveUserIds.addAll(rejectUserIds);

                // 审核
                List<Long> verifyUserIds = getUserIdsByRequestLog(RequestLogTypeEnum.VERIFY, requestLogs, noRemindUser);

                // 所有操作者
                List<Long> requestOperateUserIds = new ArrayList<>();
                for (OperateEntity operateEntity : requestAllOperate) {
                    addOperate(requestOperateUserIds, operateEntity);
                }
                // The full operator list includes the creator's row, so the creator also receives
                // role 4.
                requestOperateUserIds.removeIf(id -> noRemindUser.contains(id));
                List<UserEntity> receiver = new ArrayList<>();
                // Role codes 0 to 4 stand for creator, reject, approve, verify and any operator,
                // and addReceiver merges them per person; for example, a creator who also has a
                // reject log ends up with at least {0, 1, 2, 4}.
                addReceiver(receiver, creatorUserIds, 0);
                addReceiver(receiver, rejectUserIds, 1);
                addReceiver(receiver, approveUserIds, 2);
                addReceiver(receiver, verifyUserIds, 3);
                addReceiver(receiver, requestOperateUserIds, 4);
                // Every candidate may have been excluded, for example when the acting user is the
                // only participant; success is then returned without sending.
                if (receiver.size() <= 0) {
                    return WeaResult.success(I18nUtil.getMsg(182475, "无需流转提醒", user));
                } else {
                    // 2、发送提醒
                    sendFlowMsg(receiver, newOperate);
                    return WeaResult.success("success");
                }
            }
        }
    }

    /**
     * Collects the user and principal of each log of the given type, skipping excluded ids;
     * duplicates are kept here and later absorbed by addReceiver.
     */
    private List<Long> getUserIdsByRequestLog(RequestLogTypeEnum logType, List<RequestLogEntity> requestLogs, List<Long> noRemindUser) {
        List<Long> result =  new ArrayList<>();
        for (RequestLogEntity requestLog : requestLogs) {
            if(requestLog.getLogType() != logType ) continue;
            if(!noRemindUser.contains(requestLog.getUserId()))
                result.add(requestLog.getUserId());
            // A beAgentUserId of zero or less means there is no principal, so only positive ids
            // are added.
            if(requestLog.getBeAgentUserId() > 0 && !noRemindUser.contains(requestLog.getBeAgentUserId()))
                result.add(requestLog.getBeAgentUserId());
        }
        return result;
    }

    /**
     * Creates one UserEntity with role set {type} for each new person, or adds type to the role
     * set of the entry that already has that employee id, so each person appears once carrying all
     * of their roles.
     */
    private void addReceiver(List<UserEntity> receiver, List<Long> reminder, int type) {
        for (Long userId : reminder) {
            WeaUser user = OrgUtil.getUser(userId);
            // Ids that OrgUtil cannot resolve to a user are skipped entirely.
            if(user == null) continue;
            boolean exist = false;
            for (UserEntity userEntity : receiver) {
                if(userEntity.getEmployeeId() == userId) {
                    userEntity.getRoles().add(type);
                    exist = true;
                    break;
                }
            }
            if(!exist) {
                UserEntity userEntity = msgUtil.getUserEntity(userId);
                // The role set must be mutable because later calls add roles to it.
                userEntity.setRoles(new HashSet(Arrays.asList(type)));
                receiver.add(userEntity);
            }
        }
    }

    /**
     * 获取不需要提醒的人
     */
    private List<Long> getNoRemindUser() {
        List<Long> noRemindUser = new ArrayList<>();
        // The acting user is excluded with either constructor.
        noRemindUser.add(user.getUserId());
        // For events other than the end of a withdraw, operators whose records were updated by the
        // acting user or by that user's main account are excluded, together with their principals.
        if (requestEntity != null && eventType != null && eventType.getOperateEventType() != WorkflowOperateEventType.WITHDRAW_END) {
            List<Long> modifyCIds = modifyDataEntities.stream().filter(e -> (e.getModifyType() == DataModifyTypeEnum.UPDATE) && (e.getUserId() == user.getUserId() || e.getUserId() == user.getMainUserId())).map(e -> e.getOperateId()).distinct().collect(Collectors.toList());
            if (modifyCIds.size() > 0) {
                List<OperateEntity> operateEntities = operateDao.findOperateByCids(requestId, new HashSet<>(modifyCIds), user.getTenantKey());
                for (OperateEntity operateEntity : operateEntities) {
                    noRemindUser.add(operateEntity.getUserId());
                    if (operateEntity.getBeAgentUserId() > 0 )
                        noRemindUser.add(operateEntity.getBeAgentUserId());
                }
            }
        }
        // Users of newly added operator records are excluded too; with null or empty modify data
        // only the ids gathered above are returned.
        if (modifyDataEntities != null && modifyDataEntities.size() > 0) {
            List<Long> newUserIds = modifyDataEntities.stream().filter(e -> e.getModifyType() == DataModifyTypeEnum.ADD || e.getModifyType() == DataModifyTypeEnum.INSERT).map(e -> e.getUserId()).distinct().collect(Collectors.toList());
            if (newUserIds != null) {
                noRemindUser.addAll(newUserIds);
            }
            return noRemindUser;
        } else {
            return noRemindUser;
        }
    }

    /**
     * Adds the operator's user id and principal id, each only when positive; a null operator adds
     * nothing.
     */
    private void addOperate(List<Long> remindUserIds, OperateEntity createOperate) {
        if (createOperate == null) return;
        if (createOperate.getUserId() > 0) {
            remindUserIds.add(createOperate.getUserId());
        }
        if (createOperate.getBeAgentUserId() > 0) {
            remindUserIds.add(createOperate.getBeAgentUserId());
        }
    }

    private WeaResult<Object> sendFlowMsg(List<UserEntity> receiver, List<RequestOperateModifyDataEntity> newOperate) {
        // Request info is loaded twice: this copy supplies the workflow id, the do-not-disturb
        // filtering, the entity settings and the send logs, while requestMsgEntity gets the sender
        // and supplies the name and dynamic parameters.
        MsgEntity msgEntity = msgUtil.getRequestBaseInfo(requestId, user);
        MsgEntity requestMsgEntity = msgUtil.getRequestBaseInfo(requestId, user);
        requestMsgEntity.setSender(user);
        Set<MessageChannelEnum> messageChannelEnums = new HashSet<>();
        messageChannelEnums.add(MessageChannelEnum.IM);
        messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
        SendMessageEntity sendMsgEntity = new SendMessageEntity();
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("targetId", DataTransUtil.null2String(requestId));
        Entity entity = new Entity();
        entity.setId(DataTransUtil.null2String(requestId));
        entity.setModule(ModuleUtil.getModuleName());
        entity.setUrlParams(urlParams);
        entity.setName(requestMsgEntity.getRequestName());
        sendMsgEntity.setEntity(entity);
        sendMsgEntity.setModule(MessageModule.WORK_FLOW);
        // Both the PC link and the app link open the same view page for the request id.
        sendMsgEntity.setPcUrl("/sp/workflow/adapter/flowpage/view/" + requestId);
        sendMsgEntity.setAppUrl("/sp/workflow/adapter/flowpage/view/" + requestId);
        UserEntity sender = msgUtil.getUserEntity(user.getUserId());
        sendMsgEntity.setSender(sender);
        sendMsgEntity.setEvent(MessageEvent.WORK_FLOW_CIRCULATION_NOTIFY);
        Map<String, String> dynamicParams = msgUtil.getDynamicParams(requestMsgEntity);
        sendMsgEntity.setDynamicParams(dynamicParams);
        sendMsgEntity.setChannels(messageChannelEnums);

        // Groups receivers by the language id of their user record, so each language gets its own
        // text and node names; receivers in languages 7 and 8, for example, lead to two sends.
        Map<Integer, List<UserEntity>> receiverMap = new HashMap<>();
        for (UserEntity userEntity : receiver) {
            long employeeId = userEntity.getEmployeeId();
            // Every receiver already passed the OrgUtil.getUser check in addReceiver, which this
            // lookup repeats.
            int languageId = OrgUtil.getUser(employeeId).getLanguageId();
            List<UserEntity> languageReceivers = receiverMap.get(languageId) == null ? new ArrayList<>() : receiverMap.get(languageId);
            languageReceivers.add(userEntity);
            receiverMap.put(languageId, languageReceivers);
        }

        // Node ids come only from the new operator records and are deduplicated, and their
        // multilingual names are fetched in one call.
        List<Long> nodeIdList = newOperate.stream().map(item -> item.getNodeId()).distinct().collect(Collectors.toList());
        Map<Long, Map<Integer, WfpMultiLangSetDto>> allNodeNameMultilang = wfpNodeRest.getAllNodeNameMultilang(nodeIdList, user.getUserId());

        // sendMsgEntity is reused for every language group, and its text, receivers, node
        // parameter and business id are overwritten on each pass.
        for (Integer languageId : receiverMap.keySet()) {

            //获取当前操作节点名称
            String currentNodeName = "";
            for (Long nodeId : nodeIdList) {
                // Each node appends ",name" in this language, or ",id" when no name exists; nodes
                // 11 and 12 with only 11 named "Review" give ",Review,12", which the line below
                // trims to "Review,12".
                currentNodeName = currentNodeName + "," + ((allNodeNameMultilang != null && allNodeNameMultilang.get(nodeId) != null && allNodeNameMultilang.get(nodeId).get(languageId) != null) ? allNodeNameMultilang.get(nodeId).get(languageId).getFieldvalue() : nodeId + "");
            }
            currentNodeName = currentNodeName.length() > 0 ? currentNodeName.substring(1) : currentNodeName;

            List<UserEntity> receiverList = receiverMap.get(languageId);
            // Label 132711 is rendered in the group's language, with the joined node names as its
            // {0} argument.
            String defaultText = SystemEnv.getHtmlLabelName(132711, languageId, user.getTenantKey(), "流程已到达“{0}”节点", new String[]{currentNodeName});
            sendMsgEntity.setText(defaultText);
            dynamicParams.put(RequestMessageContextEnum.CURRENT_NODE.getContentKey(), currentNodeName);
            sendMsgEntity.setReceivers(receiverList);

            sendMsgEntity.setBusinessId(msgEntity.getWorkflowId() + "");
            // 剔除免打扰的接收人
            msgUtil.removeMsgNotifyReceiver(msgEntity, sendMsgEntity, user);
            if (sendMsgEntity.getReceivers() != null && sendMsgEntity.getReceivers().size() > 0) {
                msgUtil.setEntity(msgEntity, sendMsgEntity);
                // The send log is written whatever the outcome, but the request-message relation
                // is stored only on success, using the returned message id and operateLogId.
                WeaResult<Long> longWeaResult = asyncSystemMessageRest.sendMsg(sendMsgEntity);
                logger.info("发送流转消息param:{}", JSON.toJSONString(sendMsgEntity));
                msgUtil.insertMsgSendLog(sendMsgEntity, msgEntity,longWeaResult, user);
                if(longWeaResult.isStatus()){
                    msgUtil.insertRequestMsgRelation(longWeaResult.getData(), msgEntity.getRequestId(), operateLogId, user);
                }
            } else {
                logger.error("消息免打扰排除了所有人，requestId:" + msgEntity.getRequestId() + ",消息接收人为空!");
            }
        }
        // Returns the entity as last filled, that is, with the final language group's text and
        // receivers.
        return WeaResult.success(JSON.toJSONString(sendMsgEntity));
    }
}
