/*
 * Decides whether the draft opinion feature is available. applyIsOpen requires both a new-form
 * tenant, as reported by WfpFormGlobalUtil, and the FLOWPAGE_DRAFT_OPINION function being enabled
 * in ModuleUtil; isOpen checks only the function switch.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 草稿意见开关判断
 */
@Component
public class WfpDraftOpinionOpenUtil {

    @Autowired
    private WfDeployUtil wfDeployUtil;
    @Autowired
    private WfpFormGlobalUtil wfpFormGlobalUtil;

    /**
     * 直接判断是否需要入口
     * @param user
     * @return
     */
    public boolean applyIsOpen(WeaUser user){
        //需为新表单且草稿意见功能已开启
        boolean newFormTenantKey = wfpFormGlobalUtil.checkNewFormByTenantKey(user);
        // The form check runs first and throws IllegalStateException for a null user or tenant
        // key, so that exception reaches callers even when the function is disabled.
        return newFormTenantKey && isOpen(user);
    }

    public boolean isOpen( WeaUser user){
        //判断草稿意见功能是否启用
        return ModuleUtil.judgeFunctionEnable( FlowFunctionEmun.FLOWPAGE_DRAFT_OPINION);
    }
}
