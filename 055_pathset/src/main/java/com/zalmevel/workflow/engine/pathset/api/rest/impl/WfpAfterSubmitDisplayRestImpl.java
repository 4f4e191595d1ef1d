/*
 * Returns the after-submit display settings of a path by passing the path id and user to a static
 * utility that builds the view object; nothing is stored between calls.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.vo.WfpAfterSubmitDisplayVo;
import com.zalmevel.workflow.engine.pathset.util.AfterSubmitDisplayDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpBaseAfterSubmitDisplayRest;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpBaseAfterSubmitDisplayConfigRest")
public class WfpAfterSubmitDisplayRestImpl implements WfpBaseAfterSubmitDisplayRest{

	@Override
	public WfpAfterSubmitDisplayVo getAfterSubmitDisplayData(long pathId, WeaUser weaUser) {
		return AfterSubmitDisplayDataUtil.getAfterSubmitDisplayVoData(pathId, weaUser);
	}
}
