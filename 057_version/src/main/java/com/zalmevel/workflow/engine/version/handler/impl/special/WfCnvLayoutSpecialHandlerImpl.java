/*
 * Replaces layout ids in node-form-relate rows with the new ids from the form entity's layout
 * mapping. Each NodePermissionCfg entry whose table matches names one column; every non-null value
 * in that column is mapped, and ids without a mapping are kept. Rows are edited in place and the
 * same list is returned.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.NodePermissionCfg;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@WfCnvSpecialImpl(tableNames = {"wfp_node_form_relate"}, level = WfCnvSpecialLevelEnum.DEFAULT, desc = "布局数据特殊处理实现类")
public class WfCnvLayoutSpecialHandlerImpl implements WfCnvSpecialHandler {
    private static Logger log = LoggerFactory.getLogger(WfCnvLayoutSpecialHandlerImpl.class);

    /**
     * 特殊处理
     *
     * @param requestParams 上下文信息
     */
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        // 获取特殊处理的实体
        List<Map<String, Object>> oldDatas = requestParams.getTableDatas();
        // 表名
        String tableName = requestParams.getTableName();
        // 获取布局id的映射关系
        WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
        Map<Long, Long> layoutIdMapping = wfCnvFormEntity.getLayoutIdMapping();
        // A missing mapping is treated as empty, so every id keeps its value.
        if (layoutIdMapping == null) {
            layoutIdMapping = new HashMap<>();
        }
        // 替换匹配到的转换表中的布局id

        for (NodePermissionCfg nodePermissionCfg : NodePermissionCfg.values()) {
            // Table names are compared ignoring case, and several entries may match, so each of
            // their columns is processed in turn.
            if (!nodePermissionCfg.getTableName().getTableName().toUpperCase().equals(tableName.toUpperCase())) {
                continue;
            }
            for (Map<String, Object> data : oldDatas) {
                // 当前转换表的布局Id字段不为空
                if (data.get(nodePermissionCfg.getColumn()) != null) {
                    // Example: old id 15 with mapping {15→42} becomes 42; with an empty mapping it
                    // stays 15.
                    long oldLayoutId = DataTransUtil.getLongValue(data.get(nodePermissionCfg.getColumn()));
                    // An old id absent from the mapping is written back unchanged.
                    long newLayoutId = DataTransUtil.getLongValue(layoutIdMapping.get(oldLayoutId), oldLayoutId);
                    log.info("wfcnv===wfp_node_form_relate表替换布局id，" +
                            "columnName:" + nodePermissionCfg.getColumn() +
                            "==oldLayoutId:" + oldLayoutId +
                            "==newLayoutId:" + newLayoutId);
                    // The value is written back as a long even if the row held it as another type.
                    data.put(nodePermissionCfg.getColumn(), newLayoutId);
                }
            }
        }
        // Same list instance as received, with matching columns rewritten.
        return oldDatas;
    }

    /**
     * @param requestParams 上下文信息
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }


}
