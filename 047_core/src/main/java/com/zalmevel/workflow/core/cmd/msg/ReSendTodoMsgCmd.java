/*
 * Resends to-do notifications for one request to each receiver who has not yet acted on it. The
 * command loads the pending operate rows. It stops early with a success result when there are
 * none, or when the request is missing or still a draft. Otherwise it groups the rows by the
 * operate log they came from. For each group it resolves the sending user and operate type from
 * that log, builds one message per operate type listing the receivers, and hands it to the send
 * service with the to-do event. The creator id stored in execute is read later by sendMsg, so
 * sendMsg depends on execute having set it first.
 */
package com.zalmevel.workflow.core.cmd.msg;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.message.RequestMessageParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgRelationDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * Resends to-do messages to the not yet operated receivers of a request.
 */
public class ReSendTodoMsgCmd extends AbstractCommand<WeaResult<Object>> {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    MsgUtil msgUtil;

    @Autowired
    OperateDao operateDao;

    @Autowired
    OperateLogDao operateLogDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    RequestSendMsgService requestSendMsgService;

    @Autowired
    private RequestMsgRelationDao requestMsgRelationDao;

    WorkflowEvent eventType;

    private long requestId;

    /**
     * Set in execute from the request's base info and used by sendMsg as the sender for receivers
     * whose source log id is 0; it stays 0 until execute reaches that point.
     */
    private long creatorId;


    /**
     * Only stores the inputs; the autowired DAOs and services are first used when execute runs.
     */
    public ReSendTodoMsgCmd(WorkflowEvent eventType, long requestId, WeaUser user) {
        this.eventType = eventType;
        this.requestId = requestId;
        this.user = user;
    }


    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // Pending receivers are looked up by request and tenant; a null or empty list ends the
        // command before the base info is read.
        List<OperateEntity> operateList = requestMsgRelationDao.findUnOperateByFromOperateLogId(null, requestId, this.user.getTenantKey());
        if (operateList == null || operateList.size() <= 0) {
            logger.info("{}DeleteRequestMsgToDoneCmd,没有未操作者", requestId);
            return WeaResult.success(I18nUtil.getMsg(182432l, "没有未操作者", this.user));
        }

        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        // A missing base info record and a draft request both end here with a success result and
        // nothing sent.
        if (requestBaseInfo == null || requestBaseInfo.getFlowStatus() == RequestFlowStatusEnum.DRAFT) {
            logger.info("{}草稿状态不推送", requestId);
            //草稿
            return WeaResult.success(I18nUtil.getMsg(57722l, "草稿", this.user));
        }
        this.creatorId = requestBaseInfo.getUserId();

        // Groups receivers by the log that created them. For example, A and B from log 5 and C
        // from log 0 give {5:[A,B], 0:[C]}, which leads to two sendMsg calls. Because this is a
        // HashMap, the groups are sent in no fixed order.
        Map<Long,List<OperateEntity>> formOperateLogIdMap = new HashMap<>();
        for (OperateEntity operateEntity : operateList) {
            long formOperateLogId = operateEntity.getFormOperateLogId();
            List<OperateEntity> operateEntities = formOperateLogIdMap.get(formOperateLogId) == null ? new ArrayList<>() : formOperateLogIdMap.get(formOperateLogId);
            operateEntities.add(operateEntity);
            formOperateLogIdMap.put(formOperateLogId, operateEntities);
        }

        List<OperateLogEntity> byOperateLogIds = operateLogDao.findByOperateLogIds(new ArrayList<>(formOperateLogIdMap.keySet()), this.user.getTenantKey());
        // Keyed by log id, and if the DAO returns the same id twice the first entry is kept. An id
        // it does not return maps to null, which sendMsg handles by keeping the command user and
        // using SUBMIT.
        Map<Long, OperateLogEntity> operateLogEntityMap = byOperateLogIds.stream().collect(Collectors.toMap(e -> e.getId(), e -> e, (e1, e2) -> e1));

        for (Long operateLogId : formOperateLogIdMap.keySet()) {
            sendMsg(operateLogId, formOperateLogIdMap.get(operateLogId), operateLogEntityMap.get(operateLogId));
        }

        // Reached only after every group has been passed to the send service; the result carries
        // no count of messages.
        return WeaResult.success("success");

    }

    /**
     * A missing log or a blank log type yields SUBMIT. A log type the enum resolves applies to
     * every receiver of that log. Only when the log's type string resolves to null does the
     * receiver's remark decide the type through the switch.
     */
    private RequestOperateTypeEnum getOperateType(OperateRemarkEnum operateRemark, OperateLogEntity operateLogEntity) {
        if (operateLogEntity == null || StringUtils.isEmpty(operateLogEntity.getOperateType())) {
            return RequestOperateTypeEnum.SUBMIT;
        }

        RequestOperateTypeEnum operateType = null;
        if (operateLogEntity != null && !StringUtils.isEmpty(operateLogEntity.getOperateType())) {
            operateType = RequestOperateTypeEnum.getOperateType(operateLogEntity.getOperateType());
        }
        if (operateType != null) {
            return operateType;
        }

        // Maps remark families to their operate type, with agent and no-feedback variants sharing
        // the base type; any remark not listed here falls back to SUBMIT.
        switch (operateRemark) {
            case NODE_OPERATOR:
            case NODE_OPERATOR_AGENT:
            case NODE_CO_OPERATOR:
            case CC_CO_OPERATOR:
                return RequestOperateTypeEnum.SUBMIT;
            case OVERTIME_DESIGNATED_INTERVENER:
            case OVERTIME_DESIGNATED_INTERVENER_AGENT:
                return RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER;
            case CONSULT_RECEIVE_OPERATOR:
            case CONSULT_RECEIVE_OPERATOR_AGENT:
                return RequestOperateTypeEnum.CONSULTATION;
            case CIRCULATE_OPERATOR:
            case CIRCULATE_OPERATOR_AGENT:
            case CIRCULATE_OPERATOR_NO_BACK:
            case CIRCULATE_OPERATOR_NO_BACK_AGENT:
                return RequestOperateTypeEnum.CIRCULATE;
            case CC_OPERATOR:
            case CC_OPERATOR_AGENT:
            case CC_OPERATOR_NO_FEEDBACK:
            case CC_OPERATOR_NO_FEEDBACK_AGENT:
                return RequestOperateTypeEnum.MANUAL_CC;
            case FORWARD_OPERATOR:
            case FORWARD_OPERATOR_AGENT:
            case FORWARD_OPERATOR_NO_FEEDBACK:
            case FORWARD_OPERATOR_NO_FEEDBACK_AGENT:
                return RequestOperateTypeEnum.FORWARD;
            default:
                return RequestOperateTypeEnum.SUBMIT;
        }
    }

    /**
     * Sends the to-do messages for receivers that share one source operate log, whose entity may
     * be null.
     */
    private void sendMsg(long operateLogId, List<OperateEntity> receiverOperateParam, OperateLogEntity operateLogEntity) {
        WeaUser user = this.user;
        // The sender becomes the user who wrote the source log when OrgUtil finds them; otherwise
        // the command's own user is kept.
        if (operateLogEntity != null) {
            WeaUser userTemp = OrgUtil.getUser(operateLogEntity.getUserId());
            user = userTemp == null ? user : userTemp;
        }

        // Splits the receivers by operate type so that each message carries a single type; when
        // the log has a resolvable type, all receivers land in one group.
        Map<RequestOperateTypeEnum, List<OperateEntity>> operateTypeMap = new HashMap<>();
        for (OperateEntity operateEntity : receiverOperateParam) {
            OperateRemarkEnum isRemark = operateEntity.getIsRemark();
            //根据所有的接收者的类型判断当前这次操作的操作类型
            //未操作者选项,所属操作者对应的操作类型
            RequestOperateTypeEnum operateType = getOperateType(isRemark, operateLogEntity);
            List<OperateEntity> operateEntities = operateTypeMap.get(operateType) == null ? new ArrayList<>() : operateTypeMap.get(operateType);
            operateEntities.add(operateEntity);
            operateTypeMap.put(operateType, operateEntities);
        }

        for (RequestOperateTypeEnum operateType : operateTypeMap.keySet()) {
            List<OperateEntity> receiverOperate = operateTypeMap.get(operateType);
            List<RequestOperateModifyDataEntity> operateModifyDataList = new ArrayList<>();
            for (OperateEntity operateEntity : receiverOperate) {

                // Each receiver is reported as an added operate row whose remark is the same
                // before and after.
                RequestOperateModifyDataEntity operateModifyData = new RequestOperateModifyDataEntity();

                OperateRemarkEnum isRemark = operateEntity.getIsRemark();
                operateModifyData.setModifyType(DataModifyTypeEnum.ADD);
                operateModifyData.setOperateId(operateEntity.getId());
                operateModifyData.setOperateLogId(operateEntity.getFormOperateLogId());
                operateModifyData.setNodeId(operateEntity.getNodeId());
                operateModifyData.setUserId(operateEntity.getUserId());
                operateModifyData.setModifyBefore(isRemark);
                operateModifyData.setModifyAfter(isRemark);
                operateModifyDataList.add(operateModifyData);
            }
            RequestMessageParamEntity requestMsgEntity = new RequestMessageParamEntity();
            requestMsgEntity.setOperateModifyData(operateModifyDataList);
            requestMsgEntity.setOperateLogId(operateLogId);
            requestMsgEntity.setRequestId(requestId);
            requestMsgEntity.setRemark("");
            requestMsgEntity.setComment(null);
            requestMsgEntity.setUser(user);
            requestMsgEntity.setOperateType(operateType);

            // Receivers whose source log id is 0 are sent as a submit from the request creator,
            // with the operate type cleared and the fixed log id 10010 used in place of 0.
            if (operateLogId == 0) {
                requestMsgEntity.setOperateType(null);
                requestMsgEntity.setUser(OrgUtil.getUser(creatorId));
                requestMsgEntity.setMsgOptTypeEnum(MsgOptTypeEnum.submit);
                requestMsgEntity.setOperateLogId(10010l);
            }

            // Auto approval of the next node is switched off for this resend.
            requestMsgEntity.setNextNodeAutoApprove(false);
            //是否需要发送事件消息
            Set<MessageEvent> neenEvent = new HashSet<>();
            // TO_DO is the only event put in the set, for every group sent.
            neenEvent.add(MessageEvent.TO_DO);
            requestMsgEntity.setNeedEvent(neenEvent);
            requestSendMsgService.sendMsg(requestMsgEntity, null);
        }
    }

}
