/*
 * Static helpers that support building request-list data. They compare a stored request's base
 * info with an earlier snapshot to produce a field patch, find the operating source user for list
 * rows and write it to the list table and the sync table, read build cids page by page, send a
 * post-build async message, and record build errors as check-data logs. The static methods reach
 * the injected beans through a static self-reference that is set in a @PostConstruct hook, so they
 * work only after Spring has created and initialised this component. Source-user writes go out per
 * chunk from DataListSplit with a chunk size of 2000. Each chunk is written by the DAO first and
 * then passed to the sync-table service.
 */
package com.zalmevel.workflow.list.builddata.util;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.list.checkdata.WflCheckDataLogTypeEnum;
import com.zalmevel.workflow.common.dto.list.builddata.WflCorrectDataAfterParamsDto;
import com.zalmevel.workflow.common.dto.list.checkdata.WflCheckDataLogDto;
import com.zalmevel.workflow.common.dto.list.compensate.WflCompensateContentDto;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateSourceEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcOperateSourceParamEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateUserDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.core.dao.flow.RequestInfoBaseDao;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateBaseDao;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.checkdata.WflCheckDataUtil;
import com.zalmevel.workflow.list.base.util.compensate.WflSpecailCompensateUtil;
import com.zalmevel.workflow.list.base.util.flow.RequestOperateSourceUtil;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListBuildDataUtil {
    private static Logger logger = LoggerFactory.getLogger(RequestListBuildDataUtil.class);
    @Autowired
    RequestInfoBaseDao baseDao;

    /**
     * Static handle to the Spring-managed instance, assigned in init(). Every static method reads
     * its injected beans through this field, so while it is null those calls fail.
     */
    private static RequestListBuildDataUtil buildDataUtil;

    @Autowired
    RequestListBuildDataDao requestListBuildDataDao;
    @Autowired
    RequestListOperateBaseDao operateBaseDao;
    @Autowired
    private WflCommonConfig wflCommonConfig;
    @Resource
    private AsyncClient asyncClient;
    @Autowired
    private WflSpecailCompensateUtil wflSpecailCompensateUtil;
    @Autowired
    private RequestOperateSourceUtil requestOperateSourceUtil;

    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;
    /**
     * Queue name that sendBuildDataAfterMsg uses for the post-build message.
     */
    public static final String AFTER_BUILDDATA_MSG_NAME = "wfl-after-builddata-msg";

    @PostConstruct
    private void init() {
        // Publishes the container-built instance so the static methods can use its autowired DAOs,
        // config and clients.
        buildDataUtil = this;
    }

    /**
     * Builds a patch that holds only the base-info fields whose stored value differs from
     * oldBaseInfo, and adds each changed field's name to changeFieldList. Values are compared as
     * strings after DataTransUtil.null2String. The result keeps requestId equal to the argument on
     * success; it is -1 when no stored request is found or when any step throws.
     */
    public static RequestListUpdateBaseInfoEntity getUpdateBaseField(long requestId, RequestBaseInfoEntity oldBaseInfo, WeaUser user) {
        RequestListUpdateBaseInfoEntity updateBaseInfoEntity = new RequestListUpdateBaseInfoEntity();
        updateBaseInfoEntity.setRequestId(requestId);
        updateBaseInfoEntity.setTenantKey(user.getTenantKey());
        updateBaseInfoEntity.setUpdateTime(LocalDateTime.now());
        RequestBaseInfoEntity newBaseInfo = null;
        try {
            // A missing snapshot, or one without a positive workflow id, is replaced by an empty
            // entity. Every field is then compared against that empty entity's values, and the
            // workflow id used for the feedback-time check below is the empty entity's.
            if (oldBaseInfo == null || oldBaseInfo.getWorkflowId() <= 0) {
                oldBaseInfo = new RequestBaseInfoEntity();
            }
            // The workflow id comes from the old snapshot, not from the freshly read row. It only
            // decides whether the feedback-time fields may be updated.
            long workflowId = oldBaseInfo.getWorkflowId();
            // Reads the current stored request for this tenant. This is the source of every value
            // placed in the patch.
            newBaseInfo = buildDataUtil.baseDao.findByRequestId(requestId, user.getTenantKey());
            if (newBaseInfo == null) {
                // A requestId of -1 tells callers that no stored request could be read for this id.
                // Callers must check for it before applying the patch, since no field is filled
                // in.
                updateBaseInfoEntity.setRequestId(-1L);
                return updateBaseInfoEntity;
            }
            if (!DataTransUtil.null2String(oldBaseInfo.getStatus()).equals(DataTransUtil.null2String(newBaseInfo.getStatus()))) {
                updateBaseInfoEntity.setStatus(newBaseInfo.getStatus());
                updateBaseInfoEntity.getChangeFieldList().add("status");
            }
            if (!DataTransUtil.null2String(oldBaseInfo.getRequestLevel()).equals(DataTransUtil.null2String(newBaseInfo.getRequestLevel()))) {
                updateBaseInfoEntity.setRequestLevel(newBaseInfo.getRequestLevel());
                updateBaseInfoEntity.getChangeFieldList().add("requestLevel");
            }
            if (!DataTransUtil.null2String(oldBaseInfo.getSecLevel()).equals(DataTransUtil.null2String(newBaseInfo.getSecLevel()))) {
                updateBaseInfoEntity.setSecLevel(newBaseInfo.getSecLevel());
                updateBaseInfoEntity.getChangeFieldList().add("secLevel");
            }
            // 判断当前流程流转时间是否可以更新
            // 如果开启影响，兼容延迟补偿

            if (CollectionUtils.isEmpty(buildDataUtil.wflCommonConfig.getDisableUpdateFeedbackTimeWfIds())
                    || !buildDataUtil.wflCommonConfig.getDisableUpdateFeedbackTimeWfIds().contains(workflowId)) {
                // Runs only when the disable list is empty or does not contain workflowId. The
                // three feedback fields are first collected into contentDto for the
                // special-compensation check. For example, if only lastCommentTime differs,
                // contentDto carries just that value and hasChange becomes true.
                boolean hasChange = Boolean.FALSE;
                WflCompensateContentDto contentDto = new WflCompensateContentDto();
                if (!DataTransUtil.null2String(oldBaseInfo.getLastFeedBackOperator()).equals(DataTransUtil.null2String(newBaseInfo.getLastFeedBackOperator()))) {
                    contentDto.setLastFeedBackOperator(newBaseInfo.getLastFeedBackOperator());
                    hasChange = Boolean.TRUE;
                }
                if (!DataTransUtil.null2String(oldBaseInfo.getLastFeedBackDatetime()).equals(DataTransUtil.null2String(newBaseInfo.getLastFeedBackDatetime()))) {
                    contentDto.setLastFeedBackDatetime(newBaseInfo.getLastFeedBackDatetime());
                    hasChange = Boolean.TRUE;
                }
                if (!DataTransUtil.null2String(oldBaseInfo.getLastCommentTime()).equals(DataTransUtil.null2String(newBaseInfo.getLastCommentTime()))) {
                    contentDto.setLastCommentTime(newBaseInfo.getLastCommentTime());
                    hasChange = Boolean.TRUE;
                }

                if (hasChange) {
                    // 特殊补偿记录+非计划中，先更新，保证更新准确性
                    boolean delayOfUptFeedBack = buildDataUtil.wflSpecailCompensateUtil.delayOfUptFeedBack(requestId, contentDto, user);

                    // 非特殊补偿才走正常逻辑
                    if (!delayOfUptFeedBack) {
                        // Reached only when the compensation util returns false. When it returns
                        // true, none of the three feedback fields go into this patch. The
                        // comparisons are repeated because contentDto holds the new values but not
                        // which fields changed.
                        if (!DataTransUtil.null2String(oldBaseInfo.getLastFeedBackOperator()).equals(DataTransUtil.null2String(newBaseInfo.getLastFeedBackOperator()))) {
                            updateBaseInfoEntity.setLastFeedBackOperator(newBaseInfo.getLastFeedBackOperator());
                            updateBaseInfoEntity.getChangeFieldList().add("lastFeedBackOperator");
                        }
                        if (!DataTransUtil.null2String(oldBaseInfo.getLastFeedBackDatetime()).equals(DataTransUtil.null2String(newBaseInfo.getLastFeedBackDatetime()))) {
                            updateBaseInfoEntity.setLastFeedBackDatetime(newBaseInfo.getLastFeedBackDatetime());
                            updateBaseInfoEntity.getChangeFieldList().add("lastFeedBackDatetime");
                        }
                        if (!DataTransUtil.null2String(oldBaseInfo.getLastCommentTime()).equals(DataTransUtil.null2String(newBaseInfo.getLastCommentTime()))) {
                            updateBaseInfoEntity.setLastCommentTime(newBaseInfo.getLastCommentTime());
                            updateBaseInfoEntity.getChangeFieldList().add("lastCommentTime");
                        }
                    }
                }
            }
            // finishDateTime is copied only when the stored value is non-empty, so an empty stored
            // finish time never clears the old one through this patch.
            if (!StringUtils.isEmpty(DataTransUtil.null2String(newBaseInfo.getFinishDateTime())) && !DataTransUtil.null2String(oldBaseInfo.getFinishDateTime()).equals(DataTransUtil.null2String(newBaseInfo.getFinishDateTime()))) {
                updateBaseInfoEntity.setFinishDateTime(newBaseInfo.getFinishDateTime());
                updateBaseInfoEntity.getChangeFieldList().add("finishDateTime");
            }
            // Flow status is compared by its code only when both sides have a status. Otherwise
            // the field is left out of the patch and both entities are logged.
            if (oldBaseInfo.getFlowStatus() != null && newBaseInfo.getFlowStatus() != null) {
                if (!DataTransUtil.null2String(oldBaseInfo.getFlowStatus().getCode()).equals(DataTransUtil.null2String(newBaseInfo.getFlowStatus().getCode()))) {
                    updateBaseInfoEntity.setFlowStatus(newBaseInfo.getFlowStatus().getCode());
                    updateBaseInfoEntity.getChangeFieldList().add("flowStatus");
                }
            } else {
                logger.error("getUpdateBaseField flowstatus null----requestId:{}, oldBaseInfo: {}, newBaseInfo: {}", requestId, JSONObject.toJSONString(oldBaseInfo), JSONObject.toJSONString(newBaseInfo));
            }
        } catch (Exception e) {
            logger.error("error", e);
            logger.error("getUpdateBaseField error----requestId:{}, oldBaseInfo: {}, newBaseInfo: {}", requestId, JSONObject.toJSONString(oldBaseInfo), JSONObject.toJSONString(newBaseInfo));
            // Fields and change names set before the exception may still be present. The -1
            // request id is what tells callers to discard the patch.
            updateBaseInfoEntity.setRequestId(-1L);
        }
        return updateBaseInfoEntity;
    }

    /**
     * 获取操作数据来源 -- 实体更新操作传入实体
     *
     * @param todoUpdateUserDataList 待更新操作数据
     * @param workflowId             待更新流程
     * @param eventType              事件类型
     * @param requestEntity          流程数据实体
     */
    public static Boolean updateUserSource(List<RequestListDataEntity> todoUpdateUserDataList, WeaUser user, String tenantKey, long workflowId, WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity) {
        // Returns TRUE only when every row in the list received a source user. Bad input, rows
        // left without a source, or an exception all give FALSE.
        Boolean result = Boolean.FALSE;
        // When no positive workflowId is passed, it falls back to the first row that has a
        // positive workflow id. If no row has one, the check below rejects the call.
        if (workflowId <= 0 && !CollectionUtils.isEmpty(todoUpdateUserDataList)) {
            Optional<RequestListDataEntity> optional = todoUpdateUserDataList.stream().filter(data -> data.getWorkflowId() != null && data.getWorkflowId() > 0).findFirst();
            if (optional.isPresent()) {
                workflowId = optional.get().getWorkflowId();
            }
        }
        // All arguments are required, including the possibly resolved workflowId. A failed check
        // is logged and returns FALSE without touching any data.
        if (CollectionUtils.isEmpty(todoUpdateUserDataList) || null == user || StringUtils.isEmpty(tenantKey) || workflowId <= 0 || null == eventType || null == requestEntity) {
            logger.error("获取来源入参异常，todoUpdateUserDataList:{},tenantKey:{},workflowId:{},eventType:{},requestEntity:{}", JSONObject.toJSONString(todoUpdateUserDataList), tenantKey, workflowId, eventType, requestEntity);
            return Boolean.FALSE;
        }
        try {
            Map<Long, Long> cidMap = new HashMap<>();
            // Maps each cid to its userMasterId, and the first row wins for duplicate cids.
            // Collectors.toMap throws on a null userMasterId, and the catch below turns that into
            // FALSE.
            cidMap.putAll(Optional.ofNullable(todoUpdateUserDataList.stream().collect(Collectors.toMap(RequestListDataEntity::getCid, RequestListDataEntity::getUserMasterId, (key1, key2) -> key1))).orElse(new HashMap<>()));
            logger.info("列表数据构建获取来源，cidMap:{},eventType:{},requestEntity:{}", JSONObject.toJSONString(cidMap), eventType, requestEntity);
            // The returned map's keys are treated as cids below. Each value's getUserId is the
            // source user that will be written for that cid.
            Map<Long, OperateSourceEntity> operateSourceMap = buildDataUtil.requestOperateSourceUtil.calOperateSource(eventType, requestEntity, cidMap);
            if (CollectionUtils.isEmpty(operateSourceMap)) {
                logger.error("列表数据构建获取来源异常，cidMap:{},eventType:{},requestEntity:{}", JSONObject.toJSONString(cidMap), eventType, requestEntity);
            }
            // Groups cids by source user so that one update per chunk covers every cid sharing
            // that source. For example, {c1→u7, c2→u7, c3→u9} becomes {u7:[c1,c2], u9:[c3]}.
            Map<Long, List<Long>> operateIdAndCidMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(operateSourceMap)) {
                operateSourceMap.forEach((key, value) -> {
                    Long sourceId = value.getUserId();
                    if (!operateIdAndCidMap.containsKey(sourceId)) {
                        operateIdAndCidMap.put(sourceId, new ArrayList<>());
                    }
                    List<Long> cidList = operateIdAndCidMap.get(sourceId);
                    cidList.add(key);
                });
            }
            operateIdAndCidMap.forEach((sourceId, cids) -> {
                // Chunked with size 2000 to keep the id list of each DAO update bounded.
                DataListSplit<Long> todoSplit = new DataListSplit<>(cids, 2000);
                for (List<Long> subList : todoSplit) {
                    buildDataUtil.requestListBuildDataDao.updateSourceUserIdByIds(sourceId, subList, tenantKey);
                }
            });
            SyncParamsDto syncParamsDto = new SyncParamsDto();
            syncParamsDto.setTenantKey(tenantKey);
            syncParamsDto.setWorkflowId(workflowId);
            // One entity is reused and changed for every chunk. The sync call sits inside the loop
            // and wraps the entity in a fresh list, so each call carries the current chunk's cids
            // and source. Moving the call outside the loop would send only the last chunk.
            RequestListUpdateUserDataEntity todoUpdateUserData = new RequestListUpdateUserDataEntity();
            todoUpdateUserData.setRequestId(requestEntity.getRequestId());
            operateIdAndCidMap.forEach((sourceId, cids) -> {
                DataListSplit<Long> todoSplit = new DataListSplit<>(cids, 2000);
                for (List<Long> subList : todoSplit) {
                    todoUpdateUserData.setCids(subList);
                    todoUpdateUserData.setSourceUserid(sourceId);
                    syncParamsDto.setTodoUpdateUserDataEntities(new ArrayList<>(Arrays.asList(todoUpdateUserData)));
                    syncParamsDto.setDoneUpdateUserDataEntities(new ArrayList<>());
                    // The service is looked up for each call through ServiceUtil. The done list is
                    // always empty here, so only the to-do update-user data is synced.
                    ServiceUtil.getService(WflSyncTableServiceImpl.class).syncUpdateUserDataWithValue(syncParamsDto);
                }
            });

            Set<Long> buildCidList = operateSourceMap.keySet();
            // Changes the caller's list in place. Afterwards it holds only the rows whose cid got
            // no source. For example, if rows c1, c2 and c3 were given and only c1 and c3 got
            // sources, only c2 remains and is logged.
            todoUpdateUserDataList.removeIf(data -> buildCidList.contains(data.getCid()));
            if (!CollectionUtils.isEmpty(todoUpdateUserDataList)) {
                // 记录未能获取到来源的日志
                WflCheckDataLogDto logDto = new WflCheckDataLogDto();
                logDto.setRequestId(requestEntity.getRequestId());
                logDto.setTenantKey(user.getTenantKey());
                logDto.setCurUserId(user.getUserId());
                logDto.setOperateType(JSONObject.toJSONString(eventType));
                logDto.setLogStatus(0);
                Map<String, Object> detailInfoMap = new HashMap<>();
                // The detail JSON lists the cids still lacking a source together with the
                // serialised request entity, so the failure can be traced.
                detailInfoMap.put("needBuildCid", todoUpdateUserDataList.stream().map(RequestListDataEntity::getCid).collect(Collectors.toList()));
                detailInfoMap.put("requestEntity", JSONObject.toJSONString(requestEntity));
                logDto.setDetailInfo(JSONObject.toJSONString(detailInfoMap));
                WflCheckDataUtil.addCheckDataLog(WflCheckDataLogTypeEnum.UPDATE_OPERATE_SOURCE, logDto, true);
                // A partial result still leaves the found sources written. FALSE here means only
                // that some rows remain without a source.
                result = Boolean.FALSE;
            } else {
                result = Boolean.TRUE;
            }
        } catch (Exception e) {
            result = Boolean.FALSE;
            logger.error("用户来源数据同步异常", e);
        }
        return result;
    }

    /**
     * 获取操作数据来源  --  自定义api传入userid
     *
     * @param todoUpdateUserDataList 待更新操作数据
     * @param workflowId             待更新流程
     * @return java.lang.Boolean
     */
    public static Boolean updateUserSource(List<RequestListDataEntity> todoUpdateUserDataList, WeaUser user, String tenantKey, long workflowId) {
        // Variant for callers that pass a user instead of an event and a request entity. The rows'
        // cids are sent as operate ids, and the sources are resolved for the given user.
        Boolean result = Boolean.FALSE;
        // Unlike the other overload, workflowId must be positive as passed, because there is no
        // fallback to a row's workflow id.
        if (CollectionUtils.isEmpty(todoUpdateUserDataList) || null == user || StringUtils.isEmpty(tenantKey) || workflowId <= 0) {
            logger.error("获取来源入参异常，todoUpdateUserDataList:{},tenantKey:{},workflowId:{}", JSONObject.toJSONString(todoUpdateUserDataList), tenantKey, workflowId);
            return Boolean.FALSE;
        }
        try {
            WfcOperateSourceParamEntity params = new WfcOperateSourceParamEntity();
            List<Long> operateIds = new ArrayList<>();
            // Duplicate cids stay in the operate-id list. The list may span several requests.
            operateIds.addAll(Optional.ofNullable(todoUpdateUserDataList.stream().map(RequestListDataEntity::getCid).collect(Collectors.toList())).orElse(new ArrayList<>()));
            params.setOperateIds(operateIds);
            logger.info("列表数据构建获取来源信息，operateIds:{},userid:{}", JSONObject.toJSONString(operateIds), user.getUserId());
            // An empty result is logged at info level and is not treated as an error. Nothing is
            // written in that case, and the method returns FALSE.
            Map<Long, OperateSourceEntity> operateSourceMap = buildDataUtil.requestOperateSourceUtil.calOperateSource(params, user);
            if (CollectionUtils.isEmpty(operateSourceMap)) {
                logger.info("列表数据构建未获取到来源信息，operateIds:{},userid:{}", JSONObject.toJSONString(operateIds), user.getUserId());
            }
            Map<Long, List<Long>> operateIdAndCidMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(operateSourceMap)) {
                operateSourceMap.forEach((key, value) -> {
                    Long sourceId = value.getUserId();
                    if (!operateIdAndCidMap.containsKey(sourceId)) {
                        operateIdAndCidMap.put(sourceId, new ArrayList<>());
                    }
                    List<Long> cidList = operateIdAndCidMap.get(sourceId);
                    cidList.add(key);
                });
            }
            operateIdAndCidMap.forEach((sourceId, cids) -> {
                DataListSplit<Long> todoSplit = new DataListSplit<>(cids, 2000);
                for (List<Long> subList : todoSplit) {
                    buildDataUtil.requestListBuildDataDao.updateSourceUserIdByIds(sourceId, subList, tenantKey);
                }
            });
            SyncParamsDto syncParamsDto = new SyncParamsDto();
            syncParamsDto.setTenantKey(tenantKey);
            syncParamsDto.setWorkflowId(workflowId);
            RequestListUpdateUserDataEntity todoUpdateUserData = new RequestListUpdateUserDataEntity();
            // the cids may be of several requests: they alone locate the rows (request id 0, no request condition)
            todoUpdateUserData.setRequestId(0L);
            // Same reuse rule as the other overload: the single entity is updated for each chunk
            // and synced before the next chunk overwrites it.
            operateIdAndCidMap.forEach((sourceId, cids) -> {
                DataListSplit<Long> todoSplit = new DataListSplit<>(cids, 2000);
                for (List<Long> subList : todoSplit) {
                    todoUpdateUserData.setCids(subList);
                    todoUpdateUserData.setSourceUserid(sourceId);
                    syncParamsDto.setTodoUpdateUserDataEntities(new ArrayList<>(Arrays.asList(todoUpdateUserData)));
                    syncParamsDto.setDoneUpdateUserDataEntities(new ArrayList<>());
                    ServiceUtil.getService(WflSyncTableServiceImpl.class).syncUpdateUserDataWithValue(syncParamsDto);
                }
            });
            // TRUE as soon as any source was found, even if some rows got none. The other overload
            // requires every row to have a source.
            if (!CollectionUtils.isEmpty(operateSourceMap)) {
                result = Boolean.TRUE;
            }
        } catch (Exception e) {
            result = Boolean.FALSE;
            logger.error("用户来源数据同步异常", e);
        }
        return result;
    }

    /**
     * Loads every build cid for the entity page by page, 5000 per page, until a page comes back
     * empty or short. For example, 12000 rows take three queries (5000, 5000, 2000). Exactly 10000
     * rows take a third query that returns nothing. A null entity gives an empty list without any
     * query.
     */
    public static List<RequestBuildDataCidEntity> getBuildCidList(RequestListBuildDataEntity buildDataEntity) {
        if (buildDataEntity == null) {
            return new ArrayList<>();
        }
        // 分页获取数据列表
        int pageNo = 1;
        int pageSize = 5000;
        List<RequestBuildDataCidEntity> result = new ArrayList<>();
        while (true) {
            Page<RequestBuildDataCidEntity> page = new Page<>(pageNo, pageSize);
            List<RequestBuildDataCidEntity> buildCidList = buildDataUtil.requestListBuildDataDao.getBuildCidListWithPage(buildDataEntity, page);
            if (!CollectionUtils.isEmpty(buildCidList)) {
                result.addAll(buildCidList);
            }
            // A page shorter than pageSize must be the last one, which saves the extra query that
            // would only return empty.
            if (CollectionUtils.isEmpty(buildCidList) || buildCidList.size() < pageSize) {
                break;
            }
            pageNo += 1;
        }
        return result;
    }

    /**
     * 发送构建后信息
     *
     * @param afterParamsDto 入参
     * @return boolean
     */
    public static boolean sendBuildDataAfterMsg(WflCorrectDataAfterParamsDto afterParamsDto) {
        // Returns true only when the client returns a result whose status is true. A null result
        // or any exception gives false, and the exception is logged rather than thrown.
        try {
            AsyncBean<WflCorrectDataAfterParamsDto> asyncBean = new AsyncBean<>();
            asyncBean.setMessage(afterParamsDto);
            // Routes the message to AFTER_BUILDDATA_MSG_NAME. The consumer reads
            // WflCorrectDataAfterParamsDto from that queue.
            asyncBean.setQueue(AFTER_BUILDDATA_MSG_NAME);
            AsyncSendResultBean send = buildDataUtil.asyncClient.send(asyncBean);
            return send != null && send.isStatus();
        } catch (Exception e) {
            logger.error("统一待办推送，消息发送异常", e);
            return false;
        }
    }

    /**
     * 记录构建异常日志
     *
     * @param ex        ex
     * @param requestId requestId
     * @param user      user
     */
   public static void recordListDataBuildErr(Exception ex, long requestId, WeaUser user, String eventType) {
        // A null user is replaced by an empty WeaUser so the tenant key and user id can still be
        // read. A missing user id is stored as -1.
        try {
            user = user == null ? new WeaUser() : user;
            WflCheckDataLogDto logDto = new WflCheckDataLogDto();
            logDto.setRequestId(requestId);
            logDto.setTenantKey(user.getTenantKey());
            logDto.setCurUserId(user.getUserId() == null ? -1L : user.getUserId());
            // The full stack trace of the build exception becomes the log detail.
            logDto.setDetailInfo(ExceptionUtils.getStackTrace(ex));
            logDto.setOperateType(eventType);
            // Any failure while recording the log is caught and only written to the logger, so
            // callers in error paths never get a second exception.
            WflCheckDataUtil.addCheckDataLog(WflCheckDataLogTypeEnum.LIST_BUILD_ERR, logDto,false);
        } catch (Exception e) {
            logger.error("列表数据构建异常日志记录异常", e);
        }
    }

    /**
     * @Description 记录列表数据修复入参异常日志
     */
    public static void recordListDataBuildErr4Correct(Exception ex, WeaUser user, RequestListCorrectDataEntity correctDataEntity) {
        try {
            user = user == null ? new WeaUser() : user;
            WflCheckDataLogDto logDto = new WflCheckDataLogDto();
            // The log's requestId is a newly generated id, not the id of any request, because the
            // correction input is logged as a whole.
            logDto.setRequestId(IdGenerator.generate());
            logDto.setTenantKey(user.getTenantKey());
            logDto.setCurUserId(user.getUserId() == null ? -1L : user.getUserId());
            Map<String, Object> detailInfo = new HashMap<>();
            // The correction input and the stack trace are combined into one JSON detail string.
            detailInfo.put("correctDataEntity",correctDataEntity);
            detailInfo.put("exceptionInfo",ExceptionUtils.getStackTrace(ex));

            logDto.setDetailInfo(JSONObject.toJSONString(detailInfo));
            // A fixed operate type separates correction-input errors from event-driven build
            // errors, which both share LIST_BUILD_ERR.
            logDto.setOperateType("LIST_DATA_CORRECT");
            WflCheckDataUtil.addCheckDataLog(WflCheckDataLogTypeEnum.LIST_BUILD_ERR, logDto,false);
        } catch (Exception e) {
            logger.error("列表数据修复异常日志记录异常", e);
        }
    }
}
