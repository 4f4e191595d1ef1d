/*
 * Batch-maintenance handler for the add-step settings of free workflows, registered under
 * PATH_ADD_STEP_SET. doGetCfg takes both the table name and the field map from
 * WfpBatchMaintainAddStepUtil, so the columns are defined there. doGetLayout builds the add-step
 * form from default entity values through GetAddStepSetFormCmd and keeps five items. doSaveLayout
 * lets the util rework the field authority data, runs the base save, removes the NODE_ADDSTEP
 * cache entry and answers with a fixed success message.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainAddStepUtil;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.addstep.GetAddStepSetFormCmd;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 自由工作流加签设置，批量维护实现类
 */
@WfpBatchMaintainImpl(
        moduleType = ModuleType.WORKFLOW,
        card = WfpBatchMaintainCardEnum.PATH_ADD_STEP_SET,
        enable = true,
        desc = "自由工作流加签设置，批量维护实现类"
)
public class WfpBatchMaintainFreeAddStepImpl extends WfpBatchMaintainBaseHandler {
    @Autowired
    private WfpBatchMaintainUtil maintainUtil;
    @Autowired
    private BaseCache baseCache;
    @Autowired
    ComInfoCache comInfoCache;
    @Autowired
    WfpBatchMaintainAddStepUtil wfpBatchMaintainAddStepUtil;

    /**
     * Builds a new config on every call and does not read requestParams.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("workflowid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity(WfpBatchMaintainAddStepUtil.tableName);
        // Changing the saved columns means editing getDbFieldMap in WfpBatchMaintainAddStepUtil;
        // this class holds no mapping of its own.
        table.setDbFieldMap(wfpBatchMaintainAddStepUtil.getDbFieldMap()); // 使用抽取出来的字段映射
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // 加签默认值数据 -999为节点ID 无意义
        WfpNodeAddStepEntity wfpNodeAddStepEntity = WfpNodeAddStepEntity.initEntity();
        // Also passes -1L and the current user; the command returns several forms keyed by name.
        Map<String, WeaForm> execute = CommandExecutorUtil.execute(new GetAddStepSetFormCmd(-1L, -999L, wfpNodeAddStepEntity, OrgUtil.getCurrentUser()));
        // Only the "addStepForm" entry is used.
        WeaForm oldForm = execute.get("addStepForm");
        // 显示过滤项：
        String[] itemNames = {
                "selectMode", // 模式选择
                "selectModeTip", // 模式选择备注
                "addStepLoc", //加签类型选择
                "defSignAttr", //默认为主办人选择
                "fieldauthType" // 表单字段属性:可编辑
        };
        // filter returns the trimmed form, which replaces oldForm and is returned as it is.
        oldForm = maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());
        return oldForm;
    }

    /**
     * Order matters: the field authority data is reworked before the base save reads
     * layoutDataEntity, and the cache entry is deleted only after that save returns.
     */
    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {

        // 处理表单字段属性:可编辑
        wfpBatchMaintainAddStepUtil.handlerFieldAuthType(layoutDataEntity);

        // The base handler's return value is dropped; when no exception is thrown the caller gets
        // the fixed response built below.
        super.doSaveLayout(layoutDataEntity, layoutConfig);
        // Skipped when the save throws, since the exception leaves the method first.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_ADDSTEP");
        // 固定JSON格式的返回
        Map<String, Object> response = new HashMap<>();
        // Always true here; a failed save surfaces as an exception instead of result false.
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L,"保存成功！"));
        return response;
    }

}
