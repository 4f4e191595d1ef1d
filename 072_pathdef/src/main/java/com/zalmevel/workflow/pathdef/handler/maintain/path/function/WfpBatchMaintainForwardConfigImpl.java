/*
 * Drives the forward-setting card of batch maintenance. doGetLayout builds the full
 * forward-setting form through a command and trims it to two items. doGetCfg names the table and
 * columns those same items are written to on save, with rows tied to a workflow through
 * workflowid. The item names in doGetLayout must equal the keys of dbFieldMap, because that shared
 * name pairs each shown item with its stored column.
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
import com.zalmevel.workflow.pathdef.path.cmd.forwardconfig.GetForwardConfigFormCmd;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能设置-转发设置，批量维护实现类
 */
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_FUNCTION_FORWARD_SET,
        enable = true, desc = "功能设置-转发设置，批量维护实现类")
public class WfpBatchMaintainForwardConfigImpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        //注意:  如果是保存操作先查询，  有则update，无则insert，设置 true 即可
        cfg.setCheckAddOrUpdate(true);
        // workflowid is the key column for that check, so each workflow in the batch is matched to
        // the row carrying its id.
        cfg.setConditionColumn("workflowid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_forward_config");
        Map<String,String> dbFieldMap = new HashMap<>();
        // Keys are form item names and values are column names; an item missing here has no column
        // to be written to.
        dbFieldMap.put("allowChooseReceiver","allow_choose_receiver");
        dbFieldMap.put("forbidBatch","forbid_batch");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // The command is run with -1L and the current user, giving the complete form before any
        // items are dropped.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetForwardConfigFormCmd(-1L, OrgUtil.getCurrentUser()));

        String[] itemNames = {
            "allowChooseReceiver", "forbidBatch"
        };

        // Only the items named in itemNames stay in the returned form; an item added here also
        // needs a dbFieldMap entry to be saved.
        return maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());

    }

}
