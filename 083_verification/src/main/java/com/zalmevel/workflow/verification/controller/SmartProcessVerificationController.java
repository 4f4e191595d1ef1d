/*
 * Serves smart-approval verification log queries through three GET endpoints under three path
 * prefixes. Each endpoint converts its string parameters to long with DataTransUtil and asks
 * SmartProcessVerificationServiceImpl, obtained per call for the current user, for the logs. Any
 * exception becomes WeaResult.fail carrying the exception message. Before the request-and-node
 * lookup runs, a part-time account id is mapped to its main account, so logs are read for the main
 * user.
 */
package com.zalmevel.workflow.verification.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.verification.services.SmartProcessVerificationService;
import com.zalmevel.workflow.verification.services.impl.SmartProcessVerificationServiceImpl;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 智能审批校验结果相关接口
 **/
@Api(value = "智能审批校验结果相关接口")
@RestController
@RequestMapping({"/api/workflow/verification/smartLog", "/api/{module}/workflow/verification/smartLog", "/api/{module}/{childmodule}/workflow/verification/smartLog"})
public class SmartProcessVerificationController {

	/**
	 * 获取智能校验日志列表
	 * @return
	 */
	@GetMapping("/getSmartLogListByRequestId")
	public WeaResult<Object> getSmartLogListByRequestId(@RequestParam String requestId, @RequestParam String nodeId, @RequestParam String userId) {
		// A positive userId that the user service marks as part-time is swapped for the main
		// account id when one is set and differs. Example: part-time id 501 with main id 42
		// queries logs for 42, while a normal id is used unchanged.
		try{

			//兼职处理主账号
			if(DataTransUtil.getLongValue(userId) > 0 && OrgConfig.getUserService().isPartTimeId(DataTransUtil.getLongValue(userId))) {
				WeaUser	 partTimeUser = OrgUtil.getUser(DataTransUtil.getLongValue(userId));
				if(partTimeUser != null && partTimeUser.getMainUserId() != null && DataTransUtil.getLongValue(userId) != partTimeUser.getMainUserId()) {
					userId = DataTransUtil.null2String(partTimeUser.getMainUserId());
				}
			}

			// All three ids go through DataTransUtil.getLongValue, after userId may have been
			// replaced above.
			return WeaResult.success(getService().getSmartLogListByRequestId(DataTransUtil.getLongValue(requestId), DataTransUtil.getLongValue(nodeId), DataTransUtil.getLongValue(userId)));
		}catch (Exception e){
			// Any failure, including one in the part-time lookup, is returned as a fail result
			// with the exception message instead of propagating.
			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * 根据规则ID和请求ID获取规则结果
	 * @param smartRuleSetId
	 * @param requestId
	 * @param nodeId
	 * @return
	 */
	@GetMapping("/getSmartLogListByRuleSetId")
	public WeaResult<Object> getSmartLogListByRuleSetId(@RequestParam String smartRuleSetId, @RequestParam String requestId, @RequestParam String nodeId) {
		try {
			// Same pattern without user resolution: the three ids are converted to long and errors
			// come back as fail results.
			return WeaResult.success(getService().getSmartLogListByRuleSetId(DataTransUtil.getLongValue(smartRuleSetId), DataTransUtil.getLongValue(requestId), DataTransUtil.getLongValue(nodeId)));
		} catch (Exception e) {
			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * 根据业务日志ID获取智能流程校验日志列表
	 * @param businessId
	 * @return
	 */
	@GetMapping("/getSmartLogListByBusinessId")
	public WeaResult<Object> getSmartLogListByBusinessId(@RequestParam String businessId){
		try{
			// businessId is converted to long; errors are returned with their message.
			return WeaResult.success(getService().getSmartLogListByBusinessId(DataTransUtil.getLongValue(businessId)));
		}catch (Exception e){
			return WeaResult.fail(e.getMessage());
		}
	}

	/**
	 * 获取智能审批校验结果相关接口服务类
	 * @return
	 */
	public SmartProcessVerificationService getService() {
		// A service instance is obtained for each call, bound to the current user.
		return ServiceUtil.getService(SmartProcessVerificationServiceImpl.class, OrgUtil.getCurrentUser());
	}
}
