/*
 * Supplies the batch-maintenance card for workflow title settings. doGetCfg describes where a
 * batch save writes: table wfp_title_config, keyed by the workflowid column, with both inserts and
 * updates allowed. doGetLayout builds the title form that users edit. doSaveLayout lets the base
 * handler write the data, then evicts the cached title entry and returns a success message. The
 * annotation registers the class for the workflow module's title-setting card.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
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
import com.zalmevel.workflow.pathdef.path.cmd.titleconfig.GetWfpTitleConfigFormCmd;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能设置-标题设置，批量维护实现类
 *
 */
@Component
@WfpBatchMaintainImpl(
        moduleType = ModuleType.WORKFLOW,
        card = WfpBatchMaintainCardEnum.PATH_FUNCTION_TITLE_SET,
        enable = true,
        desc = "功能设置-标题设置，批量维护实现类")
public class WfpBatchMaintainTitleConfigImpl extends WfpBatchMaintainBaseHandler {

    /**
     * Narrows the full title form down to the items this card maintains.
     */
    @Autowired
    private WfpBatchMaintainUtil maintainUtil;
    /**
     * Used only after a save, to evict the cached title entry.
     */
    @Autowired
    private BaseCache baseCache;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {

        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        //设置新增和更新都允许
        cfg.setCheckAddOrUpdate(true);
        //设置条件列
        cfg.setConditionColumn("workflowid");
        //设置表
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_title_config");
        //设置表字段
        Map<String, String> dbFieldMap = new HashMap<>();
        // Keys are form item names and values are column names in wfp_title_config, so a value
        // posted as allowSubmitName is stored in allow_submit_name.
        dbFieldMap.put("allowSubmitName", "allow_submit_name");
        dbFieldMap.put("subtitleType", "submit_title_type");
        dbFieldMap.put("createEditable", "create_editable");
        dbFieldMap.put("listTitleSetItem", "list_type");
        dbFieldMap.put("customFlowTitle", "custom_fp_title");
        dbFieldMap.put("customPageTitle", "custom_page_title");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);

        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // Builds the complete title-settings form for the current user, passing -1 as the id
        // argument. The filter below then trims it.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetWfpTitleConfigFormCmd(-1, OrgUtil.getCurrentUser()));
        //设置需要过滤的项
        String itemNames[] = new String[]{
                "allowSubmitName",
                "subtitleType",
                "listTitleSetItem",
                "customFlowTitle",
                "customPageTitle"};
        // Only the named items remain. A column added to this card needs an entry here and an
        // entry in the field map built by doGetCfg.
        return maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // The base handler performs the write with this config. If it throws, the exception
        // propagates, and the cache is not cleared and no response is built.
        super.doSaveLayout(layoutDataEntity, layoutConfig);
        // Removes the WORKFLOW_TITLE entry under the module cache key, so that later title reads
        // are not served the values from before the save.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TITLE");//2.清除缓存
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        // The message is the localized label, with the Chinese text as fallback.
        response.put("msg", SystemEnv.getHtmlLabelName(53537, "保存成功！"));
        return response;
    }

}
