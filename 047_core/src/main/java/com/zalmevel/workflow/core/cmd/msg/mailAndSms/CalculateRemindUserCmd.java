/*
 * Works out who receives a mail or SMS reminder and groups them by reminder key. execute reads the
 * remind config and the operation's modify records from the shared RemindRunningDataEntity. On a
 * force-end event it first adds the configured force-end receivers: the creator, and unhandled
 * operators split by whether they have viewed the request. It then walks every added or inserted
 * operator record, lets getRemindType pick the reminder content from the event and the operator's
 * remark state, applies the copy and archive no-remind flags, and puts the user id into
 * runningData's node reminder map under "nodeId_remindCode_languageId". The node base map it reads
 * is filled by CalculateRemindWayCmd, so it expects that command's execute to have run on the same
 * running data.
 */
package com.zalmevel.workflow.core.cmd.msg.mailAndSms;

import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.remind.ForceEndReceiverEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;
import com.zalmevel.workflow.core.util.msg.MailAndSmsUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 计算消息提醒接收人
 * 有哪些提醒方式，要按不同的提醒方式，计算要发送给哪些人
 */
@SuppressWarnings("Duplicates")
public class CalculateRemindUserCmd extends AbstractMsgCommonCmd<RemindRunningDataEntity> {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    MsgUtil msgUtil;

    /**
     * Used only to load the operate rows of force-end receivers who had not yet handled the
     * request.
     */
    @Resource
    private OperateDao operateDao;

    /**
     * 消息提醒参数实体
     */
    MailAndSmsMsgParamEntity mailAndSmsMsgParam;

    /**
     * user is the acting user: force-end reminders compare each candidate receiver with it to
     * leave that user out, and its tenant key scopes the operate lookup.
     */
    public CalculateRemindUserCmd(RemindRunningDataEntity runningData, MailAndSmsMsgParamEntity mailAndSmsMsgParam, WeaUser user) {
        super(runningData);
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
        this.user = user;
    }

    /**
     * Fills runningData.getNodeReminderMap() in place and returns the same object; a key that
     * already holds a set has ids added to it rather than being replaced.
     */
    @Override
    public RemindRunningDataEntity execute(CommandContext commandContext) {

        //1.定义变量
        //提醒配置
        WfpRemindConfigEntity wfpRemindConfigEntity = runningData.getRemindConfigEntity();
        //操作修改数据
        List<RequestOperateModifyDataEntity> operateModifyData = mailAndSmsMsgParam.getOperateModifyData();
        //设置细化信息
        Map<Long, WfpRemindNodeSetEntity> nodeRemindSetMap = runningData.getNodeRemindSetMap();
        //节点范围
        WfpNodeScopeEnum remindScope = wfpRemindConfigEntity.getRemindScope();

        //新增操作records
        List<RequestOperateModifyDataEntity> addOoperateModifyData = operateModifyData.stream()
                .filter(item -> item.getModifyType() == DataModifyTypeEnum.ADD || item.getModifyType() == DataModifyTypeEnum.INSERT)
                .collect(Collectors.toList());

        //扩展参数
        Map<String, Object> expendParams = Optional.ofNullable(mailAndSmsMsgParam.getExpendParams()).orElse(new HashMap<>(1));
        //是否是超时强制终止
        boolean isOvertimeForceEnd = "true".equals(DataTransUtil.null2String(expendParams.get("isOvertimeForceEnd")));


        //是否是强制终止事件
        boolean isForcedEnd = mailAndSmsMsgParam.getEventType() == WorkflowOperateEventType.FORCE_OVER_END;

        //强制终止——终止节点操作人
        boolean overNodeOperator = false;
        //强制终止-未桌面待办已查看操作人
        boolean addForceEndNodeUnOperatorIsView = false;
        //强制终止-未桌面待办未查看操作人
        boolean addForceEndNodeUnOperatorUnView = false;
        //强制终止-创建人
        boolean addCreator = false;
        // The force-end receiver config is a comma-separated list of ForceEndReceiverEnum type
        // values, split into a set so each of the four flags is a plain membership test; with no
        // config all four can only be set by a matching type string.
        if (isForcedEnd) {
            String forceEndReceiver = Optional.ofNullable(wfpRemindConfigEntity).map(WfpRemindConfigEntity::getForceEndReceiver).orElse("");
            Set<String> forceEndReceiverSet = Arrays.stream(forceEndReceiver.split(",")).collect(Collectors.toSet());
            //终止节点操作人
            overNodeOperator = forceEndReceiverSet.contains(DataTransUtil.null2String(ForceEndReceiverEnum.END_NODE_OPERATOR.getType()));
            //未桌面待办已查看操作人
            addForceEndNodeUnOperatorIsView = forceEndReceiverSet.contains(DataTransUtil.null2String(ForceEndReceiverEnum.VIEW_REQUEST.getType()));
            //未桌面待办未查看操作人
            addForceEndNodeUnOperatorUnView = forceEndReceiverSet.contains(DataTransUtil.null2String(ForceEndReceiverEnum.NOT_VIEW_REQUEST.getType()));
            //创建人
            addCreator = forceEndReceiverSet.contains(DataTransUtil.null2String(ForceEndReceiverEnum.CREATOR.getType()));
        }
        //取第一条新增数据的节点作为拼接提醒key的节点
        long tempNodeId = addOoperateModifyData.stream().findFirst().map(RequestOperateModifyDataEntity::getNodeId).orElse(0L);
        //提醒类型
        String remindCode = RemindTypeEnum.FORCE_END.getCode();

        //创建人-提醒内容
        if (addCreator) {
            // Force-end reminders for the creator and for unhandled operators share one key built
            // from the first added record's node, or 0 when there is none; for example node 1001
            // and language 8 give "1001_" + FORCE_END code + "_8".
            long creator = mailAndSmsMsgParam.getRequestBaseInfo().getCreator();
            // The creator is skipped when they are the acting user, except on an overtime force
            // end, which is flagged by the expendParams entry "isOvertimeForceEnd" holding "true".
            if (creator != this.user.getUserId() || isOvertimeForceEnd) {
                // Falls back to language id 7 when OrgUtil.getUser returns null for the creator.
                Integer language = Optional.ofNullable(OrgUtil.getUser(creator)).map(WeaUser::getLanguageId).orElse(7);
                String key = tempNodeId + "_" + remindCode + "_" + language;
                // Get-or-create of the receiver set; the put afterwards is what stores a newly
                // created set in the map.
                Set<Long> recivers = runningData.getNodeReminderMap().get(key) == null ? new HashSet<>() : runningData.getNodeReminderMap().get(key);
                recivers.add(creator);
                runningData.getNodeReminderMap().put(key, recivers);
            }
        }

        //强制终止时的，未处理的操作者是已查看还是未查看
        if (addForceEndNodeUnOperatorIsView || addForceEndNodeUnOperatorUnView) {
            //查询修改前为未操作状态的更新数据
            Set<Long> operateIds = operateModifyData.stream()
                    .filter(item -> item.getModifyType() == DataModifyTypeEnum.UPDATE && OperateRemarkEnum.getUnOperateIsRemark().contains(item.getModifyBefore()))
                    .map(RequestOperateModifyDataEntity::getOperateId)
                    .collect(Collectors.toSet());
            // Only UPDATE records whose state before the change was an unhandled remark count.
            // Their operate rows are loaded once and split by first view time: viewed users if
            // VIEW_REQUEST is configured, never-viewed users if NOT_VIEW_REQUEST is.
            if (operateIds.size() > 0) {
                // Loads the operate rows for these ids within this request and the acting user's
                // tenant.
                List<OperateEntity> operateEntityList = operateDao.findOperateByCids(mailAndSmsMsgParam.getRequestId(), operateIds, user.getTenantKey());
                if (addForceEndNodeUnOperatorIsView) {
                    calculateForceOverUnOperator(operateEntityList.stream().filter(item -> item.getFirstViewDatetime() != null).map(OperateEntity::getUserId).collect(Collectors.toList()), isOvertimeForceEnd, tempNodeId, remindCode);
                }
                if (addForceEndNodeUnOperatorUnView) {
                    calculateForceOverUnOperator(operateEntityList.stream().filter(item -> item.getFirstViewDatetime() == null).map(OperateEntity::getUserId).collect(Collectors.toList()), isOvertimeForceEnd, tempNodeId, remindCode);
                }
            }
        }

        //提醒人处理
        Set<Long> userChooseReceiver = mailAndSmsMsgParam.getUserChooseReceiver();
        // Main pass over added or inserted operator records; each one either lands in one receiver
        // set or is skipped, most skips leaving a line in the command log.
        for (RequestOperateModifyDataEntity operateModifyDatum : addOoperateModifyData) {
            long userId = operateModifyDatum.getUserId();
            long nodeId = operateModifyDatum.getNodeId();
            WeaUser receiver = OrgUtil.getUser(userId);
            // The remark state is the value after the change, or the value before it when there is
            // no after value; getRemindType uses the same rule.
            OperateRemarkEnum isremark = operateModifyDatum.getModifyAfter() == null ? operateModifyDatum.getModifyBefore() : operateModifyDatum.getModifyAfter();

            //新增操作者用户添加提醒。如果用户自定义提醒人，但它没在里面，不用加入集合中
            boolean canUserChooseReceiverEvent = MailAndSmsUtil.isCanUserChooseReceiverEvent(mailAndSmsMsgParam.getEventType());
            // A user-chosen receiver set restricts only events that MailAndSmsUtil accepts for
            // user choice; a null set keeps every operator.
            if (userChooseReceiver != null && !userChooseReceiver.contains(userId) && canUserChooseReceiverEvent) {
                continue;
            }

            // Copy-no-remind comes from the main config when the scope is ALL and from the node's
            // own setting otherwise; a node without a setting keeps false. archiveNoRemind always
            // comes from the main config.
            boolean ccNoRemind = false;
            boolean archiveNoRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getArchiveNoRemind());
            //如果按提醒节点，就用节点设置里的；按整个流程的话用主表的
            if (remindScope == WfpNodeScopeEnum.ALL) {
                ccNoRemind = BoolTransUtil.toBool(wfpRemindConfigEntity.getCcNoRemind());
            } else {
                WfpRemindNodeSetEntity wfpRemindNodeSetEntity = nodeRemindSetMap.get(nodeId);
                ccNoRemind = wfpRemindNodeSetEntity != null ? BoolTransUtil.toBool(wfpRemindNodeSetEntity.getCcNoRemind()) : ccNoRemind;
            }
            //若设置抄送不提醒，且该记录是抄送，则跳过这条数据
            if (ccNoRemind &&
                    (isremark == OperateRemarkEnum.CC_OPERATOR || isremark == OperateRemarkEnum.CC_OPERATOR_AGENT ||
                            isremark == OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK || isremark == OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT)) {
                cmdExecuteLog.addExeCmdMsg("抄送不提醒：" + userId);
                continue;
            }

            //根据操作类型，判断要发什么内容的消息
            WfpNodeBaseEntity nodeBaseEntity = runningData.getNodeBaseEntityMap().get(nodeId);
            // The node base comes from the map CalculateRemindWayCmd fills per node; getRemindType
            // reads its node type only for submitting or operated records that are not a reject or
            // transfer.
            RemindTypeEnum remindType = getRemindType(operateModifyDatum, nodeBaseEntity);

            // null means the remark state has no reminder content, so this operator gets no
            // reminder.
            if (remindType == null) {
                cmdExecuteLog.addExeCmdMsg("过滤提醒人：" + userId);
                continue;
            }
            // An operator that OrgUtil cannot resolve is dropped, since the key needs the
            // receiver's language.
            if (receiver == null) {
                cmdExecuteLog.addExeCmdMsg("过滤提醒人：" + userId);
                continue;
            }
            long languageId = receiver.getLanguageId();
            //若终点提醒是审批提醒，发送 流程完成 type
            if(nodeBaseEntity.getNodeType() == WfpNodeType.END && remindType == RemindTypeEnum.APPROVAL){
                remindType = mailAndSmsMsgParam.getEventType() == WorkflowOperateEventType.FORCE_OVER_END ? RemindTypeEnum.FORCE_END : RemindTypeEnum.END;
            }
            //提醒内容是 流程完成，根据是主表配置，若不提醒，跳过
            if (remindType == RemindTypeEnum.END && archiveNoRemind) {
                continue;
            }
            // With scope ALL every receiver is keyed by the first added record's node, so records
            // on nodes 5 and 9 both land under "5_..."; with node scope each record keeps its own
            // node.
            long key_node = remindScope == WfpNodeScopeEnum.ALL ? addOoperateModifyData.get(0).getNodeId() : nodeId;
            String key = key_node + "_" + remindType.getCode() + "_" + languageId;
            Set<Long> recivers = runningData.getNodeReminderMap().get(key) == null ? new HashSet<>() : runningData.getNodeReminderMap().get(key);
            //强制终止，若设置了给终止节点处理人发消息 和 消息就是操作人自己，给过滤掉
            if (remindType != RemindTypeEnum.FORCE_END || (overNodeOperator && (remindType != RemindTypeEnum.FORCE_END || userId != this.user.getUserId() || isOvertimeForceEnd))) {
                recivers.add(userId);
            }
            // The key is stored even when no id was added, so it may map to an empty set.
            runningData.getNodeReminderMap().put(key, recivers);
        }
        return runningData;
    }

    /**
     * 强制终止-未桌面待办操作人
     * @param userIdList 接收人
     * @param isOvertimeForceEnd 是否是超时强制终止
     * @param nodeId 节点id
     */
    private void calculateForceOverUnOperator(List<Long> userIdList, boolean isOvertimeForceEnd, long nodeId, String remindCode) {
        // Adds force-end receivers under the key passed in; a null or empty list does nothing.
        if (CollectionUtils.isEmpty(userIdList)) {
            return;
        }
        List<WeaUser> userList = OrgUtil.getUserList(userIdList);
        for (WeaUser item : userList) {
            long userId = item.getUserId();
            //非超时强制终止时，跳过操作人自己
            if (userId == this.user.getUserId() && !isOvertimeForceEnd) {
                continue;
            }
            long language = item.getLanguageId();
            // Each user's own language picks the key, so one node and code can give several sets;
            // for example languages 7 and 8 give "n_c_7" and "n_c_8".
            String key = nodeId + "_" + remindCode + "_" + language;
            Set<Long> recivers = runningData.getNodeReminderMap().get(key) == null ? new HashSet<>() : runningData.getNodeReminderMap().get(key);
            recivers.add(userId);
            runningData.getNodeReminderMap().put(key, recivers);
        }
    }


    /**
     * 根据记录中的 操作类型，判断要发送什么内容的消息提醒
     *
     * @param operateModifyDatum
     * @return
     */
    private RemindTypeEnum getRemindType(RequestOperateModifyDataEntity operateModifyDatum, WfpNodeBaseEntity nodeBaseEntity) {

        // Reject-apply and urge events decide the content for every record before the remark state
        // is looked at.
        WorkflowOperateEventType eventType = mailAndSmsMsgParam.getEventType();
        if (eventType.getOperateEventType() == WorkflowOperateEventType.REJECTAPPLY_END) {
            return RemindTypeEnum.BACK_REQUEST;
        }

        if (eventType.getOperateEventType() == WorkflowOperateEventType.URGE_END) {
            return RemindTypeEnum.URGE;
        }

        OperateRemarkEnum isremark = operateModifyDatum.getModifyAfter() == null ? operateModifyDatum.getModifyBefore() : operateModifyDatum.getModifyAfter();
        RequestOperateTypeEnum operateType = mailAndSmsMsgParam.getOperateType();
        switch (isremark) {
            // NODE_OPERATOR falls through to OPERATED: reject or reject-apply-agree gives BACK, a
            // transfer gives TRANS, a COMMIT node gives CONFIRM, and any other node gives
            // APPROVAL, which execute may turn into END or FORCE_END at an end node.
            case NODE_OPERATOR:
                //提交操作者
            case OPERATED:
                //操作者（提交后，如果没有重复操作，则操作状态改为OPERATED）
                if (operateType == RequestOperateTypeEnum.REJECT || operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                    //驳回、同意驳回提醒
                    return RemindTypeEnum.BACK;
                } else if (operateType == RequestOperateTypeEnum.TURN_TODO) {
                    //转办
                    return RemindTypeEnum.TRANS;
                } else if (nodeBaseEntity.getNodeType() == WfpNodeType.COMMIT) {
                    return RemindTypeEnum.CONFIRM;
                } else {
                    return RemindTypeEnum.APPROVAL;
                }

            case CC_OPERATOR:
            case CC_OPERATOR_NO_FEEDBACK:
                //抄送提醒
                return RemindTypeEnum.CC;
            case FORWARD_OPERATOR:
            case FORWARD_OPERATOR_NO_FEEDBACK:
                //转发提醒
                return RemindTypeEnum.FORWARD;
            // A consult receiver gets TRANS when the operation is either kind of transfer,
            // otherwise TAKE.
            case CONSULT_RECEIVE_OPERATOR:
                if (operateType == RequestOperateTypeEnum.CONSUL_TURN_TODO || operateType == RequestOperateTypeEnum.TURN_TODO) {
                    return RemindTypeEnum.TRANS;
                } else {
                    //会签收回提醒
                    return RemindTypeEnum.TAKE;
                }

            case CIRCULATE_OPERATOR:
            case CIRCULATE_OPERATOR_NO_BACK:
                //传阅
                return RemindTypeEnum.CHUANYUE;
            // Every agent variant maps to ENTRUST whatever the operation type; the copy agent
            // states can already have been dropped by execute's copy-no-remind check.
            case NODE_OPERATOR_AGENT:
            case OPERATED_AGENT:
            case CC_OPERATOR_AGENT:
            case CC_OPERATOR_NO_FEEDBACK_AGENT:
            case FORWARD_OPERATOR_AGENT:
            case FORWARD_OPERATOR_NO_FEEDBACK_AGENT:
            case CONSULT_RECEIVE_OPERATOR_AGENT:
            case CIRCULATE_OPERATOR_AGENT:
            case CIRCULATE_OPERATOR_NO_BACK_AGENT:
                //（提交、已办、抄送、不反馈抄送、转发、不反馈转发、收回会签、传阅）委托用户
                return RemindTypeEnum.ENTRUST;
            // Any remark state not listed returns null, which execute treats as no reminder for
            // that record.
            default:
                return null;
        }
    }

}
