/*
 * Builds workflow request notifications and hands them to the message center client. They cover
 * to-dos, completions, forced-end notices, @mentions, feedback, urging, share applications and
 * annotations. Entry points load the request's base info into a MsgEntity through MsgUtil and fill
 * its map from MessageEvent to receiver ids, with calcReceivers doing this for flow operations,
 * then call handleAndSendMsg. handleAndSendMsg picks a sender, text, channels and per-language
 * texts for each event. sendFlowMsg wraps them in a SendMessageEntity and splits receivers by
 * language, cc membership or email template. sendRestMsg removes markup, remaps events, drops
 * do-not-disturb receivers and sends through asyncSystemMessageRest. The same MsgEntity and
 * SendMessageEntity objects are changed step by step and reused between sends, so the order of
 * setter calls along this path matters.
 */
package com.zalmevel.workflow.core.util.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.AtUserEntity;
import com.zalmevel.mc.api.entity.EmailEntity;
import com.zalmevel.mc.api.entity.Entity;
import com.zalmevel.mc.api.entity.MarkReadEntity;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.mc.api.entity.im.ImComponentEntity;
import com.zalmevel.mc.api.rest.SystemMessageRest;
import com.zalmevel.my.api.watch.entity.WatchUserDTO;
import com.zalmevel.my.api.watch.rest.WatchRest;
import com.zalmevel.teams.domain.at.AtLink;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestEmailTemplateEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.applyset.MessageSenderTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.constant.remind.ForceEndReceiverEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.core.flow.MsgRightMenuEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgSenderEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.message.RequestMessageParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.RemindSetRestCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.WfpRemindContentQueryCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.flow.RemoveHtmlUtil;
import com.zalmevel.workflow.core.cmd.flow.msg.MsgUserSecLevelFilterCmd;
import com.zalmevel.workflow.core.cmd.flow.replaceformfield.ParseSysAndFormValueCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.CalculationReceiverMenuCmd;
import com.zalmevel.workflow.core.dao.flow.FlowMQDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.RequestFlowService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestFeedBackUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowServiceUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpEmailApproveRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @Description 请求消息发送
 **/
@Component
public class RequestSendMsgService {
    private static Logger logger = LoggerFactory.getLogger(RequestSendMsgService.class);
    /**
     * 流程消息标题前缀
     */
    private final static String WFC_MSG_OPT_TYPE_PREFIX = "workflow.flowType.";
    /**
     * RECEIVER_KEY and CC_RECEIVER_KEY are the two keys of the outer map that handleAndSendMsg
     * fills and sendFlowMsg reads back. The value under each key maps a language id to the parsed
     * text for ordinary receivers or for cc receivers.
     */
    private final static String RECEIVER_KEY = "receiver";
    private final static String CC_RECEIVER_KEY = "ccReceiver";
    private final static Pattern commentRegx = Pattern.compile(":[a-zA-Z_]+[:;]?");
    /**
     * Threshold for the private sendMsg. When a send has at least this many receivers, their
     * employee ids are collected into a set and passed to insertMsgSendLog. Below the threshold
     * that argument stays null.
     */
    private static final int receiversLogNum = 100;
    /**
     * Offset added to a language id to form a second key in a per-language text map. For language
     * 8 the second key is 1000008. initLanguageMsgText writes that key only when the template
     * lacks "[-313]", and splitReceiverSendMsg uses whether the key holds text to decide if pushed
     * messages get the request name prefix.
     */
    private static final int languagePrefix = 1000000;

    @RpcReference
    public SystemMessageRest systemMessageRest;

    /**
     * Every message send in this class goes out through this client, either directly or through
     * the private sendMsg, except when sendRestMsg hands off to a RequestFlowService. markRead
     * also uses it.
     */
    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;

    @Autowired
    MsgUtil msgUtil;

    @Autowired
    RequestFeedBackUtil requestFeedBackUtil;

    @Autowired
    OperateDao operateDao;

    @Resource
    private OperateSelectDao operateSelectDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    /**
     * Used only by getCommentFeedBackReceiver to list operator ids of the request.
     */
    @Autowired
    private FlowMQDao flowMqDao;

    @RpcReference(group = "workflow_engine")
    WfpEmailApproveRest wfpEmailApproveRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;

    /**
     * Supplies the watchers that packageWatchReceiver turns into WORK_FLOW_WATCH_NOTIFY receivers.
     */
    @RpcReference
    private WatchRest watchRest;

    /**
     * The workflow's remind configuration is read through this client in getMultiLangSetMap, and
     * sendSuperviseMsg uses it to fetch URGE content. calcReceivers reads the forced-end receiver
     * setting through wfpLoadPathConfigRest instead, which has the same type.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest loadPathConfigRest;

    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    @Resource
    private RequestWriteLogUtil requestWriteLogUtil;

    /**
     * Used only in calcReceivers, through the overload of getRemindConfig that takes a
     * RemindSetRestCondition.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    /**
     * 发送创建消息（全局提醒设置的“提交后，必选通知”）
     *
     * @param requestId
     * @param user
     * @return
     */
    public boolean sendCreateMsg(long requestId, WeaUser user, boolean smsRemind, boolean emailRemind, boolean imRemind) {
        // Returns false for a non-positive id, for missing base info, or when an exception is
        // caught and logged. Returns true without sending anything when all three channel flags
        // are off. Otherwise it returns what handleAndSendMsg reports.
        if (requestId <= 0) {
            logger.info("requestId参数异常!");
            return false;
        }

        try {
            MsgEntity msgEntity = msgUtil.getRequestBaseInfo(requestId, user);
            if (msgEntity == null) {
                logger.info("{}msgEntity为空!", requestId);
                return false;
            }

            logger.info("{}流程创建提醒smsRemind:{},emailRemind:{},imRemind:{}", requestId, smsRemind, emailRemind, imRemind);
            // With no channel chosen there is nothing to deliver, and this still counts as success
            // for the caller.
            if (!smsRemind && !emailRemind && !imRemind) {
                return true;
            }

            msgEntity.setSmsRemind(smsRemind);
            msgEntity.setEmailRemind(emailRemind);
            msgEntity.setImRemind(imRemind);
            // The creating user is the only TO_DO receiver, so the submitter gets the "must notify
            // after submit" notice on the channels chosen above.
            Set<Long> unReadReceiver = new HashSet<>();
            unReadReceiver.add(user.getUserId());
            msgEntity.putMessageReceiver(MessageEvent.TO_DO, unReadReceiver);
            msgEntity.setSender(user);
            //设置消息类型为提交
            msgEntity.setFlowType(MsgOptTypeEnum.submit);
            // privateSendMsg adds this operate log id to the entity's log-id set after a
            // successful send and links it to the returned message id. calcReceivers substitutes
            // the same constant for a zero log id.
            msgEntity.setOperateLogId(10010L);


            // No remind type is passed, so handleAndSendMsg looks up no template. Both
            // language-text entries come back null, and sendFlowMsg falls through to a single
            // plain send.
            return handleAndSendMsg(msgEntity, user);
        } catch (Exception e) {
            logger.error("err", e);
        }

        return false;
    }

    /**
     * 发送共享申请提醒
     *
     * @param requestId
     * @param user
     * @return
     */
    public boolean sendShareApplyMsg(long requestId, WeaUser user) {
        // Any exception, including one from getRequestBaseInfo or the send, is logged and turns
        // into a false result.
        try {
            if (requestId <= 0) {
                logger.info("requestId参数异常!");
                return false;
            }

            MsgEntity msgEntity = msgUtil.getRequestBaseInfo(requestId, user);
            if (msgEntity == null) {
                logger.error("msgEntity为空!");
                return false;
            }
            Set<Long> shareApplyReceiver = new HashSet<>();
            // The request creator is the only SHARE_APPLY receiver. handleAndSendMsg gives that
            // event a fixed label text and the IM and CLOUD_BRIDGE channels whatever the flags
            // say.
            shareApplyReceiver.add(msgEntity.getCreator());
            msgEntity.putMessageReceiver(MessageEvent.SHARE_APPLY, shareApplyReceiver);
            msgEntity.setImRemind(true);
            return handleAndSendMsg(msgEntity, user);
        } catch (Exception e) {
            logger.error("err", e);
        }

        return false;
    }

    /**
     * 发送督办信息, with the flow message's own content (no supervise content template).
     */
    public void sendSuperviseMsg(Set<Long> remindReceiver, long requestId, WeaUser user, String remark, boolean messageRemind, boolean emailRemind, Comment comment) {
        // Passes urgeSysContentTemplate as false, so the Urging IM text stays the remark instead
        // of the parsed URGE system template.
        sendSuperviseMsg(remindReceiver, requestId, user, remark, messageRemind, emailRemind, comment, false);
    }

    /**
     * 发送督办信息
     *
     * @param remindReceiver
     * @param requestId
     * @param user
     * @param messageRemind  是否短信提醒
     * @param emailRemind    是否邮件提醒
     */
    public void sendSuperviseMsg(Set<Long> remindReceiver, long requestId, WeaUser user, String remark, boolean messageRemind, boolean emailRemind, Comment comment, boolean urgeSysContentTemplate) {
        // A null set becomes a new empty set. A non-null caller set is used as it is, so removing
        // the operator further down changes the caller's own set.
        remindReceiver = Optional.ofNullable(remindReceiver).orElse(new HashSet<>());

        //设置基础信息
        MsgEntity msgEntity = msgUtil.getRequestBaseInfo(requestId, user);
        if (msgEntity == null) {
            logger.info("{}msgEntity为空!", requestId);
            return;
        }

        //设置督办的流程消息续体设置
        msgEntity.setUrgeSysContentTemplate(urgeSysContentTemplate);

        // The base info is already loaded, but with no receivers the method returns before
        // anything is sent, and that includes @ messages from the comment.
        if (CollectionUtils.isEmpty(remindReceiver)) {
            return;
        }

        // Remarks that start with the "_weaverMte_" marker have their newlines removed and go
        // through MsgUtil.tempTextAddLine. Any other remark goes through MsgUtil.addLineBreak. The
        // marker itself is stripped later in sendRestMsg.
        if (StringUtils.isNotEmpty(remark)) {
            String prefix = "_weaverMte_";
            if (remark.startsWith(prefix)) {
                remark = MsgUtil.tempTextAddLine(remark.replace("\n", ""));
            } else {
                remark = MsgUtil.addLineBreak(remark);
            }
        }

        msgEntity.setRemark(remark);

        //设置督办操作人
        msgEntity.setSender(user);

        //督办的接收人不包含 自己
        remindReceiver.remove(user.getUserId());

        // If the operator was the only receiver, the set is now empty and no Urging entry or
        // remind config is set. The final IM pass still runs for any @ receivers.
        if (remindReceiver.size() > 0) {
            msgEntity.putMessageReceiver(MessageEvent.Urging, remindReceiver);

            // The stored request name is used when present, otherwise a title is computed. It is
            // written into the system-context values of every SystemContext so that [..]
            // placeholders in URGE templates resolve. handleAndSendMsg's Urging branch and
            // sendFlowMsg's email branch read these values back from msgEntity.
            String requestName = msgEntity.getRequestName();
            String requestNameTitle = StringUtils.isNotEmpty(requestName) ? requestName
                    : msgUtil.getRequestNameTitle(msgEntity.getRequestId(), msgEntity.getWorkflowId(), requestName, user);
            Map<SystemContext, WfFieldValueEntity> systemContextValue = sysContextValueUtil.getMoreSystemContextValue(msgEntity.getRequestId(), Arrays.asList(SystemContext.values()), msgEntity.getWorkflowId(), user);

            msgUtil.setRequestNameSysValue(systemContextValue, requestNameTitle, msgEntity.getRequestId());

            // Queries URGE content for the WF_REMIND scene of this workflow. SYSTEM content is
            // always requested, and SMS and EMAIL content only when their flag is set. For
            // example, messageRemind true and emailRemind false requests SYSTEM and SMS.
            WfpRemindContentQueryCondition condition = new WfpRemindContentQueryCondition();
            condition.setSceneEnum(WfpRemindSetSceneEnum.WF_REMIND);
            condition.setRemindTypes(Arrays.asList(RemindTypeEnum.URGE));
            condition.setWorkflowId(msgEntity.getWorkflowId());

            List<WfpRemindTypeEnum> contentTypes = new ArrayList<>();
            contentTypes.add(WfpRemindTypeEnum.SYSTEM);
            condition.setContentTypes(contentTypes);
            if (messageRemind) {
                contentTypes.add(WfpRemindTypeEnum.SMS);
            }
            if (emailRemind) {
                contentTypes.add(WfpRemindTypeEnum.EMAIL);
            }

            msgEntity.setSystemContextValue(systemContextValue);
            msgEntity.setRemindConfig(loadPathConfigRest.getRemindContent(condition, user));
        }

        // Each flag is switched on only for its own handleAndSendMsg call and switched off again
        // afterwards. SMS and email are therefore separate passes over the same receiver map, and
        // the IM pass comes last.
        if (messageRemind) {
            msgEntity.setSmsRemind(true);
            handleAndSendMsg(msgEntity, user);
            msgEntity.setSmsRemind(false);
        }
        if (emailRemind) {
            msgEntity.setEmailRemind(true);

            handleAndSendMsg(msgEntity, user);
            msgEntity.setEmailRemind(false);
        }

        // The AT entry is added only after the SMS and email passes, so @ receivers are notified
        // only in the final IM pass.
        if (comment != null && !CollectionUtils.isEmpty(comment.getAtLinkList())) {
            //@
            List<AtUserEntity> atUserEntityList = new ArrayList<>();
            Set<Long> atReceiver = new HashSet<>();
            this.parseAtReceiver(atUserEntityList, comment.getAtLinkList(), atReceiver, user, requestId);
            if (atUserEntityList.size() > 0) {
                msgEntity.setAtUserEntityList(atUserEntityList);
                msgEntity.putMessageReceiver(MessageEvent.AT, atReceiver);
            }
        }


        // In this pass the SMS and email flags that were set above are already back to false. If
        // they were set, the Urging event therefore goes out on IM and CLOUD_BRIDGE only.
        msgEntity.setImRemind(true);
        handleAndSendMsg(msgEntity, user);
    }

    /**
     * 消息发送
     *
     * @param operateModifyData 操作数据change
     * @param requestId         requestid
     * @param remark            备注意见
     * @param user
     * @return
     */
    public boolean sendMsg(List<RequestOperateModifyDataEntity> operateModifyData, long requestId, String remark, WeaUser user, boolean nextNodeIsAutoApprove, RequestOperateTypeEnum operateTypeEnum, WfpNodeType lastNodeType, Comment comment, RequestRuntimeDataEntity runtimeDataEntity, String tenantName, Set<MessageEvent> needEvent) {
        // The operate log id and message opt type are left unset here. The full sendMsg therefore
        // computes the opt type from the operate type and the last node type.
        RequestMessageParamEntity requestMsgParam = new RequestMessageParamEntity();
        requestMsgParam.setOperateModifyData(operateModifyData); //改变数据
        requestMsgParam.setRequestId(requestId); //流程id
        requestMsgParam.setRemark(remark); //备注意见
        requestMsgParam.setUser(user); //操作人
        requestMsgParam.setNextNodeAutoApprove(nextNodeIsAutoApprove); //下一个节点是否自动批准
        requestMsgParam.setOperateType(operateTypeEnum); //操作类型
        requestMsgParam.setLastNodeType(lastNodeType); //最后一个节点的类型
        requestMsgParam.setComment(comment); //意见域@对象
        requestMsgParam.setNeedEvent(needEvent); //需要发送的消息事件
        return this.sendMsg(requestMsgParam, runtimeDataEntity);
    }

    /**
     * 消息发送
     *
     * @param requestMsgParam   待发送的消息参数对象
     * @param runtimeDataEntity 流程运行时数据
     * @return
     */
    public boolean sendMsg(RequestMessageParamEntity requestMsgParam, RequestRuntimeDataEntity runtimeDataEntity) {
        // 添加分表键
        RequestShardingTableUtil.addSharingKey(requestMsgParam.getRequestId());

        // Values are read up front. The sender override further down may replace lastNodeType and
        // operateTypeEnum, but requestMsgParam keeps the originals.
        Set<MessageEvent> needEvent = requestMsgParam.getNeedEvent();
        WfpNodeType lastNodeType = requestMsgParam.getLastNodeType();
        RequestOperateTypeEnum operateTypeEnum = requestMsgParam.getOperateType();
        long requestId = requestMsgParam.getRequestId();
        Comment comment = requestMsgParam.getComment();
        WeaUser user = requestMsgParam.getUser();

        // Returns false before any lookup for RECOVER_TODO, so restoring a to-do sends nothing.
        if (requestMsgParam.getOperateType() == RequestOperateTypeEnum.RECOVER_TODO) { //控制了提醒
            return false;
        }

        //设置构建消息，并计算接收人
        MsgEntity msgEntity = calcReceivers(requestMsgParam, runtimeDataEntity);
        if (msgEntity == null) {
            return false;
        }
        // Copied so the private sendMsg can link this log id to the message id after a successful
        // send.
        msgEntity.setOperateLogId(requestMsgParam.getOperateLogId());
        Map<MessageEvent, Set<Long>> receivers = msgEntity.getReceivers();
        if (receivers == null) {
            logger.info("send msg receivers is null requestId:{}", requestMsgParam.getRequestId());
            return false;
        }

        //撤回时不给撤回人发待办
        if (operateTypeEnum == RequestOperateTypeEnum.WITH_DRAW) {
            // The withdrawing user is removed straight from the TO_DO set held in the receivers
            // map.
            Set<Long> atUserList = receivers.get(MessageEvent.TO_DO);
            if (atUserList != null && atUserList.size() > 0) {
                atUserList.remove(user.getUserId());
            }
        }

        // 只保留需要发送的消息事件
        if (needEvent != null) {
            // A null needEvent keeps every event. An empty set removes every entry, so nothing is
            // sent, yet the method still returns true further down.
            Iterator<Map.Entry<MessageEvent, Set<Long>>> iterator = receivers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<MessageEvent, Set<Long>> next = iterator.next();
                if (!needEvent.contains(next.getKey())) {
                    iterator.remove();
                }
            }
        }

        if (msgEntity == null) {
            return false;
        }

        // Test requests end here, after receivers have been computed but before anything is sent.
        if (msgEntity.isTest()) {
            return false;
        }

        //设置sender  优先以运行时数据中的消息发送人为准
        if (runtimeDataEntity != null) {
            // When runtime data carries a message sender, it replaces the sender and may replace
            // lastNodeType and operateTypeEnum. Those two values then drive the opt type, the
            // remind way and the entity's operate type below.
            MsgSenderEntity msgSenderEntity = runtimeDataEntity.getRequestParamData().getMsgSenderEntity();
            if (msgSenderEntity != null) {
                msgEntity.setSender(msgSenderEntity.getMsgSender());
                lastNodeType = msgSenderEntity.getSendNode() != null ? msgSenderEntity.getSendNode().getNodeType() : lastNodeType;
                operateTypeEnum = msgSenderEntity.getOperateType() != null ? msgSenderEntity.getOperateType() : operateTypeEnum;
            }
        }

        //抄送的接收人
        Set<Long> ccReceiver = msgEntity.getCcReceiver();

        //消息模板管理优先级：对于已传msgOptType，不走计算
        MsgOptTypeEnum flowType = requestMsgParam.getMsgOptTypeEnum();
        // An opt type given by the caller is kept as it is. Otherwise MsgUtil computes it, and a
        // robot task overrides the result: rnsOperateType 0 gives verify, 1 gives approve, 2 gives
        // reject. Any other value keeps the computed type.
        if (flowType == null) {
            flowType = msgUtil.getMsgOptType(operateTypeEnum, lastNodeType, requestId, user);
            if (runtimeDataEntity != null && runtimeDataEntity.getRequestParamData() != null && runtimeDataEntity.getRequestParamData().getRobotTaskEntity() != null) {
                int rnsOperateType = runtimeDataEntity.getRequestParamData().getRobotTaskEntity().getRnsOperateType();
                if (rnsOperateType == 0) {
                    flowType = MsgOptTypeEnum.verify;
                } else if (rnsOperateType == 1) {
                    flowType = MsgOptTypeEnum.approve;
                } else if (rnsOperateType == 2) {
                    flowType = MsgOptTypeEnum.reject;
                }
            }
        }
        msgEntity.setFlowType(flowType);
        msgEntity.setRemark(requestMsgParam.getRemark());

        // im@工作流流程 ：获取@人的信息
        if (comment != null) {
            // A non-empty IM remark on the comment replaces the remark given by the caller. The
            // comment is stored either way for the feedback and REPLY handling later on.
            if (comment.getImAtContent() != null && !comment.getImAtContent().equals("")) {
                //填写了"IM备注"
                msgEntity.setRemark(comment.getImAtContent());
            }
            msgEntity.setComment(comment);
        }

        // 干预操作的意见不能为空
        if (operateTypeEnum == RequestOperateTypeEnum.INTERVENTION && (msgEntity.getRemark() == null || msgEntity.getRemark().equals(""))) {
            msgEntity.setRemark("  ");
        }

        msgUtil.setAllWorkflow(msgEntity, user);
        //设置消息自定义文案
        msgEntity.setSysRemindContent(getTest(operateTypeEnum, user));

        // The marker is removed before judgeRemindWay sees the remark.
        msgEntity.setRemark(msgEntity.getRemark().replace("_weaverMte_", ""));
        //判断提醒方式
        msgUtil.judgeRemindWay(msgEntity, ccReceiver, operateTypeEnum, user);
        msgEntity.setOperateType(operateTypeEnum);


        // The remind type comes from the runtime operate type when runtime data exists, otherwise
        // from operateTypeEnum, which may have been overridden. The method reports true even when
        // handleAndSendMsg returns false.
        this.handleAndSendMsg(msgEntity, user, getRemindTypeByOperateType(runtimeDataEntity == null ? operateTypeEnum : runtimeDataEntity.getOperateType(), runtimeDataEntity));
        return true;
    }

    /**
     * 根据操作类型获取消息模板类型
     *
     * @param operateType
     * @param runtimeDataEntity
     * @return
     */
    private String getRemindTypeByOperateType(RequestOperateTypeEnum operateType, RequestRuntimeDataEntity runtimeDataEntity) {
        // A single next node of type END settles the result before the switch is reached. It gives
        // FORCE_END when either operate type is MANDATORY_ARCHIVE and END otherwise. For example,
        // a SUBMIT whose only next node is END yields END, while two next nodes fall through to
        // the switch.
        String remindTypeStr = null;

        boolean isForcedEnd = operateType == RequestOperateTypeEnum.MANDATORY_ARCHIVE
                || (runtimeDataEntity != null && runtimeDataEntity.getOperateType() == RequestOperateTypeEnum.MANDATORY_ARCHIVE);
        if (runtimeDataEntity != null
                && !CollectionUtils.isEmpty(runtimeDataEntity.getNextNodeInfo())) {
            List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeDataEntity.getNextNodeInfo();
            if (nextNodeInfo.size() == 1) {
                WfpNodeEntity nextNode = nextNodeInfo.get(0).getNextNode();

                if (nextNode != null
                        && nextNode.getNodeType() == WfpNodeType.END) {
                    remindTypeStr = (isForcedEnd ? RemindTypeEnum.FORCE_END.getCode() : RemindTypeEnum.END.getCode());
                }
            }
        }
        // Only a non-empty end-type code short-circuits the switch.
        if (StringUtils.isNotEmpty(remindTypeStr)) {
            return remindTypeStr;
        }

        RemindTypeEnum remindType = null;
        if (operateType == null) {
            return null;
        }
        // Maps each operate type to its template type. Types not listed yield null, and
        // handleAndSendMsg then skips the template lookup and sends without per-language texts.
        switch (operateType) {
            // A SUBMIT from a node of type COMMIT yields CONFIRM instead of APPROVAL.
            case SUBMIT:
                remindType = RemindTypeEnum.APPROVAL;
                if (runtimeDataEntity != null) {
                    WfpNodeEntity userCurrentNode = runtimeDataEntity.getUserCurrentNode();
                    if (userCurrentNode != null && userCurrentNode.getNodeType() == WfpNodeType.COMMIT) {
                        remindType = RemindTypeEnum.CONFIRM;
                    }
                }
                break;
            case REJECT:
                remindType = RemindTypeEnum.BACK;
                break;
            case MANUAL_CC:
                remindType = RemindTypeEnum.CC;
                break;
            case FORWARD:
                remindType = RemindTypeEnum.FORWARD;
                break;
            case TURN_TODO:
                remindType = RemindTypeEnum.TRANS;
                break;
            case CONSULTATION:
                remindType = RemindTypeEnum.TAKE;
                break;
            case CIRCULATE:
                remindType = RemindTypeEnum.CHUANYUE;
                break;
            case REMIND:
                remindType = RemindTypeEnum.URGE;
                break;
            case REJECT_APPLY:
                remindType = RemindTypeEnum.BACK_REQUEST;
                break;
            case MANUAL_AGENT:
            case AUTO_AGENT:
                remindType = RemindTypeEnum.ENTRUST;
                break;
            case MANDATORY_ARCHIVE:
                remindType = RemindTypeEnum.FORCE_END;
                break;
            default:
                break;
        }

        return remindType == null ? null : remindType.getCode();
    }

    /**
     * 获取系统提醒模板的多语言设置
     *
     * @param requestId
     * @param workflowId
     * @param user
     * @return
     */
    private Map<Integer, WfpMultiLangSetDto> getMultiLangSetMap(Long requestId, Long workflowId, WeaUser user, String remindType) {
        // The same content type code is passed to getRemindContent for URGE system content in
        // handleAndSendMsg.
        String contentType = "2";

        // Loads the whole remind configuration of the workflow. An empty map tells the caller
        // there is no template, and no system-context values are computed then.
        WfpRemindConfigEntity remindConfig = loadPathConfigRest.getRemindConfig(workflowId, user);
        if (remindConfig == null) { //没有获取到模板配置，结束方法
            requestWriteLogUtil.writeLogByCongfigLevel(
                    logger, "-----> 未获取到模板配置，requestId = {}, remindType = {}, user = {}",
                    requestId, remindType, JSONObject.toJSONString(user));
            return new HashMap<>();
        }

        List<WfpRemindContentEntity> wfpRemindContentList = remindConfig.getSysRemindContentList();
        logger.info("-----> 获取到模板配置，requestId = {}, remindType = {}, remindConfig = {}",
                requestId, remindType, JSONObject.toJSONString(wfpRemindContentList));

        // Picks the system content entry that matches the remind type. For example, remind type CC
        // selects the cc template used for cc receivers of a to-do.
        WfpRemindContentEntity remindContent = msgUtil.getRemindContent(wfpRemindContentList, remindType, contentType);
        if (remindContent == null) {
            requestWriteLogUtil.writeLogByCongfigLevel(logger,
                    "-----> 未获取到提醒模板，requestId = {}, remindType = {}", requestId, remindType);
            return new HashMap<>();
        }

        // Keys the template rows by language id, and the first row wins when a language id is
        // repeated. A null row list gives an empty map.
        return Optional.ofNullable(remindContent.getMultilangSystemMap())
                .orElse(new ArrayList<>())
                .stream()
                .collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (t1, t2) -> t1));

    }

    /**
     * 消息发送
     *
     * @param operateModifyData 操作数据change
     * @param requestId         requestid
     * @param user
     * @param operateTypeEnum   操作类型
     * @param userCurrentNode   当前用户节点
     * @param comment           意见域对象
     * @return
     */
    public boolean sendMsg(List<RequestOperateModifyDataEntity> operateModifyData, long requestId, WeaUser user, RequestOperateTypeEnum operateTypeEnum, WfpNodeEntity userCurrentNode, Comment comment) {
        // A convenience form with an empty remark, no auto-approve, no runtime data and all events
        // kept. userCurrentNode must be non-null because its node type is read here.
        return sendMsg(operateModifyData, requestId, "", user, false, operateTypeEnum, userCurrentNode.getNodeType(), comment, null, TenantUtil.getCurrentTenantName(), null);
    }

    /**
     * 发送消息（暂不使用)
     *
     * @param requestId
     * @param targetNodes
     * @param user
     * @param comment
     * @param operateTypeEnum
     * @param userCurrentNode
     * @return
     */
    public boolean sendMsg(long requestId, List<WfpNodeEntity> targetNodes, WeaUser user, Comment comment, RequestOperateTypeEnum operateTypeEnum, WfpNodeEntity userCurrentNode) {
        return false;
    }

    /**
     * A failed remote call is logged and treated as no share users. Null entries and entries whose
     * user id is 0 are removed, so callers can read the ids directly.
     */
    public List<WeaUser> getShareUserList(long requestId, WeaUser user) {
        List<WeaUser> shareUserList = null;

        try {
            shareUserList = wflRequestShareRest.getShareUserBySource(requestId, user.getUserId());

        } catch (Exception e) {
            logger.error("RequestSendMsgService调用list接口异常---", e);
        }

        shareUserList = shareUserList == null ? new ArrayList<>() : shareUserList;
        shareUserList.removeIf(e -> (e == null || e.getUserId() == 0));
        return shareUserList;
    }

    /**
     * 获取反馈的接收人
     *
     * @param mattersFeedBackReceiver
     * @param msgEntity
     * @param shareUserList
     * @param user
     */
    private void getCommentFeedBackReceiver(Set<Long> mattersFeedBackReceiver, MsgEntity msgEntity, List<WeaUser> shareUserList, WeaUser user) {
        // Does nothing when application feedback is switched off. Otherwise the given set collects
        // request operator ids from flowMqDao plus the ids of share users whose id is not null.
        boolean openWfpApplyFeedBack = requestFeedBackUtil.isOpenWfpApplyFeedBack(user);
        if (!openWfpApplyFeedBack) {
            return;
        }

        List<Long> allOperateIds = Optional.ofNullable(flowMqDao.findAllOperateIdByRequestId(msgEntity.getRequestId(), user.getTenantKey(), 1, 0, 1000)).orElse(new ArrayList<>());

        mattersFeedBackReceiver.addAll(allOperateIds.stream().collect(Collectors.toSet()));

        mattersFeedBackReceiver.addAll(shareUserList.stream().filter(weaUser -> null != weaUser.getUserId()).map(WeaUser::getUserId).collect(Collectors.toSet()));

    }

    /**
     * 监控的流程反馈
     *
     * @param comment
     * @param user
     * @return
     */
    public void sendSuperviseCommentMsg(Comment comment, WeaUser user) {
        // The comment must be non-null, and its target id is taken as the request id.
        long requestId = comment.getTargetId();
        logger.info("sendSuperviseCommentMsg开始requestid：{},userid:{},comment:{}", comment.getTargetId(), user.getUserId(), JSON.toJSONString(comment));
        MsgEntity msgEntity = this.calcSuperviseCommentReceivers(comment, user, requestId);
        if (msgEntity == null) {
            logger.info("sendSuperviseCommentMsg,requestId:{},msgEntity为空!", requestId);
            return;
        }

        //im@工作流流程 ：获取@人的信息
        if (comment.getImAtContent() != null && !comment.getImAtContent().equals("")) {
            //填写了"IM备注"
            msgEntity.setRemark(comment.getImAtContent());
        } else {
            //未填写"IM备注"，使用原始内容
            msgEntity.setRemark(comment.getOriginContent());
        }

        // The comment stays on the entity, so the FEEDBACK branch in handleAndSendMsg can parse
        // its @ links when no @ list was set.
        msgEntity.setComment(comment);

        msgEntity.setSender(user);

        //设置消息类型为流程反馈
        msgEntity.setFlowType(MsgOptTypeEnum.supervise);

        //发消息
        this.handleAndSendMsg(msgEntity, user);

    }

    /**
     * Feedback goes only to the request creator, and only when configuration says to send feedback
     * and the base record is found. The event is EDIT_FEEDBACK for an edited comment and FEEDBACK
     * otherwise. @ receivers come from the comment's links.
     */
    private MsgEntity calcSuperviseCommentReceivers(Comment comment, WeaUser user, long requestId) {
        //获取流程基础信息
        MsgEntity msgEntity = msgUtil.getRequestBaseInfo(requestId, user);
        if (msgEntity == null) {
            logger.info("{}msgEntity为空!", requestId);
            return null;
        }

        //反馈人(流程的create和share人)集合
        Set<Long> mattersFeedBackReceiver = new HashSet<>();
        //发反馈则处理反馈人
        if (comment != null && msgUtil.isSendFeedbackByConfig()) {
            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            if (requestBaseInfo != null) {
                mattersFeedBackReceiver.add(requestBaseInfo.getUserId());
            }
        }

        Set<Long> atReceiver = new HashSet<>();
        List<AtUserEntity> atUserEntityList = new ArrayList<>();

        // @ links add AtUserEntity rows and receiver ids. handleAndSendMsg later removes these ids
        // from the feedback receivers, so nobody gets both messages.
        if (comment != null && !CollectionUtils.isEmpty(comment.getAtLinkList())) {
            this.parseAtReceiver(atUserEntityList, comment.getAtLinkList(), atReceiver, user, msgEntity.getRequestId());
        }
        msgEntity.setAtUserEntityList(atUserEntityList);

        boolean isEdit = comment != null ? comment.isEdit() : false;
        msgEntity.putMessageReceiver(isEdit ? MessageEvent.EDIT_FEEDBACK : MessageEvent.FEEDBACK, mattersFeedBackReceiver);

        //封装@动态消息
        msgEntity.putMessageReceiver(MessageEvent.AT, atReceiver);

        return msgEntity;

    }

    /**
     * 多语言: 接受者信息
     *
     * @param userMsgTemplateMap
     * @param receiver
     * @return
     */
    private Map<Integer, String> initLanguageMsgText(Map<Integer, WfpMultiLangSetDto> userMsgTemplateMap, Set<Long> receiver, Set<Long> ccReceiver, Map<SystemContext, WfFieldValueEntity> systemContextValue, Long requestId, Long workflowId, WeaUser user) {
        // Defaults to removing HTML from the parsed text. Only the Urging email content asks for
        // the markup to be kept.
        return initLanguageMsgText(userMsgTemplateMap, receiver, ccReceiver, systemContextValue, requestId, workflowId, user, true);
    }

    /**
     * 多语言: 接受者信息
     *
     * @param userMsgTemplateMap
     * @param receiver
     * @param isDelHtml          是否需要清洗HTML标签
     * @return
     */
    private Map<Integer, String> initLanguageMsgText(Map<Integer, WfpMultiLangSetDto> userMsgTemplateMap,
                                                     Set<Long> receiver, Set<Long> ccReceiver,
                                                     Map<SystemContext, WfFieldValueEntity> systemContextValue,
                                                     Long requestId, Long workflowId, WeaUser user, boolean isDelHtml) {
        // Returns null when there are no templates, or when there are neither receivers nor cc
        // receivers. Callers treat null like an empty map.
        if (CollectionUtils.isEmpty(userMsgTemplateMap)) {
            return null;
        }
        if (CollectionUtils.isEmpty(receiver) && CollectionUtils.isEmpty(ccReceiver)) {
            return null;
        }
        // Receivers and cc receivers are merged, and the result holds one text per distinct
        // language among them, not one per user.
        Set<Long> allReceiver = new HashSet<>();
        if (receiver != null) {
            allReceiver.addAll(receiver);
        }
        if (ccReceiver != null) {
            allReceiver.addAll(ccReceiver);

        }
        Map<Integer, String> languageMsgText = new HashMap<>(allReceiver.size());
        for (Long userId : allReceiver) {
            WeaUser currentUser = OrgUtil.getUser(userId);
            // Users that cannot be resolved are skipped, and so is any user whose language already
            // has a text. Each language's template is therefore parsed only once.
            if (currentUser == null || languageMsgText.containsKey(currentUser.getLanguageId())) {
                continue;
            }

            // Uses the template for the user's language, and falls back to the template keyed 7
            // when there is none. If both are missing, that language gets no text.
            WfpMultiLangSetDto multilang = Optional.ofNullable(userMsgTemplateMap.get(currentUser.getLanguageId()))
                    .orElse(userMsgTemplateMap.get(7));

            if (multilang == null) {
                requestWriteLogUtil.writeLogByCongfigLevel(logger, "-----> 未获取到多语言标题，requestId = {},languageId = {}", requestId, currentUser.getLanguageId());
                continue;
            }

            String contentParam = multilang.getFieldvalue();
            // The marker check runs on the raw template before filterStartP and tempTextAddLine
            // change it.
            boolean isContains = StringUtils.isNotEmpty(contentParam) && contentParam.contains("[-313]");
            contentParam = MsgUtil.tempTextAddLine(MsgUtil.filterStartP(contentParam));

            // Replaces bracket-delimited placeholders with the system-context values computed
            // earlier. The operator, not the receiver, is passed as the user for the parse.
            String content = CommandExecutorUtil.execute(new ParseSysAndFormValueCmd(requestId,
                    SystemContext.values(), contentParam, "\\[", "\\]", workflowId, true, false,
                    systemContextValue, user));

            String text = isDelHtml ? RequestTitleParseUtil.delHtml(content) : content;

            languageMsgText.put(currentUser.getLanguageId(), text);

            //模板中不含[-313]时，文本同时记录在 languagePrefix + 语言id 下
            if (!isContains) {
                // Example: a language 8 template without the marker stores the text under 8 and
                // under 1000008. With the marker only key 8 is stored, and splitReceiverSendMsg
                // then falls back to key 1000007. If that key is missing too, the pushed message
                // goes out without the request name.
                languageMsgText.put(languagePrefix + currentUser.getLanguageId(), text);
            }
        }

        return languageMsgText;
    }

    /**
     * For each event in the receiver map, this chooses a sender, a message text, a channel set and
     * optional per-language texts, then calls sendFlowMsg. Template texts are built only when a
     * remind type is given. Any exception stops the remaining events and returns false, while
     * sends already made stay sent.
     */
    private boolean handleAndSendMsg(MsgEntity msgEntity, WeaUser user, String remindType) {
        try {
            /** 多语言预处理功能开始 */
            Map<SystemContext, WfFieldValueEntity> systemContextValue = null;

            Map<Integer, WfpMultiLangSetDto> userMsgTemplateMap = null;
            Map<Integer, WfpMultiLangSetDto> ccUserMsgTemplateMap = null;

            // cc templates are fetched with the CC code only when the entity has cc receivers. The
            // main templates use the remind type given.
            if (StringUtils.isNotEmpty(remindType)) {
                if (!CollectionUtils.isEmpty(msgEntity.getCcReceiver())) {
                    ccUserMsgTemplateMap = getMultiLangSetMap(msgEntity.getRequestId(),
                            msgEntity.getWorkflowId(), user, RemindTypeEnum.CC.getCode());
                }

                userMsgTemplateMap = getMultiLangSetMap(msgEntity.getRequestId(),
                        msgEntity.getWorkflowId(), user, remindType);

                // System-context values are computed only when main templates exist. With cc
                // templates but no main templates, the cc texts are parsed with null context
                // values.
                if (!CollectionUtils.isEmpty(userMsgTemplateMap)) {
                    String requestName = msgEntity.getRequestName();
                    String requestNameTitle = StringUtils.isNotEmpty(requestName) ? requestName
                            : msgUtil.getRequestNameTitle(msgEntity.getRequestId(), msgEntity.getWorkflowId(), requestName, user);
                    systemContextValue = sysContextValueUtil.getMoreSystemContextValue(msgEntity.getRequestId(), Arrays.asList(SystemContext.values()), msgEntity.getWorkflowId(), user);

                    msgUtil.setRequestNameSysValue(systemContextValue, requestNameTitle, msgEntity.getRequestId());
                }
            }
            /** 多语言预处理功能结束 */

            Map<String, String> dynamicParams = msgUtil.getDynamicParams(msgEntity);
            //提醒方式  短信 邮件
            Set<MessageChannelEnum> messageChannelEnums = new HashSet<>();
            // The @ list and the dynamic params are shared by every send in the loop. The FEEDBACK
            // branch may add to this list.
            List<AtUserEntity> atUserEntityList = msgEntity.getAtUserEntityList();
            Map<MessageEvent, Set<Long>> receivers = msgEntity.getReceivers();
            // One channel set is reused across events. The branches clear it before adding
            // channels, and sendMsgEntity holds this set object as its channels.
            for (Map.Entry<MessageEvent, Set<Long>> entry : receivers.entrySet()) {
                MessageEvent event = entry.getKey();
                Set<Long> receiver = entry.getValue();
                UserEntity sender = null;
                String msgText = "";
                Map<String, Map<Integer, String>> languageMsgMap = new HashMap<>();
                List<MsgRightMenuEntity> userButtons = null;
                switch (event) {
                    case TO_DO:
                    case CREATE:
                    case COMMPLETE:
                    case PROCESS_MANDATORY_END_REMINDER: {
                        // The sender type falls back to CURRENT_OPERATOR only when the entity has
                        // no message-set map at all.
                        Map<String, Object> messageSetMap = msgEntity.getMessageSetMap();

                        // 设置默认值
                        int messageSenderType = MessageSenderTypeEnum.CURRENT_OPERATOR.getType();

                        if (messageSetMap != null) {
                            messageSenderType = DataTransUtil.getIntValue(messageSetMap.get("messageSenderType"));
                        }

                        // A join-sign or minus-approval that also submits counts as a submit here,
                        // but only when the flow type is submit, approve or verify.
                        boolean isJoinSignSubmit = (msgEntity.getOperateType() == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT || msgEntity.getOperateType() == RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT)
                                && (msgEntity.getFlowType() == MsgOptTypeEnum.submit || msgEntity.getFlowType() == MsgOptTypeEnum.approve || msgEntity.getFlowType() == MsgOptTypeEnum.verify);

                        // The submitter is used as sender only for submit-like operations under
                        // the SUBMITTER setting. For example, SUBMIT with SUBMITTER sends as the
                        // creator, and REJECT always sends as the operator. Choosing the creator
                        // also forces the flow type to submit for the rest of the loop.
                        if ((msgEntity.getOperateType() != RequestOperateTypeEnum.SUBMIT && !isJoinSignSubmit) || messageSenderType != MessageSenderTypeEnum.SUBMITTER.getType()) {
                            sender = msgUtil.getUserEntity(user.getUserId());
                        } else {
                            sender = msgUtil.getUserEntity(msgEntity.getCreator());
                            //设置消息类型为提交
                            msgEntity.setFlowType(MsgOptTypeEnum.submit);
                        }
                        // msgText is reset to null, so the ternary below reduces to the custom
                        // text from getTest when that text is non-empty, and null otherwise.
                        msgText = null;

                        // 只有代办才会根据人员来赋予卡片样式
                        if (event == MessageEvent.TO_DO) {
                            // The command splits the to-do receivers into groups with their own
                            // card buttons. Each group is sent separately further down.
                            userButtons = CommandExecutorUtil.execute(new CalculationReceiverMenuCmd(msgEntity.getRequestId(),
                                    receiver, msgEntity.getOperateLogId(), msgEntity.getWorkflowId(), user));

                            //获取自定义文案
                            msgText = StringUtils.isEmpty(msgText) ? StringUtils.isEmpty(msgEntity.getSysRemindContent())
                                    ? null : msgEntity.getSysRemindContent() : msgText;
                        }

                        messageChannelEnums.clear();

                        // With IM on, texts are built for the receivers. For TO_DO a second map,
                        // built from the cc templates, covers msgEntity's cc receivers.
                        if (msgEntity.isImRemind()) {

                            languageMsgMap.put(RECEIVER_KEY, initLanguageMsgText(userMsgTemplateMap, receiver, null, systemContextValue, msgEntity.getRequestId(), msgEntity.getWorkflowId(), user));

                            //代办事宜的抄送文案特殊处理
                            if (event == MessageEvent.TO_DO) {
                                // Passing null receivers and the entity's cc set makes
                                // initLanguageMsgText work from the cc receivers alone.
                                languageMsgMap.put(CC_RECEIVER_KEY, initLanguageMsgText(ccUserMsgTemplateMap, null, msgEntity.getCcReceiver(), systemContextValue, msgEntity.getRequestId(), msgEntity.getWorkflowId(), user));
                            }
                            messageChannelEnums.add(MessageChannelEnum.IM);
                            messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
                        }
                        if (msgEntity.isSmsRemind()) {
                            messageChannelEnums.add(MessageChannelEnum.SMS);
                        }
                        if (msgEntity.isEmailRemind()) {
                            messageChannelEnums.add(MessageChannelEnum.EMAIL);
                        }

                        break;
                    }
                    // @ messages always go over IM and CLOUD_BRIDGE. The sender is the entity's
                    // sender when one is set, and the creator otherwise.
                    case AT: {
                        messageChannelEnums.clear();
                        messageChannelEnums.add(MessageChannelEnum.IM);
                        messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
                        sender = msgUtil.getUserEntity((msgEntity.getSender() != null) ? msgEntity.getSender().getUserId() : msgEntity.getCreator());
                        // The text is a labelled template filled with the separator arguments, the
                        // operator's name and the remark, with an empty string for a null remark.
                        // After the filter command runs, receiver points to the command's result.
                        msgText = I18nUtil.getMsg(229427L, "此流程有@您的新反馈{0}反馈人：{1}{2}反馈内容：{3}", user, "\\\\n", user.getUserName(), "\\\\n", DataTransUtil.null2String(msgEntity.getRemark()));

                        //过滤保密控制
                        receiver = CommandExecutorUtil.execute(new MsgUserSecLevelFilterCmd(receiver, msgEntity.getRequestId(), user));
                        break;
                    }
                    case SHARE_APPLY: {
                        sender = msgUtil.getUserEntity(user.getUserId());
                        // The fixed share-application label is looked up in the operator's
                        // language.
                        msgText = SystemEnv.getHtmlLabelName(81986L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "向您发送了共享申请");
                        messageChannelEnums.clear();
                        messageChannelEnums.add(MessageChannelEnum.IM);
                        messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
                        break;
                    }
                    // The default text is the remark. The channels depend on the three flags set
                    // by sendSuperviseMsg for the current pass.
                    case Urging: {
                        sender = msgUtil.getUserEntity(user.getUserId());
                        msgText = DataTransUtil.null2String(msgEntity.getRemark());
                        messageChannelEnums.clear();

                        // remindConfig is set only by sendSuperviseMsg, and only when receivers
                        // remained after the operator was removed.
                        WfpRemindContentRpcDto remindConfig = msgEntity.getRemindConfig();
                        if (msgEntity.isImRemind()) {

                            messageChannelEnums.add(MessageChannelEnum.IM);
                            messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);

                            // The parsed URGE system template is used for IM only when
                            // urgeSysContentTemplate is set.
                            if (msgEntity.isUrgeSysContentTemplate() && remindConfig != null) {
                                WfpRemindContentEntity remindContent = msgUtil.getRemindContent(remindConfig.getSysList(), RemindTypeEnum.URGE.getCode(), "2");

                                Map<Integer, WfpMultiLangSetDto> multiSysLangMap = Optional.ofNullable(remindContent)
                                        .map(WfpRemindContentEntity::getMultilangSystemMap)
                                        .orElse(new ArrayList<>())
                                        .stream()
                                        .collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (t1, t2) -> t1));
                                languageMsgMap.put(RECEIVER_KEY,
                                        initLanguageMsgText(multiSysLangMap, receiver, null, msgEntity.getSystemContextValue(), msgEntity.getRequestId(), msgEntity.getWorkflowId(), user));
                            }
                        }
                        if (msgEntity.isSmsRemind()) {

                            messageChannelEnums.add(MessageChannelEnum.SMS);

                            //取短信模板内容，解析后放入第三方文案
                            if (remindConfig != null) {
                                // SMS content uses its own content type code. Its texts replace
                                // anything already stored under RECEIVER_KEY, so SMS text wins
                                // when IM and SMS are both on in one pass.
                                WfpRemindContentEntity remindContent = msgUtil.getRemindContent(remindConfig.getSmsList(), RemindTypeEnum.URGE.getCode(), "0");
                                Map<Integer, WfpMultiLangSetDto> multiSmsLangMap = Optional.ofNullable(remindContent).map(WfpRemindContentEntity::getMultilangSmsContentMap).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (t1, t2) -> t1));

                                languageMsgMap.put(RECEIVER_KEY,
                                        initLanguageMsgText(multiSmsLangMap, receiver, null, msgEntity.getSystemContextValue(), msgEntity.getRequestId(), msgEntity.getWorkflowId(), user));

                            }
                        }
                        if (msgEntity.isEmailRemind()) {
                            messageChannelEnums.add(MessageChannelEnum.EMAIL);
                        }
                        break;
                    }
                    // The set stored in msgEntity is changed directly. The commenter and everyone
                    // already receiving TO_DO, COMMPLETE, AT or REPLY are removed. For example,
                    // receivers {1,2,3} sent by operator 1 with TO_DO {2} leave {3}.
                    case EDIT_FEEDBACK:
                    case FEEDBACK: {
                        //去掉反馈人，以免重复接收
                        receiver.remove(user.getUserId());

                        Set<Long> unReadReceiver = msgEntity.getMessageReceiver(MessageEvent.TO_DO);
                        Set<Long> completeReceiver = msgEntity.getMessageReceiver(MessageEvent.COMMPLETE);
                        Set<Long> atReceiver = msgEntity.getMessageReceiver(MessageEvent.AT);
                        Set<Long> replyReceiver = msgEntity.getMessageReceiver(MessageEvent.REPLY);

                        //去除待办、已办、@人和回复人获取的反馈消息
                        if (unReadReceiver != null) {
                            receiver.removeAll(unReadReceiver);
                        }
                        if (completeReceiver != null) {
                            receiver.removeAll(completeReceiver);
                        }
                        if (atReceiver != null) {
                            receiver.removeAll(atReceiver);
                        }
                        if (replyReceiver != null) {
                            receiver.removeAll(replyReceiver);
                        }

                        // When nobody remains, sender, text and channels stay as they were, and
                        // the check below skips the send.
                        if (receiver.size() > 0) {
                            sender = msgUtil.getUserEntity(user.getUserId());
                            msgText = I18nUtil.getMsg(229426L, "此流程有新反馈{0}反馈人：{1}{2}反馈内容：{3}", user, "\\\\n", user.getUserName(), "\\\\n",
                                    DataTransUtil.null2String(msgEntity.getRemark()));

                            //IM通知
                            messageChannelEnums.clear();
                            messageChannelEnums.add(MessageChannelEnum.IM);
                            messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);

                            //获取@的人员信息
                            Comment comment = msgEntity.getComment();
                            // This parse runs only when no @ list was set earlier. Its rows are
                            // appended to the shared list, and its receivers are taken out of the
                            // feedback set.
                            if (comment != null
                                    && (msgEntity.getAtUserEntityList() == null || msgEntity.getAtUserEntityList().size() == 0)
                                    && !CollectionUtils.isEmpty(comment.getAtLinkList())) {
                                Set<Long> atReceivers = new HashSet<>();
                                this.parseAtReceiver(atUserEntityList, comment.getAtLinkList(), atReceivers, user, msgEntity.getRequestId());
                                if (atReceivers.size() > 0) {
                                    //解析出来的意见域@人的集合
                                    receiver.removeAll(atReceivers); //IM 的at已通知过的人就不用再通知反馈了
                                }
                            }
                        }
                        break;
                    }
                    // Sets the feedback text and then falls through to REPLY, which supplies the
                    // operator as sender and the IM channels.
                    case WORK_FLOW_WATCH_NOTIFY:
                        msgText = I18nUtil.getMsg(229426L, "此流程有新反馈{0}反馈人：{1}{2}反馈内容：{3}", user, "\\\\n", user.getUserName(), "\\\\n",
                                DataTransUtil.null2String(msgEntity.getRemark()));
                    case REPLY: {
                        sender = msgUtil.getUserEntity(user.getUserId());
                        // Only REPLY overwrites the text, so a watch notice keeps the feedback
                        // text set just above.
                        if (event == MessageEvent.REPLY) {
                            msgText = I18nUtil.getMsg(229428L, "此流程中您的评论有新回复{0}回复人：{1}{2}回复内容：{3}", user, "\\\\n", user.getUserName(), "\\\\n", DataTransUtil.null2String(msgEntity.getRemark()));
                        }
                        messageChannelEnums.clear();
                        messageChannelEnums.add(MessageChannelEnum.IM);
                        messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
                        break;
                    }
                    default:
                        break;
                }

                if (receiver != null && receiver.size() > 0) {
                    // When button groups exist, each group goes out with its own receivers and
                    // buttons instead of the whole set. Otherwise a single send with no buttons is
                    // made.
                    if (event == MessageEvent.TO_DO && !CollectionUtils.isEmpty(userButtons)) {
                        for (MsgRightMenuEntity entity : userButtons) {
                            this.sendFlowMsg(msgEntity, event, msgText, entity.getReceiver(), messageChannelEnums, dynamicParams, sender, atUserEntityList, languageMsgMap, entity.getButtons());
                        }
                    } else {
                        this.sendFlowMsg(msgEntity, event, msgText, receiver, messageChannelEnums, dynamicParams, sender, atUserEntityList, languageMsgMap, new ArrayList<>());
                    }
                }
                // 开启了抄送不提醒时，抄送人仅发送IM消息
                if (event == MessageEvent.TO_DO && msgEntity.isOpenCCNoRemind() && (msgEntity.getCcReceiver() != null && msgEntity.getCcReceiver().size() > 0)) {
                    messageChannelEnums.clear();
                    messageChannelEnums.add(MessageChannelEnum.IM);
                    messageChannelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);
                    this.sendFlowMsg(msgEntity, event, msgText, msgEntity.getCcReceiver(), messageChannelEnums, dynamicParams, sender, atUserEntityList, languageMsgMap, new ArrayList<>());
                }
            }
        } catch (Exception e) {
            logger.error("-----> handleAndSendMsg err requestId = {}", msgEntity.getRequestId(), e);
            return false;
        }
        return true;
    }

    /**
     * @param msgEntity
     * @return 是否处理成功
     * @Description 主要方法入口
     */
    public boolean handleAndSendMsg(MsgEntity msgEntity, WeaUser user) {
        // Passes no remind type, so no template lookup happens and per-language texts come back
        // null.
        return this.handleAndSendMsg(msgEntity, user, null);
    }


    /**
     * @param msgEntity
     * @param msgEvent
     * @param msgText
     * @param receiver
     * @param messageChannelEnums
     * @param dynamicParams
     * @param sender
     * @param atUserList
     * @param languageMsgMap
     * @return
     * @Description 消息发送
     */
    private void sendFlowMsg(MsgEntity msgEntity, MessageEvent msgEvent, String msgText, Set<Long> receiver,
                             Set<MessageChannelEnum> messageChannelEnums, Map<String, String> dynamicParams,
                             UserEntity sender, List<AtUserEntity> atUserList, Map<String, Map<Integer, String>> languageMsgMap, List<ImComponentEntity> buttons) {
        try {
            // Receivers are logged only when there are 20 or fewer, before and after filtering.
            if (receiver.size() <= 20) {
                logger.info("{}sendFlowMsg,receiver:{}", msgEntity.getRequestId(), JSON.toJSONString(receiver));
            }

            // Removes departed or unknown users from the given set in place. That set may be the
            // one stored in msgEntity.
            this.filterDeparture(receiver);
            if (receiver.size() <= 20) {
                logger.info("{}sendFlowMsg,after-filterDeparture,receiver:{}", msgEntity.getRequestId(), JSON.toJSONString(receiver));
            }
            // The tenant key for every receiver conversion below comes from msgEntity's user, not
            // from the caller.
            WeaUser user = msgEntity.getUser();

            Map<String, String> urlParams = new HashMap<>();
            urlParams.put("targetId", DataTransUtil.null2String(msgEntity.getRequestId() + ""));

            Entity entity = new Entity();
            entity.setId(DataTransUtil.null2String(msgEntity.getRequestId() + ""));
            entity.setModule("workflow");
            entity.setName(msgEntity.getRequestName());
            entity.setUrlParams(urlParams);

            //设置跳转链接
            if (ModuleUtil.getModuleType() == ModuleType.EBUILDER) {
                // Only EBUILDER gets entity-level links. The send entity always carries PC and app
                // links made from the URL base plus the request id.
                entity.setPcUrl(MsgUrlUtil.getPcUrl() + msgEntity.getRequestId());
                entity.setH5Url(MsgUrlUtil.getAppUrl() + msgEntity.getRequestId());
            }

            SendMessageEntity sendMsgEntity = new SendMessageEntity();
            sendMsgEntity.setModule(MsgModuleUtil.getModule());
            sendMsgEntity.setPcUrl(MsgUrlUtil.getPcUrl() + msgEntity.getRequestId());
            sendMsgEntity.setAppUrl(MsgUrlUtil.getAppUrl() + msgEntity.getRequestId());
            sendMsgEntity.setSender(sender);
            sendMsgEntity.setEvent(msgEvent);
            sendMsgEntity.setDynamicParams(dynamicParams);
            sendMsgEntity.setChannels(messageChannelEnums);
            sendMsgEntity.setText(msgText);


            if (atUserList != null) {
                sendMsgEntity.setAtUsers(atUserList);
            }

            if (msgEntity.getFlowType() != null) {
                // For example, flow type submit gives opt type "workflow.flowType.submit".
                sendMsgEntity.setOptType(WFC_MSG_OPT_TYPE_PREFIX + msgEntity.getFlowType().name());
            }

            if (msgEvent == MessageEvent.REPLY && msgEntity.getComment() != null) {
                //配置文件中的消息模板管理匹配配置
                sendMsgEntity.setOptType("sys.com.re." + ModuleType.WORKFLOW.name());
                // A REPLY on a comment uses its own opt type. Any edited comment then forces the
                // edit opt type for every event.
                if (msgEntity.getComment().isEdit()) {
                    sendMsgEntity.setOptType("comt.edit.workflow");
                }

            }

            //评论编辑时更新消息类型
            if (msgEntity.getComment() != null && msgEntity.getComment().isEdit()) {
                sendMsgEntity.setOptType("comt.edit.workflow");
            }
            sendMsgEntity.setEntity(entity);
            // Receivers are set now, and the email and language branches below overwrite them per
            // group.
            sendMsgEntity.setReceivers(msgUtil.setToUserEntityList(receiver, user.getTenantKey()));
            sendMsgEntity.setButtons(buttons);

            // Email goes out per group. Urging groups by language and uses its own templates, and
            // all other events group by template id in handleEmailInfo.
            if (messageChannelEnums.contains(MessageChannelEnum.EMAIL)) {
                if (sendMsgEntity.getEvent() == MessageEvent.Urging) {
                    Map<Integer, List<WeaUser>> languageUserMap = receiver.stream().map(item -> OrgUtil.getUser(item)).filter(
                            item -> item != null).collect(Collectors.groupingBy(WeaUser::getLanguageId));

                    WfpRemindContentRpcDto remindConfig = msgEntity.getRemindConfig();
                    // Relies on the remind config that sendSuperviseMsg stored on the entity.
                    WfpRemindContentEntity remindContent = msgUtil.getRemindContent(remindConfig.getEmailList(), RemindTypeEnum.URGE.getCode(), "1");
                    Map<Integer, WfpMultiLangSetDto> multiEmailTitleLangMap = Optional.ofNullable(remindContent).map(
                            WfpRemindContentEntity::getMultilangEamilTitlMap).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (t1, t2) -> t1));
                    Map<Integer, WfpMultiLangSetDto> multiEmailContentLangMap = Optional.ofNullable(remindContent).map(
                            WfpRemindContentEntity::getMultilangEmailContentMap).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (t1, t2) -> t1));

                    // Titles are stripped of HTML. Content keeps its markup because the text
                    // builder is asked not to remove it.
                    Map<Integer, String> titleLanguageMsgTextMap = Optional.ofNullable(initLanguageMsgText(multiEmailTitleLangMap, receiver, null, msgEntity.getSystemContextValue(), msgEntity.getRequestId(), msgEntity.getWorkflowId(), user)).orElse(new HashMap<>());
                    Map<Integer, String> contentLanguageMsgTextMap = Optional.ofNullable(initLanguageMsgText(multiEmailContentLangMap, receiver, null, msgEntity.getSystemContextValue(), msgEntity.getRequestId(), msgEntity.getWorkflowId(), user, false)).orElse(new HashMap<>());

                    // Example: receivers in languages 7 and 8 produce two sends. Each send carries
                    // the subject and body parsed for its language, or null when that language has
                    // no template.
                    for (Integer key : languageUserMap.keySet()) {

                        Set<Long> userSet = Optional.ofNullable(languageUserMap.get(key))
                                .orElse(new ArrayList<>())
                                .stream()
                                .map(WeaUser::getUserId)
                                .distinct()
                                .collect(Collectors.toSet());

                        if (userSet.size() == 0) {
                            continue;
                        }

                        EmailEntity emailEntity = new EmailEntity();
                        emailEntity.setEmailContent(contentLanguageMsgTextMap.get(key));
                        emailEntity.setEmailSubject(titleLanguageMsgTextMap.get(key));

                        // The same send entity is reused, and each group replaces the email info
                        // and receivers before sending.
                        sendMsgEntity.setEmailInfo(emailEntity);
                        sendMsgEntity.setReceivers(msgUtil.setToUserEntityList(userSet, user.getTenantKey()));
                        this.sendRestMsg(msgEntity, sendMsgEntity, user);
                    }

                } else {
                    this.handleEmailInfo(msgEntity, sendMsgEntity, user);
                }
            } else {
                // With no language texts, one send carries the plain message text to everyone.
                Map<Integer, String> languageMsgText = languageMsgMap.get(RECEIVER_KEY);
                Map<Integer, String> ccLanguageMsgText = languageMsgMap.get(CC_RECEIVER_KEY);

                if (CollectionUtils.isEmpty(languageMsgMap) || (CollectionUtils.isEmpty(languageMsgText) && CollectionUtils.isEmpty(ccLanguageMsgText))) {
                    this.sendRestMsg(msgEntity, sendMsgEntity, user);
                } else {
                    // 若多语言消息不为空，则需要规划接收者和抄送者分别属于哪个语言
                    Set<Long> ccReceiver = new HashSet<>();
                    // Members of the entity's cc set are moved out of receiver into a separate
                    // set. This changes the receiver set passed in.
                    Iterator<Long> iterator = receiver.iterator();
                    while (iterator.hasNext()) {
                        Long next = iterator.next();
                        if (msgEntity.getCcReceiver() != null && msgEntity.getCcReceiver().contains(next)) {
                            iterator.remove();
                            ccReceiver.add(next);
                        }
                    }

                    // Example: receiver {1,2,3} with cc {3} sends receiver texts to {1,2} and cc
                    // texts to {3}.
                    this.splitReceiverSendMsg(languageMsgText, receiver, msgEntity, sendMsgEntity, user);
                    this.splitReceiverSendMsg(ccLanguageMsgText, ccReceiver, msgEntity, sendMsgEntity, user);
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, so handleAndSendMsg goes on with the next event.
            logger.error("{}sendFlowMsg err", msgEntity.getRequestId(), e);
        }
    }

    private void splitReceiverSendMsg(Map<Integer, String> languageMsgText, Set<Long> receiver, MsgEntity msgEntity, SendMessageEntity sendMsgEntity, WeaUser user) {
        // Returns without sending when there are no receivers or no texts.
        if (CollectionUtils.isEmpty(receiver) || CollectionUtils.isEmpty(languageMsgText)) {
            return;
        }

        // Receivers are grouped by language, and ids that do not resolve to a user are dropped.
        Map<Integer, List<WeaUser>> usersByLanguage = receiver.stream().map(item -> OrgUtil.getUser(item))
                .filter(item -> item != null).collect(Collectors.groupingBy(WeaUser::getLanguageId));

        for (Integer language : usersByLanguage.keySet()) {

            // An empty text falls back to the text under language 7.
            String text = languageMsgText.get(language);

            if (StringUtils.isEmpty(text)) {
                text = languageMsgText.get(7);
            }
            // 取 languagePrefix 偏移键下的文本，取不到时回退到默认语言(7)
            String requestNameText = null;
            // Looks up the text stored under the offset key, and falls back to the offset key of
            // language 7.
            if (language != null) {
                requestNameText = languageMsgText.get(languagePrefix + language);
            }

            if (StringUtils.isEmpty(requestNameText)) {
                requestNameText = languageMsgText.get(languagePrefix + 7);
            }

            // The flag is set on msgEntity and is not reset here. Later sends for the same entity
            // therefore also push the text without the request name prefix.
            if (StringUtils.isEmpty(requestNameText)) { //都取不到时推送消息不再追加流程名称
                msgEntity.setPushMsgIsAddRequestName(true);
            }

            // The plain text keeps its line-break markers, and the content gets them through
            // MsgUtil.replaceLineBreak.
            sendMsgEntity.setText(text);
            sendMsgEntity.setContent(MsgUtil.replaceLineBreak(text));

            sendMsgEntity.setReceivers(msgUtil.setToUserEntityList(usersByLanguage.get(language).stream().map(
                    WeaUser::getUserId).collect(Collectors.toSet()), user.getTenantKey()));

            // An Urging send over SMS puts the text into the dynamic params under "content" and
            // sets the custom SMS code. The params map is the one shared by the caller, so the
            // entry stays for later sends.
            if (sendMsgEntity.getEvent() == MessageEvent.Urging && (Optional.ofNullable(sendMsgEntity.getChannels())
                    .orElse(new HashSet<>()).contains(MessageChannelEnum.SMS))) {
                Map<String, String> dynamicParams =
                        Optional.ofNullable(sendMsgEntity.getDynamicParams()).orElse(new HashMap<>(1));
                dynamicParams.put("content", text);
                sendMsgEntity.setDynamicParams(dynamicParams);

                sendMsgEntity.setSmsCode("cus_sms");
            }

            this.sendRestMsg(msgEntity, sendMsgEntity, user);
        }
    }

    /**
     * 消息发送
     *
     * @param receivers
     * @param requestId
     * @param user
     * @param msgEvent
     * @param sender
     * @param msgText
     * @param channelEnums
     * @param otherParams
     * @return
     */
    public boolean sendMsg(Set<Long> receivers, long requestId, WeaUser user, MessageEvent msgEvent, WeaUser sender, String msgText, Set<MessageChannelEnum> channelEnums, Map<String, Object> otherParams) {
        // Delegates with no comment and no opt type, so the opt type comes from otherParams if it
        // is there.
        return this.sendMsg(receivers, requestId, user, msgEvent, sender, msgText, channelEnums, otherParams, null, null);
    }

    /**
     * 消息发送
     *
     * @param receivers
     * @param requestId
     * @param user
     * @param msgEvent
     * @param sender
     * @param msgText
     * @param channelEnums
     * @param otherParams
     * @param comment
     * @return
     */
    public boolean sendMsg(Set<Long> receivers, long requestId, WeaUser user, MessageEvent msgEvent, WeaUser sender, String msgText, Set<MessageChannelEnum> channelEnums, Map<String, Object> otherParams, Comment comment, MsgOptTypeEnum msgOptType) {
        // A null otherParams becomes an empty map, so every lookup further down is safe. An opt
        // type passed in otherParams is used only when the argument is null.
        otherParams = Optional.ofNullable(otherParams).orElse(new HashMap<>(1));
        //消息模板管理优先级：对于已传msgOptType，不走计算
        if (msgOptType == null && otherParams != null && otherParams.get("msgOptType") != null && otherParams.get("msgOptType") instanceof MsgOptTypeEnum) {
            msgOptType = (MsgOptTypeEnum) otherParams.get("msgOptType");
        }
        // HTML tags are removed from the text before anything else happens.
        msgText = RequestLogUtil.delHtmlTag(msgText);
        if (receivers == null || receivers.size() == 0) {
            return false;
        }

        // Departed users are removed from the caller's set. If everyone is removed, sendRestMsg
        // later finds no receivers, but this method still returns true.
        this.filterDeparture(receivers);

        //获取基本信息
        MsgEntity msgEntity = msgUtil.getRequestBaseInfo(requestId, user);
        if (msgEntity == null) {
            logger.info("{}msgEntity为空!", requestId);
            return false;
        }
        // sender must be non-null, because its id is read to build the send entity's sender.
        msgEntity.setSender(sender);
        //是否是测试数据
        if (msgEntity.isTest()) {
            return false;
        }

        // 第三方绑定需要的实体
        Entity entity = new Entity();
        entity.setId(DataTransUtil.null2String(msgEntity.getRequestId() + ""));
        entity.setModule("workflow");
        entity.setName(msgEntity.getRequestName());

        //设置跳转链接
        if (ModuleUtil.getModuleType() == ModuleType.EBUILDER) {
            entity.setPcUrl(MsgUrlUtil.getPcUrl() + msgEntity.getRequestId());
            entity.setH5Url(MsgUrlUtil.getAppUrl() + msgEntity.getRequestId());
        }

        SendMessageEntity sendMsgEntity = new SendMessageEntity();
        sendMsgEntity.setModule(MsgModuleUtil.getModule());
        sendMsgEntity.setPcUrl(MsgUrlUtil.getPcUrl() + msgEntity.getRequestId());
        sendMsgEntity.setAppUrl(MsgUrlUtil.getAppUrl() + msgEntity.getRequestId());
        sendMsgEntity.setSender(msgUtil.getUserEntity(sender.getUserId()));
        sendMsgEntity.setEvent(msgEvent);
        sendMsgEntity.setDynamicParams(msgUtil.getDynamicParams(msgEntity));
        sendMsgEntity.setChannels(channelEnums);
        sendMsgEntity.setText(msgText);

        //共享通知时设置消息内容
        if (otherParams != null) {
            // A share notice sets isAddShare to 1, which also puts the text into the content
            // field.
            boolean isAddShare = DataTransUtil.getIntValue(otherParams.get("isAddShare")) == 1;
            if (isAddShare) {
                sendMsgEntity.setContent(msgText);
            }
        }


        // Casting failures here are logged. The remaining steps of this block are then skipped,
        // and sending continues.
        try {
            if (msgOptType == null && otherParams != null && otherParams.containsKey("operateType")) {
                RequestOperateTypeEnum operateTypeEnum = (RequestOperateTypeEnum) otherParams.get("operateType");
                msgOptType = msgUtil.getMsgOptType(operateTypeEnum, null, requestId, user);
            }

            if (otherParams != null && otherParams.containsKey("operateLogId")) {
                // The value must be a Long. A different number type fails the cast and lands in
                // the catch below.
                long operateLogId = (Long) otherParams.get("operateLogId");
                msgEntity.setOperateLogId(operateLogId);
            }

            // An explicit optType is overwritten below whenever an opt type is known.
            if (otherParams != null && otherParams.containsKey("optType")) {
                sendMsgEntity.setOptType(DataTransUtil.null2String(otherParams.get("optType")));
            }

            //对于流程模块模板管理的取值
            if (msgOptType != null) {
                // For example, instruction sets both the template code and the opt type to
                // "workflow.flowType.instruction".
                sendMsgEntity.setTemplateCode(WFC_MSG_OPT_TYPE_PREFIX + msgOptType.name());
                sendMsgEntity.setOptType(WFC_MSG_OPT_TYPE_PREFIX + msgOptType.name());
            }
        } catch (Exception e) {
            logger.error("err", e);
        }

        // im@工作流流程 ：获取@人的信息
        if (comment != null) {

            // @ links come from the comment when there is one. Otherwise a ready-made @ list may
            // come from otherParams and is cast without a check.
            if (!CollectionUtils.isEmpty(comment.getAtLinkList())) {
                //@
                List<AtUserEntity> atUserEntityList = new ArrayList<>();
                Set<Long> atReceiver = new HashSet<>();
                this.parseAtReceiver(atUserEntityList, comment.getAtLinkList(), atReceiver, user, msgEntity.getRequestId());
                if (atUserEntityList.size() > 0) {
                    msgEntity.setAtUserEntityList(atUserEntityList);
                    sendMsgEntity.setAtUsers(atUserEntityList);
                }
            }
        } else if (otherParams != null) {
            Object atUserEntityList = otherParams.get("atUserEntityList");
            if (atUserEntityList != null) {
                msgEntity.setAtUserEntityList((List<AtUserEntity>) atUserEntityList);
                sendMsgEntity.setAtUsers((List<AtUserEntity>) atUserEntityList);
            }
        }

        // A missing flowErrorType counts as 0.
        int flowErrorType = DataTransUtil.getIntValue(DataTransUtil.null2String(otherParams.get("flowErrorType")), 0);

        // An error notice of type 0 points the entity at the exception module and its mobile
        // handling page, built from the msgId parameter, with an empty PC URL.
        if (msgEvent == MessageEvent.WORK_FLOW_ERROR_NOTIFY && flowErrorType == 0) {
            entity.setModule("workflow_exception");
            entity.setId((String) otherParams.get("msgId"));
            entity.setPcUrl("");
            entity.setPcLinkeType(1);
            entity.setH5Url("/mobile/workflow/flowpage/mexceptionHandle/" + (String) otherParams.get("msgId"));
            sendMsgEntity.setAppUrl("/mobile/workflow/flowpage/mexceptionHandle/" + (String) otherParams.get("msgId"));
        }
        sendMsgEntity.setEntity(entity);

        // This form of setToUserEntityList also receives the send entity.
        sendMsgEntity.setReceivers(msgUtil.setToUserEntityList(receivers, sendMsgEntity, user.getTenantKey()));

        // The opt type is stored even when it is null, replacing any earlier value.
        msgEntity.setFlowType(msgOptType);

        if (channelEnums.contains(MessageChannelEnum.EMAIL)) {
            this.handleEmailInfo(msgEntity, sendMsgEntity, user);
        } else {
            this.sendRestMsg(msgEntity, sendMsgEntity, user);
        }

        return true;
    }

    //过滤离职了、不存在的人员
    private void filterDeparture(Set<Long> receivers) {
        // Changes the set in place. A user is removed when the lookup fails, when the looked-up id
        // is null, or when the status is DEPARTURE.
        if (receivers == null || receivers.size() == 0) {
            return;
        }

        //移除离职的人
        Iterator receiverIta = receivers.iterator();
        while (receiverIta.hasNext()) {
            long userId = DataTransUtil.getLongValue(receiverIta.next());
            WeaUser operatorUser = OrgUtil.getUser(userId);
            if (operatorUser == null || operatorUser.getUserId() == null || (operatorUser.getStatus() == WeaUserStatus.DEPARTURE)) {
                receiverIta.remove();
            }
        }
    }


    /**
     * @param operateTypeEnum 操作类型
     * @param msgEntity       消息体
     * @param user            发消息的人
     */
    private void packageWatchReceiver(RequestOperateTypeEnum operateTypeEnum, MsgEntity msgEntity, WeaUser user) {
        // Supervise, remind, stop, cancel and reopen operations produce no watch notice. Other
        // operations add the watchers' employee ids under WORK_FLOW_WATCH_NOTIFY.
        if (operateTypeEnum == null || msgEntity == null) {
            return;
        }
        if (operateTypeEnum == RequestOperateTypeEnum.SUPERVISE || operateTypeEnum == RequestOperateTypeEnum.REMIND || operateTypeEnum == RequestOperateTypeEnum.FLOW_STOP
                || operateTypeEnum == RequestOperateTypeEnum.FLOW_CANCEL || operateTypeEnum == RequestOperateTypeEnum.FLOW_OPEN) {
            return;
        }
        WeaResult<List<WatchUserDTO>> watcherByEntity = watchRest.getWatcherByEntity(msgEntity.getRequestId(), ModuleUtil.getModuleName(), user.getTenantKey());
        if (null != watcherByEntity && !CollectionUtils.isEmpty(watcherByEntity.getData())) {
            msgEntity.putMessageReceiver(MessageEvent.WORK_FLOW_WATCH_NOTIFY, watcherByEntity.getData().stream().map(WatchUserDTO::getEmployeeId).collect(Collectors.toSet()));
        }
    }

    /**
     * 发消息：计算接受人
     *
     * @param requestMsgParam
     * @param runtimeDataEntity
     * @return
     */
    private MsgEntity calcReceivers(RequestMessageParamEntity requestMsgParam, RequestRuntimeDataEntity runtimeDataEntity) {

        // Turns the operator's changes to operate records into receiver sets. The sets are TO_DO,
        // COMMPLETE, forced end, AT, FEEDBACK and cc, plus watchers, email-approve users and
        // operate log ids. They are registered on msgEntity before the loop fills them.
        long requestId = requestMsgParam.getRequestId();
        WeaUser user = requestMsgParam.getUser();
        Comment comment = requestMsgParam.getComment();
        RequestOperateTypeEnum operateTypeEnum = requestMsgParam.getOperateType();
        List<RequestOperateModifyDataEntity> operateModifyData = requestMsgParam.getOperateModifyData();

        WfpNodeType lastNodeType = requestMsgParam.getLastNodeType();

        //获取基本信息
        MsgEntity msgEntity = msgUtil.getRequestBaseInfo(requestId, user);
        if (msgEntity == null) {
            logger.info("{}msgEntity为空!", requestId);
            return null;
        }

        //判断操作类型，获取强制归档的类型
        boolean isForcedEnd = operateTypeEnum == RequestOperateTypeEnum.MANDATORY_ARCHIVE
                || (runtimeDataEntity != null && runtimeDataEntity.getOperateType() == RequestOperateTypeEnum.MANDATORY_ARCHIVE);

        //未读的接收人
        List<Long> unReadReceiverCid = new ArrayList<>();
        // Operate record ids of the to-do receivers, collected alongside the user ids so the
        // matching form operate log ids can be fetched later.
        Set<Long> unReadReceiver = new HashSet<>();
        //督办和办结的人
        Set<Long> finishedReceiver = new HashSet<>();
        Set<Long> forceFinishedReceiver = new HashSet<>();
        //at的人
        Set<Long> atReceiver = new HashSet<>();
        /** 意见域的@消息 */
        List<AtUserEntity> atUserEntityList = new ArrayList<>();
        // @ receivers are parsed first. Auto-approve and join-sign handling may clear them again.
        if (comment != null && !CollectionUtils.isEmpty(comment.getAtLinkList())) {
            this.parseAtReceiver(atUserEntityList, comment.getAtLinkList(), atReceiver, user, msgEntity.getRequestId());
        }
        msgEntity.setAtUserEntityList(atUserEntityList);


        // The next person handles a join-sign submit at once, so this @ set is cleared. Without
        // that, the @ message would be sent twice.
        if (operateTypeEnum == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT && runtimeDataEntity != null) {
            //如果是加交签的提交，立马被下一个人审批，atReceiver已经发送了at消息，就不再发了，避免重复发送
            atReceiver.clear();
            atUserEntityList.clear();
        }

        //0.1 抄送与流程反馈的处理（抄送中包含了第一次进入节点的用户）
        //抄送的接受人
        Set<Long> ccReceiver = new HashSet<>();
        //反馈人(流程的create和share人)集合
        Set<Long> mattersFeedBackReceiver = new HashSet<>();

        //1.1 退回申请节点：未操作的人-待办
        if (operateTypeEnum == RequestOperateTypeEnum.REJECT_APPLY) {
            // Every unoperated operator becomes a to-do receiver. When there are none the whole
            // message is dropped, because a null result makes sendMsg return false.
            List<OperateEntity> operateEntityList = operateDao.findAllUnOperatedByRequestId(requestId, user.getTenantKey());
            if (operateEntityList.size() == 0) {
                return null;
            }

            for (OperateEntity operateEntity : operateEntityList) {
                unReadReceiver.add(operateEntity.getUserId());
                unReadReceiverCid.add(operateEntity.getId());
            }
        }


        // 1.2 设置监控提醒；（可能重复提醒）
        packageWatchReceiver(operateTypeEnum, msgEntity, user);

        //2.赋值
        msgEntity.putMessageReceiver(MessageEvent.AT, atReceiver);
        // With feedback off in configuration, a new empty set is registered. Additions to
        // mattersFeedBackReceiver further down then do not reach this entry.
        msgEntity.putMessageReceiver(MessageEvent.FEEDBACK, msgUtil.isSendFeedbackByConfig() ? mattersFeedBackReceiver : new HashSet<>());

        msgEntity.putMessageReceiver(MessageEvent.TO_DO, unReadReceiver);
        msgEntity.putMessageReceiver(MessageEvent.COMMPLETE, finishedReceiver);
        msgEntity.putMessageReceiver(MessageEvent.PROCESS_MANDATORY_END_REMINDER, forceFinishedReceiver);

        msgEntity.setCcReceiver(ccReceiver);


        // With no record changes, only @, watch and return-to-applicant receivers are sent.
        if (operateModifyData == null || operateModifyData.size() == 0) {
            return msgEntity;
        }

        // Global feedback settings and the creator's own node-level flag are checked once, outside
        // the loop.
        long requestCreator = msgEntity.getCreator();
        //获取流程反馈相关信息配置
        boolean isNeedFeedBackCreator = isNeedFeedBackCreator(requestId, requestCreator, user);

        //根据给节点未操作人的提醒设置，进行人员筛选
        boolean overNodeOperator = false; //经办人
        boolean addForceEndNodeUnOperatorIsView = false;  //查看节点
        boolean addForceEndNodeUnOperatorUnView = false;  //未查看节点
        boolean addCreator = false;  // 发起人
        // Forced-end receivers come from a comma-separated list of type codes in the remind
        // config. A missing config yields an empty list. For example, a list holding only the
        // creator's code adds just the creator.
        if (isForcedEnd) {
            RemindSetRestCondition remindSetRestCondition = new RemindSetRestCondition(msgEntity.getWorkflowId());

            WfpRemindConfigEntity wfpRemindConfigEntity = Optional.ofNullable(wfpLoadPathConfigRest.getRemindConfig(remindSetRestCondition, user))
                    .orElse(new WfpRemindConfigEntity());

            String forceEndReceiver = DataTransUtil.null2String(wfpRemindConfigEntity.getForceEndReceiver());
            Set<String> forceEndReceiverSet = Arrays.stream(forceEndReceiver.split(",")).collect(Collectors.toSet());

            overNodeOperator = forceEndReceiverSet.contains(DataTransUtil.null2String(ForceEndReceiverEnum.END_NODE_OPERATOR.getType()));
            addForceEndNodeUnOperatorIsView = forceEndReceiverSet.contains(DataTransUtil.null2String(ForceEndReceiverEnum.VIEW_REQUEST.getType()));
            addForceEndNodeUnOperatorUnView = forceEndReceiverSet.contains(DataTransUtil.null2String(ForceEndReceiverEnum.NOT_VIEW_REQUEST.getType()));
            addCreator = forceEndReceiverSet.contains(DataTransUtil.null2String(ForceEndReceiverEnum.CREATOR.getType()));
        }

        // 3.根据操作类型获取接收人列表
        if (addCreator) { //发起人是否在提醒人里面
            forceFinishedReceiver.add(requestCreator);
        }
        if (addForceEndNodeUnOperatorIsView || addForceEndNodeUnOperatorUnView) {
            //如果操作类型是，未操作并代置为已办
            Set<Long> operateIds = operateModifyData.stream()
                    .filter(item -> item.getModifyType() == DataModifyTypeEnum.UPDATE && OperateRemarkEnum.getUnOperateIsRemark().contains(item.getModifyBefore()))
                    .map(RequestOperateModifyDataEntity::getOperateId)
                    .collect(Collectors.toSet());

            // Operators whose record moved from an unoperated remark are split by whether they
            // ever opened the request. They are added according to the view and not-view settings.
            if (operateIds.size() > 0) {
                //获取更新为已办的，是否查看该流程；

                List<OperateEntity> operateEntityList = operateDao.findOperateByCids(requestId, operateIds, user.getTenantKey());

                if (addForceEndNodeUnOperatorIsView) {
                    forceFinishedReceiver.addAll(operateEntityList.stream().filter(item -> item.getFirstViewDatetime() != null).map(OperateEntity::getUserId).collect(Collectors.toSet()));
                }
                if (addForceEndNodeUnOperatorUnView) {
                    forceFinishedReceiver.addAll(operateEntityList.stream().filter(item -> item.getFirstViewDatetime() == null).map(OperateEntity::getUserId).collect(Collectors.toSet()));
                }
            }
        }


        // Caches email-approve configuration per node id, so each node is fetched only once per
        // call.
        Map<Long, WfpEmailApproveEntity> map = new HashMap<>();

        for (RequestOperateModifyDataEntity modifyDataEntity : operateModifyData) {
            DataModifyTypeEnum modifyTypeEnum = modifyDataEntity.getModifyType();
            modifyDataEntity.getModifyBefore();
            OperateRemarkEnum modifyAfter = modifyDataEntity.getModifyAfter();  //被操作成的状态（已进行的）
            long userId = modifyDataEntity.getUserId();
            long nodeId = modifyDataEntity.getNodeId();
            long operateId = modifyDataEntity.getOperateId();

            WfpEmailApproveEntity wfpEmailApproveEntity = map.get(nodeId);
            if (wfpEmailApproveEntity == null) {
                // A negative node id is looked up through its parent node. The result is cached
                // under both the parent id and the negative id.
                if (nodeId < 0) {//--------------说明是超时的代办人,需要换算成主节点获取
                    WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId, userId);
                    long parentNodeId = nodeBaseById.getParentNodeId();
                    wfpEmailApproveEntity = wfpEmailApproveRest.getEmailApproveConfigData(msgEntity.getWorkflowId(),
                            parentNodeId, userId);
                    map.put(parentNodeId, wfpEmailApproveEntity);
                } else {
                    wfpEmailApproveEntity = wfpEmailApproveRest.getEmailApproveConfigData(msgEntity.getWorkflowId(), nodeId, userId);
                }

                map.put(nodeId, wfpEmailApproveEntity);
            }

            // Users on nodes with email approval enabled are collected, except those whose new
            // state is one of the four cc states. sendRestMsg later holds back email from these
            // users.
            if (BoolTransUtil.toBool(wfpEmailApproveEntity.getEnable())
                    && modifyAfter != OperateRemarkEnum.CC_OPERATOR
                    && modifyAfter != OperateRemarkEnum.CC_OPERATOR_AGENT
                    && modifyAfter != OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK
                    && modifyAfter != OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT) {
                List<Long> emailApproveUserIds = msgEntity.getEmailApproveUserIds();
                if (emailApproveUserIds == null) {
                    emailApproveUserIds = new ArrayList<>();
                    msgEntity.setEmailApproveUserIds(emailApproveUserIds);
                }

                emailApproveUserIds.add(userId);
            }

            RequestFlowStatusEnum flowStatusEnum = msgEntity.getFlowStatusEnum();
            // For a request that is not archived, records not in a done state become to-dos. Cc
            // states also join the cc set, and the creator may be added to feedback. The continue
            // then skips the completion handling below.
            if (!RequestFlowStatusEnum.isArchive(flowStatusEnum.getCode())) {

                if (!OperateRemarkEnum.isDoneRight(modifyAfter)) {
                    //处理需要代办的
                    unReadReceiverCid.add(operateId);
                    if (!unReadReceiver.contains(userId)) {
                        unReadReceiver.add(userId);
                    }

                    // Cc receivers are a subset of the to-do receivers, and sendRestMsg sends them
                    // separately under the cc event.
                    if (!ccReceiver.contains(userId) && OperateRemarkEnum.isCC(modifyAfter.getCode())) { //如果是待办中的抄送
                        ccReceiver.add(userId);
                    }
                }

                // The creator gets feedback only when someone else acts, global feedback is open,
                // the creator's node flag is set, and the creator is not among notifyOperatorIds.
                if (user.getUserId() != msgEntity.getCreator()) {
                    //获取此人节点级流程反馈是否接收;如果没有接受则不接收
                    boolean needFeedBackCreator = this.needFeedBackCreator(requestCreator, requestMsgParam);

                    if (isNeedFeedBackCreator && needFeedBackCreator) {
                        mattersFeedBackReceiver.add(msgEntity.getCreator());
                    }

                    //如果是加交签节点再次提交，清空反馈接收人
                    if (operateTypeEnum == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT && runtimeDataEntity != null && runtimeDataEntity.getRequestParamData() != null) {
                        // A join-sign submit clears the feedback receivers on every iteration, so
                        // no feedback goes out for it.
                        mattersFeedBackReceiver.clear();
                    }
                }
                continue;
            }

            //已办状态
            if (OperateRemarkEnum.isDoneRight(modifyAfter)) {
                // Only newly added done records that are not agent-executed count as completed.
                // Under a forced end they are added to the forced-end set only when the
                // end-node-operator option is set.
                if (modifyTypeEnum == DataModifyTypeEnum.ADD && modifyAfter != OperateRemarkEnum.OPERATED_BE_AGENT && modifyAfter != OperateRemarkEnum.ANNOTATED_BE_AGENT) { //由待办->已办的
                    if (isForcedEnd) {
                        if (overNodeOperator) {
                            forceFinishedReceiver.add(userId);
                        }
                    } else {
                        finishedReceiver.add(userId);
                    }
                }
            }
            // New cc, forward and circulate records become to-dos even when the request is
            // archived.
            if (modifyTypeEnum == DataModifyTypeEnum.ADD && (OperateRemarkEnum.isCC(modifyAfter.getCode()) || OperateRemarkEnum.isForwardRecord(modifyAfter) || OperateRemarkEnum.isCirculateReceiver(modifyAfter))) { //新增的抄送人待办
                unReadReceiver.add(userId);
                unReadReceiverCid.add(operateId);
            }

            if (!ccReceiver.contains(userId) && OperateRemarkEnum.isCC(modifyAfter.getCode())) {
                ccReceiver.add(userId);
            }

            if (user.getUserId() != msgEntity.getCreator()) {
                //获取此人节点级流程反馈是否接收;如果没有接受则不接收
                boolean needFeedBackCreator = this.needFeedBackCreator(requestCreator, requestMsgParam);

                if (isNeedFeedBackCreator && needFeedBackCreator) {
                    mattersFeedBackReceiver.add(requestCreator);
                }
            }
        }

        // Ending a consultation sends no to-do at all.
        if (operateTypeEnum == RequestOperateTypeEnum.OVERCONSULTATION) {
            unReadReceiver.clear();
            unReadReceiverCid.clear();
        }

        // 如果下一个节点是自动批准的话，那么从msg中去掉那些自动批准的人
        if (runtimeDataEntity != null) {
            // Runtime data must carry request param data here, because it is read without a check.
            RequestParamDataEntity requestParamDataEntity = runtimeDataEntity.getRequestParamData();
            // 是否来自自动批准的处理

            boolean isFromAutoApprove = requestParamDataEntity.getApproveType() != null;

            // Messages triggered by an auto-approval drop @ and feedback receivers, so the user's
            // own submit is the only one that notifies them.
            if (isFromAutoApprove) {
                atReceiver.clear();
                mattersFeedBackReceiver.clear();
            }

            // When the next node auto-approves, its operators need no to-do.
            if (requestMsgParam.isNextNodeAutoApprove()) {
                List<Long> autoApproveNode = this.getNextAutoAprroveNode(runtimeDataEntity);

                Map<Long, List<Long>> nextNodeInfo = this.getNextNodeIds(runtimeDataEntity);
                logger.info("自动批准 requestid：" + requestId + " autoApproveNode:" + JSONObject.toJSONString(autoApproveNode));
                logger.info("自动批准 requestid：" + requestId + " nextNodeInfo:" + JSONObject.toJSONString(nextNodeInfo));
                // With one next node or none, every to-do is dropped.
                if (nextNodeInfo.size() <= 1) {
                    unReadReceiver.clear();
                    unReadReceiverCid.clear();
                } else {
                    // Example: next node A auto-approves with operators {1} and node B has {2}.
                    // Unread {1,2} becomes {2}.
                    List<Long> needRemindUser = new ArrayList<>();
                    for (long nodeid : nextNodeInfo.keySet()) {
                        if (autoApproveNode.contains(nodeid)) {
                            continue;
                        }
                        List<Long> nextNodeOperator = nextNodeInfo.get(nodeid);
                        needRemindUser.addAll(nextNodeOperator);
                    }
                    logger.info("自动批准 requestid：" + requestId + " unReadReceiver～～before:" + JSONObject.toJSONString(unReadReceiver));
                    unReadReceiver.removeIf(item -> !needRemindUser.contains(item));
                    logger.info("自动批准 requestid：" + requestId + " unReadReceiver～～end:" + JSONObject.toJSONString(unReadReceiver));
                }
            }
        }

        //批量获取待办对应的操作日志id
        if (unReadReceiverCid.size() > 0) {
            // Fetches the form operate log ids behind the to-do records. The private sendMsg links
            // each of them to the sent message id.
            List<Long> formOperateLogId = Optional.ofNullable(operateDao.findFormOperateLogId(requestId, unReadReceiverCid, user.getTenantKey())).orElse(new ArrayList<>());
            // A log id of 0 is replaced by the same constant that sendCreateMsg uses.
            if (formOperateLogId.contains(0L)) {
                formOperateLogId.add(10010L);
                formOperateLogId.remove(0L);
            }
            msgEntity.getOperateLogIdSet().addAll(formOperateLogId);
        }

        //如果当前人在强制结束提醒人中，且不是超时强制结束，则移除当前人
        if (forceFinishedReceiver.contains(user.getUserId())
                && Optional.ofNullable(runtimeDataEntity)
                .map(RequestRuntimeDataEntity::getRequestParamData)
                .orElse(new RequestParamDataEntity()).getOvertimeHandleType() != WfpOvertimeHandleType.FORCE_END) {
            // The operator is dropped from forced-end receivers unless the forced end came from
            // overtime handling.
            forceFinishedReceiver.remove(user.getUserId());
        }

        return msgEntity;
    }

    private boolean isNeedFeedBackCreator(long requestId, long requestCreator, WeaUser user) {
        //获取全局流程反馈相关信息配置
        boolean openWfpApplyFeedBack = requestFeedBackUtil.isOpenWfpApplyFeedBack(user);
        if (!openWfpApplyFeedBack) {
            return false;
        }

        // Only the first operated record of the creator decides. Its need-back flag must be
        // non-null, and only the value 1 returns true.
        List<OperateEntity> allOperatedByUser = operateDao.findAllOperatedByUser(requestId, requestCreator, user.getTenantKey());
        if (allOperatedByUser == null || allOperatedByUser.size() <= 0) {
            return false;
        }
        //是否需要流程反馈仅看节点级的流程反馈设置 need_wf_back
        if(allOperatedByUser.get(0).getNeedWfBack().intValue() == 1){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Maps each next node id to its operators' user ids. Entries without a node are skipped, and a
     * repeated node id keeps the later list.
     */
    private Map<Long/*nodeId*/, List<Long>/*operator*/> getNextNodeIds(RequestRuntimeDataEntity runtimeDataEntity) {
        Map<Long, List<Long>> result = new HashMap<>();

        if (runtimeDataEntity != null && runtimeDataEntity.getNextNodeInfo() != null) {
            for (RequestNextNodeInfoEntity nextNodeInfoEntity : runtimeDataEntity.getNextNodeInfo()) {

                WfpNodeEntity nextNode = nextNodeInfoEntity.getNextNode();
                if (nextNode == null) {
                    continue;
                }
                long nodeId = nextNode.getId();
                List<Long> operator = new ArrayList<>();
                for (OperatorInfoEntity operatorInfoEntity : nextNodeInfoEntity.getNodeOperators()) {
                    operator.add(operatorInfoEntity.getUserId());
                }
                result.put(nodeId, operator);
            }
            return result;

        } else {
            return result;
        }
    }

    /**
     * 是否发送流程反馈给流程创建人
     * 通知人员中已包含创建人时，不再给创建人发送流程反馈
     *
     * @param requestCreator    流程创建人
     * @param requestMsgParam   流程消息接收发送参数
     * @return boolean          true：发送流程反馈 false：不发送
     */
    private boolean needFeedBackCreator(long requestCreator, RequestMessageParamEntity requestMsgParam){
        // The request param must carry an expand-params map. A missing notifyOperatorIds key
        // allows feedback.
        List<Long> notifyOperatorIds = (List <Long>) requestMsgParam.getExpendParams().get("notifyOperatorIds");

        boolean needFeedBackCreator = true;
        if(notifyOperatorIds != null) {
            needFeedBackCreator = !notifyOperatorIds.contains(requestCreator);
        }
        return needFeedBackCreator;
    }

    /**
     * Collects the auto-approve node ids in first-seen order, without duplicates. Missing data
     * gives an empty list.
     */
    private List<Long> getNextAutoAprroveNode(RequestRuntimeDataEntity runtimeDataEntity) {
        List<Long> nodes = new ArrayList<>();
        if (runtimeDataEntity != null && runtimeDataEntity.getAutoApproveData() != null && runtimeDataEntity.getAutoApproveData().getAutoApproveOperateList() != null) {
            for (AutoApproveOperateEntity autoApproveOperateEntity : runtimeDataEntity.getAutoApproveData().getAutoApproveOperateList()) {
                long nodeId = autoApproveOperateEntity.getAutoApproveNodeId();
                if (nodes.contains(nodeId)) {
                    continue;
                }
                nodes.add(nodeId);
            }

            return nodes;
        } else {
            return nodes;
        }
    }


    /**
     * Receivers are grouped by the email template chosen from the event and each receiver's
     * language, and one send is made per template. The last group's receivers are left on the send
     * entity.
     */
    private void handleEmailInfo(MsgEntity msgEntity, SendMessageEntity sendMsgEntity, WeaUser user) {
        MessageEvent msgEvent = sendMsgEntity.getEvent();
        Map<String, List<UserEntity>> receiverTempMap = new HashMap<>();
        sendMsgEntity.getReceivers().forEach(item -> {
            int receiverLanguage = item.getLanguage();
            String templateId = RequestEmailTemplateEnum.getTemplateId(msgEvent, receiverLanguage);

            List<UserEntity> tempReceivers = receiverTempMap.get(templateId);
            if (tempReceivers == null) {
                tempReceivers = new ArrayList<>();
                receiverTempMap.put(templateId, tempReceivers);
            }
            tempReceivers.add(item);
        });

        Iterator<String> it = receiverTempMap.keySet().iterator();
        while (it.hasNext()) {
            String templateId = it.next();
            List<UserEntity> tempReceivers = receiverTempMap.get(templateId);
            EmailEntity emailEntity = new EmailEntity();
            emailEntity.setTempleteId(templateId);
            sendMsgEntity.setEmailInfo(emailEntity);
            sendMsgEntity.setReceivers(tempReceivers);
            this.sendRestMsg(msgEntity, sendMsgEntity, user);
        }

    }

    /**
     * The template is chosen from the sender's language rather than each receiver's.
     */
    private void handleEmailInfo(SendMessageEntity sendMsgEntity) {
        //邮件
        EmailEntity emailEntity = new EmailEntity();
        UserEntity sender = sendMsgEntity.getSender();
        MessageEvent msgEvent = sendMsgEntity.getEvent();
        emailEntity.setTempleteId(RequestEmailTemplateEnum.getTemplateId(msgEvent, sender.getLanguage()));

        sendMsgEntity.setEmailInfo(emailEntity);
    }

    /**
     * 标记已读
     *
     * @param user
     * @param requestId
     * @return
     */
    public boolean markRead(WeaUser user, long requestId) {

        // Asks the message center to mark the request's messages read for the user. Failures are
        // logged, and the method always returns true.
        try {
            MarkReadEntity markReadEntity = new MarkReadEntity();
            markReadEntity.setEntityId(DataTransUtil.null2String(requestId + ""));
            markReadEntity.setMarker(msgUtil.getUserEntity(user.getUserId()));
            asyncSystemMessageRest.markRead(markReadEntity);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return true;
    }


    /**
     * 获取@人的信息
     *
     * @param atUserEntityList
     * @param atLinkList
     * @param user
     */
    public void parseAtReceiver(List<AtUserEntity> atUserEntityList, List<AtLink> atLinkList, Set<Long> receiver, WeaUser user, long requestId) {
        // Passes no share list, so a targetMember link loads one on demand.
        parseAtReceiver(atUserEntityList, atLinkList, receiver, null, user, requestId);
    }

    public void parseAtReceiver(List<AtUserEntity> atUserEntityList, List<AtLink> atLinkList, Set<Long> receiver,
                                List<WeaUser> shareUserList, WeaUser user, long requestId) {
        logger.info("{}parseAtReceiver start,atLinkList:{}", requestId, JSON.toJSONString(atLinkList));
        // Every link adds one AtUserEntity, even for unknown types. Receivers get the user ids, or
        // the members of a subcompany, department or group. User, department and group names are
        // read from lookups that must succeed.
        for (AtLink atLinkTemp : atLinkList) {
            AtUserEntity atUserEntity = new AtUserEntity();
            atUserEntity.setId(DataTransUtil.null2String(atLinkTemp.getUserId()));
            atUserEntity.setTenantKey(user.getTenantKey());
            String entryType = atLinkTemp.getAtType();
            switch (entryType) {
                case "user":
                    atUserEntity.setType(1);
                    // Type codes used here: 1 user, 5 subcompany, 3 department, 2 group, 4 target
                    // member, and 1 again for external.
                    receiver.add(atLinkTemp.getUserId());
                    atUserEntity.setName(OrgUtil.getUser(atLinkTemp.getUserId()).getUserName());
                    break;
                case "subcompany":
                    atUserEntity.setType(5);
                    SubCompService subCompService = OrgConfig.getSubCompService();
                    WeaSubCompany subCompany = subCompService.getSubCompById(atLinkTemp.getUserId());
                    if (subCompany != null) {
                        atUserEntity.setName(subCompany.getSubCompanyName());
                    }
                    // 轮询处理所有子人员
                    List<WeaUser> subUsers = subCompService.getUserSubs(atLinkTemp.getUserId(), user.getTenantKey());
                    logger.info("@分部，获取分部人员分部id：" + atLinkTemp.getUserId() + "  tenantkey：" + user.getTenantKey() + "  subUsers：" + subUsers);
                    if (subUsers!=null &&subUsers.size()>0 ) {
                        logger.info("@分部，获取分部人员分部id：" + atLinkTemp.getUserId() + "  tenantkey：" + user.getTenantKey() + "  subUsers：" + JSONArray.toJSONString(subUsers));
                        for (WeaUser user1 : subUsers) {
                            receiver.add(user1.getUserId());
                        }
                    }
                    break;
                case "department":
                    atUserEntity.setType(3);
                    atUserEntity.setName(OrgUtil.getDepartMent(atLinkTemp.getUserId()).getDepartMentName());
                    // 轮询处理所有子人员
                    List<WeaUser> depUsers = OrgConfig.getDepService().getDepUsers(atLinkTemp.getUserId(), user.getTenantKey());
                    if (depUsers != null && depUsers.size() > 0) {
                        for (WeaUser user1 : depUsers) {
                            receiver.add(user1.getUserId());
                        }
                    }
                    break;
                case "group":
                    atUserEntity.setType(2);
                    GroupService groupService = OrgConfig.getGroupService();
                    atUserEntity.setName(groupService.getGroupByGroupId(atLinkTemp.getUserId()).getGroupName());
                    List<WeaUser> weaUserList = groupService.getGroupUsers(atLinkTemp.getUserId());
                    if (weaUserList != null && weaUserList.size() > 0) {
                        for (WeaUser user1 : weaUserList) {
                            receiver.add(user1.getUserId());
                        }
                    }
                    break;
                case "targetMember":
                    atUserEntity.setType(4);
                    atUserEntity.setName(SystemEnv.getHtmlLabelName(72438L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "事项成员"));

                    // A target member expands to every non-null user id that has an operate record
                    // on the request, plus the share users.
                    List<Long> allUserIdList = Optional.ofNullable(
                            operateSelectDao.findAllUserIdByRequestId(requestId, user.getTenantKey())
                    ).orElse(new ArrayList<>()).stream()
                            .filter(item -> item != null)
                            .distinct().collect(Collectors.toList());

                    receiver.addAll(allUserIdList);

                    //共享人员
                    if (shareUserList == null) {
                        // The loaded share list is assigned to the parameter, so later
                        // targetMember links in the same call reuse it.
                        shareUserList = this.getShareUserList(requestId, user);
                    }
                    for (WeaUser weaUser : shareUserList) {
                        receiver.add(weaUser.getUserId());
                    }
                    break;
                case "external":
                    // 跨租户@数据兼容
                    atUserEntity.setType(1);
                    // An external user keeps its own tenant key, replacing the operator's key that
                    // was set above.
                    receiver.add(atLinkTemp.getUserId());
                    WeaUser weaUser = OrgUtil.getUser(atLinkTemp.getUserId());
                    atUserEntity.setName(weaUser.getUserName());
                    atUserEntity.setTenantKey(weaUser.getTenantKey());
                    break;
                default:
                    break;
            }
            atUserEntityList.add(atUserEntity);
        }

        logger.info("{}parseAtReceiver end,receiver:{}", requestId, JSON.toJSONString(receiver));
    }

    /**
     * @param msgEntity 消息实体类
     * @Description 消息发送 入参新增参数
     */
    public WeaResult sendRestMsg(MsgEntity msgEntity, SendMessageEntity sendMsgEntity, WeaUser user) {


        // businessId prefers the active workflow id. businessIds carries every workflow id the
        // entity collected.
        sendMsgEntity.setBusinessId(msgEntity.getActiveWorkflowId() == null ? msgEntity.getWorkflowId() + "" : msgEntity.getActiveWorkflowId() + "");
        sendMsgEntity.setBusinessIds(msgEntity.getAllWorkflowId());
        // The text is stripped of the marker, and a failed result is prepared for the early
        // returns below.
        String text = DataTransUtil.null2String(sendMsgEntity.getText()).replace("_weaverMte_", "");
        WeaResult<Long> result = WeaResult.fail("发送失败!");
        //移除免打扰的消息接收人
        msgUtil.removeMsgNotifyReceiver(msgEntity, sendMsgEntity, user);
        // Do-not-disturb receivers are removed first. If nobody is left, the failed result is
        // returned.
        if (sendMsgEntity.getReceivers() == null || sendMsgEntity.getReceivers().size() <= 0) {
            logger.info("消息免打扰排除了所有人，requestId:" + msgEntity.getRequestId() + ",消息接收人为空!");
            return result;
        }

        //尝试移除图片等标签、并加入@消息id；
        try {
            // Images with a data-id are removed. When the id converts to -1 a " :id:" token is
            // left in their place, otherwise nothing is left.
            Document parse = Jsoup.parse(text);
            Elements img = parse.getElementsByTag("img");
            for (Element element : img) {
                String attr = element.attr("data-id");
                if(!"".equals(attr)){
                    long dataId = DataTransUtil.getLongValue(attr);
                    element.before((dataId == -1L) ? (" :" + attr + ":") : "");
                    element.remove();
                }
            }

            Elements a = parse.getElementsByTag("a");
            for (Element element : a) {
                String pluginname = element.attr("pluginname");
                // An @ link with a data-id becomes a " :@id; " token. For example data-id 42 gives
                // " :@42; ", which replaceAtId2Name later turns into a name.
                if ("at".equals(pluginname)) {
                    String attr = element.attr("data-id");
                    if("".equals(attr)){
                        continue;
                    }
                    element.before(" :@" + attr + "; ");
                    element.remove();
                }
            }

            //重新解析为NODE节点
            if (img.size() > 0 || a.size() > 0) {
                // Text is taken from the parsed document only if it held an image or a link, and
                // this flattens all other markup too.
                text = parse.text();
            }

        } catch (Exception e) {
            logger.error("{}:替换错误", text, e);
        }

        String newText = text;
        // Error notices keep their HTML, and every other event is stripped.
        if (sendMsgEntity.getEvent() != MessageEvent.WORK_FLOW_ERROR_NOTIFY) {
            newText = RequestTitleParseUtil.delHtml(text);
        }

        sendMsgEntity.setText(newText);


        // A send with no channel returns the failed result.
        if (sendMsgEntity.getChannels() == null || sendMsgEntity.getChannels().size() == 0) {//所有消息通道（im、短信、邮件）都不可用
            logger.info("msg send requestId:" + msgEntity.getRequestId() + "消息渠道为空!");
            return result;
        }
        try {
            logger.info("-----> requestId = {} try 之前,receivers = {}", msgEntity.getRequestId(),
                    Optional.ofNullable(sendMsgEntity.getReceivers()).orElse(new ArrayList<>()).size());

            int module = ModuleUtil.getModule();

            // Some modules map the event from the flow type. A to-do on reopen becomes
            // WORK_FLOW_PENGING, and COMMPLETE becomes the completion notice. Withdraw, feedback,
            // @ and watch events are left as they are.
            if (MsgUtil.needSubdivideMsgEvent(module)) {
                MsgOptTypeEnum flowType = msgEntity.getFlowType();

                if (msgEntity.getOperateType() == RequestOperateTypeEnum.FLOW_OPEN && sendMsgEntity.getEvent() == MessageEvent.TO_DO) {
                    sendMsgEntity.setEvent(MessageEvent.WORK_FLOW_PENGING);
                } else {
                    if (flowType != null && sendMsgEntity.getEvent() != MessageEvent.WORK_FLOW_WITHDRAW_NOTIFY && sendMsgEntity.getEvent() != MessageEvent.FEEDBACK
                            && sendMsgEntity.getEvent() != MessageEvent.AT && sendMsgEntity.getEvent() != MessageEvent.WORK_FLOW_WATCH_NOTIFY) {
                        if (sendMsgEntity.getEvent() == MessageEvent.COMMPLETE) {
                            sendMsgEntity.setEvent(MessageEvent.WORK_FLOW_COMPLATE_NOTIFY);
                        } else {
                            // A flow type with no mapped event keeps the current event.
                            MessageEvent messageEvent = MsgOptTypeEnum.getMessageEvent(flowType);
                            if (messageEvent != null) {
                                sendMsgEntity.setEvent(messageEvent);
                            }
                        }
                    }
                }
                // The template code is filled only after the event is final, and the workflow type
                // id is used as data id only when positive.
                setMsgTemplateCode(sendMsgEntity);

                MsgUtil.setDataId((msgEntity.getWorkflowTypeId() <= 0 ? null : msgEntity.getWorkflowTypeId() + ""), sendMsgEntity);
            }

            //处理三方消费禁止推送
            if (!StringUtils.isEmpty(msgEntity.getThirdId())) {
                sendMsgEntity.setThirdId(msgEntity.getThirdId());
            }

            // Line-break markers are converted here. The push message is then prefixed with the
            // request name unless the flag forbids it: for example name "Leave" and text "ok" give
            // "<Leave>ok". @ ids are replaced by names last.
            msgUtil.setEntity(msgEntity, sendMsgEntity);
            text = MsgUtil.replaceLineBreak(sendMsgEntity.getText());
            sendMsgEntity.setText(text);
            String pushMsg = msgEntity.isPushMsgIsAddRequestName() ? text : this.addRequestName(msgEntity.getRequestName(), text);
            pushMsg = MsgUtil.replaceAtId2Name(pushMsg, sendMsgEntity.getAtUsers());
            sendMsgEntity.setPushMsg(pushMsg);

            //工作流和ebuilder 不需要二次处理
            if (module != ModuleType.WORKFLOW.getType() && module != ModuleType.EBUILDER.getType()) {
                // Modules other than workflow and ebuilder hand off to a registered
                // RequestFlowService and return its result. This skips the send log and relation
                // handling below.
                RequestFlowService requestFlowService = RequestFlowServiceUtil.getRequestFlowService();
                if (requestFlowService != null) {
                    logger.info("sendRestMsg 调用非流程模块消息发送 requestId:{},flowtype:{},new-eventtype ", msgEntity.getRequestId(), msgEntity.getFlowType(), sendMsgEntity.getEvent());
                    result = requestFlowService.sendRestMsg(msgEntity, sendMsgEntity, user);
                    return result;
                }
            }


            logger.info("-----> requestId = {} try 中间,receivers = {}", msgEntity.getRequestId(),
                    Optional.ofNullable(sendMsgEntity.getReceivers()).orElse(new ArrayList<>()).size());
            Set<MessageChannelEnum> channels = sendMsgEntity.getChannels();
            List<Long> emailApproveUserIds = msgEntity.getEmailApproveUserIds();
            // When any email-approve user exists, the message goes out twice. First it is sent
            // with every channel except email to all receivers, directly through
            // asyncSystemMessageRest, so no send log or request relation is written for it. Then
            // email alone goes to receivers not in the email-approve list. The channel set
            // returned by getChannels is altered in place during the two sends and restored
            // afterwards.
            if (channels.contains(MessageChannelEnum.EMAIL)
                    && (emailApproveUserIds != null && emailApproveUserIds.size() > 0)) {
                // A snapshot of the channels so they can be restored after the two sends.
                Set<MessageChannelEnum> allChannels = new HashSet<>(channels);
                channels.remove(MessageChannelEnum.EMAIL);
                result = asyncSystemMessageRest.sendMsg(sendMsgEntity);

                List<UserEntity> receivers = sendMsgEntity.getReceivers();

                // Email-approve users are matched by employee id and get no email in this second
                // send.
                List<UserEntity> collect = receivers.stream().filter(item -> !emailApproveUserIds.contains(item.getEmployeeId())).collect(Collectors.toList());

                channels.clear();
                channels.add(MessageChannelEnum.EMAIL);
                sendMsgEntity.setReceivers(collect);

                result = this.sendMsg(sendMsgEntity, msgEntity, user);
                // The channel set is refilled from the snapshot, so later sends that reuse this
                // entity see every channel again.
                channels.clear();
                channels.addAll(allChannels);

            } else {
                // Receivers in the request's cc set are split off and sent separately under
                // WORK_FLOW_CC, and the previous event is restored on sendMsgEntity afterwards. The
                // returned result is that of the last send made.
                List<UserEntity> receivers = sendMsgEntity.getReceivers();
                List<UserEntity> ccReceivers = new ArrayList<>();
                Iterator<UserEntity> iterator = receivers.iterator();
                while (iterator.hasNext()) {
                    UserEntity reciver = iterator.next();
                    if (msgEntity.getCcReceiver() != null && msgEntity.getCcReceiver().contains(reciver.getEmployeeId())) {
                        iterator.remove();
                        ccReceivers.add(reciver);
                    }
                }

                // The main group is sent only when non-cc receivers remain.
                if (receivers.size() > 0) {
                    result = this.sendMsg(sendMsgEntity, msgEntity, user);
                }

                if (ccReceivers.size() > 0) {
                    MessageEvent previousEvent = sendMsgEntity.getEvent();
                    sendMsgEntity.setReceivers(ccReceivers);
                    sendMsgEntity.setEvent(MessageEvent.WORK_FLOW_CC);
                    result = this.sendMsg(sendMsgEntity, msgEntity, user);
                    // The event is restored so a later send that reuses this entity keeps its own
                    // event.
                    sendMsgEntity.setEvent(previousEvent);
                }
            }


            logger.info("send result requestId:{},result{}", msgEntity.getRequestId(), JSONObject.toJSONString(result));
        } catch (Exception e) {
            // Errors are logged, and the caller gets whatever result was last assigned.
            logger.error("msg send requestId:" + msgEntity.getRequestId() + "sendMsgEntity:" + JSONObject.toJSONString(sendMsgEntity) + "  e:" + e);
        }

        return result;
    }

    private WeaResult<Long> sendMsg(SendMessageEntity sendMsgEntity, MsgEntity msgEntity, WeaUser user) {
        Set<Long> receiversSet = null;

        WeaResult<Long> result = null;
        try {
            // Large receiver lists are recorded as an id set for the send log. Smaller ones leave
            // the set null.
            if (sendMsgEntity.getReceivers().size() >= receiversLogNum) {
                receiversSet = sendMsgEntity.getReceivers().stream().map(UserEntity::getEmployeeId).collect(Collectors.toSet());
            }
            // A failed call leaves result null, and the send log is still written with that null
            // result.
            result = asyncSystemMessageRest.sendMsg(sendMsgEntity);

            logger.info("send result requestId:{},result{}", msgEntity.getRequestId(), JSONObject.toJSONString(result));
        } catch (Exception e) {
            logger.error("msg send requestId:" + msgEntity.getRequestId() + "sendMsgEntity:" + JSONObject.toJSONString(sendMsgEntity) + "  e:" + e);
        }

        if (sendMsgEntity.getReceivers().size() >= receiversLogNum) {
            receiversSet = sendMsgEntity.getReceivers().stream().map(UserEntity::getEmployeeId).collect(Collectors.toSet());
        }

        // The send log is written whether or not the send succeeded.
        msgUtil.insertMsgSendLog(sendMsgEntity, msgEntity, result, user, receiversSet);

        if (result != null && result.isStatus()) {
            // On success the entity's own log id joins the collected ones. Each of them is linked
            // to the returned message id.
            msgEntity.getOperateLogIdSet().add(msgEntity.getOperateLogId()); //可能存在提交时没有意见域数据的情况
            for (Long operateLogId : msgEntity.getOperateLogIdSet()) {
                msgUtil.insertRequestMsgRelation(result.getData(), msgEntity.getRequestId(), operateLogId, user);
            }
        }
        return result;
    }


    /**
     * 批注 ： 发送消息
     *
     * @param receivers   接收人
     * @param requestId   流程id
     * @param user        操作人
     * @param comment     批注对象
     * @param operateType 操作类型（批转、传阅、转办、抄送、批注）
     * @param msgOptType  操作消息类型（抄送、批注）
     */
    public void annotationNotifyOperator(List<Long> receivers, Long requestId, WeaUser user, Comment comment, RequestOperateTypeEnum operateType, MsgOptTypeEnum msgOptType) {
        // The operate type is passed through otherParams. It picks the opt type only when
        // msgOptType is null.
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("operateType", operateType);

        this.annotationNotifyOperator(receivers, requestId, user, comment, msgOptType, otherParams);
    }

    /**
     * 批注 ： 发送消息
     *
     * @param receivers   接收人
     * @param requestId   流程id
     * @param user        操作人
     * @param comment     批注对象
     * @param msgOptType  操作消息类型（抄送、批注）
     * @param otherParams 特殊参数附带处理
     */
    public void annotationNotifyOperator(List<Long> receivers, Long requestId, WeaUser user, Comment comment, MsgOptTypeEnum msgOptType, Map<String, Object> otherParams) {
        // Copying into a set removes duplicate receivers. The list must be non-null.
        Set<Long> tempReceivers = new HashSet<>(receivers);
        Set<MessageChannelEnum> channelEnums = new HashSet<>();
        channelEnums.add(MessageChannelEnum.IM);
        channelEnums.add(MessageChannelEnum.CLOUD_BRIDGE);

        // The remark is the comment's IM content, or an empty string when there is no comment or
        // no content.
        String remark = Optional.ofNullable(comment).map(item -> comment.getImAtContent()).orElse(new String());

        // Forwarder notices and instructions wrap the remark in their labelled templates, which
        // carry the operator's name. Other opt types send the remark as it is.
        if (msgOptType == MsgOptTypeEnum.notifyForwarders) {
            remark = I18nUtil.getMsg(229432L, "此流程已被批注{0}批注人：{1}{2}批注内容：{3}", user, "\\\\n", user.getUserName(), "\\\\n", DataTransUtil.null2String(remark));
        }

        if (msgOptType == MsgOptTypeEnum.instruction) {
            remark = I18nUtil.getMsg(229433L, "此流程已被批示{0}批示人：{1}{2}批示内容：{3}", user, "\\\\n", user.getUserName(), "\\\\n", DataTransUtil.null2String(remark));
        }

        // Sent as a NOTIFY event over IM and CLOUD_BRIDGE, with the operator as both user and
        // sender.
        this.sendMsg(tempReceivers, requestId, user, MessageEvent.NOTIFY, user, remark, channelEnums, otherParams, comment, msgOptType);
    }

    /**
     * 设置第三方，消息模板编码为流程业务id，实现第三方消息模板管理
     *
     * @param sendMsgEntity     消息接口
     */
    private void setMsgTemplateCode(SendMessageEntity sendMsgEntity){

        MessageEvent messageEvent = sendMsgEntity.getEvent();

        // 模板编码不为空，不处理
        if (StringUtils.isNotEmpty(sendMsgEntity.getTemplateCode())) {
            // A template code set earlier, for example by the explicit opt type in the public
            // sendMsg, is kept.
            return;
        }

        //按消息事件设置模板编码
        if (messageEvent != null){

            // Urging and supervise notices use the urge template, and watch notices use the watch
            // template. Completions get no code. Every other event copies the opt type, which may
            // be null.
            switch (messageEvent) {
                case Urging:
                case WORK_FLOW_SUPERVISE_NOTIFY:
                    sendMsgEntity.setTemplateCode(WFC_MSG_OPT_TYPE_PREFIX + MsgOptTypeEnum.urge.name());
                    break;
                case WORK_FLOW_WATCH_NOTIFY:
                    sendMsgEntity.setTemplateCode(WFC_MSG_OPT_TYPE_PREFIX + MsgOptTypeEnum.watch.name());
                    break;
                case COMMPLETE:
                    break;

                default:
                    sendMsgEntity.setTemplateCode(sendMsgEntity.getOptType());
                    break;
            }
        }
    }

    /**
     * 评论@人
     *
     * @param comment
     * @param user
     */
    public void sendCommentAtMsg(Comment comment, WeaUser user, MsgOptTypeEnum msgOptType) {
        // Only @ receivers are notified. The comment must be non-null, and its target id is the
        // request id.
        Long requestId = comment.getTargetId();

        //获取基本信息
        MsgEntity msgEntity = msgUtil.getRequestBaseInfo(comment.getTargetId(), user);
        if (msgEntity == null) {
            logger.info("---sendCommentAtMsg----requesti:{}----msgEntity为空!", requestId);
            return;
        }

        Set<Long> atReceiver = new HashSet<>();
        List<AtUserEntity> atUserEntityList = new ArrayList<>();
        //设置@人
        if (!CollectionUtils.isEmpty(comment.getAtLinkList())) {
            this.parseAtReceiver(atUserEntityList, comment.getAtLinkList(), atReceiver, user, msgEntity.getRequestId());
        }
        msgEntity.setAtUserEntityList(atUserEntityList);

        //封装@动态消息
        msgEntity.putMessageReceiver(MessageEvent.AT, atReceiver);


        //消息文本
        String remark = "";
        //im@工作流流程 ：获取@人的信息
        if (comment.getImAtContent() != null && !comment.getImAtContent().equals("")) {
            //填写了"IM备注"
            remark = comment.getImAtContent();
        } else {
            //未填写"IM备注"
            remark = comment.getOriginContent();
        }

        if (!"".equals(remark) && remark != null) {
            // Emoji-style colon tokens are removed before characterHandle processes the remark.
            Matcher matcher = commentRegx.matcher(remark);
            remark = matcher.replaceAll("");
        }
        msgEntity.setRemark(RemoveHtmlUtil.characterHandle(remark, true));

        msgEntity.setComment(comment);

        msgEntity.setSender(user);

        // The flow type is stored as given, and null is allowed.
        msgEntity.setFlowType(msgOptType);

        //发消息
        this.handleAndSendMsg(msgEntity, user);
    }


    /**
     * Returns a fixed localized text for consultation transfer, consultation reply, approved
     * return request and custom flow, filled with the operator's name where the text has a
     * placeholder. Every other type, and null, gives "".
     */
    private String getTest(RequestOperateTypeEnum operateType, WeaUser user) {
        if (operateType == null) {
            return "";
        }
        switch (operateType) {
            case CONSUL_TURN_TODO:
                return I18nUtil.getMsg(229434L, "此流程由{0}征询转办给您，请处理", user, user.getUserName());
            case REPLYCONSULTATION:
                return I18nUtil.getMsg(229444L, "您意见征询的流程，{0}已回复", user, user.getUserName());
            case REJECT_APPLY_AGREE:
                return I18nUtil.getMsg(229446L, "此流程已被{0}退回，请处理", user, user.getUserName());
            case CUSTOM_FLOW:
                return I18nUtil.getMsg(229447L, "流程已提交给您，请处理", user);
            default:
                return "";
        }
    }

    /**
     * Wraps the request name in angle brackets before the text, treating null as empty. For
     * example a null name and text "ok" give "<>ok".
     */
    private String addRequestName(String requestName, String text) {
        return "<" + Optional.ofNullable(requestName).orElse("") + ">" + Optional.ofNullable(text).orElse("");
    }

}
