package com.zalmevel.workflow.core.api.rest.sdk;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;
import com.zalmevel.datasecurity.entity.WeaDSFormOption;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.common.dto.pathdef.path.watermark.WfpWaterMarkDTO;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.dto.wrappercondition.WfcRequestEntityWrapperCondition;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.WfcFormDataParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.WfcFormDataResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateParamEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.rpc.WfcRequestRpcEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperateParamDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcRequestOperationResultDto;

import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Two Page types are in use. The imported mybatis-plus Page serves getMattersGroupOperator.
 * Comment paging uses the teams Page, which is written fully qualified because the simple names
 * clash. Methods take either a SimpleEmployee or a WeaUser, and the two are not interchangeable at
 * the signature level.
 */
public interface FlowSDKService {

	/**
	 * 根据流程基本信息和表单id获取表单数据信息
	 *
	 * @param requestBaseInfo 流程基本信息
	 * @param formId          表单id
	 * @return 表单数据映射关系
	 */
	Map<Long, Long> getFormDataInfo(RequestBaseInfoEntity requestBaseInfo, long formId);

	/**
	 * Id-based overload of getFormDataInfo. It takes nodeId as well, where the other form uses a
	 * loaded RequestBaseInfoEntity, and both return the same Long-to-Long map.
	 */
	Map<Long, Long> getFormDataInfo(long requestId, long nodeId, long formId);

	/**
	 * 根据流程id获取流程基本信息
	 *
	 * @param requestId 请求id
	 * @param employee  请求信息查询人员
	 * @return 请求基本信息
	 */
	RequestBaseInfoEntity getRequestBaseInfo(long requestId, SimpleEmployee employee);

	/**
	 * Adds the isQueryFormDataIsnull flag, which the two-argument form does not expose.
	 */
	RequestBaseInfoEntity getRequestBaseInfo(long requestId, SimpleEmployee employee, boolean isQueryFormDataIsnull);

	/**
	 * Overload taking a raw, untyped QueryWrapper. The WfcRequestEntityWrapperCondition overload
	 * is the one carrying an ApiOperation, and a third overload adds a params map.
	 */
	List<RequestBaseInfoEntity> getByRequestCustomSql(QueryWrapper queryWrapper, SimpleEmployee user);

	/**
	 * 自定义条件获取流程基本信息
	 *
	 * @param queryWrapper 查询包装器
	 * @return 流程实体集合
	 */
	@ApiOperation(value = "自定义条件获取流程基本信息")
	List<RequestBaseInfoEntity> getByRequestCustomSql(WfcRequestEntityWrapperCondition queryWrapper, SimpleEmployee user);

	/**
	 * 根据表单数据Id获得流程基本信息
	 *
	 * @param formDataId 表单数据Id
	 * @return RequestBaseInfo对象
	 */
	RequestBaseInfoEntity getRequestBaseInfoByFormDataId(long formDataId, SimpleEmployee user);

	/**
	 * 进行建流程的操作
	 *
	 * @param requestParamData 请求参数
	 * @return 操作结果信息
	 */
	RequestOperationResultEntity createRequest(RequestParamDataEntity requestParamData, WeaUser user);

	/**
	 * 保存流程
	 *
	 * @param requestParamData 请求参数
	 * @return 操作结果信息
	 */
	RequestOperationResultEntity saveRequest(RequestParamDataEntity requestParamData, WeaUser user);

	/**
	 * 提交流程
	 *
	 * @param param 请求参数
	 * @param user  当前登录人
	 * @return
	 */
	RequestOperationResultEntity submitRequest(RequestParamDataEntity param, WeaUser user);

	/**
	 * 进行退回操作
	 *
	 * @param requestId  要进行退回工作流ID
	 * @param rejectType 退回类型
	 * @param nextNodeId 退回节点ID
	 * @param remark     退回意见
	 * @param user       进行退回操作人
	 * @param params     额外传入的参数
	 * @return 操作结果信息
	 */
	RequestOperationResultEntity rejectRequest(long requestId, WfpRejectType rejectType, long nextNodeId, String remark,
			WeaUser user, Map<String, Object> params);

	/**
	 * 进行手动抄送的操作
	 *
	 * @param requestId
	 * @param nodeId
	 * @param operatorIds
	 * @param remark
	 * @param user
	 * @param params      额外传入的参数
	 * @return
	 */
	RequestOperationResultEntity manualCC(long requestId, long nodeId, String operatorIds, WeaUser user,
			boolean isAppendNode, String remark, Map<String, Object> params);

	/**
	 * 进行打回发起人操作
	 *
	 * @param requestId 请求主表ID
	 * @param remark    打回意见
	 * @param user      当前系统用户
	 * @param params    额外传入的参数
	 * @return 操作结果信息
	 */
	RequestOperationResultEntity rejectApply(long requestId, String remark, WeaUser user, Map<String, Object> params);

	/**
	 * 查找当前节点中已操作用户信息
	 *
	 * @param requestId
	 * @param nodeId
	 * @param params    附加参数 请求中获取的参数
	 * @param user
	 */
	List<OperateEntity> findOperatedByNode(long requestId, long nodeId, Map<String, Object> params,
			SimpleEmployee user);

	/**
	 * 强制归档
	 *
	 * @param requestId 请求ID
	 * @param remark    备注
	 * @param params    额外参数
	 * @param user      当前操作用户
	 * @return
	 */
	RequestOperationResultEntity mandatoryArchiving(long requestId, String remark, WeaUser user,
			Map<String, Object> params);

	/**
	 * 进行强制收回的操作
	 *
	 * @param requestId 请求ID
	 * @param params    额外参数
	 * @param user      当前登录人
	 */
	RequestOperationResultEntity requestForceBack(long requestId, WeaUser user, Map<String, Object> params);

	/**
	 * 删除流程
	 *
	 * @param requestId 请求ID
	 * @param map       额外参数
	 * @param user      请求删除人员
	 */
	RequestOperationResultEntity deleteRequest(long requestId, WeaUser user, boolean isForce, Map<String, Object> map);

	/**
	 * 删除requestids流程数据
	 *
	 * @param user
	 */
	RequestOperationResultEntity deleteRequest(Map<String, Object> param, WeaUser user);

	/**
	 * 判断当前登录用户是否有权限查看流程数据
	 *
	 * @param requestId 请求ID
	 * @param currentId 查看者
	 * @return
	 */
	boolean canViewRequest(long requestId, long currentId);

	/**
	 * 获取已阅详情
	 *
	 * @param requestId
	 * @return
	 */
	Map<String, List<SimpleEmployee>> getReadInfoDetail(Long requestId, SimpleEmployee user);

	/**
	 * 干预操作 requestId :流程ID remark：备注 signOrder：干预操作类型
	 *
	 * @param user 用户
	 */
	RequestOperationResultEntity requestIntervention(Long requestId, Long owner, String remark, SignOrder signOrder,
			SimpleEmployee user);

	/**
	 * Short form of mandatoryArchiving. It takes a SimpleEmployee and has no remark or params,
	 * unlike the WeaUser overload.
	 */
	RequestOperationResultEntity mandatoryArchiving(Long requestId, SimpleEmployee user);

	/**
	 * Archives from a full RequestParamDataEntity instead of a bare requestId.
	 */
	RequestOperationResultEntity mandatoryArchiving(RequestParamDataEntity requestParamData, SimpleEmployee user);

	/**
	 * requestId is a boxed Long here.
	 */
	boolean verifyForwardRight(Long requestId, SimpleEmployee user);

	/**
	 * 退回记录
	 *
	 * @param requestId
	 * @return
	 */
	List<RequestFlowInfoEntity> getRequestRejectInfo(long requestId, SimpleEmployee user);

	/**
	 * <p>
	 * 获取下一个节点的流转信息
	 *
	 * @param requestId 流程ID
	 * @param user      当前登录用户信息
	 * @return 下一节点信息
	 */
	RequestTargetFlowInfoEntity getNextNodeAndOperator(long requestId, WeaUser user);

	/**
	 * 验证流程查看权限
	 *
	 * @param requestId 流程ID
	 * @param user      系统用户
	 * @return true表示可以查看，false表示权限不足
	 */
	boolean verifyViewRequestAuth(Long requestId, WeaUser user);

	/**
	 * 验证流程提交权限
	 *
	 * @param requestId 流程ID
	 * @param user      系统用户
	 * @return true表示可以提交，false表示权限不足
	 */
	boolean verifySubmitRequestAuth(Long requestId, WeaUser user);

	/**
	 * 判断流转中(待办、转办、代办)
	 *
	 * @param requestId 流程ID
	 * @param user      系统用户
	 * @return true表示流转中
	 */
	boolean judgeIsProcessing(Long requestId, WeaUser user);

	/**
	 * 判断当前用户是否处于操作者列表
	 *
	 * @param requestId      流程ID
	 * @param currentId      当前用户id
	 * @param isFilterBranch 是否过滤分支里的源节点
	 * @return true表示处于操作者列表，false表示权限不足
	 */
	boolean isRequestOperator(long requestId, long currentId, boolean isFilterBranch);

	/**
	 * 创建并执行表单
	 *
	 * @param formDataParam 表单数据参数
	 * @return 表单数据结果
	 */
	WfcFormDataResultEntity createFormData(WfcFormDataParamEntity formDataParam, WeaUser user, FormDataDto formData);

	/**
	 * 修改并执行表单
	 *
	 * @param formDataParam 表单数据参数
	 * @return 表单数据结果
	 */
	WfcFormDataResultEntity updateFormData(WfcFormDataParamEntity formDataParam, WeaUser user, FormDataDto formData);

	/**
	 * 校验必填字段
	 *
	 * @param formDataParam 表单参数
	 * @param user          当前用户
	 * @return 表单数据结果实体，内部包括校验结果和错误信息
	 */
	WfcFormDataResultEntity verifyRequiredFields(WfcFormDataParamEntity formDataParam, WeaUser user);

	/**
	 * 更新数据关联的删除类型
	 *
	 * @param requestId
	 * @param dataId
	 * @param user
	 */
	Long updateDataRelateDelType(long requestId, int dataId, WeaUser user);

	/**
	 * 获取流程事务组有权限的操作
	 *
	 * @param type    对象ID
	 * @param ownerId 创建人ID
	 * @param pathId  路径ID
	 * @param userId  用户ID
	 * @return 流程事务组权限集合
	 */
	List<ModuleRoleResponse> getMattersGroupRole(String type, String ownerId, String pathId, long userId);

	/**
	 * 查询授权组流程事务名单列表
	 *
	 * @param id          分组ID
	 * @param permissions 该分组下哪些权限
	 * @param pageNum     当前页码
	 * @param pageSize    页容量
	 * @return 流程事务组授权人员分页集合
	 */
	Page<EntityGroupPersonnelResponse> getMattersGroupOperator(String id, List<String> permissions, long pageNum,
			long pageSize);

	/**
	 * 更新流程的删除类型
	 *
	 * @param requestId
	 * @param deleteTime 删除时间
	 * @param deleteType 删除类型
	 * @param remark     删除过程中的意见
	 * @param status     状态
	 * @param user       执行人
	 */
	void updateDelTypeByRequestId(long requestId, LocalDateTime deleteTime, int deleteType, String remark, int status,
			WeaUser user);

	/**
	 * 恢复流程
	 *
	 * @param map
	 * @param user
	 * @return
	 */
	WeaResult<Object> recoverFlow(Map<String, Object> map, WeaUser user);

	/**
	 * 将消息服务中心下发的消息记录入流程日志表
	 *
	 * @param sendMessage
	 * @param msgEntity
	 * @param result
	 * @param user
	 */
	void insertMsgSendLog(SendMessageEntity sendMessage, MsgEntity msgEntity, WeaResult<Long> result, WeaUser user);

	/**
	 * 获取流程右键菜单
	 *
	 * @param requestViewParam
	 * @param user
	 * @return
	 */
	WeaResult<Map<String, Object>> getRightMenu(RequestViewParamEntity requestViewParam, WeaUser user);

	/**
	 * 根据工作流ID获取表单列表
	 *
	 * @param workflowId 工作流ID
	 * @param user       当前用户
	 * @return 表单列表
	 */
	List<WfFormEntity> getFormListByWorkflowId(long workflowId, WeaUser user);

	List<FormField> listFormFieldBySearchEntity(FormFieldSearchEntity searchEntity, WeaUser user);

	/**
	 * 根据流程的ID获得表单数据ID
	 *
	 * @param requestId 请求id
	 * @return 表单数据id
	 */
	long getFormDataId(long requestId, long nodeId, WeaUser user);

	/**
	 * Overload without nodeId. The overload further down takes a nodeId.
	 */
	Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> context,
			WeaUser user);

	/// region -------评论相关-----
	com.zalmevel.teams.core.orm.mybatis.Page<Comment> extCommentPageQuery(CommentQueryParam param, String json,
			com.zalmevel.teams.core.orm.mybatis.Page<Comment> page);

	/**
	 * Takes a list of comments and returns a list of comments, using the user given.
	 */
	List<Comment> getReBootNodePrintRemark(List<Comment> comments, WeaUser user);
	/// endregion -----------------------------

	List<FormDataEntity> getFormDataEntities(List<Long> requestId, WeaUser user);

	long getRelateFormIdByRequestId(long requestId, WeaUser user);

	/**
	 * isDetail is a primitive boolean, while the three ids are boxed Longs.
	 */
	FormLayoutVersion getFormLayoutVersionByFormIdAndFormDataId(Long formId, Long formDataId, Long nodeId,
			boolean isDetail, WeaUser user);

	/**
	 * Form data is located through a FormDataSearchEntity.
	 */
	List<FormData> listFormDataBySearchEntity(FormDataSearchEntity searchEntity, WeaUser user);

	/**
	 * Detail rows are limited to the fieldIds given for one formDataId.
	 */
	List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIds(Long formDataId, List<Long> fieldIds, WeaUser user);

	// region -----------操作者相关 ---------------
	/**
	 * 获取流程的所有待办/转办/代办/退回操作者
	 *
	 * @param requestId
	 * @param user
	 * @return
	 */
	List<OperateEntity> getAllOperatorByRequestId(long requestId, String type, SimpleEmployee user);

	/**
	 * Adds the isShowOperate flag. type is a String, as in getAllOperatorByRequestId.
	 */
	List<OperateEntity> getAllUnOperatedByRequestId(long requestId, boolean isShowOperate, String type,
			SimpleEmployee user);

	/**
	 * 判断是否显示
	 *
	 * @param requestId
	 * @param currentId
	 * @param isEdit    true编辑, false查看
	 * @param user
	 * @return
	 */
	boolean judgeIsRequestOperator(long requestId, long currentId, String isEdit, SimpleEmployee user);

	/// endregion --------------------------------

	WfpWaterMarkDTO getWaterMarkData(long workflowId, long formId, WeaUser user);

	/**
	 * Same lookup as the overload without nodeId, with the node given explicitly.
	 */
	Map<SystemContext, WfFieldValueEntity> getMoreSystemContextValue(long requestId, List<SystemContext> context,
			long nodeId, WeaUser user);

	List<WfFieldValueEntity> getContextValue(long requestId, long nodeId, WeaUser user);

	/**
	 * Totals are held as BigDecimal, so summing decimal field values avoids binary floating-point
	 * rounding.
	 */
	Map<Long, BigDecimal> getContextValueTotal(List<WfFieldValueEntity> wfFieldValues, WeaUser user);

	/**
	 * Returns a raw WeaResult, so callers get no compile-time payload type. isSubmit selects
	 * between adding the sign and submitting it.
	 */
	WeaResult addSign(DynamicFreeNodeParamEntity param, boolean isSubmit, WeaUser user);

	List<OperateEntity> queryCurrentNodeAllOperators(long requestId, WeaUser user);

	/**
	 * 复制表单并创建工作流
	 *
	 * @param userId
	 * @param formId
	 * @param name
	 * @param type
	 * @param isBatch
	 * @param fields
	 * @param sql
	 * @return
	 */
	Map<String, Object> copyFormAndCreateWorkflow(long userId, String formId, WfpBelongType name, String type,
			String isBatch, Map<String, Object> fields, long sql);

	/**
	 * 转发工作流
	 * 
	 * @param requestParamData
	 * @param employee
	 * @return
	 */
	WeaResult<WfcRequestOperationResultDto> doForward(WfcRequestOperateParamDataEntity requestParamData,
			SimpleEmployee employee);

	/**
	 * Single-request form. getRequestListEntity returns the same RPC entity in batch.
	 */
	@ApiOperation(value = "根据请求ID和用户查询流程实例rpc对象")
	WfcRequestRpcEntity getRequestEntity(long requestId, SimpleEmployee employee);

	/**
	 * Batch form of getRequestEntity, taking a list of request ids.
	 */
	@ApiOperation(value = "根据请求ID和用户批量查询流程实例rpc对象")
	List<WfcRequestRpcEntity> getRequestListEntity(List<Long> requestIds, SimpleEmployee employee);

	/**
	 * Returns a list of nodes, not a single node.
	 */
	@ApiOperation(value = "获取当前节点，节点对象")
	List<WfpNodeBaseEntity> getCurrentNode(long requestId, WeaUser user);

	/**
	 * Same raw QueryWrapper lookup as the two-argument form, plus an extra params map.
	 */
	List<RequestBaseInfoEntity> getByRequestCustomSql(QueryWrapper queryWrapper, SimpleEmployee user,
			Map<String, Object> params);

	List<FormDataEntity> getFormDataRelateByRequestId(long formId, WeaUser systemUser);

	/**
	 * 判断是否开启定密
	 *
	 * @param sysCode
	 * @return
	 */
	boolean isOpenClassifiedProtection(String sysCode);

	/**
	 * isExistAll is passed straight in with the user. The result is a list of classification
	 * options.
	 */
	List<WeaDSFormOption> getResourceClassificationOption(WeaUser user, boolean isExistAll);

	/**
	 * The boxed Boolean return type allows null, so unboxing it straight into a boolean can throw
	 * NullPointerException.
	 */
	Boolean getRequestLogIsOperator(Long requestId, WeaUser currentUser);

	/**
	 * This submitRequest overload takes no user, and uploadFileIds is passed as a single String,
	 * not a list.
	 */
	RequestOperationResultEntity submitRequest(RequestParamDataEntity requestParamData, String uploadFileIds);

	/**
	 * Deprecated. It is keyed by imageFileId, requestId and nodeId.
	 */
	@Deprecated
    Map<String, Object> getOpinionById(long imageFileId, long requestId, long nodeId);

	/**
	 * Deprecated. It is keyed by requestLogId and imageFileId, while the overload below takes
	 * requestId and nodeId instead.
	 */
	@Deprecated
    Map<String, Object> getOpinionSet(long requestLogId, long imageFileId);

    /**
     * Non-deprecated variant, keyed by requestId, imageFileId and nodeId.
     */
    Map<String, Object> getOpinionSet(long requestId, long imageFileId, long nodeId);

	/**
	 * Needs all three ids, requestId, requestLogId and imageFileId.
	 */
	Map<String, Object> getOpinionIdByRequestAndWidgetId(long requestId, long requestLogId, long imageFileId);

    boolean nextNodeIsArchivist(Long requestId, String branchId);

	/**
	 * Takes a set of user ids together with the uv string.
	 */
	List<UserEntity> setToUserEntityList(Set<Long> set, String uv);

	/**
	 * operatorId and pageIndex are boxed Integers, so the signature admits null for either.
	 */
	List<Long> getRequestIdListByCusParams(List<Long> requestIds, String manageType, Integer operatorId, Integer pageIndex, Map<String, Object> valueMap);

	int updateNameByRequestId(long requestId,String nodeName, String requestName);

    WfToDocFileResultDto wfToDocFile(WfToDocFileParamDto wfToDocFileParamDto, long requestId);

    /**
     * Returns an int, unlike the void updateDelTypeByRequestId, which works on one request.
     */
    int updateDeleteTypeByRequestIds(List<Long> requestIds, int deleteType, String remark);

    List<FormDataDetail> getFormFieldValue(Long requestId, List<Long> formData, Long formDataId);

    /**
     * Parameter names are oldRequestIdd and filterSource. The second is a SimpleEmployee.
     */
    FormData getFormDataByRequestId(Long oldRequestIdd, SimpleEmployee filterSource);

    /**
     * Batch lookup over several requestIds, returning node lists in a map keyed by Long.
     */
    Map<Long, List<WfpNodeBaseEntity>> getCurrentNodeInfo(List<Long> requestIds, boolean filterFlag, Long userId);

    List<WfFormFieldEntity> getFieldListByWorkflowId(long workflowId, Integer secLevel, WeaUser user);

    List<WfFormFieldEntity> filterMainTableFields(List<WfFormFieldEntity> collect, WeaUser user);

    RequestUserAuthorityDataEntity verifyRequest(RequestViewParamEntity requestViewParam, WeaUser weaUser);

    /**
     * type here is a String, not an enum.
     */
    RequestBaseInfoEntity findByRequestId(long requestId, String type);

    int updateRequestBaseInfo(RequestBaseInfoEntity requestBaseInfoEntity);

    long initFormData(long formId, WeaUser user);

    void updateRequestSecLevel(long formDataId, long formId, WeaUser user);

    Map<String, Long> getFieldMappingParams(WfExecuteFieldMappingDto wfExecuteFieldMappingDto);

    // 创建子流程
    RequestBaseInfoEntity createSubRequest(String targetWorkflowIds,long requestId,  long requestLogId, long workflowId, long nodeId,long formId, WeaUser weaUser);

    /**
     * Returns nothing. The ids it needs, subRequestId, subRequestLogId and subNodeId, have to come
     * from an earlier step such as createSubRequest.
     */
    void submitSubRequest(boolean isnew, long subRequestId, long subRequestLogId, long subNodeId, WeaUser subUser);

	FormData getFormDataContainsDataDetailsById(long formDataId, WeaUser user);

	/**
	 * Deprecated overload without a deleteType argument. The three-argument form above takes
	 * deleteType explicitly.
	 */
	@Deprecated
	int updateDeleteTypeByRequestIds(List<Long> requestIds,String remark);

	WfFieldPermissionDetailEntity getFieldPermissionDetail(long nodeId,long formId,WeaUser user);

	/**
	 * This recoverFlow overload is keyed by a requestId and a SimpleEmployee. The other form takes
	 * a Map with a WeaUser and returns WeaResult<Object>.
	 */
	WeaResult<Map<String, Object>> recoverFlow(long requestId, SimpleEmployee user);

	// 【基础能力提供】服务接口
	// <editor-fold desc="【基础能力提供】服务接口">
	@ApiOperation(value = "获取获取流程信息，用于兼容财务抛出流程openApi")
	Object getWorkflowRequest(Map<String, Object> wrapperEntityMap, Map<String, Object> queryParam);

	/**
	 * Per the annotation, it exists to stay compatible with the finance openApi that throws flows,
	 * alongside getWorkflowRequest.
	 */
	@ApiOperation(value = "保存表单数据，用于兼容财务抛出流程openApi")
	Object saveFormData(OpenApiRequestOperateParamEntity operateParamEntity);

	//</editor-fold>
}
