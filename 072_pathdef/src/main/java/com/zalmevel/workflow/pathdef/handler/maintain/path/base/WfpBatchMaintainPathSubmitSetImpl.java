/*
 * Applies one submit-confirmation setting to many workflows at once in wfp_submit_confirm, one row
 * per workflow keyed by workflowid. The layout reuses the single-workflow submit form, with a node
 * range choice added, and keeps only the confirm and nodeRange fields. The save pins nodeRange
 * before the inherited generic save. It then drops the cached submit-confirm setting.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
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
import com.zalmevel.workflow.pathdef.path.cmd.submit.GetSubmitConfigFormCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registers this handler as the batch-maintenance implementation for the PATH_BASE_SUBMIT_SET
 * card.
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW,card = WfpBatchMaintainCardEnum.PATH_BASE_SUBMIT_SET,enable = true,desc = "路径基础设置-审批提交设置，批量维护实现类")

public class WfpBatchMaintainPathSubmitSetImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;
    @Autowired
    private BaseCache baseCache;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        // Unlike the base-set card, generic saves here check whether to add or update. Rows are
        // matched on workflowid and not on id.
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("workflowid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_submit_confirm");
        Map<String,String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("confirm","confirm");
        dbFieldMap.put("nodeRange","node_range");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        WeaForm oldForm = CommandExecutorUtil.execute(new GetSubmitConfigFormCmd(-1L,currentUser));
        // The node range select is built here, not taken from the submit form, and it offers the
        // single ALL option.
        WeaFormItem nodeRangeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> nodeRangeOptions = new ArrayList<>();
        nodeRangeOptions.add(new WeaFormOption(WfpNodeScopeEnum.ALL.getType() + "", SystemEnv.getHtmlLabelName(56325L,"全部节点")));
        nodeRangeItem.setOptions(nodeRangeOptions);
        // The item is put before filtering, so it replaces any nodeRange item the command supplied
        // and survives the filter.
        oldForm.getItems().put("nodeRange",nodeRangeItem);
        String[] itemNames = new String[]{"confirm","nodeRange"};
        return maintainUtil.filter(oldForm,itemNames,currentUser);
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        // Whatever nodeRange value is sent, node_range is put as 0. The submitted nodeRange value is
        // replaced with 0 before the save.
        if(formDatas.get("nodeRange")!=null){
            //节点范围固定保存为 0
            formDatas.put("nodeRange",0);
        }
        // If the generic save throws, the exception propagates and the cache entry below is not
        // removed.
        Map<String, Object> result = super.doSaveLayout(layoutDataEntity, layoutConfig);
        // Removes only the WORKFLOW_SUBMIT_CONFIRM_SET entry under the module cache key. Other
        // cached module data stays.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_SUBMIT_CONFIRM_SET");
        return result;
    }
}
