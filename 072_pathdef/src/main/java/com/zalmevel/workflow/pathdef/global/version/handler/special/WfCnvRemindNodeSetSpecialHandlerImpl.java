/*
 * Filters wfp_remind_node_set rows when a version is saved: only rows whose nodeid parses to a
 * positive number are kept, and the others are dropped from the result. The same row objects are
 * placed, unchanged, into a new list, and the input list itself is not modified.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @description: 提醒-指定节点提醒设置, 存为新版特殊处理实现类
 */
@Component
@WfCnvSpecialImpl(tableNames = "wfp_remind_node_set", level = WfCnvSpecialLevelEnum.DEFAULT, desc = "提醒设置-指定节点提醒设置，存为新版特殊处理实现类")
public class WfCnvRemindNodeSetSpecialHandlerImpl implements WfCnvSpecialHandler {
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> data : requestParams.getTableDatas()) {
            long nodeId = DataTransUtil.getLongValue(data.get("nodeid"));
            // A row with nodeid 0 or -1 is left out of the returned list.
            if (nodeId > 0) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Empty body: a call has no effect.
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
