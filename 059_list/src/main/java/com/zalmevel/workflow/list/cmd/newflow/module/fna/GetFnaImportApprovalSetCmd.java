/*
 * Loads the user's FNA import-approval settings from the path-config service as a list of Long
 * values, then caches them. The thread is switched to the FNA module type for the remote call, and
 * the caller's type is restored in finally. After each successful call, the list is written to
 * BaseCache under a key built from tenant, user and FNA module type. There is no function-source
 * switch, so nothing decides whether to skip caching.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.fna;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetFnaImportApprovalSetCmd extends AbstractCommand<List<Long> > {

    private static final Logger logger = LoggerFactory.getLogger(GetFnaImportApprovalSetCmd.class);

    /**
     * Remote FNA path-configuration service, injected for the "fna" group.
     */
    @RpcReference(group = "fna")
    private WfpLoadPathConfigRest configRest;
    private final WeaUser user;
    @Resource
    private BaseCache baseCache;

    public GetFnaImportApprovalSetCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public List<Long>  execute(CommandContext commandContext) {
        // Saved before the switch to FNA so the finally block can put it back.
        ModuleType moduleType = ModuleUtil.getModuleType();
        // Empty default. If the remote call throws, this empty list is returned but not cached.
        List<Long> resList = new ArrayList<>();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.FNA);
            // The result replaces the empty default, so a throw here leaves resList empty.
            resList = configRest.getAllImportApprovalSetDatas(user.getUserId());

            logger.error("newflow-merge-fna-importApprovalSet,userid:{},resSize:{}",user.getUserId(),resList.size());
        } catch (Exception e) {
            logger.error("err",e);
            // finally runs before this return, so the caller's module type is restored even on
            // failure.
            return resList;
        } finally {
            // Runs on both the success and failure paths, so code after this command never sees
            // FNA left in the thread context.
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }

        // Caching here runs only after a successful call, and the key has no function-source part.
        String moduleName = ModuleUtil.getModuleName();
        String FNAImportApprovalSetCacheKey = RequestListNewFlowUtil.getSDKImportApprovalSetCacheKey(user.getTenantKey(),DataTransUtil.null2String(user.getUserId()),DataTransUtil.null2String(ModuleType.FNA.getType()));
        // Stored under the module name, which is read after the caller's module type has been
        // restored.
        baseCache.set(moduleName,FNAImportApprovalSetCacheKey,resList);
        logger.error("newflow-merge-FNA-importApprovalSet-cache,userid:{},moduleName:{},FNAImportApprovalSetCacheKey:{},resSize:{}",user.getUserId(),moduleName,FNAImportApprovalSetCacheKey,resList.size());
        return resList;
    }
}
