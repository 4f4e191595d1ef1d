/*
 * Withdraws circulated to-do records of one request, looked up with the current user's id, and
 * then updates the circulation logs. execute splits the items: each batch item is withdrawn
 * through the log that recorded its batch, while non-batch items are keyed by target record id and
 * withdrawn together in singleWithDraw. Both paths give the target operate rows, and any agent
 * rows, delete type 3, update the matching to-do rows by target id, and append DELETE entries to
 * the shared requestData. deleteOperateLog then strips the withdrawn users from the receiver lists
 * of the involved logs and of logs in the same batch. It also marks some of those logs and their
 * comments deleted. Users whose records could not be withdrawn are collected in one list and named
 * in the result message.
 */
package com.zalmevel.workflow.core.cmd.circulate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamItemEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateElDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.dao.operate.CirculateDao;
import com.zalmevel.workflow.core.entity.operate.CirculateBackDataEntity;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Command run through CommandContext; the user field it reads comes from AbstractCommand and is
 * set in the constructor.
 */
public class DoCirculateBackCmd extends AbstractCommand<RequestOperationResultEntity> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * The items to withdraw, plus the request id and operate type shared by every query in this
     * command.
     */
    private CirculateBackParamEntity circulateBackParam;
    /**
     * Receives the DELETE modify entries built here; the list is appended to in place, so the
     * caller that passed this object sees every entry, and batchWithDraw later flags some of them.
     */
    RequestOperateEventDataEntity requestData;

    @Autowired
    private OperateDao operateDao;

    @Autowired
    OperateElDao operateElDao;

    @Autowired
    RequestLogDao requestLogDao;

    @Autowired
    CirculateDao circulateDao;

    @Autowired
    CommentUtil commentUtil;

    @Autowired
    RequestBaseDao requestBaseDao;


    public DoCirculateBackCmd(CirculateBackParamEntity circulateBackParam, WeaUser user, RequestOperateEventDataEntity requestData) {
        this.circulateBackParam = circulateBackParam;
        this.user = user;
        this.requestData = requestData;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {

        // The result starts as a failure, so the early returns below report failure unless another
        // result is returned.
        RequestOperationResultEntity operationResult = RequestOperationResultEntity.initOperationResult(false);
        List<CirculateBackParamItemEntity> circulateBackData = circulateBackParam.getCirculateBackParam();
        //参数为空，返回参数异常
        if (circulateBackData == null || circulateBackData.size() == 0) {
            operationResult.setResultMessage(I18nUtil.getMsg(180705, "参数异常", user));
            return operationResult;
        }
        // Loads the request so the archive check can decide whether the request may still be
        // changed; a failed check is returned as is and nothing is withdrawn.
        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(circulateBackParam.getRequestId(), user.getTenantKey());
        RequestOperationResultEntity archiveHistoryOperationResul = RequestShardingTableUtil.isArchiveHistoryData(requestBaseInfo,user);
        if(!archiveHistoryOperationResul.isStatus()){
            return archiveHistoryOperationResul;
        }

        // Shared by both withdraw paths and by batchWithDraw's own check, so it holds the failures
        // of every item processed so far.
        List<Long> backFailUserIds = new ArrayList<>();
        //不为批量流转的留转数据放入map
        Map<Long, CirculateBackParamItemEntity> singleBackDatas = new HashMap<>();
        try {
            boolean status = true;
            for (CirculateBackParamItemEntity item : circulateBackData) {
                // Each batch item is handled on its own, in list order, before the non-batch items
                // are handled together.
                if (item.isBatch()) {
                    boolean backResult = batchWithDraw(item, backFailUserIds);
                    if (!backResult) {
                        //成功数为0，则收回失败
                        status = false;
                    }
                } else {
                    //不为批量的收回数据，综合到一起处理
                    singleBackDatas.put(item.getTargetCId(), item);
                }
            }
            if (singleBackDatas.size() > 0) {
                status = singleWithDraw(singleBackDatas, backFailUserIds);
            }

            //删除收回日志
            deleteOperateLog(circulateBackData);
            if (backFailUserIds.size() > 0) {
                // Distinct ids are turned into user names, so a user who failed in several items
                // is named once, for example ids [4,4,6] give two names joined as "A,B".
                List<String> backFailUserNames = backFailUserIds.stream().distinct().map(item -> OrgUtil.getUser(item).getUserName()).collect(Collectors.toList());
                if (backFailUserNames.size() > 0) {
                    String errMsg = SystemEnv.getHtmlLabelName(87742, user.getLanguageId(), user.getTenantKey(), "{0}已操作，无法收回", Collections.singletonList(StringUtils.join(backFailUserNames,",")));
                    operationResult.setResultMessage(errMsg);
                }
            }
            // Status is set true even when some receivers failed; the failure is reported only
            // through the message set above.
            operationResult.setStatus(true);
            operationResult.setResultType(RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH);
        } catch (Exception e) {
            // Any exception, from a DAO or from parsing logs, is logged and turns the result into
            // a failure without a message.
            logger.error("err",e);
            operationResult.setStatus(false);
        }
        return operationResult;
    }

    /**
     * 单条处理收回数据
     */
    private boolean singleWithDraw(Map<Long, CirculateBackParamItemEntity> singleBackDatas, List<Long> backFailUserIds) {

        // Mutable copy of the requested target ids; ids found in the query are removed below, so
        // what remains lists the targets that were not found.
        List<Long> backOperateIds = new ArrayList<>(singleBackDatas.keySet());
        List<CirculateBackDataEntity> backDatas = circulateDao.findCircualateDataByTargetCIds(circulateBackParam.getRequestId(), user.getTenantKey(),
                user.getUserId(), backOperateIds, circulateBackParam.getOperateType().getSrc());

        // Nothing found for any key means every requested target failed, so all their target user
        // ids are reported and no update runs.
        if (backDatas == null || backDatas.size() == 0) {
            //收回失败
            backFailUserIds.addAll(singleBackDatas.values().stream().map(item -> item.getTargetUserId()).collect(Collectors.toList()));
            return false;
        }

        List<OperateEntity> forwardBackDatas = new ArrayList<>();
        List<OperateElEntity> operateElDatas = new ArrayList<>();
        OperateEntity backItem = null;
        OperateEntity agentItem = null;
        for (CirculateBackDataEntity item : backDatas) {
            backItem = new OperateEntity();
            backItem.setId(item.getTargetCId());
            backItem.setRequestId(circulateBackParam.getRequestId());
            backItem.setProcessUser(user.getUserId());
            backItem.setTenantKey(user.getTenantKey());
            backItem.setDeleteType(3);
            forwardBackDatas.add(backItem);
            // A positive agent record id means the receiver had an agent, whose record is
            // withdrawn together with the receiver's.
            if (item.getReceiveAgentCid() > 0) {
                //代办
                agentItem = new OperateEntity();
                agentItem.setId(item.getReceiveAgentCid());
                agentItem.setRequestId(circulateBackParam.getRequestId());
                agentItem.setProcessUser(user.getUserId());
                agentItem.setTenantKey(user.getTenantKey());
                agentItem.setDeleteType(3);
                forwardBackDatas.add(agentItem);
            }

            //从list中删除记录
            backOperateIds.remove(Long.valueOf(item.getTargetCId()));
            initOperateModifyData(item);
            // The to-do row is built from backItem, the receiver's record, so no to-do row is
            // queued for the agent record.
            operateElDatas.add(initBackOperateElData(backItem));
        }
        // Example: keys {11,12,13} and rows for 11 and 13 leave {12}, so the userId of item 12 is
        // added to the failures.
        if (backOperateIds.size() > 0) {
            //收回失败
            backOperateIds.stream().forEach(item -> {
                CirculateBackParamItemEntity backParamItem = singleBackDatas.get(item);
                if (backParamItem != null) {
                    backFailUserIds.add(backParamItem.getUserId());
                }
            });

        }
        if (forwardBackDatas.size() > 0) {
            //修改转发节点
            int updateCount = operateDao.batchUpdate(forwardBackDatas);
            //批量更新待办
            operateElDao.batchUpdateByTargetCId(operateElDatas);
            // True when at least one operate row was updated, even if some targets were added to
            // the failures above.
            if (updateCount > 0) {
                //部分收回成功
                return true;
            }
        }
        return false;
    }


    /**
     * 批量流转，依赖于批量流转日志，直接收回流转日志后的所有待办
     */
    private boolean batchWithDraw(CirculateBackParamItemEntity backParamItem, List<Long> backFailUserIds) {

        // Fetches every record sent under this batch log, not just the clicked target, so one
        // batch item withdraws the whole batch.
        List<CirculateBackDataEntity> operateBackDatas = circulateDao.findCircualateDataByOperateId(circulateBackParam.getRequestId(),
                user.getTenantKey(), user.getUserId(), backParamItem.getRequestLogId(), circulateBackParam.getOperateType().getSrc());
        if (operateBackDatas == null || operateBackDatas.size() == 0) {
            //已操作，弹出提示
            return false;
        }
        boolean hasCurrentRecord = false;
        List<OperateEntity> forwardBackDatas = new ArrayList<>();
        List<OperateElEntity> operateElDatas = new ArrayList<>();
        OperateEntity backItem = null;
        OperateEntity agentItem = null;
        Set<Long> backCids = new HashSet<>();
        Iterator<CirculateBackDataEntity> it = operateBackDatas.iterator();
        while (it.hasNext()) {
            CirculateBackDataEntity item = it.next();
            // The clicked target must be among the found records; if it is missing, its user is
            // reported as failed below, though the other found records are still withdrawn.
            if (item.getTargetCId() == backParamItem.getTargetCId()) {
                hasCurrentRecord = true;
            }
            backItem = new OperateEntity();
            backItem.setId(item.getTargetCId());
            backItem.setRequestId(circulateBackParam.getRequestId());
            backItem.setProcessUser(user.getUserId());
            backItem.setTenantKey(user.getTenantKey());
            backItem.setDeleteType(3);
            forwardBackDatas.add(backItem);
            if (item.getReceiveAgentCid() > 0) {
                //代办
                agentItem = new OperateEntity();
                agentItem.setId(item.getReceiveAgentCid());
                agentItem.setRequestId(circulateBackParam.getRequestId());
                agentItem.setProcessUser(user.getUserId());
                agentItem.setTenantKey(user.getTenantKey());
                agentItem.setDeleteType(3);
                forwardBackDatas.add(agentItem);
            }

            // Collects the withdrawn target ids so the matching modify entries can be flagged
            // below.
            backCids.add(item.getTargetCId());
            initOperateModifyData(item);
            operateElDatas.add(initBackOperateElData(backItem));

        }
        if(!hasCurrentRecord){
            backFailUserIds.add(backParamItem.getTargetUserId());
        }
        if (forwardBackDatas.size() > 0) {
            //修改转发节点
            int updateCount = operateDao.batchUpdate(forwardBackDatas);
            //批量更新待办
            operateElDao.batchUpdateByTargetCId(operateElDatas);

            // Flagging only happens while the shared failure list is empty, so a failure recorded
            // by this or any earlier item skips it.
            if (backFailUserIds.size() <= 0) {
                //放弃整条流转记录
                for (RequestOperateModifyDataEntity operateModifyDatum : requestData.getOperateModifyData()) {
                    // Only entries whose operate id is a withdrawn target are flagged; agent
                    // entries carry the agent record id and are left unflagged.
                    if (backCids.contains(operateModifyDatum.getOperateId())) {
                        operateModifyDatum.setDeleteByOperateLogId(true);
                    }
                }
            }
            if (updateCount > 0) {
                //回收成功
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one DELETE entry for the receiver and, when there is an agent record, a second one
     * for the agent.
     */
    private void initOperateModifyData(CirculateBackDataEntity item) {
        RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();
        operateModifyDataEntity.setModifyType(DataModifyTypeEnum.DELETE);
        operateModifyDataEntity.setOperateId(item.getTargetCId());
        operateModifyDataEntity.setUserId(item.getTargetUserId());
        operateModifyDataEntity.setNodeId(item.getNodeId());
        // The receiver's entry takes the log id from the found row, while the agent's entry below
        // takes the receiver's record id as its log id.
        operateModifyDataEntity.setOperateLogId(item.getFormOperateLogId());
        requestData.getOperateModifyData().add(operateModifyDataEntity);

        if (item.getReceiveAgentCid() > 0) {
            RequestOperateModifyDataEntity agentItem = new RequestOperateModifyDataEntity();
            agentItem.setModifyType(DataModifyTypeEnum.DELETE);
            agentItem.setOperateId(item.getReceiveAgentCid());
            agentItem.setUserId(item.getReceiveAgentUserId());
            agentItem.setNodeId(item.getNodeId());
            agentItem.setOperateLogId(item.getTargetCId());
            requestData.getOperateModifyData().add(agentItem);
        }
    }

    /**
     * Builds a to-do update row keyed by the operate record id, with delete type 3 and the current
     * time.
     */
    private OperateElEntity initBackOperateElData(OperateEntity operate) {
        OperateElEntity operateElEntity = new OperateElEntity();
        operateElEntity.setDeleteType(3);
        operateElEntity.setUpdateTime(LocalDateTime.now());
        operateElEntity.setRequestId(circulateBackParam.getRequestId());
        operateElEntity.setTargetCid(operate.getId());
        operateElEntity.setTenantKey(user.getTenantKey());
        return operateElEntity;
    }

    private void deleteOperateLog(List<CirculateBackParamItemEntity> circulateBackData) {
        //批次列表获取相关批次id
        List<Long> circulateRequestLogIds = circulateBackData.stream().map(item -> item.getRequestLogId()).distinct().collect(Collectors.toList());
        // Related logs are computed before the list is extended, so they come only from the
        // requested log ids.
        List<Long> relatedLogIds = getRelatedLogIds(circulateRequestLogIds);

        //操作完的日志列表
        List<Long> noBackRequestLogIds = circulateDao.findBackAllCirculateOperateId(circulateBackParam.getRequestId(), circulateRequestLogIds,
                user.getTenantKey(), circulateBackParam.getOperateType().getSrc());
        List<Long> allBackRecordIds = null;
        if (noBackRequestLogIds != null && noBackRequestLogIds.size() > 0) {
            // Keeps the requested ids not returned by the query, for example requested [100,101]
            // and returned [101] give [100].
            allBackRecordIds = circulateRequestLogIds.stream().filter(item -> !noBackRequestLogIds.contains(item)).collect(Collectors.toList());
        } else {
            // Here both names refer to one list, so the related ids added on the next line also
            // end up in allBackRecordIds.
            allBackRecordIds = circulateRequestLogIds;
        }
        circulateRequestLogIds.addAll(relatedLogIds);
        //获取日志列表
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("requestid", circulateBackParam.getRequestId());
        WorkflowPageUtil.wrapperIn(queryWrapper, "id", circulateRequestLogIds);
        List<RequestLogEntity> operateLogByTypeAndId = requestLogDao.findRequestLogByWrapper(queryWrapper, user.getTenantKey());
        //更新未收回流转记录
        for (CirculateBackParamItemEntity circulateBackDatum : circulateBackData) {
            for (RequestLogEntity requestLog : operateLogByTypeAndId) {
                // Request id and tenant are set on every fetched log because all of them are
                // passed to the update below, changed or not.
                requestLog.setRequestId(circulateBackParam.getRequestId());
                requestLog.setTenantKey(user.getTenantKey());
                // A related log matches every item, so each item's target user is removed from all
                // related logs as well as from its own log.
                if (circulateBackDatum.getRequestLogId() == requestLog.getId() || relatedLogIds.contains(requestLog.getId())) {
                    String allReceivedPersonIds = requestLog.getAllReceivedPersonIds();
                    String receivedPersonIds = requestLog.getReceivedPersonIds();
                    // Entries are either a plain user id or "user->agent". Only the part before
                    // "->" is compared with the withdrawn target user, and the whole entry is cut
                    // from both strings. Example: "5,7->9" with target 7 becomes ",5,,".
                    String[] split = allReceivedPersonIds.split(",");
                    // Tokens come from the string as first read, while the replacements run on the
                    // working copies, so each token is checked once.
                    for (String s : split) {
                        if (s.contains("->")) {
                            String[] agentId = s.split("->");
                            if (DataTransUtil.getLongValue(agentId[0]) == circulateBackDatum.getTargetUserId()) {
                                //代办收回
                                receivedPersonIds = ("," + receivedPersonIds + ",").replace("," + s + ",", ",");
                                allReceivedPersonIds = ("," + allReceivedPersonIds + ",").replace("," + s + ",", ",");
                            }
                        } else {
                            if (DataTransUtil.getLongValue(s) == circulateBackDatum.getTargetUserId()) {
                                receivedPersonIds = ("," + receivedPersonIds + ",").replace("," + s + ",", ",");
                                allReceivedPersonIds = ("," + allReceivedPersonIds + ",").replace("," + s + ",", ",");
                            }
                        }
                    }
                    //从流转日志上更新allReceivedPersons
                    requestLog.setAllReceivedPersonIds(Arrays.stream(allReceivedPersonIds.split(",")).filter(e -> !e.equals("")).collect(Collectors.joining(",")));
                    //从流转日志上更新receivedPersons
                    requestLog.setReceivedPersonIds(Arrays.stream(receivedPersonIds.split(",")).filter(e -> !e.equals("")).collect(Collectors.joining(",")));
                }
            }
        }
        // Writes the receiver lists for every fetched log, including those no item matched.
        requestLogDao.updateAllReceivedPersons(operateLogByTypeAndId);

        // With no log left to delete, the receiver list update above is the only change made to
        // the logs.
        if (allBackRecordIds == null || allBackRecordIds.size() == 0) {
            return;
        }
        //查找
        List<RequestLogEntity> logEntityList = requestLogDao.findOperateLogByTypeAndId(circulateBackParam.getRequestId(), allBackRecordIds,
                user.getTenantKey());
        //过滤修改痕迹
        List<Long> commentIds = logEntityList.stream().map(item -> item.getCommentId()).filter(item -> item > 0).collect(Collectors.toList());
        //更新阅过流转日志
        requestLogDao.updateDelTypeByRequestId(circulateBackParam.getRequestId(), allBackRecordIds, LocalDateTime.now(), 3, user.getTenantKey(), 0);
        //删除痕迹
        commentUtil.deleteComment(commentIds, user.getTenantKey());
    }

    public CirculateBackParamEntity getCirculateBackParam() {
        return circulateBackParam;
    }

    public void setCirculateBackParam(CirculateBackParamEntity circulateBackParam) {
        this.circulateBackParam = circulateBackParam;
    }

    public RequestOperateEventDataEntity getRequestData() {
        return requestData;
    }

    public void setRequestData(RequestOperateEventDataEntity requestData) {
        this.requestData = requestData;
    }

    /**
     * 获取有关联的流转日志
     * <p>
     * 根据是否有日志的批次id判断是否有关联
     * </p>
     */
    private List<Long> getRelatedLogIds(List<Long> circulateRequestLogIds) {
        List<Long> relatedLogIds = new ArrayList<>();
        // An empty or null input returns an empty list without querying.
        if (!CollectionUtils.isEmpty(circulateRequestLogIds)) {
            //查询该请求的全部日志
            QueryWrapper queryWrapper = new QueryWrapper();
            queryWrapper.eq("requestid", circulateBackParam.getRequestId());
            // Loads every log of the request, then filters in memory for both the batch numbers
            // and the related ids.
            List<RequestLogEntity> requestLogs = requestLogDao.findRequestLogByWrapper(queryWrapper, user.getTenantKey());
            //根据流转id找到批次id
            List<Long> batchNumberIdList = requestLogs.stream().filter(item -> circulateRequestLogIds.contains(item.getId()))
                    .map(RequestLogEntity::getBatchNumber).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(batchNumberIdList)) {
                //组合对应关系
                relatedLogIds = requestLogs.stream().filter(item -> !circulateRequestLogIds.contains(item.getId()) && batchNumberIdList.contains(item.getBatchNumber()))
                        .map(RequestLogEntity::getId).distinct().collect(Collectors.toList());
            }
        }
        return relatedLogIds;
    }
}
