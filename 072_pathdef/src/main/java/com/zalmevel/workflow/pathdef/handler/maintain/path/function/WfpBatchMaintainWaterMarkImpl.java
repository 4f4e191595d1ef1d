/*
 * Supplies the batch-maintenance card for watermark settings. doGetCfg returns a write config
 * keyed by workflowid that allows inserts and updates. doGetLayout returns the watermark form
 * trimmed to two items. Saving uses the inherited base handler behaviour.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.pathset.cmd.watermark.GetWfpWaterMarkFormCmd;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 水印设置，批量维护实现类
 *
 */
public class WfpBatchMaintainWaterMarkImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {

        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        //设置新增和更新都允许
        cfg.setCheckAddOrUpdate(true);
        //设置条件列
        cfg.setConditionColumn("workflowid");
        //设置表
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("");
        //设置表字段
        Map<String, String> dbFieldMap = new HashMap<>();
        // The only mapping: the form item enableHistory is written to the enabled column.
        dbFieldMap.put("enableHistory", "enabled");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);

        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // Builds the full watermark form for the current user, passing -1 as the id argument.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetWfpWaterMarkFormCmd(-1, OrgUtil.getCurrentUser()));
        //设置需要过滤的项
        String itemNames[] = new String[]{
                "enabledWater",
                "selectWaterType"};
        // Keeps only the enabledWater and selectWaterType items of the form.
        return maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
    }

}
