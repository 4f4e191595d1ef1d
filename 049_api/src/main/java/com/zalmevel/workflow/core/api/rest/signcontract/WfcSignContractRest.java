/*
 * Declares, with no implementation here, the calls that electronic-signing code uses to read and
 * write a workflow request's data: request and node lookups, form fields and form data, system
 * context values, signature logs, attachments, and submitting or rejecting a request. Every method
 * takes the caller's identity as an argument (a SimpleEmployee, WeaUser, FormUser or a bare user
 * id), so the interface holds no session state and sets no call order.
 */
package com.zalmevel.workflow.core.api.rest.signcontract;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormUser;
import com.zalmevel.common.form.component.base.Option;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestRpcEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

/**
 * 电子签流程实例构建数据
 */
public interface WfcSignContractRest {

	/**
	 * The request id is a primitive long, so a caller holding a null Long gets a
	 * NullPointerException when it unboxes at the call site.
	 */
	@ApiOperation(value = "根据请求ID和用户查询流程实例rpc对象")
	WfcRequestRpcEntity getRequestEntity(long requestId, SimpleEmployee user);

	@ApiOperation(value = "查询流程实例当前节点所有操作人数据")
	List<OperateEntity> queryCurrentNodeAllOperators(long requestId, SimpleEmployee user);

    /**
     * Takes a boxed Long, unlike getRequestEntity, so a null id reaches the implementation instead
     * of failing at the call.
     */
    FormData getFormDataByRequestId(Long customId, SimpleEmployee systemUser);

	FormField getById(Long requestId);

    FormField getFormFieldById(Long fieldId, SimpleEmployee systemUser);

    FormData saveFieldData(FormData customFormData, SimpleEmployee systemUser);

	List<FormField> queryContractLockFields(Long workflowId, SimpleEmployee systemUser);

	List<FormField> querySignContractDetailFields(Long workflowId, SimpleEmployee systemUser);

	List<FormField> findFieldByWorkflowId(Long workflowId, SimpleEmployee systemUser);

	/**
	 * The result map is keyed by the same SystemContext constants passed in nodeName, so a caller
	 * reads each value back by the constant it asked for.
	 */
	Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> nodeName, long userId);

    /**
     * Same map shape as getMoreSystemContextValue but with no list of keys to choose from.
     */
    Map<SystemContext, WfFieldValueEntity> getAllMoreSystemContextValue(long requestId, long userId);

	/**
	 * Returns RequestOperationResultEntity directly, while rejectRequest wraps its result in
	 * WeaResult, so callers unwrap the two outcomes differently.
	 */
	RequestOperationResultEntity submitRequest(@ApiParam("requestId") long requestId, @ApiParam("remark") String remark, @ApiParam("userId") Long userId);

	WeaResult<WfcRequestOperationResultDto> rejectRequest(WfcRequestOperateParamDataEntity requestOperateParamDataEntity, @ApiParam("userId")Long userId);
	
	void syncSignContractConfig(@ApiParam("workflowId") long workflowId, @ApiParam("isOpen") boolean isOpen, @ApiParam("user") SimpleEmployee user);

	/**
	 * Both ids are boxed Longs and the answer is a primitive boolean.
	 */
	boolean verifySubmitRequestAuth(@ApiParam("requestId") Long requestId, @ApiParam("employeeId") Long employeeId);

	List<Long> getAttachmentIds(long requestId, long userId);
	
	/**
	 * Overload of the single-user form: it takes a list of user ids plus a separate operating user
	 * id.
	 */
	List<Long> getAttachmentIds(long requestId, List<Long> userId, long operateUserId);
	
	WfFormFieldEntity getField(long workflowId, long userId);
	WfFormFieldEntity getField(long workflowId, WeaUser weaUser);
	
	/**
	 * The user id here is an Integer, while most other members take long, so callers holding a
	 * long must narrow it.
	 */
	List<SubForm> listSubFormFilterByLayoutMultiple(Long workflowId, Long requestId, Integer userId, long formId);

	/**
	 * formId and requestId are Strings here, whereas the other members take numeric ids.
	 */
	FormDataOption bulidFormDataOption(List<Option> options, String formId, String requestId);

	List<FieldOption> getByFieldIdAndFormId(Long formId, Long requestId, SimpleEmployee operator);

	boolean isNewFormDesignerByWorkflowId(Long workflowId, long userId);

	@ApiOperation(value = "审批详情存为pdf、html附件")
	WfToDocFileResultDto wfToDocFile(WfToDocFileParamDto wfToDocFileParamDto, long userId);

    List<FormField> listFormFieldFilterByLayoutMultiple(WfFormFieldCondition wfFormFieldCondition, SimpleEmployee employee);

	@ApiOperation(value = "通过签字意见id修改签字意见数据，现在只支持附件id")
	Boolean updateRequestLog(@ApiParam("签字意见id") long logId, @ApiParam("附件id") String attachmentId, @ApiParam("扩展参数") Map<String, Object> extParams, @ApiParam("用户信息") SimpleEmployee employee);

	RequestLogEntity getRequestLogById(Long requestLogId, SimpleEmployee employee);

	@ApiOperation(value = "通过requestid获取当前节点数据，只返回查询出来的第一个节点")
	Map<Long, WfpNodeBaseEntity> getCurrentNodeByRequestID(List<Long> requestIds, WeaUser user);

	FormDataDto saveFieldData(FormDataDto formDataDto, FormUser formUser);

	List<Long> getSubFormByFormId(long formId, Integer userId, long subFormId);

	@ApiOperation(value = "根据requestid及FormDataSearchEntity条件，获取流程表单字段数据")
	List<FormData> getFormDataListBySearchEntity(long requestId, FormDataSearchEntity formDataSearchEntity, SimpleEmployee user);

    @ApiOperation(value = "通过签字意见id修改签字意见内容数据")
    Boolean updateRequestLog(@ApiParam("签字意见对象,必须包含id") RequestLogEntity requestLogEntity, @ApiParam("Employee对象")SimpleEmployee user);

    @ApiOperation(value = "根据workflowid查询其关联表单下所有的明细表")
    List<SubForm> getSubFormByWorkflowId(Long workflowId, Integer userId, long subFormId);
}
