/*
 * Builds a node layout component with hideLayoutSetting set to true and returns it under the
 * general WeappCompEntity type, as a new instance on each call.
 */
package com.zalmevel.workflow.application.formmanager.util;

import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.formdef.external.WfNodeLayoutCustomEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

public class CommonDynamicComps {
	
	public static WeappCompEntity getCommonNodeLayoutComp(WeaUser loginUser) {
		WfNodeLayoutCustomEntity nodeLayoutComp = new WfNodeLayoutCustomEntity();
		nodeLayoutComp.setHideLayoutSetting (true);
		return nodeLayoutComp;
	}
	
}
