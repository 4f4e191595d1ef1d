/*
 * Declares, with no implementation here, the calls that sub-request handling relies on: form
 * layout lookup, creating and saving form data, creating requests and moving them between nodes,
 * sending messages, reading parent–child request links and paged request lists, batch deletion,
 * and updating flags on linked requests. Most methods wrap their answer in WeaResult. A few return
 * void or a bare int, and those give callers no result wrapper to inspect. The FormLayoutVersion
 * that the layout lookups return is the type createFormData takes, and the RequestBaseInfoEntity
 * that findByRequestId returns is the type writeOperateLog and createComment take, so results of
 * one call can feed the next. Every call carries the acting user explicitly.
 */
package com.zalmevel.workflow.core.api.rest.subrequest;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.dto.layout.dynamic.FormDynamicLayoutDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNodeFlowParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.requestmsg.MsgEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface OdocSubRequestRest {

	@ApiOperation(value = "获取子流程创建人代理人员")
	WeaResult<Long> getAgentSubWfCreator(Long workflowId, Long userId, String reqUUID);

	@ApiOperation(value = "获取表单默认布局")
	WeaResult<FormLayoutVersion> getLatestFormLayoutByFormId(long formId, WeaUser user);

	@ApiOperation(value = "获取表单动态布局")
	WeaResult<FormLayoutVersion> getDynamicLayout(FormDynamicLayoutDto layoutChangeDto, SimpleEmployee simpleEmployee);

	@ApiOperation(value = "创建表单数据")
	WeaResult<FormData> createFormData(FormLayoutVersion latestVersion, SimpleEmployee user, boolean isFormData);

	@ApiOperation(value = "创建表单数据")
	WeaResult<Long> createMeetingFormData(WfFormDataDto formDataDto, WeaUser user);
	
	@ApiOperation(value = "保存表单数据")
	WeaResult<FormData> saveFormData(FormData formData,boolean flag, SimpleEmployee newUser);

	@ApiOperation(value = "创建流程")
	WeaResult<RequestOperationResultEntity> createRequest(RequestParamDataEntity requestEntity, long userId);

	@ApiOperation(value = "校验审批当前节点字段必填结果")
	WeaResult<PermissionCheckResEntity> requiredVerify(WfFormPermissionCondition wfFormPermissionCondition,
			WeaUser user);

	@ApiOperation(value = "根据请求ID查询请求实例对象")
	WeaResult<RequestBaseInfoEntity> findByRequestId(long edocId, String requestName);

	@ApiOperation(value = "获取日志对象")
	void writeOperateLog(RequestBaseInfoEntity odocRequestEntity, WeaUser systemUser, String provider);

	@ApiOperation(value = "提交流程某个节点")
	WeaResult<Boolean> requestNodeFlow(RequestNodeFlowParamEntity requestNodeFlowParamEntity);

	@ApiOperation(value = "发送消息")
	WeaResult<Boolean> sendMsg(Set<Long> receivers, long requestId, WeaUser weaUser, MessageEvent msgType,
			WeaUser user, String msgBuilder, Set<MessageChannelEnum> channelTypes, Map<String, Object> msg);

	@ApiOperation(value = "获取当前节点信息")
	WeaResult<List<CurrentNodeEntity>> getCurrentNodeByRequestId(long requestId, String uuid);

	@ApiOperation(value = "据修正接口，只提供先删后增重新同步的方式")
	WeaResult<Map<String, Object>> buildCorrectDataCmd(RequestListCorrectDataEntity requestData, WeaUser weaUser);

	@ApiOperation("根据标题设置更新流程标题方法")
	WeaResult<String> updateRequestName(long requestId, long userId, WeaUser user);

	@ApiOperation("根据标题设置更新流程标题方法")
	void updateRequestSecLevel(Integer secLevel, String uuid, long requestId, WeaUser user);

	@ApiOperation(value = "获取未归档子流程数量")
	WeaResult<Integer> hasUnArchiveRequest(Set<String> requestIds, List<Integer> typeIds, WeaUser user);

	@ApiOperation("获取主流程requestId")
	WeaResult<String> getMainRequestId(String requestId, WeaUser user);

	@ApiOperation("获取ET子流程ID")
	WeaResult<SubRequestInfoEntity> getETSubRequestInfo(String subRequestId, long flowNodeType, WeaUser user);

	@ApiOperation("获取E10子流程ID")
	WeaResult<Set<String>> getSubRequestBySetDetailId(String sourceRequestId, List<String> setDetailIds, WeaUser user);

	@ApiOperation(value = "获取节点操作者")
	WeaResult<List<OperatorInfoEntity>> getNodeOperators(long requestId, long isPrev, WeaUser user, boolean showName);

	@ApiOperation(value = "消息免打扰过滤消息接收者")
	void removeMsgNotifyReceiver(MsgEntity msg, SendMessageEntity birthdayMsg, WeaUser weaUser);

	@ApiOperation(value = "消息免打扰过滤消息接收者")
	WeaResult<Integer> getAsyncSubRequestCount(String assRequestId, String oprateName, WeaUser user);

	@ApiOperation("获取主子流程关联信息")
	WeaResult<SubRequestInfoEntity> getSubRequestInfoBySubRqeId(String associateRequestIdT, WeaUser user);

	@ApiOperation(value = "获取审批表单数据")
	WeaResult<List<WfFieldValueEntity>> getFieldValueByValueCondition(WfFieldValueCondition wfFieldValueCondition,
			WeaUser user);

	@ApiOperation(value = "获取主子流程关联信息")
	WeaResult<List<SubRequestInfoEntity>> getSubRequestInfoBySetDetailId(String sourceRequestId,
			List<String> setDetailIds, WeaUser user);

	@ApiOperation("获取主子流程关联信息")
	WeaResult<List<SubRequestInfoEntity>> getAllSubRequestInfoBySetDetailId(String sourceRequestId, List<String> detailIds,WeaUser user);

	@ApiOperation(value = "获取子流程列表")
	WeaResult<Page<RequestListDataVoEntity>> getSubRequestList(List<String> requestIds, WeaUser weaUser,
			Page<RequestListDataVoEntity> page);

	@ApiOperation(value = "获取主流程列表")
	WeaResult<Page<RequestListDataVoEntity>> getMainRequestList(String requestIds, WeaUser weaUser,
			Page<RequestListDataVoEntity> page);

	@ApiOperation(value = "获取未归档子流程列表")
	WeaResult<Page<RequestListDataVoEntity>> getUnArchiveSubRequestList(Set<String> requestIds,List<Integer> typeIds, Page<RequestListDataVoEntity> page,
			WeaUser user);

	@ApiOperation(value = "获取字段信息")
	WeaResult<List<WfFormFieldEntity>> getFormFieldByCondition(WfFormFieldCondition wfFormFieldCondition, WeaUser user);

	@ApiOperation(value = "获取平行流程信息")
	WeaResult<List<RequestListDataVoEntity>> getParalleRequestList(String requestIds, String typeName,WeaUser weaUser,
			int upcomingTabType);

	@ApiOperation(value = "获取子流程对应的主流程数量")
	WeaResult<Integer> getMainRequestCount(String requestIds, WeaUser weaUser);

	@ApiOperation(value = "子流程归档提醒消息")
	WeaResult<Long> archiveRemind(SendMessageEntity sendEntity);

	@ApiOperation(value = "批量删除子流程数据")
	int batchDeleteRequest(Set<String> requestIds,RequestDeleteTypeEnum deleteReason,WeaUser user);

	@ApiOperation(value = "子流程汇总更新汇总标识")
	void updateRequestIsSum(Long requestId, WeaUser weaUser);

	@ApiOperation(value = "更新提醒标识")
	void updateIsRemind(List<SubRequestInfoEntity> subRequestInfoList, WeaUser weaUser);

	@ApiOperation(value = "更新自动流转标识")
	void updateIsAutoFlow(List<SubRequestInfoEntity> subRequestInfoList, WeaUser weaUser);

	@ApiOperation(value = "流程标题处理")
	WeaResult<RequestTitleParseResultVoEntity> singleTitleParse(RequestNameHtmlParseDto requestNameHtmlParseDto,
			WeaUser weaUser);
	
	@ApiOperation(value = "创建流程的签字意见")
	void createComment(RequestBaseInfoEntity odocRequestEntity, WfpNodeEntity firstNode, WeaUser user);

	@ApiOperation(value = "获取流程到达指定节点信息")
	WeaResult<List<OperateEntity>> findFlowToNode(Set<String> requestIds, List<String> nodeNames, WeaUser weaUser);

	@ApiOperation("创建表单数据")
	WeaResult<Long> createFormData(WfFormDataDto dto, WeaUser weaUser);

}
