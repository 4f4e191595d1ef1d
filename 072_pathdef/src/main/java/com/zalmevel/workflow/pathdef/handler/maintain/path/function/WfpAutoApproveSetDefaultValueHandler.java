/*
 * Adds default automatic-handling settings to each row inserted through batch maintenance, keeping
 * any value a row already has. Two user-scope fields take a value built by MultiOrgUtil for the
 * auto-approve scene and the current user; the other defaults are fixed. Unlike the other default
 * handlers here, a failure is rethrown rather than swallowed. Update calls get no map.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainHook;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainHookParamsEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainHookHandler;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpBatchMaintainHook(moduleType = ModuleType.WORKFLOW, enable = true, card = WfpBatchMaintainCardEnum.PATH_FUNCTION_AUTO_APPROVE_SET, desc = "自动处理设置 插入情况 未选择的设置项给默认值")
public class WfpAutoApproveSetDefaultValueHandler implements WfpBatchMaintainHookHandler {
    private final Logger logger = LoggerFactory.getLogger(WfpAutoApproveSetDefaultValueHandler.class);
    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Override
    public List<LinkedHashMap<String, Object>> insertHandler(WfpMaintainHookParamsEntity paramsEntity) {
        List<LinkedHashMap<String, Object>> addDataList = paramsEntity.getAddDatas();
        try {
            if (null != addDataList && addDataList.size() > 0) {
                for (LinkedHashMap<String, Object> addData : addDataList) {
                    addData.putIfAbsent("adjacent_check", "0");
                    addData.putIfAbsent("follow_up_type", "0");
                    addData.putIfAbsent("follow_up_check", "0,1,2,3");
                    // The argument to putIfAbsent is evaluated before the check. So
                    // addDefaultValueByAll and getCurrentUser run for every row, even when
                    // user_multi_key is already set.
                    addData.putIfAbsent("user_multi_key", multiOrgUtil.addDefaultValueByAll(MultiOrgSceneEnum.WFP_FUNSET_AUTO_APPROVE, OrgUtil.getCurrentUser()));
                    // auto_handle is stored as an Integer, unlike the string defaults around it.
                    addData.putIfAbsent("auto_handle", 1);
                    addData.putIfAbsent("back_handle_cfg", "0,1");
                    // allow_handle_user gets its own separate call with the same scene and user as
                    // user_multi_key.
                    addData.putIfAbsent("allow_handle_user", multiOrgUtil.addDefaultValueByAll(MultiOrgSceneEnum.WFP_FUNSET_AUTO_APPROVE, OrgUtil.getCurrentUser()));
                }
            }
        } catch (Exception e) {
            // The error is logged, then wrapped in IllegalStateException so the caller sees the
            // failure.
            logger.error("assemble autoapprove set addData error", e);
            throw new IllegalStateException("assemble autoapprove set addData error", e);
        }
        return addDataList;
    }

    @Override
    public LinkedHashMap<String, Object> updateHandler(WfpMaintainHookParamsEntity paramsEntity) {
        return null;
    }
}
