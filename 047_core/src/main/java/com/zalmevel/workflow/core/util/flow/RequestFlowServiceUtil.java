/*
 * Looks up, in the Spring context, the request-flow service bean and the hook bean whose module
 * type equals the current module's type, returning null when no bean matches.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.services.RequestFlowService;
import com.zalmevel.workflow.core.services.sdkhook.RequestFlowHookService;

import java.util.Map;

public class RequestFlowServiceUtil {
	public static RequestFlowService getRequestFlowService() {
		Map<String, RequestFlowService> map = WorkflowSpringUtil.getContext().getBeansOfType(RequestFlowService.class);
		for (Map.Entry<String, RequestFlowService> entry : map.entrySet()) {
			RequestFlowService requestFlowService = entry.getValue();
			// Beans are matched in the map's iteration order, so if several report the same module
			// type, the first one reached is returned.
			if (requestFlowService != null 
					&& requestFlowService.getModuleType() == ModuleUtil.getModuleType()) {
				return requestFlowService;
			}
		}
		// Callers must handle null, which comes back when no bean is registered for the current
		// module type.
		return null;
	}
	
	
	public static RequestFlowHookService getRequestFlowHookService() {
		int module = ModuleUtil.getModule();
		// The workflow module gets no hook service, so it returns null before the Spring context
		// is queried.
		if(module==ModuleType.WORKFLOW.getType()){
			return null;
		}
		Map<String, RequestFlowHookService> map = WorkflowSpringUtil.getContext().getBeansOfType(RequestFlowHookService.class);
		for (Map.Entry<String, RequestFlowHookService> entry : map.entrySet()) {
			RequestFlowHookService requestFlowHookService = entry.getValue();
			// Uses the same module-type match as the request-flow lookup.
			if (requestFlowHookService != null 
					&& requestFlowHookService.getModuleType() == ModuleUtil.getModuleType()) {
				return requestFlowHookService;
			}
		}
		return null;
	}
}
