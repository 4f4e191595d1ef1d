/*
 * Builds the settings form for one workflow node's display layout and field permissions, and
 * returns it in a map together with the ids the page needs. execute finds the workflow's first
 * related form and checks whether the workflow uses the new form designer. It then fills the form
 * in a fixed order: items, then groups, then layout rows, then data. Items and layout rows refer
 * to each other by string keys, and both depend on the designer flag and the form-engine function
 * switch, so a key added on one side must be matched on the other. buildData reads the node's form
 * relation, the flow extension settings and the default layout ids, then puts the filtered form
 * under "displayLayoutForm" beside flat string ids.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormLayoutCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.path.services.WfpBaseFlowExtService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeSysFieldPermissionSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取显示设置表单以及数据命令
 */
public class GetDisplayLayoutFormCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static final Logger log = LoggerFactory.getLogger(GetDisplayLayoutFormCmd.class);

    /**
     * Workflow and node ids given to the constructor; every build step and service lookup reads
     * them. workflowId must be non-null because execute calls longValue() on it.
     */
    private Long workflowId;

    private Long nodeId;

    /**
     * Read only in buildData, to fill the "showLatestLayout" switch value.
     */
    @Resource
    private WfpBaseFlowExtService baseFlowExtService;

    @Resource
    private WfpFormUtil wfpFormUtil;

    @Resource
    private WfpRelateFormUtil relateFormUtil;

    @Resource
    private LayoutFiterUtil layoutFiterUtil;

    /**
     * Remote layout service, used only to fetch the default layout id for each terminal type.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;

    /**
     * Used to hide the "showLatestLayout" switch on private deployments; buildItems and
     * buildLayout both check it with the same condition.
     */
    @Autowired
    WfDeployUtil wfDeployUtil;

    @Autowired
    private GlobalFormRelateUtil globalFormRelateUtil;

    /**
     * user is stored in the field inherited from the base command and is passed to every service
     * call below.
     */
    public GetDisplayLayoutFormCmd(Long workflowId, Long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * Supplies no business log context for this read-only command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The response map: the built form goes in under "displayLayoutForm", and the other keys
        // carry ids and flags as strings or booleans.
        HashMap<String, Object> res = new HashMap<String, Object>();

        WeaForm form = new WeaForm();

        // With no related form, formId stays -1, and that value reaches the layout browsers as the
        // string "-1".
        WfpRelateFormEntity relateForm = relateFormUtil.getFirstRelateForm(workflowId.longValue(), user);
        long formId = -1L;
        if (relateForm != null) {
            formId = relateForm.getRelateKey();
        }
        boolean isNewFormDesigner = false;
        // If designer detection fails, the error is only logged and the flag stays false, so the
        // page gets the old-designer items and rows.
        try {
            isNewFormDesigner = globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, user);
        } catch (Exception e) {
            log.error("jdoe isNewFormDesigner err params,formId::" + formId);
        }
        // 设置表单item
        buildItems(form, isNewFormDesigner, formId);
        // 设置表单group
        buildGroup(form);
        // The node entity is needed only for layout and data; both dereference its node type
        // without a null check, so the node must exist.
        NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);

        WfpNodeBaseEntity nodeBaseInfo = nodeBaseService.getWfpNodeBase(workflowId, nodeId);
        // 设置表单layout
        buildLayout(form, isNewFormDesigner, nodeBaseInfo);
        // 设置表单数据
        buildData(form, res, relateForm, nodeBaseInfo);
        return res;
    }

    /**
     * 构建表单数据
     *
     * @param form
     * @param res
     * @param relateForm
     * @param nodeBaseInfo
     */
    private void buildData(WeaForm form, Map<String, Object> res, WfpRelateFormEntity relateForm,
                           WfpNodeBaseEntity nodeBaseInfo) {
        /**
         * 启用节点级别权限
         */
        form.getData().put("enableNodePermission", true);
        /**
         * 是否允许修改标志位
         */
        form.getData().put("allowModify", BoolTransUtil.toInt(WfpNodeType.START.equals(nodeBaseInfo.getNodeType())));
        /**
         * 固定布局id
         */
        form.getData().put("layoutId", new ArrayList<WfNodeLayoutDto>());
        /**
         * 是否显示最新布局
         */
        form.getData().put("showLatestLayout", 0);

        // Mobile layout defaults: mode "0" held as a string and an empty browser selection. These
        // defaults, like the ones above, remain when the node has no form relation.
        form.getData().put("mLayoutMode", "0");
        form.getData().put("mLayoutId", new ArrayList<WfNodeLayoutDto>());

        // When no relation is found, every default above stands, and the relation-based ids
        // written to res below become "-1".
        WfpNodeFormRelateEntity nodeFormRelate = ServiceUtil.getService(NodeFormRelateServiceImpl.class)
                .getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, user);
        // A null enable flag counts as enabled, so null becomes true, 0 becomes false and 1
        // becomes true. For allowModify, a start node gives 1 and an end node gives 0. Any other
        // node follows isAllowModify, so a middle node with the flag false gives 0.
        if (nodeFormRelate != null) {
            // 启用节点级别权限
            form.getData().put("enableNodePermission", nodeFormRelate.getEnableNodePermission() != null ?
                    nodeFormRelate.getEnableNodePermission() > 0 : true);
            // 是否允许修改 如果是开始节点 那么一定允许修改 如果是结束节点 那么一定不允许修改
            form.getData().put("allowModify", BoolTransUtil.toInt(WfpNodeType.START.equals(nodeBaseInfo.getNodeType()) || (!WfpNodeType.END.equals(nodeBaseInfo.getNodeType()) && BoolTransUtil.toBool(nodeFormRelate.isAllowModify()))));
            // 是否设置了节点权限
            res.put("hasNodePermissionSet", nodeFormRelate.getPermissionId() > 0);

            // The response "layoutId" is a string, while the form data "layoutId" is a browser
            // list. A value of 25 becomes "25", and 0 or a negative id becomes "".
            long layoutId = nodeFormRelate.getLayoutId();
            res.put("layoutId", layoutId > 0 ? (layoutId + "") : "");
            // The lookup runs even when layoutId is 0. A null result or one with id 0 counts as no
            // layout, which leaves the empty list in place.
            WfpFormLayoutEntity layout = wfpFormUtil.getMultipleLayoutByIdDispatch(workflowId, layoutId, user);
            if (layout != null && layout.getId() != 0) {
                // The browser expects one selected entry carrying both name and layoutName and
                // both id and layoutId, so the same values are set twice.
                ArrayList<WfNodeLayoutDto> browserValues = new ArrayList<WfNodeLayoutDto>();
                WfNodeLayoutDto layoutBrowserValue = new WfNodeLayoutDto();
                layoutBrowserValue.setLayoutName(layout.getLayoutName());
                layoutBrowserValue.setName(layout.getLayoutName());
                layoutBrowserValue.setDefault(layout.getDefault());
                layoutBrowserValue.setId(layout.getId());
                layoutBrowserValue.setLayoutId(layout.getId());
                browserValues.add(layoutBrowserValue);
                form.getData().put("layoutId", browserValues);
            }

            // The mobile id is boxed and may be null, so it is null-checked before being compared
            // with 0. A null mode is reported as "0".
            Long emLayoutId = nodeFormRelate.getmLayoutId();
            form.getData().put("mLayoutMode", nodeFormRelate.getmLayoutMode() == null ? "0" : nodeFormRelate.getmLayoutMode() + "");
            res.put("mLayoutIdValue", emLayoutId != null && emLayoutId > 0 ? (emLayoutId + "") : "");
            // Uses the same rule as the PC layout: a missing entity or id 0 leaves "mLayoutId" as
            // an empty list.
            WfpFormLayoutEntity emLayoutEntity = wfpFormUtil.getMultipleLayoutByIdDispatch(workflowId, emLayoutId, user);
            if (emLayoutEntity != null && emLayoutEntity.getId() != 0) {
                ArrayList<WfNodeLayoutDto> browserValues = new ArrayList<WfNodeLayoutDto>();
                WfNodeLayoutDto layoutBrowserValue = new WfNodeLayoutDto();
                layoutBrowserValue.setLayoutName(emLayoutEntity.getLayoutName());
                layoutBrowserValue.setDefault(emLayoutEntity.getDefault());
                layoutBrowserValue.setName(emLayoutEntity.getLayoutName());
                layoutBrowserValue.setId(emLayoutEntity.getId());
                layoutBrowserValue.setLayoutId(emLayoutEntity.getId());
                browserValues.add(layoutBrowserValue);
                form.getData().put("mLayoutId", browserValues);
            }
        }

        // The switch stays 0 unless the extension exists and its value is positive, so null gives
        // 0 and 2 gives 1.
        WfpBaseFlowExt baseFlowExt = baseFlowExtService.getBaseFlowExt(workflowId, user);
        if (baseFlowExt != null) {
            form.getData().put("showLatestLayout",
                    BoolTransUtil.toInt(baseFlowExt.getShowLatestLayout() != null && baseFlowExt.getShowLatestLayout() > 0));
        }

        // 权限校验
        form = layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(),
                FormCardEnum.NODESET_LAYOUT_PERMISSION_SET, form, user, null);

        // The filter result replaced form, so the page receives whatever fiterExcuter returned for
        // the node layout permission card, not the form built above.
        res.put("displayLayoutForm", form);
        // Each id is sent as a string, and "-1" marks a missing related form or node relation.
        res.put("formId", relateForm != null ? (relateForm.getRelateKey() + "") : "-1");
        res.put("relateFormId", relateForm != null ? (relateForm.getId() + "") : "-1");
        res.put("permissionId", nodeFormRelate != null ? (nodeFormRelate.getPermissionId() + "") : "-1");
        res.put("nodeFormRelateId", nodeFormRelate != null ? (nodeFormRelate.getId() + "") : "-1");
        // The node type goes out as its type code in string form.
        res.put("nodeType", nodeBaseInfo.getNodeType().getType() + "");

        // Reports whether system field permissions are already configured for this node in the
        // node scene.
        NodeSysFieldPermissionSetService nodeSysFieldPermissionSetService = (NodeSysFieldPermissionSetService) ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class, user);
        boolean hasSysFieldPermissionSetting = nodeSysFieldPermissionSetService.hasSysFieldPermissionSet(workflowId, nodeId, WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION);
        res.put("hasSysFieldPermissionSetting", hasSysFieldPermissionSetting);

        WfFormLayoutCondition condition = new WfFormLayoutCondition();
        condition.setIsDefault(1);
        condition.setFormId(null == relateForm ? -1L : relateForm.getRelateKey());
        // Default layout ids are looked up by workflow and form key, with -1 when there is no
        // related form. Both keys are written only when the returned map is non-empty.
        Map<WfpTerminalTypeEnum, Long> defaultLayoutIdMap = wfcFormLayoutRest.getDefaultLayoutId(workflowId, null == relateForm ? -1L : relateForm.getRelateKey(), user);
        if (defaultLayoutIdMap != null && !defaultLayoutIdMap.isEmpty()) {
            res.put("mDefaultLayoutId", defaultLayoutIdMap.get(WfpTerminalTypeEnum.MOBILE) + "");
            res.put("defaultLayoutId", defaultLayoutIdMap.get(WfpTerminalTypeEnum.PC) + "");
        }

        // With no form found, isAdvance is false and designerType is "new". Otherwise designerType
        // is "new" when getNew() is true and "old" when it is false.
        WfFormEntity wfForm = wfpFormUtil.getFormByRelateKey(relateForm != null ? relateForm.getRelateKey() : -1L, user);
        res.put("isAdvance", wfForm != null && wfForm.isOldAdvance());
        res.put("designerType", wfForm != null ? (wfForm.getNew() ? "new" : "old") : "new");

        // Both flags are constant true in this command.
        res.put("isUpgrade", true);

        res.put("isSync", true);

    }

    /**
     * 构建表单layout
     *
     * @param form
     * @param isNewFormDesigner
     * @param nodeBaseInfo
     */
    private void buildLayout(WeaForm form, boolean isNewFormDesigner, WfpNodeBaseEntity nodeBaseInfo) {
        /**
         * 表单引擎相关的layout
         */
        if (ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.FORM_ENGINE)) {
            // 判断如果是老表单则添加提示
            if (!isNewFormDesigner) {
                // Old-designer forms get a tip row first, with no label text and label span 0. Its
                // "layoutTips" key matches the item that buildItems creates only for the old
                // designer.
                List<WeaFormLayout> emptylayoutList = new ArrayList<WeaFormLayout>();
                WeaFormLayout emptyLayout = new WeaFormLayout("7", "", "layoutSet", new String[]{"layoutTips"});
                emptyLayout.setLabelSpan(0);
                emptylayoutList.add(emptyLayout);
                form.getLayout().add(emptylayoutList);
            }
            // Rows are appended in code order, so the page shows them in this order. Each row's
            // third argument names a group from buildGroup, and its key array names items from
            // buildItems.
            List<WeaFormLayout> displayLayoutList = new ArrayList<WeaFormLayout>();
            WeaFormLayout displayLayoutSet = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(162951, "PC端独立布局"),
                    "layoutSet", new String[]{"layoutId", "layoutIdCustom"});
            displayLayoutSet.setLabelSpan(8);
            displayLayoutList.add(displayLayoutSet);
            form.getLayout().add(displayLayoutList);

            // The mobile mode and mobile layout rows exist only for the new designer, matching the
            // mLayoutMode and mLayoutId items and their custom companions.
            if (isNewFormDesigner) {
                ArrayList<WeaFormLayout> mobileLayoutModeLayList = new ArrayList<WeaFormLayout>();
                WeaFormLayout mobileLayoutModeLay = new WeaFormLayout("9",
                        SystemEnv.getHtmlLabelName(143397, "移动端显示布局"),
                        "layoutSet", new String[]{"mLayoutMode", "mLayoutModeCustom"});
                mobileLayoutModeLay.setLabelSpan(8);
                mobileLayoutModeLayList.add(mobileLayoutModeLay);
                form.getLayout().add(mobileLayoutModeLayList);

                ArrayList<WeaFormLayout> mobileLayoutSetLayList = new ArrayList<WeaFormLayout>();
                WeaFormLayout mobileLayoutSetLay = new WeaFormLayout("10",
                        SystemEnv.getHtmlLabelName(143398, "移动端独立布局"),
                        "layoutSet", new String[]{"mLayoutId", "mLayoutIdCustom"});
                mobileLayoutSetLay.setLabelSpan(8);
                mobileLayoutSetLayList.add(mobileLayoutSetLay);
                form.getLayout().add(mobileLayoutSetLayList);
            }

            // This condition must stay identical to the one guarding the showLatestLayout item in
            // buildItems; otherwise the row would refer to a key that has no item.
            if (!isNewFormDesigner && !wfDeployUtil.isPrivateDeploy(user.getTenantKey())) {
                List<WeaFormLayout> latestLayoutList = new ArrayList<WeaFormLayout>();
                WeaFormLayout latestLay = new WeaFormLayout("2",
                        SystemEnv.getHtmlLabelName(95405, "历史数据读取最新表单默认布局"), "layoutSet",
                        new String[]{"showLatestLayout"});
                latestLay.setHelpTip(SystemEnv.getHtmlLabelName(95406,
                        "关闭后，若修改了显示布局，则该审批流已产生的审批数据不受影响，只有新发起的审批数据读取修改后的最新显示布局。开启后，若修改了显示布局，则该审批流已产生的审批数据、新发起的审批数据都读取修改后的最新显示布局。"));
                latestLay.setLabelSpan(8);
                latestLayoutList.add(latestLay);
                form.getLayout().add(latestLayoutList);
            }

        }

        // Added for the new designer whether or not the form-engine function is enabled; the
        // "signDefaultSet" item is always created.
        if (isNewFormDesigner) {
            List<WeaFormLayout> signDefaultSetlayouts = new ArrayList<WeaFormLayout>();
            WeaFormLayout signDefaultSetWeaFormLayout = new WeaFormLayout("8",
                    SystemEnv.getHtmlLabelName(103523, "节点意见显示默认设置"), "layoutSet",
                    new String[]{"signDefaultSet"});
            signDefaultSetWeaFormLayout.setLabelSpan(8);
            signDefaultSetWeaFormLayout.setHelpTip(SystemEnv.getHtmlLabelName(117094, "将节点意见放入布局后的显示默认设置"));
            signDefaultSetlayouts.add(signDefaultSetWeaFormLayout);
            form.getLayout().add(signDefaultSetlayouts);
        }

        /**
         * 字段权限设置相关的layout
         */
        List<WeaFormLayout> alloyModifyLayList = new ArrayList<WeaFormLayout>();
        WeaFormLayout allowModifyLayout = new WeaFormLayout("3",
                SystemEnv.getHtmlLabelName(69260, "允许修改审批表内容"), "fieldPermissionSet",
                new String[]{"allowModify"});
        // The row is hidden for start and end nodes because buildData fixes their value: 1 for a
        // start node and 0 for an end node.
        if (WfpNodeType.START.equals(nodeBaseInfo.getNodeType()) || WfpNodeType.END.equals(nodeBaseInfo.getNodeType())) {
            allowModifyLayout.setHide(true);
        }
        allowModifyLayout.setLabelSpan(8);
        alloyModifyLayList.add(allowModifyLayout);
        form.getLayout().add(alloyModifyLayList);

        List<WeaFormLayout> sysTemFieldLayList = new ArrayList<WeaFormLayout>();
        // The system field permission row is added for every node and designer type.
        WeaFormLayout systemLay = new WeaFormLayout("4",
                SystemEnv.getHtmlLabelName(86465, "系统字段权限设置"), "fieldPermissionSet",
                new String[]{"systemFieldPermission"});
        systemLay.setLabelSpan(8);
        sysTemFieldLayList.add(systemLay);
        form.getLayout().add(sysTemFieldLayList);

        /**
         * 表单引擎相关layout
         */
        if (ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.FORM_ENGINE)) {
            List<WeaFormLayout> enableNodeLayList = new ArrayList<WeaFormLayout>();
            WeaFormLayout enableNoadeLay;
            // The new designer adds a custom companion key and no help tip. The old designer gets
            // only the switch, with a tip explaining how node and layout permissions combine.
            if (isNewFormDesigner) {
                enableNoadeLay = new WeaFormLayout("3",
                        SystemEnv.getHtmlLabelName(94351, "开启节点表单字段权限设置"), "fieldPermissionSet",
                        new String[]{"enableNodePermission", "enableNodePermissionCustom"});
            } else {
                enableNoadeLay = new WeaFormLayout("3",
                        SystemEnv.getHtmlLabelName(94351, "开启节点表单字段权限设置"), "fieldPermissionSet",
                        new String[]{"enableNodePermission"});
                enableNoadeLay.setHelpTip(SystemEnv.getHtmlLabelName(95407,
                        "关闭后，表单字段权限仅读取显示布局中的字段权限设置。开启后，表单字段权限读取逻辑如下：1、当节点上字段权限仅勾选”查看“时，该字段权限为”只读“。2、当节点上字段权限勾选”编辑“时，该字段权限以显示布局中的字段权限设置为准。"));
            }
            enableNoadeLay.setLabelSpan(8);
            enableNodeLayList.add(enableNoadeLay);
            form.getLayout().add(enableNodeLayList);
        }

        List<WeaFormLayout> nodeAuthLayList = new ArrayList<WeaFormLayout>();
        // The node field permission row is always the last row.
        WeaFormLayout nodeAuth = new WeaFormLayout("6",
                SystemEnv.getHtmlLabelName(74438, "节点字段权限设置"), "fieldPermissionSet",
                new String[]{"nodeFieldPermission"});
        nodeAuth.setLabelSpan(8);
        nodeAuthLayList.add(nodeAuth);
        form.getLayout().add(nodeAuthLayList);
    }

    /**
     * 构建表单item
     *
     * @param form
     * @param isNewFormDesigner
     * @param formId
     */
    private void buildItems(WeaForm form, boolean isNewFormDesigner, Long formId) {
        // The old designer gets a custom tip item whose "layout-tips" class name is passed through
        // otherParams.
        if (!isNewFormDesigner) {
            WeaFormItem layoutTips = new WeaFormItem(WeaFormItemType.CUSTOM);
            HashMap<String, Object> otherParams = new HashMap<String, Object>();
            otherParams.put("className", "layout-tips");
            layoutTips.setOtherParams(otherParams);

            form.getItems().put("layoutTips", layoutTips);
        }

        if (isNewFormDesigner) {
            // New-designer-only mobile items, keyed to match the mobile rows in buildLayout.
            WeaFormItem mLayoutMode = new WeaFormItem(WeaFormItemType.CUSTOM);
            form.getItems().put("mLayoutMode", mLayoutMode);

            WeaFormItem mLayoutModeCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
            form.getItems().put("mLayoutModeCustom", mLayoutModeCustom);

            // 移动端显示布局
            WeaFormItem mlayoutIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
            // The mobile browser allows a single selection with advanced search. Its params are
            // strings; for example, formId -1 and workflowId 10 become "-1", "10" and terminal
            // "MOBILE".
            WeaBrowserBean mLayoutBrowser = new WeaBrowserBean();
            mLayoutBrowser.setType("nodeLayoutBrowser");
            mLayoutBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
            mLayoutBrowser.setMultiple(false);
            mLayoutBrowser.setHasAdvanceSearch(true);
            HashMap<String, Object> mCommParams = new HashMap<String, Object>();
            mCommParams.put("formId", formId + "");
            mCommParams.put("workflowId", workflowId + "");
            mCommParams.put("terminal", "MOBILE");
            mLayoutBrowser.setCommonParams(mCommParams);
            mlayoutIdItem.setBrowserBean(mLayoutBrowser);
            form.getItems().put("mLayoutId", mlayoutIdItem);

            WeaFormItem mLayoutIdCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
            form.getItems().put("mLayoutIdCustom", mLayoutIdCustom);
        }

        // 固定布局选择
        WeaFormItem layoutIdItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // This is configured like the mobile browser, except that terminal is "PC", which lets the
        // same browser type list layouts for the other terminal.
        WeaBrowserBean nodeLayoutBrowser = new WeaBrowserBean();
        nodeLayoutBrowser.setType("nodeLayoutBrowser");
        nodeLayoutBrowser.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        nodeLayoutBrowser.setMultiple(false);
        nodeLayoutBrowser.setHasAdvanceSearch(true);
        HashMap<String, Object> commParams = new HashMap<String, Object>();
        commParams.put("formId", formId + "");
        commParams.put("workflowId", workflowId + "");
        commParams.put("terminal", "PC");
        nodeLayoutBrowser.setCommonParams(commParams);
        layoutIdItem.setBrowserBean(nodeLayoutBrowser);
        form.getItems().put("layoutId", layoutIdItem);

        WeaFormItem layoutIdCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
        form.getItems().put("layoutIdCustom", layoutIdCustom);

        // 显示最新布局
        if (!isNewFormDesigner && !wfDeployUtil.isPrivateDeploy(user.getTenantKey())) {
            // Created under the same condition as the matching row in buildLayout.
            WeaFormItem showLatestLayout = new WeaFormItem(WeaFormItemType.SWITCH);
            form.getItems().put("showLatestLayout", showLatestLayout);
        }

        // Created for both designers, although buildLayout places it in a row only for the new
        // designer.
        WeaFormItem signDefaultSetLayout = new WeaFormItem(WeaFormItemType.CUSTOM);
        form.getItems().put("signDefaultSet", signDefaultSetLayout);

        // 是否允许修改
        WeaFormItem allowModify = new WeaFormItem(WeaFormItemType.SWITCH);
        form.getItems().put("allowModify", allowModify);

        // 系统字段权限设置
        WeaFormItem systemFieldPermission = new WeaFormItem(WeaFormItemType.CUSTOM);
        form.getItems().put("systemFieldPermission", systemFieldPermission);

        // 启用节点级别权限
        WeaFormItem enableNodePermission = new WeaFormItem(WeaFormItemType.SWITCH);
        form.getItems().put("enableNodePermission", enableNodePermission);

        if (isNewFormDesigner) {
            // The custom companion exists only for the new designer, matching the two-key enable
            // row in buildLayout.
            WeaFormItem enableNodePermissionCustom = new WeaFormItem(WeaFormItemType.CUSTOM);
            form.getItems().put("enableNodePermissionCustom", enableNodePermissionCustom);
        }

        // 节点字段权限设置
        WeaFormItem nodeFieldPermission = new WeaFormItem(WeaFormItemType.CUSTOM);
        form.getItems().put("nodeFieldPermission", nodeFieldPermission);
    }

    /**
     * 创建表单group
     *
     * @param form
     */
    private void buildGroup(WeaForm form) {
        // The layout group is added only when the form-engine function is enabled, which is the
        // same check that guards most layout rows.
        if (ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.FORM_ENGINE)) {
            form.getGroups().add(new WeaFormGroup("layoutSet",
                    SystemEnv.getHtmlLabelName(95404, "布局设置"), true));
        }
        // The field permission group is always added, so the allowModify, system field and node
        // field rows always have a group.
        form.getGroups().add(new WeaFormGroup("fieldPermissionSet",
                SystemEnv.getHtmlLabelName(65349, "字段权限设置"), true));

    }
}
