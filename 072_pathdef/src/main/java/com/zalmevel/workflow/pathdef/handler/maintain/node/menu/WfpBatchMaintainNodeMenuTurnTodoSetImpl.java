/*
 * Batch maintenance of the feedback-control option in node menu settings, stored in column
 * feedback_control of table wfp_node_menu. doGetCfg supplies the one item-to-column mapping and
 * nodeid as the condition column. doGetLayout builds a one-select form from WfpFeedBackControlEnum
 * with "0" preselected. doSaveLayout leaves the writing to the base handler and then deletes the
 * NODE_MENU cache entry. Its annotation sets enable = false.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpFeedBackControlEnum;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点设置-操作菜单设置-转办设置，批量维护实现类
 *
 */
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.NODE_MENU_TURNTODO_SET, enable = false, desc = "节点设置-操作菜单设置-转办设置，批量维护实现类")
public class WfpBatchMaintainNodeMenuTurnTodoSetImpl extends WfpBatchMaintainBaseHandler {

    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainNodeMenuTurnTodoSetImpl.class);

    @Autowired
    private BaseCache baseCache;

    /**
     * feedbackControl is the only mapped item, so it is the one form value this card can write
     * into wfp_node_menu.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {

        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("nodeid");

        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_menu");

        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("feedbackControl", "feedback_control");
        table.setDbFieldMap(dbFieldMap);

        cfg.setTableConfig(table);
        return cfg;
    }


    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {

        WeaForm weaForm = new WeaForm();

        WeaFormItem feedbackControlItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> optionList = new ArrayList<>();
        // Each enum constant becomes one option whose id is its type code as text and whose label
        // is the localized label, with the enum's own text as fallback.
        for (WfpFeedBackControlEnum value : WfpFeedBackControlEnum.values()) {
            WeaFormOption option = new WeaFormOption(value.getType() + "", SystemEnv.getHtmlLabelName(value.getLabelId(), value.getLabel()));
            optionList.add(option);
        }
        feedbackControlItem.setOptions(optionList);

        weaForm.getItems().put("feedbackControl", feedbackControlItem);

        // Preselects option id "0"; that only matches an option if some enum constant has type
        // code 0.
        weaForm.getData().put("feedbackControl", "0");

        List<WeaFormLayout> layouts1 = new ArrayList<>();
        // A single layout group lists the one item by the same key used in getItems and getData,
        // which is how the group finds the select and its default.
        layouts1.add(new WeaFormLayout("1",
            SystemEnv.getHtmlLabelName(-1L, "反馈控制"), new String[]{"feedbackControl"}));
        weaForm.getLayout().add(layouts1);

        return weaForm;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {

        // The base handler performs the write; its returned map is discarded and replaced by a
        // fixed success response below. An exception from it propagates before the cache is
        // cleared.
        super.doSaveLayout(layoutDataEntity, layoutConfig);

        // Runs only after a successful write, so the NODE_MENU cache entry does not keep the
        // values from before this save.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU");

        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return response;
    }

}
