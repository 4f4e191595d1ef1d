/*
 * Exposes workflow request list data to other modules. Each paged list method builds a
 * RequestListParamSDKEntity from the employee id, the page values and the display flags, calls the
 * matching ListSDK list query with the current user, and rewraps the result only on success. The
 * remaining methods forward to the sharing, custom-set, query-wrapper, flow-center, portal,
 * browser and monitor helpers, and to the build-data DAO. The DAO updates to-do and done temp data
 * and delete types, stamped with the current time. The query-wrapper helpers hand over the wrapper
 * they are given and return that same object.
 */
package com.zalmevel.workflow.list.api.rest.impl.sdk;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.entity.permission.WeaQueryParam;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestListInfoSDKEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestListParamSDKEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.list.api.rest.sdk.ListDataSDKService;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.services.RequestListShareService;
import com.zalmevel.workflow.list.services.impl.RemoteRequestBrowserServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListShareServiceImpl;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.ListSDK;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowList_ListDataSDKService")
public class ListDataSDKServiceImpl implements ListDataSDKService {

    /**
     * Injected by bean name; only getRequestMonitorWfid uses it.
     */
    @Resource(name = "workflowList_WflRequestMonitorRest")
    private WflRequestMonitorRest wflRequestMonitorRest;


    /**
     * Used by the four update methods at the end of this class, each of which passes
     * LocalDateTime.now() as the update time.
     */
    @Autowired
    private RequestListBuildDataDao requestListBuildDataDao;


    @Override
    public WeaResult<List<RequestListInfoSDKEntity>> getTodoRequestDatas(SimpleEmployee employee, int pageNo, int pageSize, boolean mergeShow, boolean needOs, boolean needFormData, RequestListConditionApiEntity conditionEntity) {
        // Constructor order is employee id, page number, page size, mergeShow, needOs,
        // needFormData. The paging values are passed on as given, with no range check here.
        RequestListParamSDKEntity sdkRequestListParamEntity = new RequestListParamSDKEntity(
                employee.getId(),
                pageNo,
                pageSize,
                mergeShow,
                needOs,
                needFormData);
        WeaResult<List<RequestListInfoSDKEntity>> toDoRequestList =
                ListSDK.getToDoWorkflowRequestList(sdkRequestListParamEntity, conditionEntity, OrgUtil.getCurrentUser());
        // A success code returns ListSDK's list unchanged; any other code yields a failure with an
        // empty message, discarding ListSDK's own.
        if(toDoRequestList.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(toDoRequestList.getData());
        }
        return WeaResult.fail("");
    }

    @Override
    public WeaResult<List<RequestListInfoSDKEntity>> getDoneRequestDatas(SimpleEmployee employee, int pageNo, int pageSize, boolean mergeShow, boolean needOs, boolean needFormData, RequestListConditionApiEntity conditionEntity) {
        // Same flow as the to-do list, sent to ListSDK's handled-request query.
        RequestListParamSDKEntity sdkRequestListParamEntity = new RequestListParamSDKEntity(
                employee.getId(),
                pageNo,
                pageSize,
                mergeShow,
                needOs,
                needFormData);
        WeaResult<List<RequestListInfoSDKEntity>> doneRequestList =
                ListSDK.getHandledWorkflowRequestList(sdkRequestListParamEntity, conditionEntity, OrgUtil.getCurrentUser());
        if(doneRequestList.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(doneRequestList.getData());
        }
        return WeaResult.fail("");
    }

    @Override
    public WeaResult<List<RequestListInfoSDKEntity>> getMineRequestDatas(SimpleEmployee employee, int pageNo, int pageSize, boolean mergeShow, boolean needOs, boolean needFormData, RequestListConditionApiEntity conditionEntity) {
        RequestListParamSDKEntity sdkRequestListParamEntity = new RequestListParamSDKEntity(
                employee.getId(),
                pageNo,
                pageSize,
                mergeShow,
                needOs,
                needFormData);
        WeaResult<List<RequestListInfoSDKEntity>> mineRequestList =
                ListSDK.getMineWorkflowRequestList(sdkRequestListParamEntity, conditionEntity,OrgUtil.getCurrentUser());
        if(mineRequestList.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(mineRequestList.getData());
        }
        return WeaResult.fail("");
    }

    @Override
    public WeaResult<List<RequestListInfoSDKEntity>> getAllRequestDatas(SimpleEmployee employee, int pageNo, int pageSize, boolean mergeShow, boolean needOs, boolean needFormData, RequestListConditionApiEntity conditionEntity) {
        RequestListParamSDKEntity sdkRequestListParamEntity = new RequestListParamSDKEntity(
                employee.getId(),
                pageNo,
                pageSize,
                mergeShow,
                needOs,
                needFormData);
        WeaResult<List<RequestListInfoSDKEntity>> allRequestList =
                ListSDK.getAllWorkflowRequestList(sdkRequestListParamEntity, conditionEntity, OrgUtil.getCurrentUser());
        if(allRequestList.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(allRequestList.getData());
        }
        return WeaResult.fail("");
    }

    @Override
    public WeaResult<List<RequestListInfoSDKEntity>> getCustomRequestDatas(SimpleEmployee employee, int tabid, int pageNo, int pageSize, boolean mergeShow, boolean needOs, boolean needFormdata, RequestListConditionApiEntity conditionEntity) {
        // tabid is not stored in the parameter entity; it goes to ListSDK as its own argument to
        // pick the custom tab.
        RequestListParamSDKEntity sdkRequestListParamEntity = new RequestListParamSDKEntity(
                employee.getId(),
                pageNo,
                pageSize,
                mergeShow,
                needOs,
                needFormdata);
        WeaResult<List<RequestListInfoSDKEntity>> customRequestList =
                ListSDK.getRequestListByTabId(sdkRequestListParamEntity, tabid, conditionEntity, OrgUtil.getCurrentUser());
        if(customRequestList.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(customRequestList.getData());
        }
        return WeaResult.fail("");
    }

    @Override
    public WeaResult<List<RequestListInfoSDKEntity>> getSubTodoRequestDatas(SimpleEmployee employee, int pageNo, int pageSize, boolean needOs, boolean needFormdata, RequestListConditionApiEntity conditionEntity) {
        RequestListParamSDKEntity sdkRequestListParamEntity = new RequestListParamSDKEntity(
                employee.getId(),
                pageNo,
                pageSize,
                false,
                needOs,
                needFormdata);
        WeaResult<List<RequestListInfoSDKEntity>> subTodoRequestList =
                ListSDK.getSubTodoWorkflowRequestList(sdkRequestListParamEntity,OrgUtil.getCurrentUser(), conditionEntity);
        if(subTodoRequestList.getCode() == WeaResultCodeEnum.SUCCESS.getCode()){
            return WeaResult.success(subTodoRequestList.getData());
        }
        return WeaResult.fail("");
    }

    @Override
    public List<WfpBaseInfoEntity> getCreateWorkflowDatas(SimpleEmployee employee) {
        // The employee is converted to a WeaUser instead of using the current user. The result's
        // data is returned without checking its code, so a failed result hands back whatever data
        // it carries.
        WeaResult<List<WfpBaseInfoEntity>> createList =
                ListSDK.getCanCreateWorkflowList(OrgUtil.transSimpleEmployee2WeaUser(employee));
        return createList.getData();
    }

    @Override
    public boolean addRequestShare(RequestAddShareDto addShareDto, WeaUser user) {
        // The share service is bound to the user passed in, not the current one, so the share is
        // added in that user's context.
        RequestListShareService requestListShareService = ServiceUtil.getService(RequestListShareServiceImpl.class, user);
        return requestListShareService.addRequestShare(addShareDto);
    }

    @Override
    public WeaResult shareAllCommon(WeaQueryParam queryParam, WeaUser user) {
        // The raw WeaResult comes back from the share service unchanged.
        return ServiceUtil.getService(RequestListShareServiceImpl.class, user).shareAllCommon(queryParam);
    }

    @Override
    public Map<String, Object> getCustomSet(GetCustomSetParamsEntity paramsEntity, WeaUser user) {
        // The custom-set service is bound to the user passed in, and its map is returned as is.
        return ServiceUtil.getService(RequestCustomSetServiceImpl.class,user).getCustomSet(paramsEntity);
    }

    @Override
    public void transferUnUserRequestListData(List<RequestListDataVoEntity> requestListDataVoList, List<WeaTableColumnEntity> listColumns, WeaUser user, WeaTableEntity weaTable, RequestListDimensionEnum dimension) {
        RequestListDataUtil.transferUnUserRequestListData(requestListDataVoList, listColumns, user, weaTable, dimension);
    }

    @Override
    public <T> QueryWrapper<T> getBaseQueryWrapper(RequestListDimensionEnum dimension, Map<String, Object> params, WeaUser user, String tableAlias, int deleteType) {
        // The caller picks T, and the factory is static, so no service lookup or user binding
        // happens here.
        return RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, tableAlias, deleteType);
    }

    @Override
    public FlowCenterAppCfgEntity convertFlowCenterParams(FlowCenterRequestListParamEntity paramEntity, FlowCenterAppCfgEntity configEntity, RequestListDimensionEnum dimensionEnum) {
        return FlowCenterAppUtil.convertParams(paramEntity, configEntity, dimensionEnum);
    }

    @Override
    public <T> QueryWrapper<T> handleFlowCenterAppCondition(FlowCenterAppCfgEntity cfgEntity, WeaUser user, QueryWrapper<T> queryWrapper) {
        // Any return value of the helper is ignored. The same wrapper instance is returned, so
        // callers can keep adding conditions to it.
        FlowCenterAppUtil.handleFlowCenterAppCondition(cfgEntity,user,queryWrapper);
        return queryWrapper;
    }

    @Override
    public PortalConfigEntity getPortalConfig(String compId) {
        // A static lookup by component id; no user is involved.
        return PortalRequestListUtil.getPortalConfig(compId);
    }

    @Override
    public <T> QueryWrapper<T> handleBatchOptCondition(QueryWrapper<T> queryWrapper, RequestListBatchOptTypeEnum batchOptType, WeaUser user, String tableAlias) {
        // As with the flow-center helper, the given wrapper is handed to the utility and that same
        // instance is returned.
        RequestListBatchOptConditionUtil.handleBatchOptCondition(queryWrapper,batchOptType,user,tableAlias);
        return queryWrapper;
    }

    @Override
    public List<Long> getSetWfIdsByQueryId(Long queryId, WeaUser user) {
        return CustomQuerySetUtil.getSetWfIdsByQueryId(queryId, user);
    }

    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams) {
        // The browser service is fetched without a user context.
        return ServiceUtil.getService(RemoteRequestBrowserServiceImpl.class).queryBrowserByParam(browserParams);
    }

    @Override
    public List<Long> getRequestMonitorWfid(long monitorId, long userId) {
        // Delegates to the injected monitor rest bean with the ids as given.
        return wflRequestMonitorRest.getRequestMonitorWfid(monitorId, userId);
    }

    @Override
    public void updateUserDataToTempOfTodo(Long requestId, List<Long> userIds, int deleteType, WeaUser user) {
        // LocalDateTime.now() uses the system default time zone and is read at call time, so to-do
        // and done updates made one after the other carry different stamps.
        requestListBuildDataDao.updateUserDataToTempOfTodo(requestId, userIds, deleteType, user, LocalDateTime.now());
    }

    @Override
    public void updateUserDataToTempOfDone(Long requestId, List<Long> userIds, int deleteType, WeaUser user) {
        // Mirror of the to-do update against the done data; a caller that needs both must call
        // each one.
        requestListBuildDataDao.updateUserDataToTempOfDone(requestId, userIds, deleteType, user, LocalDateTime.now());
    }

    @Override
    public boolean updateTodoDeleteTypeByRequestIds(List<Long> requestIds, int deleteType, String tenantKey) {
        // These bulk updates are scoped by tenantKey rather than by a user, and the DAO's boolean
        // is returned as is.
        return requestListBuildDataDao.updateTodoDeleteTypeByRequestIds(requestIds, deleteType, tenantKey, LocalDateTime.now());
    }

    @Override
    public boolean updateDoneDeleteTypeByRequestIds(List<Long> requestIds, int deleteType, String tenantKey) {
        return requestListBuildDataDao.updateDoneDeleteTypeByRequestIds(requestIds, deleteType, tenantKey, LocalDateTime.now());
    }
}
