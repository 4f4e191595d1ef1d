/*
 * Handles the import-approval card of batch maintenance. doGetLayout fetches the import-approval
 * form through its command and narrows it to five items. doGetCfg registers
 * wfp_import_approval_set, keyed per workflow by workflowid, and pairs each of those five items
 * with its snake_case column. Both lists name the same five items, so adding, removing or renaming
 * one means editing itemNames and dbFieldMap together; otherwise the item is either hidden or has
 * nowhere to be saved.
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
import com.zalmevel.workflow.pathdef.path.cmd.importset.GetImportApprovalSetFormCmd;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_FUNCTION_IMPORT_APPROVE_SET,
        enable = true, desc = "功能设置-导入审批设置，批量维护实现类")
public class WfpBatchMaintainImportApprovelmpl extends WfpBatchMaintainBaseHandler {

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        //注意:  如果是保存操作先查询，  有则update，无则insert，设置 true 即可
        cfg.setCheckAddOrUpdate(true);
        // Stored rows are matched to the workflows in the batch through this column.
        cfg.setConditionColumn("workflowid");
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_import_approval_set");
        Map<String,String> dbFieldMap = new HashMap<>();
        // Each key is a form item from doGetLayout and each value the column it is written to;
        // relate keeps the same name on both sides.
        dbFieldMap.put("canImportApproval","can_import_approval");
        dbFieldMap.put("importReadOnlyField","import_read_only_field");
        dbFieldMap.put("relate","relate");
        dbFieldMap.put("defaultValue","default_value");
        dbFieldMap.put("importSource","import_source");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // The command receives -1L and the current user and returns the complete form before any
        // items are dropped.
        WeaForm oldForm = CommandExecutorUtil.execute(new GetImportApprovalSetFormCmd(-1L, OrgUtil.getCurrentUser()));

        String[] itemNames = {
            "canImportApproval", "importReadOnlyField", "relate", "defaultValue", "importSource"
        };

        // Keeps only the five listed items, the same five that dbFieldMap can store.
        return maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());

    }

}
