/*
 * Implements the request-sharing REST interface as a thin layer over RequestListShareServiceImpl.
 * Each call gets a service bound to the caller, either from a SimpleEmployee converted to a
 * WeaUser or from a user looked up by id. The addRequestShare overloads that take lists wrap them
 * in a RequestAddShareDto with an empty parameter map. They set the log and message flags to true
 * unless the caller supplies them. Share sync lookups go through the command executor instead of
 * the service. getShareUserIdsBySource reduces sharer users to a distinct id list, optionally
 * keeping resigned users.
 */
package com.zalmevel.workflow.list.api.rest.impl.right;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEditTableEntity;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEntity;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.dto.right.RequestCheckShareRightRstDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.DoFindRequestSharerDto;
import com.zalmevel.workflow.common.entity.right.RequestPermissionResultEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.entity.right.WflShareInfo4SyncParamsDto;
import com.zalmevel.workflow.common.entity.right.WflShareInfo4SyncResultDto;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.list.cmd.right.requestshare.WflGetShareInfo4SyncCmd;
import com.zalmevel.workflow.list.services.RequestListShareService;
import com.zalmevel.workflow.list.services.impl.RequestListShareServiceImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Description: {@link WflRequestShareRest}实现
 */
@Service("workflowList_WflRequestShareRest")
public class WflRequestShareRestImpl implements WflRequestShareRest {
    private final Logger logger = LoggerFactory.getLogger(WflRequestShareRestImpl.class);

    /**
     * Converts the team-domain employee to the workflow WeaUser before binding the service, so
     * employee-based overloads never look the user up by id.
     */
    private RequestListShareService getRequestShareService(SimpleEmployee user) {
        return ServiceUtil.getService(RequestListShareServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
    }

    /**
     * Looks the user up by id for every call; nothing is cached in this bean.
     */
    private RequestListShareService getRequestShareService(long userId) {
        return ServiceUtil.getService(RequestListShareServiceImpl.class, OrgUtil.getUser(userId));
    }

    @Override
    public boolean addToHistoryRequestShare(List<RequestShareTargetEntity> shareTargetList, long workflowid, SimpleEmployee user) {
        // The list is applied to the workflow's historical requests, in contrast to
        // coverHistoryRequestShare, which is a separate service call.
        return getRequestShareService(user).addToHistoryRequestShare(shareTargetList, workflowid);
    }

    @Override
    public boolean coverHistoryRequestShare(List<RequestShareTargetEntity> shareTargetList, long workflowid, SimpleEmployee user) {
        return getRequestShareService(user).coverHistoryRequestShare(shareTargetList, workflowid);
    }

    @Override
    public Map<String, Integer> getBuildProcess(Long workflowId, SimpleEmployee user) {

        // Returns the service's map unchanged; its keys and counts are defined by the service.
        return getRequestShareService(user).getBuildProcess(workflowId);

    }

    @Override
    public boolean deleteHistoryRequestShare(long workflowid, SimpleEmployee user) {
        return getRequestShareService(user).deleteHistoryRequestShare(workflowid);
    }

    @Override
    public boolean deleteHistoryRequestShareByTargetList(long workflowid, List<RequestShareTargetEntity> shareTargetList, SimpleEmployee user) {
        return getRequestShareService(user).deleteHistoryRequestShareByTargetList(workflowid, shareTargetList);
    }

    @Override
    public WeaResult<ShareTabEditTableEntity<ShareTabEntity>> getShareTabList(long requestId, long workflowId, Map<String, Object> params, long userId) {
        // Unlike the other list overloads, this one passes the raw parameter map straight to the
        // service.
        return getRequestShareService(userId).getShareTableListData(requestId, workflowId, params);
    }

    @Override
    public boolean addRequestShare(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, SimpleEmployee user) {
        // Defaults: an empty parameter map and both trailing flags true. The overload taking
        // needWriteLog and needSendMsg lets callers choose them.
        RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetList, shareSourceList, new HashMap<>(), true, true);
        return getRequestShareService(user).addRequestShare(addShareDto);
    }

    @Override
    public boolean addRequestShare(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, long userId) {
        // Same defaults as the employee-based overload; only how the service user is found
        // differs.
        RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetList, shareSourceList, new HashMap<>(), true, true);
        return getRequestShareService(userId).addRequestShare(addShareDto);
    }

    @Override
    public boolean addRequestShare(RequestAddShareDto addShareDto, long userId) {
        // The caller-built DTO is passed unchanged, so its own map and flags apply.
        return getRequestShareService(userId).addRequestShare(addShareDto);
    }

    @Override
    public boolean deleteRequestShare(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, SimpleEmployee user) {
        return getRequestShareService(user).deleteRequestShare(shareTargetList, shareSourceList);
    }

    @Override
    public Map<Long, List<RequestShareTargetEntity>> queryShareEntityBySourceIds(List<Long> requestIds, SimpleEmployee currentEmployee) {
        // Both requestIds and currentEmployee are dereferenced here, so neither may be null. Only
        // the first request id is logged, or an empty string when the list is empty.
        logger.info("------->queryShareEntityBySourceIds----tenantKey:{}, requestIds:{}", currentEmployee.getTenantKey(), requestIds.isEmpty() ? "" : requestIds.get(0));
        return getRequestShareService(currentEmployee).getShareTargetEntitiesBySourceIds(requestIds);
    }

    @Override
    public boolean addDefaultShare(Long requestId, Long workflowId, SimpleEmployee currentEmployee) {
        // Delegates with the employee-bound service; the id-based overload below makes the same
        // call.
        return getRequestShareService(currentEmployee).addDefaultShare(requestId, workflowId);
    }

    @Override
    public boolean addDefaultShare(Long requestId, Long workflowId, long userId) {
        return getRequestShareService(userId).addDefaultShare(requestId, workflowId);
    }

    @Override
    public boolean etShareDataTransfer(RequestShareSourceEntity shareSourceEntity, List<RequestShareTargetEntity> shareTargetList, SimpleEmployee user) {
        // Uses the two-argument DTO constructor, so the parameter map and flags are whatever that
        // constructor sets. The single source is wrapped in an immutable one-element list.
        RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetList, Collections.singletonList(shareSourceEntity));
        return getRequestShareService(user).addRequestShare(addShareDto);
    }

    @Override
    public boolean addRequestShare(List<RequestShareTargetEntity> shareTargetList,
                                   List<RequestShareSourceEntity> shareSourceList, boolean needWriteLog, boolean needSendMsg,
                                   long userId) {
        // The flags come straight from the caller; the map is still a fresh empty one.
        RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetList, shareSourceList, new HashMap<>(), needWriteLog, needSendMsg);
        return getRequestShareService(userId).addRequestShare(addShareDto);
    }

    @Override
    public String getSharePermissionSql(long userId, String sqlWhere) {
        // The user is looked up twice: once to bind the service and once as the explicit argument
        // for the SQL fragment.
        return getRequestShareService(userId).getSharePermissionSql(OrgUtil.getUser(userId), sqlWhere);
    }

    @Override
    public String getSimpleSharePermissionSqlStr(long userId) {
        // Same double lookup as getSharePermissionSql, without a where-clause argument.
        return getRequestShareService(userId).getSimpleSharePermissionSqlStr(OrgUtil.getUser(userId));
    }

    @Override
    public List<WeaUser> getShareUserBySource(long requestId, long userId) {
        // Supplies a fresh default DoFindRequestSharerDto, so both getShareUserBySource overloads
        // reach the same service method.
        return getShareUserBySource(requestId, userId, new DoFindRequestSharerDto());
    }

    @Override
    public List<RequestShareTargetEntity> getSharerBySource(long requestId, long userId, DoFindRequestSharerDto doFindRequestSharerDto) {
        return getRequestShareService(userId).getSharerBySource(requestId, doFindRequestSharerDto);
    }

    @Override
    public List<WeaUser> getShareUserBySource(long requestId, long userId, DoFindRequestSharerDto doFindRequestSharerDto) {
        return getRequestShareService(userId).getShareUserBySource(requestId, doFindRequestSharerDto);
    }

    @Override
    public Map<Long, RequestCheckShareRightRstDto> batchVerifySharePermission(List<Long> requestIds, int permissionTypeCode,
                                                                               long userId) {
        // The permission type is passed as a raw int code, not an enum; results are keyed by
        // request id.
        return getRequestShareService(userId).batchVerifyRequestSharePermission(requestIds, permissionTypeCode);
    }

    @Override
    public Boolean hasSharePermissionByPermissionType(RequestSharePermissionTypeEnum permissionType, Long requestid,
                                                      Map<String, Object> params, long userId) {
        // Boolean result, so a null from the service reaches the caller unchanged.
        return getRequestShareService(userId).hasSharePermissionByPermissionType(permissionType, requestid, params);
    }

    @Override
    public List<RequestShareTargetEntity> getShareTargetEntities(Long requestid, boolean needDefaultShare, long userId) {
        return getRequestShareService(userId).getShareTargetEntities(requestid, needDefaultShare);
    }

    @Override
    public Boolean sendShareMsg(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList,
                                Set<Long> excludeOperatorIds, long userId) {
        // Ids in excludeOperatorIds are handed to the service alongside the targets and sources.
        return getRequestShareService(userId).sendShareMsg(shareTargetList, shareSourceList, excludeOperatorIds);
    }

    @Override
    public List<RequestShareTargetEntity> getDefShareTargetEntities(Long requestid, Long workflowid, long userId) {
        return getRequestShareService(userId).getDefShareTargetEntities(requestid, workflowid);
    }

    @Override
    public RequestPermissionResultEntity<RequestSharePermissionTypeEnum> checkSharePermissionByPermissionType(RequestSharePermissionTypeEnum permissionType, Long requestid,
                                                                                                              Map<String, Object> params, long userId) {
        // Same inputs as hasSharePermissionByPermissionType, but returns the service's full result
        // entity instead of a Boolean.
        return getRequestShareService(userId).checkSharePermissionByPermissionType(permissionType, requestid, params);
    }

    /**
     * 查询分享授权同步信息
     * @param paramsDto
     * @return
     */
    public WflShareInfo4SyncResultDto findPermission4Sync(WflShareInfo4SyncParamsDto paramsDto) {
        // Bypasses the share service and runs WflGetShareInfo4SyncCmd through the command
        // executor, with no user-bound service.
        return CommandExecutorUtil.execute(new WflGetShareInfo4SyncCmd(paramsDto));
    }

    @Override
    public List<Long> getShareUserIdsBySource(long requestId, long userId, boolean containResigned, DoFindRequestSharerDto doFindRequestSharerDto) {
        // The ids of the request's sharers; resigned people only when containResigned.
        List<WeaUser> users = getShareUserBySource(requestId, userId, doFindRequestSharerDto == null ? new DoFindRequestSharerDto() : doFindRequestSharerDto);
        // A list keeps the service's order, and the contains check drops repeats. For example,
        // users with ids 1, 2, 1 yield [1, 2].
        List<Long> ids = new java.util.ArrayList<>();
        // A null user list gives an empty result, not null.
        if (users != null) {
            for (WeaUser shareUser : users) {
                // Skips null users and users without an id. For example, user 5 (active) and user
                // 7 (resigned) yield [5] when containResigned is false and [5, 7] when it is true.
                if (shareUser != null && shareUser.getUserId() != null && (containResigned || !shareUser.isResignationStatus())
                        && !ids.contains(shareUser.getUserId())) {
                    ids.add(shareUser.getUserId());
                }
            }
        }
        return ids;
    }
}
