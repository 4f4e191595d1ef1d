/*
 * Renames a key in each row inserted through the stage-set batch maintenance card: the value under
 * workflowid moves to workflow_id. The rows are changed in place, and the same list is returned.
 * Update calls get no map from this hook.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainHook;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainHookParamsEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainHookHandler;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 流程阶段设置 工作流id 字段补充
 */
@WfpBatchMaintainHook(moduleType = ModuleType.WORKFLOW, enable = true, card = WfpBatchMaintainCardEnum.PATH_BASE_STAGE_SET, desc = "流程阶段设置")
public class WfpBatchStageSetImpl implements WfpBatchMaintainHookHandler {
    @Override
    public List<LinkedHashMap<String, Object>> insertHandler(WfpMaintainHookParamsEntity paramsEntity) {
        List<LinkedHashMap<String, Object>> addDatas = paramsEntity.getAddDatas();
        for (LinkedHashMap<String, Object> addData : addDatas) {
            // The get runs before put and remove so the value survives the move. If a row has no
            // workflowid key, workflow_id is stored as null and the remove does nothing.
            Object workflowid = addData.get("workflowid");
            addData.put("workflow_id", workflowid);
            addData.remove("workflowid");
        }
        return addDatas;
    }

    @Override
    public LinkedHashMap<String, Object> updateHandler(WfpMaintainHookParamsEntity paramsEntity) {
        return null;
    }
}
