package com.zalmevel.workflow.list.builddata.cmd;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.list.builddata.RequestListBuildDataTaskTypeEnum;
import com.zalmevel.workflow.common.constant.list.checkdata.WflCheckDataLogTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.dto.list.checkdata.WflCheckDataLogDto;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataTaskEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListAddRequestEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.base.util.checkdata.WflCheckDataUtil;
import com.zalmevel.workflow.list.builddata.util.RequestListAsynBuildDataUtil;
import com.zalmevel.workflow.list.builddata.util.RequestListBuildDataUtil;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 列表数据构建--公共主线-cmd
 */
@SuppressWarnings("unused")
public class RequestListBuildCommonDataCmd extends AbstractRequestListBuildDataCmd<WorkflowExeEventListenerResult>{

    /**
     * Triggering event; an ASYN_SUBMIT_START operate type ends execute right after the deletions,
     * and the event is serialized into logs and error records.
     */
    private WorkflowEvent eventType;

    /**
     * Set only by the seven-argument constructor and otherwise null; it is only passed on to the
     * five-argument updateUserSource call.
     */
    private WorkflowRequestEntityInterface requestEntity;

    private List<RequestListDataEntity> todoUpdateUserDataList = new ArrayList<>();

    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;
    @Autowired
    RequestListBuildDataUtil requestListBuildDataUtil;

    private static Logger logger = LoggerFactory.getLogger(RequestListBuildCommonDataCmd.class);

    /**
     * Batch size for buildData; for example 2500 distinct cids are built as batches of 999, 999
     * and 502.
     */
    private static final int MAX_BUILD_CID_SIZE = 999;

    //是否异步构建
    private boolean asynBuild;
    /**
     * Filled only when asynBuild is true, first with the two delete tasks and then with insert
     * tasks from each batch, and submitted in a single call.
     */
    private List<RequestBuildDataTaskEntity> asynTaskList = new ArrayList<>();

    /**
     * Always a one-element list built from the constructor's requestid, which is why get(0) is
     * used throughout.
     */
    private List<Long> buildRequestid;
    /**
     * Never null after construction, since a null argument becomes an empty list.
     */
    private List<Long> useridList;
    /**
     * Supplies the workflow id for the sync-table call and for updateUserSource; the five-argument
     * constructor uses an empty entity.
     */
    private RequestBaseInfoEntity requestBaseInfo;
    /**
     * Receives the two delete requests in execute and, from each batch, either the built rows or a
     * running row count, before it is passed to syncUserData.
     */
    private SyncParamsDto syncParamsDto = new SyncParamsDto();

    private static Logger log = LoggerFactory.getLogger(RequestListBuildCommonDataCmd.class);

    /**
     * The caller decides asynBuild here; requestEntity must not be null because getRequestBaseInfo
     * is called on it, and a null base info is replaced by an empty entity.
     */
    public RequestListBuildCommonDataCmd(WorkflowEvent eventType, long requestid,
            List<Long> useridList, Map<String, Object> customPropertiesMap, WeaUser user, boolean asynBuild, WorkflowRequestEntityInterface requestEntity) {
        this.eventType = eventType;
        this.buildRequestid = Collections.singletonList(requestid);
        this.useridList = useridList == null ? new ArrayList<>() : useridList;
        this.customPropertiesMap = customPropertiesMap;
        this.user = user;
        this.asynBuild = asynBuild;
        this.requestBaseInfo = requestEntity.getRequestBaseInfo() == null ? new RequestBaseInfoEntity() : requestEntity.getRequestBaseInfo();
        this.requestEntity = requestEntity;
    }

    /**
     * useridList is assigned before asynBuild() runs because that method reads its size; here
     * requestEntity stays null.
     */
    public RequestListBuildCommonDataCmd(WorkflowEvent eventType, long requestid,List<Long> useridList, Map<String, Object> customPropertiesMap, WeaUser user){
        this.eventType = eventType;
        this.buildRequestid = Collections.singletonList(requestid);
        this.useridList = useridList == null ? new ArrayList<>() : useridList;
        this.customPropertiesMap = customPropertiesMap;
        this.user = user;
        this.asynBuild = this.asynBuild();
        this.requestBaseInfo = new RequestBaseInfoEntity();
    }


    /**
     * Always returns a successful result: failures are logged and recorded rather than propagated.
     */
    @Override
    public WorkflowExeEventListenerResult execute(CommandContext commandContext) {
        WorkflowTimeShardingTableEnum shardingTableEnum = null;
        boolean setSpareTypeFlag = false;
        // Only mode 2 resolves a sharding table from the request id; in any other mode
        // shardingTableEnum stays null, no spare type is set, and tasks carry null.
        if (ShardingTableUtil.enableShardingTable() == 2){
            shardingTableEnum = ShardingTableUtil.getRequestIdShardingTable(buildRequestid.get(0));
        }
        //保存线程变量
        Map<String, Object> currShardingThreadParams = ShardingTableUtil.getCurrShardingThreadParams();
        // The finally block restores the saved thread parameters on every path, including the
        // early return for ASYN_SUBMIT_START.
        try {
            //设置流程spareType，用于sql解析获取类型
            if(ObjectUtil.isEmpty(ShardingTableUtil.getKeyWfcSpareType()) && shardingTableEnum != null){
                setSpareTypeFlag = true;
                ShardingTableUtil.setKeyWfcSpareType(shardingTableEnum.getTlVariableKey());
            }
            log.info("待办已办数据构建，cmd拿到的参数为--requestid{}，useridList：{},ten:{}",
                    JSONObject.toJSONString(buildRequestid),JSONObject.toJSONString(useridList),JSONObject.toJSONString(user.getTenantKey()));

            RequestListDeleteRequestEntity deleteTodoRequest = new RequestListDeleteRequestEntity(buildRequestid, useridList, user.getTenantKey(),true);
            RequestListDeleteRequestEntity deleteDoneRequest = new RequestListDeleteRequestEntity(buildRequestid, useridList, user.getTenantKey(),false);
            this.syncParamsDto.setDeleteTodoRequest(deleteTodoRequest);
            this.syncParamsDto.setDeleteDoneRequest(deleteDoneRequest);
            // An empty user list is only logged; the build still goes on with it.
            if(CollectionUtils.isEmpty(useridList)){
                log.info("useridList is null buildRequestid:{}", buildRequestid);
            }
            LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
            // In async mode nothing is deleted now; both deletions become tasks that run with the
            // later insert tasks.
            if(asynBuild){
                asynTaskList.add(new RequestBuildDataTaskEntity(deleteTodoRequest, null, null, null, RequestListBuildDataTaskTypeEnum.DELETE_DATA, user.getTenantKey(), shardingTableEnum));
                asynTaskList.add(new RequestBuildDataTaskEntity(deleteDoneRequest, null, null, null, RequestListBuildDataTaskTypeEnum.DELETE_DATA, user.getTenantKey(), shardingTableEnum));
            }else {

                long start = System.currentTimeMillis();
                // A failed deletion is recorded and rethrown as a RuntimeException, which the
                // outer catch records a second time before execute returns success without
                // building anything.
                try {
                    requestListBuildDataDao.deleteRequest(deleteTodoRequest, currentTime);
                    requestListBuildDataDao.deleteRequest(deleteDoneRequest, currentTime);
                    logger.info("待办已办数据构建，数据删除完成--requestid：{}, useridList: {}, ten: {}", JSONObject.toJSONString(buildRequestid), JSONObject.toJSONString(useridList), user.getTenantKey());
                } catch (Exception e) {
                    logger.error("待办已办数据构建异常--cost:{}, deleteTodoRequest: {}, deleteDoneRequest: {}", System.currentTimeMillis() - start, JSONObject.toJSONString(deleteTodoRequest), JSONObject.toJSONString(deleteDoneRequest), e);
                    RequestListBuildDataUtil.recordListDataBuildErr(e, buildRequestid.get(0), user, JSONObject.toJSONString(eventType));
                    throw new RuntimeException("todoBuildEpt");
                }
            }

            // 流程如果是异步任务，且没有实际的流程数据进行操作在这直接返回
            if (eventType != null && eventType.getOperateEventType() != null && eventType.getOperateEventType() == WorkflowOperateEventType.ASYN_SUBMIT_START) {
                // For an asynchronous submit start only the queued delete tasks are submitted; in
                // sync mode the rows are already deleted and no rebuild follows.
                if (asynTaskList.size() > 0) {
                    RequestListAsynBuildDataUtil.addBuildDataTask(asynTaskList);
                }
                return new WorkflowExeEventListenerResult(true);
            }

            RequestListBuildDataEntity buildDataEntity = new RequestListBuildDataEntity(buildRequestid, useridList, user.getTenantKey());
            List<RequestBuildDataCidEntity> oldCidList = RequestListBuildDataUtil.getBuildCidList(buildDataEntity);
            log.info("待办已办数据构建：requestid:{}, oldCidList：{}", JSONObject.toJSONString(buildRequestid), JSONObject.toJSONString(oldCidList));
            Map<String, RequestBuildDataCidEntity> needBuildCidMap = new HashMap<>();
            //每个ruKey保留一个cid，已存在时仅由主账号本人的cid覆盖
            for (RequestBuildDataCidEntity cidEntity : oldCidList) {
                // The first entity for a ruKey is kept, and a later one replaces it only when its
                // userMasterId equals its userid. For example, for ruKey K with A (master 5, user
                // 7) then B (master 9, user 9), B is kept; if B came first, A would not replace
                // it.
                if (needBuildCidMap.containsKey(cidEntity.getRuKey())) {
                    if (DataTransUtil.getLongValue(cidEntity.getUserMasterId()) == DataTransUtil.getLongValue(cidEntity.getUserid())) {
                        needBuildCidMap.put(cidEntity.getRuKey(), cidEntity);
                    }
                } else {
                    needBuildCidMap.put(cidEntity.getRuKey(), cidEntity);
                }
            }
            // The order comes from HashMap iteration, so batches are not in the order of
            // oldCidList.
            List<RequestBuildDataCidEntity> buildCidList = new ArrayList<>(needBuildCidMap.values());
            log.info("待办已办数据构建：requestid:{}, 拿到的cid:{}", JSONObject.toJSONString(buildRequestid), JSONObject.toJSONString(buildCidList));

            // The check-data log is written before building, and a failure while writing it is
            // only logged so that the build is not blocked.
            try {
                WflCheckDataLogDto logDto = new WflCheckDataLogDto();
                logDto.setRequestId(buildRequestid.get(0));
                logDto.setTenantKey(user.getTenantKey());
                logDto.setCurUserId(user.getUserId());
                logDto.setOperateType(JSONObject.toJSONString(eventType));
                logDto.setLogStatus(0);

                Map<String, Object> detailInfoMap = new HashMap<>();
                detailInfoMap.put("userId", useridList);
                detailInfoMap.put("oldCidList", oldCidList);
                detailInfoMap.put("needBuildCidMap", needBuildCidMap);
                logDto.setDetailInfo(JSONObject.toJSONString(detailInfoMap));

                WflCheckDataUtil.addCheckDataLog(WflCheckDataLogTypeEnum.LIST_BUILD, logDto, true);

            } catch (Exception e) {
                logger.error("列表数据构建，日志记录异常", e);
            }

            // subList views cut the list without copying: each pass takes at most
            // MAX_BUILD_CID_SIZE entries and leaves the rest for the next pass until nothing
            // remains.
            while (buildCidList.size() > 0) {
                List<RequestBuildDataCidEntity> batchBuildCidList = buildCidList.size() > MAX_BUILD_CID_SIZE ? buildCidList.subList(0, MAX_BUILD_CID_SIZE) : buildCidList;
                buildCidList = buildCidList.subList(batchBuildCidList.size(), buildCidList.size());

                this.buildData(batchBuildCidList, shardingTableEnum);
            }

            // 添加异步任务
            if (asynTaskList.size() > 0) {
                RequestListAsynBuildDataUtil.addBuildDataTask(asynTaskList);
            }

            // 同步表构建
            try {
                // A failure in the sync-table step is only logged, so the user-source update below
                // still runs.
                syncParamsDto.setTenantKey(user.getTenantKey());
                syncParamsDto.setWorkflowId(this.requestBaseInfo.getWorkflowId());
                WflSyncTableServiceImpl service = ServiceUtil.getService(WflSyncTableServiceImpl.class);
                service.syncUserData(syncParamsDto);
            } catch (Exception e) {
                logger.error("sdk数据同步:::列表数据构建:::新增数据同步异常", e);
            }

            // 构建流程主数据源
            if (!CollectionUtils.isEmpty(todoUpdateUserDataList)){
                requestListBuildDataUtil.updateUserSource(todoUpdateUserDataList, user, user.getTenantKey(), this.requestBaseInfo.getWorkflowId(), eventType, requestEntity);
            }

            if (!CollectionUtils.isEmpty(todoUpdateUserDataList)){
                requestListBuildDataUtil.updateUserSource(todoUpdateUserDataList, user, user.getTenantKey(), this.requestBaseInfo.getWorkflowId());
            }

        } catch (Exception e) {
            // Any failure above, including the rethrown deletion error, is logged and recorded for
            // the request here and not propagated.
            logger.error("列表数据构建异常", e);
            RequestListBuildDataUtil.recordListDataBuildErr(e, buildRequestid.get(0), user, JSONObject.toJSONString(eventType));
        }finally {
            //还原线程变量
            ShardingTableUtil.setCurrShardingThreadParams(currShardingThreadParams);
        }
        return new WorkflowExeEventListenerResult(true);
    }

    @SuppressWarnings("deprecation")
    private void buildData(List<RequestBuildDataCidEntity> buildCidList, WorkflowTimeShardingTableEnum shardingTableEnum) {
        long currentUserid = user.getUserId();
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();

        Map<Long, OvertimeIsprocessedEnum> isProcessedMap = new HashMap<>();
        // An optional map from customPropertiesMap, keyed by cid, that overrides each row's
        // isprocessed value.
        if(customPropertiesMap !=null && customPropertiesMap.get("isProcessedMap") != null){
            isProcessedMap = (Map<Long, OvertimeIsprocessedEnum>) customPropertiesMap.get("isProcessedMap");
        }

        //待办数据重构
        RequestListAddRequestEntity addTodoRequest = new RequestListAddRequestEntity(true);
        List<RequestListDataEntity> buildCommonTodoDatas = requestListBuildDataDao
                .getBuildCommonTodoDatas(buildCidList, user.getTenantKey());
        // Only the first value of the generated range is read and the row index is added to it.
        // For example, three rows with a first value of 1000 get ids 1000, 1001 and 1002.
        long[] todoIds = IdGenerator.generateRangeId(buildCommonTodoDatas.size());
        for (int i = 0; i < buildCommonTodoDatas.size(); i++) {
            RequestListDataEntity entity = buildCommonTodoDatas.get(i);
            entity.setId(todoIds[0] + i);
            entity.setUpdateTime(currentTime);
            entity.setCreateTime(currentTime);
            entity.setCreator(currentUserid);
            // With no entry for the row's cid, the row keeps the isprocessed value it was loaded
            // with.
            entity.setIsprocessed(isProcessedMap != null && isProcessedMap.get(entity.getCid()) != null ? isProcessedMap.get(entity.getCid()).getType() : entity.getIsprocessed());
        }
        addTodoRequest.setAddRequestList(buildCommonTodoDatas);
        this.todoUpdateUserDataList.addAll(buildCommonTodoDatas);
        if (this.syncParamsDto.getTodoUserData() == null){
            this.syncParamsDto.setTodoUserData(new ArrayList<>());
        }
        // Rows are kept in the sync list only while the count is still zero and the batch has at
        // most 500 rows; otherwise only the count grows. For example, batches of 300, 700 and 10
        // leave 300 rows in the list and a count of 710.
        if (buildCommonTodoDatas.size() <= 500 && this.syncParamsDto.getTodoDataSize() <= 0){
            this.syncParamsDto.getTodoUserData().addAll(buildCommonTodoDatas);
        }else{
            this.syncParamsDto.setTodoDataSize(this.syncParamsDto.getTodoDataSize() + buildCommonTodoDatas.size() );
        }

        // An empty batch adds neither a task nor an insert.
        if(!CollectionUtils.isEmpty(addTodoRequest.getAddRequestList())){
            if(asynBuild){
                asynTaskList.add(new RequestBuildDataTaskEntity(null, addTodoRequest, null, null, RequestListBuildDataTaskTypeEnum.INSERT_REQUEST, user.getTenantKey(), shardingTableEnum));
            }else {
                DataListSplit<RequestListDataEntity> todoSplit = new DataListSplit<>(addTodoRequest.getAddRequestList(), 30);
                for (List<RequestListDataEntity> subList : todoSplit) {
                    RequestListAddRequestEntity subAddTodoRequest = new RequestListAddRequestEntity(true, subList);
                    requestListBuildDataDao.addRequest(subAddTodoRequest);
                }
            }
        }

        //已办数据重构
        RequestListAddRequestEntity addDoneRequest = new RequestListAddRequestEntity(false);
        List<RequestListDataEntity> buildCommonDoneDatas = requestListBuildDataDao
                .getBuildCommonDoneDatas(buildCidList, user.getTenantKey());
        long[] doneIds = IdGenerator.generateRangeId(buildCommonDoneDatas.size());
        for (int i = 0; i < buildCommonDoneDatas.size(); i++) {
            RequestListDataEntity entity = buildCommonDoneDatas.get(i);
            entity.setId(doneIds[0] + i);
            entity.setUpdateTime(currentTime);
            entity.setCreateTime(currentTime);
            entity.setCreator(currentUserid);
            entity.setIsprocessed(isProcessedMap != null && isProcessedMap.get(entity.getCid()) != null ? isProcessedMap.get(entity.getCid()).getType() : entity.getIsprocessed());
        }
        addDoneRequest.setAddRequestList(buildCommonDoneDatas);

        if (this.syncParamsDto.getDoneUserData() == null){
            this.syncParamsDto.setDoneUserData(new ArrayList<>());
        }
        if (buildCommonDoneDatas.size() <= 500 && this.syncParamsDto.getDoneDataSize() <= 0){
            this.syncParamsDto.getDoneUserData().addAll(buildCommonDoneDatas);
        }else{
            this.syncParamsDto.setDoneDataSize(this.syncParamsDto.getDoneDataSize() + buildCommonDoneDatas.size() );
        }

        if(!CollectionUtils.isEmpty(addDoneRequest.getAddRequestList())){
            if(asynBuild){
                asynTaskList.add(new RequestBuildDataTaskEntity(null, addDoneRequest, null, null, RequestListBuildDataTaskTypeEnum.INSERT_REQUEST, user.getTenantKey(), shardingTableEnum));
            }else {
                // In sync mode the rows are inserted through sub-requests taken from pieces of
                // size 30, each with the done flag.
                DataListSplit<RequestListDataEntity> doneSplit = new DataListSplit<>(addDoneRequest.getAddRequestList(), 30);
                for (List<RequestListDataEntity> subList : doneSplit) {
                    RequestListAddRequestEntity subAddDoneRequest = new RequestListAddRequestEntity(false, subList);
                    requestListBuildDataDao.addRequest(subAddDoneRequest);
                }
            }
        }
        log.info("build-common-data=====>buildRequestid:{};buildUserid:{};eventType:{};buildCidList:{};currentUser:{}", buildRequestid.get(0), useridList, JSONObject.toJSONString(eventType), buildCidList, currentUserid);

    }

    /**
     * 是否需要异步构建
     * 操作人超过1000就异步构建
     *
     * @return boolean 是否异步构建
     */
    private boolean asynBuild() {
        // Strictly more than 1000 users selects asynchronous building, so exactly 1000 still
        // builds synchronously.
        return useridList.size() > 1000;
    }
}
