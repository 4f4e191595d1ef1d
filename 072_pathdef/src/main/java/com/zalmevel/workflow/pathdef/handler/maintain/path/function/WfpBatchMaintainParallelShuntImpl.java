/*
 * Provides the batch-maintenance handler for the parallel shunt settings card. doGetCfg maps two
 * form items to columns of wfp_parallel_shunt_config, with rows matched on workflowid. doGetLayout
 * builds a form from a blank settings entity and trims it to the batch fields. doSaveLayout wraps
 * the inherited save with deletion of the WORKFLOW_PARALLEL_SHUNT cache entry.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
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
import com.zalmevel.workflow.engine.pathset.cmd.shunt.GetParallelShuntConfigFormCmd;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 并行分流设置
 *
 **/
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_PARALLEL_SHUNT_SET, enable = true,
        desc = "功能设置-并行分流设置，批量维护实现类")
public class WfpBatchMaintainParallelShuntImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil wfpBatchMaintainUtil;

    @Autowired
    private BaseCache baseCache;

    /**
     * Describes the target table: add-or-update checking is on, rows are keyed by workflowid, and
     * only allowUseAndDiverted and showType have columns.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        //条件字段
        cfg.setConditionColumn("workflowid");

        //配置表
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_parallel_shunt_config");
        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("allowUseAndDiverted", "allow_use_and_diverted");
        dbFieldMap.put("showType", "show_type");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // The form is built from a fresh entity with both flags set to 0, so the batch form starts
        // from those values rather than from any one workflow's saved settings.
        WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity = new WfpParallelShuntConfigEntity();
        wfpParallelShuntConfigEntity.setAllowUseAndDiverted(0);
        wfpParallelShuntConfigEntity.setShowType(0);
        // GetParallelShuntConfigFormCmd turns the blank entity into the full settings form for the
        // current user.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetParallelShuntConfigFormCmd(wfpParallelShuntConfigEntity, OrgUtil.getCurrentUser()));
        //批量维护表单项名称
        String[] itemNames = {"allowUseAndDiverted", "showType", "enableCustom"};
        // enableCustom is kept in the filtered form but has no entry in doGetCfg's column map.
        return wfpBatchMaintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // Clearing the cache key before and after the inherited save also drops any stale copy
        // that was cached while the save ran.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_PARALLEL_SHUNT");
        Map<String, Object> result = super.doSaveLayout(layoutDataEntity, layoutConfig);
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_PARALLEL_SHUNT");
        return result;
    }
}
