/*
 * Turns workflow events into updates of the to-do and done list data by choosing a command for
 * each case and running it through commandExecutor, scoped to the current user and that user's
 * tenant key. buildOperateDataDispatch is the main path. It maps the affected operators to main
 * user IDs and dispatches first on the operate event, then on the flow event. Unless the chosen
 * branch cleared needUpdateBaseInfo, it then writes any changed base-table fields. The other
 * methods correct a request's list data, set or clear overtime marks, move rows into a temporary
 * delete state (batch submits are grouped per user, then written by the per-user overload), and
 * reassign workflow types before syncing them through WflSyncTableServiceImpl. Tree-cache
 * redundancy is handed to a worker pool.
 */
package com.zalmevel.workflow.list.builddata.services.impl;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.OvertimeIsprocessedEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.builddata.WflBuildReadEndDto;
import com.zalmevel.workflow.common.dto.list.builddata.WflUpOverTimeParamsDto;
import com.zalmevel.workflow.common.dto.list.compensate.WflCompensateContentDto;
import com.zalmevel.workflow.common.dto.list.listtree.cache.RedundCacheTreeParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncWfTypeParamsDto;
import com.zalmevel.workflow.common.entity.core.batch.BatchSubmitRequestEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.core.flow.intUnify.IntUnifyRequestParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkRequestParamEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListBuildDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateOperateInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestInfoBaseDao;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.compensate.WflSpecailCompensateUtil;
import com.zalmevel.workflow.list.builddata.cmd.GetNeedToTempUser4ReadCmd;
import com.zalmevel.workflow.list.builddata.cmd.ReqListUpdateOverFlagCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListBuildCommonDataCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListBuildCorrectDataCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListBuildDataToTempCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListBuildDeleteDataCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListBuildReadEndCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListBuildUpdateDataCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListClearNodeOverTimeCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListCorrectWfTypeCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListStopAndCancelBuildDataCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListUpdateBaseInfoCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListUpdatePlanTimeCmd;
import com.zalmevel.workflow.list.builddata.cmd.RequestListUpdateUserSourceCmd;
import com.zalmevel.workflow.list.builddata.cmd.tree.RequestRedundListTreeCmd;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;
import com.zalmevel.workflow.list.builddata.services.RequestListBuildDataService;
import com.zalmevel.workflow.list.builddata.util.RequestListBuildDataUtil;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/** 待办已办列表数据，构建相关实现类
 */
public class RequestListBuildDataServiceImpl extends WeaService implements RequestListBuildDataService {

    /**
     * DAO used for tenant-free request-info lookups and for the batch writes that move a user's
     * rows into the temporary delete state.
     */
    @Autowired
    private RequestListBuildDataDao requestListBuildDataDao;
    @Autowired
    RequestInfoBaseDao baseDao;

    /**
     * Supplies the set of workflow IDs for which comment events must not update the last-comment
     * time and feedback operator.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    /**
     * Decides whether a last-comment update is deferred to compensation; the direct base-table
     * write runs only when it reports false.
     */
    @Autowired
    private WflSpecailCompensateUtil wflSpecailCompensateUtil;

    private static Logger logger = LoggerFactory.getLogger(RequestListBuildDataServiceImpl.class);

    /**
     * Dispatches a workflow event to the list-building commands. A result of false is returned
     * when the event has neither an operate part nor a flow part, or when the request ID is not
     * positive. If both parts are present, the flow-event result replaces the operate-event
     * result. Afterwards the base table is updated from the before/after request info, unless the
     * branch turned that off.
     */
    @Override
    public WorkflowExeEventListenerResult buildOperateDataDispatch(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
                                                                   Map<String, Object> customPropertiesMap) {
            long requestId = requestEntity.getRequestId();
            logger.info("待办已办数据构建开始：requestid：" +  requestId + ",eventType：" + eventType);

            RequestBaseInfoEntity requestBaseInfo = requestEntity.getRequestBaseInfo();
            // Prefers the workflow ID from the base info and falls back to the entity's own value
            // when base info is absent. It is used only by the comment-time skip list and by the
            // final base update.
            long workflowId = requestBaseInfo == null ?  requestEntity.getWorkflowId() : requestBaseInfo.getWorkflowId();

            //event中operate
            WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
            //event中flow
            WorkflowExeEventType flowEventType = eventType.getFlowEventType();

            WorkflowExeEventListenerResult exeEventListenerResult = new WorkflowExeEventListenerResult(false);
            // An event carrying neither part has nothing to dispatch, so the default false result
            // goes back and no command runs.
            if (operateEventType == null && flowEventType == null) {
                return exeEventListenerResult;
            }

            // Non-positive request IDs are rejected before operator data is touched, again with
            // the false result.
            if (requestId <= 0) {
                return exeEventListenerResult;
            }

            //对应触发流程的流程操作者数据
            List<RequestOperateModifyDataEntity> operateModifyData = requestEntity.getOperateModifyData();
            // Collects distinct operator user IDs, so duplicates are dropped; for example, rows
            // for users 5, 5 and 7 give [5, 7].
            List<Long> oldUseridList = operateModifyData.stream().map(RequestOperateModifyDataEntity::getUserId).distinct().collect(Collectors.toList());

            /*把副岗相干的 都转化为主岗维度*/
            List<Long> buildUseridList = OrgConfig.getUserService().getMainUserIds(oldUseridList);
            logger.info("待办已办数据构建，userid转换--requestid：{}, eventType: {}, oldUseridList：{}, buildUseridList: {}", requestId, eventType,
                            JSONObject.toJSONString(oldUseridList), JSONObject.toJSONString(buildUseridList));
            //创建构建基本信息实体
            RequestListBuildDataEntity buildDataEntity = new RequestListBuildDataEntity(Collections.singletonList(requestId),
                    buildUseridList, user.getTenantKey());

            //按操作事件类型分发
            boolean needUpdateBaseInfo = true;
            if (operateEventType != null) {
                switch (operateEventType) {
                    // Cancel and delete both remove the request's list rows. The base update is
                    // skipped because the rows are gone.
                    case CANCEL_END: //取消
                    case DELETE_END: //删除
                        //删除列表数据
                        exeEventListenerResult = commandExecutor.execute(new RequestListBuildDeleteDataCmd(buildDataEntity,
                                customPropertiesMap, user, requestBaseInfo));

                        needUpdateBaseInfo = false;
                        break;
                    // Save is acknowledged without any list change, but the flag stays true, so
                    // changed base fields are still written afterwards.
                    case SAVE_END: //暂存 不进行处理
                        exeEventListenerResult = new WorkflowExeEventListenerResult(true);
                        break;
                    // Only the group of modify rows with the lowest modifyBefore code drives what
                    // happens. This relies on at least one modify row being present, because the
                    // first map entry is taken without a check.
                    case REQUEST_READ_END: //阅读完成
                        /*取最小级别的数据*/
                        Map<Integer, List<RequestOperateModifyDataEntity>> optModifyDataByRemark = operateModifyData.stream().collect(
                                Collectors.groupingBy(item -> item.getModifyBefore().getCode()));
                        Map<Integer, List<RequestOperateModifyDataEntity>> sortedOptModifyDataMap = new LinkedHashMap<>();
                        // Sorting the groups into a LinkedHashMap keeps ascending key order, so
                        // the first entry is the smallest code; groups keyed 100 and 0 yield the 0
                        // group first.
                        optModifyDataByRemark.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEachOrdered(item -> sortedOptModifyDataMap.put(item.getKey(), item.getValue()));
                        Map.Entry<Integer, List<RequestOperateModifyDataEntity>> firstOptModifyData = sortedOptModifyDataMap.entrySet().iterator().next();
                        //待办阅读触发
                        Optional<RequestOperateModifyDataEntity> hasCalcBuildFlag = firstOptModifyData.getValue().stream().filter(
                                item -> Objects.nonNull(item.getModifyAfter())).findFirst();
                        //存在变更后数据时，走通用构建
                        if (hasCalcBuildFlag.isPresent()) {
                            customPropertiesMap = Optional.ofNullable(customPropertiesMap).orElse(new HashMap<>());
                            // Builds operate ID to isProcessed, skipping rows where it is null.
                            // Collectors.toMap throws IllegalStateException if two rows share an
                            // operate ID. The map reaches the command through customPropertiesMap
                            // under "isProcessedMap".
                            Map<Long, OvertimeIsprocessedEnum> isProcessedTmpMap = operateModifyData.stream()
                                    .filter(child -> child.getIsProcessed() != null).collect(Collectors.toList())
                                    .stream().collect(Collectors.toMap(RequestOperateModifyDataEntity::getOperateId, RequestOperateModifyDataEntity::getIsProcessed));
                            customPropertiesMap.put("isProcessedMap", isProcessedTmpMap);
                            // This command's own result is not kept; the branch reports success at
                            // the end of the case.
                            commandExecutor.execute(new RequestListBuildCommonDataCmd(eventType, requestId, buildUseridList, customPropertiesMap, user,
                                    false, requestEntity));
                            needUpdateBaseInfo = true;
                        } else {
                            // A lowest code below 100 targets the to-do side and anything else the
                            // done side; code 0 gives true, and code 100 gives false.
                            boolean updateTodoFlag = firstOptModifyData.getKey() < 100;
                            RequestListUpdateOperateInfoEntity updateOperateInfo = new RequestListUpdateOperateInfoEntity(requestId,
                                    new ArrayList<>(), new ArrayList<>(), user.getUserId(), user.getTenantKey(), updateTodoFlag);
                            updateOperateInfo.setUpdateViewdatetime(true);//阅读时间更新
                            updateOperateInfo.setUpdateFirstViewdatetime(true);
                            updateOperateInfo.setUserMasterIdList(buildUseridList);
                            // On the done side, the operate time is refreshed only when the
                            // request's flow status counts as archived; a missing base info or
                            // status means no refresh.
                            if (!updateTodoFlag) {
                                updateOperateInfo.setUpdateOperatedatetime(requestEntity.getRequestBaseInfo() != null
                                        && requestEntity.getRequestBaseInfo().getFlowStatus() != null
                                        && RequestFlowStatusEnum.isArchive(requestEntity.getRequestBaseInfo().getFlowStatus()));
                            }
                            commandExecutor.execute(new RequestListBuildUpdateDataCmd(operateEventType, updateOperateInfo,
                                    customPropertiesMap, user, requestBaseInfo));
                        }
                        exeEventListenerResult = new WorkflowExeEventListenerResult(true);
                        break;
                    // Supervision makes no list change and needs no base refresh.
                    case SUPERVISE_END://督办
                        exeEventListenerResult = new WorkflowExeEventListenerResult(true);
                        needUpdateBaseInfo = false;
                        break;
                    // Restore and restart re-correct every list row of this request through the
                    // correction command, and skip the base refresh.
                    case RESTORED_END: //恢复提交
                    case RESTART_END: //重新提交
                        //对本流程所有数据进行矫正
                        commandExecutor.execute(new RequestListBuildCorrectDataCmd(new RequestListCorrectDataEntity(
                                Collections.singletonList(requestEntity.getRequestId()), user.getTenantKey()), user));
                        exeEventListenerResult = new WorkflowExeEventListenerResult(true);
                        needUpdateBaseInfo = false;
                        break;
                    // Comment events update only the last-comment time and feedback operator on
                    // the base table.
                    case UPDATECOMMENT_END: //更新最后评论时间和反馈人
                        // For a workflow in the disabled list, this returns success at once; that
                        // return also skips the flow-event dispatch and the final base update
                        // below.
                        if (workflowId > 0 && !CollectionUtils.isEmpty(wflCommonConfig.getDisableUpdateFeedbackTimeWfIds()) &&
                                wflCommonConfig.getDisableUpdateFeedbackTimeWfIds().contains(workflowId)) {
                            return new WorkflowExeEventListenerResult(true);
                        }
                        needUpdateBaseInfo = false;
                        customPropertiesMap = Optional.ofNullable(customPropertiesMap).orElse(new HashMap<>());
                        logger.info("待办已办数据构建，更新评论时间--requestid: {}, lastCommonTime: {}, lastFeedbackOperator: {}", requestId,
                                customPropertiesMap.get("lastCommonTime"), customPropertiesMap.get("lastFeedbackOperator"));
                        // The update happens only when lastCommonTime is present with a non-empty
                        // string form. Its value must be a LocalDateTime, or the casts below fail
                        // with ClassCastException.
                        if (!"".equals(DataTransUtil.null2String(customPropertiesMap.get("lastCommonTime")))) {
                            //如果补偿打开，则走补偿更新，不做commandExecutor
                            WflCompensateContentDto contentDto = new WflCompensateContentDto();
                            contentDto.setLastCommentTime((LocalDateTime) customPropertiesMap.get("lastCommonTime"));
                            contentDto.setLastFeedBackOperator(DataTransUtil.getLongValue(customPropertiesMap.get("lastFeedbackOperator")));
                            // If compensation takes the update, it is deferred; only a false
                            // return leads to the immediate base-table command.
                            boolean delayOfUptFeedBack = wflSpecailCompensateUtil.delayOfUptFeedBack(requestId, contentDto, user);
                            if (!delayOfUptFeedBack) {
                                RequestListUpdateBaseInfoEntity updateBaseInfoEntity = new RequestListUpdateBaseInfoEntity();
                                updateBaseInfoEntity.setRequestId(requestId);
                                updateBaseInfoEntity.setTenantKey(user.getTenantKey());
                                updateBaseInfoEntity.setUpdateTime(LocalDateTime.now());
                                updateBaseInfoEntity.setLastCommentTime((LocalDateTime) customPropertiesMap.get("lastCommonTime"));
                                updateBaseInfoEntity.setLastFeedBackOperator(DataTransUtil.getLongValue(customPropertiesMap.get("lastFeedbackOperator")));
                                commandExecutor.execute(new RequestListUpdateBaseInfoCmd(updateBaseInfoEntity, user, requestBaseInfo));
                            }
                        }
                        exeEventListenerResult = new WorkflowExeEventListenerResult(true);
                        break;
                    // Forced archive passes the creator and base info to the stop-and-cancel
                    // command; its result becomes the return value, and the base refresh still
                    // runs afterwards.
                    case STOP_END: //强制归档
                        exeEventListenerResult = commandExecutor.execute(new RequestListStopAndCancelBuildDataCmd(user, requestId,
                                requestEntity.getCreateUser(), requestBaseInfo));
                        break;
                    // Any other operate event rebuilds the operators' rows through the general
                    // command, with the isProcessed map attached as in the read branch.
                    default: // - 刷新操作者类型的数据
                        customPropertiesMap = Optional.ofNullable(customPropertiesMap).orElse(new HashMap<>());
                        Map<Long, OvertimeIsprocessedEnum> isProcessedMap = operateModifyData.stream()
                                .filter(child -> child.getIsProcessed() != null).collect(Collectors.toList())
                                .stream().collect(Collectors.toMap(RequestOperateModifyDataEntity::getOperateId, RequestOperateModifyDataEntity::getIsProcessed));
                        customPropertiesMap.put("isProcessedMap", isProcessedMap);
                        //当前登录人也加入构建人员
                        if (user != null && (user.getMainUserId() != null && user.getMainUserId() > 0)) {
                            buildUseridList.add(user.getMainUserId());
                        }
                        exeEventListenerResult = commandExecutor.execute(new RequestListBuildCommonDataCmd(eventType, requestId,
                                buildUseridList, customPropertiesMap, user, false, requestEntity));
                        needUpdateBaseInfo = operateEventType != WorkflowOperateEventType.REQUEST_READ_END; //需要更新
                        break;
                }
            }

            //流程触发事件分发
            if (flowEventType != null) {
                // Every flow event takes the same general rebuild path. customPropertiesMap may
                // still be null here when no operate branch replaced it.
                switch (flowEventType) {
                    default:
                        exeEventListenerResult = commandExecutor.execute(new RequestListBuildCommonDataCmd(eventType, requestId,
                                buildUseridList, customPropertiesMap, user, false, requestEntity));
                        break;
                }
            }

            // getUpdateBaseField compares the before-update request info; the command runs only
            // for a positive request ID with at least one changed field.
            if (needUpdateBaseInfo) {
                //实体内有变更字段才进行base表更新
                RequestListUpdateBaseInfoEntity updateBaseInfoEntity = RequestListBuildDataUtil.getUpdateBaseField(requestId,
                        requestEntity.getBeforeUpdateRequestInfo(), user);
                logger.info("待办已办数据构建，更新base表信息--eventType：{}，requestId: {}, updateBaseInfoEntity：{}", eventType, requestId, updateBaseInfoEntity.toString());
                if (updateBaseInfoEntity.getRequestId() > 0 && updateBaseInfoEntity.getChangeFieldList().size() > 0) {
                    commandExecutor.execute(new RequestListUpdateBaseInfoCmd(updateBaseInfoEntity, user, workflowId));
                }
            }

            return exeEventListenerResult;

    }


    /**
     * Reads a comma-separated "requestIds" string and corrects each request separately. IDs that
     * parse to zero or less are skipped. The tenant comes from the first row of a tenant-free
     * lookup, and requests with no row are skipped. The returned map is always empty.
     */
    @Override
    public Map<String, Object> buildCorrectDataByReqIDs(Map<String, Object> params) {
        String reqIds = DataTransUtil.null2String(params.get("requestIds"));
        String[] reqIdsArr = reqIds.split(",");
        for (String reqId : reqIdsArr) {
            long reqIdLo = DataTransUtil.getLongValue(DataTransUtil.null2String(reqId));
            if (reqIdLo > 0) {
                List<RequestBaseInfoEntity> requestInfoBatchByIdsNotTen = requestListBuildDataDao.getRequestInfoBatchByIdsNotTen(reqIdLo);
                if (!CollectionUtils.isEmpty(requestInfoBatchByIdsNotTen)) {
                    RequestListCorrectDataEntity correctDataEntity = new RequestListCorrectDataEntity();
                    correctDataEntity.setTenantKey(requestInfoBatchByIdsNotTen.get(0).getTenantKey());
                    correctDataEntity.setCorrectRequestids(new ArrayList<>(Arrays.asList(reqIdLo)));
                    buildCorrectDataCmdAll(correctDataEntity);
                }
            }
        }
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> updateUserSource(Map<String, Object> params) {
        return commandExecutor.execute(new RequestListUpdateUserSourceCmd(params, user));
    }

    /**
     * Runs a correction only when the tenant key is non-empty and the request list is non-empty
     * with a positive first ID. It uses a fresh WeaUser instead of the current user, so it can be
     * called without a logged-in context. The returned map is always empty.
     */
    @Override
    public Map<String, Object> buildCorrectDataCmdAll(RequestListCorrectDataEntity correctDataEntity) {
        Map<String, Object> apiDatas = new HashMap<>();
        logger.info("前台直接调用，tenantKey:{}, requetId:{}", correctDataEntity.getTenantKey(), JSONObject.toJSONString(correctDataEntity.getCorrectRequestids()));
        //检测 租户和流程id是否出错
        if (!StringUtils.isEmpty(correctDataEntity.getTenantKey()) && !CollectionUtils.isEmpty(correctDataEntity.getCorrectRequestids())
                && correctDataEntity.getCorrectRequestids().get(0) > 0) {
            commandExecutor.execute(new RequestListBuildCorrectDataCmd(correctDataEntity, new WeaUser()));
        }
        return apiDatas;
    }

    @Override
    public Map<String, Object> buildCorrectDataCmd(RequestListCorrectDataEntity correctDataEntity) {
        return commandExecutor.execute(new RequestListBuildCorrectDataCmd(correctDataEntity, user));
    }

    /**
     * Writes the same node-overtime datetime for the given cids twice, first with the to-do flag
     * set and then with it cleared, so both sides match. It returns true regardless of what the
     * commands did.
     */
    @Override
    public boolean buildUpdateNodeOvertimeCmd(Map<String, Object> params, long requestid, List<Long> cidList, LocalDateTime nodeoverdatetime) {
        RequestListUpdateOperateInfoEntity updateTodoOperateInfo = new RequestListUpdateOperateInfoEntity(requestid, cidList, new ArrayList<>(),
                user.getUserId(), user.getTenantKey(), true);
        updateTodoOperateInfo.setUpdateNodeoverdatetime(nodeoverdatetime);
        commandExecutor.execute(new RequestListBuildUpdateDataCmd(null, updateTodoOperateInfo, params, user));

        RequestListUpdateOperateInfoEntity updateDoneOperateInfo = new RequestListUpdateOperateInfoEntity(requestid, cidList, new ArrayList<>(),
                user.getUserId(), user.getTenantKey(), false);
        updateDoneOperateInfo.setUpdateNodeoverdatetime(nodeoverdatetime);
        commandExecutor.execute(new RequestListBuildUpdateDataCmd(null, updateDoneOperateInfo, params, user));
        return true;
    }


    @Override
    public boolean clearRequestOvertime(long nodeId, long requestId, String tenantKey) {
        logger.info("拿到的nodeid："+nodeId+",requestId:"+requestId+",tenantKey:"+tenantKey);
        return commandExecutor.execute(new RequestListClearNodeOverTimeCmd(nodeId, tenantKey, requestId));
    }

    @Override
    public boolean updateMinOverdatetime(long requestid, LocalDateTime newMinoverdatetime) {
        RequestListUpdateBaseInfoEntity updateBaseInfoEntity = new RequestListUpdateBaseInfoEntity();
        updateBaseInfoEntity.setRequestId(requestid);
        updateBaseInfoEntity.setTenantKey(user.getTenantKey());
        updateBaseInfoEntity.setUpdateTime(LocalDateTime.now());
        updateBaseInfoEntity.setMinOvertime(newMinoverdatetime);
        logger.info("审批列表数据构建--requestid: {}, newMinoverdatetime: {}", requestid, newMinoverdatetime);
        commandExecutor.execute(new RequestListUpdateBaseInfoCmd(updateBaseInfoEntity, user, true));
        return true;
    }

    /**
     * Moves every operator's rows for this request into the temporary delete state with type 2.
     * The raw user IDs are used, without de-duplication or mapping to main users. The write needs
     * a positive request ID, and success is returned in every case.
     */
    @Override
    public WorkflowExeEventListenerResult buildDataToTemp(WorkflowRequestEntityInterface requestEntity) {
        // 获取流程ID
        long requestId = requestEntity.getRequestId();

        // 获取流程操作数据 - 用于获取所有操作者
        List<RequestOperateModifyDataEntity> operateModifyData = requestEntity.getOperateModifyData();
        List<Long> buildUseridList = operateModifyData.stream().map(RequestOperateModifyDataEntity::getUserId).collect(Collectors.toList());

        // 删除标识类型
        int deleteType = 2;

        if (requestId >= 0 && requestId > 0) {
            // 日志记录
            logger.info(">>>> 更新待办已办删除标识动作 对应流程ID：{}, 对应用户ID：{}, 对应触发时间：{}",
                    requestId, JSONUtil.toJsonStr(buildUseridList), LocalDateTimeUtil.format(LocalDateTime.now(),
                            DatePattern.CHINESE_DATE_FORMATTER));
            // 指定默认修改方式
            commandExecutor.execute(new RequestListBuildDataToTempCmd(requestId, buildUseridList, deleteType, user));
        }

        return new WorkflowExeEventListenerResult(true);
    }

    /**
     * Marks one user's rows for this request as temporary with type 2. For a read-start event that
     * user is found by GetNeedToTempUser4ReadCmd, and if none is found success is returned with no
     * write; otherwise it is the current user. The ID is mapped to the main user before the write.
     * The result's otherData carries "fromRead" as "1" or "0" so callers can tell which path ran.
     */
    @Override
    public WorkflowExeEventListenerResult buildDataToTemp(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
                                                          Map<String, Object> customPropertiesMap, long currentUserId) {
        boolean fromRead = false;
        // 获取流程ID
        long requestId = requestEntity.getRequestId();

        // 删除标识类型
        int deleteType = 2;

        // 流程动作为阅读时 - 取阅读操作者ID 否则默认当前操作者
        WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
        List<Long> buildUseridList = new ArrayList<>();
        if (WorkflowOperateEventType.REQUEST_READ_START == operateEventType) {
            Long needToTempUserId = commandExecutor.execute(new GetNeedToTempUser4ReadCmd(requestId, user));
            if (needToTempUserId == null || needToTempUserId <= 0) {
                return new WorkflowExeEventListenerResult(true);
            }
            fromRead = true;
            buildUseridList.add(needToTempUserId);
        } else {
            buildUseridList.add(user.getUserId());
        }
        if (CollectionUtils.isEmpty(buildUseridList)) {
            logger.info(">>>> 更新待办已办删除标识动作-START:reqeustid:{}, eventType:{}", requestId, JSONObject.toJSONString(eventType));
            return new WorkflowExeEventListenerResult(true);
        }
        /*把副岗相干的 都转化为主岗维度*/
        List<Long> mainBuildUserIdList = OrgConfig.getUserService().getMainUserIds(buildUseridList);

        // 日志记录
        logger.info(">>>> 更新待办已办删除标识动作 对应流程ID：{}, 对应用户ID：{}, 对应触发时间：{}",
                requestId, JSONUtil.toJsonStr(mainBuildUserIdList), LocalDateTimeUtil.format(LocalDateTime.now(),
                        DatePattern.CHINESE_DATE_FORMATTER));

        // 指定默认修改方式
        commandExecutor.execute(new RequestListBuildDataToTempCmd(requestId, mainBuildUserIdList, deleteType, user, fromRead));
        Map<String,Object> otherInfo = new HashMap<>();
        otherInfo.put("fromRead", fromRead?"1":"0");
        WorkflowExeEventListenerResult workflowExeEventListenerResult = new WorkflowExeEventListenerResult(true);
        workflowExeEventListenerResult.setOtherData(otherInfo);
        return workflowExeEventListenerResult;
    }

    @Override
    public Map<String, Object> updateWfType(long oldTypeId, long newTypeId, List<Long> workflowIdList, String tenantKey) {
        Map<String, Object> apiDatas = new HashMap<>();
        // A non-positive new type is normalised to -1 before both the correction and the sync; for
        // example, 0 or -5 becomes -1.
        if (newTypeId <= 0) {
            newTypeId = -1;
        }
        // The correction command's map becomes the return value, and the sync below matches rows
        // by workflow ID.
        apiDatas = commandExecutor.execute(new RequestListCorrectWfTypeCmd(oldTypeId, newTypeId, workflowIdList, tenantKey));
        //同步流程类型，按流程ID更新
        SyncWfTypeParamsDto syncWfTypeParamsDto = new SyncWfTypeParamsDto();
        syncWfTypeParamsDto.setUpdateByWfId(true);
        syncWfTypeParamsDto.setTenantKey(tenantKey);
        syncWfTypeParamsDto.setNewWfType(newTypeId);
        syncWfTypeParamsDto.setWorkflowIds4Cdt(workflowIdList);
        ServiceUtil.getService(WflSyncTableServiceImpl.class).syncWfType(syncWfTypeParamsDto);
        return apiDatas;
    }

    /**
     * Runs the type correction once for each of the table indexes 0 to 3 with the given update
     * type, then syncs the new type by workflow ID. It always returns true.
     */
    @Override
    public boolean updateWfType(List<Long> wfIds, Long newWfType, int upTableType, String upType, String tenantKey) {
        commandExecutor.execute(new RequestListCorrectWfTypeCmd(newWfType, wfIds, tenantKey, 0, upType));
        commandExecutor.execute(new RequestListCorrectWfTypeCmd(newWfType, wfIds, tenantKey, 1, upType));
        commandExecutor.execute(new RequestListCorrectWfTypeCmd(newWfType, wfIds, tenantKey, 2, upType));
        commandExecutor.execute(new RequestListCorrectWfTypeCmd(newWfType, wfIds, tenantKey, 3, upType));
        //同步流程类型，按流程ID更新
        SyncWfTypeParamsDto syncWfTypeParamsDto = new SyncWfTypeParamsDto();
        syncWfTypeParamsDto.setUpdateByWfId(true);
        syncWfTypeParamsDto.setTenantKey(tenantKey);
        syncWfTypeParamsDto.setNewWfType(newWfType);
        syncWfTypeParamsDto.setWorkflowIds4Cdt(wfIds);
        ServiceUtil.getService(WflSyncTableServiceImpl.class).syncWfType(syncWfTypeParamsDto);
        return true;
    }

    /**
     * Replaces oldType with newType by running the "delType" correction for indexes 0 to 3, then
     * syncs rows that still carry the old type, matching by type rather than by workflow ID. It
     * always returns true.
     */
    @Override
    public boolean updateWfType(Long oldType, Long newType, String tenantKey) {
        commandExecutor.execute(new RequestListCorrectWfTypeCmd(oldType, newType, tenantKey, "delType", 0));
        commandExecutor.execute(new RequestListCorrectWfTypeCmd(oldType, newType, tenantKey, "delType", 1));
        commandExecutor.execute(new RequestListCorrectWfTypeCmd(oldType, newType, tenantKey, "delType", 2));
        commandExecutor.execute(new RequestListCorrectWfTypeCmd(oldType, newType, tenantKey, "delType", 3));
        //同步流程类型，按原流程类型更新
        SyncWfTypeParamsDto syncWfTypeParamsDto = new SyncWfTypeParamsDto();
        syncWfTypeParamsDto.setUpdateByWfType(true);
        syncWfTypeParamsDto.setTenantKey(tenantKey);
        syncWfTypeParamsDto.setNewWfType(newType);
        syncWfTypeParamsDto.setWorkflowType4Cdt(oldType);
        ServiceUtil.getService(WflSyncTableServiceImpl.class).syncWfType(syncWfTypeParamsDto);
        return true;
    }

    /**
     * @deprecated 请使用updateIsProcessed(WflUpOverTimeParamsDto paramsDto)
     */
    @Override
    @Deprecated
    public boolean updateIsProcessed(List<Long> cidList, int isProcessed, WeaUser user) {
        WflUpOverTimeParamsDto paramsDto = new WflUpOverTimeParamsDto();
        paramsDto.setCidList(cidList);
        paramsDto.setProcessed(isProcessed);
        return commandExecutor.execute(new ReqListUpdateOverFlagCmd(paramsDto, user));
    }

    @Override
    public void updateIsProcessed(WflUpOverTimeParamsDto paramsDto) {
        logger.info("获取到的超时标记更新入参为:WflUpOverTimeParamsDto:{}",JSONObject.toJSONString(paramsDto));
        if (paramsDto == null || user == null) {
            return;
        }
        commandExecutor.execute(new ReqListUpdateOverFlagCmd(paramsDto, user));

    }

    /**
     * Splits a batch submit into one entity per target user and writes each through the per-user
     * overload. Results are keyed by target user ID, but invalid input gives a single failure
     * keyed by operateUserId. requestIds and operateUserIds are paired by index, so the lists must
     * be the same length. For example, requests [10, 11, 12] with users [1, 2, 1] give user 1 [10,
     * 12] and user 2 [11].
     */
    @Override
    public Map<Long, WflCommonRtnDTO<Boolean>> updateDeleteTypeToTempStatus(BatchSubmitRequestEntity batchSubmitData, long operateUserId) {
        Map<Long, WflCommonRtnDTO<Boolean>> result = new HashMap<>();

        WeaUser weaUser = OrgUtil.getUser(operateUserId);
        if (ObjectUtil.isEmpty(batchSubmitData) || ObjectUtil.isEmpty(weaUser) || ObjectUtil.isEmpty(weaUser.getTenantKey())) {
            logger.warn("updateDeleteTypeToTempStatusAll 失败: {}", "invalid params!");
            result.put(operateUserId, WflCommonRtnDTO.fail("invalid params!"));
            return result;
        }

        Map<Long, BatchSubmitRequestEntity> operateBatchSubmitMap = new HashMap<>();
        // Plain request IDs are grouped only when present, and then the user list must be
        // non-empty and match them in length, or the whole call fails before any write.
        if (ObjectUtil.isNotEmpty(batchSubmitData.getRequestIds())) {
            if (ObjectUtil.isEmpty(batchSubmitData.getOperateUserIds())) {
                logger.info("updateDeleteTypeToTempStatusAll 失败: {}, batchSubmitData:{}", "operateUserIds isEmpty!", batchSubmitData);
                result.put(operateUserId, WflCommonRtnDTO.fail("operateUserIds isEmpty!"));
                return result;
            }

            List<Long> requestIds = batchSubmitData.getRequestIds();
            List<Long> userIds = batchSubmitData.getOperateUserIds();
            if (requestIds.size() != userIds.size()) {
                // 数量不一致，直接返回失败
                logger.info("updateDeleteTypeToTempStatusAll 失败: {}, batchSubmitData:{}", "流程requestID和操作者id数量不一致!", batchSubmitData);
                result.put(operateUserId, WflCommonRtnDTO.fail("流程requestID和操作者id数量不一致!"));
                return result;
            }

            for (int i = 0; i < requestIds.size(); i++) {
                Long requestId = requestIds.get(i);
                Long userId = userIds.get(i);

                if (!operateBatchSubmitMap.containsKey(userId)) {
                    operateBatchSubmitMap.put(userId, new BatchSubmitRequestEntity());
                }
                BatchSubmitRequestEntity batchSubmitRequestEntity = operateBatchSubmitMap.get(userId);
                if (ObjectUtil.isEmpty(batchSubmitRequestEntity.getRequestIds())) {
                    batchSubmitRequestEntity.setRequestIds(new ArrayList<>());
                }
                List<Long> requestIdList = batchSubmitRequestEntity.getRequestIds();
                requestIdList.add(requestId);
            }
        }

        // SDK requests are grouped by their own userId, and they can join a user entity already
        // created for plain request IDs.
        if (ObjectUtil.isNotEmpty(batchSubmitData.getSdkRequests())) {
            List<SdkRequestParamEntity> sdkRequestData = batchSubmitData.getSdkRequests();
            sdkRequestData.stream().forEach(data -> {
                Long userId = data.getUserId();
                if (!operateBatchSubmitMap.containsKey(userId)) {
                    operateBatchSubmitMap.put(userId, new BatchSubmitRequestEntity());
                }
                BatchSubmitRequestEntity batchSubmitRequestEntity = operateBatchSubmitMap.get(userId);
                if (ObjectUtil.isEmpty(batchSubmitRequestEntity.getSdkRequests())) {
                    batchSubmitRequestEntity.setSdkRequests(new ArrayList<>());
                }
                List<SdkRequestParamEntity> sdkRequestList = batchSubmitRequestEntity.getSdkRequests();
                sdkRequestList.add(data);
            });
        }

        // Integration-unify requests are grouped by their userId in the same way, so one user's
        // entity may hold all three kinds.
        if (ObjectUtil.isNotEmpty(batchSubmitData.getIntUnifyRequests())) {
            List<IntUnifyRequestParamEntity> iutRequestData = batchSubmitData.getIntUnifyRequests();
            iutRequestData.stream().forEach(data -> {
                Long userId = data.getUserId();
                if (!operateBatchSubmitMap.containsKey(userId)) {
                    operateBatchSubmitMap.put(userId, new BatchSubmitRequestEntity());
                }
                BatchSubmitRequestEntity batchSubmitRequestEntity = operateBatchSubmitMap.get(userId);
                if (ObjectUtil.isEmpty(batchSubmitRequestEntity.getIntUnifyRequests())) {
                    batchSubmitRequestEntity.setIntUnifyRequests(new ArrayList<>());
                }
                List<IntUnifyRequestParamEntity> iutRequestList = batchSubmitRequestEntity.getIntUnifyRequests();
                iutRequestList.add(data);
            });
        }

        // Each user is written separately; one user's failure becomes that user's entry and does
        // not stop the others. The order follows the HashMap.
        operateBatchSubmitMap.forEach((userID, param) -> {
            WflCommonRtnDTO<Boolean> submitResult = this.updateDeleteTypeToTempStatus(param, userID, operateUserId);
            result.put(userID, submitResult);
        });

    return result;
    }

    @Override
    public boolean updatePlanTime(List<OperateEntity> upPlanTimeParams) {
        return commandExecutor.execute(new RequestListUpdatePlanTimeCmd(upPlanTimeParams));
    }


    @Override
    public WflBuildReadEndDto requestListBuildReadEndCmd(WorkflowEvent eventType, long requestId, List<Long> useridList, Map<String,Object> customPropertiesMap, WeaUser user){
        return commandExecutor.execute(new RequestListBuildReadEndCmd(eventType, requestId, useridList, customPropertiesMap, user));

    }

    /**
     * Moves one target user's rows into the temporary delete state with type 3, all stamped with
     * one shared timestamp. Plain request IDs go to the to-do write, while SDK and
     * integration-unify request IDs are merged and go to the IUT write. Any exception is logged
     * and turned into a failure result instead of being rethrown, so a first write that already
     * succeeded is not undone.
     */
    @Override
    public WflCommonRtnDTO<Boolean> updateDeleteTypeToTempStatus(BatchSubmitRequestEntity batchSubmitData, long targetUserId, long operateUserId) {
        // 记录请求开始时间，用于记录请求时长
        long startDt = System.currentTimeMillis();

        WeaUser weaUser = OrgUtil.getUser(operateUserId);
        // Fails before writing when the batch is empty, or when the operating user cannot be
        // resolved or has no tenant key.
        if (ObjectUtil.isEmpty(batchSubmitData) || ObjectUtil.isEmpty(targetUserId) || ObjectUtil.isEmpty(weaUser)
                || ObjectUtil.isEmpty(weaUser.getTenantKey())) {
            logger.warn("updateDeleteTypeToTempStatus 失败: {}", "invalid params!");
            return WflCommonRtnDTO.fail("invalid params!");
        }
        logger.info("updateDeleteTypeToTempStatus 本次处理的流程数为：{}, 涉及的用户ID为：{}", batchSubmitData, targetUserId);

        LocalDateTime currDt = LocalDateTime.now();
        // 删除标识类型
        int deleteType = 3;
        try {
            if (ObjectUtil.isNotEmpty(batchSubmitData.getRequestIds())) {
                requestListBuildDataDao.batchUpdateUserDataToTempOfTodo(batchSubmitData.getRequestIds(),
                        Arrays.asList(targetUserId), deleteType, currDt, weaUser);
            }

            // Either list alone is enough to trigger the IUT write; a missing list contributes an
            // empty list, so the merged list holds only IDs that were supplied.
            if (ObjectUtil.isNotEmpty(batchSubmitData.getSdkRequests()) || ObjectUtil.isNotEmpty(batchSubmitData.getIntUnifyRequests())) {
                List<Long> requestIds = new ArrayList<>();
                List<Long> sdkRequestIds = ObjectUtil.isEmpty(batchSubmitData.getSdkRequests()) ? new ArrayList<>()
                        : batchSubmitData.getSdkRequests().stream().map(SdkRequestParamEntity::getRequestId)
                        .collect(Collectors.toList());
                List<Long> iutRequestIds = ObjectUtil.isEmpty(batchSubmitData.getIntUnifyRequests()) ? new ArrayList<>()
                        : batchSubmitData.getIntUnifyRequests().stream().map(IntUnifyRequestParamEntity::getRequestId)
                        .collect(Collectors.toList());
                if (ObjectUtil.isNotEmpty(sdkRequestIds)) {
                    requestIds.addAll(sdkRequestIds);
                }
                if (ObjectUtil.isNotEmpty(iutRequestIds)) {
                    requestIds.addAll(iutRequestIds);
                }

                requestListBuildDataDao.batchUpdateUserDataToTempOfIutTodo(requestIds,
                        Arrays.asList(targetUserId), deleteType, currDt, weaUser);
            }
        } catch (Exception e) {
            logger.error("updateDeleteTypeToTempStatus error:", e);
            return WflCommonRtnDTO.fail("Method execution exception!");
        }
        logger.info("updateDeleteTypeToTempStatus 本次处理耗时ms：{}", System.currentTimeMillis() - startDt);
        return WflCommonRtnDTO.success(true);
    }

    /**
     * Submits the tree-cache redundancy command to the WORKFLOW fixed pool and returns at once,
     * without waiting for it or seeing its errors. The service's user field is read inside
     * execute, so the value used is the one present when the task runs, not when it was submitted.
     */
    @Override
    public void RedundListTreeData(RedundCacheTreeParamsDto paramsDto) {
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "RedundListTreeData", new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                CommandExecutorUtil.execute(new RequestRedundListTreeCmd(paramsDto, RequestListBuildDataServiceImpl.this.user));
            }
        });
    }

}
