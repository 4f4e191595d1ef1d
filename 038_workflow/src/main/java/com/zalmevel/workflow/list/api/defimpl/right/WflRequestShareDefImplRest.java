/*
 * Implements the request share contract without touching any data. It covers history shares for a
 * workflow, per-request shares, default shares, permission checks, share SQL fragments, sharer
 * lookups, share messages and sync lookups. Every method ignores its arguments: those returning
 * boolean give false, and those returning an object type, including Map, List, String, Boolean and
 * WeaResult, give null. The overloads that take a SimpleEmployee, a userId or extra flags behave
 * identically, so switching between them changes nothing. No fields exist, so calls share no state
 * and may run in any order.
 */
package com.zalmevel.workflow.list.api.defimpl.right;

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
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class WflRequestShareDefImplRest implements WflRequestShareRest {

    /**
     * Gives false for any target list, workflow id and user, so no history share is recorded, even
     * for an empty list.
     */
    @Override
    public boolean addToHistoryRequestShare(List<RequestShareTargetEntity> shareTargetList, long workflowid, SimpleEmployee user) {
        return false;
    }

    @Override
    public boolean coverHistoryRequestShare(List<RequestShareTargetEntity> shareTargetList, long workflowid, SimpleEmployee user) {
        return false;
    }

    /**
     * Returns null rather than a map, so code reading keys from the result must handle null first.
     */
    @Override
    public Map<String, Integer> getBuildProcess(Long workflowId, SimpleEmployee user) {
        return null;
    }

    @Override
    public boolean deleteHistoryRequestShare(long workflowid, SimpleEmployee user) {
        return false;
    }

    @Override
    public boolean deleteHistoryRequestShareByTargetList(long workflowid, List<RequestShareTargetEntity> shareTargetList, SimpleEmployee user) {
        return false;
    }

    /**
     * Returns false without reading the source entity or the target list, so no share data moves.
     */
    @Override
    public boolean etShareDataTransfer(RequestShareSourceEntity shareSourceEntity, List<RequestShareTargetEntity> shareTargetList, SimpleEmployee user) {
        return false;
    }

    /**
     * Returns null, not a WeaResult wrapper, so callers cannot read a status or the table from it.
     */
    @Override
    public WeaResult<ShareTabEditTableEntity<ShareTabEntity>> getShareTabList(long requestId, long workflowId, Map<String, Object> params, long userId) {
        return null;
    }


    @Override
    public boolean addRequestShare(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, SimpleEmployee user) {
        return false;
    }

    @Override
    public boolean addRequestShare(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, long userId) {
        return false;
    }

    @Override
    public boolean addRequestShare(RequestAddShareDto addShareDto, long userId) {
        return false;
    }

    @Override
    public boolean deleteRequestShare(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, SimpleEmployee user) {
        return false;
    }

    @Override
    public Map<Long, List<RequestShareTargetEntity>> queryShareEntityBySourceIds(List<Long> requestIds, SimpleEmployee currentEmployee) {
        return null;
    }

    @Override
    public boolean addDefaultShare(Long requestId, Long workflowId, SimpleEmployee currentEmployee) {
        return false;
    }

    @Override
    public boolean addDefaultShare(Long requestId, Long workflowId, long userId) {
        return false;
    }

    @Override
    public boolean addRequestShare(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, boolean needWriteLog, boolean needSendMsg, long userId) {
        return false;
    }


    /**
     * Returns null instead of a SQL fragment, and the given sqlWhere is dropped. Appending the
     * result to a query string with + would insert the literal text null.
     */
    @Override
    public String getSharePermissionSql(long userId, String sqlWhere) {
        return null;
    }

    @Override
    public String getSimpleSharePermissionSqlStr(long userId) {
        return null;
    }

    @Override
    public List<WeaUser> getShareUserBySource(long requestId, long userId) {
        return null;
    }

    @Override
    public List<RequestShareTargetEntity> getSharerBySource(long requestId, long userId, DoFindRequestSharerDto doFindRequestSharerDto) {
        return null;
    }

    @Override
    public List<WeaUser> getShareUserBySource(long requestId, long userId, DoFindRequestSharerDto doFindRequestSharerDto) {
        return null;
    }

    @Override
    public List<Long> getShareUserIdsBySource(long requestId, long userId, boolean containResigned, DoFindRequestSharerDto doFindRequestSharerDto) {
        return null;
    }

    /**
     * Returns null rather than a per-request map for any permissionTypeCode, so no request in
     * requestIds gets a check result.
     */
    @Override
    public Map<Long, RequestCheckShareRightRstDto> batchVerifySharePermission(List<Long> requestIds, int permissionTypeCode, long userId) {
        return null;
    }

    /**
     * Returns a null Boolean, not false. Unboxing it into a primitive boolean throws
     * NullPointerException, so callers must test for null.
     */
    @Override
    public Boolean hasSharePermissionByPermissionType(RequestSharePermissionTypeEnum permissionType, Long requestid, Map<String, Object> params, long userId) {
        return null;
    }

    @Override
    public List<RequestShareTargetEntity> getShareTargetEntities(Long requestid, boolean needDefaultShare, long userId) {
        return null;
    }

    /**
     * Also yields a null Boolean, so the same null check applies before treating the result as
     * sent or not.
     */
    @Override
    public Boolean sendShareMsg(List<RequestShareTargetEntity> shareTargetList, List<RequestShareSourceEntity> shareSourceList, Set<Long> excludeOperatorIds, long userId) {
        return null;
    }

    @Override
    public List<RequestShareTargetEntity> getDefShareTargetEntities(Long requestid, Long workflowid, long userId) {
        return null;
    }

    /**
     * Returns null in place of a permission result entity for every permission type and parameter
     * map.
     */
    @Override
    public RequestPermissionResultEntity<RequestSharePermissionTypeEnum> checkSharePermissionByPermissionType(RequestSharePermissionTypeEnum permissionType, Long requestid, Map<String, Object> params, long userId) {
        return null;
    }

    /**
     * Returns null for any sync parameters, so no permission data comes back for syncing.
     */
    @Override
    public WflShareInfo4SyncResultDto findPermission4Sync(WflShareInfo4SyncParamsDto paramsDto) {
        return null;
    }
}
