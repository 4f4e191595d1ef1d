/*
 * Declares request-list operations: loading a user's column definitions for a list dimension,
 * converting list rows against those columns, expanding request ids, querying form data and
 * recalculating supervision rights. The column list returned by the column call has the same type
 * as the column parameter of both conversion calls. Both conversion calls also take the same user
 * id and dimension.
 */
package com.zalmevel.workflow.list.api.rest.list4core;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.supervise.RequestSuperviseRebuildEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

@Api(value = "流程列表相关接口暴露")
public interface WflRequestListCommonRest {

    @ApiOperation(value = "获取用户列表列头信息")
    List<WeaTableColumnEntity> getRequestUserListColumns(RequestListDimensionEnum dimensionEnum, boolean getAll, boolean isMenuol, long userId);

    /**
     * Takes a RequestListDataResolveTimeEntity and returns the same type, so the caller passes one
     * in and receives the result as that type.
     */
    @ApiOperation(value = "解析数据，列表相关，根据column动态解析")
    RequestListDataResolveTimeEntity transferRequestListData(List<RequestListDataVoEntity> requestListData, List<WeaTableColumnEntity> columnEntityList, long userId, RequestListDataResolveTimeEntity timeEntity, RequestListDimensionEnum dimensionEnum);

    /**
     * Has the same parameters as the method above but returns the converted row list instead of
     * the timing entity.
     */
    @ApiOperation(value = "解析数据，列表相关，根据column动态解析")
    List<RequestListDataVoEntity> transferRequestListData4SubRequest(List<RequestListDataVoEntity> requestListData, List<WeaTableColumnEntity> columnEntityList, long userId, RequestListDataResolveTimeEntity timeEntity, RequestListDimensionEnum dimensionEnum);

    /**
     * The tenant key is a primitive long here, so a tenant value must always be given and cannot
     * be null.
     */
    @ApiOperation(value = "获取全部审批下所有的requestId集合")
    List<Long> getAllRequestIdList(List<Long> requestIdList, long tenantKey);

    /**
     * Apart from the id lists, every parameter is a boxed Long or a String, so callers may pass
     * null for each of them.
     */
    @ApiOperation(value = "临时处理表单数据")
    List<FormData> queryAllSubmitorDatas(String tablename, Long detailTable, Long dynamicSerialKey, List<Long> paramsMatchs, Long tenantKey, Long requestId, String prodId, String printRoom, String receiverName, Long userId, List<Long> fieldIds);

    @ApiOperation(value = "临时处理表单数据，后续表单提供方法后切换")
    List<FormData> queryEmployeeComponentDatas(String tablename, Long detailTable, Long dynamicserialKey, Long tenantkey, List<Long> ids, Long requestId, Long userId, String types, String isDemand, String prodId, Long workflowid, List<Long> paramsMatchs);

    /**
     * Both overloads take a primitive request id and report the outcome as a boolean.
     */
    @ApiOperation(value = "根据请求id重算督办权限")
    boolean reCalSuperviseByRequestId(WorkflowRequestEntityInterface requsetEntity, long requestId);

    /**
     * Because this overload and the one above take unrelated reference types, a caller passing a
     * bare null for the entity must cast it, or the call will not compile.
     */
    boolean reCalSuperviseByRequestId(RequestSuperviseRebuildEntity requsetEntity, long requestId);
}
