/*
 * Serves the history-application card of batch maintenance. doGetLayout runs the history-record
 * form command and keeps only its enabled item. doGetCfg maps that item to the enabled column of
 * wfp_history_record, with rows tied to a workflow through workflowid. The single name in
 * itemNames has to match the single key in dbFieldMap, since that shared name links the shown
 * switch to the stored column.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.pathdef.path.cmd.historyrecord.GetHistoryRecordFormCmd;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能设置-历史申请设置，批量维护实现类
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_FUNCTION_HISTORY_SET,
        enable = true, desc = "功能设置-历史申请设置，批量维护实现类")
public class WfpBatchMaintainHistorySetImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        //注意:  如果是保存操作先查询，  有则update，无则insert，设置 true 即可
        cfg.setCheckAddOrUpdate(true);
        // Each save for a workflow is checked and written against the row whose workflowid matches
        // it.
        cfg.setConditionColumn("workflowid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_history_record");
        Map<String,String> dbFieldMap = new HashMap<>();
        // Form item and column share the name enabled, but the entry is still needed; without it
        // the value has no target column.
        dbFieldMap.put("enabled","enabled");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // Runs the command with -1L and the current user to get the whole form, which is then cut
        // down.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetHistoryRecordFormCmd(-1L, OrgUtil.getCurrentUser()));

        String[] itemNames = {
                "enabled"
        };

        // The returned form holds just the enabled item taken from the full form.
        return maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());

    }

}
