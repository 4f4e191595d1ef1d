/*
 * Implements the workflow request sharing service. Nearly every method builds a command object
 * with the inherited current user and runs it through the inherited commandExecutor. Adding shares
 * first filters the requested sources down to those that may be shared, writes the permissions,
 * and then optionally logs and notifies only the targets that actually received a permission.
 * Rebuilding a workflow's history shares is guarded by a remaining-count check; it caches the
 * total to rebuild under two keys and hands the work to a pool thread. Deletions log their inputs
 * and record a delete operate log only when the delete command reports true.
 */
package com.zalmevel.workflow.list.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.ttl.TtlCallable;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.sharding.ShardingTable;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.entity.permission.WeaQueryParam;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEditTableEntity;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEntity;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.dto.right.RequestCheckShareRightRstDto;
import com.zalmevel.workflow.common.entity.list.api.publicapi.RequestAddShareEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.DoFindRequestSharerDto;
import com.zalmevel.workflow.common.entity.right.RequestPermissionResultEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoAddDefaultShareCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoAddRequestSharePermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoAddShareOperateLogCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoBatchVerifyRequestSharePermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoDeleteRequestSharePermissionByIdCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoDeleteRequestSharePermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoFindRequestSharePermissionBatchCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoFindRequestSharePermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoFindRequestShareTargetCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoGetDraftRequestIdListCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoGetHistoryRequestShareSourceListCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoGetRequestSharePermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoGetSourceListByWorkflowIdCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoSendShareMsgCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.DoUpdateRequestSharePermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.GetCanAddShareRequestCmd;
import com.zalmevel.workflow.list.cmd.right.requestshare.InitShardingCmd;
import com.zalmevel.workflow.list.cmd.share.GetAddShareFormCmd;
import com.zalmevel.workflow.list.cmd.share.GetShareTabListDataCmd;
import com.zalmevel.workflow.list.cmd.share.SharePermissionBuildProcessCmd;
import com.zalmevel.workflow.list.cmd.share.SharePermissionRebuildTotalCmd;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.job.operatelog.DoAddShareOperateLogThread;
import com.zalmevel.workflow.list.job.share.DoAddSharePermissionThread;
import com.zalmevel.workflow.list.services.RequestListShareService;
import com.zalmevel.workflow.list.util.right.SharePermissionUtil;
import com.zalmevel.workflow.list.util.share.ShareThreadPoolUtil;
import com.zalmevel.workflow.list.util.share.ShareUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestListShareServiceImpl extends WeaService implements RequestListShareService {

    /**
     * Only used for info and error logging in this class; it is not static, so each instance holds
     * its own reference.
     */
    private Logger logger = LoggerFactory.getLogger(RequestListShareServiceImpl.class);

    /**
     * Used only by addToHistoryRequestShare, which stores the rebuild total for a workflow here
     * before the asynchronous rebuild starts.
     */
    @Resource
    protected BaseCache baseCache;

    /**
     * Resolves a tenant's sharding share table name in getShardingShareTable.
     */
    @Autowired
    private ShardingTable shardingTable;

    @Override
    public WeaResult<ShareTabEditTableEntity<ShareTabEntity>> getShareTableListData(long requestId, long workflowId, Map<String, Object> params) {
        return commandExecutor.execute(new GetShareTabListDataCmd(requestId, workflowId, params, user));
    }

    @Override
    public boolean addRequestShare(RequestAddShareDto addShareDto) {
        // The per-source result list is discarded, so this returns true whenever
        // addRequestShareApi returns normally; any exception it throws still reaches the caller.
        addRequestShareApi(addShareDto);
        return true;
    }

    @Override
    public List<RequestAddShareEntity> addRequestShareApi(RequestAddShareDto addShareDto) {
        // Gets one entry per source the caller asked for, in the caller's order, whether or not
        // that source passed the share check.
        List<RequestAddShareEntity> addShareResult = new ArrayList<>();
        //新增的共享源集合
        List<RequestShareSourceEntity> originalShareSource = addShareDto.getShareSourceList();
        //新增的共享目标集合
        List<RequestShareTargetEntity> shareTargetList = addShareDto.getShareTargetList();
        //获取可添加共享的共享源数据
        List<RequestShareSourceEntity> shareSourceList = commandExecutor.execute(new GetCanAddShareRequestCmd(addShareDto, user));
        // From here on the dto carries only the permitted sources, so
        // DoAddRequestSharePermissionCmd never writes shares for rejected requests.
        addShareDto.setShareSourceList(shareSourceList);

        //可添加共享的流程id列表
        List<Long> shareSourceId = shareSourceList.stream().map(RequestShareSourceEntity::getRequestid).collect(Collectors.toList());
        originalShareSource.stream().forEach(e -> {
            if (shareSourceId.contains(e.getRequestid())) {
                RequestAddShareEntity addShareEntity = new RequestAddShareEntity();
                addShareEntity.setSourceId(DataTransUtil.null2String(e.getRequestid()));
                // The success message means the request share was added; the result field holds
                // the string form of the boolean rather than a Boolean.
                addShareEntity.setMsg(SystemEnv.getHtmlLabelName(236366, user.getLanguageId(), user.getTenantKey(), "流程添加共享成功"));
                addShareEntity.setResult(Boolean.TRUE.toString());
                addShareResult.add(addShareEntity);
            } else {
                RequestAddShareEntity addShareEntity = new RequestAddShareEntity();
                addShareEntity.setSourceId(DataTransUtil.null2String(e.getRequestid()));
                // The message for a source that failed GetCanAddShareRequestCmd: the request has
                // no share permission.
                addShareEntity.setMsg(SystemEnv.getHtmlLabelName(236370, user.getLanguageId(), user.getTenantKey(), "流程无共享权限"));
                addShareEntity.setResult(Boolean.FALSE.toString());
                addShareResult.add(addShareEntity);
            }
        });

        // When this returns null or an empty list, nothing is logged and no message is sent, but
        // the per-source results are still returned.
        List<PermissionShareBean> result = commandExecutor.execute(new DoAddRequestSharePermissionCmd(addShareDto, user));
        if (!CollectionUtils.isEmpty(result)) {
            List<Long> targetIdList = result.stream().map(PermissionShareBean::getTargetId).collect(Collectors.toList());
            // Removes from shareTargetList every target with no created permission bean. Example:
            // targets 10 and 20 with beans only for target 10 means only target 10 is logged and
            // messaged.
            shareTargetList.removeIf(item -> !targetIdList.contains(item.getShareObjId()));
            if (addShareDto.isNeedWriteLog()) {
                // The false flag makes DoAddShareOperateLogCmd record an add rather than a delete.
                addShareOperateLog(shareTargetList, shareSourceList, false);
            }
            if (addShareDto.isNeedSendMsg()) {
                List<Long> requestIdList = shareSourceList.stream().map(RequestShareSourceEntity::getRequestid).collect(Collectors.toList());
                List<Long> draftRequestIdList = commandExecutor.execute(new DoGetDraftRequestIdListCmd(requestIdList, user));
                shareSourceList.removeIf(item -> draftRequestIdList.contains(item.getRequestid()));
                commandExecutor.execute(new DoSendShareMsgCmd(shareTargetList, shareSourceList, user));
            }
        }
        return addShareResult;
    }

    @Override
    public boolean addToHistoryRequestShare(List<RequestShareTargetEntity> shareTargetList, long workflowId) {
        logger.info("共享权限追加-RequestListShareServiceImpl-addToHistoryRequestShare-shareTargetList:{},workflowId:{}",
                JSONObject.toJSONString(shareTargetList), workflowId);
        //剩余条数大于0时不再重建
        Integer remainCount = ShareUtil.getRemainCount(workflowId, user);
        if (remainCount > 0) {
            return true;
        }
        //新增的共享目标集合，补充范围数据
        Integer configMinLevel = OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey());
        Integer configMaxLevel = OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey());
        for (RequestShareTargetEntity requestShareTargetEntity : shareTargetList) {
            requestShareTargetEntity.setMinSeclevel(configMinLevel);
            requestShareTargetEntity.setMaxSeclevel(configMaxLevel);
        }

        // Read on the calling thread and passed into the worker together with the user and
        // workflow id.
        ModuleType moduleType = ModuleUtil.getModuleType();

        //重算数据条数
        int rebuildTotal = ShareUtil.getRebuildTotal(workflowId, user);
        baseCache.set(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), workflowId) + "", rebuildTotal, 60*60*2);
        baseCache.set(ModuleUtil.getModuleName(), ShareUtil.getCacheKey(user.getTenantKey(), workflowId) + ":all", rebuildTotal, 60*60*2);
        // Map of history sources per target key, read before the worker starts and passed to it
        // with the full source list of the workflow.
        Map<String, List<RequestShareSourceEntity>> shareSourceMap = commandExecutor.execute(new DoGetHistoryRequestShareSourceListCmd(workflowId, shareTargetList, user));
        List<RequestShareSourceEntity> shareSourceList = commandExecutor.execute(new DoGetSourceListByWorkflowIdCmd(workflowId, user));

        RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetList, shareSourceList);
        //异步添加共享权限
        ShareThreadPoolUtil.getInstance().submit(
                TtlCallable.get(
                        new DoAddSharePermissionThread(shareSourceMap, addShareDto, user, workflowId, rebuildTotal, moduleType)
                )
        );
        return true;
    }

    @Override
    public boolean coverHistoryRequestShare(List<RequestShareTargetEntity> shareTargetList, long workflowId) {
        logger.info("共享权限覆盖-RequestListShareServiceImpl-coverHistoryRequestShare-shareTargetList:{},workflowId:{}",
                JSONObject.toJSONString(shareTargetList), workflowId);
        //剩余条数大于0时不再重建
        Integer remainCount = ShareUtil.getRemainCount(workflowId, user);
        if (remainCount > 0) {
            return true;
        }
        //删除该流程已有的共享权限
        deleteHistoryRequestShare(workflowId);
        return addToHistoryRequestShare(shareTargetList, workflowId);
    }

    @Override
    public int getShareBuildTotal(Long workflowId) {
        // Returns the rebuild total for the workflow as computed by the command.
        return commandExecutor.execute(new SharePermissionRebuildTotalCmd(workflowId, user));
    }

    @Override
    public Map<String, Integer> getBuildProcess(Long workflowId) {
        // Returns the build progress map for the workflow from the command.
        return commandExecutor.execute(new SharePermissionBuildProcessCmd(workflowId, user));
    }

    @Override
    public boolean deleteRequestShare(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList) {
        // Runs the delete first. The log call is wrapped in try so that a failure while
        // serialising or reading user fields is only logged and never changes the returned result.
        Boolean result = commandExecutor.execute(new DoDeleteRequestSharePermissionCmd(shareTargetList, shareSourceList, user));
        try {
            logger.info("RequestListShareServiceImpl----deleteRequestShare----shareTargetList:{}, shareSourceList: {}, result: {}, user: {}",
                    JSONObject.toJSONString(shareTargetList), JSONObject.toJSONString(shareSourceList), result, user.getUserId() + "_" + user.getTenantKey() + "_" + user.getUserName());
        } catch (Exception e) {
            logger.error("error", e);
        }
        if (result) {
            // The true flag records a delete; no log is written when the command reports false.
            addShareOperateLog(shareTargetList, shareSourceList, true);
        }
        return result;
    }

    @Override
    public boolean deleteRequestShareById(List<Long> shareDataIdList, Long requestid) {
        // A source carrying only the request id, used solely for the operate log below.
        RequestShareSourceEntity requestShareSourceEntity = new RequestShareSourceEntity();
        requestShareSourceEntity.setRequestid(requestid);
        // Targets are read by share data id before the delete command runs, so the operate log can
        // still name them.
        List<RequestShareTargetEntity> shareTargetList = commandExecutor.execute(new DoGetRequestSharePermissionCmd(shareDataIdList, user));
        Boolean result = commandExecutor.execute(new DoDeleteRequestSharePermissionByIdCmd(shareDataIdList, user));
        try {
            logger.info("RequestListShareServiceImpl----deleteRequestShareById----requestid:{}, result: {}, shareDataIdList: {}, shareTargetList: {}, user: {}",
                    requestid, result, JSONObject.toJSONString(shareDataIdList), JSONObject.toJSONString(shareTargetList), user.getUserId() + "_" + user.getTenantKey() + "_" + user.getUserName());
        } catch (Exception e) {
            logger.error("error", e);
        }
        if (result) {
            // Logged synchronously, unlike deleteHistoryRequestShareByTargetList, which logs on a
            // pool thread.
            addShareOperateLog(shareTargetList, Collections.singletonList(requestShareSourceEntity), true);
        }
        return result;
    }

    @Override
    public boolean updateRequestSharePermisssion(ShareTabEntity shareTabEntity) {
        return commandExecutor.execute(new DoUpdateRequestSharePermissionCmd(shareTabEntity, user));
    }

    @Override
    public boolean deleteHistoryRequestShare(long workflowid) {
        // Uses the workflow-id form of the delete command; the result is logged and returned, but
        // no operate log is written.
        Boolean result = commandExecutor.execute(new DoDeleteRequestSharePermissionCmd(workflowid, user));
        try {
            logger.info("共享权限删除-RequestListShareServiceImpl--deleteHistoryRequestShare----workflowid:{}, result: {}, user: {}",
                    workflowid, result, user.getUserId() + "_" + user.getTenantKey() + "_" + user.getUserName());
        } catch (Exception e) {
            logger.error("error", e);
        }
        return result;
    }

    @Override
    public boolean deleteHistoryRequestShareByTargetList(long workflowid, List<RequestShareTargetEntity> shareTargetList) {
        // Sources are looked up before the delete so that the asynchronous operate log can still
        // list them.
        Map<String, List<RequestShareSourceEntity>> shareSourceMap = commandExecutor.execute(new DoGetHistoryRequestShareSourceListCmd(workflowid, shareTargetList, user));
        Boolean result = commandExecutor.execute(new DoDeleteRequestSharePermissionCmd(workflowid, user, shareTargetList));
        try {
            logger.info("RequestListShareServiceImpl----deleteHistoryRequestShareByTargetList----workflowid:{}, result: {}, shareTargetList: {}, shareSourceMap: {}, user: {}",
                    workflowid, result, JSONObject.toJSONString(shareTargetList), JSONObject.toJSONString(shareSourceMap), user.getUserId() + "_" + user.getTenantKey() + "_" + user.getUserName());
        } catch (Exception e) {
            logger.error("error", e);
        }
        if (result) {
            // Queued on the fixed "list_operate_log_pool" of the workflow module, so the result is
            // returned without waiting for the log to be written.
            ThreadPoolUtil.fixedPoolExecute(
                    ModulePoolEnum.WORKFLOW,
                    "list_operate_log_pool",
                    new DoAddShareOperateLogThread(shareTargetList, shareSourceMap, true, user)
            );
        }
        return result;
    }

    @Override
    public RequestPermissionResultEntity<RequestSharePermissionTypeEnum> checkSharePermission(Long requestid,
                                                                                                      Map<String, Object> params) {
        // Form without a permission type, passing only the request id and params to the command.
        return commandExecutor.execute(new DoFindRequestSharePermissionCmd(requestid, params, user));
    }

    @Override
    public RequestPermissionResultEntity<RequestSharePermissionTypeEnum> checkSharePermissionByPermissionType(RequestSharePermissionTypeEnum permissionType, Long requestid,
                                                                                                      Map<String, Object> params) {
        // Same command, narrowed to the given permission type.
        return commandExecutor.execute(new DoFindRequestSharePermissionCmd(permissionType, requestid, params, user));
    }

    @Override
    public List<RequestPermissionResultEntity<RequestSharePermissionTypeEnum>> checkSharePermissionBatch(List<Long> requestid,
                                                                                                                 Map<String, Object> params) {
        // Batch form returning one result entity per request, built by the batch command.
        return commandExecutor.execute(new DoFindRequestSharePermissionBatchCmd(requestid, params, user));
    }

    @Override
    public List<RequestPermissionResultEntity<RequestSharePermissionTypeEnum>> checkSharePermissionBatchByPermissionType(RequestSharePermissionTypeEnum permissionType, List<Long> requestid,
                                                                                                                 Map<String, Object> params) {
        // Batch form narrowed to one permission type.
        return commandExecutor.execute(new DoFindRequestSharePermissionBatchCmd(permissionType, requestid, params, user));
    }

    @Override
    public Boolean hasSharePermissionByPermissionType(RequestSharePermissionTypeEnum permissionType, Long requestid,
                                                       Map<String, Object> params) {
        RequestPermissionResultEntity<RequestSharePermissionTypeEnum> permissionResultEntity = commandExecutor.execute(new DoFindRequestSharePermissionCmd(permissionType, requestid, params, user));
        // Returns false when the result map lacks the type; otherwise returns the stored flag for
        // that type.
        return permissionResultEntity.getPermissionResult().containsKey(permissionType) && permissionResultEntity.getPermissionResult().get(permissionType);
    }

    @Override
    public WeaForm getAddShareForm(boolean ismobile, String shareId, boolean isCreateFlow, String workflowId, String requestId) {
        // Passes the current user first, followed by the caller's flags and ids in the order
        // given.
        return commandExecutor.execute(new GetAddShareFormCmd(user, ismobile, shareId, isCreateFlow, workflowId, requestId));
    }

    @Override
    public List<RequestShareTargetEntity> getSharerBySource(long requestId, DoFindRequestSharerDto doFindRequestSharerDto) {
        // Returns the targets the command finds for the request, filtered by the given dto.
        return commandExecutor.execute(new DoFindRequestShareTargetCmd(requestId, user, doFindRequestSharerDto));
    }

    @Override
    public List<WeaUser> getShareUserBySource(long requestId, DoFindRequestSharerDto doFindRequestSharerDto) {
        List<RequestShareTargetEntity> shareTargetList = getSharerBySource(requestId, doFindRequestSharerDto);
        // Converts the targets found for the request into users via SharePermissionUtil.
        return SharePermissionUtil.convertShareTarget(shareTargetList, user);
    }

    @Override
    public Boolean addShareOperateLog(List<RequestShareTargetEntity> shareTargetList,
                                      List<RequestShareSourceEntity> shareSourceList, boolean delete) {
        // The delete flag selects between add and delete entries in the log.
        return commandExecutor.execute(new DoAddShareOperateLogCmd(shareTargetList, shareSourceList, delete, user));
    }

    @Override
    public Boolean sendShareMsg(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList) {
        return commandExecutor.execute(new DoSendShareMsgCmd(shareTargetList, shareSourceList, user));
    }

    @Override
    public Boolean sendShareMsg(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList,
                                Set<Long> excludeOperatorIds) {
        // Same as the two-list form, but passes operator ids for the command to exclude.
        return commandExecutor.execute(new DoSendShareMsgCmd(shareTargetList, shareSourceList, excludeOperatorIds, user));
    }

    @Override
    public String getSharePermissionSql(WeaUser user, String sqlWhere) {
        // The user parameter shadows the inherited user field, so the SQL is built for the
        // caller's user, not the service's current user.
        return ShareSqlGenerateManager.getSimpleShareListPermissionSql(user, sqlWhere);
    }

    @Override
    public String getSimpleSharePermissionSqlStr(WeaUser user) {
        // Also uses the user argument rather than the inherited field.
        return ShareSqlGenerateManager.getSimpleSharePermissionSqlStr(user);
    }

    @Override
    public Map<Long, List<RequestShareTargetEntity>> getShareTargetEntitiesBySourceIds(List<Long> requestIds) {
        // A null or empty id list returns an immutable empty map without running any command.
        if (CollectionUtils.isEmpty(requestIds)) {
            return Collections.emptyMap();
        }

        Map<Long, List<RequestShareTargetEntity>> shareTargetEntitiesMap = new HashMap<>(requestIds.size());
        for (Long requestId : requestIds) {
            // Runs one command per request id, so the cost grows with the list size. Ids whose
            // command returns null get no key, while empty lists are kept.
            List<RequestShareTargetEntity> shareTargetList = commandExecutor.execute(new DoFindRequestShareTargetCmd(requestId, user));
            if (shareTargetList != null) {
                shareTargetEntitiesMap.put(requestId, shareTargetList);
            }
        }

        return shareTargetEntitiesMap;
    }

    @Override
    public List<RequestShareTargetEntity> getShareTargetEntities(Long requestid, boolean needDefaultShare) {
        // The flag tells the command whether default shares are included.
        return commandExecutor.execute(new DoFindRequestShareTargetCmd(requestid, needDefaultShare, user));
    }

    @Override
    public List<RequestShareTargetEntity> getDefShareTargetEntities(Long requestid, Long workflowid) {
        // Passes the workflow id with a fixed true flag to the same target command.
        return commandExecutor.execute(new DoFindRequestShareTargetCmd(requestid, workflowid, true, user));
    }

    @Override
    public boolean addDefaultShare(Long requestId, Long workflowId){
        // Returns the boolean result of the default share command for the request and workflow.
        return commandExecutor.execute(new DoAddDefaultShareCmd(requestId, workflowId,user));
    }

    @Override
    public Map<Long, RequestCheckShareRightRstDto> batchVerifyRequestSharePermission(List<Long> requestIds, int permissionShareCode){
        // Returns a map keyed by request id with the verification result for the given share code.
        return commandExecutor.execute( new DoBatchVerifyRequestSharePermissionCmd(requestIds, permissionShareCode, user));
    }

    @Override
    public Boolean sharding(String passWord) {
        // The password is passed unchanged to InitShardingCmd, which decides whether the sharding
        // runs.
        return commandExecutor.execute(new InitShardingCmd(passWord, user));
    }

    @Override
    public WeaResult shareAllCommon(WeaQueryParam queryParam) {
        EntityType module = queryParam.getModule();
        String entityIds = queryParam.getEntityIds();
        String shareUsers = queryParam.getShareUsers();
        String shareGroups = queryParam.getShareGroups();
        WeaUser currentUser = OrgUtil.getUser(queryParam.getCurrentUserId());
        String tenantKey = queryParam.getTenantKey();
        // Falls back to an empty map so the get calls below need no null check.
        Map<String, Object> otherParam = Optional.ofNullable(queryParam.getOtherParam()).orElse(new HashMap<>());
        logger.info("shareAllCommon:{}--entityIds:{}--currentEmployee:{}--tenantKey:{}--otherParam:{}",module.getDesciption(),entityIds,currentUser.getUserId(),tenantKey,otherParam);
        // Only entityIds and tenantKey are required; a request with neither users nor groups
        // passes this check and adds nothing.
        if (entityIds == null || tenantKey == null) {
            return WeaResult.fail("缺少参数");
        }
        try {
            List<RequestShareTargetEntity> shareTargetList = new ArrayList<>();
            List<RequestShareSourceEntity> shareSourceList = new ArrayList<>();
            String authStr = DataTransUtil.null2String(otherParam.get("authStr"));
            String authSignatureStr = DataTransUtil.null2String(otherParam.get("authSignatureStr"));
            String canSignStr = DataTransUtil.null2String(otherParam.get("canSign"));
            // Entity ids are comma separated, and each is read as a long with
            // DataTransUtil.getLongValue.
            String[] entityIdArr = entityIds.split(",");
            if (StringUtils.isNotEmpty(shareUsers)) {
                String[] shareUserIdArr = shareUsers.split(",");
                for (String entityId : entityIdArr) {
                    for (String shareUserId : shareUserIdArr) {
                        // A canSign value of exactly "0" grants ALLOW_SHARE only; any other value
                        // grants VIEW_SIGN and ALLOW_SHARE.
                        if("0".equals(canSignStr)){
                            // Each user becomes an HRM_RESOURCE target with the fixed values 0 and
                            // 100.
                            shareTargetList.add(new RequestShareTargetEntity(RequestSharePermissionTargetTypeEnum.HRM_RESOURCE.getTypeid(), DataTransUtil.getLongValue(shareUserId), 0, 100, Collections.singletonList(RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid())));
                        }else{
                            shareTargetList.add(new RequestShareTargetEntity(RequestSharePermissionTargetTypeEnum.HRM_RESOURCE.getTypeid(), DataTransUtil.getLongValue(shareUserId), 0, 100, Arrays.asList(RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid(), RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid())));
                        }
                    }
                    // One source per entity, with 0 for both numeric fields and the auth strings
                    // from otherParam.
                    shareSourceList.add(new RequestShareSourceEntity(DataTransUtil.getLongValue(entityId), 0L, 0L, authStr, authSignatureStr));
                }
                // addRequestShare ignores the per-source results, so rejected entities do not make
                // this method fail.
                RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetList, shareSourceList, otherParam, false, false);
                addRequestShare(addShareDto);
            }

            // Fresh target and source lists are used for the group block, so this call sends only
            // the group targets and each source once. For example, 2 entities, 3 users and 1 group
            // give 6 targets and 2 sources in the first call, then 2 targets and 2 sources here.
            if (StringUtils.isNotEmpty(shareGroups)) {
                shareTargetList = new ArrayList<>();
                shareSourceList = new ArrayList<>();
                String[] shareGroupArr = shareGroups.split(",");
                for (String entityId : entityIdArr) {
                    for (String shareGroup : shareGroupArr) {
                        if("0".equals(canSignStr)){
                            // Group targets use GROUP_RESOURCE with the same canSign rule and
                            // fixed values as user targets.
                            shareTargetList.add(new RequestShareTargetEntity(RequestSharePermissionTargetTypeEnum.GROUP_RESOURCE.getTypeid(), DataTransUtil.getLongValue(shareGroup), 0, 100, Collections.singletonList(RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid())));
                        }else{
                            shareTargetList.add(new RequestShareTargetEntity(RequestSharePermissionTargetTypeEnum.GROUP_RESOURCE.getTypeid(), DataTransUtil.getLongValue(shareGroup), 0, 100, Arrays.asList(RequestSharePermissionTypeEnum.VIEW_SIGN.getTypeid(), RequestSharePermissionTypeEnum.ALLOW_SHARE.getTypeid())));
                        }
                    }
                    shareSourceList.add(new RequestShareSourceEntity(DataTransUtil.getLongValue(entityId), 0L, 0L, authStr, authSignatureStr));
                }
                RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetList, shareSourceList, otherParam, false, false);
                addRequestShare(addShareDto);
            }

            // Success is returned whenever no exception was thrown, even when some entities failed
            // the share check.
            return WeaResult.success("共享添加成功");
        } catch (Exception ex) {
            // Any exception from either block is logged and turned into a failed result. Shares
            // already written by the user block are not removed.
            logger.error("err", ex);
            return WeaResult.fail("共享添加失败");
        }

    }

    @Override
    public Map<String, String> getShardingShareTable(String tenantKeys, String shareTable) {
        // Each comma-separated tenant key is mapped to its sharding table name. A key listed twice
        // keeps only the last lookup, since the map holds one entry per key.
        List<String> tenantKeyList = Stream.of(DataTransUtil.null2String(tenantKeys).split(",")).map(DataTransUtil::null2String).collect(Collectors.toList());
        Map<String, String> shardingShareTableMap = new HashMap<>();
        for (String tenantKey : tenantKeyList) {
            String shardingShareTable = shardingTable.getShardingShareTable(tenantKey, shareTable);
            shardingShareTableMap.put(tenantKey, shardingShareTable);
        }
        return shardingShareTableMap;
    }
}
