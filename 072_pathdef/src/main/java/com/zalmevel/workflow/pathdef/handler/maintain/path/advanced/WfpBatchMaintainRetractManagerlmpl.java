/*
 * Backs the batch-maintenance card for the retract settings: which nodes may be retracted, whether
 * the user may choose to send a reminder, and whether a remark is required. doGetLayout stores the
 * request user in a field, and getForm then reads that field to check the IM purchase, so the
 * assignment must come first. The reminder row is shown only when IM is purchased. doSaveLayout
 * normalizes the node scope and writes to wfp_withdraw_config through a config it builds itself.
 * It then removes the cached withdraw entry.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.advanced;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>Description: 高级设置-撤回模块静态页弹出窗</p>
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_ADVANCE_RETRACT_SET,
        desc = "高级设置-撤回管理", enable = true)
public class WfpBatchMaintainRetractManagerlmpl extends WfpBatchMaintainBaseHandler {
    @Autowired
    private WfpBatchMaintainUtil maintainUtil;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    /**
     * Written by doGetLayout and read by getForm. The handler is a Spring component, so this one
     * instance field serves every call.
     */
    private WeaUser user;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        // No config is supplied from here. doSaveLayout builds its own and does not use its
        // layoutConfig argument.
        return null;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        user = requestParams.getUser();
        return getForm();
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // Any submitted beAllowType is replaced with ALL's type as a string. For example, a
        // submitted "2" becomes WfpNodeScopeEnum.ALL.getType()+"". When the key is absent it stays
        // absent, and the column is not part of the form data.
        if(formDatas.get("beAllowType") != null){
            formDatas.put("beAllowType", WfpNodeScopeEnum.ALL.getType()+"");
        }
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("workflowid");
        //撤回配置表
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_withdraw_config");
        Map<String, String> dbFieldMap = new HashMap<>();
        // Form key to column mapping for wfp_withdraw_config. The keys match the three items that
        // getForm builds.
        dbFieldMap.put("beAllowType", "be_allow_type");
        dbFieldMap.put("allowRemind", "allow_remind");
        dbFieldMap.put("remarkRequired", "remark_required");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        super.doSaveLayout(layoutDataEntity, cfg);
        // The cache field "WORKFLOW_ADVANCED_WITHDRAW" under the module cache key is removed only
        // after the base save returns. An exception from the save skips the removal and the
        // success response.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_ADVANCED_WITHDRAW");
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return response;
    }

    private WeaForm getForm() {
        // The IM purchase state of the stored user decides only whether the reminder row is added
        // further down.
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(user);
        boolean imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);

        WeaForm weaForm = new WeaForm();

        //可被撤回的节点 范围 WfpNodeScopeEnum
        WeaFormItem beAllowTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> beAllowTypeOptions = new ArrayList<>();
        // The select offers a single option, ALL, with its type turned into a string, which is the
        // same form doSaveLayout writes back.
        beAllowTypeOptions.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType()+"", SystemEnv.getHtmlLabelName(56325L, "全部节点")));
        beAllowTypeItem.setOptions(beAllowTypeOptions);
        weaForm.getItems().put("beAllowType", beAllowTypeItem);

        //允许前端用户选择是否提醒
        WeaFormItem allowRemindItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowRemind", allowRemindItem);

        //撤回时意见必填 remarkRequired
        WeaFormItem remarkRequiredItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("remarkRequired", remarkRequiredItem);


        //默认值
        weaForm.getData().put("beAllowType", "0");
        weaForm.getData().put("allowRemind", false);
        weaForm.getData().put("remarkRequired", true);

        List<WeaFormLayout> layouts2 = new ArrayList<>();
        layouts2.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(62876L, "允许被撤回的节点"), new String[]{"beAllowType"}));

        List<WeaFormLayout> layouts3 = new ArrayList<>();
        WeaFormLayout selectReminderLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(62878L, "允许前端用户选择是否提醒"), new String[]{"allowRemind"});
        // The help tip explains the behavior when the switch is off: operators of nodes that were
        // reached and already submitted before the retract are reminded by default.
        selectReminderLayout.setHelpTip(SystemEnv.getHtmlLabelName(62877L, "如不开启，则撤回时会默认提醒撤回前已流转到达并且已经提交审批的节点操作者"));
        layouts3.add(selectReminderLayout);

        List<WeaFormLayout> layouts4 = new ArrayList<>();
        layouts4.add(new WeaFormLayout("3", SystemEnv.getHtmlLabelName(62879L, "撤回时意见必填"), new String[]{"remarkRequired"}));

        // Row order is scope, then reminder (only with IM), then remark. Without IM the form has
        // two rows, but allowRemind stays in the items and the default data.
        weaForm.getLayout().add(layouts2);
        //提醒选项仅在已购买IM模块时显示
        if (imPurchased) {
            weaForm.getLayout().add(layouts3);
        }
        weaForm.getLayout().add(layouts4);

        return weaForm;
    }
}
