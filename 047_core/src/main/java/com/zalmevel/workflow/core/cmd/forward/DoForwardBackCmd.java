/*
 * Withdraws forwarded copies of a request. Each parameter item either withdraws one receiver's
 * operate row or, when flagged as batch, every receiver listed in one forward operate log.
 * Receivers already in a done state are kept, and their user ids are gathered for the result
 * message. Other rows and their linked operateEl rows get delete type 3, and a DELETE entry for
 * each is appended to the shared request event data. After all items run, the request logs of
 * forward logs whose receivers are all withdrawn are marked deleted and their comments removed.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.ForwardBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.ForwardBackParamItemEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.operate.ForwardDao;
import com.zalmevel.workflow.core.entity.operate.ForwardTempEntity;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.operate.RequestForwardUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 转发收回
 */
public class DoForwardBackCmd extends AbstractCommand<RequestOperationResultEntity> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Input items. Each item gives a receive operate id, a forward operate log id and a batch
     * flag. The request id is read from this object throughout.
     */
    private ForwardBackParamEntity forwardBackParam;

    @Autowired
    ForwardDao forwardDao;

    @Autowired
    OperateLogDao operateLogDao;

    @Autowired
    RequestLogDao requestLogDao;

    @Autowired
    CommentUtil commentUtil;

    @Autowired
    private OperateDao operateDao;

    @Autowired
    OperateElDao operateElDao;

    /**
     * Request event data shared with the caller. initOperateModifyData appends DELETE entries to
     * its operate modify list, and batchWithDraw flags entries belonging to a fully withdrawn
     * forward log.
     */
    RequestOperateEventDataEntity requestData;

    public DoForwardBackCmd(ForwardBackParamEntity forwardBackParam, WeaUser user, RequestOperateEventDataEntity requestData) {
        this.forwardBackParam = forwardBackParam;
        this.user = user;
        this.requestData = requestData;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // 初始化默认返回参数
        RequestOperationResultEntity operationResult = RequestOperationResultEntity.initOperationResult(false);
        List<ForwardBackParamItemEntity> forwardBackData = forwardBackParam.getForwardBackData();
        // A null or empty item list returns the default failed result with a parameter error
        // message, and no data is touched.
        if (forwardBackData == null || forwardBackData.size() == 0) {
            operationResult.setResultMessage(I18nUtil.getMsg(180705L, "参数异常", user));
            return operationResult;
        }
        boolean status;
        // 保存不可收回的接收人
        List<Long> backFailUserIds = new ArrayList<>();
        try {
            status = true;
            // Every item runs even after an earlier one fails. Status ends false if any item
            // returned false, but the result type is still a silent refresh, not an error.
            for (ForwardBackParamItemEntity item : forwardBackData) {
                if (item.isBatch()) {
                    boolean backResult = batchWithDraw(item, backFailUserIds);
                    if (!backResult) {
                        status = false;
                    }
                } else {
                    boolean backResult = singleWithDraw(item, backFailUserIds);
                    if (!backResult) {
                        status = false;
                    }
                }
            }
            // 删除requestLog
            deleteRequestLog(forwardBackData);
            if (backFailUserIds.size() > 0) {
                // A receiver can be reported by several items, so ids are deduplicated before
                // their names are looked up and joined with commas into the message.
                List<String> backFailUserNames = backFailUserIds.stream().distinct().map(item -> OrgUtil.getUser(item).getUserName()).collect(Collectors.toList());
                if (backFailUserNames.size() > 0) {
                    operationResult.setResultMessage(SystemEnv.getHtmlLabelName(87742L, user.getLanguageId(), user.getTenantKey(), "{0}已操作，无法收回", Collections.singletonList(StringUtils.join(backFailUserNames, ","))));
                }
            }
            // A failure with no done receiver, such as an operate row that was not found, reports
            // false with no message.
            operationResult.setStatus(status);
            operationResult.setResultType(RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH);
        } catch (Exception e) {
            // Any exception from the withdrawals or the log cleanup ends here and yields a failed
            // result with a generic operation error message.
            logger.error("err", e);
            operationResult.setStatus(false);
            operationResult.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            operationResult.setResultMessage(I18nUtil.getMsg(182427L, "{0}操作异常", user, "转发收回&65319"));
        }
        return operationResult;
    }

    /**
     * Marks as deleted the request logs created by each input forward log whose receivers no
     * longer block withdrawal, and deletes their comments.
     */
    private void deleteRequestLog(List<ForwardBackParamItemEntity> forwardBackData) {
        List<Long> forwardOperateLogIds = forwardBackData.stream().map(item -> item.getForwardOperateLogId()).collect(Collectors.toList());

        List<OperateLogEntity> operateLogEntityList = operateLogDao.findByOperateLogIds(forwardOperateLogIds, user.getTenantKey());
        Map<Long, List<Long>> forwardOperateMap = new HashMap<>();
        List<Long> allReceiverIds = new ArrayList<>();
        operateLogEntityList.stream().forEach(operateLogItem -> {
            // Receiver operate ids for each forward log are read from the log itself. The per-log
            // lists and one combined list feed a single receiver query.
            Map<Long, ForwardTempEntity> operateIdMap = RequestForwardUtil.getOperateLogMap(operateLogItem);
            List<Long> receiverIds = operateIdMap.keySet().stream().collect(Collectors.toList());
            forwardOperateMap.put(operateLogItem.getId(), receiverIds);
            allReceiverIds.addAll(receiverIds);
        });
        List<OperateEntity> operates = forwardDao.findAllForwardReceiverByOperateIds(forwardBackParam.getRequestId(), allReceiverIds, user.getTenantKey());
        // 不可操作的数据 （已经不可用收回的记录）
        List<Long> notBackRecords = new ArrayList<>();
        // A receiver blocks its forward log if it is in a done state, or if it is not done but
        // still has delete type 0 (not withdrawn). A receiver id the query did not return blocks
        // nothing.
        operates.stream().forEach(item -> {
            OperateRemarkEnum isRemark = item.getIsRemark();
            // 已阅等不可收回的记录
            if (OperateRemarkEnum.isDoneRemark(isRemark.getCode())) {
                notBackRecords.add(item.getId());
            } else {
                if (item.getDeleteType() == 0) {
                    notBackRecords.add(item.getId());
                }
            }
        });
        List<Long> backRequestLogIds = new ArrayList<>();
        for (OperateLogEntity operateLog : operateLogEntityList) {
            List<Long> operateIds = forwardOperateMap.get(operateLog.getId());
            // Example: log L1 lists receivers 11 and 12. If 11 now has delete type 3 but 12 is
            // done, 12 is in notBackRecords and L1's request logs stay. If both were withdrawn, L1
            // contributes its REQUESTLOG ids.
            boolean forwardAllBack = operateIds.stream().filter(item -> notBackRecords.contains(item)).collect(Collectors.toList()).size() == 0;
            // 转发日志收回完成
            if (forwardAllBack) {
                List<Long> newRequestLogIds = RequestForwardUtil.getOperateLogNewIds(operateLog, OperationTableEnum.REQUESTLOG);
                // A log with no recorded request log ids is skipped.
                if (newRequestLogIds == null || newRequestLogIds.size() == 0) {
                    continue;
                }
                backRequestLogIds.addAll(newRequestLogIds);
            }
        }
        if (backRequestLogIds.size() > 0) {
            // Only positive ids are used, both for the request logs and for their comment ids.
            List<Long> logIds = backRequestLogIds.stream().filter(item -> item > 0L).collect(Collectors.toList());
            List<RequestLogEntity> logEntityList = requestLogDao.findOperateLogByTypeAndId(forwardBackParam.getRequestId(), logIds, user.getTenantKey());
            List<Long> commentIds = logEntityList.stream().map(item -> item.getCommentId()).filter(item -> item > 0L).collect(Collectors.toList());
            // Comment ids are read before the update. The logs then get delete type 3 with the
            // current time, and their comments are deleted after that.
            requestLogDao.updateDelTypeByRequestId(forwardBackParam.getRequestId(), logIds, LocalDateTime.now(), 3, user.getTenantKey(), 0);
            commentUtil.deleteComment(commentIds, user.getTenantKey());
        }
    }

    /**
     * Withdraws one receiver. Returns false when its operate row is not found, or when the row is
     * done (its user id is then recorded). Otherwise it marks the row and its operateEl rows with
     * delete type 3, and succeeds only if at least one operate row was updated.
     */
    private boolean singleWithDraw(ForwardBackParamItemEntity forwardBackParamItem, List<Long> backFailUserIds) {
        long receiverOperateId = forwardBackParamItem.getReceiveOperateId();
        List<OperateEntity> forwardOperates = forwardDao.findDataByOperateIds(forwardBackParam.getRequestId(), Collections.singletonList(receiverOperateId), user.getTenantKey());
        if (forwardOperates == null || forwardOperates.size() == 0) {
            return false;
        }
        // Only the first returned row is used.
        OperateEntity receiverOperate = forwardOperates.get(0);
        // 已阅等不可收回的记录
        if (OperateRemarkEnum.isDoneRemark(receiverOperate.getIsRemark().getCode())) {
            backFailUserIds.add(receiverOperate.getUserId());
            return false;
        }
        // 初始化更新的操作表数据
        OperateEntity operate = new OperateEntity();
        operate.setId(forwardBackParamItem.getReceiveOperateId());
        operate.setRequestId(forwardBackParam.getRequestId());
        operate.setProcessUser(user.getUserId());
        operate.setTenantKey(user.getTenantKey());
        // 删除
        operate.setDeleteType(3);
        initOperateModifyData(receiverOperate);
        // 更新操作表数据
        int count = operateDao.batchUpdate(Collections.singletonList(operate));
        // The operateEl update does not affect the returned value.
        operateElDao.batchUpdateByTargetCId(Collections.singletonList(initBackOperateElData(operate)));
        return count > 0;
    }

    /**
     * Builds an operateEl update targeting the given operate id, with delete type 3, the current
     * time, the request id and the tenant.
     */
    private OperateElEntity initBackOperateElData(OperateEntity operate) {
        OperateElEntity operateElEntity = new OperateElEntity();
        operateElEntity.setDeleteType(3);
        operateElEntity.setUpdateTime(LocalDateTime.now());
        operateElEntity.setRequestId(forwardBackParam.getRequestId());
        operateElEntity.setTargetCid(operate.getId());
        operateElEntity.setTenantKey(user.getTenantKey());
        return operateElEntity;
    }

    /**
     * Withdraws every receiver listed in one forward operate log. Returns false if the log is
     * missing, its receiver map is null or empty, or no operate row was updated.
     */
    private boolean batchWithDraw(ForwardBackParamItemEntity forwardBackParamItem, List<Long> backFailUserIds) {
        long forwardOperateLogId = forwardBackParamItem.getForwardOperateLogId();
        OperateLogEntity forwardOperateLog = operateLogDao.findByOperateLogId(forwardOperateLogId, user.getTenantKey());
        if (forwardOperateLog == null) {
            return false;
        }
        Map<Long, ForwardTempEntity> forwardReceiverOperateIdMap = RequestForwardUtil.getOperateLogMap(forwardOperateLog);
        if (forwardReceiverOperateIdMap == null || forwardReceiverOperateIdMap.size() == 0) {
            return false;
        }
        List<Long> receiverOperateIds = forwardReceiverOperateIdMap.keySet().stream().collect(Collectors.toList());
        List<OperateEntity> forwardOperates = forwardDao.findDataByOperateIds(forwardBackParam.getRequestId(), receiverOperateIds, user.getTenantKey());

        List<OperateEntity> forwardBackDatas = new ArrayList<>();
        List<OperateElEntity> operateElDatas = new ArrayList<>();
        boolean hasAnnotationRecord = false;
        // Done receivers are skipped. Only the one matching this item's receive operate id is
        // added to the failure list.
        for (OperateEntity forwardOperate : forwardOperates) {
            // 已阅 忽略 不做删除处理
            if (OperateRemarkEnum.isDoneRemark(forwardOperate.getIsRemark().getCode())) {
                hasAnnotationRecord = true;
                if (forwardBackParamItem.getReceiveOperateId() == forwardOperate.getId()) {
                    backFailUserIds.add(forwardOperate.getUserId());
                }
                continue;
            }
            OperateEntity backItem = new OperateEntity();
            backItem.setId(forwardOperate.getId());
            backItem.setRequestId(forwardBackParam.getRequestId());
            backItem.setProcessUser(user.getUserId());
            backItem.setTenantKey(user.getTenantKey());
            // 删除
            backItem.setDeleteType(3);
            forwardBackDatas.add(backItem);
            // 初始化操作表数据
            initOperateModifyData(forwardOperate);
            // 初始化operateEl表数据
            operateElDatas.add(initBackOperateElData(backItem));
        }
        boolean status = false;
        if (forwardBackDatas.size() > 0) {
            // 更新操作表数据
            int updateCount = operateDao.batchUpdate(forwardBackDatas);
            operateElDao.batchUpdateByTargetCId(operateElDatas);
            status = updateCount > 0;
        }
        // 转发收回完成直接更新operateLog信息
        if (status && !hasAnnotationRecord && backFailUserIds.size() <= 0) {
            // Any modify entry whose operate log id equals this forward log id is flagged,
            // including entries appended just above.
            for (RequestOperateModifyDataEntity operateModifyDatum : requestData.getOperateModifyData()) {
                if (operateModifyDatum.getOperateLogId() == forwardOperateLogId) {
                    operateModifyDatum.setDeleteByOperateLogId(true);
                }
            }
        }
        return status;
    }

    /**
     * Appends a DELETE entry to the caller's shared list for a withdrawn receiver. It holds the
     * row's operate id, user and node, with the operate log id taken from the row's form operate
     * log id.
     */
    private void initOperateModifyData(OperateEntity forwardOperate) {
        RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();
        operateModifyDataEntity.setModifyType(DataModifyTypeEnum.DELETE);
        operateModifyDataEntity.setOperateId(forwardOperate.getId());
        operateModifyDataEntity.setUserId(forwardOperate.getUserId());
        operateModifyDataEntity.setNodeId(forwardOperate.getNodeId());
        operateModifyDataEntity.setOperateLogId(forwardOperate.getFormOperateLogId());
        requestData.getOperateModifyData().add(operateModifyDataEntity);
    }
}
