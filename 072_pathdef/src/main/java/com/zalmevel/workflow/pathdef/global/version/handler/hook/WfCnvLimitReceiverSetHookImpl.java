/*
 * On save as new version, copies the limit-receiver share-range settings from the old workflow to
 * the new one. This hook is registered as global, and rollBack does nothing.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 流程存为新版流转限制接收人设置钩子实现类
 *
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true)
public class WfCnvLimitReceiverSetHookImpl implements WfCnvHookHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvLimitReceiverSetHookImpl.class);

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        long oldWorkflowId = requestParams.getOldWorkflowId();
        long newWorkflowId = requestParams.getNewWorkflowId();
        logger.info("~~~~WfCnvLimitReceiverSetHookImpl~~~~~oldWorkflowId:{},newWorkflowId:{}",oldWorkflowId,newWorkflowId);
        // Gets ShareOrgRangeServiceImpl bound to the request's user and copies the
        // LIMIT_RECEIVER_SET range type. The boolean the service returns is returned unchanged as
        // the hook's result.
        return ServiceUtil.getService(ShareOrgRangeServiceImpl.class, requestParams.getUser()).copy(WfpShareOrgRangeTypeEnum.LIMIT_RECEIVER_SET,oldWorkflowId, newWorkflowId);
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {
    }
}
