/*
 * Delegates a batch of workflow requests for the current user, one request at a time. Ids come
 * from the comma-separated "requestIds" parameter. For each id the command loads the request, then
 * runs four checks in order: the request exists, second verification is off, the signature rule
 * allows it, and the user has the delegate-button right. The first failed check records an error
 * through setErrorInfo; if all pass, the shared params map goes to the runtime service's
 * manualAgentRequest. Each outcome lands in the "submitResult" list, and the reply is a success
 * WeaResult even when some requests failed.
 */
package com.zalmevel.workflow.core.cmd.flow.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.cmd.common.JudgeNatureTypeCmd;
import com.zalmevel.workflow.core.cmd.flow.batchsubmit.JudgeBatchSubmitSecondVerifyCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.JudgeAgentBtnRightCmd;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;
import com.zalmevel.workflow.core.dao.flow.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class ManualBatchAgentRequestCmd extends AbstractAgentCmd<WeaResult<Object>> {

	@Autowired
	OperateDao operateMapper;
	@Autowired
	AgentLogDao agentLogDao;
	@Autowired
	OperateAgentDao operateAgentMapper;
	@Autowired
	RequestBaseDao requestBaseDao;
	@Autowired
	private RequestAuthUtil requestAuthUtil;
	@Autowired
	RequestCommonBaseUtil requestCommonBaseUtil;

	/**
	 * The value 7 is only an initial value; the constructor replaces it with the user's language
	 * id, which the label lookups in execute and setErrorInfo use.
	 */
	private int languageid = 7;
	private String tenantKey;

	/**
	 * 构造方法
	 * 
	 * @param params
	 * @param user
	 */
	public ManualBatchAgentRequestCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
		tenantKey = user.getTenantKey();
		// The tenant key and language are fixed here, so the constructor needs a non-null user.
		languageid = I18nLanguageUtil.getLangId(user.getUserId());
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		Map<String, Object> apiResult = new HashMap<>();
		List<RequestOperationResultEntity> egentResult = new ArrayList<>();
		// The empty-string test also covers a missing key, because null2String turns the absent
		// value into a string before the check.
		String requestIds = DataTransUtil.null2String(params.get("requestIds"));
		if ("".equals(requestIds)) {
			return WeaResult.fail(I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "requestIds"));
		}
		// Long.parseLong throws on any blank or non-numeric piece. For example, "1,,2" fails,
		// while "1,2," passes because split drops trailing empty strings.
		List<Long> requestIdList = Arrays.stream(requestIds.split(",")).map(Long::parseLong)
				.collect(Collectors.toList());
		List<Long> failRequestIdList = new ArrayList<>();
		Map<String, Object> failMsg = new HashMap<>();
		List<Long> successRequestIdList = new ArrayList<>();
		String errorMsg = null;
		// This flag and the later "requestId" entry are written into the caller's map, and the
		// whole map is passed on to manualAgentRequest.
		params.put("isFromBatch", true);
		for (long requestId : requestIdList) {
			// The request id is registered as the sharding key before this iteration's lookups, so
			// it is set again for every id.
			RequestShardingTableUtil.addSharingKey(requestId);
			RequestUserAuthorityDataEntity userAuth = requestAuthUtil.verifyRequest(requestId, user);
			RequestOperationResultEntity agentResult = new RequestOperationResultEntity();
			agentResult.setRequestId(requestId);
			RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, this.tenantKey);
			requestBaseInfoEntity = requestCommonBaseUtil.loadWfpBaseInfo(requestBaseInfoEntity, user);
			// The right is computed before the null check below, using the entity returned by
			// loadWfpBaseInfo.
			Boolean hasAgentBtnRight = CommandExecutorUtil
					.execute(new JudgeAgentBtnRightCmd(userAuth, requestBaseInfoEntity));
			// The branches are exclusive, so only the first failing check is reported for a
			// request.
			if (requestBaseInfoEntity == null) {
				setErrorInfo(agentResult, RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION,
						SystemEnv.getHtmlLabelName(66437L, this.languageid, this.tenantKey, "流程实例不存在"),
						requestBaseInfoEntity);
			} else if (!CommandExecutorUtil.execute(new JudgeBatchSubmitSecondVerifyCmd(userAuth.getWorkflowId(),
					userAuth.getUserCurrentNodeId(), this.user, "22"))) {
				// When a check fails, errorMsg keeps the plain message, while setErrorInfo
				// prefixes the entity's message with the request name.
				failMsg.put(requestId + "_result", SystemEnv.getHtmlLabelName(139143L, "审批当前节点开启了二次数据校验，不允许批量委托"));
				failRequestIdList.add(requestId);
				errorMsg = SystemEnv.getHtmlLabelName(139143L, "审批当前节点开启了二次数据校验，不允许批量委托");
				setErrorInfo(agentResult, RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION, errorMsg, requestBaseInfoEntity);
			} else if (!(boolean) CommandExecutorUtil.execute(new JudgeNatureTypeCmd(user,
					userAuth.getWorkflowId(), userAuth.getUserCurrentNodeId(), requestId,
					WfpSignShowViewTypeEnum.ENTEUSTED.getCode()))) {
				failMsg.put(requestId + "_result", SystemEnv.getHtmlLabelName(174362L, "当前操作必须使用手写签批或者电子签名"));
				failRequestIdList.add(requestId);
				errorMsg = SystemEnv.getHtmlLabelName(174362L, "当前操作必须使用手写签批或者电子签名");
				setErrorInfo(agentResult, RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION, errorMsg, requestBaseInfoEntity);
			} else if (!hasAgentBtnRight) {
				failMsg.put(requestId + "_result", SystemEnv.getHtmlLabelName(133874L, "您当前的审批不支持批量委托"));
				failRequestIdList.add(requestId);
				errorMsg = SystemEnv.getHtmlLabelName(133874L, "您当前的审批不支持批量委托");
				setErrorInfo(agentResult, RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION, errorMsg, requestBaseInfoEntity);
			} else {
				// The key is overwritten on each pass, so the service always sees the id currently
				// being processed.
				params.put("requestId", requestId);
				agentResult = (ServiceUtil
						.getService(RequestRuntimeServiceImpl.class, this.user)).manualAgentRequest(params);
				// A service failure keeps the service's own result entity. Its flow log is created
				// if absent and retyped as a permission failure, and the id and name are refilled
				// so the entry matches the check-failure entries.
				if (!agentResult.isStatus()) {
					failMsg.put(requestId + "_result", agentResult.getResultMessage());
					failRequestIdList.add(requestId);
					errorMsg = agentResult.getResultMessage();
					RequestFlowLogEntity exceptionFlowLog = agentResult.getExceptionFlowLog();
					if(exceptionFlowLog == null) {
						exceptionFlowLog = new RequestFlowLogEntity();
					}
					exceptionFlowLog.setFlowExceptionType(
							RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION);
					exceptionFlowLog.setMsgContent(errorMsg);
					exceptionFlowLog.setMsgTitle(errorMsg);
					agentResult.setExceptionFlowLog(exceptionFlowLog);
					agentResult.setRequestId(requestId);
					agentResult.setRequestNameHtml(requestBaseInfoEntity.getRequestNameHtml());
					agentResult.setRequestName(requestBaseInfoEntity.getRequestName());
				} else {
					successRequestIdList.add(requestId);
				}
			}
			// Successful and failed entries share this one list, in the order the ids were given.
			egentResult.add(agentResult);
		}
		apiResult.put("submitResult", egentResult);
		// errorMsg is the message of the last failed request, so only that one appears as the
		// top-level message. For example, with ids "101,102" where both fail, the message
		// describes 102.
		if (failRequestIdList.size() > 0) {
			failMsg.put("failRequestIdList", failRequestIdList);
			WeaResult weaResult = null;

			weaResult = WeaResult.success(apiResult, errorMsg);

			return weaResult;
		} else {
			// "num" is replaced by the number of successes, so three delegated requests give
			// "您已成功委托3条审批。".
			WeaResult weaResult = WeaResult.success(apiResult,
					SystemEnv.getHtmlLabelName(61081L, this.languageid, this.tenantKey, "您已成功委托num条审批。")
							.replace("num", successRequestIdList.size() + ""));
			return weaResult;
		}

	}

	/**
	 * Marks the result as failed with the ONLY_SHOW_MESSAGE type, and attaches a fresh flow log
	 * carrying the given exception type. A null requestBaseInfo gives empty name fields and an
	 * empty bracket prefix.
	 */
	private void setErrorInfo(RequestOperationResultEntity requestOperationResultEntity,
			 RequestFlowExceptionTypeEnum requestFlowExceptionTypeEnum, String msg,
			RequestBaseInfoEntity requestBaseInfo) {
		RequestFlowLogEntity requestFlowLogEntity = new RequestFlowLogEntity();
		String msg_pre = SystemEnv.getHtmlLabelName(70477L, languageid, tenantKey,
				"【{0}】委托失败：");
		// For example, a request named "Trip" with message M gives "【Trip】委托失败：M" in the result
		// message, the log content and the log title.
		msg_pre = msg_pre.replace("{0}", requestBaseInfo == null ? "" : requestBaseInfo.getRequestName());
		requestOperationResultEntity.setStatus(false);
		requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
		msg = msg_pre + msg;
		requestOperationResultEntity.setResultMessage(msg);
		requestFlowLogEntity.setFlowExceptionType(requestFlowExceptionTypeEnum);
		requestFlowLogEntity.setMsgContent(msg);
		requestFlowLogEntity.setMsgTitle(msg);
		requestOperationResultEntity.setRequestName(requestBaseInfo == null ? "" : requestBaseInfo.getRequestName());
		requestOperationResultEntity
				.setRequestNameHtml(requestBaseInfo == null ? "" : requestBaseInfo.getRequestNameHtml());
		requestOperationResultEntity.setExceptionFlowLog(requestFlowLogEntity);
	}

}
