/*
 * Builds the "save as template" form for an existing path, or returns null when no base info
 * exists for it in the current tenant and module. Before any item is built, the name and
 * description translations are copied under two newly generated ids, and both ids are returned in
 * data. The form carries a hidden read-only workflowId, a required template name that starts
 * empty, an organization browser only for detachable tenants, and the path's description as its
 * default. Each field gets its own layout row, added in display order.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 存为模版表单cmd
 *
 */
public class GetSaveAsTemplateFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Source path whose base info and translations seed the template; it is also sent back as a
     * hidden field.
     */
    private long workflowId;
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private WfDetachableUtil wfDetachableUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * The user goes into the inherited field; its tenant key drives the detachable check and the
     * organization formatting.
     */
    public GetSaveAsTemplateFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business-log context is supplied for this command.
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // The lookup uses the tenant key from TenantUtil, not from user; a missing row returns
        // null instead of an empty form, so callers must handle null.
        WfpBaseInfoEntity entity = baseInfoDao.getBaseInfo(workflowId, TenantUtil.getCurrentTenantKey(), ModuleUtil.getModule());
        if (entity == null) return null;
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        Map<String, Object> data = weaForm.getData();
        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        // New ids are generated on every execute, so each form build has its own copy targets for
        // name and description translations.
        long newTargetId = IdGenerator.generate();
        wfpMultiLangUtil.copyMultilangByTargetId(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, workflowId, newTargetId,user);
        data.put("workflowNameMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, newTargetId + ""));

        long descTargetId = IdGenerator.generate();
        wfpMultiLangUtil.copyMultilangByTargetId(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, workflowId, descTargetId,user);
        data.put("workflowDescMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, descTargetId + ""));
        /**路径主键id*/
        WeaFormItem idItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The field is hidden and read-only, so the id travels with the submitted data without
        // being shown or edited; it is stored as a string.
        idItem.setVisible(Boolean.FALSE);
        idItem.setReadOnly(Boolean.TRUE);
        items.put("workflowId", idItem);
        data.put("workflowId", workflowId + "");
        /**模板名称*/
        WeaFormItem workflowNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        workflowNameItem.setRequired(true);
        workflowNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        items.put("workflowName", workflowNameItem);
        List<WeaFormLayout> workflowNameLayouts = new ArrayList<>();
        WeaFormLayout workflowNameLayout =
                new WeaFormLayout("0", SystemEnv.getHtmlLabelName(65496, "模板名称"), new String[]{"workflowName"});
        workflowNameLayouts.add(workflowNameLayout);
        layout.add(workflowNameLayouts);
        // The template name starts empty and is required, so the user must type one, while the
        // description is prefilled.
        data.put("workflowName", "");
        /**所属机构*/
        if (wfDetachableUtil.isDetachable(user.getTenantKey())) {
            WeaFormItem subcompanyItem = new WeaFormItem(WeaFormItemType.BROWSER);
            WeaBrowserBean subcompanyIdBrowser = new WeaBrowserBean();
            subcompanyIdBrowser.setType("organization");
            subcompanyIdBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
            //不允许多选
            subcompanyIdBrowser.setMultiple(false);
            // These params pass the module type and the path-manage menu and permission-set codes
            // to the organization browser.
            Map<String, Object> commonParams = new HashMap<>();
            commonParams.put("moduleType", ModuleUtil.getModuleType());
            commonParams.put("menuCode", WorkflowPermissionCode.PATH_MANAGE.getCode());
            commonParams.put("permissionSetCode", WorkflowPermissionCode.PATH_MANAGE.getSubCode());
            subcompanyIdBrowser.setCommonParams(commonParams);
            subcompanyItem.setBrowserBean(subcompanyIdBrowser);
            subcompanyItem.setRequired(true);
            // Example: subCompanyId 0 leaves an empty list, so the required browser opens blank; a
            // positive id is formatted through HrmBrowserDataFormat into browser data for display.
            long subCompanyId = entity.getSubCompanyId();
            List<BrowserDataDto> subCompanyBrowserValue = new ArrayList<>();
            if (subCompanyId > 0) {
                subCompanyBrowserValue =
                        HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(subCompanyId), user.getTenantKey());
            }
            items.put("subCompanyId", subcompanyItem);
            data.put("subCompanyId", subCompanyBrowserValue);

            List<WeaFormLayout> subcompanyIdLayouts = new ArrayList<>();
            WeaFormLayout subcompanyIdLayout =
                    new WeaFormLayout("2", SystemEnv.getHtmlLabelName(56122, "所属机构"), new String[]{"subCompanyId"});
            subcompanyIdLayouts.add(subcompanyIdLayout);
            layout.add(subcompanyIdLayouts);
        }
        /** 模板描述*/
        WeaFormItem workflowDescItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        workflowDescItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465, "请输入"));
        items.put("workflowDesc", workflowDescItem);
        // The raw stored description is used here, without the multilingual replacement that the
        // save-as-new form applies.
        data.put("workflowDesc",entity.getWorkflowDesc());
        List<WeaFormLayout> workflowDescLayouts = new ArrayList<>();
        WeaFormLayout workflowDescLayout =
                new WeaFormLayout("3", SystemEnv.getHtmlLabelName(115942, "模板描述"), new String[]{"workflowDesc"});
        workflowDescLayouts.add(workflowDescLayout);
        layout.add(workflowDescLayouts);
        return weaForm;
    }
}
