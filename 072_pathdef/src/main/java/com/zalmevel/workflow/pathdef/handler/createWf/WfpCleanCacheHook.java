/*
 * Registered as a global, default-level hook for the path-creation scene of the workflow module;
 * once a workflow has been created, it drops the external-form cache held for it.
 */
package com.zalmevel.workflow.pathdef.handler.createWf;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.hook.annotation.WfCommonHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfHookLevelEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 新建工作流后，清除相关缓存
 *
 */
@WfCommonHook(module = ModuleType.WORKFLOW, scene = WfCommonHookSceneEnum.CREATE_PATH,
        level = WfHookLevelEnum.DEFAULT, global = true, desc = "新建工作流后，清除相关缓存钩子类")
public class WfpCleanCacheHook implements WfCommonHookHandler<WfpBaseInfoEntity> {

    @Autowired
    private WfpExternalFormUtil wfpExternalFormUtil;

    @Override
    public boolean handler(WfpBaseInfoEntity baseInfoEntity) throws Exception {
        // The cache entry is chosen by the new workflow's id and by the user that OrgUtil resolves
        // from the entity's creator value.
        wfpExternalFormUtil.deleteExternalFormCache(baseInfoEntity.getId(), OrgUtil.getUser(baseInfoEntity.getCreator()));
        // Returns true on every normal completion, so an exception thrown by the cache deletion is
        // the only way this hook reports failure.
        return true;
    }

    @Override
    public void rollBack(WfpBaseInfoEntity params) throws Exception {

    }
}
