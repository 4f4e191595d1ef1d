/*
 * Marks a request's pending system messages as handled when an operation removes the work items
 * they belong to, and records each message-service call. The constructor fixes the user, falling
 * back to the current user when the request entity has none. execute picks out the DELETE modify
 * entries and splits them into whole-operate-log deletions and per-user deletions; the
 * forced-rawback event supplies its own operate logs. Two helpers fill the shared msgIdMap
 * (operate log id to message ids) from message relations. Then execute sends one markRead per
 * operate log and batch-inserts the handle logs. Any exception turns into a fail result.
 */
package com.zalmevel.workflow.core.cmd.msg;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.mc.api.async.AsyncSystemMessageRest;
import com.zalmevel.mc.api.entity.MarkReadEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.msg.MsgHandleTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.message.MsgHandleLogEntity;
import com.zalmevel.workflow.common.entity.message.MsgRelationEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgHandleLogDao;
import com.zalmevel.workflow.core.dao.msg.RequestMsgRelationDao;
import com.zalmevel.workflow.core.util.msg.MsgUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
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
import org.springframework.util.CollectionUtils;

//删除操作时处理删除
public class DeleteMsgCmd extends AbstractCommand<WeaResult<Object>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    MsgUtil msgUtil;
    @Autowired
    OperateDao operateDao;

    @Autowired
    RequestMsgHandleLogDao msgHandleLogDao;

    /**
     * The event's operate event type decides whether operate log ids come from needBackOperateList
     * or from the DELETE modify entries.
     */
    private WorkflowEvent eventType;
    private WorkflowRequestEntityInterface requestEntity;
    private Map<String, Object> customPropertiesMap;

    /**
     * Filled by both lookup helpers and read by execute. As an instance field it accumulates
     * across repeated execute calls on the same instance.
     */
    private Map<Long, List<Long>> msgIdMap = new HashMap<>();

    @Autowired
    private AsyncSystemMessageRest asyncSystemMessageRest;

    @Autowired
    private RequestMsgRelationDao requestMsgRelationDao;

    public DeleteMsgCmd(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        this.eventType = eventType;
        this.requestEntity = requestEntity;
        this.customPropertiesMap = customPropertiesMap;

        // The user is resolved once here; execute checks it again and stops early if both sources
        // gave null.
        this.user = requestEntity.getUser();
        if (this.user == null) {
            this.user = OrgUtil.getCurrentUser();
        }
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        try {
            long requestId = requestEntity.getRequestId();
            if (this.user == null) {
                logger.info("DeleteMsgCmd参数异常requestId:{},eventType:{}", requestId, eventType);
                // A missing user is reported as success with a message, so callers do not treat it
                // as a failure.
                return WeaResult.success("DeleteMsgCmd参数异常");
            }
            // A null modify-data list is treated as empty. With no entries, only the
            // forced-rawback event goes on, because its operate logs arrive separately in the
            // event data.
            List<RequestOperateModifyDataEntity> operateModifyData = Optional.ofNullable(requestEntity.getOperateModifyData()).orElse(new ArrayList<>());
            WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
            if (operateModifyData.size() == 0 && operateEventType != WorkflowOperateEventType.FORCED_RAWBACK_END) {
                return WeaResult.success("没有数据需要处理-1");
            }
            List<RequestOperateModifyDataEntity> deleteOperateModifyData = operateModifyData.stream()
                    .filter(item -> item.getModifyType() == DataModifyTypeEnum.DELETE)
                    .collect(Collectors.toList());

            List<Long> delteByOperateLogid = new ArrayList<>();
            // For forced rawback, the ids come only from needBackOperateList. If the entity is not
            // a RequestOperateEventDataEntity or the key is absent, the list stays empty and no
            // whole-log deletion happens.
            if (operateEventType == WorkflowOperateEventType.FORCED_RAWBACK_END) {
                if (requestEntity instanceof RequestOperateEventDataEntity) {
                    RequestOperateEventDataEntity operateEventDataEntity = (RequestOperateEventDataEntity) requestEntity;
                    //强制收回：需由调用方通过needBackOperateList传入要收回的操作
                    if (operateEventDataEntity.getData() != null && operateEventDataEntity.getData().get("needBackOperateList") != null) {
                        // Unchecked cast: elements that are not OperateLogEntity throw when the id
                        // is read, and execute returns fail.
                        List<OperateLogEntity> needBackOperateList = (List<OperateLogEntity>) operateEventDataEntity.getData().get("needBackOperateList");
                        delteByOperateLogid = needBackOperateList.stream().map(e -> e.getId()).distinct()
                                .collect(Collectors.toList());
                    }
                }
            } else {
                // Only DELETE entries flagged for deletion by operate log id take part here, with
                // duplicate ids removed.
                delteByOperateLogid = deleteOperateModifyData.stream()
                        .filter(item -> item.isDeleteByOperateLogId())
                        .map(item -> item.getOperateLogId())
                        .distinct()
                        .collect(Collectors.toList());
            }

            List<MsgHandleLogEntity> handleLogEntities = new ArrayList<>();

            addMsgIdMapByOperateLogid(delteByOperateLogid);

            // These are the same entity objects as in deleteOperateModifyData, so the operateLogId
            // the helper below writes into them is also seen by the user-map loop that follows.
            List<RequestOperateModifyDataEntity> delteByOperateLogIdAndUser = deleteOperateModifyData.stream()
                    .filter(item -> !item.isDeleteByOperateLogId()).distinct()
                    .collect(Collectors.toList());
            // This must run before the user map is built, because it can replace each entry's
            // operateLogId with the operate's form operate log id.
            addMsgIdMapByOperateLogIdAndUser(delteByOperateLogIdAndUser);

            logger.info("DeleteMsgCmd-requestId:{},eventType:{},msgIdMap:{}", requestId, eventType, msgIdMap);
            LocalDateTime now = LocalDateTime.now();

            // Example: entries (log 10, user 1), (log 10, user 2) and (log 11, user 1) give {10:
            // {1, 2}, 11: {1}}.
            Map<Long, Set<Long>> operateLogIdAndUserMap = new HashMap<>();
            for (RequestOperateModifyDataEntity operateModifyDatum : deleteOperateModifyData) {
                long operateLogId = operateModifyDatum.getOperateLogId();
                long userId = operateModifyDatum.getUserId();
                Set<Long> users = operateLogIdAndUserMap.get(operateLogId) == null ? new HashSet<>() : operateLogIdAndUserMap.get(operateLogId);
                users.add(userId);
                operateLogIdAndUserMap.put(operateLogId, users);
            }

            for (Long operateLogId : msgIdMap.keySet()) {
                Set<Long> userIds = operateLogIdAndUserMap.get(operateLogId);
                List<Long> msgIds = msgIdMap.get(operateLogId);
                if (msgIds != null && msgIds.size() > 0) {
                    MarkReadEntity markReadEntity = new MarkReadEntity();
                    markReadEntity.setEntityId(DataTransUtil.null2String(requestId));
                    //按操作日志整体删除时不指定处理人
                    if (!delteByOperateLogid.contains(operateLogId)) {
                        if (userIds == null || userIds.isEmpty()) {
                            logger.info("{}收回操作时消息变更为已处理-MsgToDoneCmd,没有收回人：operateLogId:{}, deleteOperateModifyData: ", requestId, operateLogId, JSON.toJSONString(deleteOperateModifyData));
                            continue;
                        }
                        List<UserEntity> makers = userIds.stream().map(userId -> msgUtil.getUserEntity(userId)).collect(Collectors.toList());
                        markReadEntity.setMarkers(makers);
                    }
                    markReadEntity.setTenantKey(user.getTenantKey());
                    markReadEntity.setMsgIds(msgIds);
                    markReadEntity.setFlag(1);
                    markReadEntity.setStatue(1);
                    markReadEntity.setButtonI18n(104256L);
                    markReadEntity.setLanguage(user.getLanguageId());
                    logger.info("{}收回操作时消息变更为已处理-MsgToDoneCmd：param:{}", requestId, JSON.toJSONString(markReadEntity));

                    // The preset fail result means a markRead that throws is still recorded as a
                    // failed call in the handle log.
                    WeaResult<Object> result = WeaResult.fail("asyncSystemMessageRest.markRead~~error");
                    try {
                        result = asyncSystemMessageRest.markRead(markReadEntity);
                    } catch (Exception e) {
                        logger.error("asyncSystemMessageRest.markRead-error", e);
                    }
                    logger.info("{}收回操作时消息变更为已处理-MsgToDoneCmd：result:{}", requestId, JSON.toJSONString(result));
                    //记录消息修改记录
                    MsgHandleLogEntity handleLogEntity = new MsgHandleLogEntity(IdGenerator.generate(), requestId,
                            JSON.toJSONString(markReadEntity), JSON.toJSONString(result), JSON.toJSONString(getFlowDesc()),
                            MsgHandleTypeEnum.MSG_DELETE.name(), now, now, user.getUserId(), user.getTenantKey());
                    handleLogEntities.add(handleLogEntity);
                }
            }
            // The insert runs only when at least one markRead was attempted. If an earlier step
            // throws, the outer catch skips it and none of the logs are written.
            if (handleLogEntities.size() > 0) {
                msgHandleLogDao.batchInsert(handleLogEntities);
            }

        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("删除消息失败");
        }

        return WeaResult.success("删除消息成功");
    }

    /**
     * Puts the class name under the key "calss" and serializes it into each handle log.
     */
    private Map<String, Object> getFlowDesc() {
        Map<String, Object> flowDesc = new HashMap<>();
        flowDesc.put("calss", this.getClass().getName());
        return flowDesc;
    }

    /**
     * Null or empty input does nothing. Otherwise the ids go through
     * MsgUtil.addCreatorFormOperateLogId and are then used to look up message relations for this
     * request and tenant.
     */
    private void addMsgIdMapByOperateLogid(List<Long> delteByOperateLogid) {
        if (delteByOperateLogid != null && delteByOperateLogid.size() > 0) {
            //查询消息
            MsgUtil.addCreatorFormOperateLogId(delteByOperateLogid);
            List<MsgRelationEntity> msgSendLogEntities =
                    requestMsgRelationDao.findByOperateLogId(requestEntity.getRequestId(),
                            delteByOperateLogid, user.getTenantKey());
            if (msgSendLogEntities != null && msgSendLogEntities.size() > 0) {
                addMsgIdMap(msgSendLogEntities);
            }
        }
    }

    /**
     * Appends each relation's message id under its operate log id and skips repeats. Example:
     * relations (msg 5, log 10), (msg 5, log 10) and (msg 6, log 10) give {10: [5, 6]}.
     */
    private void addMsgIdMap(List<MsgRelationEntity> msgSendLogEntities) {
        for (MsgRelationEntity msgSendLogEntity : msgSendLogEntities) {
            long msgId = msgSendLogEntity.getMsgId();
            long operateLogId = msgSendLogEntity.getOperateLogId();
            List<Long> msgIds = msgIdMap.get(operateLogId) == null ? new ArrayList<>() : msgIdMap.get(operateLogId);
            if (msgIds.contains(msgId)) {
                continue;
            }
            msgIds.add(msgId);
            msgIdMap.put(operateLogId, msgIds);
        }
    }

    /**
     * Looks up each entry's operate separately, one query per entry. When an operate is found, its
     * form operate log id replaces the entry's operateLogId; when none is found, the entry keeps
     * its original value.
     */
    private void addMsgIdMapByOperateLogIdAndUser(List<RequestOperateModifyDataEntity> delteByOperateLogIdAndUser) {
        if (delteByOperateLogIdAndUser != null && delteByOperateLogIdAndUser.size() > 0) {
            for (RequestOperateModifyDataEntity requestOperateModifyDataEntity : delteByOperateLogIdAndUser) {
                Set<Long> cids = new HashSet<>();
                cids.add(requestOperateModifyDataEntity.getOperateId());
                List<OperateEntity> operateEntities = operateDao.findByCids(requestEntity.getRequestId(), cids, user.getTenantKey());
                if (!CollectionUtils.isEmpty(operateEntities)) {
                    requestOperateModifyDataEntity.setOperateLogId(operateEntities.get(0).getFormOperateLogId());
                }
            }

            // The updated log ids, with duplicates removed, drive one relation lookup for all
            // per-user entries.
            List<Long> operateLogIds = delteByOperateLogIdAndUser.stream()
                    .map(item -> item.getOperateLogId())
                    .distinct()
                    .collect(Collectors.toList());

            //查询消息
            MsgUtil.addCreatorFormOperateLogId(operateLogIds);

            List<MsgRelationEntity> msgSendLogEntities
                    = requestMsgRelationDao.findByOperateLogId(requestEntity.getRequestId(),
                    operateLogIds, user.getTenantKey());
            if (msgSendLogEntities != null && msgSendLogEntities.size() > 0) {
                addMsgIdMap(msgSendLogEntities);
            }
        }
    }
}
