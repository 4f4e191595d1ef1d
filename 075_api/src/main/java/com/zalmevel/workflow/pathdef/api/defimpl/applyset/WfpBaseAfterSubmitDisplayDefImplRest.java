/*
 * Supplies null as the after-submit display data for every workflow ID and user, so callers get no
 * display settings from this class.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.applyset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.aftersubmit.vo.WfpAfterSubmitDisplayVo;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpBaseAfterSubmitDisplayRest;

/**
 * 通用显示工作流提交设置
 */
public class WfpBaseAfterSubmitDisplayDefImplRest implements WfpBaseAfterSubmitDisplayRest {
    @Override
    public WfpAfterSubmitDisplayVo getAfterSubmitDisplayData(long workflowId, WeaUser user) {
        return null;
    }
}
