/*
 * Loads the ids of the ODOC import approval settings for the user and caches them under a key
 * built from the tenant, the user and the ODOC module type. Like the other ODOC commands, it
 * switches the thread-local module type to ODOC around the remote call and restores the caller's
 * value in finally. A failed call returns an empty list and writes nothing to the cache.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.odoc;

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

/**
 * 获取公文导入配置数据
 *
 */
public class GetOdocImportApprovalSetCmd extends AbstractCommand<List<Long>> {

    private static final Logger logger = LoggerFactory.getLogger(GetOdocImportApprovalSetCmd.class);

    /**
     * 当前用户
     */
    private final WeaUser user;

    /**
     * 缓存
     */
    @Resource
    private BaseCache baseCache;

    /**
     * Remote path configuration service in the odoc group, called only while the module type is
     * ODOC.
     */
    @RpcReference(group = "odoc")
    private WfpLoadPathConfigRest configRest;

    /**
     * Only the user is needed: its id drives the remote call, and its tenant key and id build the
     * cache key.
     */
    public GetOdocImportApprovalSetCmd(WeaUser user) {
        this.user = user;
    }

    /**
     * Loads the user's ODOC import approval set ids and caches the result on every successful
     * call.
     */
    @Override
    public List<Long> execute(CommandContext commandContext) {
        // Saved before the switch, so the finally block can restore it even when the call fails.
        ModuleType moduleType = ModuleUtil.getModuleType();

        List<Long> resList = new ArrayList<>();

        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.ODOC);
            // Replaces the empty list with the service result, and that object is what gets cached
            // and returned.
            resList = configRest.getAllImportApprovalSetDatas(user.getUserId());
            logger.error("newflow-merge-odoc-importApprovalSet,userid:{},resSize:{}", user.getUserId(), resList.size());
        } catch (Exception e) {
            // The empty list from above is returned without being cached.
            logger.error("err", e);
            return resList;
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }

        String moduleName = ModuleUtil.getModuleName();
        // Unlike the keys in the type and active-workflow commands, this key has no
        // function-source part, so there is one entry per tenant, user and module type.
        String ODOCImportApprovalSetCacheKey = RequestListNewFlowUtil.getSDKImportApprovalSetCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.ODOC.getType()));

        // Stored under the current module name, overwriting any earlier entry for the same key.
        baseCache.set(moduleName, ODOCImportApprovalSetCacheKey, resList);
        logger.error("newflow-merge-ODOC-importApprovalSet-cache,userid:{},moduleName:{},ODOCImportApprovalSetCacheKey:{},resSize:{}", user.getUserId(), moduleName, ODOCImportApprovalSetCacheKey, resList.size());
        return resList;
    }
}
