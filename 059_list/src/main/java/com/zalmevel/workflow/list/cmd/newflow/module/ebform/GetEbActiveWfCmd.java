/*
 * Fetches a Long-to-Long map from the ebuilderworkflow path service for a list of workflow ids and
 * the user, and caches that map when a function source was given. The thread's module type is
 * switched to EBUILDER only around the RPC and put back in the finally block. Callers get the RPC
 * result, or an empty map when the call fails.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.ebform;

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
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 〈活动路径id〉
 *
 */
public class GetEbActiveWfCmd extends AbstractCommand<Map<Long, Long>> {

    private final static Logger logger = LoggerFactory.getLogger(GetEbActiveWfCmd.class);

    /**
     * Neither constructor sets this field or baseCache, so both must be injected before execute
     * runs.
     */
    @RpcReference(group = "ebuilderworkflow")
    private WfpPathRest wfpPathRest;
    /**
     * 用户
     */
    private final WeaUser user;
    /**
     * 待使用的流程信息
     */
    private final List<Long> wfIds;

    @Resource
    private BaseCache baseCache;

    /**
     * Stays null with the two-argument constructor, which turns off the cache write below.
     */
    private String functionSource;

    public GetEbActiveWfCmd(WeaUser user, List<Long> wfIds) {
        this.user = user;
        this.wfIds = wfIds;
    }

    public GetEbActiveWfCmd(WeaUser user, List<Long> wfIds, String functionSource) {
        this.user = user;
        this.wfIds = wfIds;
        this.functionSource = functionSource;
    }

    @Override
    public Map<Long, Long> execute(CommandContext commandContext) {

        // Saved first so the finally block can restore the caller's module type even when the RPC
        // throws; otherwise later code on this thread would keep running as EBUILDER.
        ModuleType moduleType = ModuleUtil.getModuleType();
        // If the RPC throws, this empty map is what gets returned, and it is not cached.
        Map<Long, Long> res = new HashMap<>(0);
        try {
            //获取eb活动id
            WfThreadLocalContext.setCurrentModuleType(ModuleType.EBUILDER);
            res = wfpPathRest.getActiveWfIdMap(wfIds, user.getUserId());
        } catch (Exception e) {
            logger.error("err", e);
            return res;
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }
        // isEmpty treats null and an empty string alike, so both skip caching. The key combines
        // the tenant, the user id as text, EBUILDER's type and functionSource, so different
        // sources keep separate entries for one user.
        if (!StringUtils.isEmpty(functionSource)) {
            String moduleName = ModuleUtil.getModuleName();
            String EBNewFlowDataActiveWfCacheKey = RequestListNewFlowUtil.getSDKActiveWfCacheKey(
                    user.getTenantKey(), DataTransUtil.null2String(user.getUserId()),
                    DataTransUtil.null2String(ModuleType.EBUILDER.getType()),
                    functionSource);
            baseCache.set(moduleName, EBNewFlowDataActiveWfCacheKey, res);
            logger.error("newflow-merge-EB-activewf-cache,userid:{},moduleName:{},EBNewFlowDataActiveWfCacheKey:{},resSize:{}",
                    new Object[]{user.getUserId(), moduleName, EBNewFlowDataActiveWfCacheKey, res.size()});
        }

        return res;
    }
}
