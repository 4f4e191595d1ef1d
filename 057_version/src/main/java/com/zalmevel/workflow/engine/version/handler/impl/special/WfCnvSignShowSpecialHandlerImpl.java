/*
 * Keeps only the sign-show config rows with scene 0 and a positive targetid. Each kept row's
 * targetid is mapped through nodeIdMapping to the new node id and stored as a string. Rows of any
 * other scene are dropped, and so is every row when the table name does not match, because the new
 * list is returned.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionTableCfg;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@WfCnvSpecialImpl(tableNames = "wfp_sign_show_config",
        level = WfCnvSpecialLevelEnum.DEFAULT,
        desc = "意见显示设置特殊处理实现类")
public class WfCnvSignShowSpecialHandlerImpl implements WfCnvSpecialHandler {
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        //获取旧数据
        List<Map<String, Object>> oldDatas = requestParams.getTableDatas();
        // An empty input is returned as is, before the table name is checked.
        if (oldDatas.size() == 0) {
            return oldDatas;
        }
        List<Map<String, Object>> newDatas = new ArrayList<>();
        String tableName = requestParams.getTableName();
        if(tableName.equals(NewVersionTableCfg.WFP_SIGN_SHOW_CONFIG.getTableName())) {
            for (Map<String, Object> record : oldDatas) {
                int scene = DataTransUtil.getIntValue(record.get("scene"));
                // Rows whose scene is not 0 are dropped, not passed through.
                if (scene != 0) {
                    continue;
                }
                long targetid = DataTransUtil.getLongValue(record.get("targetid"));
                // A target of 0 or below has no node to remap, so the row is left out.
                if (targetid <= 0) {
                    continue;
                }
                // Old node 101 with a mapping of 101→205 stores "205". The value is written as a
                // string, not a number.
                record.put("targetid", DataTransUtil.getLongValue(requestParams.getNodeIdMapping().get(targetid)) + "");
                newDatas.add(record);
            }
        }
        return newDatas;
    }

    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
