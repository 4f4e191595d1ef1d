/*
 * Fills defaults into each comment-settings row inserted through batch maintenance, so settings
 * the user left unselected still get a stored value. Rows are changed in place, and the same list
 * is returned. Update calls get no map from this hook.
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

@WfpBatchMaintainHook(moduleType = ModuleType.WORKFLOW, enable = true, card = WfpBatchMaintainCardEnum.PATH_BASE_COMMENT_SET, desc = "审批流评论设置批量维护 插入情况 未选择的设置项给默认值")
public class WfpCommentSetDefaultValueHandler implements WfpBatchMaintainHookHandler {
    private final Logger logger = LoggerFactory.getLogger(WfpCommentSetDefaultValueHandler.class);

    @Override
    public List<LinkedHashMap<String, Object>> insertHandler(WfpMaintainHookParamsEntity paramsEntity) {
        List<LinkedHashMap<String, Object>> addDataList = paramsEntity.getAddDatas();
        try {
            // A null or empty list skips the loop and is returned as it came.
            if (null != addDataList && addDataList.size() > 0) {
                for (LinkedHashMap<String, Object> addData : addDataList) {
                    // putIfAbsent keeps any value the row already has, including one the user
                    // chose. Only a missing key, or one mapped to null, gets "1".
                    addData.putIfAbsent("enable_comment", "1");
                    addData.putIfAbsent("default_display_comment", "1");
                    addData.putIfAbsent("allow_relate_matter", "1");
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed. The rows are still returned, with whatever
            // defaults were set before the error.
            logger.error("assemble comment set addData error", e);
        }
        return addDataList;
    }

    @Override
    public LinkedHashMap<String, Object> updateHandler(WfpMaintainHookParamsEntity paramsEntity) {
        return null;
    }
}
