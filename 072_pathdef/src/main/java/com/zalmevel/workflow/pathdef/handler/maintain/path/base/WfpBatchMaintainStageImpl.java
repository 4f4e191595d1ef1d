/*
 * Batch-maintains the workflow stage settings card in table wfp_stage_set. doGetCfg maps openStage
 * and stageType to their columns and matches rows on workflow_id. doGetLayout trims the stage form
 * to those two items. doSaveLayout saves through the base handler and then drops the cached stage
 * entry of each workflow.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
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
import com.zalmevel.workflow.engine.pathset.cmd.chartstage.GetStageSetFormCmd;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 基础设置-流程阶段设置批量维护实现类
 * </p>
 *
 */
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_BASE_STAGE_SET, enable = true, desc = "基础设置-流程阶段设置，批量维护实现类")
public class WfpBatchMaintainStageImpl extends WfpBatchMaintainBaseHandler {


    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    BaseCache baseCache;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        // Rows here are matched on workflow_id, with an underscore, unlike the workflowid column
        // used by the sibling cards.
        cfg.setConditionColumn("workflow_id");

        // 表名、字段映射关系 前端key->数据表column
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_stage_set");
        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("openStage", "open_stage");
        dbFieldMap.put("stageType", "stage_type");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);

        return cfg;
    }

    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // The form is built with id -1L and then filtered to the two stage items.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetStageSetFormCmd(-1L, OrgUtil.getCurrentUser()));
        String[] itemNames = new String[]{
                "openStage",
                "stageType"
        };
        return maintainUtil.filter(oldForm,itemNames,OrgUtil.getCurrentUser());
    }


    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        Map<String, Object> map = super.doSaveLayout(layoutDataEntity, layoutConfig);
        // Cache entries are removed only for the ids in layoutDataEntity.getWorkflowIds(), one
        // entry per workflow, and only after the base save has returned.
        for (Long workflowId : layoutDataEntity.getWorkflowIds()) {
            // The id becomes the last key part as its decimal string; for example, workflow 42
            // clears WORKFLOW_STAGE_SET under "42".
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_STAGE_SET", workflowId + "");
        }
        return map;
    }
}
