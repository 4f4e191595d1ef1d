/*
 * Builds the mobile form for one workflow's statistics, maintenance and output permissions, each
 * edited with a multi-select org browser. execute looks up the auth entity for each of the three
 * types and turns its foreign key into browser data through multiOrgUtil. It derives one shared
 * include-sub-departments flag from the three records. The items, values, three single-row layouts
 * and the flag all go into the returned WeaForm.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMobileAuthInfoFormCmd extends AbstractCommonCommand<WeaForm> {

    private long workflowId;

    @Autowired
    private AuthInfoDao authInfoDao;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    private Map<String, Object> combinationParams;

    public GetMobileAuthInfoFormCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;

        // The showRole option is attached only to the maintenance browser, so only that picker
        // receives it.
        this.combinationParams = new HashMap<>();
        this.combinationParams.put("showRole", true);
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();

        // 统计权限
        WeaFormItem statisticsItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        WeaTypesBrowserBean statisticsBrowserBean = new WeaTypesBrowserBean("workflow/pathdef", "multiOrgTypesBrowser");
        statisticsBrowserBean.setMultiple(true);
        statisticsItem.setTypesBrowserBean(statisticsBrowserBean);
        items.put("statistics", statisticsItem);

        // 维护权限
        WeaFormItem maintenanceItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        WeaTypesBrowserBean maintenanceBrowserBean = new WeaTypesBrowserBean("workflow/pathdef", "multiOrgTypesBrowser");
        maintenanceBrowserBean.setCombinationParams(combinationParams);
        maintenanceBrowserBean.setMultiple(true);
        maintenanceItem.setTypesBrowserBean(maintenanceBrowserBean);
        items.put("maintenance", maintenanceItem);

        // 导出权限
        WeaFormItem outputItem = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        WeaTypesBrowserBean outputBrowserBean = new WeaTypesBrowserBean("workflow/pathdef", "multiOrgTypesBrowser");
        outputBrowserBean.setMultiple(true);
        outputItem.setTypesBrowserBean(outputBrowserBean);
        items.put("output", outputItem);

        Map<String, Object> data = weaForm.getData();

        // The flag becomes 1 if any existing entity has containSubDept 1, or if none of the three
        // exist; statistics with 0 and the others missing gives 0, while statistics with 0 and
        // output with 1 gives 1.
        int containSubDept = 0;
        List<BrowserDataDto> statisticsValue = new ArrayList<>();
        List<BrowserDataDto> maintenanceValue = new ArrayList<>();
        List<BrowserDataDto> outputValue = new ArrayList<>();
        // A missing entity leaves its value as an empty list, so the form data always holds a list
        // for each of the three keys.
        WfpAuthEntity statisticsEntity = authInfoDao.selectByWorkflowId(workflowId, WfpAuthTypeEnum.STATISTICS, user.getTenantKey());
        if (statisticsEntity != null) {
            long foreignKey = statisticsEntity.getForeignKey();
            statisticsValue = multiOrgUtil.getData(foreignKey, user);
            if (statisticsEntity.getContainSubDept() == 1) {
                containSubDept = 1;
            }
        }
        data.put("statistics", statisticsValue);
        WfpAuthEntity maintenanceEntity = authInfoDao.selectByWorkflowId(workflowId, WfpAuthTypeEnum.PATH, user.getTenantKey());
        if (maintenanceEntity != null) {
            long foreignKey = maintenanceEntity.getForeignKey();
            maintenanceValue = multiOrgUtil.getData(foreignKey, user);
            if (maintenanceEntity.getContainSubDept() == 1) {
                containSubDept = 1;
            }
        }
        data.put("maintenance", maintenanceValue);
        WfpAuthEntity outputEntity = authInfoDao.selectByWorkflowId(workflowId, WfpAuthTypeEnum.OUTPUT, user.getTenantKey());
        if (outputEntity != null) {
            long foreignKey = outputEntity.getForeignKey();
            outputValue = multiOrgUtil.getData(foreignKey, user);
            if (outputEntity.getContainSubDept() == 1) {
                containSubDept = 1;
            }
        }
        data.put("output", outputValue);
        // With no permission records at all, the form starts with sub-departments included.
        if(statisticsEntity == null && maintenanceEntity ==null && outputEntity == null){
            containSubDept = 1;
        }

        List<List<WeaFormLayout>> layout = weaForm.getLayout();

        // 统计权限
        List<WeaFormLayout> statisticsLayouts = new ArrayList<>();
        // The three layouts share group g1 and labelSpan 10 and differ only in id, label and item
        // key.
        WeaFormLayout statisticsLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(68170,"审批流统计权限"), "g1", new String[]{"statistics"});
        statisticsLayout.setLabelSpan(10);
        statisticsLayouts.add(statisticsLayout);
        layout.add(statisticsLayouts);

        // 维护权限
        List<WeaFormLayout> maintenanceLayouts = new ArrayList<>();
        WeaFormLayout maintenanceLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(68171,"审批流维护权限"), "g1", new String[]{"maintenance"});
        maintenanceLayout.setLabelSpan(10);
        maintenanceLayouts.add(maintenanceLayout);
        layout.add(maintenanceLayouts);

        // 导出权限
        List<WeaFormLayout> outputLayouts = new ArrayList<>();
        WeaFormLayout outputLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(68172,"审批流导出权限"), "g1", new String[]{"output"});
        outputLayout.setLabelSpan(10);
        outputLayouts.add(outputLayout);
        layout.add(outputLayouts);

        // 是否包含下级部门
        Map<String,Object> customParameters = new HashMap<>();
        customParameters.put("containSubDept",containSubDept);
        weaForm.setCustomParameters(customParameters);

        return weaForm;
    }
}
