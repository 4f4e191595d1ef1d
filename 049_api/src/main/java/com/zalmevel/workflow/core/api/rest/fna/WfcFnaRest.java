/*
 * Declares the calls that workflow code can make on this service. They cover field definitions and
 * values, resolving a process instance to its form data id, and loading instance entities one at a
 * time or in batches. They also list the operators of the current node, change form data, and
 * submit or reject requests. Nine of the fourteen calls take the acting user as a SimpleEmployee,
 * and changeFormData takes a WeaUser instead. rejectRequest and submitRequest share one parameter
 * shape, and both wrap WfcRequestOperationResultDto in a WeaResult.
 */
package com.zalmevel.workflow.core.api.rest.fna;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestRpcEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * 财务提供给工作流的接口类
 */
public interface WfcFnaRest {

    /**
     * Returns a List of plain Object, so the signature does not fix the element type. The ids are
     * boxed Longs, while temp is a primitive long.
     */
    @ApiOperation(value = "表单类浏览按钮统一转换方法")
    List<Object> convertIdsToEntity(List<Long> ids, FormBrowserTypeEnum browserTypeEnum, long temp);

    /**
     * Both ids are primitive longs, so null cannot be passed. The second one is named token here,
     * whereas other calls pass the user as a SimpleEmployee.
     */
    @ApiOperation(value = "获取字段定义")
    WfFormFieldEntity getField(long fieldId, long token);

    /**
     * Takes a single field id together with a list of form field ids and returns FormDataDetail
     * rows.
     */
    @ApiOperation(value = "查询字段值")
    List<FormDataDetail> queryFieldValue(Long fieldId, List<Long> formFieldIdList, SimpleEmployee employee);

    /**
     * The result is a boxed Long, so callers should allow for null.
     */
    @ApiOperation(value = "根据流程实例id，获取表单数据id")
    Long getFormDataIdByRequestId(Long requestId, SimpleEmployee employee);


    /**
     * Single-request form of getRequestListEntity, which takes a list of ids and the same
     * employee.
     */
    @ApiOperation(value = "根据请求ID和用户查询流程实例rpc对象")
    WfcRequestRpcEntity getRequestEntity(long requestId, SimpleEmployee token);

    /**
     * The argument order here is token first and requestId second, the reverse of
     * getRequestEntity.
     */
    @ApiOperation(value = "查询指定流程信息及表单数据,表单数据，name作为key")
    public Map<String, Object> getRequestInfoAndFormDataNameMap(SimpleEmployee token, long requestId);

    @ApiOperation(value = "根据请求ID和用户批量查询流程实例rpc对象")
    List<WfcRequestRpcEntity> getRequestListEntity(List<Long> requestIds, SimpleEmployee token);

    /**
     * Given the same inputs as getRequestListEntity, this returns RequestBaseInfoEntity objects
     * rather than the rpc entity.
     */
    @ApiOperation(value = "根据请求ID和用户查询流程实例对象列表")
    List<RequestBaseInfoEntity> queryByRequestIds(List<Long> requestIds, SimpleEmployee token);

    /**
     * Takes no employee, only the request id and the current node id.
     */
    @ApiOperation(value = "查询流程实例当前节点所有操作人id")
    List<Long> queryCurrentNodeAllOperatorIds(long requestId, long curNodeId);

    /**
     * The third parameter, named hasDotDateTime, is a FormDataDto, and submitRequest takes the
     * same three parameter types.
     */
    @ApiOperation(value = "流程退回")
    WeaResult<WfcRequestOperationResultDto> rejectRequest(WfcRequestOperateParamDataEntity operateParamDataEntity, SimpleEmployee token, FormDataDto hasDotDateTime);

    @ApiOperation(value = "流程提交")
    WeaResult<WfcRequestOperationResultDto> submitRequest(WfcRequestOperateParamDataEntity operateParamDataEntity, SimpleEmployee token, FormDataDto userDefinedForm);

    /**
     * 根据自定义条件查询表单字段信息
     *
     * @param fieldSearchEntity 查询字段
     * @param employee          用户信息
     * @return
     */
    WeaResult<List<FormField>> listFormFieldBySearchEntity(FormFieldSearchEntity fieldSearchEntity, SimpleEmployee employee);

    /**
     * This is the only call here that identifies the user with a WeaUser, and it reports the
     * outcome as a boxed Boolean.
     */
    Boolean changeFormData(WfFormDataDto dto, WeaUser user);

    /**
     * Batch counterpart of getField: it loads several field definitions under one form id.
     */
    List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, long formId);

}
