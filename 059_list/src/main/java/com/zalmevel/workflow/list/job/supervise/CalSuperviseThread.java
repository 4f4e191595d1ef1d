/*
 * Recalculates supervise data for every request of one workflow, in pages of 2000. Each page of
 * request base info comes from RequestSuperviseReBuildCmd. For each request in the page, a runtime
 * entity is built and the supervise calculation runs with the given settings. The module type is
 * set in the thread-local context first. A failure on one request is logged and skipped, but a
 * failing page fetch propagates out of call().
 */
package com.zalmevel.workflow.list.job.supervise;

import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfpExtendOperatorSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.cmd.supervise.RequestSuperviseCalByReqIdCmd;
import com.zalmevel.workflow.list.cmd.supervise.RequestSuperviseReBuildCmd;

import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalSuperviseThread implements Callable<Boolean> {
    private final List<WfpExtendOperatorSetEntity> superviseSetting;
    private final WeaUser user;
    private final Long workflowId;
    private final int rebuildTotal;
    private ModuleType moduleType;
    private static final Logger logger = LoggerFactory.getLogger(CalSuperviseThread.class);

    public CalSuperviseThread(List<WfpExtendOperatorSetEntity> superviseSetting,
                                      WeaUser user,Long workflowId,int rebuildTotal,ModuleType currentModule) {
        this.superviseSetting = superviseSetting;
        this.user = user;
        this.workflowId = workflowId;
        this.rebuildTotal = rebuildTotal;
        this.moduleType = currentModule;
    }



    @Override
    public Boolean call() throws Exception {
        //当前模式传递
        WfThreadLocalContext.setCurrentModuleType(moduleType);
        // The offset steps 0, 2000, 4000 while below rebuildTotal. A total of 4500 gives three
        // pages, and a total of 0 fetches nothing.
        for (int i = 0; i < rebuildTotal; i+=2000){
            List<RequestBaseInfoEntity> execute = CommandExecutorUtil.execute(new RequestSuperviseReBuildCmd(workflowId,user,i,2000));
            // Logs both the module passed in and the one ModuleUtil reads back, which shows
            // whether the thread-local setting took effect.
            logger.info("supervise::CalSuperviseThread:workflowId:{},i:{},size:{},user:{},module1:{},module2:{}",workflowId,i,execute.size(),user.getUserId(),moduleType, ModuleUtil.getModuleType());
            for (RequestBaseInfoEntity requestListDataVoEntity : execute) {
                RequestRuntimeDataEntity runtimeDataEntity = new RequestRuntimeDataEntity();
                runtimeDataEntity.setWorkflowId(requestListDataVoEntity.getWorkflowId());
                runtimeDataEntity.setUser(user);
                // Resolves the creator's user entity from the request's creator id.
                runtimeDataEntity.setCreateUser(OrgUtil.getUser(requestListDataVoEntity.getCreater()));
                runtimeDataEntity.setRequestId(requestListDataVoEntity.getRequestId());
                try {
                    // The try wraps a single request, so one failing calculation does not stop the
                    // rest of the page.
                    CommandExecutorUtil.execute(new RequestSuperviseCalByReqIdCmd(runtimeDataEntity,user,superviseSetting));
                }catch (Exception e){
                    logger.error("supervise::CalSuperviseThread:workflowId:{},requestid:{},e:{}",workflowId,requestListDataVoEntity.getRequestId(),e);
                }
            }
        }
        return true;
    }
}
