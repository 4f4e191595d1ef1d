/*
 * A CREATE_NODE hook, registered as non-global at the default level, that only logs a message and
 * returns false without reading its parameter.
 */
package com.zalmevel.workflow.pathdef.handler.createNode;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.hook.annotation.WfCommonHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfHookLevelEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 这是一个钩Demo
 */
@WfCommonHook(module = ModuleType.WORKFLOW, scene = WfCommonHookSceneEnum.CREATE_NODE, level = WfHookLevelEnum.DEFAULT, global = false, desc = "通用钩子，创建节点后执行")

public class WfpAfterCreateNodeHookDemo implements WfCommonHookHandler<WfpNodeBaseEntity> {

    private static Logger log = LoggerFactory.getLogger(WfpAfterCreateNodeHookDemo.class);
    @Override
    public boolean handler(WfpNodeBaseEntity params) throws Exception {
        log.info("前置钩子执行handler()");
        // The result is a constant false, whatever node is passed.
        return false;
    }

    /**
     * Rollback is empty because handler changes no state.
     */
    @Override
    public void rollBack(WfpNodeBaseEntity params) throws Exception {
    }
}
