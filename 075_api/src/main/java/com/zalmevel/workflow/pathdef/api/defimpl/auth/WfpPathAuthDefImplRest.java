/*
 * Denies access on the flow design page: both permission checks return false for any user and
 * workflow. The no-permission message is null, so a caller that shows it needs its own fallback
 * text.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.auth;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.api.auth.WfpPathAuthRest;

public class WfpPathAuthDefImplRest implements WfpPathAuthRest {

    /**
     * 流程设计页面-判断是否有权限
     */
    @Override
    public boolean judgeAuth(long workflowId, WeaUser user) {
        return false;
    }

    /**
     * 流程设计页面-判断是否有权限进入流程设计
     */
    @Override
    public boolean judgeMenuAuth(WeaUser user) {
        return false;
    }

    /**
     * 流程设计页面-没有权限信息
     */
    @Override
    public String getNoRightInfo(WeaUser user) {
        return null;
    }

}
