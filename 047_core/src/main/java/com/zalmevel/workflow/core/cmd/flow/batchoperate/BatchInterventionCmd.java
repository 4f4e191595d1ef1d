/*
 * Applies one workflow intervention (a move to a chosen node with chosen receivers) to many
 * requests, either synchronously from a passed parameter object or asynchronously from a stored
 * batch log. execute first calls init, which loads any missing log and parameters, checks the
 * worker thread and creates resultEntity; nothing runs if init leaves that null. Each request id
 * then goes through batchIntervention, which loads the request, lets interventionOne validate the
 * target node and receivers and submit, and hands the outcome to resultHandle. The fields param,
 * logEntity, asyncMap, resultEntity and isOpenClassified are shared state that init sets and every
 * helper reads.
 */
package com.zalmevel.workflow.core.cmd.flow.batchoperate;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.batchTask.param.BatchTaskResult;
import com.zalmevel.common.component.batchTask.taskEnum.BatchOperateTypeEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncSubmitStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.BatchOperateResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchInterveneParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.common.UpdateBatchOperateLogCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.UpdateBatchOperateTimeCmd;
import com.zalmevel.workflow.core.dao.flow.AsyncOperateLogDao;
import com.zalmevel.workflow.core.dao.flow.BatchOperateLogDao;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.impl.RequestFlowPageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestMessageServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchInterventionCmd extends AbstractCommand<BatchOperateResultEntity> {

    private static final Logger logger = LoggerFactory.getLogger(BatchInterventionCmd.class);

    /**
     * Comes from the synchronous constructor, or in async mode is parsed by init from the log's
     * otherParam JSON.
     */
    private RequestBatchInterveneParamEntity param;
    private RequestBatchOperateLogEntity logEntity;
    /**
     * Request id to pending async row for the current page only; execute replaces it on every page
     * and resultHandle looks rows up here.
     */
    private Map<Long, RequestAsyncOperateLogEntity> asyncMap = new HashMap<>(50);
    private BatchOperateResultEntity resultEntity;
    /**
     * Only set by the async constructor; init uses it to load the batch log.
     */
    private Long logId;
    /**
     * Compared with the log's thread remark so only the matching worker processes an async batch;
     * also written to error logs.
     */
    private Long threadMark;
    /**
     * Read once per command in init and used by filterReceivers to decide whether the
     * classification check runs.
     */
    private boolean isOpenClassified;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @Resource
    private RequestBaseDao requestBaseDao;
    @Resource
    private BatchOperateLogDao batchOperateLogDao;
    @Resource
    private AsyncOperateLogDao asyncOperateLogDao;
    @Resource
    private CurrentNodeDao currentNodeDao;
    @Resource
    private WfSecLevelUtil wfSecLevelUtil;
    @Resource
    private WfcClassifiedUtil wfcClassifiedUtil;

    /**
     * 异步
     * 只传入logId，threadMark，user
     * 
     * @param logId
     * @param threadMark
     * @param user
     */
    public BatchInterventionCmd(Long logId, Long threadMark, WeaUser user) {
        // param and logEntity stay null here, which is the condition init uses to load both from
        // the batch log.
        this.logId = logId;
        this.user = user;
        this.threadMark = threadMark;
    }

    /**
     * 同步
     * 
     * @param param
     * @param logEntity
     * @param threadMark
     * @param user
     */
    public BatchInterventionCmd(RequestBatchInterveneParamEntity param, RequestBatchOperateLogEntity logEntity, Long threadMark, WeaUser user) {
        // logId stays null, so init skips loading and only checks the thread and builds the result
        // holder.
        this.param = param;
        this.logEntity = logEntity;
        this.user = user;
        this.threadMark = threadMark;
    }

    @Override
    public BatchOperateResultEntity execute(CommandContext commandContext) {
        // Must run before anything else: it fills logEntity, param, resultEntity and
        // isOpenClassified, which all later steps read.
        init();
        // 初始化未完成（日志不存在、已完成或线程不一致）时不处理
        if (resultEntity == null) {
            return null;
        }
        // 处理同步
        if (!param.getIsAsync()) {
            // Converting to a set drops duplicate request ids, so each request is intervened once.
            if (param.getRequestList().size() > 0) {
                batchIntervention(param.getRequestList().stream().collect(Collectors.toSet()));
            }
            return resultEntity;
        }
        // Always queries page 1, because resultHandle moves each handled row out of IN_EXECUTION,
        // so the next query returns the following rows. The loop repeats while the count before
        // the round exceeded the page size; for 2500 pending rows the totals are 2500, 1500, 500,
        // so three rounds of 1000, 1000 and 500 run.
        long pageSize = 1000L;
        long total = 0;
        do {
            Page<Long> page = new Page<>(1, pageSize);
            QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("batch_number", logEntity.getId());
            queryWrapper.eq("status", RequestAsyncSubmitStatusEnum.IN_EXECUTION.getCode());
            // Collectors.toMap throws if one page holds two rows with the same request id.
            asyncMap = Optional.ofNullable(asyncOperateLogDao.findAsyncLogByBatchNumPage(page, queryWrapper))
                .orElse(new ArrayList<>())
                .stream()
                .filter(item -> item != null)
                .collect(Collectors.toMap(RequestAsyncOperateLogEntity::getRequestId, item -> item));

            total = page.getTotal();
            if (asyncMap.size() > 0) {
                batchIntervention(asyncMap.keySet());
            }
        } while (total > pageSize);
        // The tenant key is set on the log before it is saved, since the update command runs with
        // it.
        logEntity.setTenantKey(user.getTenantKey());
        CommandExecutorUtil.execute(new UpdateBatchOperateLogCmd(logEntity, user));
        // Only async batches send the summary message; synchronous callers get resultEntity with
        // per-request results instead.
        sendMsg2Mq();
        return this.resultEntity;
    }

    /**
     * Builds the batch summary: the success count is counted from the async rows in the database,
     * while the fail count is the in-memory counter that resultHandle increments on logEntity.
     */
    private void sendMsg2Mq() {
        BatchOperateTypeEnum operateTypeEnum = BatchOperateTypeEnum.BATCH_INTERVENTION;
        // 构造MQ中的参数
        BatchTaskResult mqParam = BatchOperateUtil.initBaseInfo(user, operateTypeEnum, logEntity.getCreateTime());

        // 查询失败的请求
        List<RequestAsyncOperateLogEntity> asyncLogList = asyncOperateLogDao.findFailLogByBatchNum(logEntity.getId(), user.getTenantKey());
        // 查询成功的请求
        int successCount =
            asyncOperateLogDao.getCountByBatchNum(logEntity.getId(), RequestAsyncSubmitStatusEnum.SUCCESS.getCode(), user.getTenantKey());

        mqParam.setTaskId(logEntity.getId());
        mqParam.setSuccessCount((long)successCount);
        mqParam.setFailCount((long)logEntity.getFailNumber());

        // Each failed async row becomes one fail item in the message.
        for (RequestAsyncOperateLogEntity log : asyncLogList) {
            BatchOperateUtil.addFailItems(mqParam.getFailItems(), log);
        }
        // 发送MQ消息
        ServiceUtil.getService(RequestMessageServiceImpl.class, user).pushBatchSubmitResult2MQ(mqParam, operateTypeEnum);
    }

    private void init() {
        // 当为异步处理时，获取日志信息
        if (logId != null && param == null && logEntity == null) {
            // Async mode only: the log is looked up by id and batch type within the user's tenant.
            logEntity = batchOperateLogDao.findOperateLogById(logId, RequestBatchOperateTypeEnum.BATCH_INTERVENTION, user.getTenantKey());
            // 日志不存在或已完成则不处理
            if (logEntity == null || logEntity.getIsComplete() == 1) {
                return;
            }
            // An empty otherParam leaves a default parameter object rather than null.
            param = new RequestBatchInterveneParamEntity();
            String otherParam = logEntity.getOtherParam();
            if (StringUtils.isNotEmpty(otherParam)) {
                param = JSON.parseObject(otherParam, RequestBatchInterveneParamEntity.class);
            }
        }
        // 判断异步线程是否一致，不一致则直接返回
        if (Optional.ofNullable(param).map(RequestBatchInterveneParamEntity::getIsAsync).orElse(false)
            && !threadMark.equals(logEntity.getThreadRemark())) {
            // Synchronous calls have isAsync false and skip this check; an async call from another
            // thread mark leaves resultEntity null.
            return;
        }
        // Created only after the checks pass, so a non-null resultEntity is the signal execute
        // uses to proceed.
        resultEntity = new BatchOperateResultEntity();
        resultEntity.setIsAsync(false);
        // asyncMap is still empty here, so the capacity hint is zero; the map grows as the
        // synchronous path adds entries.
        resultEntity.setFailMsg(new HashMap<>(asyncMap.size()));
        resultEntity.setOperateResult(new ArrayList<>());
        isOpenClassified = wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
    }

    /**
     * Runs each request with its own sharding key; exceptions from the lookup or from resultHandle
     * are not caught here and end the loop after the key is removed.
     */
    private void batchIntervention(Set<Long> requestSet) {
        for (Long requestId : requestSet) {
            try {
                // Set before any DAO call so the request's tables resolve, and removed in finally
                // so the key never carries over to the next request.
                RequestShardingTableUtil.addSharingKey(requestId);

                RequestBaseInfoEntity baseInfo = requestBaseDao.findByRequestId(requestId, user.getTenantKey());

                // 批量干预
                resultHandle(interventionOne(requestId, baseInfo), requestId, baseInfo);
            } finally {
                RequestShardingTableUtil.removeSharingKey();
            }
        }
    }

    /**
     * 单个请求的批量干预
     * 
     * @param requestId
     * @param baseInfo
     * @return
     */
    private RequestOperationResultEntity interventionOne(Long requestId, RequestBaseInfoEntity baseInfo) {
        // 当前流程不存在，直接返回错误结果
        if (baseInfo == null) {
            // This result carries only the request id, with no request names, because baseInfo is
            // absent.
            return getResult(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST, RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG, requestId);
        }

        try {
            // 非同一流程时干预节点取流程首节点，接收人为空时取流程创建人，签字类型默认为SIGN
            Long submitToNodeId = param.getSubmitToNodeId();
            String receiverIds = param.getReceiverIds();
            Integer signType = param.getSignType();
            // For batches over different workflows the node is always the request's own start
            // node, and the creator becomes the receiver when none were given.
            if (!param.getIsAlikeWorkflow()) {
                submitToNodeId = baseInfo.getStartNodeId();
                if (StringUtils.isEmpty(receiverIds)) {
                    receiverIds = String.valueOf(baseInfo.getUserId());
                }
                signType = signType == null ? SignOrder.SIGN.getValue() : signType;
            } else {
                // 接收人为空且干预节点等于流程首节点则接收人为流程创建人
                if (StringUtils.isEmpty(receiverIds) && baseInfo.getStartNodeId() == submitToNodeId.longValue()) {
                    // The creator is only used as the default when the target node is this
                    // request's start node.
                    receiverIds = String.valueOf(baseInfo.getUserId());
                }
                signType = signType == null ? SignOrder.SIGN.getValue() : signType;
                // 判断是否可以干预到该节点
                RequestOperationResultEntity result = isCanIntervention(baseInfo, submitToNodeId);
                // A non-null result is the rejection from isCanIntervention and is returned
                // without submitting.
                if (result != null) {
                    return result;
                }
            }

            // Splits the comma list, drops blanks, parses ids and removes duplicates; "12,,12,7"
            // becomes [12, 7]. A non-numeric part throws and is turned into the system error
            // result by the catch below.
            List<Long> allReceives =
                Arrays.stream(receiverIds.split(","))
                    .filter(item -> StringUtils.isNotEmpty(item))
                    .map(Long::parseLong)
                    .distinct() // 去重
                    .collect(Collectors.toList());

            // 接收人参数不为0时校验接收人
            if (!"0".equals(param.getReceiverIds())) {
                // Skipped when the raw parameter is exactly "0", so [0] passes unchecked.
                // filterReceivers removes rejected ids from allReceives in place, so the receiver
                // list built below holds only kept ids.
                RequestOperationResultEntity result = filterReceivers(allReceives, baseInfo);
                if (result != null) {
                    return result;
                }
            }

            // 将参数封装成Model
            RequestParamDataEntity paramData = new RequestParamDataEntity();
            paramData.setRequestId(requestId);
            // 开启干预
            paramData.setEnableIntervention(param.getEnableIntervention());
            // 被干预人
            paramData.setInterventionReceiverIds(allReceives.stream().map(String::valueOf).collect(Collectors.joining(",")));
            // 签字类型
            paramData.setSignType(signType);
            paramData.setSrc(RequestOperateTypeEnum.INTERVENTION.getSrc());
            // 被干预节点
            paramData.setSubmitToNodeId(submitToNodeId);
            // 干预是否触发子流程
            paramData.setTriggerSubReq(param.getTriggerSubReq());
            // 干预时间以批量日志创建时间为准
            paramData.setInterventionTime(logEntity.getCreateTime());
            // 备注
            paramData.setRemark(param.getRemark());
            // 是否是批量操作
            paramData.setBathOperate(true);
            // Marks the submission as coming from batch intervention, alongside the bath operate
            // flag above.
            paramData.setFlowOperateSource(FlowOperateSourceEnum.BATCH_INTERVENTION);
            // The runtime service does the actual move; its result is passed back to resultHandle.
            return ServiceUtil.getService(RequestRuntimeServiceImpl.class, user).submitRequest(paramData);
        } catch (Throwable e) {
            // Any Throwable, including parse and service errors, is logged and turned into a
            // failed result with label 180709, so one bad request does not stop the batch.
            logger.error("-----> 单个干预失败：threadMark = {},requestId = {}", threadMark, requestId, e);
            return getResultMessage(180709, "系统异常", baseInfo);
        }
    }

    /**
     * Returns null when the intervention may proceed, otherwise a failed result. The target counts
     * as allowed when the page service returns no data, an empty list, or a list containing its
     * node id; a node id appearing in the list ends the search.
     */
    private RequestOperationResultEntity isCanIntervention(RequestBaseInfoEntity baseInfo, Long submitToNodeId) {
        WfpNodeEntity submitToNodeEntity =
            wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(baseInfo.getWorkflowId(), submitToNodeId, baseInfo.getRequestId()), user);
        // 封装查询参数
        Map<String, Object> map = new HashMap<>(1);
        map.put("requestId", baseInfo.getRequestId());
        Map<String, Object> nodeMap =
            ServiceUtil.getService(RequestFlowPageServiceImpl.class, user).getIntervention(map);
        Object data = nodeMap.get("data");
        boolean flag = true;
        if (data != null) {
            List<RequestFormEntity> formEntityList = (List<RequestFormEntity>)data;
            for (RequestFormEntity entity : formEntityList) {
                if (flag = entity.getNodeId().equals(String.valueOf(submitToNodeEntity.getId()))) {
                    break;
                }
            }
        }
        if (!flag) {
            // Only unlisted targets reach here, and only a FORK_MIDDLE target gets further checks;
            // any other unlisted target is allowed.
            WfpNodeAttr nodeAttr = submitToNodeEntity.getNodeAttr();
            // 干预节点为分流中间点时校验当前节点
            if (nodeAttr == WfpNodeAttr.FORK_MIDDLE) {
                // The request's current node ids are loaded, with a null DAO result treated as
                // none.
                List<Long> currentNodeIdList =
                    Optional.ofNullable(currentNodeDao.findByRequestId(baseInfo.getRequestId(), user.getTenantKey())).orElse(new ArrayList<>())
                        .stream()
                        .map(CurrentNodeEntity::getNodeId)
                        .collect(Collectors.toList());
                Map<String, WfpNodeBaseEntity> currentNodeMap =
                    wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(currentNodeIdList, user.getUserId());
                // The first current node found to be COMMON or FORK_MIDDLE rejects the target;
                // with only other node types, or no current nodes, the target is allowed.
                for (String nodeId : currentNodeMap.keySet()) {
                    WfpNodeBaseEntity nodeBase = currentNodeMap.get(nodeId);
                    // Ids with no loaded config are ignored.
                    if (nodeBase == null) {
                        continue;
                    }
                    if (nodeBase.getNodeAttr() == WfpNodeAttr.COMMON) {
                        return getResultMessage(231527, "当前节点不支持干预到分流中间点", baseInfo);
                    }
                    if (nodeBase.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                        return getResultMessage(231528, "当前节点不支持干预到其余分支的分流中间点", baseInfo);
                    }

                }
            }
        }

        // Null means no rule rejected the target node.
        return null;
    }

    /**
     * Removes receivers from allReceives in place in two passes, classification level first and
     * then employment status, and returns a failure only when nobody is left. The pass order sets
     * the error label: 231501 if the level pass empties the list, 231502 if status empties it
     * after the level pass removed someone, otherwise 231503.
     */
    private RequestOperationResultEntity filterReceivers(List<Long> allReceives, RequestBaseInfoEntity baseInfo) {
        // 被干预人的密级校验：密级不允许的人返回
        Set<Long> notSeclevel = new HashSet<>();
        // The classification pass runs only when classified protection is on for the tenant.
        if (isOpenClassified) {
            Iterator<Long> iterator = allReceives.iterator();
            while (iterator.hasNext()) {
                Long userId = iterator.next();
                // true 不合法
                if (wfcClassifiedUtil.filterOperatorByClassified(isOpenClassified, baseInfo.getSecLevel(), userId)) {
                    // filterOperatorByClassified returning true means the user's level does not
                    // fit the request's level.
                    notSeclevel.add(userId);
                    iterator.remove();
                }
            }
            if (notSeclevel.size() > 0) {
                logger.info("-----> 过滤掉不符合密级人员：requestId = {},userId = {},userIdList = {}", baseInfo.getRequestId(), user.getUserId(),
                    notSeclevel.stream().map(String::valueOf).collect(Collectors.joining(",")));
            }
        }
        // 过滤掉所有被干预人都不合法的
        if (allReceives.size() == 0) {
            // Returned before the status lookup, so no user query is made for an empty list.
            return getResultMessage(231501, "无符合密级的干预接收人", baseInfo);
        }

        // 被干预人离职校验：离职的人员返回
        Set<Long> departure = new HashSet<>();
        // Users with no record or no id are left out of the map, so they are later treated as
        // missing; a duplicate user id in the lookup result makes toMap throw.
        Map<Long, WeaUserStatus> userStatusMap = OrgUtil.getUserList(allReceives)
            .stream()
            .filter(item -> item != null && item.getUserId() != null)
            .collect(Collectors.toMap(WeaUser::getUserId, WeaUser::getStatus));
        Iterator<Long> iterator = allReceives.iterator();
        while (iterator.hasNext()) {
            Long userId = iterator.next();

            WeaUserStatus weaUserStatus = userStatusMap.get(userId);
            // 人员不存在或离职则过滤掉
            if (weaUserStatus == null || weaUserStatus == WeaUserStatus.DEPARTURE) {
                // Missing users and departed users are both removed and logged together.
                departure.add(userId);
                iterator.remove();
            }
        }
        if (departure.size() > 0) {
            logger.info("-----> 过滤掉离职人员：requestId = {},userId = {},userIdList = {}", baseInfo.getRequestId(), user.getUserId(),
                departure.stream().map(String::valueOf).collect(Collectors.joining(",")));
        }
        if (allReceives.size() == 0) {
            // The label depends on whether the classification pass also removed anyone.
            if (notSeclevel.size() > 0) {
                return getResultMessage(231502, "无在职并且符合密级的干预接收人", baseInfo);
            }
            return getResultMessage(231503, "无在职的干预接收人", baseInfo);
        }
        // Null tells interventionOne to submit with the remaining receivers.
        return null;
    }

    /**
     * 处理单个干预后的结果
     * 
     * @param result
     * @param requestId
     * @param baseInfo
     */
    private void resultHandle(RequestOperationResultEntity result, Long requestId, RequestBaseInfoEntity baseInfo) {
        // The message is computed for every result, successful or not, and used by both branches.
        String errorMsg = BatchOperateUtil.getErrorMsg(result, user);
        if (param.getIsAsync()) {
            // 更新异步表中数据
            RequestAsyncOperateLogEntity asyncLog = asyncMap.get(requestId);
            // Any result without status true counts as a failure.
            RequestAsyncSubmitStatusEnum status = result.isStatus() ? RequestAsyncSubmitStatusEnum.SUCCESS : RequestAsyncSubmitStatusEnum.FAIL;
            // Without a matching async row, the row update is skipped but the batch counters below
            // are still updated.
            if (asyncLog != null) {
                asyncLog.setUpdateTime(LocalDateTime.now());
                asyncLog.setStatus(status);
                Integer labelId = BatchOperateUtil.getErrorLabelId(result);
                // Stored as label id, an ampersand and the message, for example "231501&" followed
                // by the text; "-1" when the result has no label id.
                asyncLog.setMsgContent(labelId == null ? String.valueOf(-1) : labelId + "&" + errorMsg);
                asyncOperateLogDao.update(asyncLog);
            }

            // 更新批量操作表中数据
            int failCount = 0;
            if (status == RequestAsyncSubmitStatusEnum.FAIL) {
                // This in-memory count is what sendMsg2Mq later reports as the fail count.
                logEntity.setFailNumber(logEntity.getFailNumber() + 1);
                failCount = 1;
            }
            // Runs once per request, with failCount 1 for a failure and 0 for a success.
            CommandExecutorUtil.execute(new UpdateBatchOperateTimeCmd(logEntity.getId(), user, failCount));
        } else {
            // 同步直接拼接到BatchOperateResultEntity
            resultEntity.getFailMsg().put(String.valueOf(requestId), errorMsg);
            resultEntity.getOperateResult().add(result);
            // Fills the request names when baseInfo exists; when it is null the result keeps only
            // the id set by getResult.
            setRequestInfo(result, baseInfo);
        }
    }

    /**
     * 构造失败的操作结果
     * 
     * @param exceptionTypeEnum
     * @param resultTypeEnum
     * @param requestId
     * @return
     */
    private RequestOperationResultEntity getResult(RequestFlowExceptionTypeEnum exceptionTypeEnum, RequestOperationResultTypeEnum resultTypeEnum,
        Long requestId) {
        // Used when the request cannot be loaded, so it records the exception type on a flow log
        // and sets only the request id.
        RequestOperationResultEntity result = RequestOperationResultEntity.initOperationResult(false);
        RequestFlowLogEntity logEntity = new RequestFlowLogEntity();
        logEntity.setFlowExceptionType(exceptionTypeEnum);
        result.setExceptionFlowLog(logEntity);
        result.setResultType(resultTypeEnum);
        result.setStatus(false);
        result.setRequestId(requestId);
        return result;
    }

    /**
     * Builds a failure with a message localized by label id, falling back to the given default
     * text, and copies request id and names from baseInfo.
     */
    private RequestOperationResultEntity getResultMessage(int labelId, String message, RequestBaseInfoEntity baseInfo) {
        RequestOperationResultEntity result = RequestOperationResultEntity.initOperationResult(false);
        result.setResultMessage(I18nUtil.getMsg(labelId, message, user));
        result.setLabelId(labelId);
        result.setStatus(false);
        setRequestInfo(result, baseInfo);
        return result;
    }

    /**
     * Does nothing when either argument is null, so callers may pass a missing baseInfo.
     */
    private void setRequestInfo(RequestOperationResultEntity result, RequestBaseInfoEntity baseInfo) {
        if (baseInfo != null && result != null) {
            result.setRequestId(baseInfo.getRequestId());
            result.setRequestName(baseInfo.getRequestName());
            result.setRequestNameHtml(baseInfo.getRequestNameHtml());
            result.setRequestNameTitle(baseInfo.getRequestNameTitle());
        }
    }
}
