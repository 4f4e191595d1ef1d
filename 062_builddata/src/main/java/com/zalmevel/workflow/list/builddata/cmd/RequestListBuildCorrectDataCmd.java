/*
 * Repairs a tenant's workflow to-do and done list rows by deleting them for the matched requests
 * and rebuilding them from current relationship data. execute finds the requests to repair and
 * sends stopped ones to coreBuildData4Stop, which deletes and then rebuilds only the creator's
 * rows. Cancelled ones go to coreBuildData4Cancel, which only deletes, and the rest are deleted
 * and rebuilt in batches through buildData. Deletes and inserts either run at once or are
 * collected in asynTaskList when asynBuild is set. Rebuilt rows are also recorded in the
 * SyncParamsDto fields, which execute passes to the sync service before sending the post-repair
 * message and updating user sources per workflow.
 */
package com.zalmevel.workflow.list.builddata.cmd;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.builddata.RequestListBuildDataTaskTypeEnum;
import com.zalmevel.workflow.common.dto.list.builddata.WflCorrectDataAfterParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataCidEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestBuildDataTaskEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListAddRequestEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListDeleteRequestEntity;
import com.zalmevel.workflow.common.entity.list.builddata.WflNeedCorrectReqInfoEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.builddata.util.RequestListAsynBuildDataUtil;
import com.zalmevel.workflow.list.builddata.util.RequestListBuildDataUtil;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 类功能描述:构建修复数据
 */
public class RequestListBuildCorrectDataCmd extends AbstractRequestListBuildDataCmd<Map<String, Object>> {
    /**
     * When no user or no user id is given, a user with id -1 and a fixed tenant key is created, so
     * buildData can later read user.getUserId() as the creator of every rebuilt row.
     */
    public RequestListBuildCorrectDataCmd(RequestListCorrectDataEntity correctDataEntity, WeaUser user) {
        //User为空的时候，兼容程序帮忙生UserId和tenantKey
        if (user == null || user.getUserId() == null) {
            user = new WeaUser();
            user.setUserId(-1L);
            user.setTenantKey("T3TTMDXVKX");
        }
        this.user = user;
        this.correctDataEntity = correctDataEntity;
    }

    /**
     * Chains to the two-argument constructor first so the user defaulting still applies; passing a
     * null asynBuild here leaves the sync or async choice to execute.
     */
    public RequestListBuildCorrectDataCmd(RequestListCorrectDataEntity correctDataEntity, WeaUser user, boolean asynBuild, BuildDataAfterProcessor buildAfterProcessor) {
        this(correctDataEntity, user);
        this.asynBuild = asynBuild;
        this.buildAfterProcessor = buildAfterProcessor;
    }

    private static Logger log = LoggerFactory.getLogger(RequestListBuildCorrectDataCmd.class);
    //一次构建数据最多支持的cid数
    private static final int MAX_BUILD_CID_SIZE = 999;
    //修复参数
    private RequestListCorrectDataEntity correctDataEntity;
    // 数据构建完毕后后置处理器
    private BuildDataAfterProcessor buildAfterProcessor;
    // sdk同步参数封装对象
    private SyncParamsDto syncParamsDto = new SyncParamsDto();
    /**
     * Stay null until coreBuildData4Stop or coreBuildData4Cancel creates them; execute syncs each
     * one only when it is non-null, and buildData called with a STOP status writes into
     * syncParamsDto4Stop, so that object must exist first.
     */
    private SyncParamsDto syncParamsDto4Stop = null;
    private SyncParamsDto syncParamsDto4Cancel = null;
    //是否异步构建数据
    private Boolean asynBuild;
    //异步构建数据任务列表
    private List<RequestBuildDataTaskEntity> asynTaskList = new ArrayList<>();

    /**
     * requestListBuildDataUtil is used only after the build, to update user sources per workflow;
     * the no-disturb dao is queried in buildData for to-do rows.
     */
    @Autowired
    private RequestListBuildDataUtil requestListBuildDataUtil;
    //记录流程免打扰设置表
    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;

    //记录在构建的Todo数据
    private List<RequestListDataEntity> todoUpdateUserDataList = new ArrayList<>();

    private static final Logger logger = LoggerFactory.getLogger(RequestListBuildCorrectDataCmd.class);

    /**
     * Returns a map holding the params, start and end timestamps and, on any stop, a "msg" entry,
     * plus "result" false on failure. It returns early with a message when the tenant key is
     * empty, when main-id conversion yields nothing, or when no request matches. Otherwise the
     * steps run in order: stop and cancel handling, the main delete and rebuild, sync, the
     * post-repair message, and finally queuing async tasks and updating user sources.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apidatas = new HashMap<String, Object>();
        //入参日志记录
        long start = System.currentTimeMillis();
        // The keys carry the start millis as a suffix, so the start, params and end entries of one
        // call share the same suffix.
        apidatas.put("调用开始时间戳_" + start, start);
        apidatas.put("调用参数_" + start, this.params);
        log.info("构建数据tenant_Key为" + correctDataEntity.getTenantKey());
        // This local list is replaced by the main-identity ids below, and the main deletes and
        // relation lookup use it.
        List<Long> correctUserids = correctDataEntity.getCorrectUserids();//修复的人员id集合
        String tenantKey = correctDataEntity.getTenantKey();
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
        try {
            if (StringUtils.isEmpty(correctDataEntity.getTenantKey())) {
                apidatas.put("msg", "请必须输入tenantkey，支持添加修正参数修复指定数据，修正参数如correctUserid=1,2,3&correctRequestid=1,2,3&correctReceiveDate=2020-02-02中任意一个参数，系统会根据输入的修正参数查找匹配的流程进行修正");
                return apidatas;
            }
            // User ids are turned into main-identity ids before the request query. The entity is
            // updated as well, so the query, the deletes and the post-repair message all use the
            // converted list; an empty conversion result stops the repair.
            if (!CollectionUtils.isEmpty(correctDataEntity.getCorrectUserids())) {
                //主身份ID转换
                correctUserids = OrgConfig.getUserService().getMainUserIds(correctUserids);
                logger.info("进入修待办已办数据接口，correctDataEntity:{}, mainUserIds:{}", JSONObject.toJSONString(correctDataEntity), JSONObject.toJSONString(correctUserids));
                if (CollectionUtils.isEmpty(correctUserids)) {
                    apidatas.put("msg", "传递的userId异常，未获取到主身份ID");
                    return apidatas;
                }
                correctDataEntity.setCorrectUserids(correctUserids);
            }
            //1.获取到需要构建的流程信息（根据传入的参数）
            List<WflNeedCorrectReqInfoEntity> buildRequestInfoList = requestListBuildDataDao.getRequestidsWithCorrectCondition(correctDataEntity);
            if (CollectionUtils.isEmpty(buildRequestInfoList)) {
                apidatas.put("msg", "未检查到需要构建的流程信息");
                return apidatas;
            }
            //拦截器调用，无异步标识则根据需要修复的流程数是否超过初始阀值设定异步标识
            if (asynBuild == null) {
                // Applies only when no mode was passed in: 10 or more matched requests switch to
                // asynchronous building, so 9 requests run inline and 10 are queued.
                asynBuild = !CollectionUtils.isEmpty(buildRequestInfoList) && buildRequestInfoList.size() >= 10;
            }

            // 作废和终止节点的数据，需要单独处理
            // 所有流程状态为终止的流程
            List<WflNeedCorrectReqInfoEntity> buildRequestInfoList4Stop = buildRequestInfoList.stream().filter(child -> RequestFlowStatusEnum.STOP.getCode() == child.getFlowStatus()).collect(Collectors.toList());
            // Stopped and cancelled requests are handled before the main delete, and their deletes
            // always run at once regardless of asynBuild.
            if (!CollectionUtils.isEmpty(buildRequestInfoList4Stop)) {
                coreBuildData4Stop(buildRequestInfoList4Stop);
            }

            // 所有流程状态为作废的流程
            List<WflNeedCorrectReqInfoEntity> buildRequestInfoList4Cancel = buildRequestInfoList.stream().filter(child -> RequestFlowStatusEnum.CANCEL.getCode() == child.getFlowStatus()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(buildRequestInfoList4Cancel)) {
                coreBuildData4Cancel(buildRequestInfoList4Cancel);
            }


            //2.删除所有需要构建流程的当前流程的待办和已办(目的是先清掉数据，后面才能重新构建更新)
            //需要构建的流程id
            List<Long> buildRequestidList = buildRequestInfoList.stream().filter(child -> RequestFlowStatusEnum.STOP.getCode() != child.getFlowStatus() && RequestFlowStatusEnum.CANCEL.getCode() != child.getFlowStatus()).map(WflNeedCorrectReqInfoEntity::getRequestId).collect(Collectors.toList());
            //当前流程还活着才能删除数据
            if (buildRequestidList.size() > 0) {
                //组织删除Todo请求参数
                RequestListDeleteRequestEntity deleteTodoRequest = new RequestListDeleteRequestEntity(buildRequestidList, correctUserids, tenantKey, true);
                //组织删除Done请求参数
                RequestListDeleteRequestEntity deleteDoneRequest = new RequestListDeleteRequestEntity(buildRequestidList, correctUserids, tenantKey, false);
                // The delete requests are also stored in syncParamsDto, so the sync call in step 5
                // carries the deletions together with the rebuilt rows.
                syncParamsDto.setDeleteTodoRequest(deleteTodoRequest);
                syncParamsDto.setDeleteDoneRequest(deleteDoneRequest);
                // In async mode the two delete tasks are added before any insert task that
                // buildData adds later in this call, so the queue lists removal ahead of
                // re-insertion. In sync mode both deletes run at once with the same timestamp.
                if (asynBuild) {
                    //组织异步构建数据任务
                    asynTaskList.add(new RequestBuildDataTaskEntity(deleteTodoRequest, RequestListBuildDataTaskTypeEnum.DELETE_DATA, tenantKey));
                    asynTaskList.add(new RequestBuildDataTaskEntity(deleteDoneRequest, RequestListBuildDataTaskTypeEnum.DELETE_DATA, tenantKey));


                } else {
                    //同步构建数据，直接去删除数据库中的数据
                    requestListBuildDataDao.deleteRequest(deleteTodoRequest, currentTime);
                    requestListBuildDataDao.deleteRequest(deleteDoneRequest, currentTime);
                }
                //3.查询应该删的RU信息，便是重新插入的信息
                RequestListBuildDataEntity buildDataEntity = new RequestListBuildDataEntity(buildRequestidList, correctUserids, tenantKey);
                // Relation rows are fetched with the same request and user filter as the deletes,
                // so what is rebuilt matches what was removed.
                List<RequestBuildDataCidEntity> oldCidList = RequestListBuildDataUtil.getBuildCidList(buildDataEntity);
                log.info("恢复问题验证requestid" + JSONObject.toJSONString(buildRequestidList) + ",cid：" + JSONObject.toJSONString(oldCidList));

                //4.重新构建数据
                //获取需要重新构建的数据
                Map<String, RequestBuildDataCidEntity> needBuildCidMap = new HashMap<>();
                // Deduplicates by ruKey. A row whose userMasterId differs from its userid is added
                // only when its key is new, while a row whose two ids match always overwrites. For
                // a key that has both kinds, the matching-id row is kept whatever order they
                // arrive in.
                for (RequestBuildDataCidEntity cidEntity : oldCidList) {
                    //流程中有主身份与被代理人身份是同一人时，只保留被代理人身份的CID
                    if (needBuildCidMap.containsKey(cidEntity.getRuKey()) && DataTransUtil.getLongValue(cidEntity.getUserMasterId()) != DataTransUtil.getLongValue(cidEntity.getUserid())) {
                        continue;
                    } else {
                        needBuildCidMap.put(cidEntity.getRuKey(), cidEntity);
                    }
                }
                List<RequestBuildDataCidEntity> buildCidList = new ArrayList<>(needBuildCidMap.values());
                // Rebuilds in slices of at most MAX_BUILD_CID_SIZE using subList views; 2500
                // entries run as 999, 999 and 502, and the loop ends when the remaining view is
                // empty. Passing -1 as flowStatus sends the results to syncParamsDto rather than
                // the stop object.
                while (buildCidList.size() > 0) {
                    // 分批次重新构造数据
                    List<RequestBuildDataCidEntity> batchBuildCidList = buildCidList.size() > MAX_BUILD_CID_SIZE ? buildCidList.subList(0, MAX_BUILD_CID_SIZE) : buildCidList;
                    buildCidList = buildCidList.subList(batchBuildCidList.size(), buildCidList.size());
                    buildData(batchBuildCidList, tenantKey, -1);
                }
            }
            //5.同步数据（包括修正待办和已办数据）
            try {
                // Each sync call is skipped when its part had no work. Any sync exception is only
                // logged, so the post-repair message in step 6 still goes out.
                if (!CollectionUtils.isEmpty(buildRequestidList)) {
                    syncParamsDto.setWorkflowId(-1L);
                    syncParamsDto.setTenantKey(correctDataEntity.getTenantKey());
                    ServiceUtil.getService(WflSyncTableServiceImpl.class).syncUserData(syncParamsDto);
                }
                if (syncParamsDto4Stop != null) {
                    ServiceUtil.getService(WflSyncTableServiceImpl.class).syncUserData(syncParamsDto4Stop);
                }
                if (syncParamsDto4Cancel != null) {
                    ServiceUtil.getService(WflSyncTableServiceImpl.class).syncUserData(syncParamsDto4Cancel);
                }
            } catch (Exception e) {
                logger.error("sdk数据同步:::列表数据构建:::数据恢复同步异常", e);
            }

            //6.执行修复后置操作
            WflCorrectDataAfterParamsDto afterParamsDto = new WflCorrectDataAfterParamsDto();
            try {
                // The message carries the converted user ids and every matched request id,
                // including stopped and cancelled ones; its failure is logged at info level and
                // does not fail the repair.
                afterParamsDto.setUserMasterIds(correctDataEntity.getCorrectUserids());
                afterParamsDto.setTenantKey(correctDataEntity.getTenantKey());
                afterParamsDto.setRequestIds(buildRequestInfoList.stream().map(WflNeedCorrectReqInfoEntity::getRequestId).collect(Collectors.toList()));
                RequestListBuildDataUtil.sendBuildDataAfterMsg(afterParamsDto);
            } catch (Exception e) {
                logger.info("列表数据修复，后置操作执行异常,afterParamsDto:{}", JSONObject.toJSONString(afterParamsDto));
            }
        } catch (Exception e) {
            // On any failure, the message and a false result are returned and the error is
            // recorded. This early return skips both queuing the async tasks and the user-source
            // update.
            log.error("err", e);
            apidatas.put("msg", "修复异常：" + e.getMessage());
            apidatas.put("result", false);
            //记录日志
            RequestListBuildDataUtil.recordListDataBuildErr4Correct(e, user, correctDataEntity);
            return apidatas;
        } finally {
            // Runs on every exit from the try, including the early message returns, and its own
            // exception is only logged so it cannot replace the result or the original error.
            try {
                if (buildAfterProcessor != null) {
                    buildAfterProcessor.afterBuild();
                }
            } catch (Exception e) {
                log.error("RequestListBuildCorrectDataCmd--buildAfterProcessor--Error", e);
            }
        }
        // Async tasks are handed over only here, after the finally block, so a run that failed
        // queues none of the tasks it had collected.
        if (asynTaskList.size() > 0) {
            //添加异步构建数据任务
            RequestListAsynBuildDataUtil.addBuildDataTask(asynTaskList);
        }

        //更改数据来源
        if (!CollectionUtils.isEmpty(todoUpdateUserDataList)) {
            // Groups rebuilt to-do rows by workflow id, read through DataTransUtil.getLongValue,
            // so updateUserSource is called once per workflow with that workflow's rows.
            Map<Long, List<RequestListDataEntity>> todoDataMap = new HashMap<>();
            //根据流程id聚合重新构建的待办数据
            todoUpdateUserDataList.stream().forEach(data -> {
                Long workflowId = DataTransUtil.getLongValue(data.getWorkflowId());
                if (!todoDataMap.containsKey(workflowId)) {
                    todoDataMap.put(workflowId, new ArrayList<>());
                }
                List<RequestListDataEntity> todoDatas = todoDataMap.get(workflowId);
                todoDatas.add(data);
            });
            //从新构建后更改表单数据来源
            todoDataMap.forEach((key, value) -> {
                requestListBuildDataUtil.updateUserSource(value, user, correctDataEntity.getTenantKey(), key);
            });
        }
        apidatas.put("调用结束时间_" + start, System.currentTimeMillis());
        return apidatas;
    }

    /**
     * Method Name: buildData
     * Description: 以行为维度构建数据
     *
     * @param buildCidList 构建关系
     * @param tenantKey
     * @param flowStatus   流程状态，终止流程单独同步
     */
    private void buildData(List<RequestBuildDataCidEntity> buildCidList, String tenantKey, int flowStatus) {
        // Reads to-do rows and then done rows for the given relations. Each row gets a fresh id,
        // the current time and the calling user as creator, and is recorded for sync. Rows are
        // then inserted or queued in groups of 30; to-do rows additionally get their no-disturb
        // flag set before that.
        long currentUserid = user.getUserId();
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
        //按照范围插入工作流Todo（需要把所有选择维度为requestid的数据拿出来）
        RequestListAddRequestEntity addTodoRequest = new RequestListAddRequestEntity(true);
        //获取待办数据
        List<RequestListDataEntity> buildCommonTodoDatas = requestListBuildDataDao.getBuildCommonTodoDatas(buildCidList, tenantKey);
        //为每条待办数据生成流水Id，后期实际构建数据才能正常插入
        long[] todoIds = IdGenerator.generateRangeId(buildCommonTodoDatas.size());
        // Ids are consecutive values starting from the first generated value: a first value of
        // 5000 with 3 rows gives 5000, 5001 and 5002.
        for (int i = 0; i < buildCommonTodoDatas.size(); i++) {
            RequestListDataEntity entity = buildCommonTodoDatas.get(i);
            entity.setId(todoIds[0] + i);
            entity.setUpdateTime(currentTime);
            entity.setCreateTime(currentTime);
            entity.setCreator(currentUserid);
        }
        addTodoRequest.setAddRequestList(buildCommonTodoDatas);

        //记录列表信息
        todoUpdateUserDataList.addAll(buildCommonTodoDatas);

        //将要同步的待办中加上构建的待办
        if (RequestFlowStatusEnum.STOP.getCode() == flowStatus) {
            // Status STOP sends the rows to syncParamsDto4Stop, which coreBuildData4Stop creates
            // before calling here; the main path passes -1 and takes the else branch.
            if (syncParamsDto4Stop.getTodoUserData() == null) {
                syncParamsDto4Stop.setTodoUserData(new ArrayList<>());
            }
            syncParamsDto4Stop.getTodoUserData().addAll(buildCommonTodoDatas);
        } else {
            if (syncParamsDto.getTodoUserData() == null) {
                syncParamsDto.setTodoUserData(new ArrayList<>());
            }
            // 如果提交的待办数据不超过500行，则直接执行同步新增。否则提交汇总行数
            if (buildCommonTodoDatas.size() <= 500
                    && syncParamsDto.getTodoDataSize() <= 0) {
                syncParamsDto.getTodoUserData().addAll(buildCommonTodoDatas);
            } else {
                syncParamsDto.setTodoDataSize(buildCommonTodoDatas.size() + (syncParamsDto.getTodoDataSize() > 0 ? syncParamsDto.getTodoDataSize() : syncParamsDto.getTodoUserData().size()));
            }
        }

        if (!CollectionUtils.isEmpty(addTodoRequest.getAddRequestList())) {
            // 需要获取所有待办数据的免打扰情况
            List<Long> todoReqIds = addTodoRequest.getAddRequestList().stream().map(RequestListDataEntity::getRequestId).collect(Collectors.toList());
            // Request ids and user master ids are filtered separately in the query, so a returned
            // setting may pair a request with a user from another row; the in-memory check below
            // matches request, user and cid together.
            List<Long> todoUserIds = addTodoRequest.getAddRequestList().stream().map(RequestListDataEntity::getUserMasterId).collect(Collectors.toList());
            QueryWrapper<WflNoDisturbUserRRequestEntity> userRReqQueryWrapper = new QueryWrapper<>();
            userRReqQueryWrapper.eq("delete_type", 0);
            userRReqQueryWrapper.eq("tenant_key", tenantKey);
            userRReqQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
            userRReqQueryWrapper.eq("count_flag", 1);
            WorkflowPageUtil.wrapperIn(userRReqQueryWrapper, "request_id", todoReqIds, true);
            WorkflowPageUtil.wrapperIn(userRReqQueryWrapper, "user_id", todoUserIds, true);
            List<WflNoDisturbUserRRequestEntity> requestEntityList = wflNoDisturbUserRRequestDao.selectListByWrapper(userRReqQueryWrapper);
            // Groups the settings by request id, then sets noDisturbFlag to 1 on a row when a
            // setting for its request has the row's userMasterId as user id and the row's cid as
            // operate id.
            if (requestEntityList.size() > 0) {
                Map<Long, List<WflNoDisturbUserRRequestEntity>> userRReqListGroupByReqId = requestEntityList.stream().collect(Collectors.groupingBy(WflNoDisturbUserRRequestEntity::getRequestId));
                addTodoRequest.getAddRequestList().stream().forEach(requestListDataEntity -> {
                    if (userRReqListGroupByReqId.containsKey(requestListDataEntity.getRequestId())) {
                        List<WflNoDisturbUserRRequestEntity> userRRequestEntityList = userRReqListGroupByReqId.get(requestListDataEntity.getRequestId());
                        for (WflNoDisturbUserRRequestEntity userRRequestEntity : userRRequestEntityList) {
                            if (Objects.equals(userRRequestEntity.getUserId(), Long.valueOf(requestListDataEntity.getUserMasterId())) && Objects.equals(userRRequestEntity.getOperateId(), Long.valueOf(requestListDataEntity.getCid()))) {
                                requestListDataEntity.setNoDisturbFlag(1);
                            }
                        }
                    }
                });
            }

            // Rows are passed on in groups of 30 from DataListSplit. Each group becomes one insert
            // request, which runs now or is queued as an INSERT_REQUEST task depending on
            // asynBuild.
            DataListSplit<RequestListDataEntity> todoSplit = new DataListSplit<>(addTodoRequest.getAddRequestList(), 30);
            todoSplit.forEach(
                    subTodoList -> {
                        RequestListAddRequestEntity subAddTodoRequest = new RequestListAddRequestEntity(true, subTodoList);
                        if (asynBuild) {
                            asynTaskList.add(new RequestBuildDataTaskEntity(subAddTodoRequest, RequestListBuildDataTaskTypeEnum.INSERT_REQUEST, tenantKey));
                        } else {
                            requestListBuildDataDao.addRequest(subAddTodoRequest);
                        }
                    }
            );
        }

        //按照范围插入工作流Done（需要把所有选择维度为requestid的数据拿出来）
        RequestListAddRequestEntity addDoneRequest = new RequestListAddRequestEntity(false);
        //获取已办数据
        List<RequestListDataEntity> buildCommonDoneDatas = requestListBuildDataDao.getBuildCommonDoneDatas(buildCidList, tenantKey);
        //为每条已办数据生成流水Id，后期实际构建数据才能正常插入
        long[] doneIds = IdGenerator.generateRangeId(buildCommonDoneDatas.size());
        // Done rows get ids in the same way: consecutive values from the first generated value.
        for (int i = 0; i < buildCommonDoneDatas.size(); i++) {
            RequestListDataEntity entity = buildCommonDoneDatas.get(i);
            entity.setId(doneIds[0] + i);
            entity.setUpdateTime(currentTime);
            entity.setCreateTime(currentTime);
            entity.setCreator(currentUserid);
        }
        addDoneRequest.setAddRequestList(buildCommonDoneDatas);

        if (flowStatus == RequestFlowStatusEnum.STOP.getCode()) {
            if (syncParamsDto4Stop.getDoneUserData() == null) {
                syncParamsDto4Stop.setDoneUserData(new ArrayList<>());
            }
            syncParamsDto4Stop.getDoneUserData().addAll(buildCommonDoneDatas);
        } else {
            if (syncParamsDto.getDoneUserData() == null) {
                syncParamsDto.setDoneUserData(new ArrayList<>());
            }
            // 如果提交的已办数据不超过500行，则直接执行同步新增。否则提交汇总行数
            if (buildCommonDoneDatas.size() <= 500
                    && syncParamsDto.getDoneDataSize() <= 0) {
                // Done rows follow the same 500-row rule. Once a count is kept, it becomes the
                // batch size plus the previous doneDataSize, so a stored 600 followed by a 100-row
                // batch gives 700.
                syncParamsDto.getDoneUserData().addAll(buildCommonDoneDatas);
            } else {
                syncParamsDto.setDoneDataSize(buildCommonDoneDatas.size() + syncParamsDto.getDoneDataSize());
            }
        }

        // Done rows skip the no-disturb check and are inserted or queued in groups of 30, like the
        // to-do rows.
        if (!CollectionUtils.isEmpty(addDoneRequest.getAddRequestList())) {
            DataListSplit<RequestListDataEntity> doneSplit = new DataListSplit<>(addDoneRequest.getAddRequestList(), 30);
            doneSplit.forEach(subDoneList -> {
                RequestListAddRequestEntity subAddDoneRequest = new RequestListAddRequestEntity(false, subDoneList);
                if (asynBuild) {
                    asynTaskList.add(new RequestBuildDataTaskEntity(subAddDoneRequest, RequestListBuildDataTaskTypeEnum.INSERT_REQUEST, tenantKey));
                } else {
                    requestListBuildDataDao.addRequest(subAddDoneRequest);
                }
            });
        }
    }

    /**
     * Method Name: coreBuildData4Stop
     * <p>
     * Description: 终止流程的核心构建数据逻辑
     */
    public void coreBuildData4Stop(List<WflNeedCorrectReqInfoEntity> buildRequestInfoList) {
        // Deletes the to-do and done rows of the stopped requests at once, passing an empty user
        // list rather than the repair's user ids. It then rebuilds rows only for each request's
        // creator through buildData with STOP, so the output lands in syncParamsDto4Stop.
        if (CollectionUtils.isEmpty(buildRequestInfoList)) {
            return;
        }
        String tenantKey = correctDataEntity.getTenantKey();
        List<Long> buildRequestIdList = buildRequestInfoList.stream().map(WflNeedCorrectReqInfoEntity::getRequestId).collect(Collectors.toList());
        //先清掉所有流程的待办和已办
        //组织删除Todo请求参数
        RequestListDeleteRequestEntity deleteTodoRequest = new RequestListDeleteRequestEntity(buildRequestIdList, new ArrayList<>(), tenantKey, true);
        //组织删除Done请求参数
        RequestListDeleteRequestEntity deleteDoneRequest = new RequestListDeleteRequestEntity(buildRequestIdList, new ArrayList<>(), tenantKey, false);
        // Created here, before buildData runs, because buildData writes STOP rows into it; execute
        // syncs it afterwards.
        syncParamsDto4Stop = new SyncParamsDto();
        syncParamsDto4Stop.setTenantKey(tenantKey);
        syncParamsDto4Stop.setDeleteTodoRequest(deleteTodoRequest);
        syncParamsDto4Stop.setDeleteDoneRequest(deleteDoneRequest);

        //直接去删除数据库中的数据
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
        requestListBuildDataDao.deleteRequest(deleteTodoRequest, currentTime);
        requestListBuildDataDao.deleteRequest(deleteDoneRequest, currentTime);

        // 终止流程重构 只写创建人的数据
        List<Long> createrMasterIds = buildRequestInfoList.stream().map(WflNeedCorrectReqInfoEntity::getCreaterMasterId).collect(Collectors.toList());
        // Keys take the form requestId-createrMasterId, so request 1001 with creator 55 gives
        // "1001-55"; only relation rows whose ruKey equals one of these keys are kept.
        List<String> rowKey = buildRequestInfoList.stream().map(child -> child.getRequestId() + "-" + child.getCreaterMasterId()).collect(Collectors.toList());
        // 查询应该删的RU信息，便是重新插入的信息
        RequestListBuildDataEntity buildDataEntity = new RequestListBuildDataEntity(buildRequestIdList, createrMasterIds, tenantKey);
        List<RequestBuildDataCidEntity> oldCidList = requestListBuildDataDao.getBuildCidList(buildDataEntity);
        // When no relation rows are found, or none match a creator key, the method ends after the
        // deletes, leaving syncParamsDto4Stop with only its delete requests.
        if (CollectionUtils.isEmpty(oldCidList)) {
            return;
        }
        //获取需要重新构建的数据
        Map<Long, RequestBuildDataCidEntity> requestAndCidMap = new HashMap<>();
        // Keeps the first matching relation row for each request id; the return inside the lambda
        // only moves on to the next element.
        oldCidList.forEach(child -> {
            if (!requestAndCidMap.containsKey(child.getRequestId()) && rowKey.contains(child.getRuKey())) {
                requestAndCidMap.put(child.getRequestId(), child);
            } else {
                return;
            }
        });
        if (CollectionUtils.isEmpty(requestAndCidMap)) {
            return;
        }
        List<RequestBuildDataCidEntity> cidInfos = new ArrayList<>(requestAndCidMap.values());
        buildData(cidInfos, tenantKey, RequestFlowStatusEnum.STOP.getCode());
    }

    /**
     * Cancelled requests are only cleared: their to-do and done rows are deleted at once with an
     * empty user list, and syncParamsDto4Cancel carries just these deletes to the sync call in
     * execute, with nothing rebuilt.
     */
    public void coreBuildData4Cancel(List<WflNeedCorrectReqInfoEntity> buildRequestInfoList) {
        if (CollectionUtils.isEmpty(buildRequestInfoList)) {
            return;
        }
        String tenantKey = correctDataEntity.getTenantKey();
        List<Long> buildRequestIdList = buildRequestInfoList.stream().map(WflNeedCorrectReqInfoEntity::getRequestId).collect(Collectors.toList());
        //先清掉所有流程的待办和已办
        //组织删除Todo请求参数
        RequestListDeleteRequestEntity deleteTodoRequest = new RequestListDeleteRequestEntity(buildRequestIdList, new ArrayList<>(), tenantKey, true);
        //组织删除Done请求参数
        RequestListDeleteRequestEntity deleteDoneRequest = new RequestListDeleteRequestEntity(buildRequestIdList, new ArrayList<>(), tenantKey, false);
        syncParamsDto4Cancel = new SyncParamsDto();
        syncParamsDto4Cancel.setTenantKey(tenantKey);
        syncParamsDto4Cancel.setDeleteTodoRequest(deleteTodoRequest);
        syncParamsDto4Cancel.setDeleteDoneRequest(deleteDoneRequest);

        //直接去删除数据库中的数据
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
        requestListBuildDataDao.deleteRequest(deleteTodoRequest, currentTime);
        requestListBuildDataDao.deleteRequest(deleteDoneRequest, currentTime);
    }
}
