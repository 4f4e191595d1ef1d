/*
 * Handles node field-validation settings: reading and listing rules, adding, saving and deleting
 * them, fetching pre-submit checks, running a verification, reading its records, and listing table
 * fields for rule building. Every handler but the table-field query uses
 * ConformanceSetServiceImpl; that query uses ConformanceSetManagerImpl, and both are obtained per
 * call for the current user. The list, save and delete handlers first resolve a
 * ConformanceSourceType from the request and check permissions through the injected PathAuthUtil.
 * Five read handlers catch any exception, log it and return a localized failure; the rest let
 * exceptions propagate.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.ConformanceSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ConformanceSetManagerImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ConformanceSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 节点字段校验相关接口
 */

@RestController
@WeaPermission(publicPermission = true)
@Api(value = "节点字段校验相关接口")
@RequestMapping(value = { "/api/bs/workflow/pathdef/nodeConformance",
		"/api/app/workflow/pathdef/nodeConformance",
		"/api/bs/{module}/workflow/pathdef/nodeConformance",
		"/api/bs/{module}/{childmodule}/workflow/pathdef/nodeConformance" })
public class NodeConformanceSetAction {
	Logger logger = LoggerFactory.getLogger(NodeConformanceSetAction.class);
	// Injected by Spring and used both for workflow-level permission checks (judgeAuth) and
	// menu-level ones (judgeMenuAuth).
	@Autowired
	private PathAuthUtil pathAuthUtil;

	/**
	 * 获取节点上设置的校验配置信息
	 */
	@WeaSensitiveScan(scan = false)
	@GetMapping(value = "/getConformanceSetConfigInfo")
	public WeaResult<Object> getConformanceSetConfigInfo(
			@RequestParam Map<String, Object> params) {
		try {
			return getService().getConformanceSetConfigInfo(params);
		} catch (Exception e) {
			// Only the exception's toString is logged, with no stack trace. The client receives
			// label 184602 with a full-width exclamation mark appended.
			logger.error(e.toString());
			return WeaResult.fail(SystemEnv.getHtmlLabelName(184602,
					"服务器发生异常")
					+ "！");
		}
	}

	/**
	 * 获取按条件校验信息列表
	 */
	@WeaSensitiveScan(scan = false)
	@PostMapping(value = "/getConformanceSetListConfigInfo")
	public WeaResult<Object> getConformanceSetListConfigInfo(
			@RequestBody Map<String, Object> params) {
		try {
			// sourceType is turned into a string first and parsed with 1 as the second argument of
			// getIntValue before it is mapped to a ConformanceSourceType.
			ConformanceSourceType sourceType = ConformanceSourceType
					.getConformanceSourceType(DataTransUtil.getIntValue(
							DataTransUtil.null2String(params.get("sourceType")),
							1));
			// Only RISK_RULE is gated here, by the menu check on "rule_risk" with
			// "riskrule_permission_code"; save and delete check WorkflowPermissionCode.RISK_RULE
			// instead. Every other source type goes straight to the service.
			if (sourceType == ConformanceSourceType.RISK_RULE
					&& !pathAuthUtil.judgeMenuAuth("rule_risk",
							"riskrule_permission_code", OrgUtil.getCurrentUser())) {
				return WeaResult.fail(SystemEnv.getHtmlLabelName(108062, "无风险规则管理权限！"));
			} else {
				return getService().getConformanceSetListConfigInfo(params);
			}
		} catch (Exception e) {
			logger.error(e.toString());
			return WeaResult.fail(SystemEnv.getHtmlLabelName(184602, "服务器发生异常")
					+ "！");
		}
	}

	/**
	 * 获取按条件校验信息
	 */
	@GetMapping(value = "/getAddConformanceSetInfo")
	public WeaResult<Object> getAddConformanceSetInfo(
			@RequestParam Map<String, Object> params) {
		try {
			return getService().getAddConformanceSetInfo(params);
		} catch (Exception e) {
			logger.error(e.toString());
			return WeaResult.fail(SystemEnv.getHtmlLabelName(184602, "服务器发生异常")
					+ "！");
		}
	}

	/**
	 * 保存按条件校验设置信息
	 */
	@PostMapping(value = "/saveConformance")
	public WeaResult<Map<String, Object>> saveConformance(
			@RequestBody Map<String, Object> params) {
		// A parsed value of -1 is replaced by 0 before the lookup, so -1 and 0 select the same
		// ConformanceSourceType; any other value is looked up as it is.
		ConformanceSourceType sourceType = ConformanceSourceType.getConformanceSourceType(
				DataTransUtil.getIntValue(params.get("sourceType")) == -1 ? 0
						: DataTransUtil.getIntValue(params.get("sourceType")));
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		// A CONFORMANCE save needs judgeAuth rights on the given workflowId; without them the
		// no-right text for the current user is returned and nothing is saved.
		if (sourceType == ConformanceSourceType.CONFORMANCE) {
			if (!pathAuthUtil.judgeAuth(workflowId,OrgUtil.getCurrentUser())) {
				return WeaResult.fail(pathAuthUtil.getNoRightInfo(OrgUtil.getCurrentUser()));
			}else {
				return WeaResult.success(getService().saveConformance(params));
			}
		} else {
				// Other source types skip the workflow check. Only RISK_RULE needs the risk-rule
				// menu permission, and the remaining types are saved with no check in this
				// handler.
				if (sourceType == ConformanceSourceType.RISK_RULE
						&& !pathAuthUtil.judgeMenuAuth(
								WorkflowPermissionCode.RISK_RULE, OrgUtil.getCurrentUser())) {
					return WeaResult.fail(SystemEnv.getHtmlLabelName(108062, "无风险规则管理权限！"));
				}
				return WeaResult.success(getService().saveConformance(params));
		}
	}

	/**
	 * 删除一行按条件校验配置
	 */
	@PostMapping(value = "/deleteConformanceSet")
	public WeaResult<Boolean> deleteConformanceSet(
			@RequestBody Map<String, Object> params) {
		// sourceType is parsed here without the -1 to 0 mapping used by saveConformance. A
		// RISK_RULE denial comes from getNoRightResult, not from label 108062.
		ConformanceSourceType sourceType = ConformanceSourceType
				.getConformanceSourceType(DataTransUtil.getIntValue(params
						.get("sourceType")));
		if (sourceType == ConformanceSourceType.RISK_RULE
				&& !pathAuthUtil.judgeMenuAuth(
						WorkflowPermissionCode.RISK_RULE, OrgUtil.getCurrentUser())) {
			return pathAuthUtil
					.getNoRightResult(WorkflowPermissionCode.RISK_RULE);
		}
		return WeaResult
				.success(getService().deleteConformanceSet(params));
	}

	/**
	 * 获取提交前校验配置
	 */
	@WeaSensitiveScan(scan = false)
	@GetMapping(value = "/getConformanceSetByVerification")
	public WeaResult<Object> getConformanceSetByVerification(
			@RequestParam String requestId, String nodeId, int entryMode) {
		// Only requestId is marked @RequestParam, but Spring still binds nodeId and entryMode from
		// query parameters of the same names. Both ids arrive as strings and are converted with
		// getLongValue.
		try {
			return WeaResult.success(getService()
					.getConformanceSetByVerification(
							DataTransUtil.getLongValue(requestId),
							DataTransUtil.getLongValue(nodeId), entryMode));
		} catch (Exception e) {
			logger.error(e.toString());
			return WeaResult.fail(SystemEnv.getHtmlLabelName(184602, "服务器发生异常")
					+ "！");
		}
	}

	/**
	 * 提交验证
	 */
	@WeaSensitiveScan(scan = false)
	@PostMapping(value = "/verificationConditionRule")
	public WeaResult<ConformanceLogEntity> verificationConditionRule(
			@RequestBody Map<String, Object> params) {
		// This handler has no permission check and no try/catch; the log entity the service
		// returns is wrapped as success.
		return WeaResult.success(getService()
				.verificationConditionRule(params));
	}

	/**
	 * 查询校验记录
	 */
	@WeaSensitiveScan(scan = false)
	@GetMapping(value = "/getVerificationByBusinessId")
	public WeaResult<Object> getVerificationByBusinessId(
			@RequestParam String businessId) {
		try {
			// The current user is passed explicitly together with the converted businessId.
			return WeaResult.success(getService()
					.getVerificationByBusinessId(
							DataTransUtil.getLongValue(businessId),
							OrgUtil.getCurrentUser()));
		} catch (Exception e) {
			logger.error(e.toString());
			return WeaResult.fail(SystemEnv.getHtmlLabelName(184602, "服务器发生异常")
					+ "！");
		}
	}

	/**
	 * 查询表信息，用于对表关联添加
	 * 
	 * @param params
	 */
	@WeaSensitiveScan(scan = false)
	@PostMapping(value = "/getTableFieldsByWorkflowId")
	public WeaResult<Map<String, Object>> getTableFieldsByWorkflowId(
			@RequestBody Map<String, Object> params) {
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		int type = DataTransUtil.getIntValue(params.get("type"));
		String searchKey = DataTransUtil.null2String(params.get("searchKey"));
		// This is an unchecked cast. A non-list value throws ClassCastException, a missing key
		// gives null, and the element types are not checked until the service reads them.
		List<Map<String, Object>> idConditionKeyList = (List<Map<String, Object>>) params.get("idConditionKeys");
		// Unlike other handlers, sourceType stays a plain int here. srcType and ruleType are
		// parsed with 1 and 0 as the second argument.
		int sourceType = DataTransUtil.getIntValue(params.get("sourceType"));
		int srcType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("srcType")), 1);
		int ruleType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("ruleType")), 0);
		return WeaResult.success(getManagerService().getTableFieldsByWorkflowId(workflowId, idConditionKeyList, type, searchKey, sourceType, srcType, ruleType, OrgUtil.getCurrentUser()));
	}

	// Only the table-field lookup uses the manager implementation; both getters return the
	// ConformanceSetService interface.
	public ConformanceSetService getManagerService() {
		return ServiceUtil.getService(ConformanceSetManagerImpl.class, OrgUtil.getCurrentUser());
	}

	public ConformanceSetService getService() {
		return ServiceUtil.getService(ConformanceSetServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
