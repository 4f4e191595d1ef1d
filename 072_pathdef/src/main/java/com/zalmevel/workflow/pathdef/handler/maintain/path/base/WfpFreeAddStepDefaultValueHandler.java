/*
 * Gives each row inserted through the free-workflow add-step batch card a default nodeid, leaving
 * rows that already carry one untouched. The same list is returned, changed in place. Update calls
 * get no map from this hook.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainHook;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainHookParamsEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainHookHandler;

import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WfpBatchMaintainHook(moduleType = ModuleType.WORKFLOW, enable = true, card = WfpBatchMaintainCardEnum.PATH_ADD_STEP_SET, desc = "自由工作流加签设置 插入情况 设置nodeid")
public class WfpFreeAddStepDefaultValueHandler implements WfpBatchMaintainHookHandler {
    private final Logger logger = LoggerFactory.getLogger(WfpFreeAddStepDefaultValueHandler.class);

    @Override
    public List<LinkedHashMap<String, Object>> insertHandler(WfpMaintainHookParamsEntity paramsEntity) {
        List<LinkedHashMap<String, Object>> addDataList = paramsEntity.getAddDatas();
        try {
            // Null or empty input skips the loop and is returned unchanged.
            if (null != addDataList && addDataList.size() > 0) {
                for (LinkedHashMap<String, Object> addData : addDataList) {
                    // The default is stored as a Long rather than a String as in the other default
                    // handlers here. Only a row with nodeid absent or null gets it.
                    addData.putIfAbsent("nodeid", 99999L);
                }
            }
        } catch (Exception e) {
            // Errors are logged, not thrown, so the caller still receives the list.
            logger.error("WfpFreeAddStepDefaultValueHandler==set nodeid error", e);
        }
        return addDataList;
    }

    @Override
    public LinkedHashMap<String, Object> updateHandler(WfpMaintainHookParamsEntity paramsEntity) {
        return null;
    }
}
