/*
 * Delegates the view decision to a hook registered for the current module under the
 * custom-request-authority event type. execute copies the caller's extra parameters, adds the
 * request and user ids, runs the hook and folds a map-shaped result into the shared authority
 * data. Any failure revokes both view and edit rights. On every path the auth type becomes CUSTOM
 * and the elapsed milliseconds are logged.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.google.common.collect.Lists;
import com.zalmevel.loom.context.register.RegHookEventActuator;
import com.zalmevel.loom.context.register.RegHookResult;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.ecode.WfRegHookEventType;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过注册的钩子事件执行自定义鉴权
 */
public class VerifyCustomRequestAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
	
	private Logger logger = LoggerFactory.getLogger(getClass());

	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	private RequestUserAuthorityDataEntity    userAuthorityData;
	
	public VerifyCustomRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData) {
		this.verifyAuthParam   = verifyAuthParam;
		this.userAuthorityData = userAuthorityData;
		this.user = verifyAuthParam.getCurrentUser();
        this.cmdExecuteLog     = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
	}

	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		// params is an inherited field that getCusParams reads, so it must be set before that
		// call; a null extra-parameter map becomes an empty one.
		params = Optional.ofNullable(verifyAuthParam.getOtherParam()).orElse(new HashMap<>());
		String moduleName = ModuleUtil.getModuleName();
		long t1 = System.currentTimeMillis();
		cmdExecuteLog.addExeCmdMsg("moduleName："+moduleName);
		RegHookEventActuator regHookEventActuator = new RegHookEventActuator(moduleName, WfRegHookEventType.VERIFY_CUSTOM_REQUEST_AUTHORITY.getEventType());
		try {
			Map<String,Object> cusParams = getCusParams();
			RegHookResult regHookResult = regHookEventActuator.execute(Lists.newArrayList(cusParams));
			Object result = regHookResult.getResult();
			cmdExecuteLog.getExeCmdData().put("hookResult",result == null ? "null" : result);
			// Only a Map result changes anything. For {"canView": true, "canEditForm": "true"},
			// canView becomes true while the string is ignored, since only Boolean values are
			// applied.
			if (result instanceof Map) {
				Map<String, Object> resultMap = (Map<String, Object>) result;
				Object verifyParams = resultMap.get("verifyParams");
				if (verifyParams instanceof Map) {
					// The entries are merged into the existing map, so keys set by earlier
					// commands survive unless the hook returns the same key.
					userAuthorityData.getAuthParamMap().putAll((Map<String, String>) verifyParams);
				}
				Object canView = resultMap.get("canView");
				if (canView instanceof Boolean) {
					userAuthorityData.setCanView((Boolean) canView);	
				}
				Object canEditForm = resultMap.get("canEditForm");
				if (canEditForm instanceof Boolean) {
					userAuthorityData.setCanEditForm((Boolean) canEditForm);	
				}
			}
		} catch (Throwable e) {
			// Catching Throwable turns any hook failure into a denial: both flags are forced to
			// false instead of keeping their earlier values.
			cmdExecuteLog.addExeCmdMsg("ERR："+e.getMessage());
			logger.info("{}custom-AFTER_SELECT_NEXT_FLOW_PACKAGE_INFO-err", verifyAuthParam.getRequestId(), e);
			userAuthorityData.setCanView(false);
			userAuthorityData.setCanEditForm(false);
		}
		long t2 = System.currentTimeMillis();
		cmdExecuteLog.addExeCmdMsg("耗时："+(t2-t1));
		// This is set even after a failure, so authType reads CUSTOM when access was denied too.
		userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.CUSTOM);
		userAuthorityData.setUser(user);
		cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
		return userAuthorityData;
	}
	
	private Map<String,Object > getCusParams(){
		Map<String,Object> cusParams = new HashMap<>();
		for (String key : params.keySet()) {
			try {
				cusParams.put(key, params.get(key));
			} catch (Exception e) {
				cmdExecuteLog.addExeCmdMsg("getCusParams-err："+"key:"+key+", value:"+params.get(key)+",msg:"+e.getMessage());
				logger.info("{}getCusParams-err-err", verifyAuthParam.getRequestId(), e);
			}
		}
		// These are added after the copy, so they overwrite same-named caller keys. With
		// otherParam {"requestId":"5"} and a real request id 42, the hook receives "42".
		cusParams.put("requestId", verifyAuthParam.getRequestId()+"");
		cusParams.put("userId", user.getUserId()+"");
		return cusParams;
	}

	
	
}
