/*
 * Special-table handler for wfp_node_reject and wfp_node_signconfig rows. For each CnvCSVTableCfg
 * entry whose table matches the request, it reads the configured column of every row, picks an ID
 * map, and writes back what getNewValueByMapping builds from that map. For the sign-config entry,
 * the node map is picked when the column is non-blank. For other entries, a condition column must
 * also equal the configured value, and the entry's data type picks the node or link map. Rows are
 * changed in place and the same list is returned.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.CnvCSVTableCfg;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 路径 csv相关 特殊表转换实现类
 */
@Component
@WfCnvSpecialImpl(tableNames = {"wfp_node_reject", "wfp_node_signconfig"}, level = WfCnvSpecialLevelEnum.DEFAULT, desc = "特殊处理wfp_node_reject.reject_range 字段")
public class WfCnvCSVSpecialHandlerImpl implements WfCnvSpecialHandler {
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    /**
     * 流程存为新版转换 特殊表转换到信息集合中去
     *
     * @param requestParams 特殊表
     * @return 特殊表数据集合
     * @throws Exception
     */
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        String tableName = requestParams.getTableName();
        // Goes through every enum value, so if several entries name the same table, each entry's
        // column is rewritten in turn.
        for (CnvCSVTableCfg cnvCSVTableCfg : CnvCSVTableCfg.values()) {
            // An exact, case-sensitive string match; a table with no matching entry comes back
            // unchanged.
            if (!cnvCSVTableCfg.getTableName().getTableName().equals(tableName)) {
                continue;
            }
            for (Map<String, Object> tableData : tableDatas) {
                String column = cnvCSVTableCfg.getColumn();
                String csvValue = DataTransUtil.null2String(tableData.get(column));
                // Starts empty, so when no branch below picks a map, getNewValueByMapping still
                // runs with an empty map.
                Map<Long, Long> idMapping = new HashMap<>();
                if(cnvCSVTableCfg == CnvCSVTableCfg.WFP_NODE_SIGNCONFIG){
                    // The trim makes whitespace-only text count as blank here, while the
                    // isNotEmpty test in the other branch lets whitespace through.
                    if(!"".equals(csvValue.trim())){
                        idMapping = requestParams.getNodeIdMapping();
                    }
                } else {
                    String condition = cnvCSVTableCfg.getCondition();
                    String conditionValue = cnvCSVTableCfg.getConditionValue();
                    String conditionVal = DataTransUtil.null2String(tableData.get(condition));
                    // Needs a non-empty column and a condition column equal to conditionValue.
                    // conditionValue is the receiver of equals, so the config must supply a
                    // non-null value.
                    if (StringUtils.isNotEmpty(csvValue) && conditionValue.equals(conditionVal)) {
                        MultiDataTypeEnum multiDataTypeEnum = cnvCSVTableCfg.getMultiDataTypeEnum();
                        // Only PATH_NODE and PATH_LINK pick a map; any other data type keeps the
                        // empty map.
                        switch (multiDataTypeEnum) {
                            case PATH_NODE:
                                idMapping = requestParams.getNodeIdMapping();
                                break;
                            case PATH_LINK:
                                idMapping = requestParams.getLinkIdMapping();
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Runs for every matching row, even when no map was picked, and the result always
                // overwrites the column.
                String newValue = workflowNewVersionUtil.getNewValueByMapping(idMapping, csvValue);
                tableData.put(column, newValue);
            }
        }
        // This is the request's own list, now holding the rewritten values.
        return tableDatas;
    }

    /**
     * 回滚操作
     *
     * @param requestParams
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
