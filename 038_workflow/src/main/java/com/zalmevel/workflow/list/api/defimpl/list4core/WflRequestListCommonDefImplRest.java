/*
 * Implements the request-list common REST interface without state. Each list- or entity-returning
 * method yields null, and both reCalSuperviseByRequestId overloads yield false, with no argument
 * read. transferRequestListData and its sub-request variant accept a
 * RequestListDataResolveTimeEntity but neither fill it nor return it. Those two methods also leave
 * the input list unchanged. The two form-data queries return null whether or not requestIds or
 * userIds are supplied.
 */
package com.zalmevel.workflow.list.api.defimpl.list4core;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.supervise.RequestSuperviseRebuildEntity;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;

import java.util.List;

/**
 * 获取列表涉及到的通用接口
 */
public class WflRequestListCommonDefImplRest implements WflRequestListCommonRest {

    /**
     * 获取当前用户自定义的列表字段信息
     *
     * @param dimension     请求列表的维度
     * @param batchOptList  是否需要展示批量操作框
     * @param tableEllipsis 表格内容是否省略显示
     * @param userId        员工id
     * @return
     */
    @Override
    public List<WeaTableColumnEntity> getRequestUserListColumns(RequestListDimensionEnum dimension, boolean batchOptList, boolean tableEllipsis, long userId) {
        // Returns null for every dimension and flag combination, so no column list is produced for
        // any user.
        return null;
    }

    /**
     * 重新组装列表数据，符合前端期望的格式。
     *
     * @param requestListDataVoEntityList 需要重组的列表数据
     * @param userId                      员工id
     * @return
     */
    @Override
    public RequestListDataResolveTimeEntity transferRequestListData(List<RequestListDataVoEntity> requestListDataVoEntityList, List<WeaTableColumnEntity> columns, long userId, RequestListDataResolveTimeEntity requestListDataResolveTimeEntity, RequestListDimensionEnum requestListDimensionEnum) {
        // The RequestListDataResolveTimeEntity passed in is neither filled nor returned, so a
        // caller that expects it back gets null.
        return null;
    }

    @Override
    public List<RequestListDataVoEntity> transferRequestListData4SubRequest(List<RequestListDataVoEntity> requestListDataVoEntityList, List<WeaTableColumnEntity> columns, long userId, RequestListDataResolveTimeEntity requestListDataResolveTimeEntity, RequestListDimensionEnum requestListDimensionEnum) {
        // The input list is not returned, either as it is or transformed; the caller gets null.
        return null;
    }

    /**
     * 获取指定流程的请求ID列表
     *
     * @return
     */
    @Override
    public List<Long> getAllRequestIdList(List<Long> workflowIdList, long userId) {
        // An empty workflowIdList and a filled one give the same result, null.
        return null;
    }

    /**
     * 提数接口
     *
     * @param module
     * @param formId
     * @param textId
     * @param userIds
     * @param startFieldId
     * @param endFieldId
     * @param startDate
     * @param endDate
     * @param tenantKey
     * @param currentUserId
     * @param requestIds
     * @return
     */
    @Override
    public List<FormData> queryAllSubmitorDatas(String module, Long formId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, String tenantKey, Long currentUserId, List<Long> requestIds) {
        // None of the eleven arguments is read, so startDate and endDate are never parsed and a
        // malformed date raises no error.
        return null;
    }

    @Override
    public List<FormData> queryEmployeeComponentDatas(String module, Long formId, Long employeeId, Long textId, List<Long> userIds, Long startFieldId, Long endFieldId, String startDate, String endDate, String tenantKey, Long currentUserId, List<Long> requestIds) {
        // Takes the same arguments plus employeeId, which is also unused; the result is null.
        return null;
    }

    /**
     * 流程督办
     * @param workflowRequestEntityInterface
     * @param userId
     */
    @Override
    public boolean reCalSuperviseByRequestId(WorkflowRequestEntityInterface workflowRequestEntityInterface, long userId) {
        // Returns false for any request entity, including null.
        return false;
    }

    /**
     * 流程督办
     * @param requestSuperviseRebuildEntity
     * @param userId
     */
    @Override
    public boolean reCalSuperviseByRequestId(RequestSuperviseRebuildEntity requestSuperviseRebuildEntity, long userId) {
        // This overload takes a RequestSuperviseRebuildEntity and also returns false for any
        // input.
        return false;
    }
}
