/*
 * During a COPY save, rewrites the formtable_id column of copied wfp_nodesub_sum rows to the value
 * mapped for the new form. For any other save type the rows pass through unchanged. Rows are
 * changed in place, and the same list that came in is returned.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@WfCnvSpecialImpl(tableNames = "wfp_nodesub_sum", level = WfCnvSpecialLevelEnum.DEFAULT, desc = "子流程汇总另存为formtable_id 字段处理")
@Component
public class WfCnvSumSetSpecialHandler implements WfCnvSpecialHandler {

    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        // 复制模式下的formtable_id替换
        if (requestParams.getSaveType() == SaveTypeEnum.COPY) {
            // Only COPY creates a new form whose IDs differ; other save types keep the form, so
            // formtable_id needs no change.
            tableDatas = this.replaceOldFormId(requestParams);
        }
        
        return tableDatas;
    }

    /**
     * 复制模式下将每行的formtable_id按表单映射替换为新的值
     */
    private List<Map<String, Object>> replaceOldFormId(WfCnvSpecialRequestEntity requestParams) {
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        // 为空直接跳过
        if (tableDatas == null) {
            return tableDatas;
        }
        String columnName = "formtable_id";
        WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
        // The lookup uses the form entity's field ID mapping, keyed by the old ID.
        Map<Long, Long> formIdMapping = wfCnvFormEntity.getFieldIdMapping();
        for (Map<String, Object> row : tableDatas) {
            // 拿到formtable_id字段
            Long oldFormId = DataTransUtil.getLongValue(String.valueOf(row.get(columnName)));
            // An ID with no entry in the mapping comes back null, and the row's formtable_id is
            // overwritten with null.
            Long newFormId = formIdMapping.get(oldFormId);
            row.put(columnName, newFormId);
        }
        return tableDatas;
    }

    /**
     * Nothing is undone here; handler has no side effects outside the row maps it was given.
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {
    }

}
