/*
 * Insert hook for the PATH_ADVANCE_RETRACT_SET card that fills default values for settings missing
 * from new rows of wfp_withdraw_config and wfp_archive. Rows for other tables pass through
 * unchanged, and update handling returns null.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.base;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainHook;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainHookParamsEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainHookHandler;

import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WfpBatchMaintainHook(moduleType= ModuleType.WORKFLOW,card = WfpBatchMaintainCardEnum.PATH_ADVANCE_RETRACT_SET, enable
        = true, desc = "撤回管理 撤回时意见必填 插入情况 未选择的设置项给默认值")
public class WfpFunctionSetDefaultValueHandler implements WfpBatchMaintainHookHandler {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());


    @Override
    public List<LinkedHashMap<String, Object>> insertHandler(WfpMaintainHookParamsEntity paramsEntity) {
        List<LinkedHashMap<String, Object>> addDataList = paramsEntity.getAddDatas();
        if (null != addDataList && addDataList.size() > 0) {
            // The table name must match exactly; on a match, each added row gets remark_required 1
            // and allow_type 0 only where those keys are absent.
            if (paramsEntity.getTableName().equals("wfp_withdraw_config")) {
                for (LinkedHashMap<String, Object> addData : addDataList) {
                    // putIfAbsent also replaces a key whose value is null, so an explicit null is
                    // treated as missing.
                    addData.putIfAbsent("remark_required",1);
                    addData.putIfAbsent("allow_type",0);
                }
            }

            if (paramsEntity.getTableName().equals("wfp_archive")) {
                for (LinkedHashMap<String, Object> addData : addDataList) {
                    // wfp_archive rows get allow_intervene 1 unless the caller already supplied a
                    // non-null value.
                    addData.putIfAbsent("allow_intervene",1);
                }
            }

        }


        return addDataList;
    }

    @Override
    public LinkedHashMap<String, Object> updateHandler(WfpMaintainHookParamsEntity paramsEntity) {
        // This hook changes nothing on update.
        return null;
    }
    
}
