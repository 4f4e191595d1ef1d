/*
 * Provides the batch-maintenance handler for the "other settings" card of path function settings.
 * doGetCfg maps five form items to columns of wfp_base_ext, with rows matched on workflowid.
 * doGetLayout builds the form users fill in, and doSaveLayout leaves the write to the inherited
 * handler while clearing a cached entry around it. The same five item names appear in the column
 * map and in the filtered form, so a field added to one must be added to the other for it to be
 * both shown and mapped.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.pathdef.path.cmd.baseext.GetBaseExtFormCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 其他设置
 *
 **/
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_FUNCTION_OTHER_SET, enable = true,
        desc = "功能设置-其他设置，批量维护实现类")
public class WfpBatchMaintainOtherSetImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    private BaseCache baseCache;

    /**
     * Returns the table description for this card: the add-or-update check is switched on, rows
     * are matched by workflowid, and the only target table is wfp_base_ext.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        //条件字段
        cfg.setConditionColumn("workflowid");

        //配置表
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_base_ext");
        // Keys are the form item names listed in doGetLayout and values are the wfp_base_ext
        // column names, so a form value under "allowUseInDoor" maps to column allow_use_in_door.
        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("followNodeviewRight", "follow_nodeview_right");
        dbFieldMap.put("allowViewFormLog", "allow_view_formlog");
        dbFieldMap.put("allowUseInDoor", "allow_use_in_door");
        dbFieldMap.put("messageOperation", "message_operation");
        dbFieldMap.put("nodeRangeOptions", "node_range_options");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // Loads the full base-ext form for id -1L and the current user; most of its items are
        // removed further down, and nodeRangeOptions is replaced.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetBaseExtFormCmd(-1L, OrgUtil.getCurrentUser()));
        //节点范围默认下拉框
        WeaFormItem selectOptionsItem = new WeaFormItem(WeaFormItemType.SELECT);
        // The list receives a single option, the ALL node scope, so the batch form offers no other
        // node range choice.
        List<WeaFormOption> selectOptions = new ArrayList<>();
        // The option label is resolved in the current user's language and tenant, with the enum's
        // own name as the fallback text.
        int languageId = I18nLanguageUtil.getLangId(OrgUtil.getCurrentUser().getUserId());
        selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.ALL.getType()),
                SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.ALL.getLabelId(), languageId,
                        OrgUtil.getCurrentUser().getTenantKey(), WfpNodeScopeEnum.ALL.getName())));
        selectOptionsItem.setOptions(selectOptions);
        // Putting under the existing key replaces any nodeRangeOptions item the loaded form
        // already had with this one-option select.
        oldForm.getItems().put("nodeRangeOptions", selectOptionsItem);
        //批量维护表单项名称
        String[] itemNames = {"followNodeviewRight","allowViewFormLog", "allowUseInDoor", "messageOperation", "nodeRangeOptions"};
        // maintainUtil.filter receives the loaded form and the five item names for the current
        // user, and its result is the layout returned to the caller.
        return maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // The PATH_EXT_SET entry is deleted both before and after the inherited save, so a copy
        // cached while the save is running is dropped as well.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_EXT_SET");
        Map<String, Object> result = super.doSaveLayout(layoutDataEntity, layoutConfig);
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_EXT_SET");
        return result;
    }
}
