/*
 * Runs after the main save step (afterExecute) and copies signature settings to a workflow's new
 * version by calling the remote sign-action service with the new workflow id. Before the call, it
 * compares the thread's RPC tenant key with the user's tenant and overrides the sharding
 * thread-local when they differ. That thread-local is cleared in every case afterwards. Errors
 * inside the call are logged and swallowed, so a failed copy does not stop the save and the
 * handler still returns true.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.signcenter.api.rest.SignActionRest;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 流程存为新版，签章设置迁移下
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW,global = true,afterExecute = true)
public class WfCnvSignSettingHookImpl implements WfCnvHookHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvSignSettingHookImpl.class);

    /**
     * Each call waits at most 5000 ms and is retried once; an RpcException that still escapes is
     * caught in handler.
     */
    @RpcReference(timeout = 5000,retries = 1)
    private SignActionRest signActionRest;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        if(requestParams.getSaveType()==SaveTypeEnum.NEWVERSION){
            try{
                WeaverSentinelContext.setDowngradeType(false);
                //当前线程是否与实时租户key相同
                if(!requestParams.getUser().getTenantKey().equalsIgnoreCase(TenantRpcContext.getTenantKey())){
                    logger.info("jdoe==WfCnvSignSettingHookImpl==线程变量租户key异常=="+"workflowid:"+requestParams.getNewWorkflowId()+"=="
                            +"线程租户:"+TenantRpcContext.getTenantKey()+"=="+"当前租户:"+requestParams.getUser().getTenantKey());
                    ShardingUtil.setTenantKeyThreadLocal(requestParams.getUser().getTenantKey());
                }
                // The current module's entity type name is sent along with the new workflow id and
                // the user.
                signActionRest.addNewVersionSettingByWorkflowid(requestParams.getNewWorkflowId(), requestParams.getUser(), ModuleUtil.getModuleType().getEntityType().name());
            }catch (RpcException e){
                // RPC failures are logged with the new workflow id and the user id; any other
                // exception is logged only as its text.
                logger.info("流程存为新版WfCnvSignSettingHookImpl钩子执行异常，workflowId："+requestParams.getNewWorkflowId()+"==userid:"+requestParams.getUser().getUserId());
                logger.error(e.toString());
            }catch (Exception e){
                logger.error(e.toString());
            }finally {
                // Runs on every path, whether or not an override happened, so no tenant key set
                // here outlives this call on a reused thread.
                ShardingUtil.removeTenantKeyThreadLocal();
            }
        }
        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }
}
