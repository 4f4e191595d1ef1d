/*
 * Handles a workflow request that reaches an end event. For DELETE_END it asks the async message
 * service to delete the request's messages in one call and logs that call. For STOP_END or
 * CANCEL_END it loads the operators whose messages still need changing and groups their user ids
 * by the operate-log id they came from. It then sends one mark-read call per group and
 * batch-inserts one MsgHandleLogEntity per group that had messages, holding the request and result
 * as JSON. Other event types find no operators and get the "no unoperated users" success message.
 */
package com.zalmevel.workflow.core.cmd.msg;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.DeleteMessageEntity;
import com.zalmevel.mc.api.entity.MarkReadEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.constant.core.flow.msg.MsgHandleTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.message.MsgHandleLogEntity;
import com.zalmevel.workflow.common.entity.message.MsgRelationEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgHandleLogDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgRelationDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程终态（停止、撤销、删除）时处理未处理消息
 * <p>
 * 1、事件类型为 WorkflowOperateEventType.DELETE_END 时，根据requestId删除消息并记录日志
 * 2、事件类型为 WorkflowOperateEventType.STOP_END 或 CANCEL_END 时，
 * 查询相关操作者，按来源操作日志分组后批量将消息变更为已处理并记录日志
 */
public class UpdateRequestStatusMsgToDoneCmd extends AbstractCommand<WeaResult<Object>> {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    MsgUtil msgUtil;
    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestMsgHandleLogDao msgHandleLogDao;
    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;
    @Autowired
    private RequestMsgRelationDao requestMsgRelationDao;
    /**
     * 流程事件类型
     */
    WorkflowEvent eventType;
    /**
     * Used as the DAO lookup key and, turned into a string, as the entity id or task id sent to
     * the message service.
     */
    private long requestId;

    /**
     * @param eventType 事件类型
     * @param requestId 流程id
     * @param user      user
     */
    public UpdateRequestStatusMsgToDoneCmd(WorkflowEvent eventType, long requestId, WeaUser user) {
        this.eventType = eventType;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WorkflowOperateEventType operateEventType = eventType.getOperateEventType(); //操作事件类型
        // DELETE_END returns here, so the code below only acts on stop and cancel events.
        if (operateEventType == WorkflowOperateEventType.DELETE_END) {
            return deleteMsgByRequestId();
        }
        List<OperateEntity> operateList = null;

        if (operateEventType == WorkflowOperateEventType.DELETE_END) {
            //删除：查询requestId下所有未操作者
            operateList = requestMsgRelationDao.findUnOperateByFromOperateLogId(null, requestId, user.getTenantKey());

        } else if (operateEventType == WorkflowOperateEventType.STOP_END ||
                operateEventType == WorkflowOperateEventType.CANCEL_END) {
            //停止、撤销：查询需变更消息的操作者
            operateList = requestMsgRelationDao.findAllStopAllCancleOperate(requestId, user.getTenantKey());
        }

        // A null list (any other event type) or an empty one falls through to the "no unoperated
        // users" result.
        if (operateList != null && operateList.size() > 0) {
            //未处理userId和operatelogid分组
            Map<Long, Set<Long>> operateLogIdAndUserMap = new HashMap<>();

            // Example: rows (log 10, user 1), (10, 2), (10, 2), (11, 1) become {10: [1, 2], 11:
            // [1]}, because the HashSet drops the repeated user within one log.
            for (OperateEntity operateEntity : operateList) {
                long formOperateLogId = operateEntity.getFormOperateLogId();
                long userId = operateEntity.getUserId();

                // Get-or-create, so the first row for a log id starts a new set and later rows add
                // to it.
                Set<Long> users = operateLogIdAndUserMap.get(formOperateLogId) == null ? new HashSet<>() : operateLogIdAndUserMap.get(formOperateLogId);
                users.add(userId);
                operateLogIdAndUserMap.put(formOperateLogId, users);
            }

            //记录处理表
            List<MsgHandleLogEntity> handleLogEntities = new ArrayList<>();
            // Taken once, so every log row of this run gets the same value for both time
            // arguments.
            LocalDateTime now = LocalDateTime.now();

            for (Long operateLogId : operateLogIdAndUserMap.keySet()) {
                Set<Long> userIds = operateLogIdAndUserMap.get(operateLogId);
                // Wrapped in an ArrayList so the list can grow, since it is handed to
                // addCreatorFormOperateLogId and that call's return value is not used.
                List<Long> operateLogIdsTemp = new ArrayList<>(Arrays.asList(operateLogId));
                MsgUtil.addCreatorFormOperateLogId(operateLogIdsTemp);
                List<MsgRelationEntity> msgSendLogEntities = requestMsgRelationDao.findByOperateLogId(requestId, operateLogIdsTemp, user.getTenantKey());
                if (msgSendLogEntities != null && msgSendLogEntities.size() > 0) {
                    // Several relation rows can share one message id, so ids are made distinct
                    // before sending.
                    List<Long> msgIds = msgSendLogEntities.stream().map(item -> item.getMsgId()).distinct().collect(Collectors.toList());

                    // Each grouped user id is turned into a message-center UserEntity through
                    // msgUtil, one call per user.
                    List<UserEntity> makers = userIds.stream().map(userId -> msgUtil.getUserEntity(userId.longValue())).collect(Collectors.toList());
                    MarkReadEntity markReadEntity = new MarkReadEntity();
                    markReadEntity.setEntityId(DataTransUtil.null2String(requestId));
                    markReadEntity.setMarkers(makers);
                    markReadEntity.setMsgIds(msgIds);
                    markReadEntity.setFlag(1);//设置已处理
                    markReadEntity.setStatue(2);//设置已阅
                    logger.info("{}消息变更为已处理type:{}-UpdateRequestStatusMsgToDoneCmd：param:{}", requestId, operateEventType, JSON.toJSONString(markReadEntity));
                    // Preset to a failure so that, if markRead throws, the exception is only
                    // logged and the log row still records a failed result; the loop then goes on
                    // with the next group.
                    WeaResult<Object> result = WeaResult.fail("asyncSystemMessageRest.markRead~~error");
                    try {
                        result = asyncSystemMessageRest.markRead(markReadEntity);
                    } catch (Exception e) {
                        logger.error("asyncSystemMessageRest.markRead-error", e);
                    }
                    logger.info("{}消息变更为已处理type:{}-UpdateRequestStatusMsgToDoneCmd：result:{}", requestId, operateEventType, JSON.toJSONString(result));

                    //记录处理表
                    MsgHandleLogEntity handleLogEntity = new MsgHandleLogEntity(IdGenerator.generate(),
                            requestId, JSON.toJSONString(markReadEntity), JSON.toJSONString(result), JSON.toJSONString(getFlowDesc()),
                            MsgHandleTypeEnum.MSG_DELETE.name(), now, now, user.getUserId(), user.getTenantKey());
                    handleLogEntities.add(handleLogEntity);
                } else {
                    // A group with no relation rows sends nothing and adds no log row; it is only
                    // written to the log.
                    logger.info("{}UpdateRequestStatusMsgToDoneCmd获取消息id失败type:{},operatelogid:{},tenantKey:{}", requestId, operateEventType, operateLogId, user.getTenantKey());
                }

            }

            //记录处理日志
            if (handleLogEntities.size() > 0) {
                // Skipped when no group had messages, so batchInsert never gets an empty list
                // here.
                msgHandleLogDao.batchInsert(handleLogEntities);
            }
            // Returned whatever the individual mark-read results were; those results appear only
            // in the logs and the handle-log rows.
            return WeaResult.success(I18nUtil.getMsg(182464L, "消息更新{0}", user, "成功&180711"));
        } else {
            logger.info("{}UpdateRequestStatusMsgToDoneCmd,没有未操作者", requestId);
            return WeaResult.success(I18nUtil.getMsg(182432L, "没有未操作者", user));
        }
    }

    /**
     * 根据requestid删除消息
     */
    private WeaResult<Object> deleteMsgByRequestId() {
        // One delete call covers the whole request: the operator is the command's user and the
        // task id is the request id as a string.
        DeleteMessageEntity deleteMessageEntity = new DeleteMessageEntity();
        LocalDateTime now = DateTimeUtil.getCurrentDate();
        deleteMessageEntity.setOperator(msgUtil.getUserEntity(user.getUserId().longValue()));
        deleteMessageEntity.setTaskId(this.requestId + "");
        logger.info("{}根据requestid删除消息：param:{}", this.requestId, JSON.toJSONString(deleteMessageEntity));
        // No try here, so an exception from deleteMsg leaves the method before the log row is
        // written.
        WeaResult<Object> result = asyncSystemMessageRest.deleteMsg(deleteMessageEntity);
        logger.info("{}根据requestid删除消息：result:{}", this.requestId, JSON.toJSONString(result));

        //记录处理日志
        MsgHandleLogEntity handleLogEntity = new MsgHandleLogEntity(IdGenerator.generate(), this.requestId, JSON.toJSONString(deleteMessageEntity),
                JSON.toJSONString(result), JSON.toJSONString(getFlowDesc()), MsgHandleTypeEnum.MSG_DELETE.name(), now, now, user.getUserId(),
                user.getTenantKey());
        // The single row is wrapped in a list so the same batchInsert used by the stop and cancel
        // path can be reused.
        msgHandleLogDao.batchInsert(Arrays.asList(handleLogEntity));
        return result;
    }

    /**
     * 初始化flowDesc
     */
    private Map<String, Object> getFlowDesc() {
        // Recorded with each log row under the key "calss" so the row shows which command class
        // wrote it.
        Map<String, Object> flowDesc = new HashMap<>();
        flowDesc.put("calss", this.getClass().getName());
        return flowDesc;
    }

}
