/*
 * Builds the form used to save a node's layout under a new name or to sync it to other nodes of
 * the same workflow. The form has a node picker, checkboxes for which layout parts to copy, and a
 * browser for fields to leave out. execute first records whether the workflow uses the new form
 * designer, because buildItems and buildLayout both read that flag to decide on the mobile-layout
 * and node-opinion entries. Items, layout rows and default data are built in that order into one
 * WeaForm. The form then goes through an easy-mode hide filter (only when easy mode is on) and a
 * general filter whose returned form is what the caller gets.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.service.impl.WfpEasyModeServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.seclevel.WfpGlobalSecLevelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取布局另存为&同步布局表单
 *
 */
public class GetSaveAndSyncFormCmd extends AbstractCommonCommand<WeaForm> {

    private Long workflowId;
    private Long nodeId;
    /**
     * Module type read once in the constructor; it is compared with WORKFLOW and ODOC to decide
     * whether the node-opinion checkbox and its row are added.
     */
    private int module;
    /**
     * Stays false until execute assigns it, so buildItems and buildLayout give correct results
     * only when run after that assignment.
     */
    private boolean isNewForm = false;

    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    @Autowired
    private WfpGlobalSecLevelUtil wfpGlobalSecLevelUtil;

    public GetSaveAndSyncFormCmd(Long workflowId, Long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
        this.module = ModuleUtil.getModule();
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        // Must run before buildItems and buildLayout, which both branch on isNewForm.
        isNewForm = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
        WeaForm weaForm = new WeaForm();
        WfpEasyModeServiceImpl easyModeService = ServiceUtil.getService(WfpEasyModeServiceImpl.class, user);
        // The same flag makes the field-permission checkbox required, gives its layout row a
        // title, and turns on the hide filter below.
        boolean isNodeMode = easyModeService.judgeEasyMode();
        buildItems(weaForm, isNodeMode);
        // 布局
        buildLayout(weaForm, isNodeMode);
        // 数据
        buildData(weaForm);

        if (isNodeMode) {
            // params here is the inherited field, not the browser parameter map built inside
            // buildItems.
            layoutFiterUtil.filterEasyModeHide(FormCardEnum.NODE_LAYOUT_SAVE_SYNC, weaForm, user, true, params);
        }

        // The filter's return value replaces weaForm, so the caller receives whatever this filter
        // produces for the NODE_LAYOUT_SAVE_SYNC card.
        weaForm = layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODE_LAYOUT_SAVE_SYNC, weaForm, user, null);
        return weaForm;
    }

    /**
     * 构造表单数据
     *
     * @param weaForm
     */
    private void buildItems(WeaForm weaForm, boolean isNodeMode) {

        //同步节点
        WeaFormItem syncNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean syncNodeBrowser = new WeaBrowserBean();
        syncNodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        syncNodeBrowser.setType("workflowPathNodeBrowser");
        syncNodeBrowser.setMultiple(true);
        syncNodeBrowser.setHasAdvanceSearch(true);
        // One map is passed to all four parameter setters, so every request the node browser makes
        // carries the same filter; ids are sent as strings built by concatenation.
        Map<String, Object> params = new HashMap<>();
        params.put("workflowId", workflowId + "");
        // The current node id under a NIN condition keeps the node being edited out of its own
        // sync targets.
        params.put("nodeids", nodeId + "");
        params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
        // Two attribute codes joined by a comma, both under NIN, so fork start and fork end nodes
        // cannot be picked.
        params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode());
        params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
        syncNodeBrowser.setCommonParams(params);
        syncNodeBrowser.setDataParams(params);
        syncNodeBrowser.setCompleteParams(params);
        syncNodeBrowser.setDestDataParams(params);
        syncNodeItem.setBrowserBean(syncNodeBrowser);
        syncNodeItem.setRequired(true);
        weaForm.getItems().put("syncNode", syncNodeItem);

        //同步节点选择下拉框
        WeaFormItem syncNodeSelect = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> nodeOptions = new ArrayList<>();
        // Option values are the scope types turned into strings; labels come from SystemEnv, with
        // the Chinese text as the fallback.
        nodeOptions.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType() + "", SystemEnv.getHtmlLabelName(213, "全部")));
        nodeOptions.add(new WeaFormOption(WfpNodeScopeEnum.INCLUDE.getType() + "", SystemEnv.getHtmlLabelName(56327, "选择")));
        nodeOptions.add(new WeaFormOption(WfpNodeScopeEnum.EXCLUDE.getType() + "", SystemEnv.getHtmlLabelName(58121, "排除")));
        syncNodeSelect.setOptions(nodeOptions);
        weaForm.getItems().put("syncNodeSelect", syncNodeSelect);

        //pc布局设置
        WeaFormItem pcLayoutSet = new WeaFormItem(WeaFormItemType.CHECKBOX);
        ArrayList<WeaFormOption> pcLayoutSetOptions = new ArrayList<>();
        // Each checkbox in this form has a single option with value "0", and buildData starts each
        // one with an empty string value.
        pcLayoutSetOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(107037, "PC端显示布局设置")));
        pcLayoutSet.setOptions(pcLayoutSetOptions);
        // Only the PC layout checkbox is always required; the copy and mobile checkboxes never
        // are.
        pcLayoutSet.setRequired(true);
        weaForm.getItems().put("pcLayoutSet", pcLayoutSet);

        //同时复制PC布局
        WeaFormItem pcCopy = new WeaFormItem(WeaFormItemType.CHECKBOX);
        ArrayList<WeaFormOption> pcCopyOptions = new ArrayList<>();
        pcCopyOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(162949, "同时复制PC端显示布局")));
        pcCopy.setOptions(pcCopyOptions);
        weaForm.getItems().put("pcCopy", pcCopy);

        // 只有新表单才提供移动端相关设置
        if (isNewForm) {
            //移动端布局设置
            WeaFormItem mobileLayoutSet = new WeaFormItem(WeaFormItemType.CHECKBOX);
            ArrayList<WeaFormOption> mobileLayoutOptions = new ArrayList<>();
            mobileLayoutOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(114558, "移动端显示布局设置")));
            mobileLayoutSet.setOptions(mobileLayoutOptions);
            weaForm.getItems().put("mobileLayoutSet", mobileLayoutSet);

            //同时复制移动端布局
            WeaFormItem mobileCopy = new WeaFormItem(WeaFormItemType.CHECKBOX);
            ArrayList<WeaFormOption> mobileCopyOptions = new ArrayList<>();
            mobileCopyOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(162950, "同时复制移动端显示布局")));
            mobileCopy.setOptions(mobileCopyOptions);
            weaForm.getItems().put("mobileCopy", mobileCopy);

            // 流程、公文 节点意见显示 设置
            if (ModuleType.WORKFLOW.getType() == module || ModuleType.ODOC.getType() == module) {
                //节点意见显示默认设置
                WeaFormItem nodeSignDefaultSet = new WeaFormItem(WeaFormItemType.CHECKBOX);
                ArrayList<WeaFormOption> nodeSignDefOptions = new ArrayList<>();
                nodeSignDefOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(103523, "节点意见显示默认设置")));
                nodeSignDefaultSet.setOptions(nodeSignDefOptions);
                weaForm.getItems().put("nodeSignDefaultSet", nodeSignDefaultSet);
            }
        }

        // 表单字段权限设置
        WeaFormItem fieldPermission = new WeaFormItem(WeaFormItemType.CHECKBOX);
        ArrayList<WeaFormOption> fieldPermissionOptions = new ArrayList<>();
        fieldPermissionOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(65349, "字段权限设置")));
        fieldPermission.setOptions(fieldPermissionOptions);
        // Required only in easy mode, the same case in which buildLayout gives its row a title.
        fieldPermission.setRequired(isNodeMode);
        weaForm.getItems().put("fieldPermission", fieldPermission);

        //字段不同步提示
        WeaFormItem noSyncFieldTips = new WeaFormItem(WeaFormItemType.CUSTOM);
        // Has no options or bean; it only supplies the noSyncFieldTips key that the
        // field-permission row and buildData refer to.
        weaForm.getItems().put("noSyncFieldTips", noSyncFieldTips);

        WeaFormItem noSyncFields = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean noSyncFieldBean = new WeaBrowserBean();
        noSyncFieldBean.setMultiple(true);
        noSyncFieldBean.setType("formFieldBrowser");
        noSyncFieldBean.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        noSyncFieldBean.setBrowserAssociativeProps(associativeProps);
        HashMap<String, Object> selectParams = new HashMap<>();
        selectParams.put("workflowId", Convert.toStr(workflowId + "", ""));
        // Fixed system field ids for the field browser; wrapping Arrays.asList in a new ArrayList
        // makes the list growable, since add on the fixed-size list would throw.
        List<Integer> sysFieldIds = new ArrayList<>(Arrays.asList(-313, -314, -312));
        // 是否开启了分级保护
        boolean openClassifiedProtection = wfpGlobalSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        // With classified protection on for the user's tenant, a fourth id is appended, so the
        // browser gets four ids instead of three.
        if (openClassifiedProtection) {
            sysFieldIds.add(-316);
        }
        selectParams.put("sysFieldIds", sysFieldIds);
        noSyncFieldBean.setCommonParams(selectParams);
        // Only quick search on fieldName is offered here, unlike the node browser above, which
        // enables advanced search.
        noSyncFieldBean.setHasAdvanceSearch(false);
        noSyncFieldBean.setQuickSearchName("fieldName");
        noSyncFieldBean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(69455, "请输入字段名称"));

        // Two tabs split the picker into form fields and system fields, told apart by the tab
        // value each puts in its data params.
        ArrayList<WeaBrowserTabBean> fieldBrowserTabs = new ArrayList<>();
        WeaBrowserTabBean weaFieldTab = new WeaBrowserTabBean("weaFieldTab", SystemEnv.getHtmlLabelName(114286, "表单字段"));
        WeaBrowserBaseBean weaFieldBrwserProps = new WeaBrowserBaseBean();
        HashMap<String, Object> weaFieldDataParams = new HashMap<>();
        weaFieldDataParams.put("tab", "formField");
        weaFieldBrwserProps.setDataParams(weaFieldDataParams);
        weaFieldTab.setBrowserProps(weaFieldBrwserProps);
        fieldBrowserTabs.add(weaFieldTab);

        WeaBrowserTabBean sysFieldTab = new WeaBrowserTabBean("sysField", SystemEnv.getHtmlLabelName(114285, "系统字段"));
        WeaBrowserBaseBean sysFieldBrowserProps = new WeaBrowserBaseBean();
        HashMap<String, Object> sysFieldDataParams = new HashMap<>();
        sysFieldDataParams.put("tab", "sysField");
        sysFieldBrowserProps.setDataParams(sysFieldDataParams);
        sysFieldTab.setBrowserProps(sysFieldBrowserProps);
        fieldBrowserTabs.add(sysFieldTab);
        noSyncFieldBean.setTabs(fieldBrowserTabs);
        noSyncFields.setBrowserBean(noSyncFieldBean);

        // Stored under noSyncFieldBrowser, the key that buildLayout and buildData use.
        weaForm.getItems().put("noSyncFieldBrowser", noSyncFields);
    }

    /**
     * 构造表单布局
     *
     * @param weaForm
     */
    private void buildLayout(WeaForm weaForm, boolean isNodeMode) {
        // Each group goes into its own single-element list, giving the layout one inner list per
        // group: three for an old-design form, five for a new-design form in the workflow or ODOC
        // module. Field names listed in each group must match the item keys set in buildItems.
        List<WeaFormLayout> syncNodeBrowserLayList = new ArrayList<>();
        WeaFormLayout syncNodeBrowserLay = new WeaFormLayout("syncNodeLay", SystemEnv.getHtmlLabelName(84007, "同步节点"),new String[]{"syncNodeSelect", "syncNode"});
        syncNodeBrowserLay.setLabelSpan(8);
        syncNodeBrowserLayList.add(syncNodeBrowserLay);
        weaForm.getLayout().add(syncNodeBrowserLayList);

        List<WeaFormLayout> syncPcLayList = new ArrayList<>();
        WeaFormLayout syncPcLay = new WeaFormLayout("syncRangeLay", SystemEnv.getHtmlLabelName(58128, "同步范围"),new String[]{"pcLayoutSet", "pcCopy"});
        syncPcLay.setLabelSpan(8);
        syncPcLayList.add(syncPcLay);
        weaForm.getLayout().add(syncPcLayList);

        if (isNewForm) {
            List<WeaFormLayout> syncMobileLayList = new ArrayList<>();
            // The mobile and node-opinion groups have empty titles, unlike the two groups above.
            WeaFormLayout syncMobileLay = new WeaFormLayout("pcLayoutLay", "",new String[]{"mobileLayoutSet", "mobileCopy"});
            syncMobileLay.setLabelSpan(8);
            syncMobileLayList.add(syncMobileLay);
            weaForm.getLayout().add(syncMobileLayList);

            // 流程、公文 节点意见显示 设置
            if (ModuleType.WORKFLOW.getType() == module || ModuleType.ODOC.getType() == module) {
                List<WeaFormLayout> syncSignLayList = new ArrayList<>();
                WeaFormLayout syncSignLay = new WeaFormLayout("nodeSignLay", "",new String[]{"nodeSignDefaultSet"});
                syncSignLay.setLabelSpan(8);
                syncSignLayList.add(syncSignLay);
                weaForm.getLayout().add(syncSignLayList);
            }
        }

        // In easy mode this row reuses the sync-range title of the PC row; otherwise it has none.
        String label = isNodeMode ? SystemEnv.getHtmlLabelName(58128, "同步范围") : "";
        List<WeaFormLayout> syncFieldPermissionLayList = new ArrayList<>();
        // Keeps the checkbox, the tip slot and the excluded-field browser in one group, in that
        // order.
        WeaFormLayout syncFieldPermissionLay = new WeaFormLayout("fieldPermissionLay", label, new String[]{"fieldPermission", "noSyncFieldTips", "noSyncFieldBrowser"});
        syncFieldPermissionLay.setLabelSpan(8);
        syncFieldPermissionLayList.add(syncFieldPermissionLay);
        weaForm.getLayout().add(syncFieldPermissionLayList);
    }

    /**
     * 构造表单默认值
     *
     * @param weaForm
     */
    private void buildData(WeaForm weaForm) {
        // Defaults are written for every key, including mobile and node-opinion keys that
        // buildItems may not have created; the node selector starts at "0" and both multi-select
        // browsers start as empty arrays.
        weaForm.getData().put("syncNodeSelect", "0");
        weaForm.getData().put("syncNode", new String[0]);

        weaForm.getData().put("pcLayoutSet", "");
        weaForm.getData().put("pcCopy", "");
        weaForm.getData().put("mobileLayoutSet", "");
        weaForm.getData().put("mobileCopy", "");
        weaForm.getData().put("nodeSignDefaultSet", "");
        weaForm.getData().put("fieldPermission", "");
        weaForm.getData().put("noSyncFieldTips", "");
        weaForm.getData().put("noSyncFieldBrowser", new String[0]);
    }
}
