/*
 * Turns on enable_form_copy (sets it to 1) in every wfp_import_approval_set row when the workflow
 * is saved as a copy. For other save types the rows pass through unchanged.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 流程导入设置
 */
@Component
@WfCnvSpecialImpl(
        tableNames = "wfp_import_approval_set",
        level = WfCnvSpecialLevelEnum.DEFAULT,
        desc = "流程导入设置特殊处理实现类")
public class WfCnvRequestImportSpecialHandlerImpl implements WfCnvSpecialHandler {
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> oldDatas = requestParams.getTableDatas();
        SaveTypeEnum saveType = requestParams.getSaveType();

        // Only COPY saves change the rows. An empty list simply comes back empty.
        if (saveType == SaveTypeEnum.COPY) {
            for (Map<String, Object> data : oldDatas) {
                data.put("enable_form_copy", 1);
            }
        }

        return oldDatas;
    }

    /**
     * Has no rollback steps.
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
