/*
 * Sample hook for the workflow create-node scene, registered through the annotation as non-global
 * at the default level. It only logs the incoming node entity as JSON and returns false, and its
 * rollback does nothing.
 */
package com.zalmevel.workflow.pathdef.hook;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.hook.annotation.WfCommonHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfHookLevelEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程新建节点-钩子-demo样例
 */
@WfCommonHook(
        module = ModuleType.WORKFLOW,
        scene = WfCommonHookSceneEnum.CREATE_NODE,
        level = WfHookLevelEnum.DEFAULT,
        global = false,
        desc = "通用钩子，创建节点后执行"
)
public class WfpAfterCreateNodeHookDemo implements WfCommonHookHandler<WfpNodeBaseEntity> {
    /**
     * Shared class-level logger, used only by handler to record the node it receives.
     */
    private static Logger log = LoggerFactory.getLogger(WfpAfterCreateNodeHookDemo.class);

    @Override
    public boolean handler(WfpNodeBaseEntity params) throws Exception {
        // Serializes the whole node entity into a single info line, so large nodes give long log
        // entries.
        log.info("前置钩子执行handler()，params：" + JSONObject.toJSONString(params));
        //demo不做操作
        return false;
    }

    /**
     * Left empty because handler changes nothing, so there is nothing to undo.
     */
    @Override
    public void rollBack(WfpNodeBaseEntity params) throws Exception {
    }
}
