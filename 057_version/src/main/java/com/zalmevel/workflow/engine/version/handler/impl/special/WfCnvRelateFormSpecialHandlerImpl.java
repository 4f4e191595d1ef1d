/*
 * Fixes the form references in form-relation rows when a workflow is saved. For
 * wfp_relateform_clone, each range_id is swapped for the new range id recorded under
 * "wfp_relateform_range.id" in the primary key map. If that map is absent, no clone rows are
 * returned. For wfp_relateform, relatekey keeps the first old relate key when saving as a new
 * version. Otherwise it takes that key's new form id from the form id mapping.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 存为新版不替换表单id，另存为需要替换
 */
@Component
@WfCnvSpecialImpl(tableNames = {"wfp_relateform", "wfp_relateform_clone"}, level = WfCnvSpecialLevelEnum.DEFAULT, desc = "存为新版不替换表单id，另存为需要替换")
public class WfCnvRelateFormSpecialHandlerImpl implements WfCnvSpecialHandler {
    
    private static Logger logger = LoggerFactory.getLogger(WfCnvRelateFormSpecialHandlerImpl.class);
    
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        List<Long> oldFormIds = requestParams.getOldRelateKeyList();
        String tableName = requestParams.getTableName();
        // Clone rows are keyed to relate-form ranges, not to forms, so they only need their
        // range_id remapped.
        if ("wfp_relateform_clone".equals(tableName)) {
            Map<Long, Long> rangeIdMap = (Map) requestParams.getPrimaryKeyMap().get("wfp_relateform_range.id");
            // With no range mapping for this save, clone rows are dropped rather than left
            // pointing at the old ranges.
            if (rangeIdMap == null) {
                return new ArrayList<>();
            }
            for(Map<String, Object> data : tableDatas) {
                long newRangeId = rangeIdMap.get(DataTransUtil.getLongValue(data.get("range_id")));
                data.put("range_id", newRangeId);
            }
            return tableDatas;
        }

        // Only the first old relate key is used, so every row in this call gets the same
        // relatekey. oldFormIds must hold at least one entry.
        long oldRelateKey = oldFormIds.get(0);
        for (Map<String, Object> tableData : tableDatas) {
            // A new version keeps the same form, so relatekey keeps the old form id.
            if (SaveTypeEnum.NEWVERSION == requestParams.getSaveType()) {
                tableData.put("relatekey", oldRelateKey);
                logger.info("oldRelateKey = " + oldFormIds.get(0));
            }else {
                Map<Long, Long> formIdMapping = requestParams.getWfCnvFormEntity().getFormIdMapping();

                // A copy gets its own form. For example, old key 55 with a mapping of 55→91 stores
                // 91.
                long newRelateKey = DataTransUtil.getLongValue(formIdMapping.get(oldRelateKey));
                tableData.put("relatekey", newRelateKey);
                logger.info("newRelateKey = " + newRelateKey);
            }
        }
        return tableDatas;
    }

    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
