/*
 * For rows of any table being converted, sets the datasrc column to 0 when the rows carry that
 * column. handler looks only at the first row to decide, then writes 0 into every row in place and
 * returns the same list.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @description: 转换时将数据中的datasrc字段统一设为0
 */
@Component
@WfCnvSpecialImpl(tableNames = "all", level = WfCnvSpecialLevelEnum.DEFAULT, desc = "全局数据特殊处理实现类")
public class WfCnvGlobalSpecialHandlerImpl implements WfCnvSpecialHandler {
    private static Logger log = LoggerFactory.getLogger(WfCnvGlobalSpecialHandlerImpl.class);

    private static final String DATA_SRC = "datasrc";

    /**
     * Boxed constant stored as the datasrc value, so every row holds an Integer 0.
     */
    private static final Integer ZERO = 0;

    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        // 获取特殊处理的实体
        List<Map<String, Object>> oldDatas = requestParams.getTableDatas();
        // An empty list returns at once, before the first-row check.
        if (oldDatas.size() == 0) {
            return oldDatas;
        }
        Map<String, Object> oldData = oldDatas.get(0);
        // Only the first row is checked: if it lacks datasrc no row is changed; if it has it,
        // every row gets datasrc = 0, including rows that lacked the key.
        if (!oldData.containsKey(DATA_SRC)) {
            return oldDatas;
        }
        // Logged once per call, not per row.
        log.info("wfcnv==WfCnvGlobalSpecialHandlerImpl替换datasrc==" +
                "表名：" + requestParams.getTableName() +
                "==oldWorkflowId" + requestParams.getOldWorkflowId() +
                "==newWorkflowId" + requestParams.getNewWorkflowId());
        for (Map<String, Object> thisOldData : oldDatas) {
            thisOldData.put(DATA_SRC,ZERO);
        }
        return oldDatas;
    }

    /**
     * 特殊处理中的回滚
     *
     * @param requestParams 上下文信息
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }


}
