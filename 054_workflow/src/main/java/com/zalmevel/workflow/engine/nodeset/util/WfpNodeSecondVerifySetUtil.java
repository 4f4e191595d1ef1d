/*
 * Provides helpers for a node's second-verification settings: turning one user id into browser
 * display data, choosing how much of the data-protection setting to shield, and filtering verify
 * types. getDataProtectSetStatus first asks the form-relate service for the workflow's first
 * related form. Only when that form is a bridge form does it ask globalFormRelateUtil whether the
 * workflow uses the new form designer. If a lookup fails, the error is logged and the flags keep
 * the values set so far. The injected globalFormRelateUtil must be present before that method
 * runs.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpDataProtectSetStatus;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpNodeSecondVerifySetUtil {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;

    /**
     * 从userId中获取显示数据
     *
     * @param authVerifier
     * @param user
     * @return
     */
    public List<BrowserDataDto> getUserBrowserData(long authVerifier, WeaUser user) {
        List<BrowserDataDto> authVerifierBrowser = new ArrayList<>();
        // Only a positive id produces data; zero or a negative id returns the empty list with no
        // lookup.
        if (DataTransUtil.getLongValue(authVerifier) > 0) {
            List<Long> authVerifierId = new ArrayList<>();
            authVerifierId.add(authVerifier);
            // The single id is wrapped in a list and joined with commas, so an id of 1005 reaches
            // the lookup as the string "1005".
            authVerifierBrowser = WeaUserUtil.getUserBorowserData(StringUtils.join(authVerifierId.toArray(), ","), user);
        }
        return authVerifierBrowser;
    }

    /**
     * 防误控制设置状态
     *
     * @param workflowId
     * @param isMaintain
     * @param applyEnableDataProtect
     * @param user
     * @return
     */
    public WfpDataProtectSetStatus getDataProtectSetStatus(long workflowId, boolean isMaintain, boolean applyEnableDataProtect, WeaUser user) {
        // Both flags start false and are raised only by successful lookups, so a failed or skipped
        // lookup moves the result toward more shielding.
        boolean isUseBridgeForm = false;
        boolean isNewForm = false;
        //判断相关表单是否使用流程附加表单、是否使用智能表单相关表单
        if (applyEnableDataProtect) {
            FormRelateService formRelateService = (FormRelateService) ServiceUtil.getService(FormRelateServiceImpl.class, user);
            try {
                WfpRelateFormEntity relateForm = formRelateService.getFirstRelateForm(workflowId, user);
                if (null != relateForm){
                    // With no related form, isUseBridgeForm stays false, which leads to
                    // SHIELD_DATA_PROTECT_FIELD when not maintaining.
                    isUseBridgeForm = WfpRelateFormType.useWfBridgeForm(relateForm.getRelateType());
                }
                if (isUseBridgeForm) {
                    isNewForm = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
                }
            } catch (Exception e) {
                logger.error("get isUseBridgeForm or isNewForm error",e);
            }
        }


        // Decision table: disabled gives ALL_SHIELD; maintain mode gives NOT_SHIELD; otherwise a
        // non-bridge form gives SHIELD_DATA_PROTECT_FIELD, a bridge form with the old designer
        // gives ALL_SHIELD, and a bridge form with the new designer gives NOT_SHIELD.
        if (!applyEnableDataProtect) {
            return WfpDataProtectSetStatus.ALL_SHIELD;
        }
        if (!isMaintain) {
            //非流程表单屏蔽防误控制字段
            if (!isUseBridgeForm) {
                return WfpDataProtectSetStatus.SHIELD_DATA_PROTECT_FIELD;
            }
            if (!isNewForm) {
                return WfpDataProtectSetStatus.ALL_SHIELD;
            }else{
                return WfpDataProtectSetStatus.NOT_SHIELD;
            }
        }
        // Maintain mode with protection enabled lands here whatever the form flags are.
        return WfpDataProtectSetStatus.NOT_SHIELD;

    }

    public boolean isViewHandleDoubleVerify(int verifyType) {
        // Returns false only for 50, 70 and 80; any other value, for example 60 or 0, returns
        // true.
        return verifyType != 70 && verifyType != 80 && verifyType != 50;
    }
}
