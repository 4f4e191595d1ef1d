/*
 * Adds a descriptor for the condition link browser to a caller-supplied base info map and returns
 * that same map. The browser is built from the workflow path-definition module URL and a fixed
 * browser type. The same params map is used for its data, completion and destination data
 * parameters.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.Map;

/**
 * 获取条件配置信息
 */

public class WfpGetConditionSetCmd extends AbstractCommonCommand<Map<String, Object>> {
	private Map<String, Object> mapBaseInfo;
	private Map<String, Object> params;
	private WeaUser user;
	/**
	 * This browser type is passed with the module URL when the browser descriptor is built.
	 */
	private static final String exitConditionMapBrowserType = "conditionLinkBrowser";

	public WfpGetConditionSetCmd(Map<String, Object> mapBaseInfo, Map<String, Object> params, WeaUser user){
		this.mapBaseInfo=mapBaseInfo;
		this.params=params;
		this.user=user;
	}


	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		WeaBrowserBean exitConditionMapBrowser=new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),exitConditionMapBrowserType);
		// One params map serves all three parameter sets, so later changes to it show up in each
		// of them.
		exitConditionMapBrowser.setDataParams(params);
		exitConditionMapBrowser.setCompleteParams(params);
		exitConditionMapBrowser.setDestDataParams(params);
		// The caller's map is changed in place, so an existing entry under this key is replaced.
		mapBaseInfo.put("exitConditionMapBrowserInfo", exitConditionMapBrowser);
		return mapBaseInfo;
	}

}
