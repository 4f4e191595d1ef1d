/*
 * Sample hook, registered as a Spring component and tagged for the workflow module. It logs the
 * request parameters when the tenant's logging is on and reports success.
 */
package com.zalmevel.workflow.engine.version.handler.impl.hook;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW)
public class WfCnvDemoHook implements WfCnvHookHandler {
    private static final Logger logger = LoggerFactory.getLogger(WfCnvDemoHook.class);
    @Autowired
    private LogTenantUtil logTenantUtil;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        // Needs a user on the parameters, because that user's tenant key decides whether the line
        // is logged.
        if (logTenantUtil.needPrint(requestParams.getUser().getTenantKey())) {
            logger.info("流程存为新版WfCnvDemoHook钩子执行，requestParams："+requestParams);
        }
        // Returns true whether or not anything was logged.
        return true;
    }
    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }
}
