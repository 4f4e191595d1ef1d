/*
 * After a workflow path is created, clears the cached form-range settings for the path's creator,
 * but only when the new path's base info chooses its form by range. handler returns true in both
 * cases, and rollBack does nothing.
 */
package com.zalmevel.workflow.pathdef.handler.createWf;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.hook.annotation.WfCommonHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfHookLevelEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.pathdef.WfFormRangeCacheUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新建工作流，重置缓存表单范围
 *
 */
@WfCommonHook(
        module = ModuleType.WORKFLOW,
        scene = WfCommonHookSceneEnum.CREATE_PATH,
        level = WfHookLevelEnum.DEFAULT,
        global = true,
        desc = "新建审批流之后，清除表单范围设置缓存钩子"
)
public class WfpCleanFormRangeCacheHook implements WfCommonHookHandler<WfpBaseInfoEntity> {

    @Autowired
    private WfFormRangeCacheUtil formRangeCacheUtil;

    @Override
    public boolean handler(WfpBaseInfoEntity baseInfoEntity) throws Exception {
        // 表单范围就构件才判断缓存
        if (WfFormRangeCacheUtil.isChooseFormRangeByEntity(baseInfoEntity)) {
            // The creator id from the entity is first resolved to a user through OrgUtil, and that
            // user object is what deleteCaChe receives.
            formRangeCacheUtil.deleteCaChe(OrgUtil.getUser(baseInfoEntity.getCreator()));
        }
        return true;
    }

    @Override
    public void rollBack(WfpBaseInfoEntity params) throws Exception {

    }
}
