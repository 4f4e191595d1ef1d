/*
 * Copies attendance flow settings from the old workflow to the new one through a remote attendance
 * service, and is marked to run after execution. The handler reads the save type and ids and
 * converts the user to a SimpleEmployee on the calling thread. It then hands the remote call to
 * the shared new-version hook pool and returns true at once. The outcome is only logged, and
 * rollBack does nothing.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.attend.remote.RemoteAttend4WorkflowService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.job.WfpThreadPoolUtil;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 流程存为新版HR考勤钩子实现类
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = false, afterExecute = true)
public class WfCnvHrmAttendHookImpl implements WfCnvHookHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvHrmAttendHookImpl.class);

    @RpcReference
    private RemoteAttend4WorkflowService remoteAttend4WorkflowService;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        SaveTypeEnum saveType = requestParams.getSaveType();
        long oldWorkflowId = requestParams.getOldWorkflowId();
        long newWorkflowId = requestParams.getNewWorkflowId();
        // The user is converted before the task is queued, so the task works only on captured
        // local values.
        SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(requestParams.getUser());
        WfpThreadPoolUtil.getNewVersionHookThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 3000 ms before calling out; an interrupt here is caught by the generic
                    // Exception branch, and the copy is skipped.
                    Thread.sleep(3000);
                    //清除降级保护标识
                    WeaverSentinelContext.setDowngradeType(false);
                    // saveType.getOptType() passes the save type's operation code to the remote
                    // side.
                    remoteAttend4WorkflowService.copyFlowSetting(oldWorkflowId, newWorkflowId, simpleEmployee,
                            saveType.getOptType());
                } catch (RpcException e) {
                    // No-provider and network failures get an extra log line with the ids and
                    // employee id; every RpcException is then logged on the next line as well.
                    if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                        logger.error("流程存为新版WfCnvHrmAttendHookImpl钩子，熔断执行,oldWorkflowId:"+oldWorkflowId+"=="+"newWorkflowId:"+newWorkflowId+"==saveType:"
                                +saveType+"=="+"simpleEmployeeId:"+simpleEmployee.getId());
                    }
                    logger.error("WfCnvHrmAttendHookImpl钩子异常===RpcException:" + e);
                } catch (Exception e) {
                    logger.error("WfCnvHrmAttendHookImpl钩子异常===error:" + e);
                }
            }
        });
        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {
    }
}
