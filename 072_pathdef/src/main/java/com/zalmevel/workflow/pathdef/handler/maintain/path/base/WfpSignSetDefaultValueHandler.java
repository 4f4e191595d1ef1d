/*
 * Supplies default values for the sign settings of rows inserted through batch maintenance, so
 * options the user did not select still get stored values. Each row is changed in place, and the
 * same list is returned. Update calls get no map from this hook.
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

@WfpBatchMaintainHook(moduleType = ModuleType.WORKFLOW, enable = true, card = WfpBatchMaintainCardEnum.PATH_BASE_SIGN_SET, desc = "审批流意见设置批量维护 插入情况 未选择的设置项给默认值")
public class WfpSignSetDefaultValueHandler implements WfpBatchMaintainHookHandler {
    private final Logger logger = LoggerFactory.getLogger(WfpSignSetDefaultValueHandler.class);

    @Override
    public List<LinkedHashMap<String, Object>> insertHandler(WfpMaintainHookParamsEntity paramsEntity) {
        List<LinkedHashMap<String, Object>> addDataList = paramsEntity.getAddDatas();
        try {
            // A null or empty list is returned without change.
            if (null != addDataList && addDataList.size() > 0) {
                for (LinkedHashMap<String, Object> addData : addDataList) {
                    // Each of the six keys gets its default only when it is missing or null.
                    // sign_show_src defaults to "3", while the five allow_ flags default to "1".
                    addData.putIfAbsent("sign_show_src", "3");
                    addData.putIfAbsent("allow_sign_relate", "1");
                    addData.putIfAbsent("allow_sign_upload", "1");
                    addData.putIfAbsent("allow_sign_location", "1");
                    addData.putIfAbsent("allow_sign_emoticon", "1");
                    addData.putIfAbsent("allow_sign_at", "1");
                }
            }
        } catch (Exception e) {
            // A failure part-way through is logged and swallowed. Earlier rows keep their
            // defaults, and later rows may lack them.
            logger.error("assemble sign set addData error", e);
        }
        return addDataList;
    }

    @Override
    public LinkedHashMap<String, Object> updateHandler(WfpMaintainHookParamsEntity paramsEntity) {
        return null;
    }
}
