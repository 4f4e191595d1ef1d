/*
 * Reports, for each of five form-settings cards, whether a workflow's form has custom settings.
 * The public method asks the remote relate-form service for the workflow's first related form.
 * Only when that form is a WEA_FORM does it query the settings sources; otherwise it returns an
 * empty map. The private overload turns the user into an employee, then asks the link utility, the
 * form setting API and the browser config service in turn. It gathers their answers into a map
 * keyed by FormCardEnum.
 */
package com.zalmevel.workflow.core.form.services.impl;

import com.zalmevel.common.form.base.FormBaseRefParam;
import com.zalmevel.common.form.browserconfig.BrowserConfigExtendService;
import com.zalmevel.common.form.setting.api.FormSettingApiService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.util.WfFdLinkUtil;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.services.WfcFormSettingService;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfcFormSettingServiceImpl extends WeaService implements WfcFormSettingService {
    private static Logger log = LoggerFactory.getLogger(WfcFormSettingServiceImpl.class);

    @Autowired
    private FormSettingApiService formSettingApiService;

    @Autowired
    private WfFdLinkUtil wfFdLinkUtil;

    @Autowired
    private BrowserConfigExtendService browserConfigExtendService;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    @Override
    public Map<FormCardEnum, Boolean> checkFormSettingIsModified(long workflowId, Map<String, Object> params,WeaUser user) {
        WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId,user);
        // A missing related form, or one of another relate type, yields an empty map rather than
        // five false entries, so callers cannot count on any key being present.
        if (firstRelateForm != null && firstRelateForm.getRelateType() == WfpRelateFormType.WEA_FORM) {
            // The related form's relate key is passed on as the form id.
            return checkFormSettingIsModified(workflowId,firstRelateForm.getRelateKey(),params,user);
        }
        return new HashMap<>();
    }

    private Map<FormCardEnum, Boolean> checkFormSettingIsModified(long workflowId, long formId, Map<String, Object> params,WeaUser user) {
        // 检查表单设置的是否设置项已经修改
        Map<FormCardEnum, Boolean> result = new HashMap<>();
        // The flags start false so that any check not reached, because an earlier call threw, is
        // reported as unmodified.
        boolean linkageSet = false;
        boolean displayAttrLinkage = false;
        boolean formulaSet = false;
        boolean fileSet = false;
        boolean browserConfig = false;
        // The checks run in order, and one exception stops the rest. For example, if
        // isExitViewLinkage throws, linkageSet keeps its result, but the display, formula, file
        // and browser flags all stay false.
        try {
            SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(user);
            FormBaseRefParam formBaseRefParam = new FormBaseRefParam();
            formBaseRefParam.setFormId(formId);
            // The workflow id is converted to a string and used as the reference id, so the
            // file-setting check is keyed by form plus workflow.
            formBaseRefParam.setRefId(DataTransUtil.null2String(workflowId));
            // 高级设置相关判断(字段联动、显示属性联动、表单排版公式)
            linkageSet = wfFdLinkUtil.isExitFdLink(workflowId,formId,simpleEmployee);
            displayAttrLinkage = wfFdLinkUtil.isExitViewLinkage(workflowId,formId,simpleEmployee);
            formulaSet = wfFdLinkUtil.isExitExcelLink(workflowId,formId,simpleEmployee);
            // 基础设置-文件设置
            fileSet = formSettingApiService.isExitFileSetting(formBaseRefParam,simpleEmployee);
            // 高级设置-浏览数据定义
            browserConfig=browserConfigExtendService.checkHadSetBrowserConfig(workflowId,formId,params,simpleEmployee);
        } catch (Exception e) {
            log.error("getFormSettingIsModified error", e);
        }
        // All five keys are put even after a logged failure, so this overload always returns a
        // full map.
        result.put(FormCardEnum.ADVANCED_LINKAGE_SET, linkageSet);
        result.put(FormCardEnum.ADVANCED_DISPLAY_ATTR_LINKAGE, displayAttrLinkage);
        result.put(FormCardEnum.ADVANCED_FORMULA_SET, formulaSet);
        result.put(FormCardEnum.BASESET_FILE, fileSet);
        result.put(FormCardEnum.ADVANCED_BROWSER_CONFIG, browserConfig);
        return result;
    }
}
